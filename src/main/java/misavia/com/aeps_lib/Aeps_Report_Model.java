package misavia.com.aeps_lib;

/**
 * One row of the AEPS report (Gson; the field names are the JSON keys of the report reply, see
 * ServerVerification). "response" is the transaction record as a JSON string, "" when there is none.
 */
public class Aeps_Report_Model {
    /**
     * Gson matches these names to the JSON keys, so a renamed field stays null.
     */
    private String Snd_Trans_No;
    private String trans_status;
    private String trans_type;
    private String trans_amount;
    private String trans_date;
    private String customerMobileNumber;
    private String provideId;
    private String manualComplaintUrl;
    private String response;

    /**
     * Apart from getTrans_status, the getters return null for a key the reply lacks.
     */
    public String getSnd_Trans_No() {
        return Snd_Trans_No;
    }

    /** Never null, so that the receipt check can compare it. */
    public String getTrans_status() {
        return trans_status == null ? "" : trans_status;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getTrans_amount() {
        return trans_amount;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public String getCustomerMobileNumber() {
        return customerMobileNumber;
    }

    public String getProvideId() {
        return provideId;
    }

    public String getManualComplaintUrl() {
        return manualComplaintUrl;
    }

    public String getResponse() {
        return response;
    }
}
