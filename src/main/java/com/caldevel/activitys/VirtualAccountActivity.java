/*
 * Shows the user's virtual account details or, when none exists, a button to create one. onCreate
 * posts "GetVirtualAccountDetails". A TXN reply fills the detail rows from the first element of
 * "data" and hides the FAB, while any other status shows the server message, hides the details and
 * shows the FAB. The FAB opens AddVirtualActivity with request code 2, and when that activity
 * returns, the details are fetched again.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity callback, which here only warns when the connection is lost.
 */
public class VirtualAccountActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    private String UserID;
    private String Password;

    private String mobile;
    private PrefManager prefManager;

    private KProgressHUD hud;
    private String requestURL, tokanId;
    private JSONObject operatorParameter, obj;
    private HashMap<String, String> params;

    private String promo,customerName,ipAddress,imeiNo;

    private JSONObject promoParams,rechargeParameter;
    FloatingActionButton fab ;

 TextView tv_name , tv_pan ,tv_category,tv_upi_id,tv_address,tv_date,tv_status;
 LinearLayout layout;
 RecyclerView recyclerView;
    JSONObject jsonObject;
    private JSONArray  arr;

    int curent_pos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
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
        recyclerView = findViewById(R.id.recyclerView);
        hud = KProgressHUD.create(VirtualAccountActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());

        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        // The reply handler toggles this FAB, so it is visible only while the server reports no
        // account.
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              Intent  intent = new Intent(VirtualAccountActivity.this, AddVirtualActivity.class);
              // Request code 2 is what onActivityResult matches to refresh the details.
              startActivityForResult(intent,2);

            }
        });

        layout = findViewById(R.id.layout);
        tv_name = findViewById(R.id.tv_name);
        tv_pan = findViewById(R.id.tv_pan);
        tv_category = findViewById(R.id.tv_category);
        tv_upi_id = findViewById(R.id.tv_upi_id);
        tv_address = findViewById(R.id.tv_address);
        tv_date = findViewById(R.id.tv_date);
        tv_status = findViewById(R.id.tv_status);

        getBankDetails();



    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Posts the stored credentials with MethodName "GetVirtualAccountDetails" as the single
     * "Request" form field. The reply arrives in onResponseHandler under the same tag.
     */
    private void getBankDetails() {

        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetVirtualAccountDetails");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST,  AppController.domain, params, "GetVirtualAccountDetails");

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the result code is, so a cancelled add also triggers a fetch.
        if (requestCode == 2) {

            getBankDetails();
        }



    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; reconnecting shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }


    @Override
    public void onResponseHandler(String response, String Tag) {

        Log.d("Response String",response);
       hud.dismiss();

        // Only this one tag is handled. Any other tag just dismisses hud.
        switch (Tag) {
            case "GetVirtualAccountDetails":
                try {

                    JSONObject object = new JSONObject(response);
                    String status = object.getString("statuscode");

                    if (status.equalsIgnoreCase("TXN")){
                        layout.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);
                        JSONArray arr = object.getJSONArray("data");
                        // Only the first account is displayed. An empty "data" array makes
                        // getJSONObject throw, so the catch below shows "Invalid response".
                        JSONObject obj =  arr.getJSONObject(0);

                        // Each value is prefixed with ": " to follow its row label. The udf1 to
                        // udf3 fields fill the name, PAN and category rows.
                        tv_upi_id.setText(":  "+obj.getString("reference_number"));
                        tv_name.setText(":  "+obj.getString("udf1"));
                        tv_pan.setText(":  "+obj.getString("udf2"));
                        tv_category.setText(":  "+obj.getString("udf3"));
                        tv_date.setText(":  "+obj.getString("AddDate"));
                        tv_status.setText(":  "+obj.getString("status"));

                    }else {
                        Toast.makeText(this, ""+object.getString("status"), Toast.LENGTH_SHORT).show();
                        fab.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);

                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key only shows a generic toast. The details
                    // layout and FAB keep their earlier visibility.
                    e.printStackTrace();
                    Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show();
                }

                break;


        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String Tag) {

        hud.dismiss();
        // Unlike the KYC screen, the snackbar here shows the Volley error text.
        Snackbar.make(findViewById(android.R.id.content), "" + error.toString(), Snackbar.LENGTH_LONG).show();
    }
}
