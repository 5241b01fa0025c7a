/*
 * Two paths lead to the server. On open, init reads the stored credentials, builds the progress
 * dialog and prefills the mobile. On submit, the trimmed fields are validated and register packs
 * one JSON request into a form field. BaseActivity2.execute posts it and routes the reply to
 * onResponseHandler by tag. The dialog is shown just before sending and dismissed in both
 * handlers. AppController.DmtMobileNo is the shared state: it is read when the form opens and
 * overwritten on success.
 */
package com.caldevel.dmt;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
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
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new DMT sender. The DMT screens open it with no extras when the sender lookup
 * answers responseCode "201"; the mobile comes prefilled from AppController.DmtMobileNo. One
 * request, "customerregistration", goes to AppController.dmtUrl with the sender's name and
 * mobile. On responseCode "0" the message is shown and the screen closes, so the next lookup
 * finds the sender; any other code shows the message and keeps the form.
 */
public class DmtRegistrationActivity extends BaseActivity2 {

    /**
     * This one constant is both the JSON MethodName and the request tag, so the reply handler can
     * recognise its own answer.
     */
    private static final String METHOD = "customerregistration";

    TextInputEditText input_name, input_mobile;
    MaterialButton submit, btn_cancel;
    private PrefManager prefManager;
    private KProgressHUD hud;
    /**
     * mobile and Password are the logged-in user's credentials, sent as UserID and Password. name
     * and senderMobile are copied from the form on each submit.
     */
    private String mobile, Password, name, senderMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_registration);
        init();
    }

    private void init() {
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

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        // The dialog is built once and reused for every submit.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        input_name = findViewById(R.id.input_name);
        input_mobile = findViewById(R.id.input_mobile);
        // The prefilled value stays editable, and the edited text is what gets sent and, on
        // success, stored.
        if (AppController.DmtMobileNo != null) {
            input_mobile.setText(AppController.DmtMobileNo);
        }

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty in validateName.
                name = input_name.getText().toString().trim();
                senderMobile = input_mobile.getText().toString().trim();
                // Because && short-circuits, a blank name stops here and the mobile is not
                // checked, so only the name error appears.
                if (validateName() && validateMobile()) {
                    register();
                }
            }
        });
    }

    private void register() {
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("MethodName", METHOD);
            // JSONObject.put with a null value removes the key, so a missing stored credential
            // leaves that field out of the request.
            obj.put("UserID", mobile);
            obj.put("Password", Password);
            obj.put("Name", name);
            obj.put("MobileNo", senderMobile);
            params.put("Request", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning before hud.show keeps the dialog from staying up when no request is sent.
            return;
        }
        hud.show();
        execute(Request.Method.POST, AppController.dmtUrl, params, METHOD);
    }

    private boolean validateName() {
        if (TextUtils.isEmpty(name)) {
            input_name.setError("Name can't be blank");
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        // This is a format check only, and no length is enforced here.
        if (TextUtils.isEmpty(senderMobile) || !PhoneNumberUtils.isGlobalPhoneNumber(senderMobile)) {
            input_mobile.setError("Enter a valid mobile number");
            return false;
        }
        return true;
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // Dismissing comes before the tag check, so the dialog never outlives any reply.
        hud.dismiss();
        Log.d("Registration response", response);
        if (!METHOD.equals(tag)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(response);
            // optString yields "" when the key is absent. getString below throws instead, so a
            // reply without responseCode shows its message and then "Invalid response". For
            // example, responseCode "1" with message "Exists" shows "Exists" and keeps the form.
            String message = obj.optString("responseMessage");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            if (obj.getString("responseCode").equalsIgnoreCase("0")) {
                // The lookup screens read the sender mobile from here.
                AppController.DmtMobileNo = senderMobile;
                finish();
            }
        } catch (JSONException e) {
            // A body that is not JSON also lands here.
            e.printStackTrace();
            Toast.makeText(this, "Invalid response", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        // The form stays filled, so the user can submit again.
        Toast.makeText(this, "" + error.toString(), Toast.LENGTH_SHORT).show();
    }
}
