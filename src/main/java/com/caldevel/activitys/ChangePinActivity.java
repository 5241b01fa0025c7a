/*
 * Lets a signed-in user change their PIN. init reads the mobile number, password and stored
 * LoginPin from PrefManager and wires the buttons. On submit the old PIN must equal the stored one
 * and the confirmation must equal the new PIN, after which getChangePin posts a JSON body wrapped
 * in the "Request" form value with the tag "changedpin". onResponseHandler handles that tag:
 * success clears the session and reopens the login screen, while other statuses are toasted or
 * routed to Utility's login call.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.caldevel.utilis.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePinActivity extends BaseActivity2 {
    private JSONObject operatorParameter;
    private HashMap<String, String> params;
    private PrefManager prefManager;
    private KProgressHUD hud;
     TextInputEditText input_pin;
     TextInputEditText input_c_pin;
     TextInputEditText input_new_pin;
     MaterialButton submit,btn_cancel;
     ImageView logo;
    private String mobile;
    private String Password;
     String pin,c_pin,new_pin;
    /**
     * t_pin is the PIN saved at login and the only value the old-PIN field is checked against.
     */
    private String t_pin,UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        init();
    }

    private void init() {

        Toolbar toolbar = findViewById(R.id.toolbar);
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
        prefManager=new PrefManager(getApplicationContext());
        HashMap<String, String> data = prefManager.getUserDetails();
        mobile = data.get("mobile");
        Password=data.get("password");
        t_pin =data.get("LoginPin");
        logo=findViewById(R.id.company_icon);
        Glide.with(this).load(AppController.imageURL).into(logo);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        input_pin=findViewById(R.id.input_pin);
        input_c_pin=findViewById(R.id.input_c_pin);
        input_new_pin=findViewById(R.id.input_new_pin);
        submit=findViewById(R.id.submit);
        btn_cancel=findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pin=input_pin.getText().toString().trim();
                c_pin=input_c_pin.getText().toString().trim();
                new_pin=input_new_pin.getText().toString().trim();


                // The new PIN gets no format or length check; only the old-PIN match and the
                // confirmation match gate the request, and they short-circuit so only the first
                // failure is marked.
                if (validatePass() && validateCPass()){

                    getChangePin(pin,new_pin);


                }


            }
        });
    }

    /**
     * Builds the request from the stored mobile and password plus the old and new PIN, shows the
     * HUD, then hands off to execute; the reply arrives later in onResponseHandler under
     * "changedpin".
     */
    private void getChangePin(String old,String newpin) {



        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "changedpin");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            operatorParameter.put("OldPin", old);
            operatorParameter.put("NewPin", newpin);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "changedpin");
    }

    private boolean validatePass() {
        // Exact match with the stored PIN after trimming; an empty entry fails before any
        // comparison.
        if (TextUtils.isEmpty(pin) || !pin.equals(t_pin)) {
            input_pin.setError("incorrect old password");
            return false;
        }
        return true;
    }

    private boolean validateCPass() {
        // Because an empty confirmation fails and it must equal the new PIN, a blank new PIN can
        // never pass this check.
        if (TextUtils.isEmpty(c_pin) || !c_pin.equals(new_pin)) {
            input_c_pin.setError("incorrect Confirm password");
            return false;
        }
        return true;
    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        Log.d("Response String", response);
        // Dismissed before parsing so the HUD closes on every reply, whether or not it parses.
        hud.dismiss();
        switch (methodName) {

            case "changedpin":



                try {
                    JSONObject obj = new JSONObject(response);
                    // Success is a case-insensitive "TXN" statuscode; the session is then cleared
                    // so the next login uses the new PIN, and the flags reuse an existing
                    // LoginActivity and finish the screens above it.
                    if(obj.getString("statuscode").equalsIgnoreCase("TXN")){
                        Toast.makeText(this,""+obj.getString("status"),Toast.LENGTH_SHORT).show();
                        prefManager.clearSession();
                        Intent intent=new Intent(ChangePinActivity.this,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        if (obj.getString("status").equalsIgnoreCase("UnAuthorized Person")) {
                            Utility.getInstance().CallLoginIntent(ChangePinActivity.this);
                        }else{
                            Toast.makeText(this, "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks statuscode or status, only logs the stack
                    // trace; the user sees nothing beyond the closed HUD.
                    e.printStackTrace();
                }


                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String callingMethod) {
        hud.dismiss();
        // The message shown is the calling tag, "changedpin"; the VolleyError itself is not
        // displayed.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), callingMethod, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
