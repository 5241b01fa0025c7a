/*
 * Runs a gas bill payment screen. onCreate binds the views, reads the stored credentials and at
 * once posts a "GetOperators" request. Its reply fills a spinner of operators. The proceed button
 * checks the CA number, operator, bill number and amount, then shows a confirmation dialog.
 * Confirming posts a "rechargerequest" that carries the chosen operator's ID. Both requests go
 * through the inherited execute call with a method name, and onResponseHandler switches on that
 * name to decide how to read the reply. Operator data is shared between the reply handler and the
 * click handler through two parallel lists.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.OperatorList;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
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

public class GASActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Toolbar toolbar;
    AlertDialog alertDialog;
    private TextInputEditText editBillNo,editCANo, editBillAmount,editConsumerName,editConsumerMobile, editPromo;
    /**
     * billNo, billAmount and caNo are filled on each proceed click and read later by the
     * validators and by the confirm handler, so they hold the values from the most recent click.
     */
    private String requestURL,billNo,billAmount ,operatorCode, customerName, operatorName, promo, caNo,cusName,cusMobile;
    private String uniqueID, imeiNo, ipAddress;
    private KProgressHUD hud;
    private JSONObject rechargeParameter, gasParams, promoParams, obj;
    private HashMap<String, String> params;
    private AVLoadingIndicatorView pdialog;
    /**
     * Spinner labels: index 0 is the "Select Operator" placeholder, and index n is the name of
     * operatorList entry n-1.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Operator beans in the same order as the GetOperators data array, used to look up the ID of
     * the selected spinner entry.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();
    private JSONArray arr;
    private Button btn_billFetch, btn_proceed, btn_promoApply;
    private String rechargeNumber, rechargeAmt;
    private MaterialSpinner gasOperator;
    private TextView surchargeCommission;
    private PrefManager prefManager;
    /**
     * ID of the operator chosen at the last confirmed proceed click, sent as "Operator" in the
     * payment request.
     */
    private int operatorId;
    private String UserID, Password, mobile;
    private int operId;
    private JSONObject operatorParameter;
    private LinearLayout surchargeLayout, morLayout, infoLayout;
    private ImageView img;
    LinearLayout btnBillFetch;
    public static final String DATEPICKER_TAG = "datepicker";


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_gas);
            // bindViews must run before getOperator, because it sets mobile, Password and pdialog,
            // which the request and its progress indicator use.
            bindViews();
            btnCancel();
            getOperator();
        }

    private void getOperator() {
        try {

            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            // The stored mobile number is sent as UserID, together with the stored password.
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", "6");

            params = new HashMap<>();
            // The server receives the whole JSON payload as a single string under the form key
            // "Request"; the payment request uses the same pattern.
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline spinner stays visible until onResponseHandler or onErrorHandler hides it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Method.POST, AppController.domain, params, "GetOperators");
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        pdialog = findViewById(R.id.pbMainProgresss);
        // This modal HUD is shown only for the payment request; the operator fetch uses the inline
        // pdialog indicator instead.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        editPromo = findViewById(R.id.promo_code);
        editCANo = findViewById(R.id.input_consumer_number);
        editBillAmount = findViewById(R.id.input_bill_amount);
        editBillNo = findViewById(R.id.input_bill_no);
        editConsumerName=findViewById(R.id.input_cus_name);
        editConsumerMobile=findViewById(R.id.input_cus_mobile);
        surchargeCommission = findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);
        gasOperator = findViewById(R.id.gas_provider);
        btn_proceed = findViewById(R.id.btn_gas);
        btn_promoApply = findViewById(R.id.promo_check);
        prefManager = new PrefManager(getApplicationContext());
        // Credentials are read once, when the screen is created, and reused for both requests.
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so text made only of spaces counts as empty in the checks
                // below.
                billNo = editBillNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                caNo = editCANo.getText().toString().trim();
                int position = gasOperator.getSelectedIndex();
                // Checks run in a fixed order: CA number, operator, bill number, amount. Only the
                // first failure is reported, with a snackbar for the first two and an inline field
                // error for the others.
                if (!TextUtils.isEmpty(caNo)) {
                    if (position != 0) {
                        if (validateBillNo()) {
                            if (validateAmount()) {
                                // index 0 of the spinner is the "Select Operator" placeholder
                                operatorId = operatorList.get(position-1).getID();
                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(GASActivity.this);
                                // The shared confirmation layout is reused, and its title label is
                                // relabelled to show the CA number in place of a mobile number.
                                View mView = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                                mBuilder.setView(mView);
                                MaterialButton no = mView.findViewById(R.id.btn_no);
                                MaterialButton yes = mView.findViewById(R.id.btn_yes);
                                TextView alertMobileNo = mView.findViewById(R.id.alert_mobile_no);
                                TextView alertAmount = mView.findViewById(R.id.alert_amount);
                                TextView alertOperator = mView.findViewById(R.id.tv_titile);
                                alertOperator.setText("CA Number : ");
                                alertMobileNo.setText(caNo);
                                alertAmount.setText(billAmount);
                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // alertDialog is assigned further down, before the dialog
                                        // is shown, so it is already set when either button can be
                                        // clicked.
                                        alertDialog.dismiss();
                                    }
                                });

                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog is closed before the request is built, so a
                                        // second tap on yes cannot happen for this dialog.
                                        alertDialog.dismiss();
                                        try {
                                            rechargeParameter = new JSONObject();
                                            rechargeParameter.put("MethodName","rechargerequest");
                                            rechargeParameter.put("UserID", mobile);
                                            rechargeParameter.put("Password", Password);
                                            //GAS PARAM
                                            rechargeParameter.put("Number", caNo);
                                            rechargeParameter.put("Amount", billAmount);
                                            rechargeParameter.put("Operator", operatorId);
                                            rechargeParameter.put("Circle", "19");
                                            rechargeParameter.put("CANumber", "");
                                            rechargeParameter.put("Cycle",billNo);
                                            rechargeParameter.put("DueDate", "");
                                            rechargeParameter.put("Account", "");
                                            rechargeParameter.put("IPAddress", "");
                                            rechargeParameter.put("IMEINumber", "");
                                            rechargeParameter.put("CustomerName","");
                                            rechargeParameter.put("CustomerMobile","");

                                            params = new HashMap<>();
                                            params.put("Request", rechargeParameter.toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The HUD blocks further input until a reply or an error
                                        // dismisses it.
                                        hud.show();
                                        execute(Method.POST, AppController.domain, params, "rechargerequest");

                                    }
                                });

                                // The dialog is built only after both listeners are attached. Each
                                // proceed click creates a new dialog and overwrites the field.
                                alertDialog = mBuilder.create();
                                alertDialog.show();

                            }

                        }
                    }
                    else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();

                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter CA Number Number", Snackbar.LENGTH_LONG).show();

                }
            }
        });


    }

    /**
     * Any non-empty text passes; when the text is empty, an inline error is set on the amount
     * field.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    /**
     * Any non-empty text passes; when the text is empty, an inline error is set on the bill number
     * field.
     */
    private boolean validateBillNo() {
        if (!TextUtils.isEmpty(billNo)) {
            return true;
        } else {
            editBillNo.setError("Enter Bill Group Number");
            return false;
        }
    }

    private void btnCancel() {

        // Cancel simply closes the screen; no request is sent.
        Button btn_cancel = findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


    }

    @Override
    public void onResume() {
        // The listener is registered again on every resume, so connectivity changes are reported
        // to this screen while it is in front.
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // A device that is offline at resume gets the warning at once, without waiting for a
        // connectivity change.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    /**
     * Both progress indicators are hidden first, whatever the method, so a reply always ends the
     * wait. A missing key makes getString or getJSONObject throw JSONException, which is logged
     * and, for a payment, reported as "No Response".
     */
    @Override
    public void onResponseHandler(String response, String method) {
        Log.d("Response String", response);
        hud.dismiss();
        pdialog.setVisibility(View.GONE);

            switch (method) {

                case "GetOperators":
                    // Both lists are cleared first so a repeated GetOperators reply replaces the
                    // entries instead of appending duplicates.
                    operatorList.clear();
                    operatorlist.clear();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("statuscode");
                        // The placeholder is added only on a "TXN" reply. On any other status,
                        // both lists stay empty and the spinner keeps its earlier items.
                        if (status.equalsIgnoreCase("TXN")) {
                            operatorlist.add("Select Operator");
                            JSONArray arr = obj.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                // Each data element is mapped by Gson onto an
                                // OperatorList.DataBean, and its name is added to the label list
                                // at the matching position.
                                OperatorList.DataBean operatorBen = new Gson().fromJson(object.toString(), OperatorList.DataBean.class);
                                operatorList.add(operatorBen);
                                operatorlist.add(operatorBen.getOperatorName());
                            }
                            gasOperator.setItems(operatorlist);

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
                        // An empty body is reported as "No Response" without being parsed.
                        if (!response.equalsIgnoreCase("")) {
                            JSONObject o=new JSONObject(response);
                            String status = o.getString("statuscode");
                            if (status.equalsIgnoreCase("TXN")) {
                                JSONObject obj=o.getJSONObject("data");
                                // The confirmation dialog appears only when data.Status is "0".
                                // Any other status inside a "TXN" reply shows its Message, and the
                                // screen stays open.
                                if (obj.getString("Status").equalsIgnoreCase("0")) {

                                    AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
                                    mAlertDialog.setTitle("Alert Message");
                                    mAlertDialog.setMessage(obj.getString("Message") + "\nTransactionID : "+obj.getString("TransactionID"));
                                    mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only after a successful payment does OK close the
                                            // screen and return to the caller.
                                            finish();
                                        }
                                    });
                                    mAlertDialog.show();
                                } else {
                                    Toast.makeText(this, "" + obj.getString("Message"), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // Reads "status", not "statuscode". If that key is absent, the
                                // JSONException shows "No Response" instead.
                                Toast.makeText(this, "" + o.getString("status"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }

    }


    @Override
    public void onErrorHandler(VolleyError error, String method) {
        // Both indicators are hidden whichever request failed, and the inputs stay as they were so
        // the user can retry.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The snackbar shows the Volley error.
        Snackbar.make(findViewById(R.id.toolbar), "" + error, Snackbar.LENGTH_LONG).show();
    }



    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection is shown; regaining it produces no message.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Now ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // The snackbar text is set to white.
            textView.setTextColor(Color.WHITE);

            snackbar.show();


        }
    }

}
