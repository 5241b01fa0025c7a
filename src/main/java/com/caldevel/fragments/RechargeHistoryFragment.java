/*
 * Shows a recharge history list in a RecyclerView. The list is fetched by POSTing a JSON
 * "historyreport" request to AppController.domain through the base class's execute. onCreateView
 * inflates the layout, then bindViews reads the stored mobile and password and builds the progress
 * HUD and filter button, and only then does gethistory send a first request with empty filters.
 * The floating button opens a dialog with a status spinner and two date fields; their date pickers
 * report back through onDateSet, and Done sends a filtered request. onResponseHandler, keyed by
 * the same "historyreport" tag, refills the shared historyList and rebuilds the adapter.
 */
package com.caldevel.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.adpters.FragmentRechargeHistoryAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.RechargeHistoryList;
import com.caldevel.utilis.BaseFragment2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also the click listener for both date fields and the date-set listener for both
 * pickers, so onClick and onDateSet tell the sources apart by comparing object identity with the
 * current fields.
 */
public class RechargeHistoryFragment extends BaseFragment2 implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public static final String DATEPICKER_TAG = "datepicker";
    View view;
    private TextView  titleView;
    private Toolbar toolbar;
    private KProgressHUD hud;
    protected Handler handler;

    private ArrayList<String> statuslist;
    private AlertDialog alertDialog;
    MaterialSpinner sp_status;
    String select_status;

    private TextInputEditText fromDateEtxt, toDateEtxt;

    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private Button btnHistory;
    private SimpleDateFormat dateFormatter;

    private JSONObject obj;
    private boolean status;
    private boolean flag;
    private HashMap<String, String> params;
    private String tokanId,requestURL;
    private int pageNo = 0;
    /**
     * The same list object is handed to each new adapter and is cleared before each load, so the
     * adapter always shows the latest reply's rows.
     */
    public ArrayList<RechargeHistoryList.DataBean> historyList = new ArrayList<>();
    private FragmentRechargeHistoryAdapter historyAdapter;
    private RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    String type = "";
    private String mobile,Password,imeiNo,ipAddress;

    private JSONArray arr;
    FloatingActionButton fab;
    private String customerName,promo;
    private PrefManager prefManager;
    private JSONObject historyParameter;
    private String fromDate, toDate;

    TextView toolbar_balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_recharge_history, container, false);

        // bindViews must run first: it sets mobile, Password and hud, which gethistory reads, and
        // hud.show would fail on a null HUD.
        bindViews();
        gethistory();
        return view;
    }

    private void gethistory() {
        try {


            // The initial load sends empty strings for the dates, status and service ID, unlike
            // the Done button, which sends the typed dates and may leave out Status.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MethodName", "historyreport");
            jsonObject.put("UserID", mobile);
            jsonObject.put("Password", Password);
            jsonObject.put("DateFrom", "");
            jsonObject.put("DateTo", "");
            jsonObject.put("Status", "");
            jsonObject.put("SERVICEID", "");

            params = new HashMap<>();
            params.put("Request", jsonObject.toString());
            // The HUD is shown before the call and dismissed in both onResponseHandler and
            // onErrorResponseHandler.
            hud.show();
            // The last argument is the tag that onResponseHandler switches on; it must stay equal
            // to the "historyreport" case there.
            execute(Request.Method.POST, AppController.domain, params, "historyreport");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {

        prefManager = new PrefManager(getActivity());
        HashMap<String,String> getUserDetails = prefManager.getUserDetails();
        // If a key is missing from the stored details, the field is null and JSONObject.put leaves
        // that key out of every request.
        Password = getUserDetails.get("password");
        mobile = getUserDetails.get("mobile");
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog and view tree are built on each tap, so the spinner, date fields
                // and Done button fields are re-bound to fresh views every time.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view2 = getLayoutInflater().inflate(R.layout.filter_status_alert, null);
                builder.setView(view2);


                sp_status = (MaterialSpinner) view2.findViewById(R.id.sp_status);
                // The list is rebuilt on each tap. Index 0 is a prompt rather than a real status.
                statuslist = new ArrayList<>();
                statuslist.add("Select Status");
                statuslist.add("success");
                statuslist.add("pending");
                statuslist.add("refunded");
                statuslist.add("queued");

                sp_status.setItems(statuslist);
                // The new spinner shows no status, so no earlier pick is sent with this dialog.
                select_status = null;

                sp_status.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // select_status is set here (the prompt at 0 is no status) and cleared each
                        // time the dialog opens.
                        select_status = position == 0 ? null : statuslist.get(position);
                    }
                });

                // These fields are replaced on each open; onClick compares against them, so only
                // the current dialog's fields open a picker.
                fromDateEtxt = (TextInputEditText) view2.findViewById(R.id.from_date);
                toDateEtxt = (TextInputEditText) view2.findViewById(R.id.to_date);
                btnHistory = (Button) view2.findViewById(R.id.done);

                btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes first, so it is gone even when the date checks below
                        // only show a toast.
                        alertDialog.dismiss();

                        try {

                            historyList.clear();
                            fromDate = fromDateEtxt.getText().toString();
                            toDate = toDateEtxt.getText().toString();

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("MethodName", "historyreport");
                            jsonObject.put("UserID", mobile);
                            jsonObject.put("Password", Password);
                            jsonObject.put("DateFrom", fromDate);
                            jsonObject.put("DateTo", toDate);
                            // If no status was picked in this dialog, select_status is null and
                            // JSONObject.put drops the "Status" key rather than sending an empty
                            // string.
                            jsonObject.put("Status", select_status);
                            jsonObject.put("SERVICEID", "");

                            params = new HashMap<>();
                            params.put("Request", jsonObject.toString());


                            // The dates are checked after the JSON is built; blank or
                            // whitespace-only text stops the request, and From is checked before
                            // To, so at most one toast appears.
                            if (fromDate.trim().length() == 0) {

                                Toast.makeText(getContext(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                            } else if (toDate.trim().length() == 0) {

                                Toast.makeText(getContext(), "Please Select To Date", Toast.LENGTH_SHORT).show();

                            } else {
                                hud.show();

                                execute(Request.Method.POST, AppController.domain, params, "historyreport");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // This runs whether or not a request was sent, resetting the layout
                        // manager and dropping recycled row views.
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.getRecycledViewPool().clear();

                    }
                });

                dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Calendar newCalendar = Calendar.getInstance();
                String currentDate = dateFormatter.format(newCalendar.getTime());
                fromDate = currentDate;
                toDate = currentDate;


                // This must follow the binding of fromDateEtxt and toDateEtxt above, since it
                // attaches listeners to them.
                setDateTimeField();


                Button cancel_button = (Button) view2.findViewById(R.id.cancel);
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


                // alertDialog holds the current dialog for the Done and Cancel handlers; it is
                // assigned before show, so it is set before any button can be tapped.
                alertDialog = builder.create();
                alertDialog.show();

            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);

        // An indeterminate spinner labelled "Please wait"; it is built before gethistory runs in
        // onCreateView.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);


    }

    @Override
    public void onResponseHandler(String response, String methodName) {
        // The HUD is dismissed before parsing, so it closes even if the reply cannot be parsed.
        hud.dismiss();
        Log.e("Response String", response);
        switch (methodName) {
            case "historyreport":


                // The list is emptied before parsing, so a failed or non-TXN reply leaves no rows
                // from an earlier load.
                historyList.clear();
                try {

                    // This shared list in AppController is emptied on every history reply as well.
                    AppController.dmtLoginArrayList.clear();
                    JSONObject mainobj = new JSONObject(response);
                    String stascode = mainobj.getString("statuscode");
                    // The match ignores case, so "TXN" and "txn" both take the data branch; any
                    // other code shows the "status" text instead.
                    if (stascode.equalsIgnoreCase("TXN")) {

                        JSONArray dataarray = mainobj.getJSONArray("data");
                        for (int i = 0; i < dataarray.length(); i++) {

                            JSONObject dataOBJ = dataarray.getJSONObject(i);

                            Gson gson = new Gson();
                            // Each element of "data" is turned back into a string and mapped by
                            // Gson onto a DataBean, one row per element in reply order.
                            RechargeHistoryList.DataBean row = gson.fromJson(dataOBJ.toString(), RechargeHistoryList.DataBean.class);
                            historyList.add(row);
                        }


                    } else {

                        // getString throws if "status" is missing, which jumps to the catch and
                        // skips the adapter rebuild.
                        String status = mainobj.getString("status");
                        Toast.makeText(getContext(), status + "", Toast.LENGTH_SHORT).show();

                    }

                    // This runs after both branches, so a non-TXN reply still installs an adapter
                    // over the now-empty list.
                    linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    historyAdapter = new FragmentRechargeHistoryAdapter(historyList, getContext());
                    recyclerView.setAdapter(historyAdapter);

                    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_left_to_right);
                    recyclerView.setLayoutAnimation(animation);


                } catch (Exception e) {
                    // Any JSON or mapping error is only printed; the RecyclerView keeps whatever
                    // adapter it had.
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError volleyError) {
        hud.dismiss();
        // The error text shown is the VolleyError's string form.
        Toast.makeText(getContext(), volleyError+"", Toast.LENGTH_SHORT).show();

    }
    public void setDateTimeField() {

        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        // Both pickers start on today's date and use this fragment as their listener; onDateSet
        // tells them apart by identity.
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View view) {

        if (view == fromDateEtxt) {
            // Picker years are limited to 1985 through 2028, and both pickers share
            // DATEPICKER_TAG.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        // The month from the picker is zero-based, so 1 is added before padding.
        String from_day = "" + day;
        String from_month = "" + (month + 1);

        if (day < 10) {
            from_day = "0" + day;

        }
        if ((month + 1) < 10) {
            from_month = "0" + (month + 1);
        }

        // Single digits are padded to two, so year Y, month 0 and day 7 give "Y-01-07".
        String date = year + "-" + from_month + "-" + from_day;

        // The text goes into whichever field belongs to the picker that fired; Done later reads
        // that text as DateFrom or DateTo.
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {

            toDateEtxt.setText(date);

        }
    }


}
