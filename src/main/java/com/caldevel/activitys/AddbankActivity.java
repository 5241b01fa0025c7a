/*
 * Collects bank account details and submits them to the server. On start, init wires up the form
 * and requests the bank list under the tag getbanklist. That reply fills bankList with parsed
 * DataBean objects and fills operatorlist with a placeholder followed by the bank names, which
 * become the spinner items. Submitting validates four text fields, maps the spinner selection back
 * to a bank ID and posts AddBankDetails. Both requests share the progress dialog, the
 * operatorParameter and params fields and the two handlers, which tell the replies apart by the
 * reqType tag.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.AddBankList;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddbankActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * mobile and Password are loaded from PrefManager in init and sent with both the bank-list and
     * the add-bank requests.
     */
    private String mobile, Password, imeiNo, ipAddress, customerName, tokanId, requestURL, promo,UserID;
    TextInputEditText ifsc, account_holder_name, branch, account_number;
    MaterialSpinner tv_bank_name;
    Button btn_submit;
    String bankId, in_ifsc, in_account_number, in_holder_name, in_branch;
    /**
     * bankList and operatorlist run in parallel: operatorlist holds the spinner labels and begins
     * with a Select Bank placeholder, so label i belongs to bankList entry i-1.
     */
    public ArrayList<AddBankList.DataBean> bankList = new ArrayList<>();
    public ArrayList<String> operatorlist = new ArrayList<>();
    String type="";
    TextView toolbar_balance;
    JSONObject jsonObject;
    private KProgressHUD hud;
    /**
     * JSONArray
     */
    private JSONArray arr;
    int id;
    /**
     * JSONObject
     */
    private JSONObject obj, operatorParameter, promoParams, rechargeParameter;
    private HashMap<String, String> params;
    private PrefManager prefManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank);
        init();

    }

    private void init() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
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
        // One dialog serves both requests: it is shown before each execute call and dismissed at
        // the start of either handler.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        account_number = findViewById(R.id.account_number);
        ifsc = findViewById(R.id.ifsc);
        account_holder_name = findViewById(R.id.account_holder_name);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        branch = findViewById(R.id.branch);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed before validation, so a field holding only spaces counts as
                // blank.
                in_account_number = account_number.getText().toString().trim();
                in_ifsc = ifsc.getText().toString().trim();
                in_holder_name = account_holder_name.getText().toString().trim();
                in_branch = branch.getText().toString().trim();
                int getBank=tv_bank_name.getSelectedIndex();

                // The && chain stops at the first blank field, so only that field gets an error;
                // with account number and IFSC both blank, only the account field is flagged.
                if (validateAccount() && validateIfsc()
                        && validateHolderName() && validateBranch() ) {
                    // index 0 is the "Select Bank" placeholder
                    if (getBank != 0 ) {
                        // Subtracting one skips the placeholder: choosing the third label (index
                        // 2) picks bankList.get(1).
                        bankId =String.valueOf(bankList.get(getBank-1).getID());
                        try {
                            // The request is one JSON object serialised into a single Request form
                            // parameter; MethodName matches the tag given to execute below.
                            operatorParameter = new JSONObject();
                            operatorParameter.put("MethodName", "AddBankDetails");
                            operatorParameter.put("UserID", mobile);
                            operatorParameter.put("Password", Password);
                            operatorParameter.put("BankID", bankId);
                            operatorParameter.put("IfscCode", in_ifsc);
                            operatorParameter.put("AccountNo", in_account_number);
                            operatorParameter.put("AccountHolderName", in_holder_name);
                            operatorParameter.put("BranchName", in_branch);
                            params = new HashMap<>();
                            params.put("Request", operatorParameter.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.show();
                        execute(Request.Method.POST, AppController.domain, params, "AddBankDetails");
                    }else {

                        Toast.makeText(AddbankActivity.this, "Select Bank", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        // The bank list is requested during init, so the spinner gets its items once the
        // getbanklist reply arrives.
        getBankDetails();

    }


    /**
     * Each validator returns true for non-empty input, or else sets an error on its field and
     * returns false. They read the values captured in the click handler, so they must run after
     * those assignments.
     */
    private boolean validateBranch() {
        if (!TextUtils.isEmpty(in_branch)) {
            return true;
        } else {
            branch.setError("branch can't be blank");
        }
        return false;
    }
    private boolean validateHolderName() {
        if (!TextUtils.isEmpty(in_holder_name)) {
            return true;
        } else {
            account_holder_name.setError("Holder Name can't be blank");
        }
        return false;
    }
    private boolean validateIfsc() {
        if (!TextUtils.isEmpty(in_ifsc)) {
            return true;
        } else {
            ifsc.setError("Ifsc can't be blank");
        }
        return false;
    }
    private boolean validateAccount() {
        if (!TextUtils.isEmpty(in_account_number)) {
            return true;
        } else {
            account_number.setError("Account can't be blank");
        }
        return false;
    }

    /**
     * This request reuses the same operatorParameter and params fields as the submit path and
     * overwrites whatever they held.
     */
    private void getBankDetails() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getbanklist");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "getbanklist");
    }

    @Override
    public void onResponseHandler(String response, String reqType) {
        Log.d("Response String", response);
        hud.dismiss();
        // The tag passed to execute selects the branch: AddBankDetails for a submit reply,
        // getbanklist for the initial list.
        switch (reqType) {
            case "AddBankDetails":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A TXN statuscode in any letter case counts as success.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "add ");
                        setResult(2, returnIntent);
                        finish();
                    } else {
                        // A non-TXN reply still shows the server's status, returns the same result
                        // code 2 with the MESSAGE extra, and closes the screen.
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "add ");
                        setResult(2, returnIntent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getbanklist":
                // bankList is emptied before parsing so its entries line up with the labels added
                // in the loop below.
                bankList.clear();
                try {
                    // Also clears the static dmtLoginArrayList on AppController whenever a
                    // bank-list reply is handled.
                    AppController.dmtLoginArrayList.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        operatorlist.add("Select Bank");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each array element is turned back into a string and mapped onto a
                        // DataBean by Gson; its name becomes the spinner label one position after
                        // its bankList index.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            AddBankList.DataBean dataBean = gson.fromJson(jsonObject1.toString(), AddBankList.DataBean.class);
                            bankList.add(dataBean);
                            operatorlist.add(dataBean.getName());
                        }
                        // The spinner is set only after the whole array is parsed, so any
                        // exception, including a Gson mapping error, is caught below and leaves
                        // the spinner without new items.
                        tv_bank_name.setItems(operatorlist);
                    } else {
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String reqType) {
        hud.dismiss();
        // The snackbar shows the request tag rather than the error text, which tells the user
        // which call failed.
        Snackbar.make(findViewById(android.R.id.content), reqType, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported. The snackbar text is recoloured white through the
        // Material snackbar_text view inside the snackbar.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

}
