/*
 * Lists the sender's cached beneficiaries and lets the user either verify one by OTP or send money
 * to it. getRecyclerview copies AppController.dmtBeneficiaryList into a static list in reverse
 * order, and each row tap opens either an OTP dialog or an amount dialog. Every request is a JSON
 * object placed under the "Request" key and posted to AppController.dmtUrl through execute with a
 * tag, and onResponseHandler branches on that tag. Sending money runs from the amount dialog to
 * MpinActivity for a PIN, then to onActivityResult and the sendmoney request, with the beneficiary
 * and amount held in fields between these steps. A successful OTP verification reloads the
 * sender's details, refills the AppController caches and rebuilds the list.
 */
package com.caldevel.dmt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.activitys.MpinActivity;
import com.caldevel.adpters.BeneficiaryHistoryAdapter;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryDetailsFragment extends BaseFragment2 {
    /**
     * Built once in init and shown only before the getcustomerdetails and sendmoney requests; both
     * response handlers dismiss it whatever the tag.
     */
    private KProgressHUD hud;
    private RecyclerView recycler_view;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives each of them;
     * getRecyclerview empties and refills it on every rebuild, and the adapter is given this same
     * list object.
     */
    public static ArrayList<DMTLoginModel.DataBean.SenderBeneficiaryBean> beans = new ArrayList<>();
    DMTLoginModel.DataBean.SenderBeneficiaryBean senderBeneficiaryBean;
    private BeneficiaryHistoryAdapter beneficiaryHistoryAdapter;
    SwipeRefreshLayout swiperefresh;
    private JSONObject obj;
    /**
     * Login credentials read once in init and sent as UserID and Password in every request this
     * fragment makes.
     */
    private String Password, mobile;
    /**
     * This is the transfer type sent with sendmoney, the radio choice of the send dialog.
     */
    String type = "IMPS";
    private PrefManager prefManager;
    private RadioGroup radioGroup2;
    /**
     * Details of the beneficiary picked in the latest dialog, plus the entered amount;
     * onActivityResult reads them later, so they must still hold that dialog's values when the PIN
     * screen returns.
     */
    String amt,acc_no,bene_name,ifsc_no,beneid,senderid,sendermobile;
    TextInputEditText alert_otp;
    private TextInputEditText alert_amount;
    /**
     * The dialog currently open; each tap replaces it, and the send buttons dismiss whatever this
     * field holds at the moment they are clicked.
     */
    private AlertDialog alertDialog;
    /**
     * Request code for the PIN screen; onActivityResult acts only on results carrying this code.
     */
    private static int CODE = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_beneficiary_details, container, false);
        ((HomeActivity) getActivity()).setFragmentRefreshListener(new HomeActivity.FragmentRefreshListener() {

            @Override
            public void onRefresh() {

                getRecyclerview();
            }
        });

        init(view);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // Setup refresh listener which reloads the beneficiary list
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because getRecyclerview only copies cached data
                // and returns synchronously.
                swiperefresh.setRefreshing(false);
                getRecyclerview();
            }
        });
        return view;
    }

    private void init(View view) {
        prefManager = new PrefManager(getActivity());
        recycler_view = view.findViewById(R.id.recycler_view);


        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");

        // The progress HUD is only configured here; it stays hidden until a request shows it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        // The first render uses whatever AppController.dmtBeneficiaryList already holds.
        getRecyclerview();

    }


    /**
     * Rebuilds the list from AppController.dmtBeneficiaryList: beans is emptied, refilled with the
     * cached entries, reversed, and handed to a new adapter and layout manager. With a cache of
     * [A, B, C], beans becomes [C, B, A], so row 0 shows C and beans.get(0) returns C; positions
     * from the click listener index this reversed list, which is why taps look up beans rather
     * than the cache.
     */
    private void getRecyclerview() {

        if (beans != null) {
            beans.clear();
        }

        for (DMTLoginModel.DataBean.SenderBeneficiaryBean rl : AppController.dmtBeneficiaryList) {
            beans.add(rl);
        }

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        // Reversing beans and not the cache leaves AppController's order untouched, so every
        // rebuild reverses from the same starting order.
        Collections.reverse(beans);
        beneficiaryHistoryAdapter = new BeneficiaryHistoryAdapter(beans, getActivity(), new BeneficiaryHistoryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String code, String verify, int position) {
                // A code of "1" means the tap asks to verify; any other code opens the send-money
                // dialog.
                if (code.equalsIgnoreCase("1")) {
                    // The verification state arrives from the adapter as text; only "Verified", in
                    // any letter case, skips the OTP dialog.
                    if (verify.equalsIgnoreCase("Verified")) {
                        Toast.makeText(getContext(), "Already Verified", Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        View view = getLayoutInflater().inflate(R.layout.otpalert, null);
                        builder.setView(view);
                        alert_otp = view.findViewById(R.id.alert_otp);
                        MaterialButton send = view.findViewById(R.id.send);
                        TextView resend = view.findViewById(R.id.resend);
                        // The beneficiary and sender are captured in fields when the dialog opens.
                        // Both the resend and verify requests read these fields, so opening
                        // another dialog overwrites them. dmtLoginArrayList holds the sender the
                        // lookup loaded; a reload replaces it only on success.
                        beneid = beans.get(position).getBeneficiaryId();
                        // Index 0 is read, so the sender cache must hold at least one entry here
                        // or get throws.
                        senderid = AppController.dmtLoginArrayList.get(0).getSenderId();
                        sendermobile = AppController.dmtLoginArrayList.get(0).getSenderMobileNo();

                        resend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    JSONObject object = new JSONObject();
                                    // Asks the server to send the OTP again for the captured
                                    // beneficiary; the dialog stays open so the new code can be
                                    // typed, and the reply is only shown as a toast.
                                    object.put("MethodName", "rsendotp");
                                    object.put("UserID", mobile);
                                    object.put("Password", Password);
                                    object.put("beneficiaryId", beneid);
                                    object.put("senderId", senderid);
                                    object.put("senderMobileNo", sendermobile);

                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("Request", object.toString());
                                    execute(Request.Method.POST, AppController.dmtUrl, hashMap, "rsendotp");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String verifyotp = alert_otp.getText().toString();
                                // An empty OTP does nothing and keeps the dialog open; any other
                                // text is sent untrimmed, spaces included.
                                if (!verifyotp.equalsIgnoreCase("")) {
                                    // The dialog is closed before the request is sent, so trying
                                    // again means tapping the row again.
                                    alertDialog.dismiss();
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("MethodName", "otpverify");
                                        object.put("UserID", mobile);
                                        object.put("Password", Password);
                                        object.put("OTP", verifyotp);
                                        // MobileNo is sent empty; the sender is identified by
                                        // senderId and senderMobileNo instead.
                                        object.put("MobileNo", "");
                                        object.put("beneficiaryId", beneid);
                                        object.put("senderId", senderid);
                                        object.put("senderMobileNo", sendermobile);

                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("Request", object.toString());
                                        execute(Request.Method.POST, AppController.dmtUrl, hashMap, "otpverify");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
                        // The dialog is created after both listeners are attached and stored in
                        // the field they dismiss through, so the field is set before any click can
                        // reach it.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view = getLayoutInflater().inflate(R.layout.sendmoneyalert, null);
                    builder.setView(view);
                    alert_amount = view.findViewById(R.id.alert_amount);
                    TextInputEditText alert_comment = view.findViewById(R.id.alert_comment);
                    beneid = beans.get(position).getBeneficiaryId();
                    senderid = AppController.dmtLoginArrayList.get(0).getSenderId();
                    TextView name = view.findViewById(R.id.name);
                    TextView ifsc = view.findViewById(R.id.ifsc);
                    TextView account_no = view.findViewById(R.id.account_no);
                    radioGroup2 = view.findViewById(R.id.radioGroup2);
                    // Reset on each opening so a NEFT choice from an earlier dialog is not carried
                    // into this one; IMPS is sent unless the NEFT button is picked.
                    type = "IMPS";
                    radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // A checked id that matches neither button leaves type as it was.
                            switch (checkedId) {
                                case R.id.radioneft:
                                    type = "NEFT";
                                    break;
                                case R.id.radioimps:
                                    type = "IMPS";
                                    break;
                            }
                        }
                    });

                    // Stored in fields because the sendmoney request is built later, in
                    // onActivityResult, after the PIN screen returns.
                    bene_name = beans.get(position).getName();
                    acc_no = beans.get(position).getAccountNumber();
                    ifsc_no = beans.get(position).getIfsc();
                    name.setText(bene_name);
                    account_no.setText(acc_no);
                    ifsc.setText(ifsc_no);

                    MaterialButton send = (MaterialButton) view.findViewById(R.id.send);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Trimmed first, so an amount of only spaces counts as blank;
                            // validateAmount checks nothing but emptiness, so text such as "0"
                            // passes.
                            amt = alert_amount.getText().toString().trim();
                            if (validateAmount()) {
                                alertDialog.dismiss();
                                // No money is sent here; the PIN screen is opened for a result
                                // under CODE, and the request follows in onActivityResult.
                                Intent intent = new Intent(getActivity(), MpinActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivityForResult(intent, CODE);
                                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

                            }
                        }
                    });

                    alertDialog = builder.create();
                    alertDialog.show();
                }

            }
        });
        recycler_view.setAdapter(beneficiaryHistoryAdapter);

    }

    /**
     * Replaced with a new instance on each rebuild of the list.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Every failed request ends here, whatever its tag; the HUD is dismissed and the error's text
     * is shown as a toast.
     */
    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Responses are routed by the tag given to execute. sendmoney replies carry statuscode and
     * status, while otpverify, rsendotp and getcustomerdetails replies carry responseCode,
     * responseMessage and a data object. JSON errors in any branch are only printed, leaving the
     * screen as it was.
     */
    @Override
    public void onResponseHandler(String response, String tag) {
        hud.dismiss();
        Log.d("Login response", response);
        if (tag.equals("sendmoney")) {
            try {
                JSONObject obj = new JSONObject(response);

                // TXN and every other statuscode end in the same dialog, which shows the server's
                // status text.
                if (obj.getString("statuscode").equalsIgnoreCase("TXN")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Alert Message");
                    alertDialog.setMessage(obj.getString("status"));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setTitle("Alert Message");
                    alertDialog.setMessage(obj.getString("status"));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("otpverify")) {
            try {
                try {
                    JSONObject object = new JSONObject(response);
                    // On responseCode "0" the sender details are fetched again, so the rebuilt
                    // list shows the new verification state.
                    if (object.getString("responseCode").equalsIgnoreCase("0")) {
                        JSONObject data = object.getJSONObject("data");
                        Toast.makeText(getContext(), "" + data.getString("msg"), Toast.LENGTH_SHORT).show();
                        getCustmordetails();
                    } else {
                        Toast.makeText(getContext(), "" + object.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tag.equals("rsendotp")) {
            try {
                try {
                    // Same reply shape as otpverify, but success only shows the message; nothing
                    // is reloaded.
                    JSONObject object = new JSONObject(response);
                    if (object.getString("responseCode").equalsIgnoreCase("0")) {
                        JSONObject data = object.getJSONObject("data");
                        Toast.makeText(getContext(), "" + data.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "" + object.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tag.equals("getcustomerdetails")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("responseCode").equalsIgnoreCase("0")) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();

                    // The whole data object is mapped onto DataBean, and each senderBeneficiary
                    // entry is then mapped again on its own into the beneficiary cache.
                    DMTLoginModel.DataBean dataBean = gson.fromJson(object.toString(), DMTLoginModel.DataBean.class);
                    // The caches are replaced only once a sender has been read, so a malformed or
                    // failed response keeps the sender and rows shown.
                    AppController.dmtLoginArrayList.clear();
                    AppController.dmtBeneficiaryList.clear();
                    AppController.dmtLoginArrayList.add(dataBean);

                    JSONArray array = object.getJSONArray("senderBeneficiary");
                    for (int i = 0; i < array.length(); i++) {
                        DMTLoginModel.DataBean.SenderBeneficiaryBean beneficiaryBean = gson.fromJson(array.getJSONObject(i).toString(), DMTLoginModel.DataBean.SenderBeneficiaryBean.class);
                        AppController.dmtBeneficiaryList.add(beneficiaryBean);
                    }
                    // The list is rebuilt once all beneficiaries are read, an empty array too.
                    getRecyclerview();

                } else if (jsonObject.getString("responseCode").equalsIgnoreCase("201")) {
                    Toast.makeText(getActivity(), "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), DmtRegistrationActivity.class));
                } else {
                    Toast.makeText(getActivity(), "" + jsonObject.getString("responseMessage"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the sender and beneficiaries for AppController.DmtMobileNo; the reply lands in the
     * getcustomerdetails branch, which refills both caches and rebuilds the list.
     */
    private void getCustmordetails() {

        try {
            JSONObject object = new JSONObject();
            object.put("MethodName", "getcustomerdetails");
            object.put("UserID", mobile);
            object.put("Password", Password);
            object.put("AppType", "App");
            object.put("MobileNo", AppController.DmtMobileNo);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("Request", object.toString());
            hud.show();
            execute(Request.Method.POST, AppController.dmtUrl, hashMap, "getcustomerdetails");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only blankness is checked; amt must already be set from the amount field, and the error
     * appears on that field.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(amt)) {
            alert_amount.setError("Amount can't be blank");
            return false;
        }

        return true;
    }

    /**
     * Completes a send: with CODE and RESULT_OK, the PIN comes back under "tPin" and is sent as
     * TransactionPassword along with the beneficiary, amount and transfer type held in the fields.
     * Any other result code sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE) {

            if (resultCode == Activity.RESULT_OK) {
                String mpin = data.getStringExtra("tPin");
                try {
                    JSONObject object = new JSONObject();
                    object.put("MethodName", "sendmoney");
                    object.put("UserID", mobile);
                    object.put("Password", Password);
                    // CustomerMobile is the looked-up number held in AppController, not the user's
                    // own login mobile.
                    object.put("CustomerMobile", AppController.DmtMobileNo);
                    object.put("beneficiaryIFSC", ifsc_no);
                    object.put("beneficiaryAccount", acc_no);
                    object.put("BeneName", bene_name);
                    object.put("TransactionPassword", mpin);
                    object.put("amount", amt);
                    object.put("beneficiaryId", beneid);
                    object.put("senderId", senderid);
                    object.put("transferType", type);


                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request", object.toString());
                    hud.show();
                    execute(Request.Method.POST, AppController.dmtUrl, hashMap, "sendmoney");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
