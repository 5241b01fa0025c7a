/*
 * Lets a signed-in user request a new virtual account. The button reads four text fields and packs
 * them with the stored credentials into one JSON request, which is posted to AppController.domain
 * under the tag CreateVirtualAccount. A shared progress dialog is shown before the request and
 * dismissed in both the response and error handlers. When the reply has a TXN status, the activity
 * returns result code 2 with a MESSAGE extra and closes; otherwise it stays open and shows the
 * server's status text.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVirtualActivity extends BaseActivity2 {

    /**
     * mobile and Password are read once from PrefManager in init and included in every request
     * built here.
     */
    private String mobile, Password,catId;

    private String ref,udf1,udf2,udf3;
    TextInputEditText tv_ref,tv_udf1,tv_udf2,tv_udf3;
    ArrayList<String> catlist = new ArrayList<>();
    MaterialButton btn_add_acc;
    MaterialSpinner category_sp;

    private KProgressHUD hud;
    /**
     * JSONArray
     */
    private JSONArray arr;
    /**
     * JSONObject
     */
    private JSONObject obj, operatorParameter, promoParams, rechargeParameter;
    JSONObject jsonObject;
    private HashMap<String, String> params;
    private PrefManager prefManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_virtual);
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
        // Built once in init and reused: it is shown just before execute and dismissed by
        // whichever handler runs.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        tv_ref = findViewById(R.id.tv_ref);
        tv_udf1 = findViewById(R.id.tv_udf1);
        tv_udf2 = findViewById(R.id.tv_udf2);
        tv_udf3 = findViewById(R.id.tv_udf3);
        btn_add_acc = findViewById(R.id.btn_add_acc);
        category_sp = findViewById(R.id.category_sp);

        btn_add_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so whitespace-only input goes out as an empty string; no
                // field is checked before the request is sent.
                ref = tv_ref.getText().toString().trim();
                udf1 = tv_udf1.getText().toString().trim();
                udf2 = tv_udf2.getText().toString().trim();
                udf3 = tv_udf3.getText().toString().trim();

                try {
                    // The whole request is one JSON object serialised into a single Request form
                    // parameter; its MethodName is the same string as the tag passed to execute.
                    operatorParameter = new JSONObject();
                    operatorParameter.put("MethodName", "CreateVirtualAccount");
                    operatorParameter.put("UserID", mobile);
                    operatorParameter.put("Password", Password);
                    operatorParameter.put("reference_number", ref);
                    operatorParameter.put("udf1", udf1);
                    operatorParameter.put("udf2", udf2);
                    operatorParameter.put("udf3", udf3);
                    params = new HashMap<>();
                    params.put("Request", operatorParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                // The last argument is the tag that onResponseHandler switches on to pick the
                // branch for this reply.
                execute(Request.Method.POST, AppController.domain, params, "CreateVirtualAccount");
            }
        });
    }



    @Override
    public void onResponseHandler(String response, String reqType) {
        Log.d("Response String",response);
        hud.dismiss();
        // Only the CreateVirtualAccount tag has a branch; any other tag does nothing beyond the
        // dialog dismissal above.
        switch (reqType) {
            case "CreateVirtualAccount":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is a statuscode of TXN in any letter case; if statuscode or status
                    // is missing, getString throws, the exception is only printed, and the screen
                    // stays open.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE", "add ");
                        // Hands result code 2 and the MESSAGE extra back to the activity that
                        // started this one for a result, then closes.
                        setResult(2, returnIntent);
                        finish();
                    } else {
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String reqType) {
        hud.dismiss();
        // A failure shows the Volley error text in a long snackbar; the form keeps its input, so
        // pressing the button again resends it.
        Snackbar.make(findViewById(android.R.id.content), "" + error.toString(), Snackbar.LENGTH_LONG).show();

    }

}
