/*
 * Shows the signed-in user's loan report as a list and lets the user filter it by date range and
 * status. On creation it reads the stored mobile and password and wires up the views. It then
 * posts an unfiltered loanreport request through the inherited execute, and that name matches the
 * single case handled in onResponseHandler. The floating button opens a filter dialog. Its date
 * fields open pickers that write back through onDateSet, and its Done button resends the request
 * with the chosen dates and status. Each successful reply rebuilds historyList and sets a new
 * LoanAdapter over it.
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
import com.caldevel.adpters.LoanAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.LoanListModel;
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
 * Acts as the click listener for both date fields and as the date-set listener for both pickers,
 * telling each pair apart by reference.
 */
public class LoanFragment extends BaseFragment2 implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private Button btnHistory;
    private KProgressHUD hud;
    private JSONObject obj, historyParameter;
    private String requestURL, ipAddress, UserID, tokanId, promo, customerName, Password, imeiNo, mobile, fromDate, toDate;

    private boolean status, flag;
    private PrefManager prefManager;
    View view;
    private HashMap<String, String> params;
    private RecyclerView recyclerView;
    FloatingActionButton fab;
    private JSONArray arr;
    private LoanAdapter historyAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Status chosen in the filter dialog, or null while the placeholder entry is selected; it is
     * reset to null each time the dialog opens.
     */
    String select_status;
    private AlertDialog alertDialog;
    private int pageNo = 0;
    private TextView titleView;
    MaterialSpinner sp_status;
    /**
     * Backing list handed to each new LoanAdapter; it is cleared before a filtered request and
     * again when each loanreport reply arrives, then refilled.
     */
    public ArrayList<LoanListModel.DataBean> historyList = new ArrayList<>();
    TextView toolbar_balance;
    String type = "";
    private Toolbar toolbar;
    private ArrayList<String> statuslist;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    /**
     * Both pickers are shown under this same fragment tag.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    protected Handler handler;

    public LoanFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_loan, container, false);
        // bindViews must run before gethistory, because it loads the credentials and creates the
        // hud that the request uses.
        bindViews();
        gethistory();
        return view;

    }

    /**
     * Builds the first request with empty DateFrom, DateTo and Status, puts the whole JSON as a
     * string into the single Request form field, and posts it to AppController.domain.
     */
    private void gethistory() {
        try {
            JSONObject object = new JSONObject();
            object.put("MethodName", "loanreport");
            object.put("UserID", mobile);
            object.put("Password", Password);
            object.put("DateFrom", "");
            object.put("DateTo", "");
            object.put("Status", "");
            params = new HashMap<>();
            params.put("Request", object.toString());

            // The HUD shown here is dismissed in whichever response handler runs.
            hud.show();
            execute(Request.Method.POST, AppController.domain, params, "loanreport");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The filter dialog's views are only looked up when the floating button is pressed, so
     * fromDateEtxt, toDateEtxt and the pickers stay null until then.
     */
    private void bindViews() {
        prefManager = new PrefManager(getActivity());
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        Password = userDetails.get("password");
        mobile = userDetails.get("mobile");

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog, spinner and status list are built on every press, so earlier
                // filter choices are not kept.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View views = getLayoutInflater().inflate(R.layout.filter_status_alert, null);
                builder.setView(views);

                sp_status = views.findViewById(R.id.sp_status);
                statuslist = new ArrayList<>();
                select_status = null;
                // Index 0 is a placeholder that the selection listener maps to null.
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
                fromDateEtxt = views.findViewById(R.id.from_date);
                toDateEtxt = views.findViewById(R.id.to_date);
                btnHistory = views.findViewById(R.id.done);

                btnHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the dates are checked, so a blank date only
                        // shows a toast and the dialog must be reopened.
                        alertDialog.dismiss();
                        try {
                            fromDate = fromDateEtxt.getText().toString();
                            toDate = toDateEtxt.getText().toString();
                            JSONObject object = new JSONObject();

                            object.put("MethodName", "loanreport");
                            object.put("UserID", mobile);
                            object.put("Password", Password);
                            object.put("DateFrom", fromDate);
                            object.put("DateTo", toDate);
                            // When no status is chosen this is null, and org.json's put with a
                            // null value removes the key, so Status is left out of the request.
                            object.put("Status", select_status);

                            params = new HashMap<>();
                            params.put("Request", object.toString());


                                // The request is sent only when both fields are non-blank after
                                // trimming; a filled From field with a To field of only spaces
                                // gives the To Date toast and no request.
                                if (fromDate.trim().length() == 0) {
                                    Toast.makeText(getContext(), "Please Select From Date", Toast.LENGTH_SHORT).show();
                                }else if (toDate.trim().length()==0){
                                    Toast.makeText(getContext(), "Please Select To Date", Toast.LENGTH_SHORT).show();
                                }else{
                                    historyList.clear();
                                    hud.show();
                                    execute(Request.Method.POST, AppController.domain, params, "loanreport");
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs whether or not a request was sent, giving the list a new layout
                        // manager and emptying its recycled view pool.
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.getRecycledViewPool().clear();
                    }
                });


                dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
                Calendar newCalendar = Calendar.getInstance();
                String formattedDate = dateFormatter.format(newCalendar.getTime());
                // These start as today's date in yyyy/MM/dd, but Done overwrites both from the
                // text fields, which onDateSet fills as yyyy-MM-dd.
                fromDate = formattedDate;
                toDate = formattedDate;
                // Must come after the date fields are found, since setDateTimeField attaches this
                // fragment's click listener to them.
                setDateTimeField();

                Button cancel = views.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                // The Done and Cancel listeners read alertDialog only when clicked, by which time
                // it holds the dialog created here.
                alertDialog = builder.create();
                alertDialog.show();

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        // One HUD per fragment, reused by every request.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
    }

    /**
     * For loanreport, clears historyList and the shared AppController.dmtLoginArrayList, then
     * parses the reply. When statuscode equals TXN ignoring case, each element of data becomes a
     * DataBean through Gson; any other code shows the status text in a toast. Either way the list
     * gets a new adapter over historyList, so a non-TXN reply shows an empty list. A parse error,
     * such as a missing key, is caught and logged and skips the adapter update.
     */
    @Override
    public void onResponseHandler(String response, String methodName) {
        hud.dismiss();
        Log.e("Response String", response);

        switch (methodName) {
            case "loanreport":
                historyList.clear();
                try {
                    AppController.dmtLoginArrayList.clear();
                    JSONObject object = new JSONObject(response);
                    if (object.getString("statuscode").equalsIgnoreCase("TXN")) {

                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            LoanListModel.DataBean loan = new Gson().fromJson(jsonObject.toString(), LoanListModel.DataBean.class);
                            historyList.add(loan);
                        }

                    } else {
                        Toast.makeText(getContext(), "" + object.getString("status"), Toast.LENGTH_SHORT).show();
                    }

                    linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    historyAdapter = new LoanAdapter(historyList, getContext());
                    recyclerView.setAdapter(historyAdapter);
                    // The left-to-right layout animation is set on every reply so the rebuilt rows
                    // animate in.
                    LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_left_to_right);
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
        Toast.makeText(getContext(), "" + error.toString(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Creates the two pickers, each opening on today's date, and routes clicks on both date fields
     * to this fragment's onClick.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        if (v == fromDateEtxt) {
            // Limits selectable years to 1985 through 2028 before showing the picker.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (v == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = dayOfMonth + "";
        if (dayOfMonth < 10) {
            date = "0" + dayOfMonth;
        }
        int month = monthOfYear + 1;
        String mm = month + "";
        if (month < 10) {
            mm = "0" + month;
        }
        String yy = year + "";
        String selectedDate = yy + "-" + mm + "-" + date;
        // The text goes to the field whose picker fired; the year is written unpadded.
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(selectedDate);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(selectedDate);
        }
    }
}
