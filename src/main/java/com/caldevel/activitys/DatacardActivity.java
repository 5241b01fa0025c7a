/*
 * Data card recharge screen: on creation it binds the views, wires the cancel button, posts a
 * GetOperators request to AppController.domain and fills the circle spinner from
 * AppController.circlelist. Requests go through the inherited execute method with a string tag,
 * and replies come back to onResponseHandler or onErrorHandler, which branch on that tag. The
 * operator reply fills a list of parsed beans and a list of names headed by a "Select Operator"
 * placeholder, so spinner index i maps to bean i - 1. Tapping recharge checks number, operator,
 * circle and amount, then shows a confirmation dialog whose yes button alone posts the
 * rechargerequest. The mobile and password loaded from PrefManager go into both requests as UserID
 * and Password.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.CircleList;
import com.caldevel.models.OperatorList;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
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

public class DatacardActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Toolbar toolbar;
    private MaterialSpinner operator,circule;
    private TextInputEditText editDataCardNo,editRechargeAmt,editPromo;
    private Button btn_recharge, btn_promoApply;
    /**
     * mobile and Password are set in bindViews from the stored user details and are read by
     * getOperator and the recharge request, so bindViews has to run first.
     */
    private String circleName,operatorName,mobile, Password ,operatorCode;
    private String dataCardNo, rechargeAmount,promo;
    /**
     * operatorId and circleId hold the IDs of the selected beans, not spinner indexes; they are
     * set just before the confirmation dialog opens.
     */
    private int circleId,circleCode,operatorId,operId,cirId;
    private boolean operatorFlag,circleFlag;
    private AVLoadingIndicatorView pdialog;
    /**
     * params is replaced for each request and carries the whole JSON payload as a string under the
     * single key "Request".
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter, rechargeParameter,promoParams,datacardParams, obj;
    private String uniqueID,UserID,tokanId, rechargeNumber, rechargeAmt, customerName,imeiNo,ipAddress;
    private static  Boolean operatorFetch = true;
    private String requestURL;
    /**
     * The confirmation dialog's yes and no buttons dismiss it through this field, so it is
     * assigned before the dialog is shown.
     */
    AlertDialog alertDialog;
    private JSONArray arr;
    private PrefManager prefManager;
    private TextView surchargeCommission;
    private LinearLayout layout, surchargeLayout;
    /**
     * hud blocks the screen during a recharge, while pdialog is the inline indicator used for the
     * operator load; every reply or error hides both.
     */
    private KProgressHUD hud;


    /**
     * Spinner labels: index 0 is the "Select Operator" placeholder and index i names
     * operatorList.get(i - 1).
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Parsed operator beans with no placeholder entry, hence the minus-one offset when a spinner
     * index is mapped to a bean.
     */
    public ArrayList<OperatorList.DataBean> operatorList = new ArrayList<>();
    public ArrayList<String> operatorCodelist = new ArrayList<>();

    TextView toolbar_balance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);

        bindViews();
        btnCancel();
        getOperator();
        getCircle();
    }
    /**
     * Circle names are not requested here; the spinner takes AppController.circlelist as it
     * stands.
     */
    private void getCircle(){
        if(!AppController.circlelist.equals("")){
            circule.setItems(AppController.circlelist);
        }
    }
    /**
     * The JSON object is serialised into the "Request" form field, and the reply reaches
     * onResponseHandler under the tag "GetOperators".
     */
    private void getOperator() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", "2");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator stays visible until onResponseHandler or onErrorHandler hides it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, AppController.domain, params, "GetOperators");
    }
    /**
     * Reads the rechargeAmount field, so the click handler must refresh it first; only emptiness
     * is checked and the text is sent as typed.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(rechargeAmount)) {
            return true;
        } else {
            editRechargeAmt.setError("Amount can't be blank");
            return false;
        }
    }
    /**
     * Closes the screen without sending anything.
     */
    private void btnCancel() {
        Button btn_cancel= findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Besides finding views, loads the stored credentials and installs the recharge click handler,
     * which holds the whole validate, confirm and send path.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getSupportActionBar returns the toolbar set just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();

        pdialog  = findViewById(R.id.pbMainProgresss);
        hud = KProgressHUD.create(DatacardActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait....")
                .setMaxProgress(100);
        hud.setProgress(90);

        surchargeCommission =  findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);
        layout = findViewById(R.id.tariffplan);
        operator =  findViewById(R.id.operator_name);
        circule = findViewById(R.id.circule_name);
        editDataCardNo =  findViewById(R.id.input_datacard_number);
        editRechargeAmt =  findViewById(R.id.input_amount);
        editPromo = findViewById(R.id.promo_code);
        btn_promoApply = findViewById(R.id.promo_check);

        btn_recharge =  findViewById(R.id.datacardrecharge);

        prefManager = new PrefManager(getApplicationContext());
        // These two values become UserID and Password in every request this screen sends.
        mobile =  user.get("mobile");
        Password = user.get("password");

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are refreshed on each tap, and the yes button later reads these
                // fields rather than the dialog's text views.
                dataCardNo = editDataCardNo.getText().toString().trim();
                rechargeAmount = editRechargeAmt.getText().toString().trim();
                int opId = operator.getSelectedIndex();
                int cId =  circule.getSelectedIndex();
                // Checks run in order: number, operator, circle, amount; the first failure shows
                // its message and nothing is sent. Index 0 on either spinner is the placeholder,
                // so 0 means nothing chosen.
                if (dataCardNo.length() > 0) {
                    if (opId!= 0) {
                        if(cId!=0){
                            if (validateAmount()) {
                                // Example: choosing spinner index 2 reads operatorList.get(1), the
                                // second bean, because index 0 of the labels is "Select Operator".
                                operatorId = operatorList.get(opId - 1).getID();
                                // Same offset for circles: index cId maps to
                                // AppController.circlrList.get(cId - 1), so circlelist must carry
                                // a placeholder at 0 in step with circlrList.
                                circleId =  AppController.circlrList.get(cId - 1).getID();
                                AlertDialog.Builder builderSingle = new AlertDialog.Builder(DatacardActivity.this);
                                LayoutInflater inflater = getLayoutInflater();
                                // The dialog only echoes the number and amount; nothing is sent
                                // until yes is tapped.
                                View dialogLayout = inflater.inflate(R.layout.confrimrechargealert, null);
                                builderSingle.setView(dialogLayout);
                                MaterialButton btn_no = dialogLayout.findViewById(R.id.btn_no);
                                MaterialButton btn_yes = dialogLayout.findViewById(R.id.btn_yes);
                                TextView rechargeMobile = dialogLayout.findViewById(R.id.alert_mobile_no);
                                TextView amount = dialogLayout.findViewById(R.id.alert_amount);
                                TextView lbltitile = dialogLayout.findViewById(R.id.tv_titile);
                                lbltitile.setText("Data Card No. : ");
                                rechargeMobile.setText(dataCardNo);
                                amount.setText(rechargeAmount);
                                btn_no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });

                                btn_yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The confirmation closes first, then the request is
                                        // posted and its reply arrives in onResponseHandler under
                                        // "rechargerequest".
                                        alertDialog.dismiss();
                                        try {
                                            // Operator and Circle carry the bean IDs chosen above;
                                            // the remaining fields after Circle are sent as empty
                                            // strings.
                                            rechargeParameter = new JSONObject();
                                            rechargeParameter.put("MethodName", "rechargerequest");
                                            rechargeParameter.put("UserID", mobile);
                                            rechargeParameter.put("Password", Password);
                                            rechargeParameter.put("Number", dataCardNo);
                                            rechargeParameter.put("Amount", rechargeAmount);
                                            rechargeParameter.put("Operator", operatorId);
                                            rechargeParameter.put("Circle", circleId);
                                            rechargeParameter.put("CANumber", "");
                                            rechargeParameter.put("Cycle", "");
                                            rechargeParameter.put("DueDate", "");
                                            rechargeParameter.put("Account", "");
                                            rechargeParameter.put("IPAddress", "");
                                            rechargeParameter.put("IMEINumber", "");
                                            rechargeParameter.put("CustomerName", "");
                                            rechargeParameter.put("CustomerMobile", "");

                                            params = new HashMap<>();
                                            params.put("Request", rechargeParameter.toString());

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The HUD stays up until onResponseHandler or
                                        // onErrorHandler dismisses it.
                                        hud.show();
                                        execute(Request.Method.POST, AppController.domain, params, "rechargerequest");
                                    }
                                });
                                alertDialog = builderSingle.create();
                                alertDialog.show();
                            }
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    editDataCardNo.setError("Enter Valid Data Card number");
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            // The Snackbar's own text view is looked up by id to make the text white.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

        }
    }

    @Override
    public void onResponseHandler(String response ,String type) {
        Log.d("Response String" , response);
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (type) {
            case "GetOperators":
                // Both lists are cleared before parsing so a repeated reply does not append
                // duplicates; on failure they stay empty.
                operatorList.clear();
                operatorlist.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A statuscode of "TXN" marks success; the placeholder goes in before the
                    // beans so label index i lines up with bean i - 1.
                    if (obj.getString("statuscode").equalsIgnoreCase("TXN")) {
                        operatorlist.add("Select Operator");
                        JSONArray data = obj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObjectss = data.getJSONObject(i);
                            Gson gson = new Gson();
                            OperatorList.DataBean operatorBean = gson.fromJson(jsonObjectss.toString(), OperatorList.DataBean.class);
                            operatorList.add(operatorBean);
                            operatorlist.add(operatorBean.getOperatorName());
                        }
                        operator.setItems(operatorlist);
                    } else {
                        Toast.makeText(DatacardActivity.this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DatacardActivity.this, "Operator Not Available", Toast.LENGTH_SHORT).show();
                }
                break;
            case "rechargerequest":
                try {
                    // An empty body gets its own "No Response" toast before parsing is attempted.
                    if (!response.equalsIgnoreCase("")) {
                        JSONObject obj = new JSONObject(response);
                        String statusCode = obj.getString("statuscode");
                        // Success needs two levels: statuscode "TXN" at the top and Status "0"
                        // inside data; then the Message and TransactionID are shown and OK closes
                        // the screen.
                        if (statusCode.equalsIgnoreCase("TXN")) {
                            JSONObject object = obj.getJSONObject("data");
                            String status = object.getString("Status");
                            if (status.equalsIgnoreCase("0")) {
                                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                                alertDialog.setTitle("Alert Message");
                                alertDialog.setMessage(object.getString("Message")+"\nTransactionID : "+object.getString("TransactionID"));
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                alertDialog.show();
                            } else {
                                Toast.makeText(this, "" + object.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When the top level is not "TXN", its "status" field is shown.
                            Toast.makeText(this, "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No Response", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), "" + error, Snackbar.LENGTH_LONG).show();
    }
}
