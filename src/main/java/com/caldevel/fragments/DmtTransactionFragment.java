/*
 * Shows the user's money-transfer transaction history in a RecyclerView and lets them refilter it
 * by date range and status. When the view is created, one request goes out with empty dates and
 * status. The floating button opens a dialog whose done button sends a second request with the
 * typed from and to dates and an optional status. Requests are POSTs to AppController.dmtUrl with
 * a single "Request" parameter holding a JSON object, and each "transactionhistory" reply refills
 * historyList and sets a new adapter. The fragment is also the click listener for both date fields
 * and the listener for both date pickers, which write the picked date into those fields.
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
import com.caldevel.adpters.DmtTransactionHistoryAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.DmtTransactionHistoryList;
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
 * Acts as OnClickListener only for the two date fields registered in setDateTimeField, and as
 * OnDateSetListener for both pickers.
 */
public class DmtTransactionFragment extends BaseFragment2 implements View.OnClickListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {


    /**
     * Recreated each time the filter dialog opens, so each picker starts at the current day.
     */
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private SimpleDateFormat dateFormatter;

    private AlertDialog alertDialog;
    /**
     * Fields of the filter dialog most recently opened; onClick and onDateSet compare against them
     * and write to them.
     */
    private TextInputEditText fromDateEtxt, toDateEtxt;
    /**
     * Set to the current day when the dialog opens, then overwritten with the field text when done
     * is tapped, so the field text is what gets sent.
     */
    private String fromDate;
    private String toDate;
    private String ipAddress;
    private String imeiNo;
    private String tokanId;
    private String UserID;
    private boolean status;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    LinearLayoutManager linearLayoutManager;
    private DmtTransactionHistoryAdapter historyAdapter;
    private boolean flag;
    private String promo;
    private JSONArray arr;
    private String requestURL;
    private KProgressHUD hud;
    private JSONObject obj;
    private JSONObject historyParameter;
    private HashMap<String, String> params;
    private ArrayList<String> statuslist;
    private Button btnHistory;
    private String customerName;
    private PrefManager prefManager;
    /**
     * The logged-in user's credentials from PrefManager, sent as UserID and Password in every
     * request.
     */
    private String Password, mobile;
    private int pageNo = 0;
    /**
     * Passed to each new adapter; cleared before each filtered request is sent and again when each
     * reply arrives.
     */
    public ArrayList<DmtTransactionHistoryList.DataBean> historyList = new ArrayList<>();
    private TextView titleView;

    FloatingActionButton fab;
    TextView toolbar_balance;
    MaterialSpinner sp_status;
    View view;
    /**
     * The status picked in the dialog, or null for the placeholder.
     */
    String select_status;
    protected Handler handler;
    /**
     * The tag both pickers use when shown through the fragment manager.
     */
    public static final String DATEPICKER_TAG = "datepicker";

    String type = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before gethistory, which needs the credentials and hud set up there.
        view = inflater.inflate(R.layout.fragment_dmt_transaction, container, false);

