/*
 * Signs a user in by posting the typed mobile number and password as a JSON request, then handling
 * the reply in onResponseHandler, which branches on the same request names passed to execute. For
 * a successful reply it checks IsAuthorized and IsSystemOn. An authorized user with the system on
 * is stored in the PrefManager session and sent to MainActivity. An authorized user with it off
 * must first type the LoginPin from the reply. An unauthorized user gets a PIN dialog that sends a
 * second request, verifyuserinotherphone, whose reply goes through the same checks. The fields
 * UserName, Pass, obj and pin carry state from the click to the reply and on into the dialogs.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caldevel.MainActivity;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * LoginPin from the latest successful reply; the PIN dialog's submit button compares the
     * user's input against this value.
     */
    String pin;
    String ip;
    private KProgressHUD hud;
    private HashMap<String, String> params;
    private String requestURL;
    private String UserName;
    private String Pass;

    private ImageView AppLogo;
    private AlertDialog alertDialog;
    private MaterialButton login_btn;
    private TextInputEditText editUserName;
    private TextInputEditText editUserPass;
    private PrefManager prefManager;
    private String Password;
    private String mobile;
    /**
     * First data row of the latest successful reply, kept so that a PIN dialog submitted later can
     * still pass it to getLogin.
     */
    private JSONObject obj;
    private String ipAddress;
    private String imei_number;
    Boolean check=false;
    CheckBox rememberCheckBox;
    private TextView forgot;
    private TextView signUp;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        //Hide keyboard when touching outside
        View loginLayout = findViewById(R.id.loginLayout);
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager innm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus() returns null when no view has focus; the resulting
                    // NullPointerException is caught below, so the touch is then simply ignored.
                    innm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true marks the touch as consumed by the layout.
                return true;
            }
        });
        // bindViews has to run before the remember-me branch below, because that branch writes
        // into editUserName and editUserPass, which stay null until they are bound.
        bindViews();
        prefManager = new PrefManager(getApplicationContext());
        //get User data from session
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");
        //always remember user
        if (prefManager.isChecked()){
            rememberCheckBox.setChecked(true);
            editUserName.setText(mobile);
            editUserPass.setText(Password);
        }else {
            editUserName.setText("");
            editUserPass.setText("");
        }

        setDeviceImei();
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                View v1 = getLayoutInflater().inflate(R.layout.forgot_password_alert,null);
                builder.setView(v1);
                final EditText editText = v1.findViewById(R.id.alert_mobile);
                Button btn_submit = v1.findViewById(R.id.btn_send);
                Button cancel = v1.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // alertDialog is assigned just after this listener is attached and before
                        // the dialog is shown, so by the time cancel can be clicked the field
                        // refers to this dialog.
                        alertDialog.dismiss();
                    }
                });
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                alertDialog  = builder.create();
                alertDialog.show();
            }
        });
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is reset on every click, before validation; a new one is written
                // only by getLogin after a successful reply.
                prefManager.clearSession();
                UserName = editUserName.getText().toString();
                Pass = editUserPass.getText().toString();
                try {
                    // The whole JSON object is sent as one string under the form key Request, e.g.
                    // {"MethodName":"getlogindetails","UserID":"9876543210","Password":"...","AppType":"App"}.
                    JSONObject postobj = new JSONObject();
                    postobj.put("MethodName", "getlogindetails");
                    postobj.put("UserID", UserName);
                    postobj.put("Password", Pass);
                    postobj.put("AppType", "App");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Request", postobj.toString());
                    // Because of short-circuit &&, validatePassword runs only when the mobile
                    // number passes, so at most one field shows an error at a time. The HUD is
                    // shown only when a request is actually sent; both handlers dismiss it.
                    if (validateMobile() && validatePassword()) {
                        hud.show();
                        execute(Request.Method.POST, AppController.domain, params, "getlogindetails");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every click, even when validation failed, so the remember choice is
                // saved whether or not a request went out.
                getchecked();
            }
        });
    }

    /**
     * Copies the checkbox state into preferences, where onCreate reads it to decide whether to
     * prefill the fields.
     */
    private void getchecked() {
        if (rememberCheckBox.isChecked()){
            prefManager.setchecked(true);
        }else {
            prefManager.setchecked(false);
        }
    }


    /**
     * Ignores the request code and the results and only reads the device ID again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        setDeviceImei();
    }

    /**
     * The ANDROID_ID value is stored in the session by getLogin as the device identifier.
     */
    private void setDeviceImei() {
        imei_number = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void bindViews() {
        // One HUD is built here and reused for both requests: it is shown just before each execute
        // and dismissed in both handlers.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        forgot = (TextView) findViewById(R.id.forgot_pass);
        signUp = (TextView) findViewById(R.id.signUp);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The IP is computed once, when the views are bound, and later written into the session by
        // getLogin.
        ipAddress = getMobileIPAddress();
        // login code
        editUserName = (TextInputEditText) findViewById(R.id.input_username);
        editUserPass = (TextInputEditText) findViewById(R.id.input_pass);
        login_btn = (MaterialButton) findViewById(R.id.login);
        rememberCheckBox = (CheckBox) findViewById(R.id.rememberCheckBox);
        AppLogo = (ImageView) findViewById(R.id.company_icon);
        // Glide.with(activity) ties the logo load to this activity's lifecycle.
        Glide.with(LoginActivity.this).load(AppController.imageURL).into(AppLogo);
    }

    private boolean validateMobile() {
        // Rejects empty input and anything PhoneNumberUtils.isGlobalPhoneNumber refuses, such as a
        // number containing a space like "98765 43210".
        if (TextUtils.isEmpty(UserName) || !PhoneNumberUtils.isGlobalPhoneNumber(UserName)) {
            editUserName.setError("Register Mobile can't be blank");
            return false;
        }
        return true;
    }

    private boolean validatePassword() {
        if (TextUtils.isEmpty(Pass)) {
            editUserPass.setError("Password can't be blank");
            return false;
        }
        return true;
    }


    public String getMobileIPAddress() {
        try {
            // Walks every address of every interface and overwrites ip on each non-loopback one,
            // so the result is the last such address found. If none is found the field keeps its
            // earlier value, null on first use; the same happens on a SocketException.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // The address's hashCode is passed to Formatter.formatIpAddress, which
                        // prints an int as a dotted quad starting from its low byte.
                        ip = Formatter.formatIpAddress(inetAddress.hashCode());
                        Log.i("ipAdresss","***** IP="+ ip);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Method to display the offline mode notification
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The isConnected argument is not used; the current state is read from
        // ConnectivityReceiver instead.
        if (!ConnectivityReceiver.isConnected()) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar),
                    "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            // Looks up the Material snackbar's own message view by its snackbar_text id to make
            // the text white.
            TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the connectivity listener on every resume, so change
        // callbacks reach it while it is in front. The check below shows the offline notice right
        // away when the device is already offline on resume.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onResponseHandler(String response, String requestName) {
        // Dismissed first, so the spinner goes away whichever branch follows, including a JSON
        // parse failure.
        hud.dismiss();
        Log.d("Login response", requestName);
        if(requestName.equals("getlogindetails")){
            try {
                JSONObject mainObject = new JSONObject(response);
                //for login
                if (mainObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                    obj = mainObject.getJSONArray("data").getJSONObject(0);
                    pin = obj.getString("LoginPin");
                    String isAuthorized = obj.getString("IsAuthorized");
                    // if IsAuthorized is 1 then login else verify
                    if (isAuthorized.equalsIgnoreCase("1")) {
                        // org.json's getBoolean accepts a JSON boolean or the strings
                        // "true"/"false"; anything else throws and lands in the catch below.
                        boolean isLogin = obj.getBoolean("IsSystemOn");
                        if (isLogin) {
                            getLogin(obj);
                        } else {
                            // if IsSystemOn is false then ask for pin
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            View v = getLayoutInflater().inflate(R.layout.login_pin_alert, null);
                            builder.setView(v);

                            final EditText editText = v.findViewById(R.id.alert_mobile);
                            final TextInputEditText alert_pin = v.findViewById(R.id.alert_pin);
                            Button btn_submit = v.findViewById(R.id.btn_send);
                            Button cancel = v.findViewById(R.id.cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            btn_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String submit_Pin = alert_pin.getText().toString().trim();
                                    // The trimmed input must equal the pin from this reply
                                    // exactly. A wrong pin only shows a toast and leaves the
                                    // dialog open for another try.
                                    if (pin.equals(submit_Pin)) {
                                        getLogin(obj);
                                    } else {
                                        Toast.makeText(LoginActivity.this, "Your Pin is incorrect", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        // if IsAuthorized not 1 then ask for secret pin
                        getAuthorise();
                    }
                } else if (mainObject.getString("status").equalsIgnoreCase("UnAuthorized Person")) {
                    getAuthorise();
                } else {
                    Toast.makeText(this, "" + mainObject.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (requestName.equals("verifyuserinotherphone")){
            try {
                JSONObject mainObject = new JSONObject(response);
                //for login
                if (mainObject.getString("statuscode").equalsIgnoreCase("TXN")) {
                    obj = mainObject.getJSONArray("data").getJSONObject(0);
                    pin = obj.getString("LoginPin");
                    boolean isLogin = obj.getBoolean("IsSystemOn");
                    if (isLogin) {
                        getLogin(obj);
                    } else {
                        // if IsSystemOn is false then ask for pin
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                        View v = getLayoutInflater().inflate(R.layout.login_pin_alert, null);
                        builder.setView(v);

                        final EditText editText = v.findViewById(R.id.alert_mobile);
                        final TextInputEditText alert_pin = v.findViewById(R.id.alert_pin);
                        Button btn_submit = v.findViewById(R.id.btn_send);
                        Button cancel = v.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        btn_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String submit_Pin = alert_pin.getText().toString().trim();
                                if (pin.equals(submit_Pin)) {
                                    getLogin(obj);
                                } else {
                                    Toast.makeText(LoginActivity.this, "Your Pin is incorrect", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else if (mainObject.getString("status").equalsIgnoreCase("UnAuthorized Person")) {
                    getAuthorise();
                } else {
                    Toast.makeText(this, "" + mainObject.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Each call builds a new dialog and reassigns alertDialog, so cancel dismisses the most recent
     * one. The PIN entered is sent with the UserName and Pass captured on the last login click,
     * and its reply arrives in the verifyuserinotherphone branch.
     */
    private void getAuthorise() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        View v = getLayoutInflater().inflate(R.layout.authorized_alert, null);
        builder.setView(v);

        EditText editText = v.findViewById(R.id.alert_mobile);
        final TextInputEditText alert_pin = v.findViewById(R.id.alert_pin);
        Button btn_submit = v.findViewById(R.id.btn_send);
        Button cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local pin shadows the field; the field is set only from server replies.
                String pin = alert_pin.getText().toString().trim();
                try {
                    JSONObject postobj = new JSONObject();
                    postobj.put("MethodName", "verifyuserinotherphone");
                    postobj.put("UserID", UserName);
                    postobj.put("Password", Pass);
                    postobj.put("LoginPin", pin);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Request", postobj.toString());
                    hud.show();
                    execute(Request.Method.POST, AppController.domain, params, "verifyuserinotherphone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Copies the reply's user fields into the session, adding the typed password, the IP from
     * bindViews and the device ID. IsSystemOn goes through Boolean.valueOf, so "TRUE" gives true
     * and any other text gives false. A missing key throws JSONException, which is only logged,
     * and MainActivity is opened anyway.
     */
    private void getLogin(JSONObject obj) {
        try {
            prefManager.createUserDetails(obj.getString("USERNAME"),
                    obj.getString("PackageId"),
                    obj.getString("LoginPin"),
                    true,
                    obj.getString("MOBILENUMBER"),
                    obj.getString("USERTYPE"),
                    obj.getString("WBalance"),
                    obj.getString("Email"),
                    Boolean.valueOf(obj.getString("IsSystemOn")),
                    obj.getString("USERID"),
                    Pass,
                    ipAddress,
                    imei_number
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // open main activity and clear all the previous activity in stack
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here removes the login screen, so pressing back in MainActivity does not
        // return to it.
        finish();
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestName) {
        // On any network error the HUD is hidden and the snackbar shows only the request name,
        // e.g. "getlogindetails", not the error details.
        hud.dismiss();
        Snackbar.make(findViewById(android.R.id.content), requestName, Snackbar.LENGTH_LONG).show();
    }

}
