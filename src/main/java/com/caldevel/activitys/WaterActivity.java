/*
 * Lets the user pick a water operator, enter a consumer account number and an amount, confirm them
 * in a dialog, and send a recharge request. onCreate runs bindViews before getOperator because
 * bindViews reads the stored mobile and password that the operator request sends. Each request is
 * passed to execute with a method-name tag, and onResponseHandler switches on that same tag to
 * tell the two replies apart. The operator reply fills two parallel lists: a spinner list with a
 * placeholder at index 0, and a bean list one position behind it. The Proceed handler relies on
 * that offset.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for paying a water bill. It loads the operator list once in onCreate and receives the
 * results through the BaseActivity2 callbacks.
 */
public class WaterActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Spinner labels. When loading succeeds, index 0 holds the "Select Operator" placeholder and
     * index i+1 holds the name of operatorList entry i.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Operator beans in server order. These are what the Proceed handler uses to turn a spinner
     * index into an operator ID.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();
    EditText editCANo, editBillAmount, editEmail, editMobile;
    MaterialSpinner waterProvider;
    Button btnProceed, btn_billFet;
    String operatorCode, billAmount, UserID, CANo, uniqueID, Password, mobile, customerName, cusMobile, cusEmail, imeiNo, ipAddress;
    int operatorId;
    TextView surchargeCommission;
    LinearLayout btnBillFetch, surchargeLayout;
    KProgressHUD hud;
    /**
     * Request body map, rebuilt for each call. The JSON payload travels as a single string under
     * the "Request" key.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter, promoParams, datacardParams;
    private AVLoadingIndicatorView pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        // Must come before getOperator: this call sets mobile, Password and pdialog, and
        // getOperator reads all three.
        bindViews();
        btnCancel();
        getOperator();
    }

    /**
     * Builds the operator-list request from the stored credentials and a fixed service type. It
     * then posts it with the tag "GetOperators", which onResponseHandler matches to fill the
     * spinner.
     */
    private void getOperator() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", "11");
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline indicator is hidden again in both onResponseHandler and onErrorHandler.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }

    /**
     * Reads the billAmount field, not the edit text, so the caller must copy the text into the
     * field first. Only emptiness is checked: "0" or "12.5" passes.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(billAmount)) {
            editBillAmount.setError("Amount can't be blank");
            return false;
        } else return true;
    }

    /**
     * Like validateAmount, this reads the CANo field, which the Proceed handler fills from the
     * trimmed edit text just before calling it.
     */
    private boolean validateCANo() {
        if (TextUtils.isEmpty(CANo)) {
            editCANo.setError("Enter Consumer Account (CA) Number");
            return false;
        } else return true;
    }

    /**
     * Wires the layout's cancel button to close the screen without sending anything.
     */
    private void btnCancel()
    {
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    private void bindViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes the screen, the same as the cancel button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The blocking HUD is shown only for the recharge request. Both result handlers dismiss
        // it, whichever request replied.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        pdialog = findViewById(R.id.pbMainProgresss);
        waterProvider = findViewById(R.id.water_provider);
        editCANo = findViewById(R.id.input_consumer_number);
        editBillAmount = findViewById(R.id.input_bill_amount);
        surchargeCommission = findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);
        btnProceed = findViewById(R.id.waterrecharge);
        // The stored "mobile" value is sent as UserID in both requests, together with the stored
        // password.
        PrefManager prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        Password = userDetails.get("password");
        mobile = userDetails.get("mobile");
        btn_billFet = findViewById(R.id.browse_fetchBill);
        // Each tap re-reads the trimmed inputs and spinner index, checks the CA number first, then
        // the operator choice, then the amount. A dialog opens only when all three pass.
        btnProceed.setOnClickListener(v -> {
            CANo = editCANo.getText().toString().trim();
            billAmount = editBillAmount.getText().toString().trim();
            int position = waterProvider.getSelectedIndex();
            if (!validateCANo()) {
                return;
            }
            // Index 0 is the placeholder, so choosing no operator shows a snackbar instead of the
            // dialog.
            if (position == 0) {
                Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
            } else if (validateAmount()) {
                // Spinner index minus one gives the bean index. For example, picking the second
                // listed operator (spinner index 2) reads operatorList.get(1).
                operatorId = operatorList.get(position - 1).getID();
                View dialog = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                ((TextView) dialog.findViewById(R.id.tv_titile)).setText("CA Number : ");
                ((TextView) dialog.findViewById(R.id.alert_mobile_no)).setText(CANo);
                ((TextView) dialog.findViewById(R.id.alert_amount)).setText(billAmount);
                // The dialog is shown first, and the Yes/No listeners are then attached to buttons
                // inside its inflated custom view so they can dismiss this dialog instance.
                AlertDialog alertDialog = new AlertDialog.Builder(this).setView(dialog).show();
                dialog.findViewById(R.id.btn_no).setOnClickListener(no -> alertDialog.dismiss());
                dialog.findViewById(R.id.btn_yes).setOnClickListener(yes -> {
                    alertDialog.dismiss();
                    // The CA number is sent as both Number and the entered Amount. Circle is
                    // fixed, and the remaining bill fields are sent as empty strings.
                    params = new HashMap<>();
                    try {
                        params.put("Request", new JSONObject().put("MethodName", "rechargerequest").put("UserID", mobile)
                                .put("Password", Password).put("Number", CANo).put("Amount", billAmount).put("Operator", operatorId)
                                .put("Circle", "19").put("CANumber", "").put("Cycle", "").put("DueDate", "").put("Account", "")
                                .put("IPAddress", "").put("IMEINumber", "").put("CustomerName", "").put("CustomerMobile", "").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The HUD blocks further input until onResponseHandler or onErrorHandler
                    // dismisses it.
                    hud.show();
                    execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                });
            }
        });
    }

    @Override
    public void onResume() {
        // The listener is registered again on every resume. The offline snackbar is pushed
        // directly only when the device is offline at that moment.
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported. Regaining the connection shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Reaches the Material snackbar's text view by its library ID to force white text.
            TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        // Both indicators are cleared first, whichever request this reply belongs to.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.e("Response String", response);
        switch (methodName) {
            case "GetOperators":
                // Both lists are emptied before parsing, so a repeated load does not append
                // duplicates.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    String statusCode = object.getString("statuscode");
                    if (statusCode.equalsIgnoreCase("TXN")) {
                        // The placeholder is added only on a "TXN" status. On any other status, or
                        // a parse error, both lists stay empty and the spinner items are left as
                        // they were.
                        operatorlist.add("Select Operator");
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each entry is mapped to a bean with Gson, and its name is appended
                            // in the same loop pass so the two lists stay aligned.
                            OperatorList.DataBean dataBean = new Gson().fromJson(jsonObject.toString(), OperatorList.DataBean.class);
                            operatorList.add(dataBean);
                            operatorlist.add(dataBean.getOperatorName());
                        }
                        waterProvider.setItems(operatorlist);
                    } else Toast.makeText(this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                }
                break;
            case "rechargerequest":
                try {
                    JSONObject object = new JSONObject(response);
                    // optJSONObject gives null when "data" is absent. The status branches below
                    // read it only after statuscode is "TXN".
                    JSONObject data = object.optJSONObject("data");
                    // A statuscode other than "TXN" shows the server's "status" text. Otherwise
                    // the inner data.Status decides: "0" opens a dialog with the message and
                    // transaction ID, and any other value toasts the message.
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
                    // Any missing key or malformed reply in the recharge branch ends here.
                    Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Hides both progress indicators, as after a reply.
     */
    @Override
    public void onErrorHandler(VolleyError error, String method) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The failure is only logged, with no message shown to the user.
        Log.e("Volley Error", error.toString());
    }
}