        bindViews();
        gethistory();
        return view;
    }

    /**
     * First load with no filter: DateFrom, DateTo and Status are sent as empty strings, whereas
     * the filter path drops Status entirely when it is null.
     */
    private void gethistory() {
        try {

            JSONObject obj = new JSONObject();
            obj.put("MethodName", "transactionhistory");
            obj.put("UserID", mobile);
            obj.put("Password", Password);
            obj.put("DateFrom", "");
            obj.put("DateTo", "");
            obj.put("Status", "");


            params = new HashMap<>();
            params.put("Request", obj.toString());
            hud.show();
            execute(Request.Method.POST, AppController.dmtUrl, params, "transactionhistory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {

        prefManager = new PrefManager(getActivity());
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile = user.get("mobile");

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog, spinner, date fields and pickers are built on every tap, replacing
                // the fields from the previous dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                View view1 = getLayoutInflater().inflate(R.layout.filter_status_alert, null);
                dialog.setView(view1);


                sp_status = view1.findViewById(R.id.sp_status);
                statuslist = new ArrayList<>();
                // Position 0 is a placeholder; if it is picked, or the spinner is never touched in
                // this dialog, select_status is null and JSONObject.put leaves Status out of the request.
                select_status = null;
                statuslist.add("Select Status");
                statuslist.add("success");
                statuslist.add("pending");
                statuslist.add("refund");
                sp_status.setItems(statuslist);
                sp_status.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        select_status = position == 0 ? null : statuslist.get(position);
                    }
                });

                fromDateEtxt = (TextInputEditText) view1.findViewById(R.id.from_date);
                toDateEtxt = (TextInputEditText) view1.findViewById(R.id.to_date);

                btnHistory = view1.findViewById(R.id.done);
                btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The dialog closes first, even when a date is missing and nothing gets
                        // sent.
                        alertDialog.dismiss();
                        try {
                            fromDate = fromDateEtxt.getText().toString();
                            toDate = toDateEtxt.getText().toString();
                            JSONObject obj = new JSONObject();
                            obj.put("MethodName", "transactionhistory");
                            obj.put("UserID", mobile);
                            obj.put("Password", Password);
                            obj.put("DateFrom", fromDate);
                            obj.put("DateTo", toDate);
                            obj.put("Status", select_status);

                            params = new HashMap<>();
                            params.put("Request", obj.toString());

                            // Text made only of spaces counts as empty. The from date is checked
                            // first, so with both dates missing only its toast shows.
                            if (fromDate.trim().length() == 0) {
                                Toast.makeText(getContext(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                            } else if (toDate.trim().length() == 0) {
                                Toast.makeText(getContext(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                            } else {
                                // The list is cleared only when a new one is asked for; a missing
                                // date keeps the rows shown.
                                historyList.clear();
                                hud.show();
                                execute(Request.Method.POST, AppController.dmtUrl, params, "transactionhistory");

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not a request was sent: a new layout manager replaces
                        // the old one, and recycled item views are dropped.
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.getRecycledViewPool().clear();
                    }
                });
                // Formats the current day for the fromDate and toDate defaults; done replaces them
                // with the field text before anything is sent.
                dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

                Calendar newCalendar = Calendar.getInstance();
                String CDate = dateFormatter.format(newCalendar.getTime());
                fromDate = CDate;
                toDate = CDate;
                // Must follow the lookups of fromDateEtxt and toDateEtxt above, because
                // setDateTimeField attaches listeners to those fields.
                setDateTimeField();

                Button cancel = view1.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });

                alertDialog = dialog.create();
                alertDialog.show();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);

        // Created after the fab listener is attached but in the same bindViews call, so it exists
        // before any request is sent.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);


    }


    @Override
    public void onResponseHandler(String response, String methodName) {

        // Runs first for every reply, whatever its tag.
        hud.dismiss();
        Log.e("Response String", response);
        switch (methodName) {
            case "transactionhistory":

                // Cleared first, so a failed reply or one without TXN ends with an empty list on
                // screen.
                historyList.clear();
                try {
                    // The login list shared through AppController is also emptied on each history
                    // reply.
                    AppController.dmtLoginArrayList.clear();
                    JSONObject obj = new JSONObject(response);
                    String statuscode = obj.getString("statuscode");
                    // "TXN" means rows are present; otherwise the server's status text is shown,
                    // and the empty list is still set below.
                    if (statuscode.equalsIgnoreCase("TXN")) {

                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);


                            Gson gson = new Gson();
                            // Each row is mapped on its own, so the list keeps the server's order.
                            DmtTransactionHistoryList.DataBean transactionHistoryList = gson.fromJson(data.toString(), DmtTransactionHistoryList.DataBean.class);
                            historyList.add(transactionHistoryList);

                        }

                    } else {
                        Toast.makeText(getContext(), "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                    // Every reply sets a new layout manager and adapter rather than updating the
                    // old adapter, and it attaches the left-to-right layout animation.
                    linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    historyAdapter = new DmtTransactionHistoryAdapter(historyList, getContext());
                    recyclerView.setAdapter(historyAdapter);
                    LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_left_to_right);
                    recyclerView.setLayoutAnimation(animationController);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();

    }


    /**
     * Registers this fragment as the click listener of both date fields and creates two pickers
     * that start at the current day and report to onDateSet.
     */
    public void setDateTimeField() {

        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    /**
     * The identity check against the current dialog's fields decides which picker opens; both are
     * limited to the year range 1985 to 2028.
     */
    @Override
    public void onClick(View v) {
        if (v == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);

        } else if (v == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    /**
     * The picker passes a zero-based month, so it is incremented before padding: month 0 becomes
     * "01", and day 5 becomes "05".
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        String dayString = day < 10 ? "0" + day : "" + day;
        String monthString = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
        String date = year + "-" + monthString + "-" + dayString;

        // Identity comparison against the two stored pickers chooses which field receives the
        // text.
        if (datePickerDialog == fromDatePickerDialog) {
            fromDateEtxt.setText(date);

        } else if (datePickerDialog == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

}
