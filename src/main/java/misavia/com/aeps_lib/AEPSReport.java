/*
 * Shows an AEPS transaction report. The user picks a start and end date and, when enabled, a
 * transaction filter and a status. The screen then sends an encrypted request, built from the
 * "txn_info" extra, to the report URL. ServerVerification calls serverResponse with a reason tag,
 * which either refills the RecyclerView with the returned rows or passes a complaint-letter URL to
 * DownloadTask. The shared DatePickerFragment reports picked dates through the NewSelectedDate
 * callbacks, which fill the date fields and keep the start date as the end picker's lower bound.
 * Tapping a row opens ReceiptActivity or requests that row's complaint letter.
 */
package misavia.com.aeps_lib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AEPSReport extends AppCompatActivity implements View.OnClickListener, ServerVerification.OnFinish, Utility.NewSelectedDate, AEPSAdapterReport.RecyclerViewItemClickListener {
    private static final String TAG = "AEPSReport";
    /**
     * Locale.US keeps the zero-padded digits and the yyyy-MM-dd text in ASCII digits whatever the
     * device language is.
     */
    private static final Locale locale = Locale.US;

    // Widgets
    private Spinner spinner_status, spinnerBusinessType;
    private TextView startDateClick, endDateClick, norecordmsg;
    private RecyclerView recycler_view;
    /**
     * Replaced with a new adapter each time a report with rows arrives.
     */
    AEPSAdapterReport aepsAdapterreport;

    // Objects
    private ArrayList<Aeps_Report_Model> aeps_reportModels = new ArrayList<>();
    /**
     * One debounce timestamp serves both date fields, so a tap on either within 1000 ms of the
     * last opened picker is ignored.
     */
    private long mLastClickTime = 0L;
    /**
     * The filter row stays hidden unless the "reportFiltersDisplay" extra is true.
     */
    private boolean reportFilterDisplay = false;

    // Variables
    private String aeps_report_url, partner_logo, transactionInfo, reportFilters;
    /**
     * The last picked start date, with a 1-based month, written by updateCounter. All three are
     * zero until a start date is chosen, and they are passed to the end picker to set its lower
     * bound.
     */
    private int fromYear, fromMonth, fromDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_reports);
        Toolbar toolbar = findViewById(R.id.toolbarCustom);
        // When the theme already supplies an action bar, the custom toolbar is hidden. Otherwise
        // the toolbar is installed as the action bar, so getSupportActionBar is non-null in that
        // branch.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            toolbar.setVisibility(View.GONE);
            setTitle("Report");
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle("Report");
        }
        norecordmsg = findViewById(R.id.no_record_msg);
        norecordmsg.setVisibility(View.GONE);
        Button submitreport = findViewById(R.id.submitreport);
        submitreport.setOnClickListener(this);
        spinner_status = findViewById(R.id.spinner_status);
        spinnerBusinessType = findViewById(R.id.spinner);
        startDateClick = findViewById(R.id.startdate_click);
        endDateClick = findViewById(R.id.enddate_click);

        startDateClick.setOnClickListener(dateClick);
        endDateClick.setOnClickListener(dateClick);
        recycler_view = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        // Adds seven pixels to the left, right and bottom of each row, and to the top of the first
        // row only.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(7);
        recycler_view.addItemDecoration(dividerItemDecoration);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            aeps_report_url = extras.getString("aeps_report_url");
            partner_logo = extras.getString("partner_logo");
            transactionInfo = extras.getString("txn_info");
            // The containsKey check keeps the false default when the extra is missing.
            if (extras.containsKey("reportFiltersDisplay"))
                reportFilterDisplay = extras.getBoolean("reportFiltersDisplay");
            if (extras.containsKey("reportFilters"))
                reportFilters = extras.getString("reportFilters");
        }
        LinearLayout filterLay = findViewById(R.id.filterLay);
        if (reportFilterDisplay)
            filterLay.setVisibility(View.VISIBLE);
        else
            filterLay.setVisibility(View.GONE);
        // Write index into transList while the filter keys are walked.
        int i = 0;
        String[] transList = new String[1];
        // reportFilters is a JSON object whose values are the spinner labels and whose keys are
        // what the server receives. For example, {"k":"Label"} gives the spinner entry "Label" and
        // the map entry Label→k. Without filters the spinner holds the single entry "all", which
        // has no map entry.
        if (!TextUtils.isEmpty(reportFilters)) {
            try {
                JSONObject jsonObject = new JSONObject(reportFilters);
                Iterator<String> jsonObjectKeys = jsonObject.keys();
                // Sized to the key count so that each value fills one slot, in iteration order.
                transList = new String[jsonObject.length()];
                while (jsonObjectKeys.hasNext()) {
                    String key = jsonObjectKeys.next();
                    map.put(jsonObject.getString(key), key);
                    transList[i++] = jsonObject.getString(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            transList[0] = "all";
        }
        // Created over the empty list so that the RecyclerView has an adapter before any report
        // arrives.
        aepsAdapterreport = new AEPSAdapterReport(AEPSReport.this, aeps_reportModels, partner_logo, this);
        recycler_view.setAdapter(aepsAdapterreport);
        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, transList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBusinessType.setAdapter(dataAdapter);
        // Status choices come from the transstatus string array and are sent as their text, not
        // through map.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, getResources().getStringArray(R.array.transstatus));
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_status.setAdapter(arrayAdapter);
    }

    /**
     * Parses with yyyy-MM-dd and formats back with the same pattern. An unparseable input is
     * printed and an empty string is returned.
     */
    private static String dateFormate(String date) {
        String formattedDate = "";
        try {
            final SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd", locale);
            final Date inputDate = from.parse(date);
            final SimpleDateFormat to = new SimpleDateFormat("yyyy-MM-dd", locale);
            formattedDate = to.format(inputDate);
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like Back; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    View.OnClickListener dateClick = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.startdate_click) {
                // Taps less than 1000 ms after the last picker opened are dropped.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                Bundle args = new Bundle();
                // DATE 1 marks the start-date picker; onCreateDialog and onDateSet branch on it.
                args.putInt("DATE", 1);
                DialogFragment newFragment = new DatePickerFragment(AEPSReport.this, fromYear, fromMonth, fromDay);
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "datePicker");
            } else if (id == R.id.enddate_click) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    return;
                // The end picker needs the stored start date as its minimum, so it is refused
                // until a start date is shown. This check runs before the timestamp update, so a
                // refused tap does not start a debounce window.
                if (TextUtils.isEmpty(startDateClick.getText().toString())) {
                    Toast.makeText(AEPSReport.this, "Please select start date first", Toast.LENGTH_SHORT).show();
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Bundle arg = new Bundle();
                // DATE 123 marks the end-date picker, whose earliest selectable day is the stored
                // start date.
                arg.putInt("DATE", 123);
                DialogFragment fragment = new DatePickerFragment(AEPSReport.this, fromYear, fromMonth, fromDay);
                fragment.setArguments(arg);
                fragment.show(getSupportFragmentManager(), "datePicker");
            }
        }
    };

    /**
     * Date picker shared by both fields; the hosting context must implement NewSelectedDate,
     * otherwise the cast in the constructor or in onAttach throws.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Set to 1 for the start field or 123 for the end field, read from the "DATE" argument.
         */
        private int mChosenDate;
        private Utility.NewSelectedDate newSelectedDate;
        /**
         * Start date with a 1-based month, as given to the constructor; only the end picker reads
         * it.
         */
        private int year, month, day;

        public DatePickerFragment() {
        }

        /**
         * Called by the activity. It casts the context at once, so the callback is set even before
         * onAttach runs.
         */
        DatePickerFragment(Context context, int year, int month, int day) {
            newSelectedDate = ((Utility.NewSelectedDate) context);
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Re-read on attach so that a fragment rebuilt through the empty constructor still has
            // a callback.
            newSelectedDate = ((Utility.NewSelectedDate) context);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today; these locals shadow the stored start-date fields.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            Bundle args = getArguments();
            if (args != null) {
                // A missing key defaults to 1, the start-date mode.
                mChosenDate = args.getInt("DATE", 1);
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // A maximum of one second past now lets today be picked but no later day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 1000);
            if (mChosenDate == 123) {
                Calendar cal = Calendar.getInstance();
                // Calendar months are 0-based while the stored month is 1-based, hence the minus
                // one. A start picked in picker month 2 is stored as 3 and set back as 2.
                // Subtracting 1000 ms from that moment keeps the start day itself selectable.
                cal.set(this.year, this.month - 1, this.day);
                long minDate = cal.getTimeInMillis() - 1000;
                datePickerDialog.getDatePicker().setMinDate(minDate);
            }
            return datePickerDialog;
        }

        public void onDateSet(DatePicker view, int fromYear, int fromMonth, int fromDay) {
            switch (mChosenDate) {
                case 1:
                    // The picker month is 0-based, so it is incremented and zero-padded: year Y,
                    // month 0, day 7 becomes "Y-01-07".
                    newSelectedDate.updateStartDate(dateFormate(fromYear + "-" + String.format(locale, "%02d", (fromMonth + 1)) + "-" + String.format(locale, "%02d", fromDay)));
                    // Clearing the end date forces a fresh end pick after every start change, so
                    // the end cannot stay before the new start.
                    newSelectedDate.updateEndDate("");
                    // Stores the 1-based month, which onCreateDialog converts back for the end
                    // picker.
                    newSelectedDate.updateCounter(fromYear, (fromMonth + 1), fromDay);
                    break;
                case 123:
                    newSelectedDate.updateEndDate(dateFormate(fromYear + "-" + String.format(locale, "%02d", (fromMonth + 1)) + "-" + String.format(locale, "%02d", fromDay)));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both dates are required before any request is built.
        if (startDateClick.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please select start date.", Toast.LENGTH_SHORT).show();
        } else if (endDateClick.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please select end date.", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // transactionInfo must be a JSON object holding MerchantCode, AgentId, Mobile,
                // merchantService and merchantKey. If any is missing, a JSONException is thrown
                // and an error message is shown instead of sending.
                JSONObject jsonObject = new JSONObject(transactionInfo);
                JSONObject object = new JSONObject();
                object.put("merchantId", jsonObject.getString("MerchantCode"));
                object.put("AgentId", jsonObject.getString("AgentId"));
                object.put("Mobile", jsonObject.getString("Mobile"));
                // email is optional and is sent as an empty string when absent.
                if (jsonObject.has("email"))
                    object.put("email", jsonObject.getString("email"));
                else
                    object.put("email", "");
                object.put("merchantService", jsonObject.getString("merchantService"));
                // The shown label is turned back into its server key through map.
                object.put("transaction_status", map.get(spinnerBusinessType.getSelectedItem().toString()));
                object.put("trans_day", spinner_status.getSelectedItem().toString());
                object.put("fromdate", startDateClick.getText().toString());
                object.put("todate", endDateClick.getText().toString());

                JSONObject headerObject = new JSONObject();
                headerObject.put("merchantKey", jsonObject.getString("merchantKey"));
                headerObject.put("merchantId", jsonObject.getString("MerchantCode"));
                // The header carries the merchant key, the merchant id and the current timestamp,
                // and is encrypted separately from the body with its own key.
                headerObject.put("Timestamp", Utility.getCurrentTimeStamp());
                Utility utilityObj = Utility.getInstance();
                String strHeader = utilityObj.encryptHeader(headerObject.toString(), Utility.headerKey);
                String encryptedString = utilityObj.encryptBody(object.toString(), Utility.bodyKey);
                // Runs asynchronously; the reply arrives in serverResponse under the
                // TRANSACTION_REPORT tag.
                new ServerVerification(AEPSReport.this, strHeader, encryptedString, aeps_report_url, "TRANSACTION_REPORT").execute();
            } catch (JSONException e) {
                e.printStackTrace();
                AepsHome.showMessage(this, "Error occurred while fetching record!");
            }
        }
    }

    @Override
    public void serverResponse(String reason, String response) {
        // Reason tags are matched ignoring case and must equal the tags passed to
        // ServerVerification in onClick and onRecyclerItemClick.
        if (reason.equalsIgnoreCase("TRANSACTION_REPORT")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Gson maps the reply's "data" object onto Aeps_Complete_Data, whose result list
                // holds the rows.
                JSONObject object = jsonObject.getJSONObject("data");
                Gson gson = new Gson();
                Aeps_Complete_Data gsonObj = gson.fromJson(object.toString(), Aeps_Complete_Data.class);
                System.out.println("gsonObj  " + gsonObj);
                // The list is cleared before refilling, so an empty result leaves no rows from an
                // earlier report. Any parsing failure falls into the broad catch below and shows
                // an error.
                aeps_reportModels.clear();
                aeps_reportModels.addAll(gsonObj.getResult());
                // With rows, the list is shown; with none, the no-record message replaces it.
                if (aeps_reportModels.size() > 0) {
                    aepsAdapterreport = new AEPSAdapterReport(AEPSReport.this, aeps_reportModels, partner_logo, this);
                    recycler_view.setAdapter(aepsAdapterreport);
                    norecordmsg.setVisibility(View.GONE);
                    recycler_view.setVisibility(View.VISIBLE);
                } else {
                    norecordmsg.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AepsHome.showMessage(this, "Error occurred while fetching record!");
            }
        } else if (reason.equalsIgnoreCase("Complaint_Letter")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // "data" holds the letter URL. If the key is missing nothing happens; if it is
                // empty, a toast is shown.
                if (jsonObject.has("data")) {
                    if (!jsonObject.getString("data").isEmpty()) {
                        String url = jsonObject.getString("data");
                        // The download starts only when Utility.checkPermission returns true.
                        if (Utility.checkPermission(this)) {
                            new DownloadTask(this).execute(url);
                        }
                    } else {
                        Toast.makeText(this, "Some error occurred, please try again", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Utility.showMessageDialogue(this, e.getMessage(), "Error - R1001");
            }
        }
    }

    @Override
    public void updateStartDate(String date) {
        startDateClick.setText(date);
    }

    @Override
    public void updateEndDate(String date) {
        endDateClick.setText(date);
    }

    @Override
    public void updateCounter(int year, int month, int day) {
        fromDay = day;
        fromMonth = month;
        fromYear = year;
    }

    @Override
    public void onRecyclerItemClick(View view, int position, Aeps_Report_Model data) {
        // Taps on the row or its receipt view both open the receipt; any other clicked view
        // requests the row's complaint letter.
        if (view.getId() == R.id.llMain) {
            displayReceipt(data);
        } else if (view.getId() == R.id.receipt) {
            displayReceipt(data);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(transactionInfo);
                // This request goes to the URL stored on the row, not to the report URL, and
                // carries the row's transaction number in its body.
                String complain_Url = data.getManualComplaintUrl();
                /* Calling API */
                // Header
                JSONObject headerObject = new JSONObject();
                headerObject.put("merchantKey", jsonObject.getString("merchantKey"));
                headerObject.put("merchantId", jsonObject.getString("MerchantCode"));
                headerObject.put("Timestamp", Utility.getCurrentTimeStamp());

                // Body
                JSONObject object = new JSONObject();
                object.put("AgentId", jsonObject.getString("AgentId"));
                object.put("merchantService", jsonObject.getString("merchantService"));
                object.put("Mobile", jsonObject.getString("Mobile"));
                if (jsonObject.has("email"))
                    object.put("email", jsonObject.getString("email"));
                else
                    object.put("email", "");
                object.put("complaintSndTranso", data.getSnd_Trans_No());

                Utility utilityObj = Utility.getInstance();
                String strHeader = utilityObj.encryptHeader(headerObject.toString(), Utility.headerKey);
                String encryptedString = utilityObj.encryptBody(object.toString(), Utility.bodyKey);
                // The reply arrives in serverResponse under the Complaint_Letter tag; failures
                // while building the request are only printed.
                new ServerVerification(AEPSReport.this, strHeader, encryptedString, complain_Url, "Complaint_Letter").execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows with status hold are skipped without a message, and rows without a stored response show
     * "PDF not generated".
     */
    void displayReceipt(Aeps_Report_Model report) {
        if (!report.getTrans_status().equalsIgnoreCase("hold")) {
            if (!TextUtils.isEmpty(report.getResponse())) {
                try {
                    JSONObject jsonObject = new JSONObject(transactionInfo);
                    Intent intent = new Intent(this, ReceiptActivity.class);
                    // The row's response must be JSON with an aepsmode field. That field is sent
                    // both as tabKey and, prefixed with "AEPS ", as transMode.
                    JSONObject obj = new JSONObject(report.getResponse());
                    intent.putExtra("responseData", obj.toString());
                    intent.putExtra("provider_id", report.getProvideId());
                    intent.putExtra("partner_logo", partner_logo);
                    intent.putExtra("transMode", "AEPS " + obj.getString("aepsmode"));
                    intent.putExtra("tabKey", obj.getString("aepsmode"));
                    intent.putExtra("merchantKey", jsonObject.getString("merchantKey"));
                    intent.putExtra("merchantId", jsonObject.getString("MerchantCode"));
                    intent.putExtra("txn_info", transactionInfo);
                    intent.putExtra("transactionId", report.getSnd_Trans_No());
                    intent.putExtra("customerMobileNo", report.getCustomerMobileNumber());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AepsHome.showMessage(this, "Unknown error occurred!");
                }
            } else
                AepsHome.showMessage(this, "PDF not generated");
        }
    }

    /**
     * Maps each filter label to its JSON key. It is initialized with the instance, so it exists
     * before onCreate fills it.
     */
    HashMap<String, String> map = new HashMap<>();
}
