/*
 * Lets the user open a bank's complaint page. The "tabData" argument holds a JSON object whose
 * keys are complaint URLs and whose values are bank names. setData runs while the view is created:
 * it puts each name into a searchable spinner and records each name with its URL in a map.
 * Pressing submit looks up the chosen name and passes its URL to an ACTION_VIEW intent, letting
 * the system choose the app that opens it.
 */
package misavia.com.aeps_lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ComplaintBankFragment extends Fragment implements View.OnClickListener, AepsHome.FragmentInterface {
    /**
     * Starts empty so that setData does nothing when no arguments arrive; a null from the bundle
     * is also skipped there.
     */
    private String strComplaintJson ="";
    private SearchableSpinner spinnerBank;
    private ArrayAdapter<String> bankAdapter;
    private Button btnSubmit;
    /**
     * The inverse of the JSON object, bank name to URL, filled by setData.
     */
    private HashMap<String,String> hashBankUrl=new HashMap<String,String>();

    public ComplaintBankFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            strComplaintJson = args.getString("tabData");
        }
    }

    /**
     * Nothing is refreshed when the tab becomes visible.
     */
    @Override
    public void fragmentBecameVisible() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_complaint_bank, container, false);
        spinnerBank=(SearchableSpinner)view.findViewById(R.id.spinnerBank);
        btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
        // Backed by a growable ArrayList so that clear and add can change its contents later.
        bankAdapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,new ArrayList<String>());
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBank.setAdapter(bankAdapter);
        // Runs after the adapter is attached, so the spinner shows the names at once.
        setData();
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        // An empty spinner has no selected item, and then there is nothing to open.
        if(v==btnSubmit && spinnerBank.getSelectedItem() != null){
            // Looks up the URL by the bank name shown; if two banks share a name, the later URL is
            // used.
            String strBankComplaintUrl=hashBankUrl.get(spinnerBank.getSelectedItem().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strBankComplaintUrl));
            startActivity(intent);
        }
    }
    private void setData(){
        try {

            if (strComplaintJson != null && strComplaintJson.length() >0) {
                JSONObject jsonObject = new JSONObject(strComplaintJson);
                bankAdapter.clear();
                bankAdapter.notifyDataSetChanged();
                spinnerBank.setTitle(getResources().getString(R.string.payment_sdus_bank));
                // Keys are complaint URLs, values are bank names
                Iterator<String> jsonObjectKeys = jsonObject.keys();
                while (jsonObjectKeys.hasNext()) {
                    String key = jsonObjectKeys.next();
                    String value = jsonObject.getString(key);
                    bankAdapter.add(value);
                    hashBankUrl.put(value,key);
                }
                bankAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            // A parse error is printed and keeps whatever entries were added before it.
            e.printStackTrace();
        }

    }

}
