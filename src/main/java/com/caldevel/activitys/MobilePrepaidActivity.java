/*
 * Collects a mobile number, operator, circle and amount, confirms them in a dialog and posts a
 * recharge request to AppController.domain. Operator choices are fetched per plan type through
 * getOperator, while circle choices come from AppController.circlelist. Both spinners keep a
 * placeholder at index 0, so a selected index minus one finds the matching record in operatorList
 * or AppController.circlrList. Requests go through execute with a tag string, and
 * onResponseHandler switches on that same string to fill the operator spinner or report the
 * recharge outcome. The stored mobile and password from PrefManager are sent with both kinds of
 * request.
 */
package com.caldevel.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.CircleList;
import com.caldevel.models.OperatorList;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.CustomEditText;
import com.caldevel.utilis.DrawableClickListener;
import com.caldevel.utilis.PrefManager;
import com.caldevel.utilis.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePrepaidActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener  {
    /**
     * Operator names bound to the operator spinner; after a successful GetOperators reply index 0
     * holds the "Select Operator" placeholder, so this list runs one entry ahead of operatorList.
     */
    public ArrayList<String> operatorlist= new ArrayList<>();
    /**
     * Parsed operator records in reply order; record i belongs to spinner entry i + 1, so spinner
     * index 3 maps to operatorList.get(2).
     */
    public  ArrayList<OperatorList.DataBean> operatorList= new ArrayList<>();
    private static Boolean operatorFetch=true;
    private Toolbar toolbar;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    public static final int PICK_CONTACT = 2;
    private TextInputEditText editAmt,editPromo;
    /**
     * Kept as a field because the yes and no buttons inside the dialog's own view must dismiss it,
     * and it is assigned only after those listeners are created.
     */
    AlertDialog alertDialog;
    private AVLoadingIndicatorView pdialog;
    private MaterialSpinner operator,circule;
    private RadioGroup radioGroup;
    private RadioButton radioButton,radioButtonPost;
    private CustomEditText mobileNumber;
    private TextView countryCode,txt_R_offer,surchargeCommission;
    private LinearLayout layout,surchargeLayout;
    private String mobile,Password,type;
    /**
     * operatorId and circleId are resolved when the confirmation dialog opens and read when the
     * user presses yes.
     */
    private int circleId,cirId,operatorId,operId,circleCode;
    /**
     * Form parameters for the next execute call; each request replaces the map and puts its whole
     * JSON body under the single key Request.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter,rechargeParameter,promoParams;
    private String requestURL,mobileNo,amount;
    private String customerName,promo,UserID,imeiNo,ipAddress;
    private PrefManager prefManager;
    private JSONArray arr;
    private KProgressHUD hud;
    private JSONObject obj;
    private Button btn_recharge,btn_promoApply;
    private Uri contactData;
    Utility utility;


    /**
     * Picks the operator list from the plan extra: "post" checks the postpaid button and requests
     * service type 4, and any other value requests 1. Without a plan extra no operator request is
     * sent here, so the operator spinner stays empty until a plan button changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_prepaid_layout);
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("plan")){
                type=bundle.getString("plan");
                if(type.equals("post")){
                    radioButtonPost.setChecked(true);
                    getOperator(4);
                }else {
                    getOperator(1);
                }
            }
        }

    }

    /**
     * Binds the views, reads the stored mobile and password that both requests send, fills the
     * circle spinner and wires the contact picker, plan buttons and recharge button. It has to run
     * before getOperator, which reads mobile and Password.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        editAmt = (TextInputEditText) findViewById(R.id.input_amount);
        operator=(MaterialSpinner) findViewById(R.id.operator_name);
        circule=(MaterialSpinner) findViewById(R.id.circule_name);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
        radioButtonPost=(RadioButton)findViewById(R.id.radioPost);
        mobileNumber=(CustomEditText)findViewById(R.id.input_mobile_number);
        btn_recharge=(Button) findViewById(R.id.mobilerecharge);
        // Progress overlay shown before the recharge request; onResponseHandler and onErrorHandler
        // dismiss it on every reply.
        hud = KProgressHUD.create(MobilePrepaidActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager=new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile=user.get("mobile");
        Password = user.get("password");
        getCircle();
        // Tapping the right-hand drawable of the number field opens the system contact picker,
        // whose result returns to onActivityResult under PICK_CONTACT.
        mobileNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(pickContactIntent, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each plan switch clears the number and amount and resets both spinners to their
                // placeholders before loading the other operator list, so an old operator index is
                // never read against the new list.
                switch (checkedId) {
                    case R.id.radioPost:
                        mobileNumber.setText("");
                        editAmt.setText("");
                        operator.setSelectedIndex(0);
                        circule.setSelectedIndex(0);
                        getOperator(4);
                        break;

                    case R.id.radioPre:
                        mobileNumber.setText("");
                        editAmt.setText("");
                        operator.setSelectedIndex(0);
                        circule.setSelectedIndex(0);
                        getOperator(1);
                        break;

                    default:
                        break;
                }
            }
        });


        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values go into fields first because validateMobile and validateAmount read
                // mobileNo and amount, not the views. Checks run as number, operator, circle,
                // amount, and only the first failure is reported.
                mobileNo  =mobileNumber.getText().toString().trim();
                amount = editAmt.getText().toString().trim();
                int op=operator.getSelectedIndex();
                int circle=circule.getSelectedIndex();
                if (!validateMobile()) {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Enter Mobile Number", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else if(op==0){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else if(circle==0){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }else if(!validateAmount()){
                }else {
                    // Index 0 of each spinner is the placeholder, so picking spinner entry 2 reads
                    // list position 1.
                    operatorId = operatorList.get(op - 1).getID();
                    circleId = AppController.circlrList.get(circle - 1).getID();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MobilePrepaidActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.confrimrechargealert, null);
                    builder.setView(view);
                    MaterialButton btn_no = (MaterialButton) view.findViewById(R.id.btn_no);
                    MaterialButton btn_yes = (MaterialButton) view.findViewById(R.id.btn_yes);
                    TextView alert_mobile_no = (TextView) view.findViewById(R.id.alert_mobile_no);
                    TextView alert_amount = (TextView) view.findViewById(R.id.alert_amount);
                    alert_mobile_no.setText(mobileNo);
                    alert_amount.setText(amount);
                    btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                    btn_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The body reuses the number, amount and IDs captured when the dialog
                            // opened; keys not gathered by this screen are sent as empty strings.
                            alertDialog.dismiss();
                            try {
                                rechargeParameter=new JSONObject();
                                rechargeParameter.put("MethodName","rechargerequest");
                                rechargeParameter.put("UserID",mobile);
                                rechargeParameter.put("Password",Password);
                                rechargeParameter.put("Number",mobileNo);
                                rechargeParameter.put("Amount",amount);
                                rechargeParameter.put("Operator",operatorId);
                                rechargeParameter.put("Circle",circleId);
                                rechargeParameter.put("CANumber","");
                                rechargeParameter.put("Cycle","");
                                rechargeParameter.put("DueDate","");
                                rechargeParameter.put("Account","");
                                rechargeParameter.put("IPAddress","");
                                rechargeParameter.put("IMEINumber","");
                                rechargeParameter.put("CustomerName","");
                                rechargeParameter.put("CustomerMobile","");

                                params=new HashMap<String, String>();
                                params.put("Request", rechargeParameter.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Shown just before the request and dismissed by whichever handler
                            // receives the reply.
                            hud.show();
                            execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                        }
                    });

                    // Created only after both button listeners exist; they reach it through the
                    // alertDialog field when clicked.
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });


    }

    /**
     * Handles only a successful contact pick; a cancelled pick or the permission request code
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACT:
                break;
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    contactData = intent.getData();
                    // When READ_CONTACTS is not yet granted only the permission request is made,
                    // so the number field is not filled from this pick.
                    if (ContextCompat.checkSelfPermission(MobilePrepaidActivity.this,Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MobilePrepaidActivity.this,new String[]{Manifest.permission.READ_CONTACTS},PERMISSIONS_REQUEST_READ_CONTACT);
                    } else {
                        getContact(contactData);
                    }
                }
                break;
        }
    }

    /*Get phone number from contact except +91 */
    private void getContact(Uri contactData) {
        // Reads the picked contact, then queries the phone table by that contact's ID and takes
        // only the first number; if HAS_PHONE_NUMBER is not "1" or no phone row exists, the field
        // is left unchanged.
        Cursor c=getContentResolver().query(contactData,null,null,null,null);
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                if (phones.moveToFirst()) {
                    String cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Strips the country prefix, dashes and spaces, e.g. "+91 12345-67890" becomes
                    // "1234567890".
                    cNumber=cNumber.replace("+91","").replace("-","").replace(" ","");
                    mobileNumber.setText(cNumber.trim());
                }
                phones.close();
            }
        }
        c.close();
    }

    /**
     * Only rejects an empty amount; no numeric format or range is checked here.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(amount)) {
            return true;
        } else {
            editAmt.setError("Amount can't be blank");
        }
        return false;
    }

    /**
     * Accepts a non-empty value that PhoneNumberUtils considers a global phone number; otherwise
     * the error is shown on the number field.
     */
    private boolean validateMobile() {
        if (!TextUtils.isEmpty(mobileNo) && PhoneNumberUtils.isGlobalPhoneNumber(mobileNo)) {
            return true;
        } else {
            mobileNumber.setError("Not a Valid Mobile Number");
        }
        return false;
    }

    /**
     * Fills the circle spinner from the shared list held by AppController;
     * AppController.circlrList must follow the same order, one entry behind, for the index lookup
     * in the recharge click.
     */
    private void getCircle() {
        if (!AppController.circlelist.equals("")) {
            circule.setItems(AppController.circlelist);
        }
    }

    /**
     * Builds a GetOperators request for the given service type, 4 from the postpaid paths and 1
     * otherwise, and posts it with the tag GetOperators.
     */
    private void getOperator(int serviceTypeId) {
        try {
            operatorParameter=new JSONObject();
            operatorParameter.put("MethodName","GetOperators");
            operatorParameter.put("UserID",mobile);
            operatorParameter.put("Password",Password);
            operatorParameter.put("ServiceTypeID", serviceTypeId);
            params=new HashMap<String, String>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("Response String", response);
        hud.dismiss();
        switch (tag) {
            case "GetOperators":
                // Both lists and the spinner are emptied before parsing, so a failed or non-TXN
                // reply leaves no operators from the previous plan selectable.
                operatorList.clear();
                operatorlist.clear();
                operator.setItems(operatorlist);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("statuscode");
                    if (message.equalsIgnoreCase("TXN")) {
                        // The placeholder goes in before any parsed name so that spinner index i +
                        // 1 matches operatorList.get(i).
                        operatorlist.add("Select Operator");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            OperatorList.DataBean operatorBean = gson.fromJson(obj.toString(), OperatorList.DataBean.class);
                            operatorList.add(operatorBean);
                            operatorlist.add(operatorBean.getOperatorName());
                        }
                        operator.setItems(operatorlist);
                    } else {
                        Toast.makeText(MobilePrepaidActivity.this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MobilePrepaidActivity.this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                }
                break;
            // A reply counts as a completed recharge only when statuscode is "TXN" and data.Status
            // is "0"; pressing OK then closes this screen.
            case "rechargerequest":
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("statuscode");
                    if (status.equalsIgnoreCase("TXN")) {
                        JSONObject dataobj=object.getJSONObject("data");
                        String responseStatus=dataobj.getString("Status");
                        if (responseStatus.equalsIgnoreCase("0")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MobilePrepaidActivity.this).create();
                            alertDialog.setTitle("Alert Message");
                            alertDialog.setMessage(dataobj.getString("Message")+"\nTransactionID : "+dataobj.getString("TransactionID"));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        } });
                            alertDialog.show();
                        } else {
                            // statuscode was "TXN" but data.Status was anything other than "0", so
                            // the server's Message is shown and the form stays open.
                            Toast.makeText(MobilePrepaidActivity.this, "" + dataobj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A non-TXN statuscode shows the top-level status field instead of a data
                        // message.
                        Toast.makeText(MobilePrepaidActivity.this, "" + object.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a missing key such as data or TransactionID,
                    // ends here.
                    e.printStackTrace();
                    Toast.makeText(MobilePrepaidActivity.this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String tag) {
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "" + volleyError, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
