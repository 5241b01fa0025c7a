/*
 * Lets the user pay an insurance bill. On creation it loads the operators for this service from
 * the server, then collects a policy number, due date and amount, confirms them in a dialog and
 * posts a recharge request. Both server calls go through execute, inherited from BaseActivity2,
 * with a tag, and each reply comes back to onResponseHandler, which switches on that tag. The
 * operator reply fills two parallel lists, one of display names with a leading placeholder and one
 * of parsed operator records, so spinner positions and record positions differ by one. init must
 * run before getOperator because it reads the stored credentials and binds the progress views that
 * getOperator uses.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Fragment tag under which the date picker is shown through the support fragment manager.
     */
    public static final String DATEPICKER_TAG = "datepicker";

    //Declare Strings to store Entered Text String
    String policy_number, date, bill_amount;
    /**
     * Kept as a field so the Yes and No listeners, which are created before the dialog exists, can
     * dismiss it once it is shown.
     */
    AlertDialog alertDialog;

    TextInputEditText input_policy_number, input_date, input_bill_amount;
    MaterialButton btn_cancel, btn_proceed;

    //Decalare Object ArrayList
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Parsed operator records in server order; record i belongs to spinner index i + 1 because
     * operatorlist starts with a placeholder.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();

    private PrefManager prefManager;
    private String ipAddress, customerName, imeiNo, promo;

    //Varialble for Progress view
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;

    //Variables for request parameters
    private JSONObject operatorParameter, rechargeParameter, datacardParams, promoParams;
    /**
     * Form fields for the next request, replaced by each call; the whole JSON payload sits under
     * the single key Request.
     */
    private HashMap<String, String> params;

    private Toolbar toolbar;
    private String requestURL, UserID, Password, mobile;

    //Spinner and it's name, id
    MaterialSpinner insurance_operator;
    /**
     * Server ID of the chosen operator, set when the proceed button passes validation and read
     * later by the confirmation's Yes handler.
     */
    private int operatorId;
    /**
     * Created once in setDateTimeField; onDateSet compares against it so only this picker writes
     * the date field.
     */
    private DatePickerDialog fromDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        // init must come first: it loads the mobile number and password and binds pdialog, all of
        // which getOperator needs.
        init();
        getOperator();
    }

    private void getOperator() {
        try {
            // Request body: method name, the stored mobile number sent as UserID, the password,
            // and the service type code whose operators this screen lists.
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", "7");
            params = new HashMap<>();
            // The JSON is serialized into one form field named Request, not sent as a raw body.
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline indicator marks this load; onResponseHandler and onErrorHandler hide both
        // indicators either way.
        pdialog.setVisibility(View.VISIBLE);
        // The tag GetOperators routes the reply to the matching case in onResponseHandler.
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }

    private void init() {
        prefManager = new PrefManager(getApplicationContext());
        // Credentials come from the preference store and are reused by both requests on this
        // screen.
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar back arrow closes the screen without any confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // Blocking spinner shown while a recharge request is in flight.
        hud = KProgressHUD.create(InsuranceActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        insurance_operator = (MaterialSpinner) findViewById(R.id.insurance_operator);
        input_policy_number = (TextInputEditText) findViewById(R.id.input_policy_number);
        input_bill_amount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        btn_cancel = (MaterialButton) findViewById(R.id.btn_cancel);
        btn_cancel = (MaterialButton) findViewById(R.id.insurance_recharge);
        btn_proceed = (MaterialButton) findViewById(R.id.insurance_recharge);
        input_date = (TextInputEditText) findViewById(R.id.input_date);

        // Wires the date field to open the picker, so it must run after input_date is bound.
        setDateTimeField();

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are captured into members here so the validators and the later Yes
                // handler read the same trimmed text.
                policy_number = input_policy_number.getText().toString().trim();
                date = input_date.getText().toString().trim();
                bill_amount = input_bill_amount.getText().toString().trim();
                int index = insurance_operator.getSelectedIndex();
                // Checks run in the order policy number, operator, amount, and stop at the first
                // failure, so only one message appears per tap.
                if (validatePolicyNumber()) {
                    // Index 0 is the Select Operator placeholder added in onResponseHandler.
                    if (index == 0) {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    } else if (validateAmount()) {
                        // Shift by one past the placeholder: spinner index 3 picks operatorList
                        // element 2.
                        operatorId = operatorList.get(index - 1).getID();
                        AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceActivity.this);
                        View view = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                        builder.setView(view);
                        MaterialButton btn_no = (MaterialButton) view.findViewById(R.id.btn_no);
                        MaterialButton btn_yes = (MaterialButton) view.findViewById(R.id.btn_yes);
                        TextView alert_mobile_no = (TextView) view.findViewById(R.id.alert_mobile_no);
                        TextView alert_amount = (TextView) view.findViewById(R.id.alert_amount);
                        TextView tv_titile = (TextView) view.findViewById(R.id.tv_titile);

                        // Reuses the generic recharge confirmation layout and relabels its number
                        // row for a policy number.
                        tv_titile.setText("Insurance No. : ");
                        alert_mobile_no.setText(policy_number);
                        alert_amount.setText(bill_amount);

                        btn_no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        btn_yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds the request from the values captured at tap time; DueDate
                                // gets whatever text the date field held, which is empty if no
                                // date was picked.
                                alertDialog.dismiss();
                                try {
                                    rechargeParameter = new JSONObject();
                                    rechargeParameter.put("MethodName", "rechargerequest");
                                    rechargeParameter.put("UserID", mobile);
                                    rechargeParameter.put("Password", Password);
                                    rechargeParameter.put("Number", policy_number);
                                    rechargeParameter.put("Amount", bill_amount);
                                    rechargeParameter.put("Operator", operatorId);
                                    // Circle is a fixed code here, unlike the landline screen,
                                    // which takes it from a spinner.
                                    rechargeParameter.put("Circle", "19");
                                    rechargeParameter.put("CANumber", "");
                                    rechargeParameter.put("Cycle", "");
                                    rechargeParameter.put("DueDate", date);
                                    rechargeParameter.put("Account", "");
                                    rechargeParameter.put("IPAddress", "");
                                    rechargeParameter.put("IMEINumber", "");
                                    rechargeParameter.put("CustomerName", "");
                                    rechargeParameter.put("CustomerMobile", "");
                                    params = new HashMap<>();
                                    params.put("Request", rechargeParameter.toString());
                                    // The request carries the password, so only the method name is logged
                                    Log.d("String Request", "rechargerequest");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The HUD blocks the screen until onResponseHandler or
                                // onErrorHandler dismisses it.
                                hud.show();
                                execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                            }
                        });
                        // Assigned only here, after the listeners are attached; the listeners read
                        // the field when tapped, and by then it holds this dialog.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    // Reached when the policy number is blank; validatePolicyNumber has also
                    // flagged the field.
                    Snackbar.make(findViewById(R.id.toolbar), "Enter Policy Number", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    //Method for Validate Amount
    private boolean validateAmount() {
        // Passes any non-empty text; the amount goes to the server as the raw string, with no
        // numeric check here.
        if (!TextUtils.isEmpty(bill_amount)) {
            return true;
        }
        input_bill_amount.setError("Amount can't be blank");
        return false;
    }

    //Method for Validate Policy Number
    private boolean validatePolicyNumber() {
        // Non-empty is the only requirement; on failure the error is shown on the field itself.
        if (!TextUtils.isEmpty(policy_number)) {
            return true;
        }
        input_policy_number.setError("policy No. can't be blank");
        return false;
    }

    private void setDateTimeField() {
        // The activity's own onClick opens the picker when this field is tapped.
        input_date.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The activity receives the chosen date through onDateSet; the picker starts on today's
        // date.
        fromDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    //Override Method of Network interface
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    //Override method to get Response String
    @Override
    public void onResponseHandler(String resultJson, String Tag) {
        // Both progress views are hidden first, whichever one this request showed.
        Log.e("Response String", resultJson);
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (Tag) {
            case "GetOperators":
                // Both lists are cleared together so that repeated loads keep them aligned index
                // for index.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    // Only statuscode TXN counts as a usable reply; any other code, or a parse
                    // failure, shows a toast and leaves the spinner's items unchanged.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        // Placeholder at position 0; the proceed handler treats that index as no
                        // selection.
                        operatorlist.add("Select Operator");
                        JSONArray dataJsonArray = jsonObject.getJSONArray("data");
                        for (int j = 0; j < dataJsonArray.length(); j++) {
                            JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
                            // Gson maps each array entry to an operator record, whose ID and name
                            // feed the two lists.
                            OperatorList.DataBean data = new Gson().fromJson(dataJsonObject.toString(), OperatorList.DataBean.class);
                            operatorList.add(data);
                            operatorlist.add(data.getOperatorName());
                        }
                        insurance_operator.setItems(operatorlist);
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
                    // An empty body is reported as No Response without any attempt to parse it.
                    if(!resultJson.equalsIgnoreCase("")) {
                        JSONObject jsonObject = new JSONObject(resultJson);
                        if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN"))
                        {
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            // Status 0 inside data is the completed case: the dialog shows the
                            // server message and transaction ID and closes the screen on OK.
                            if (dataJsonObject.getString("Status").equalsIgnoreCase("0")) {

                                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                                alertDialog.setTitle("Alert Message");
                                alertDialog.setMessage(dataJsonObject.getString("Message")+"\nTransactionID : "+dataJsonObject.getString("TransactionID"));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                // Any other Status shows the server's message and keeps the form
                                // open for another try.
                                Toast.makeText(this, ""+dataJsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                        // Outer failure: the message comes from the top-level status field instead
                        // of data.
                        Toast.makeText(this, ""+jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Missing keys or malformed JSON land here and are shown as No Response.
                    e.printStackTrace();
                    Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String Tag) {
        // Network or HTTP failure from Volley: hide both indicators and show the error's text.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), "" + error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Picker months start at 0, so 1 is added, and values are not zero-padded: day 5 of month
        // index 2 gives year-3-5.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Only the picker created in setDateTimeField writes into the date field.
        if (view == fromDatePickerDialog) {
            input_date.setText(date);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == input_date) {
            // The year range is applied each time the picker opens, just before it is shown.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }
}
