/*
 * Looks up a money-transfer sender by mobile number at AppController.dmtUrl and routes the user on
 * the answer. A lookup starts from the "login" and "mobile" arguments when login is "1", or from
 * the submit button. Each request is a POST whose single "Request" parameter holds a JSON object
 * with a MethodName and the stored user credentials. onResponseHandler branches on the tag passed
 * to execute. A found sender is parsed into the shared AppController lists before HomeActivity
 * opens, code 201 opens DmtRegistrationActivity, and a sender needing activation gets an OTP
 * dialog whose verify and resend calls return to the same handler. A surcharge list for the stored
 * package is also fetched on each view creation and shown in six text views.
 */
package com.caldevel.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.dmt.DmtRegistrationActivity;
import com.caldevel.dmt.HomeActivity;
import com.caldevel.models.DMTLoginModel;
import com.caldevel.utilis.BaseFragment2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests through BaseFragment2.execute; each reply arrives in onResponseHandler with the
 * same tag, and each failure arrives in onErrorResponseHandler.
 */
public class DmtLoginFragment extends BaseFragment2 {

    private PrefManager prefManager;
    /**
     * The logged-in user's credentials, read from PrefManager in init; every request sends mobile
     * as UserID and Password as Password.
     */
    private String Password, mobile;
    /**
     * The sender mobile being looked up, taken from the arguments or from the typed text;
     * getCustmordetails sends this field, so it must be set before that call.
     */
    String number;
    private KProgressHUD hud;
    EditText input_username;
    Button submit, cancel;
    private JSONObject obj;
    /**
     * Both come from the fragment arguments; only a login of "1" (any case) starts an automatic
     * lookup of b_mobile.
     */
    String login;
    String b_mobile;
    /**
     * Holds the OTP input of the most recently built activation dialog; the done listener reads
     * its text when tapped.
     */
    TextInputEditText alert_otp;
    DMTLoginModel.DataBean.SenderBeneficiaryBean senderBeneficiaryBean;
    /**
     * The activation dialog, kept so the done listener can dismiss it; a later activation reply
     * replaces it with a new one.
     */
    private AlertDialog alertDialog;

