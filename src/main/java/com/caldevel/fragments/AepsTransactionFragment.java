/*
 * Fetches the user's AEPS transaction report from the server and shows it as a list. onCreateView
 * calls bindViews, which reads the password and mobile number from PrefManager and builds the
 * progress HUD, then calls gethistory for a report with empty date and status fields. The floating
 * button opens a filter dialog whose date fields open pickers; onDateSet writes the picked date
 * into the tapped field, and the done button sends the dates and the optional status. Every
 * request posts one "Request" form value holding a JSON body under tag "aepsreport", and
 * onResponseHandler fills historyList and attaches a fresh adapter.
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
import com.caldevel.adpters.AepsTransactionHistoryAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.AepsTransactionHistoryList;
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

public class AepsTransactionFragment extends BaseFragment2 implements View.OnClickListener ,DatePickerDialog.OnDateSetListener {
    View view;
    private TextView titleView;
    private RecyclerView recyclerView;
    private JSONObject historyParameter;
    private KProgressHUD hud;
    private Button btnHistory;
    private AlertDialog alertDialog;
    private String requestURL, UserID, Password, tokanId, customerName;
    private HashMap<String, String> params;
    private boolean status;
    FloatingActionButton fab;
    /**
     * mobile is sent as the request's UserID, taken from the "mobile" entry of the stored user
     * details.
     */
    private String mobile,imeiNo,ipAddress;
    private String promo;
    private Toolbar toolbar;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    private AepsTransactionHistoryAdapter historyAdapter;
    LinearLayoutManager linearLayoutManager;

    public static final String DATEPICKER_TAG = "datepicker";
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    protected Handler handler;
    private PrefManager prefManager;
    private JSONArray arr;
    private JSONObject obj;
    /**
     * Both hold the date field text read when the filter's done button is tapped, and that text is
     * what the request sends.
     */
    private String fromDate, toDate;
    private int pageNo = 0;
    private boolean flag;
    /**
     * The one list every adapter is built over; the filter and each "aepsreport" response clear it
     * before refilling.
     */
    public ArrayList<AepsTransactionHistoryList.DataBean> historyList = new ArrayList<>();

    TextView toolbar_balance;
    MaterialSpinner sp_status;
    private ArrayList<String> statuslist;
    /**
     * select_status is null unless a real status is picked in the current dialog.
     */
    String select_status,type="";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_aeps_transaction, container, false);

        // bindViews must come first, since gethistory uses hud, mobile and Password, which are
        // only set there.
        bindViews();
        gethistory();

        return view;
    }
    /**
     * Sends DateFrom, DateTo and Status as empty strings, unlike the filter path, which sends the
     * field text and leaves Status out when none is picked.
     */
    private void gethistory() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MethodName","aepsreport");
            jsonObject.put("UserID",mobile);
            jsonObject.put("Password",Password);
            jsonObject.put("DateFrom","");
            jsonObject.put("DateTo","");
            jsonObject.put("Status","");

            params=new HashMap<>();
            // The whole JSON body travels as a string under the single form key "Request".
            params.put("Request",jsonObject.toString());
            // The HUD is shown before the request and dismissed in onResponseHandler or
            // onErrorResponseHandler.
            hud.show();
            execute(Request.Method.POST, AppController.domain, params,"aepsreport");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void bindViews() {
        prefManager = new PrefManager(getActivity());
        // A missing "password" or "mobile" entry gives null, and JSONObject.put with a null value
        // drops that key from the request.
        HashMap<String, String> user = prefManager.getUserDetails();

        Password = user.get("password");
        mobile = user.get("mobile");

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Each tap builds a new dialog and points fromDateEtxt, toDateEtxt and sp_status at its
        // views, which onClick and onDateSet then compare against.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                View view_status = getLayoutInflater().inflate(R.layout.filter_status_alert, null);
                alert.setView(view_status);

                sp_status = (MaterialSpinner) view_status.findViewById(R.id.sp_status);
                statuslist = new ArrayList<>();
                // Index 0 is a prompt label; picking it sends no Status, as not picking at all.
                select_status = null;
                statuslist.add("Select Status");
                statuslist.add("success");
                statuslist.add("pending");
                statuslist.add("refund");

                sp_status.setItems(statuslist);
                sp_status.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                        // select_status stays null until a status is picked. JSONObject.put with a
                        // null value removes the key, so Status is then left out of the request.
                        select_status = position == 0 ? null : statuslist.get(position);
                    }
                });

                fromDateEtxt = (TextInputEditText) view_status.findViewById(R.id.from_date);
                toDateEtxt= (TextInputEditText) view_status.findViewById(R.id.to_date);
                btnHistory = (Button) view_status.findViewById(R.id.done);
                btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // alertDialog was assigned when this dialog was created, so this closes
                        // the dialog that holds the tapped button.
                        alertDialog.dismiss();
                        try {
                            // The list is cleared before validation, and the adapter told, so a
                            // rejected filter leaves an empty list.
                            historyList.clear();
                            if (historyAdapter != null) historyAdapter.notifyDataSetChanged();
                            // The field text is what onDateSet wrote, zero-padded with dashes, for
                            // example "-03-07" ending the date for the 7th of the fourth month.
                            fromDate=fromDateEtxt.getText().toString();
                            toDate=toDateEtxt.getText().toString();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("MethodName","aepsreport");
                            jsonObject.put("UserID",mobile);
                            jsonObject.put("Password",Password);
                            jsonObject.put("DateFrom",fromDate);
                            jsonObject.put("DateTo",toDate);
                            jsonObject.put("Status",select_status);

                            params=new HashMap<>();
                            params.put("Request",jsonObject.toString());

                            // A blank or whitespace-only date shows a toast and sends nothing, so
                            // the HUD is never shown on that path.
                            if (fromDate.trim().length() == 0) {
                                Toast.makeText(getContext(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                            } else if (toDate.trim().length() == 0) {
                                Toast.makeText(getContext(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                            } else {
                                hud.show();
                                execute(Request.Method.POST, AppController.domain, params,"aepsreport");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs whether or not validation passed, giving the list a new layout
                        // manager and an empty recycled view pool.
                        linearLayoutManager=new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.getRecycledViewPool().clear();
                    }
                });

                dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Calendar newCalendar = Calendar.getInstance();

                // fromDate and toDate start at today's date in this format, but the done handler
                // replaces both with the field text before sending.
                String currentDate = dateFormatter.format(newCalendar.getTime());
                fromDate=currentDate;
                toDate=currentDate;
                // setDateTimeField attaches listeners to the date fields, so it must run after
                // they are found above.
                setDateTimeField();

                Button cancel = (Button) view_status.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        alertDialog.dismiss();
                    }
                });
                // Done and cancel use alertDialog, which is set here before the dialog is shown
                // and so before either can be tapped.
                alertDialog = alert.create();
                alertDialog.show();
            }
        });




        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);

        // One HUD is built per view and reused for every request; it spins without showing
        // progress, so the value 90 does not change what the user sees.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
    }

    @Override
    public void onResponseHandler(String string, String tag) {
        // The HUD is dismissed for any tag, before the switch, so it closes even for a tag this
        // method does not handle.
        hud.dismiss();
        Log.e("Response String", string);
        switch (tag) {
            case "aepsreport":
                historyList.clear();
                try {
                    // Also empties the shared dmtLoginArrayList held on AppController before the
                    // report is parsed.
                    AppController.dmtLoginArrayList.clear();
                    JSONObject object = new JSONObject(string);
                    String statuscode = object.getString("statuscode");
                    // "TXN" in any letter case means success: each object in "data" is mapped by
                    // Gson to a DataBean and appended in server order.
                    if (statuscode.equalsIgnoreCase("TXN")) {
                        JSONArray dataArray = object.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject remitterData = dataArray.getJSONObject(i);
                            AepsTransactionHistoryList.DataBean remittData = new Gson().fromJson(remitterData.toString(), AepsTransactionHistoryList.DataBean.class);
                            historyList.add(remittData);
                        }
                    } else {
                        // On any other code the "status" text is shown and historyList stays empty
                        // from the clear above.
                        String message = object.getString("status");
                        Toast.makeText(getContext(), message + "", Toast.LENGTH_SHORT).show();
                    }

                    // A parse failure, such as a missing "statuscode", jumps to the catch and
                    // skips this adapter setup.
                    linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    // A new adapter is created on every response, each over the same historyList.
                    historyAdapter = new AepsTransactionHistoryAdapter(historyList, getContext());
                    recyclerView.setAdapter(historyAdapter);
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(),
                            R.anim.layout_animation_left_to_right);
                    recyclerView.setLayoutAnimation(controller);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        // The toast shows the VolleyError's string form.
        Toast.makeText(getContext(), error+"", Toast.LENGTH_SHORT).show();
    }
    /**
     * Both pickers start at today and report to this fragment's onDateSet; having two instances
     * lets onDateSet tell by identity which field to fill.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this,newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this,newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the current dialog's fields; any other view is
        // ignored.
        if(v == fromDateEtxt)
        {
            fromDatePickerDialog.setYearRange(1985, 2028);
            // Both pickers are shown under the same DATEPICKER_TAG.
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }else if(v == toDateEtxt)
        {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Days under 10 get a leading zero, for example 7 becomes "07".
        String date=dayOfMonth+"";
        if(dayOfMonth<10){
            date="0"+dayOfMonth;
        }
        // The picker's month is zero-based, so 2 becomes month 3, written "03" by the padding
        // below.
        int month=monthOfYear+1;
        String date2=year+"-"+month+"-"+date;
        if(month<10){
            date2=year+"-"+"0"+month+"-"+date;
        }
        // The sending dialog is matched by identity, so the date goes only into the field whose
        // picker was opened.
        if(view == fromDatePickerDialog)
        {
            fromDateEtxt.setText(date2);

        }
        else if(view == toDatePickerDialog)
        {
            toDateEtxt.setText(date2);

        }
    }
}
