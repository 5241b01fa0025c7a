package misavia.com.aeps_lib;

import java.util.ArrayList;

/** The "data" object of the report reply (Gson): {"result":[row, ...]}. */
public class Aeps_Complete_Data {
    private ArrayList<Aeps_Report_Model> result;

    /** The rows; empty when the reply has none. */
    public ArrayList<Aeps_Report_Model> getResult() {
        // Never null, so callers can iterate without a check.
        return result == null ? new ArrayList<Aeps_Report_Model>() : result;
    }
}