    /**
     * Read from the stored user details and sent as PackageID in the surcharge request.
     */
    private String package_id;
    /**
     * Show the fields of the first surcharge row from the getsurchargelist reply.
     */
    TextView id, packageid, isFlat, startval, endval, surcharge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View itemView = inflater.inflate(R.layout.fragment_dmt_login, container, false);
        // init must run first, because it loads the credentials and creates hud, and the lookup
        // below and getsurchargeLidt both use them.
        init(itemView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            login = arguments.getString("login");
            b_mobile = arguments.getString("mobile");
            // An empty login skips the automatic lookup, and so does any value other than "1".
            if (login.equalsIgnoreCase("")){
            }else {
                if (login.equalsIgnoreCase("1")){
                    // Kept as the looked-up number, as the submit button keeps the typed one, for
                    // the re-lookup after the OTP check and for the screens that follow.
                    number = b_mobile;
                    AppController.DmtMobileNo = number;
                    try {

                        // This automatic lookup sends b_mobile directly, without going through
                        // validateMobile as the submit path does.
                        JSONObject obj = new JSONObject();
                        obj.put("MethodName", "getcustomerdetails");
                        obj.put("UserID", mobile);
                        obj.put("Password", Password);
                        obj.put("AppType", "App");
                        obj.put("MobileNo", b_mobile);


                        HashMap<String, String> params = new HashMap<>();
                        params.put("Request", obj.toString());
                        // Shown before the request and dismissed by whichever handler receives the
                        // outcome.
                        hud.show();
                        execute(Request.Method.POST, AppController.dmtUrl, params, "getcustomerdetails");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }


        // Runs on every view creation, whether or not a lookup was started above; both requests
        // share hud, and each reply dismisses it.
        getsurchargeLidt();
        return itemView;
    }

    /**
     * Requests the surcharge rows of the stored package; the reply is handled in the
     * getsurchargelist branch of onResponseHandler.
     */
    private void getsurchargeLidt() {

        try {
            JSONObject obj = new JSONObject();
            obj.put("MethodName", "getsurchargelist");
            obj.put("UserID", mobile);
            obj.put("Password", Password);
            obj.put("PackageID", package_id);

            HashMap<String, String> params = new HashMap<>();
            params.put("Request", obj.toString());
            hud.show();
            execute(Request.Method.POST, AppController.dmtUrl, params, "getsurchargelist");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void init(View view) {
        prefManager = new PrefManager(getContext());
        prefManager = new PrefManager(getContext());
        // The map is read by the keys "password", "mobile" and "packageId"; a missing key leaves
        // the field null, and JSONObject.put with a null value leaves that key out of every
        // request.
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");
        package_id = user.get("packageId");

        // One HUD per view, shown before the lookup and surcharge requests but not before the OTP
        // resend or verify requests, although every reply dismisses it.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);


        input_username = view.findViewById(R.id.input_username);
        submit = view.findViewById(R.id.submit);
        cancel = view.findViewById(R.id.cancel);
        id = view.findViewById(R.id.id);
        packageid = view.findViewById(R.id.packageid);
        startval = view.findViewById(R.id.startval);
        endval = view.findViewById(R.id.endval);
        surcharge = view.findViewById(R.id.surcharge);
        isFlat = view.findViewById(R.id.isFlat);

        // Finishes the whole hosting activity, not only this fragment.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed text replaces any number taken from the arguments, and it is published
                // to AppController.DmtMobileNo before getCustmordetails validates it.
                number = input_username.getText().toString().trim();
                AppController.DmtMobileNo = number;

                getCustmordetails();

            }
        });
    }

    /**
     * Builds the lookup for the number (typed, or passed in the arguments) and sends it only if
     * validateMobile passes. onResponseHandler calls this again after a successful OTP check to
     * reload the sender.
     */
    private void getCustmordetails() {

        try {

            JSONObject obj = new JSONObject();
            obj.put("MethodName", "getcustomerdetails");
            obj.put("UserID", mobile);
            obj.put("Password", Password);
            obj.put("AppType", "App");
            obj.put("MobileNo", number);


            HashMap<String, String> params = new HashMap<>();
            params.put("Request", obj.toString());

            // The JSON is built before the check, but nothing is sent when validation fails; the
            // toast then appears next to the field error set by validateMobile.
            if (validateMobile()) {
                hud.show();
                execute(Request.Method.POST, AppController.dmtUrl, params, "getcustomerdetails");
            } else {
                Toast.makeText(getContext(), "Enter mobile No.", Toast.LENGTH_SHORT).show();

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fails on null, on empty text, or on text that PhoneNumberUtils.isGlobalPhoneNumber rejects,
     * such as "12ab"; every failure sets the same error on input_username.
     */
    private boolean validateMobile() {
        if (TextUtils.isEmpty(number) || !PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            input_username.setError("Register Mobile can't be blank");
            return false;
        }
        return true;
    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        // Runs first for every reply, including the resend and verify replies whose requests never
        // showed the HUD.
        hud.dismiss();
        Log.d("Login response", response);
        if (methodName.equals("getcustomerdetails")) {

            try {
                // Both shared lists are emptied before parsing. An error reply or an activation
                // prompt therefore leaves them empty, and a success fills them with exactly one
                // sender and its beneficiaries.
                AppController.dmtLoginArrayList.clear();
                AppController.dmtBeneficiaryList.clear();
                JSONObject obj = new JSONObject(response);
                String responseCode = obj.getString("responseCode");
                // "0" means the sender was found, "201" leads to registration, and any other code
                // only shows responseMessage.
                if (responseCode.equalsIgnoreCase("0")) {
                    JSONObject data = obj.getJSONObject("data");


                    // Any failure in this block, including a missing senderActivationRequired key,
                    // is caught, and the code falls through to parse the sender as already active.
                    try {
                        String senderActivationRequired = data.getString("senderActivationRequired");

                        // Sender still has to be activated: ask for the OTP
                        if (senderActivationRequired.equalsIgnoreCase("true")) {
                            // Captured as effectively final locals, so both dialog listeners
                            // resend or verify for this same sender even after later replies
                            // arrive.
                            String beneid = data.getString("beneficiaryId");
                            String senderid = data.getString("senderId");
                            String sendermobile = data.getString("senderMobileNo");

                            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                            View view = getLayoutInflater().inflate(R.layout.otpalert, null);
                            dialog.setView(view);
                            alert_otp = view.findViewById(R.id.alert_otp);
                            TextView resend = view.findViewById(R.id.resend);
                            // Asks for a new OTP for the same sender. The dialog stays open, and
                            // the reply only raises a toast in the rsendotp branch.
                            resend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    try {

                                        JSONObject obj = new JSONObject();
                                        obj.put("MethodName", "rsendotp");
                                        obj.put("UserID", mobile);
                                        obj.put("Password", Password);
                                        obj.put("beneficiaryId", beneid);
                                        obj.put("senderId", senderid);
                                        obj.put("senderMobileNo", sendermobile);

                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("Request", obj.toString());
                                        execute(Request.Method.POST, AppController.dmtUrl, params, "rsendotp");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            MaterialButton done = view.findViewById(R.id.send);
                            done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String otp = alert_otp.getText().toString();
                                    // An empty OTP does nothing and keeps the dialog open; any
                                    // other text is sent exactly as typed, without trimming.
                                    if (otp.equalsIgnoreCase("")) {

                                    } else {
                                        // The dialog closes before the request is sent. A rejected
                                        // OTP only shows a toast, so the dialog comes back only
                                        // through a new lookup.
                                        alertDialog.dismiss();

                                        try {

                                            JSONObject obj = new JSONObject();
                                            obj.put("MethodName", "otpverify");
                                            obj.put("UserID", mobile);
                                            obj.put("Password", Password);
                                            obj.put("OTP", otp);
                                            obj.put("MobileNo", "");
                                            obj.put("beneficiaryId", beneid);
                                            obj.put("senderId", senderid);
                                            obj.put("senderMobileNo", sendermobile);

                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("Request", obj.toString());
                                            execute(Request.Method.POST, AppController.dmtUrl, params, "otpverify");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // Stored before it is shown, because the done listener dismisses it
                            // through this field.
                            alertDialog = dialog.create();
                            alertDialog.show();
                            // Skips the model parsing below, so the shared lists stay empty and
                            // HomeActivity does not open until a later lookup succeeds.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Gson gson = new Gson();
                    // The whole data object is mapped once into DataBean and becomes the only
                    // entry of dmtLoginArrayList.
                    DMTLoginModel.DataBean dataBean = gson.fromJson(data.toString(), DMTLoginModel.DataBean.class);
                    AppController.dmtLoginArrayList.add(dataBean);

                    // A missing senderBeneficiary array throws and is caught below, so
                    // HomeActivity does not start even though DataBean was already added.
                    JSONArray sender = data.getJSONArray("senderBeneficiary");
                    for (int i = 0; i < sender.length(); i++) {
                        JSONObject se = sender.getJSONObject(i);
                        DMTLoginModel.DataBean.SenderBeneficiaryBean senderBeneficiaryBean1 = gson.fromJson(se.toString(), DMTLoginModel.DataBean.SenderBeneficiaryBean.class);
                        AppController.dmtBeneficiaryList.add(senderBeneficiaryBean1);
                    }

                    // Reached only after both shared lists are filled for this sender.
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    startActivity(intent);

                } else {

                    // Shows the server message, then opens registration for a sender the lookup
                    // did not find.
                    if (obj.getString("responseCode").equalsIgnoreCase("201")) {
                        Toast.makeText(getContext(), "" + obj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getContext(), DmtRegistrationActivity.class);
                        startActivity(intent);

                    } else {
                        Toast.makeText(getContext(), "" + obj.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (methodName.equals("getsurchargelist")) {
            // This reply is judged by statuscode "TXN" rather than responseCode; any other status
            // leaves the views as they are, with no message.
            try {
                JSONObject obj = new JSONObject(response);
                String statuscode = obj.getString("statuscode");

                if (statuscode.equalsIgnoreCase("TXN")) {
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // Only the first row is shown; an empty data array throws and is caught,
                    // leaving the views unchanged.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    isFlat.setText(jsonObject.getString("isFlat"));
                    id.setText(jsonObject.getString("id"));
                    packageid.setText(jsonObject.getString("packageid"));
                    startval.setText(jsonObject.getString("startval"));
                    endval.setText(jsonObject.getString("endval"));
                    surcharge.setText(jsonObject.getString("surcharge"));

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (methodName.equals("otpverify")) {
            try {
                try {
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("0")) {
                        JSONObject data = obj.getJSONObject("data");

                        // A missing msg throws into the inner catch, so the follow-up lookup does
                        // not run.
                        String msg = data.getString("msg");
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        // After a verified OTP the lookup is run again for the number looked up,
                        // not from the ids used for verification.
                        getCustmordetails();

                    } else {

                        Toast.makeText(getContext(), "" + obj.getString("responseMessage"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (methodName.equals("rsendotp")) {
            // Has the same reply shape as otpverify, but only shows the message and changes no
            // state.
            try {
                try {
                    JSONObject obj = new JSONObject(response);
                    String responseCode = obj.getString("responseCode");
                    if (responseCode.equalsIgnoreCase("0")) {
                        JSONObject data = obj.getJSONObject("data");

                        String msg = data.getString("msg");
                        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getContext(), "" + obj.getString("responseMessage"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onErrorResponseHandler(VolleyError error) {
        // Any network failure from any of the four request kinds ends here, and the toast shows
        // the error's toString text.
        hud.dismiss();
        Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();


    }
}
