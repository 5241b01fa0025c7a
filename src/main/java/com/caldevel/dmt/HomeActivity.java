/*
 * Runs the money-transfer home screen: a tabbed pager of pages plus an add-beneficiary flow that
 * talks to AppController.dmtUrl. The floating button opens a form whose Add button posts
 * "addbeneficiary"; a success reply opens an OTP dialog that posts "otpverify" or "rsendotp", and
 * a verified OTP posts "getcustomerdetails", whose reply rebuilds the shared AppController lists
 * and calls the registered FragmentRefreshListener. Every request goes through the inherited
 * execute and returns to onResponseHandler or onErrorHandler under the same name string, so each
 * name passed to execute must match a branch there. The alertDialog field is shared: it first
 * holds the form, then the OTP dialog.
 */
package com.caldevel.dmt;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.adpters.DmtpagerAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.BankListModel;
import com.caldevel.models.DMTLoginModel;
import com.caldevel.models.VerifiyModel;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity2 {


    /**
     * Page views; the pager gets its DmtpagerAdapter and is linked to the tabs at the end of
     * onCreate.
     */
    ViewPager viewPager;
    TabLayout tabs;
    DmtpagerAdapter dmtpagerAdapter;
    FloatingActionButton fab;

    /**
     * Replaced each time the form is inflated, so they always point at the buttons of the most
     * recently opened form.
     */
    Button btn_add, verify;
    MaterialSpinner spinner;

    private Toolbar toolbar;
    private PrefManager prefManager;
    private KProgressHUD hud;

    /**
     * Login credentials read from PrefManager in init and sent as UserID and Password in every
     * request body built here.
     */
    private String Password, mobile;

    /**
     * Rebuilt on each form opening with a placeholder at index 0, so a spinner index maps straight
     * to an entry here and index 0 means no type was chosen.
     */
    private ArrayList<String> accounttype = new ArrayList<>();
    private ArrayList<BankListModel.DataBean> bankList = new ArrayList<>();
    private ArrayList<VerifiyModel.DataBean> verifyModelList = new ArrayList<>();

    String bankId, ifsc;

    /**
     * Fields of the latest form; the Add handler reads them when clicked rather than capturing
     * them at inflation.
     */
    TextView alert_accountNo, alert_ifsc, alert_mobile, alert_name;
    TextInputEditText alert_otp;

    /**
     * Shared between dialogs; listeners dismiss whatever instance it holds when they run, not the
     * one shown when they were created.
     */
    private AlertDialog alertDialog;
    private HashMap<String, String> params;
    ArrayAdapter<String> adapter;

    /**
     * Stays null until some page registers itself; the getcustomerdetails branch checks for null
     * before calling it.
     */
    private FragmentRefreshListener fragmentRefreshListener;

    public FragmentRefreshListener getFragmentRefreshListener() {
        return fragmentRefreshListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs after setContentView because it looks up the toolbar; it also creates hud and loads
        // the credentials that the click handlers below send.
        init();

        viewPager = findViewById(R.id.view_pager);
        tabs = findViewById(R.id.tabs);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                View layout = getLayoutInflater().inflate(R.layout.addbenealert, null);

                builder.setView(layout);


                // This local shadows the mobile field and uses the same view id as alert_mobile
                // below, so both names refer to one view.
                EditText mobile = (EditText) layout.findViewById(R.id.alert_mobile);
                TextInputEditText pin = (TextInputEditText) layout.findViewById(R.id.alert_pin);
                btn_add = (Button) layout.findViewById(R.id.btn_add);
                verify = (Button) layout.findViewById(R.id.verify);


                alert_accountNo = (TextView) layout.findViewById(R.id.alert_accountNo);
                alert_ifsc = (TextView) layout.findViewById(R.id.alert_ifsc);
                alert_mobile = (TextView) layout.findViewById(R.id.alert_mobile);
                alert_name = (TextView) layout.findViewById(R.id.alert_name);

                // Clearing first keeps reopening from piling up entries; without it a second
                // opening would list six items and the placeholder twice.
                accounttype.clear();
                accounttype.add("Select Account Type");
                accounttype.add("Saving");
                accounttype.add("Current");

                spinner = (MaterialSpinner) layout.findViewById(R.id.spinner);
                spinner.setItems(accounttype);
                // Starting on the placeholder makes an untouched spinner fail the position check
                // in the Add handler.
                spinner.setSelectedIndex(0);

                // Requires AppController.dmtLoginArrayList to hold at least one entry; the lookup
                // that opened this screen filled it, and a reload replaces it only on success.
                String mob = AppController.dmtLoginArrayList.get(0).getSenderMobileNo();
                String senderId = AppController.dmtLoginArrayList.get(0).getSenderId();

                // Verify only closes the form; it sends no request.
                verify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                btn_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The mobile read here is the beneficiary's number, separate from the
                        // login mobile used as UserID.
                        String accountno = alert_accountNo.getText().toString().trim();
                        String ifsc = alert_ifsc.getText().toString().trim();
                        String mobile = alert_mobile.getText().toString().trim();
                        String name = alert_name.getText().toString().trim();

                        int position = spinner.getSelectedIndex();

                        // Values are trimmed first, so a field holding only spaces counts as empty
                        // and gets the "All Field Required" toast.
                        if (!name.isEmpty() && !accountno.isEmpty() && !ifsc.isEmpty() && !mobile.isEmpty()) {


                            if (position != 0) {
                                // Example: picking "Current" gives index 2, which reads "Current"
                                // from accounttype because the placeholder occupies index 0.
                                String acctype = accounttype.get(position);

                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("MethodName", "addbeneficiary");
                                    // Qualified with HomeActivity.this because the local mobile
                                    // above shadows the field.
                                    jsonObject.put("UserID", HomeActivity.this.mobile);
                                    jsonObject.put("Password", Password);
                                    jsonObject.put("MobileNo", mobile);
                                    jsonObject.put("accountType", acctype);
                                    jsonObject.put("AccountNo", accountno);
                                    jsonObject.put("Name", name);
                                    jsonObject.put("IFSC", ifsc);
                                    jsonObject.put("senderMobileNo", mob);
                                    jsonObject.put("senderId", senderId);

                                    HashMap<String, String> params = new HashMap<>();
                                    // The whole JSON body travels as one form parameter named
                                    // "Request", the same shape every request here uses.
                                    params.put("Request", jsonObject.toString());

                                    // Both response handlers dismiss the HUD first, so it closes
                                    // on success, failure and network error alike.
                                    hud.show();
                                    execute(Request.Method.POST, AppController.dmtUrl, params, "addbeneficiary");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The form closes as soon as the request is queued; the reply, not
                                // this dialog, drives the OTP step.
                                alertDialog.dismiss();

                            } else
                                Toast.makeText(HomeActivity.this, "Please Select Account Type", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HomeActivity.this, "All Field Required", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Assigned to the field before it is shown, so the Verify and Add listeners, which
                // only run after a click, dismiss this form.
                alertDialog = builder.create();
                alertDialog.show();
            }
        });


        dmtpagerAdapter = new DmtpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(dmtpagerAdapter);
        tabs.setupWithViewPager(viewPager);

    }

    /**
     * Cleared again by a delayed task two seconds after the first press.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(HomeActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The handler posts to the main thread's looper. Example: a press at 0 s shows the toast,
        // a press at 1.5 s exits, while a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow finishes at once, without the double-press rule of the
                // back key.
                finish();
            }
        });
        // Safe to dereference because setSupportActionBar just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        prefManager = new PrefManager(HomeActivity.this);
        HashMap<String, String> data = prefManager.getUserDetails();
        Password = data.get("password");
        mobile = data.get("mobile");

        // One HUD is created here and reused; each request that shows it relies on the handlers to
        // dismiss it.
        hud = KProgressHUD.create(HomeActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);

        hud.setProgress(90);

    }


    /**
     * Dispatches on the request name given to execute. Each branch treats responseCode "0",
     * compared as a string, as success and otherwise toasts responseMessage; parse errors are only
     * logged, so the user sees nothing beyond the HUD closing.
     */
    @Override
    public void onResponseHandler(String response, String reqName) {

        hud.dismiss();

        Log.d("Login response", response);

        if (reqName.equals("addbeneficiary")) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("responseCode").equalsIgnoreCase("0")) {

                    JSONObject data = jsonObject.getJSONObject("data");
                    Toast.makeText(HomeActivity.this, "" + data.getString("msg"), Toast.LENGTH_SHORT).show();

                    // Held in effectively final locals so the resend and send listeners of this
                    // OTP dialog reuse the ids of the beneficiary just added.
                    String beneficiaryId = data.getString("beneficiaryId");
                    String senderId = data.getString("senderId");
                    String senderMobileNo = data.getString("senderMobileNo");

                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                    View layout = getLayoutInflater().inflate(R.layout.otpalert, null);
                    builder.setView(layout);

                    alert_otp = (TextInputEditText) layout.findViewById(R.id.alert_otp);
                    MaterialButton btn_send = (MaterialButton) layout.findViewById(R.id.send);

                    TextView resend = (TextView) layout.findViewById(R.id.resend);

                    // Resend shows no HUD and leaves the OTP dialog open, so a new code can be
                    // typed in once it arrives; its reply is handled in the rsendotp branch.
                    resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("MethodName", "rsendotp");
                                jsonObject.put("UserID", mobile);
                                jsonObject.put("Password", Password);
                                jsonObject.put("beneficiaryId", beneficiaryId);
                                jsonObject.put("senderId", senderId);
                                jsonObject.put("senderMobileNo", senderMobileNo);

                                HashMap<String, String> params = new HashMap<>();
                                params.put("Request", jsonObject.toString());

                                execute(Request.Method.POST, AppController.dmtUrl, params, "rsendotp");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    btn_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String otp = alert_otp.getText().toString();
                            // An empty OTP is ignored with no message and the dialog stays open;
                            // other text is sent as typed, untrimmed.
                            if (!otp.equalsIgnoreCase("")) {
                                // Refers to the OTP dialog, because the field is reassigned below
                                // before any click on this button can happen.
                                alertDialog.dismiss();

                                try {
                                    JSONObject js = new JSONObject();
                                    js.put("MethodName", "otpverify");
                                    js.put("UserID", mobile);
                                    js.put("Password", Password);
                                    js.put("OTP", otp);
                                    js.put("MobileNo", "");
                                    js.put("beneficiaryId", beneficiaryId);
                                    js.put("senderId", senderId);
                                    js.put("senderMobileNo", senderMobileNo);

                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("Request", js.toString());

                                    execute(Request.Method.POST, AppController.dmtUrl, params, "otpverify");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });


                    // Overwrites the reference to the already dismissed form, so later dismiss
                    // calls reach this OTP dialog.
                    alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(HomeActivity.this, "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (reqName.equals("otpverify")) {

            try {

                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("responseCode").equalsIgnoreCase("0")) {

                    JSONObject data = jsonObject.getJSONObject("data");

                    Toast.makeText(HomeActivity.this, "" + data.getString("msg"), Toast.LENGTH_SHORT).show();
                    // A verified OTP reloads the sender so the new beneficiary shows up in the
                    // shared list and, through the listener, on the pages.
                    getCustmordetails();
                } else
                    Toast.makeText(HomeActivity.this, "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (reqName.equals("rsendotp")) {

            try {
                // The inner catch takes JSON errors; the outer one takes any other exception from
                // the toasts.
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("responseCode").equalsIgnoreCase("0")) {

                        JSONObject data = jsonObject.getJSONObject("data");

                        Toast.makeText(HomeActivity.this, "" + data.getString("msg"), Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(HomeActivity.this, "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (reqName.equals("getcustomerdetails")) {

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("responseCode").equalsIgnoreCase("0")) {

                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    Gson gson = new Gson();
                    // Gson maps the data object onto the sender bean; beneficiaries are read one
                    // at a time from the array below.
                    DMTLoginModel.DataBean dataBean = gson.fromJson(dataObject.toString(), DMTLoginModel.DataBean.class);

                    // Both shared lists are replaced only once a sender has been read, so a failed
                    // or malformed reply keeps the sender and beneficiaries the screen shows.
                    AppController.dmtLoginArrayList.clear();
                    AppController.dmtBeneficiaryList.clear();
                    AppController.dmtLoginArrayList.add(dataBean);

                    JSONArray senderBeneficiary = dataObject.getJSONArray("senderBeneficiary");

                    for (int i = 0; i < senderBeneficiary.length(); i++) {

                        JSONObject jsonObject1 = senderBeneficiary.getJSONObject(i);

                        DMTLoginModel.DataBean.SenderBeneficiaryBean senderBeneficiaryBean =
                                gson.fromJson(jsonObject1.toString(), DMTLoginModel.DataBean.SenderBeneficiaryBean.class);

                        AppController.dmtBeneficiaryList.add(senderBeneficiaryBean);

                    }
                    // The refresh callback fires once the list is read, an empty one too.
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onRefresh();
                    }
                } else if (jsonObject.getString("responseCode").equalsIgnoreCase("201")) {
                    Toast.makeText(HomeActivity.this, "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HomeActivity.this, DmtRegistrationActivity.class));
                } else
                    Toast.makeText(HomeActivity.this, "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String reqName) {
        hud.dismiss();

        // Shows the request name, not the error text, anchored to the toolbar view.
        Snackbar.make(findViewById(R.id.toolbar), reqName, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Implemented by whoever registers through setFragmentRefreshListener; it is called only after
     * a getcustomerdetails success has rebuilt AppController.dmtBeneficiaryList.
     */
    public interface FragmentRefreshListener {
        void onRefresh();
    }

    /**
     * Reloads sender and beneficiary data for AppController.DmtMobileNo. A successful response
     * replaces both shared lists.
     */
    private void getCustmordetails() {

        // Looks up AppController.DmtMobileNo, not a number from the form; the reply is handled in
        // the getcustomerdetails branch, and the HUD shown here is dismissed by either handler.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MethodName", "getcustomerdetails");
            jsonObject.put("UserID", mobile);
            jsonObject.put("Password", Password);
            jsonObject.put("AppType", "App");
            jsonObject.put("MobileNo", AppController.DmtMobileNo);

            HashMap<String, String> params = new HashMap<>();
            params.put("Request", jsonObject.toString());

            hud.show();
            execute(Request.Method.POST, AppController.dmtUrl, params, "getcustomerdetails");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
