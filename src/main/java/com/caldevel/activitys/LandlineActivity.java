/*
 * Lets the user pay a landline bill. On creation it binds the form, requests the operator list for
 * this service and fills the circle spinner from a list already held by AppController. The
 * recharge button validates the number, operator, circle and amount, shows a confirmation and
 * posts a recharge request, and replies come back through onResponseHandler keyed by the tag
 * passed to execute. Operator names and records sit in two parallel lists offset by a leading
 * placeholder, and circle positions map to AppController.circlrList with the same offset. While
 * resumed, the activity listens for connectivity changes and warns when the device is offline.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.OperatorList;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlineActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Parsed operator records; record i matches spinner index i + 1 because operatorlist starts
     * with Select Operator.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();

    private PrefManager prefManager;
    private String ipAddress, customerName, tokanId, amount, promo, requestURL, rechargeNumber, imeiNo;

    //Variables for request parameters
    private JSONObject operatorParameter, datacardParams, promoParams;
    /**
     * Holds the next request's form fields and is replaced by each call; the JSON payload goes
     * under the key Request.
     */
    private HashMap<String, String> params;

    //Varialble for Progress view
    private AVLoadingIndicatorView pdialog;
    /**
     * Blocking HUD shown during the recharge call; the operator load uses pdialog instead.
     */
    private KProgressHUD hud;

    //CommonProperty
    TextView toolbar_balance;
    private TextView tvDth;
    private Uri contactData;
    private ImageView image_icon;
    ImageView tolbar_image;
    AppBarLayout appBar;

    private Toolbar toolbar;
    private String UserID, Password,billAmount, mobile;

    //Spinner and it's name, id
    private MaterialSpinner landline_operator, circule_name;
    String lastChar = "";
    private String type;

    private String opert, opertNmae, opertImage;

    //View declare for on clicking Listener
    private Button btn_recharge, btn_BillFetch;
    private TextInputEditText editLandlineNo, editLandlineSTD, editPromo, editCusAccountNo, editBillAmount, editConsumerName, editConsumerMobile;
    LinearLayout full_linear, btnBillFetch;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landline);
        // bindViews must run first: it loads the credentials and binds pdialog and the spinners
        // that the next two calls use.
        bindViews();
        getOperator();
        // Circles are not fetched from the server here; the spinner is filled only from the
        // app-wide list.
        getCircle();
    }

    private void getCircle() {
        if(!AppController.circlelist.equals("")) {
            // Uses the shared list as it is; positions in it are later mapped to
            // AppController.circlrList with the same one-step offset as operators.
            circule_name.setItems(AppController.circlelist);
        }
    }

    private void getOperator() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            // Service type code for this screen's operator list; apart from this value the request
            // matches the insurance screen's.
            operatorParameter.put("ServiceTypeID", "10");
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline indicator marks the load, and both handlers hide both indicators.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST,AppController.domain, params, "GetOperators");
    }

    private void bindViews() {
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        hud = KProgressHUD.create(LandlineActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        editLandlineNo = (TextInputEditText) findViewById(R.id.input_landline_number);
        editLandlineSTD = (TextInputEditText) findViewById(R.id.input_landline_numberSTD);
        landline_operator = (MaterialSpinner) findViewById(R.id.landline_operator);
        circule_name = (MaterialSpinner) findViewById(R.id.circule_name);
        editCusAccountNo = (TextInputEditText) findViewById(R.id.input_customer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        btn_recharge = (Button) findViewById(R.id.landline_recharge);
        // Values are read fresh from the form on each tap, so edits made after a failed validation
        // are picked up.
        btn_recharge.setOnClickListener(v -> {
            rechargeNumber = editLandlineNo.getText().toString().trim();
            billAmount = editBillAmount.getText().toString().trim();
            int position = landline_operator.getSelectedIndex();
            int circle = circule_name.getSelectedIndex();
            // The bare number is checked before the STD prefix is added, so an STD code on its own
            // does not pass.
            if (!validateCANo()) {
                return;
            }
            // The STD code is prepended after validation: STD 12 and number 345 give 12345, which
            // is what the confirmation shows and what is sent.
            rechargeNumber = editLandlineSTD.getText().toString().trim() + rechargeNumber;
            // Checks stop at the first failure, in the order number, operator, circle, amount.
            if (position == 0) {
                Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
            } else if (circle == 0) {
                Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
            } else if (validateAmount()) {
                // Both IDs are resolved before the dialog opens by shifting one past each
                // spinner's placeholder at index 0: operator index 2 picks operatorList element 1.
                int operatorId = operatorList.get(position - 1).getID();
                int circleId = AppController.circlrList.get(circle - 1).getID();
                View dialog = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                ((TextView) dialog.findViewById(R.id.tv_titile)).setText("Landline No. : ");
                ((TextView) dialog.findViewById(R.id.alert_mobile_no)).setText(rechargeNumber);
                ((TextView) dialog.findViewById(R.id.alert_amount)).setText(billAmount);
                // show returns the dialog, so the button lambdas below can dismiss it directly.
                AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialog).show();
                dialog.findViewById(R.id.btn_no).setOnClickListener(no -> alertDialog.dismiss());
                dialog.findViewById(R.id.btn_yes).setOnClickListener(yes -> {
                    alertDialog.dismiss();
                    params = new HashMap<>();
                    try {
                        // Same request shape as the insurance screen, but with the chosen circle,
                        // no due date, and the customer account number as Account.
                        params.put("Request", new JSONObject().put("MethodName", "rechargerequest").put("UserID", mobile)
                                .put("Password", Password).put("Number", rechargeNumber).put("Amount", billAmount).put("Operator", operatorId)
                                .put("Circle", circleId).put("CANumber", "").put("Cycle", "").put("DueDate", "")
                                .put("Account", editCusAccountNo.getText().toString().trim())
                                .put("IPAddress", "").put("IMEINumber", "").put("CustomerName", "").put("CustomerMobile", "").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hud.show();
                    // Tagged rechargerequest so the reply reaches the matching case in
                    // onResponseHandler.
                    execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                });
            }
        });
    }




    //Method for Validate Amount
    private boolean validateAmount() {
        // Passes any non-empty text; no numeric check is made here.
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        }else
            editBillAmount.setError("Amount can't be blank");
        return false;
    }
    private boolean validateCANo() {
        // Non-empty is the only rule; the error is placed on the number field.
        if (!TextUtils.isEmpty(rechargeNumber)) {
            return true;
        } editLandlineNo.setError("EnterNumber (CA) Number");
        return false;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for connectivity callbacks each time it resumes and reports an
        // already-offline state at once.
        AppController.getInstance().setConnectivityListener(this);
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected) {
            onNetworkConnectionChanged(isConnected);
        }
    }

    //Override Method of Network interface
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is announced; reconnection shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Nowt! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            // The snackbar text is forced to white.
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    //Override method to get Response String
    @Override
    public void onResponseHandler(String resultJson, String Tag) {
        Log.e("Response String", resultJson);
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (Tag) {
            case "GetOperators":
                // Both lists are cleared together so that a reload keeps names and records
                // aligned.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        // Placeholder at index 0, matched by the position == 0 check on tap.
                        operatorlist.add("Select Operator");
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < dataJsonArray.length(); j++) {
                            JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
                            OperatorList.DataBean data = new Gson().fromJson(dataJsonObject.toString(), OperatorList.DataBean.class);
                            operatorList.add(data);
                            operatorlist.add(data.getOperatorName());
                        }
                        landline_operator.setItems(operatorlist);
                    } else {
                        Toast.makeText(this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                }
                break;
            case "rechargerequest":
                try {
                    JSONObject object = new JSONObject(resultJson);
                    // data is read optionally for the dialog and the toast, but the branch below
                    // still fetches it with getJSONObject, so a TXN reply without data throws and
                    // shows No Response.
                    JSONObject data = object.optJSONObject("data");
                    if (!object.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(this, object.getString("status"), Toast.LENGTH_SHORT).show();
                    } else if (object.getJSONObject("data").getString("Status").equalsIgnoreCase("0")) {
                        new AlertDialog.Builder(this).setTitle("Alert Message")
                                .setMessage(data.getString("Message") + "\nTransactionID : " + data.getString("TransactionID"))
                                .setPositiveButton("OK", (d, which) -> finish()).show();
                    } else {
                        Toast.makeText(this, data.getString("Message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends here; unlike the insurance screen, an
                    // empty body also lands here because parsing an empty string throws.
                    Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                }
        }
    }
    @Override
    public void onErrorHandler(VolleyError error, String Tag) {
        // Volley error: hide both indicators and show the error text.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), "" + error, Snackbar.LENGTH_LONG).show();
    }
}
