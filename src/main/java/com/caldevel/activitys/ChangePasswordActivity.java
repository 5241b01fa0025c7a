/*
 * Lets a signed-in user change their password. On create it reads the stored mobile number and
 * password from PrefManager and wires the buttons. Pressing submit copies the three inputs into
 * fields, runs the local checks, then sends a JSON body as the single "Request" form value through
 * execute with the tag "ChangedPassword". The reply comes back through onResponseHandler under
 * that same tag: success clears the saved session and returns to the login screen, an
 * "UnAuthorized Person" status goes through Utility's login call, and any other status is toasted.
 * Transport errors and loss of connectivity are shown as snackbars.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.caldevel.utilis.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    private JSONObject operatorParameter;
    private HashMap<String, String> params;
    private KProgressHUD hud;
    ImageView logo;
    private AVLoadingIndicatorView pdialog;
    private String mobile;
    /**
     * Password saved at login; it is both the value the old-password field must match and the
     * credential sent with the request.
     */
    private String Password;
    TextInputEditText input_password;
    TextInputEditText input_c_password;
    TextInputEditText input_new_password;
    MaterialButton submit;
    MaterialButton btn_cancel;
    private PrefManager prefManager;
    TextView toolbar_balance;
    /**
     * Trimmed copies of the three inputs, refreshed on each submit click before the validators
     * read them.
     */
    private String password_text,c_password,new_pass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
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
        pdialog = findViewById(R.id.pbMainProgresss);

        // One spinner HUD is built here and reused: it is shown just before the request and
        // dismissed in both the response and error handlers.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        logo=findViewById(R.id.company_icon);
        Glide.with(this).load(AppController.imageURL).into(logo);
        input_password=findViewById(R.id.input_password);
        input_c_password=findViewById(R.id.input_c_password);
        input_new_password=findViewById(R.id.input_new_password);
        submit=findViewById(R.id.submit);
        btn_cancel=findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prefManager=new PrefManager(getApplicationContext());
        HashMap<String, String> data = prefManager.getUserDetails();
        mobile = data.get("mobile");
        Password=data.get("password");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password_text=input_password.getText().toString().trim();
                c_password=input_c_password.getText().toString().trim();
                new_pass=input_new_password.getText().toString().trim();

                // The checks short-circuit left to right, so only the first failing field gets an
                // error mark; e.g. a wrong old password stops before the new password's format or
                // confirmation is looked at.
                if (validatePass() && validatenewPass() && validateCPass()){


                    try {
                        operatorParameter = new JSONObject();
                        operatorParameter.put("MethodName", "ChangedPassword");
                        operatorParameter.put("UserID", mobile);
                        // Both the saved password and the typed old one are sent; by this point
                        // the local check has made them equal.
                        operatorParameter.put("Password", Password);
                        operatorParameter.put("OldPassword", password_text);
                        operatorParameter.put("NewPassword", new_pass);
                        params = new HashMap<>();
                        params.put("Request", operatorParameter.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hud.show();
                    execute(Request.Method.POST, AppController.domain, params, "ChangedPassword");

                }


            }
        });



    }
    private boolean validatePass() {
        // Exact comparison with the stored password, so letter case and inner spaces matter;
        // leading and trailing spaces were already removed by trim on submit.
        if (TextUtils.isEmpty(password_text) || !password_text.equals(Password)) {
            input_password.setError("incorrect old password");
            return false;
        }
        return true;
    }

    /**
     * Runs last, so it is reached only when the new password already has a valid format; an empty
     * confirmation fails.
     */
    private boolean validateCPass() {
        if (TextUtils.isEmpty(c_password) || !c_password.equals(new_pass)) {
            input_c_password.setError("incorrect Confirm password");
            return false;
        }
        return true;
    }
    private boolean validatenewPass() {
        String pwd = new_pass;
        // The lookaheads require at least one digit, one capital letter and one symbol from
        // @#$%^&+=!, no whitespace anywhere, and at least 4 characters overall; e.g. "Ab1!" passes
        // while "ab1!" fails for lacking a capital.
        String check = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(pwd);
        if (!m.matches()) {
            input_new_password.setError("Password needs a digit, a capital letter and a symbol");
        }
        // matches is run again rather than cached; for the same input it gives the same answer as
        // the check above.
        return m.matches();
    }

    /**
     * Dispatches on the tag given to execute; the HUD is dismissed first so it closes even when
     * the reply fails to parse.
     */
    @Override
    public void onResponseHandler(String response, String methodName) {
        Log.d("Response String", response);
        hud.dismiss();
        switch (methodName) {

            case "ChangedPassword":



                try {
                    JSONObject obj = new JSONObject(response);
                    // A statuscode of "TXN" in any letter case counts as success; a missing key
                    // makes getString throw into the catch, which only logs.
                    if (obj.getString("statuscode").equalsIgnoreCase("TXN")) {
                        Toast.makeText(this, "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                        // The session is cleared so the user must log in again with the new
                        // password; CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in
                        // the task and finishes the screens above it.
                        prefManager.clearSession();
                        Intent intent=new Intent(ChangePasswordActivity.this,LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // A status of "UnAuthorized Person", in any case, is routed to Utility's
                        // login call instead of a toast.
                        if (obj.getString("status").equalsIgnoreCase("UnAuthorized Person")) {
                            Utility.getInstance().CallLoginIntent(ChangePasswordActivity.this);
                        }else{
                            Toast.makeText(this, "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String callingMethod) {
        hud.dismiss();
        // pdialog is only ever hidden; nothing in this class makes it visible.
        pdialog.setVisibility(View.GONE);
        // The snackbar text is the calling tag, so on this screen it reads "ChangedPassword"; the
        // VolleyError itself is not shown.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), callingMethod, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Only the disconnected case shows anything, a white-text snackbar anchored on the toolbar;
     * regaining the connection is silent.
     */
    private void showSnack(boolean isConnected) {
        String message;
        if (!isConnected) {
            message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
