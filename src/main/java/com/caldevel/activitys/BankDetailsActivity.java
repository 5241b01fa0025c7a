/*
 * Shows the user's registered bank account, or an add button when the server returns none.
 * onCreate binds the views, loads the stored credentials and requests "getbankdetails". On success
 * onResponseHandler fills the account fields and hides the add button; otherwise it hides the
 * details layout and shows the button. The button opens AddbankActivity for a result with request
 * code 2, and onActivityResult repeats the fetch when that screen returns. Going offline shows a
 * snackbar with white text.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankDetailsActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {
    private PrefManager prefManager;
    int curent_pos = 0;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    TextInputEditText account_number, ifsc, account_holder_name, bank_name, branch;
    private HashMap<String, String> params;
    private KProgressHUD hud;
    private JSONArray arr;
    private JSONObject obj, promoParams, operatorParameter, rechargeParameter;
    JSONObject jsonObject;
    private String mobile, Password, imeiNo, ipAddress, promo, customerName, requestURL, UserID, tokanId;
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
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
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Created before getBankDetails runs at the end of onCreate, because that method shows the
        // dialog.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        // Stored login values sent as UserID and Password in the request body.
        mobile = user.get("mobile");
        Password = user.get("password");
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BankDetailsActivity.this, AddbankActivity.class);
                // Request code 2 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 2);
            }
        });

        layout = (RelativeLayout) findViewById(R.id.layout);
        account_number = (TextInputEditText) findViewById(R.id.account_number);
        ifsc = (TextInputEditText) findViewById(R.id.ifsc);
        account_holder_name = (TextInputEditText) findViewById(R.id.account_holder_name);
        bank_name = (TextInputEditText) findViewById(R.id.tv_bank_name);
        branch = (TextInputEditText) findViewById(R.id.branch);
        // Runs last, after every view the reply handler touches has been bound.
        getBankDetails();
    }

    @Override
    protected void onResume() {
        // Does no fetch here; details are loaded only in onCreate and after the add screen
        // returns.
        super.onResume();
    }

    private void getBankDetails() {

        try {
            operatorParameter = new JSONObject();
            // Same request shape as the withdraw screen: method name plus credentials, serialised
            // into the "Request" form field.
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

    // Request code 2 is the add-bank screen; reload the details when it returns.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so leaving the add screen without saving also triggers a
        // fetch.
        if (requestCode == 2) {
            getBankDetails();
        }
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("Response String", response);
        // Dismissed before parsing, so it closes on both success and failure.
        hud.dismiss();
        switch (tag) {
            case "getbankdetails":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        layout.setVisibility(View.VISIBLE);
                        // With an account on record the add button is hidden, so the screen offers
                        // adding only when none exists.
                        fab.setVisibility(View.GONE);
                        JSONArray arr = jsonObject.getJSONArray("data");
                        // Only the first record of "data" is shown; any others are ignored.
                        JSONObject obj = arr.getJSONObject(0);
                        bank_name.setText(obj.getString("Name"));
                        account_number.setText(obj.getString("AccountNumber"));
                        ifsc.setText(obj.getString("IFSCCode"));
                        account_holder_name.setText(obj.getString("AccountHolderName"));
                        branch.setText(obj.getString("BranchName"));
                    } else {
                        Toast.makeText(BankDetailsActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        // A non-TXN status means no details to show, so the add button comes back
                        // and the details layout is hidden.
                        fab.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the screen keeps whatever visibility state it
                    // had before.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String msg) {
        // Closes the dialog and shows the error message in a long snackbar.
        hud.dismiss();
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
            // Only loss of connection is reported; regaining it shows nothing.
            if (!isConnected) {
            String message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            // The snackbar's text view is found by its id so its colour can be set to white before
            // showing.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
