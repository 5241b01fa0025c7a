/*
 * Runs an Android screen where the signed-in user files a fund request. On creation it reads the
 * stored mobile and password and shows the wallet balance. It then posts a GetPaymentMode request,
 * and the reply fills the payment-mode spinner. Submit checks the amount, the reference and the
 * mode, then opens a confirmation dialog, and its Yes button posts a PaymentRequest built from the
 * values captured at Submit time. Both requests go to execute with a tag, and onResponseHandler
 * and onErrorHandler get a mode string that the switch matches against those tags;
 * operatorParameter and params are rebuilt and shared by both requests.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.PaymentModeModel;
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

public class FundRequestActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Filled from the trimmed form fields each time Submit is tapped; the Yes handler reads them
     * later, so text edited while the dialog is open is not sent.
     */
    String refer, remark, date, mode,amount,bal;
    TextInputEditText input_reference, input_remark, input_date,input_balance,input_amount;
    /**
     * Replaced with a new map on every request, so it is not kept between requests.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter;
    MaterialSpinner spin_type;
    RelativeLayout rl_spin_bank;
    /**
     * Index 0 is the "Select Payment Mode" placeholder and the server's mode names follow, in the
     * same order the spinner shows them.
     */
    ArrayList<String> payment_list = new ArrayList<>();

    private JSONArray arr;
    private JSONObject obj;
    private Toolbar toolbar;
    TextView toolbar_balance;
    MaterialButton submit_request, btn_cancel;

    private DatePickerDialog fromDatePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    private PrefManager prefManager;
    private String mobile, Password;
    AVLoadingIndicatorView pdType;
    private KProgressHUD hud;
    AlertDialog alertDialog;

    private String customerName, requestURL, UserID, ipAddress, imeiNo, promo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);
        // Must come after setContentView, because every findViewById in initViews needs the
        // inflated layout.
        initViews();
        btnCancel();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_balance = (TextView) findViewById(R.id.toolbar_balance);


        prefManager = new PrefManager(getApplicationContext());
        // Read once per screen; both requests send these same credentials.
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        // Non-null here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built now but shown only when a payment request is posted; every response and every
        // error dismisses it.
        hud = KProgressHUD.create(FundRequestActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);

        hud.setProgress(90);

        spin_type = (MaterialSpinner) findViewById(R.id.spin_type);
        pdType = (AVLoadingIndicatorView) findViewById(R.id.pdType);
        input_reference = (TextInputEditText) findViewById(R.id.input_reference);
        input_remark = (TextInputEditText) findViewById(R.id.input_remark);
        input_date = (TextInputEditText) findViewById(R.id.input_date);
        input_amount = (TextInputEditText) findViewById(R.id.input_amount);
        input_balance = (TextInputEditText) findViewById(R.id.input_balance);
        // Shows the Rs string resource, a space and the static wallet balance.
        input_balance.setText(getResources().getString(R.string.Rs) + " " + AppController.walletBalance);
        submit_request = (MaterialButton) findViewById(R.id.submit_request);
        btn_cancel =  (MaterialButton) findViewById(R.id.btn_cancel);
        // Must follow the pdType lookup and the credential read, since getPaymentMode shows pdType
        // and sends mobile and Password.
        getPaymentMode();
        // Needs input_date bound, because it attaches this activity's click listener to that
        // field.
        setDateTimeField();
        submit_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refer = input_reference.getText().toString().trim();
                remark = input_remark.getText().toString().trim();
                date = input_date.getText().toString().trim();
                amount = input_amount.getText().toString().trim();
                bal = input_balance.getText().toString().trim();
                // Index 0 means the placeholder is still selected.
                int positions = spin_type.getSelectedIndex();
                // Checked in order amount, reference, mode, and only the first failure gets a
                // snackbar; with amount and reference both blank, the user sees "Enter Amount" and
                // only the amount field gets an error.
                if (validateAmount()) {
                    if (validateReference()) {
                        if (positions != 0) {
                            // payment_list holds the spinner's own items, placeholder included, so
                            // the spinner index is the list index.
                            mode = payment_list.get(positions);
                            // A new dialog is inflated on every valid Submit, with the captured
                            // values copied into its labels.
                            AlertDialog.Builder builder = new AlertDialog.Builder(FundRequestActivity.this);
                            View subview = getLayoutInflater().inflate(R.layout.fundrequestalert, null);
                            builder.setView(subview);

                            MaterialButton btn_no = subview.findViewById(R.id.btn_no);
                            MaterialButton btn_yes = subview.findViewById(R.id.btn_yes);

                            TextView alert_mobile_no = subview.findViewById(R.id.alert_mobile_no);
                            TextView alert_payment_mode = subview.findViewById(R.id.alert_payment_mode);
                            TextView alert_date = subview.findViewById(R.id.alert_date);
                            TextView alert_remark = subview.findViewById(R.id.alert_remark);
                            TextView alert_amount = subview.findViewById(R.id.alert_amount);

                            alert_amount.setText(amount);
                            alert_mobile_no.setText(refer);
                            alert_payment_mode.setText(mode);
                            alert_date.setText(date);
                            alert_remark.setText(remark);

                            btn_no.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Goes through the field, which holds the dialog created by
                                    // this same Submit tap by the time a button can be pressed.
                                    alertDialog.dismiss();
                                }
                            });

                            btn_yes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog closes before the request is built, so the
                                    // progress HUD shown below is the only thing left on screen.
                                    alertDialog.dismiss();
                                    try {
                                        operatorParameter = new JSONObject();
                                        operatorParameter.put("MethodName", "PaymentRequest");
                                        operatorParameter.put("UserID", mobile);
                                        operatorParameter.put("Password", Password);
                                        operatorParameter.put("ReferanceNo", refer);
                                        operatorParameter.put("PaymentDate", date);
                                        operatorParameter.put("PaymentMode", mode);
                                        operatorParameter.put("Remark", remark);
                                        operatorParameter.put("Amount", amount);
                                        params = new HashMap<>();
                                        // The whole JSON object is sent as one string under the
                                        // single form key "Request".
                                        params.put("Request", operatorParameter.toString());
                                        hud.show();
                                        // The "PaymentRequest" tag selects the branch in
                                        // onResponseHandler that reads the reply.
                                        execute(Request.Method.POST, AppController.domain, params, "PaymentRequest");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            // Assigned before show, so the No and Yes handlers, which read this
                            // field, always dismiss this dialog.
                            alertDialog = builder.create();
                            alertDialog.show();

                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), "Select Payment Mode", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Enter Reference No.", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter Amount", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Creates the picker once, with today as its first selection; taps on input_date reach
     * onClick(View) through this activity.
     */
    private void setDateTimeField() {
        input_date.setOnClickListener(this);
        final Calendar newCalendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches the month index this picker takes.
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Sends only the credentials; pdType stays visible until onResponseHandler or onErrorHandler
     * hides it.
     */
    private void getPaymentMode() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetPaymentMode");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
            pdType.show();
            execute(Request.Method.POST, AppController.domain, params, "GetPaymentMode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void btnCancel() {

        // MaterialButton extends Button, so the cast works on the same btn_cancel view that
        // initViews bound.
        Button button = (Button) findViewById(R.id.btn_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundRequestActivity.this.finish();


            }
        });


    }

    /**
     * Checks only for emptiness: TextUtils.isEmpty is true for null and "", so any non-empty text
     * such as "0" passes.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(amount)) {
            return true;
        } else {
            input_amount.setError("Amount can't be blank");
        }
        return false;
    }

    /**
     * Same rule as validateAmount, applied to the reference text.
     */
    private boolean validateReference() {
        if (!TextUtils.isEmpty(refer)) {
            return true;
        } else {
            input_reference.setError("Reference can't be blank");
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // manually check connection status
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onResponseHandler(String response, String mode) {
        Log.d("Response String", response);
        // Both indicators are cleared for either tag, whichever one was actually showing.
        hud.dismiss();
        pdType.hide();
        switch (mode) {
            case "GetPaymentMode":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A case-insensitive "TXN" status code marks success for both requests.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        // The placeholder is added before the server's names, so the spinner's
                        // index equals the list index, which the submit handler relies
                        // on. The list is never cleared, so a second successful load would add the
                        // placeholder and every name again.
                        payment_list.add("Select Payment Mode");
                        // Each element is turned back into a string and parsed by Gson into a
                        // DataBean, and only its NAME is kept.
                        JSONArray PList = jsonObject.getJSONArray("data");
                        for (int i = 0; i < PList.length(); i++) {
                            JSONObject list = PList.getJSONObject(i);
                            PaymentModeModel.DataBean paymentBean = new Gson().fromJson(String.valueOf(list), PaymentModeModel.DataBean.class);
                            payment_list.add(paymentBean.getNAME());
                        }
                        // The spinner gets the list object itself, placeholder first.
                        spin_type.setItems(payment_list);

                    } else {
                        // On failure the server's status text is shown and the spinner is never
                        // given items.
                        Toast.makeText(FundRequestActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "PaymentRequest":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server's status is shown and the screen closes; on failure
                    // the form stays filled so the user can submit again.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(FundRequestActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FundRequestActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here gets a user-facing toast, while one in GetPaymentMode
                    // is only logged.
                    Toast.makeText(FundRequestActivity.this, "Some error occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String mode) {
        // Both indicators are hidden, as on a response; the snackbar shows the error.
        hud.dismiss();
        pdType.hide();
        // The concatenation turns the VolleyError into its string form, which becomes the snackbar
        // text.
        Snackbar.make(findViewById(android.R.id.content), "" + error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported; getting connected again shows nothing.
        if (!isConnected) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_SHORT);

            View snackBarView = snackbar.getView();
            // snackbar_text is the Material library's id for the snackbar's message view,
            // recoloured here to white.
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == input_date) {
            // The allowed years are set again before each show.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added, and nothing is zero-padded: monthOfYear 2
        // and day 5 become "-3-5" after the year.
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Only the screen's own picker may write to the date field.
        if (view == fromDatePickerDialog) {
            input_date.setText(date);
        }
    }
}
