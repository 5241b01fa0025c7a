/*
 * Shows the user's UPI record fetched from the server, or a button to create one when the server
 * reports none. onCreate wires the views and calls getBankDetails, which posts a "GetUPIDetails"
 * request with the stored mobile and password behind a progress dialog. onResponseHandler fills
 * the detail layout on a TXN reply; on any other code it shows the server status and the create
 * button. Coming back from CreateUPIActivity under request code 2 runs the fetch again, so a newly
 * created record appears. When the listener reports a lost connection, a white-text Snackbar says
 * so.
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

public class UPIDetailsActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {


    private String requestURL;
    private String customerName;
    private String ipAddress;
    private String imeiNo;
    private String promo;
    private PrefManager prefManager;
    private String mobile;
    private String UserID;
    private String Password;
    private String tokanId;
    JSONObject jsonObject;
    private JSONObject promoParams;
    private HashMap<String, String> params;
    private JSONObject operatorParameter;
    private KProgressHUD hud;
    RecyclerView recyclerView;
    int curent_pos = 0;
    private JSONArray arr;
    private JSONObject obj;
    private JSONObject rechargeParameter;
    FloatingActionButton fab;
    LinearLayout layout;
    TextView tv_name,tv_pan,tv_category,tv_upi_id,tv_address,tv_date,tv_status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        recyclerView = findViewById(R.id.recyclerView);
        // One HUD is built here and reused: getBankDetails shows it, and both response handlers
        // dismiss it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        // mobile is sent as UserID and Password as Password in each request. A null value makes
        // JSONObject.put drop that key from the payload.
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        fab=findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UPIDetailsActivity.this, CreateUPIActivity.class);
                // Request code 2 is matched in onActivityResult.
                startActivityForResult(intent, 2);
            }
        });

        layout=findViewById(R.id.layout);
        tv_name=findViewById(R.id.tv_name);
        tv_pan=findViewById(R.id.tv_pan);
        tv_category=findViewById(R.id.tv_category);
        tv_upi_id=findViewById(R.id.tv_upi_id);
        tv_address=findViewById(R.id.tv_address);
        tv_date=findViewById(R.id.tv_date);
        tv_status=findViewById(R.id.tv_status);

        // The first load happens here; onResume only calls super, so the screen refreshes again
        // only through request code 2.
        getBankDetails();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getBankDetails() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetUPIDetails");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();

            // The server receives the JSON payload as a string under the form field "Request".
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the request goes out.
        hud.show();
      execute(Request.Method.POST, AppController.domain, params, "GetUPIDetails");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so leaving the create screen without saving also reloads.
        if (requestCode == 2)
            getBankDetails();


    }

    @Override
    public void onResponseHandler(String result, String methodName) {
        Log.d("Response String", result);
        // The dialog is dismissed before parsing, so it closes even when the reply cannot be read.
        hud.dismiss();

        switch (methodName) {
           case "GetUPIDetails":
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String statuscode = jsonObject.getString("statuscode");
                    // A TXN reply shows the detail layout and hides the create button; any other
                    // code reverses both, so only one of them is visible.
                    if (statuscode.equalsIgnoreCase("TXN")) {
                        layout.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.GONE);

                        JSONArray arr = jsonObject.getJSONArray("data");
                        // Only the first record in data is shown. An empty array throws
                        // JSONException, which is caught below and leaves the layout visible with
                        // the old text.
                        JSONObject jobj = arr.getJSONObject(0);

                        // Each value gets the ":  " prefix. getString throws on a missing key, and
                        // the fields set before it keep their new text.
                        tv_upi_id.setText(":  "+jobj.getString("UPIID"));
                        tv_name.setText(":  "+jobj.getString("Name"));
                        tv_pan.setText(":  "+jobj.getString("Pan"));
                        tv_category.setText(":  "+jobj.getString("Category"));
                        tv_address.setText(":  "+jobj.getString("Address"));
                        tv_date.setText(":  "+jobj.getString("adddate"));
                        tv_status.setText(":  "+jobj.getString("Status"));



                    }
                    else {
                        // "" + turns the server's status into a String. If "status" is missing,
                        // getString throws, and the catch skips the button and layout changes that
                        // follow.
                        Toast.makeText(this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        fab.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    @Override
    public void onErrorHandler(VolleyError errorMsg, String methodName) {
        hud.dismiss();
        // The VolleyError's toString, which carries its class name and message, is shown as is.
        Snackbar.make(findViewById(android.R.id.content), "" + errorMsg.toString(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing and does not repeat the
        // fetch.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Show the message text in white
            View sbView = snackbar.getView();
            // snackbar_text is the Material library's id for the Snackbar's message TextView.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
