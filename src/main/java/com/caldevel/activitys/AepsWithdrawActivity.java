/*
 * Lets the user request a withdrawal of the AEPS balance to their registered bank account or to
 * the wallet. init loads the stored credentials and at once requests the bank details under the
 * tag "getbankdetails" to fill the account fields. It also shows the AEPS balance held in
 * AppController and tracks the transfer type chosen in the radio group. Submit validates amount
 * and remark, then posts "AEPSWithdrwalRequest". Both replies arrive in onResponseHandler and are
 * told apart by tag; params and operatorParameter are rebuilt for each request.
 */
package com.caldevel.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsWithdrawActivity extends BaseActivity2 {

    RelativeLayout layout;
    TextInputEditText input_amount, input_remark, account_number, ifsc, account_holder_name, bank_name, branch;
    MaterialButton submit, btn_cancel;
    private PrefManager prefManager;
    /**
     * trsnferType and transactionMode are sent with the withdrawal request: Bank maps to
     * "Bank"/"IMPS", Wallet maps to "Wallet" with an empty mode.
     */
    private String mobile, Password, amount, remark, trsnferType, transactionMode;
    private JSONObject operatorParameter;
    private HashMap<String, String> params;
    private KProgressHUD hud;
    private TextInputEditText input_balance;
    private RadioGroup radioGroup;
    private RadioButton radioBank, radioWallet, radioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_withdraw);
        init();
    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");
        // Built before getBankDetails runs, because that method shows the dialog.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioWallet = (RadioButton) findViewById(R.id.radioWallet);
        account_number = (TextInputEditText) findViewById(R.id.account_number);
        ifsc = (TextInputEditText) findViewById(R.id.ifsc);
        account_holder_name = (TextInputEditText) findViewById(R.id.account_holder_name);
        bank_name = (TextInputEditText) findViewById(R.id.tv_bank_name);
        branch = (TextInputEditText) findViewById(R.id.branch);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // Called only after the account fields and layout are bound, since the "getbankdetails"
        // reply writes into them.
        getBankDetails();

        // Reads the selection the layout starts with; the listener set further down only reacts to
        // later changes, so this covers the initial state.
        int selectedId = radioGroup.getCheckedRadioButtonId();
        radioButton = (RadioButton) findViewById(selectedId);
        if (radioButton.getText().toString().equals("Bank")){
            trsnferType = "Bank";
            transactionMode = "IMPS";
        }

        radioBank = (RadioButton) findViewById(R.id.radioBank);
        input_balance = (TextInputEditText) findViewById(R.id.input_balance);
        // The balance is read once from AppController.aepsBalance when the screen opens and
        // prefixed with the currency string resource.
        input_balance.setText(getResources().getString(R.string.Rs) + " " + AppController.aepsBalance);
        input_amount = (TextInputEditText) findViewById(R.id.input_amount);
        input_remark = (TextInputEditText) findViewById(R.id.input_remark);


        btn_cancel = (MaterialButton) findViewById(R.id.btn_cancel);

        submit = (MaterialButton) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed, so input made only of spaces counts as blank in the validators.
                amount = input_amount.getText().toString().trim();
                remark = input_remark.getText().toString().trim();

                // Remark is checked only after amount passes, so with both blank only the amount
                // error is shown.
                if (validateAmount()) {
                    if (validateReference()) {
                        try {
                            // Amount goes out as the trimmed text exactly as typed; trsnferType
                            // and transactionMode come from the radio selection.
                            operatorParameter = new JSONObject();
                            operatorParameter.put("MethodName", "AEPSWithdrwalRequest");
                            operatorParameter.put("UserID", mobile);
                            operatorParameter.put("Password", Password);
                            operatorParameter.put("Remark",remark);
                            operatorParameter.put("AepsWithdrwalType", trsnferType);
                            operatorParameter.put("TransactionMode", transactionMode);
                            operatorParameter.put("Amount", amount);
                            params = new HashMap<>();
                            params.put("Request", operatorParameter.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is shown right before the request and closed in either
                        // response or error handler.
                        hud.show();
                        execute(Request.Method.POST, AppController.domain, params, "AEPSWithdrwalRequest");
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        radioGroup.setOnCheckedChangeListener
                (new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the checked radio id to transfer type and mode; ids other than
                        // these two leave the previous values unchanged.
                        if (checkedId == R.id.radioBank) {
                            trsnferType = "Bank";
                            transactionMode = "IMPS";
                        } else if (checkedId == R.id.radioWallet) {
                            trsnferType = "Wallet";
                            // Wallet withdrawals carry an empty TransactionMode rather than IMPS.
                            transactionMode ="";
                        }
                    }
                });
    }

    private void getBankDetails() {

        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getbankdetails");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "getbankdetails");
    }

    /**
     * Passes any non-empty amount text; on blank it sets an inline error on the amount field and
     * returns false.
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
     * Same rule for the remark field: non-empty passes, blank gets an inline error and returns
     * false.
     */
    private boolean validateReference() {


        if (!TextUtils.isEmpty(remark)) {
            return true;
        } else {
            input_remark.setError("Remark can't be blank");
        }

        return false;
    }

    @Override
    public void onResponseHandler(String response, String tag) {

        Log.d("Response String", response);
        // Dismissed for both tags before the reply is parsed.
        hud.dismiss();
        switch (tag) {

            case "AEPSWithdrwalRequest":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server status is toasted and the screen closes; on failure it
                    // stays open with the inputs kept so the user can retry.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(AepsWithdrawActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AepsWithdrawActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Fills the bank fields from the first record of "data" and shows the layout; on a
            // non-TXN status the layout is hidden.
            case "getbankdetails":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        layout.setVisibility(View.VISIBLE);
                        JSONArray arr = jsonObject.getJSONArray("data");
                        // Only index 0 is read; any further records in the array are ignored.
                        JSONObject obj = arr.getJSONObject(0);
                        bank_name.setText(obj.getString("Name"));
                        account_number.setText(obj.getString("AccountNumber"));
                        ifsc.setText(obj.getString("IFSCCode"));
                        account_holder_name.setText(obj.getString("AccountHolderName"));
                        branch.setText(obj.getString("BranchName"));
                    } else {
                        Toast.makeText(AepsWithdrawActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String msg) {
        // Closes the dialog and shows the error message as a short toast.
        hud.dismiss();
        Toast.makeText(AepsWithdrawActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
