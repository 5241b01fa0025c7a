/*
 * Runs a DTH recharge screen. On creation it reads the stored mobile and password, posts a
 * GetOperators request and fills the operator spinner from the reply, with a placeholder at index
 * 0. The recharge button checks the number, the operator choice and the amount, then opens a
 * confirmation dialog whose Yes button posts a rechargerequest. Both requests go through execute
 * with a tag string that onResponseHandler matches in its switch to parse the JSON reply. The two
 * operator lists must stay aligned, because the spinner index minus one picks the matching
 * DataBean.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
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

/**
 * Implements the connectivity listener so that a lost connection shows a snackbar; the request
 * callbacks are overrides of the base activity.
 */
public class DTHActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Shared by the recharge button and the Yes and No buttons of its dialog: it is assigned at
     * each press, and both dialog buttons dismiss whichever dialog was assigned last.
     */
    AlertDialog alertDialog;
    /**
     * Reused by both requests; each builder replaces it just before calling execute.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter;
    private JSONObject rechargeParameter;
    private AVLoadingIndicatorView pdialog;
    private Toolbar toolbar;
    private KProgressHUD hud;
    private JSONArray arr;
    private JSONObject obj;
    private LinearLayout layout;
    private PrefManager prefManager;
    private String mobile;
    private String Password;
    private String mobileNo;
    private String amount;
    private String UserID;
    private String customerName;
    private String circleName;
    private int operId;
    private int circleCode;
    private int circleId;
    private int operatorId;
    /**
     * Holds the spinner labels, with "Select Operator" at index 0.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Holds the parsed operators without any placeholder, so spinner label i maps to entry i-1
     * here.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();
    private TextInputEditText editDthNo;

    private TextInputEditText editRechargeAmt;
    private MaterialButton btn_recharge;
    private MaterialSpinner operator;
    private MaterialSpinner circule;
    private boolean operatorFlag;
    private boolean circleFlag;
    private static Boolean operatorFetch = true;
    private String ipAddress;
    private String imeiNo;
    private String promo;
    private JSONObject promoParams;
    private String requestURL;
    private String type;
    private String uniqueID;
    private JSONObject dthRechParams;
    private TextInputEditText editPromo;
    private int cirId;
    private String rechargeNumber;
    private String rechargeAmt;
    private String dthNo;
    private String operatorCode;
    private String operatorName;
    private String rechargeAmount;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    CardView cardCustomerDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        // Must run after setContentView, because init looks up views in that layout.
        init();
    }

    private void init() {

        toolbar = findViewById(R.id.toolbar);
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

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);

        // This HUD covers the recharge request and pdialog covers the operator load, but both
        // response handlers hide both indicators whichever request finished.
        hud = KProgressHUD.create(DTHActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        operator = (MaterialSpinner) findViewById(R.id.operator_name);
        editDthNo = (TextInputEditText) findViewById(R.id.input_dth_number);
        editRechargeAmt = (TextInputEditText) findViewById(R.id.input_amount);
        btn_recharge = (MaterialButton) findViewById(R.id.dthrecharge);

        // Read before getOperator, because the operator request carries this mobile and password.
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        // Runs on every onCreate, so recreating the activity reloads the operator list.
        getOperator();

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The validators read the mobileNo and amount fields, not the inputs, so these
                // assignments must come before the checks.
                mobileNo = editDthNo.getText().toString().trim();
                amount = editRechargeAmt.getText().toString().trim();
                int getspinnerpostion = operator.getSelectedIndex();

                // The checks run in order (number, then operator, then amount), and only the first
                // failing one reports.
                if (validateMobile()) {
                    if (getspinnerpostion != 0) {
                        if (validateAmount()) {
                            // index 0 of the spinner is the "Select Operator" placeholder
                            operatorId = operatorList.get(getspinnerpostion - 1).getID();
                            AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
                            View dialog = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                            builder.setView(dialog);
                            MaterialButton btn_no = (MaterialButton) dialog.findViewById(R.id.btn_no);
                            MaterialButton btn_yes = (MaterialButton) dialog.findViewById(R.id.btn_yes);
                            TextView alert_mobile_no = (TextView) dialog.findViewById(R.id.alert_mobile_no);
                            TextView alert_amount = (TextView) dialog.findViewById(R.id.alert_amount);
                            TextView tv_titile = (TextView) dialog.findViewById(R.id.tv_titile);
                            tv_titile.setText("Dth Number : ");
                            alert_mobile_no.setText(mobileNo);
                            alert_amount.setText(amount);
                            btn_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            btn_yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog closes before the request is built, so a second
                                    // tap can't reach this handler from the same dialog.
                                    alertDialog.dismiss();
                                    try {
                                        rechargeParameter = new JSONObject();
                                        rechargeParameter.put("MethodName", "rechargerequest");
                                        rechargeParameter.put("UserID", mobile);
                                        rechargeParameter.put("Password", Password);
                                        rechargeParameter.put("Number", mobileNo);
                                        rechargeParameter.put("Amount", amount);
                                        // The numeric ID of the chosen operator is sent, not its
                                        // name; Circle is a fixed value that no input on this
                                        // screen sets.
                                        rechargeParameter.put("Operator", operatorId);
                                        rechargeParameter.put("Circle", "19");
                                        // The remaining fields are sent as empty strings.
                                        rechargeParameter.put("CANumber", "");
                                        rechargeParameter.put("Cycle", "");
                                        rechargeParameter.put("DueDate", "");
                                        rechargeParameter.put("Account", "");
                                        rechargeParameter.put("IPAddress", "");
                                        rechargeParameter.put("IMEINumber", "");
                                        rechargeParameter.put("CustomerName", "");
                                        rechargeParameter.put("CustomerMobile", "");

                                        params = new HashMap<>();
                                        // The whole JSON goes as one string under the key
                                        // "Request", the same shape the operator request uses.
                                        params.put("Request", rechargeParameter.toString());

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Shown before the post and hidden again in onResponseHandler
                                    // or onErrorHandler.
                                    hud.show();
                                    execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                                }
                            });

                            alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter CA Number", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean validateMobile() {
        // isGlobalPhoneNumber accepts an optional leading plus followed by digits, dots or dashes,
        // so "1234567890" passes and any value with letters fails.
        if (!TextUtils.isEmpty(mobileNo) && PhoneNumberUtils.isGlobalPhoneNumber(mobileNo))
            return true;

        // Marks the field itself; the caller also shows a snackbar.
        editDthNo.setError("please enter DTH Number");
        return false;
    }

    private boolean validateAmount() {
        // Only emptiness is checked, so "0" or any other non-empty text reaches the server as
        // typed.
        if (!TextUtils.isEmpty(amount))
            return true;

        editRechargeAmt.setError("Amount can't be blank");
        return false;
    }

    private void getOperator() {

        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            // ServiceTypeID is a fixed string chosen here, not taken from the user.
            operatorParameter.put("ServiceTypeID", "3");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline indicator stays visible until either handler hides it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }

    @Override
    public void onResponseHandler(String response, String TAG) {
        Log.d("Response String", response);
        // Both indicators are hidden before the tag is examined, so neither can stay visible after
        // a reply.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);

        switch (TAG) {

            case "GetOperators":
                // Both lists are cleared before parsing so that a repeated reply doesn't duplicate
                // entries.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject mainObj = new JSONObject(response);
                    // With any statuscode other than "TXN" (compared case-insensitively) the lists
                    // stay empty and setItems isn't called.
                    if (mainObj.getString("statuscode").equalsIgnoreCase("TXN")) {
                        operatorlist.add("Select Operator");
                        JSONArray messageData = mainObj.getJSONArray("data");
                        for (int i = 0; i < messageData.length(); i++) {
                            JSONObject jsonObject = messageData.getJSONObject(i);
                            // Gson maps each data object to a DataBean in reply order. For
                            // example, two entries named A and B give the labels "Select
                            // Operator", "A", "B" and the beans A and B.
                            OperatorList.DataBean operatorListdata = new Gson().fromJson(jsonObject.toString(), OperatorList.DataBean.class);
                            operatorList.add(operatorListdata);
                            operatorlist.add(operatorListdata.getOperatorName());
                        }

                        operator.setItems(operatorlist);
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
                        JSONObject mainObjectnew = new JSONObject(response);
                        // A "TXN" statuscode means the server handled the request; the Status
                        // inside data then decides success.
                        if (mainObjectnew.getString("statuscode").equalsIgnoreCase("TXN")) {
                            JSONObject dataObject = mainObjectnew.getJSONObject("data");
                            // Only a Status of "0" shows the result dialog. Any other Status
                            // inside a "TXN" reply shows the server's Message and keeps the screen.
                            if (dataObject.getString("Status").equalsIgnoreCase("0")) {
                                AlertDialog alertDialog1 = new AlertDialog.Builder(
                                        DTHActivity.this).create();
                                alertDialog1.setTitle("Alert Message");
                                alertDialog1.setMessage(dataObject.getString("Message") + "\nTransactionID : " + dataObject.getString("TransactionID"));
                                alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // OK closes the activity, so a successful recharge
                                                // always ends the screen.
                                                finish();
                                            }
                                        });
                                alertDialog1.show();
                            } else {
                                Toast.makeText(this, "" + dataObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-TXN reply shows its "status" text and leaves the form filled
                            // in for another try.
                            Toast.makeText(this, "" + mainObjectnew.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key such as Message or TransactionID lands here
                    // and shows the same text as an empty body.
                    Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String TAG) {
        // Hides both indicators whatever the tag was. If the operator load fails, the spinner
        // keeps no operators until the activity is created again.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The snackbar shows the Volley error text.
        Snackbar.make(findViewById(android.R.id.content), "" + error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only losing the connection is reported; regaining it neither shows anything nor retries
        // the operator request.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            // The Material snackbar text view is looked up by ID so that its text can be made
            // white.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }
}
