/*
 * Electricity bill payment screen. On creation it loads the signed-in user's stored credentials,
 * binds the form, and posts a GetOperators request whose reply fills the operator spinner.
 * Pressing proceed checks the CA number, then the operator choice, then the amount, and asks for
 * confirmation in a dialog; confirming posts a rechargerequest carrying the chosen operator's ID.
 * Both requests go through the inherited execute method to AppController.domain with a tag string,
 * and onResponseHandler switches on that same tag. The two operator lists are kept in step so a
 * spinner index can be mapped back to an operator record.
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

public class ElectricityActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener{
    private Button btn_billFetch, btn_promoApply;
    private TextView surchargeCommission;
    private LinearLayout btnBillFetch, surchargeLayout, morLayout, infoLayout;
    /**
     * mobile and Password are filled from PrefManager in bindViews and are sent as UserID and
     * Password in both request bodies.
     */
    private String rechargeNumber,Password,mobile, billUnitNo, billAmount, processCycle, uniqueID, imeiNo, ipAddress, customerName, cusName, cusMobile, promo;
    private int operatorId, operId;
    private Button btn_proceed;
    private TextInputEditText editCANo, editBillAmount, editCycleUnitNo, getEditConsumerMobile, editConsumerName, editPromo;
    private AVLoadingIndicatorView pdialog;
    private JSONObject electricityParams, rechargeParameter, promoParams, operatorParameter;
    private String UserID, CANo, requestURL ,operatorCode,rechargeAmt , operatorName;
    private ImageView img;
    private MaterialSpinner electricityOperator;
    private PrefManager prefManager;
    private Toolbar toolbar;
    private KProgressHUD hud;
    /**
     * Spinner labels: index 0 is the "Select Operator" placeholder and index i+1 is the name of
     * operatorList entry i.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Parsed operator records in reply order; getID of the chosen entry becomes the Operator value
     * of the recharge request.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();
    /**
     * params is rebuilt before each request, so it holds only the most recent request body.
     */
    private HashMap<String, String> params;
    /**
     * Holds the confirmation dialog so its Yes and No listeners, which are attached before it
     * exists, can dismiss it when clicked.
     */
    AlertDialog alertDialog;
    private boolean operatorFetch;
    public static final String DATEPICKER_TAG = "datepicker";
    private String requestUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_layout);
        // bindViews must run before getOperator, because it reads mobile and Password from
        // preferences and finds pdialog, and getOperator uses all three.
        bindViews();
        btnCancel();
        getOperator();
    }

    /**
     * Builds the GetOperators body, wraps it as the single Request form field, shows the inline
     * progress indicator and posts it. The reply is parsed in the GetOperators case of
     * onResponseHandler, which also hides the indicator.
     */
    private void getOperator() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName","GetOperators");
            operatorParameter.put("UserID",mobile);
            operatorParameter.put("Password",Password);
            // The service type is a fixed value sent with every operator lookup from this screen.
            operatorParameter.put("ServiceTypeID","5");
            params = new HashMap<>();
            params.put("Request",operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }

    /**
     * Checks billAmount as last copied from the amount field by the proceed handler; null or empty
     * sets a field error and returns false. Only emptiness is checked, so any non-blank text
     * passes, including zero.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(billAmount))  {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
        return true;
    }

    /**
     * Same emptiness-only check for the CA number cached by the proceed handler.
     */
    private boolean validateCANo() {
        if (TextUtils.isEmpty(CANo))  {
            editCANo.setError("CNo. can't be blank");
            return false;
        }
        return true;
    }

    /**
     * Closes the screen without sending any request.
     */
    private void btnCancel() {
        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setSupportActionBar must come first so getSupportActionBar returns the toolbar-backed
        // bar that these calls configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pdialog = findViewById(R.id.pbMainProgresss);
        // hud is the blocking spinner used only for the recharge request; pdialog is the inline
        // indicator used for the operator load.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        electricityOperator = findViewById(R.id.electricity_provider);
        editCANo = findViewById(R.id.input_consumer_number);
        editBillAmount = findViewById(R.id.input_bill_amount);
        editCycleUnitNo = findViewById(R.id.input_unitno);
        editConsumerName = findViewById(R.id.input_cus_name);
        getEditConsumerMobile = findViewById(R.id.input_cus_mobile);
        btn_proceed = findViewById(R.id.electricityrecharge);
        prefManager = new PrefManager(getApplicationContext());
        // Credentials come from the stored user details under the keys password and mobile; mobile
        // is used as the UserID in requests.
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are trimmed and cached in fields, so validation and the later Yes
                // click both use the values as they were when proceed was pressed.
                billUnitNo = editCycleUnitNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();

                // With operators A and B loaded, the spinner holds Select Operator, A, B; choosing
                // B gives index 2, and operatorList.get(1) yields B's ID.
                int position = electricityOperator.getSelectedIndex();
                // The checks run in this order: CA number, then operator selection, then amount.
                // Only the first failing check gives feedback. validateCANo marks the field and
                // also shows a snackbar, while a blank amount only sets the field error.
                if (validateCANo()) {
                    if (position != 0) {
                        if (validateAmount()) {
                            // Index 0 is the "Select Operator" placeholder
                            operatorId = operatorList.get(position - 1).getID();
                            // The dialog only shows the CA number and amount for confirmation;
                            // nothing is sent until Yes is pressed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(ElectricityActivity.this);
                            View view1 = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                            builder.setView(view1);
                            MaterialButton noButton = view1.findViewById(R.id.btn_no);
                            MaterialButton yesButton = view1.findViewById(R.id.btn_yes);
                            TextView mobileNo = view1.findViewById(R.id.alert_mobile_no);
                            TextView amount = view1.findViewById(R.id.alert_amount);
                            TextView ServiceType = view1.findViewById(R.id.tv_titile);
                            ServiceType.setText("CA Number : ");
                            mobileNo.setText(CANo);
                            amount.setText(billAmount);

                            noButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                            yesButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    try {
                                        // The body reuses the cached CA number, amount, unit
                                        // number and operator ID. Circle is a fixed value and the
                                        // remaining fields are sent as empty strings.
                                        rechargeParameter = new JSONObject();
                                        rechargeParameter.put("MethodName", "rechargerequest");
                                        rechargeParameter.put("UserID", mobile);
                                        rechargeParameter.put("Password", Password);
                                        rechargeParameter.put("Number", CANo);
                                        rechargeParameter.put("Amount", billAmount);
                                        rechargeParameter.put("Operator", operatorId);
                                        rechargeParameter.put("Circle", "19");
                                        rechargeParameter.put("CANumber", "");
                                        rechargeParameter.put("Cycle", billUnitNo);
                                        rechargeParameter.put("DueDate", "");
                                        rechargeParameter.put("Account", "");
                                        rechargeParameter.put("IPAddress", "");
                                        rechargeParameter.put("IMEINumber", "");
                                        rechargeParameter.put("CustomerName", "");
                                        rechargeParameter.put("CustomerMobile", "");
                                        params = new HashMap<>();
                                        params.put("Request", rechargeParameter.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // hud blocks the screen until onResponseHandler or
                                    // onErrorHandler dismisses it.
                                    hud.show();
                                    execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                                }
                            });
                            // create and show come after both listeners are attached; the
                            // listeners read the alertDialog field only when clicked, by which
                            // point it is set.
                            alertDialog = builder.create();
                            alertDialog.show();

                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter CA Number", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }


    // Method to manually check connection status
    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes on each resume. When already offline,
        // the callback is invoked directly with false so the warning appears without waiting for a
        // change.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }

    /**
     * Callback will be triggered when there is change in
     * network connection
     */

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Snackbar snackbar =  Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // The snackbar's own text view is looked up so its colour can be forced to white.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        // Both indicators are hidden before the response is parsed, so a parse failure shows a
        // toast instead.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The raw response of every request is written to the error log.
        Log.e("Response String",response);
        switch (requestTag) {
            case "GetOperators":
                // Both lists are cleared before parsing so a repeated load does not append
                // duplicates. If the status is not TXN or parsing fails they stay empty, and the
                // spinner keeps whatever items it had.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject rootObject = new JSONObject(response);
                    String sts = rootObject.getString("statuscode");
                    if (sts.equalsIgnoreCase("TXN")) {
                        // The placeholder goes in first so spinner index n matches operatorList
                        // index n-1.
                        operatorlist.add("Select Operator");
                        JSONArray dataArray = rootObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each data element is mapped to a DataBean with Gson and its name is
                            // appended to the label list, keeping both lists at matching
                            // positions.
                            OperatorList.DataBean operatorBean = gson.fromJson(dataObj.toString(), OperatorList.DataBean.class);
                            operatorList.add(operatorBean);
                            operatorlist.add(operatorBean.getOperatorName());
                        }
                        electricityOperator.setItems(operatorlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ElectricityActivity.this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                }
                break;
            case "rechargerequest":
                try {
                    // An empty body shows No Response instead of being parsed.
                    if (!(response.equalsIgnoreCase(""))) {
                        JSONObject rootObject = new JSONObject(response);
                        String sts = rootObject.getString("statuscode");
                        // A TXN reply whose data Status is not "0" shows its "Message" in a toast,
                        // and non-TXN replies show the "status" field in a toast.
                        if (sts.equalsIgnoreCase("TXN")) {
                            JSONObject dataObject = rootObject.getJSONObject("data");
                            String status = dataObject.getString("Status");
                            // Status "0" counts as success: a new local dialog, separate from the
                            // confirmation field, shows Message and TransactionID, and OK closes
                            // the screen.
                            if(status.equalsIgnoreCase("0")) {
                                AlertDialog alertDialog = new AlertDialog.Builder(ElectricityActivity.this).create();
                                alertDialog.setTitle("Alert Message");
                                alertDialog.setMessage(dataObject.getString("Message") + "\nTransactionID : " +dataObject.getString("TransactionID"));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                alertDialog.show();
                            } else
                                Toast.makeText(ElectricityActivity.this, ""+dataObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(ElectricityActivity.this, ""+rootObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }else
                        Toast.makeText(ElectricityActivity.this, "No Response", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // Missing keys or malformed JSON also end in the No Response toast.
                    e.printStackTrace();
                    Toast.makeText(ElectricityActivity.this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        // Both indicators are hidden whichever request failed, since the tag is not checked here.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // On a network error the snackbar shows the Volley error.
        Snackbar.make(findViewById(android.R.id.content), "" + error, Snackbar.LENGTH_LONG).show();
    }
}
