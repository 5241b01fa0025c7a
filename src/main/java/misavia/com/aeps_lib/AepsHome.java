package misavia.com.aeps_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Host of the AEPS services. Started for result by the Home page with the extras "header" and "body"
 * (encrypted by Utility with the agent's keys) and "receipt" (show a receipt after each transaction).
 * It opens the AEPS session with the AEPS server (the protocol is written down in ServerVerification),
 * shows one AepsUiFragment per service, the bank complaint page and a way to the report, drives the
 * fingerprint device for the fragments and sends their transactions. It returns the last message to the
 * caller as the extra "Message".
 *
 * The fingerprint device is an RD service app, reached by intents (the value of the chosen
 * BiometricProvider is the app's package; empty = any app answering the action):
 *  - request 1100: action in.gov.uidai.rdservice.fp.INFO; the result carries RD_SERVICE_INFO, XML
 *    <RDService status="READY" info=".."><Interface id="CAPTURE" path="in.gov.uidai.rdservice.fp.CAPTURE"/>
 *    ...</RDService>; only status READY goes on.
 *  - request 1200: the CAPTURE path (default in.gov.uidai.rdservice.fp.CAPTURE) with the extra PID_OPTIONS
 *    (PidOptions XML, format = the device's biometricFormat); the result carries PID_DATA, XML
 *    <PidData><Resp errCode="0" errInfo=".."/>...</PidData>, which AepsUiFragment reads.
 */
public class AepsHome extends AppCompatActivity implements ServerVerification.OnFinish {

    /** Told by the host when its page becomes the visible one. */
    public interface FragmentInterface {
        void fragmentBecameVisible();
    }

    /** Whether the Aadhaar number must pass the Verhoeff check; the session reply may turn it off. */
    public static boolean adhaarVerifyReruired = true;

    static final String REASON_SESSION = "AEPS_SESSION";
    static final String REASON_TRANSACTION = "AEPS_TRANSACTION";
    /**
     * Fragments hand these codes back to verifyActivityResult, so they must stay the ones used in
     * startActivityForResult.
     */
    static final int REQUEST_DEVICE_INFO = 1100;
    static final int REQUEST_CAPTURE = 1200;
    static final int REQUEST_RECEIPT = 1000;
    static final String ACTION_RD_INFO = "in.gov.uidai.rdservice.fp.INFO";
    static final String ACTION_RD_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    private TextView statusText;
    private TabLayout tabLayout;
    private ViewPager pager;
    private Button reportButton;
    private final List<Fragment> pages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private boolean showReceipt;
    private JSONObject txnInfo;
    private String partnerLogo = "";
    private boolean reportFiltersDisplay;
    private String reportFilters;

    /**
     * Starts at 1100 because every capture begins with the device-info step.
     */
    private int requestCode = REQUEST_DEVICE_INFO;
    private String rdPackage = "";
    private JSONObject pidJson;
    private String lastMessage;
    /**
     * Guards the result so that finish() never replaces one already set by finishWithMessage.
     */
    private boolean resultSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is opened anew each time, so fragments of an earlier instance are not restored.
        super.onCreate(null);
        setContentView(R.layout.aeps_home);
        Toolbar toolbar = findViewById(R.id.aeps_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.aeps_title);
        }
        statusText = findViewById(R.id.aeps_status);
        tabLayout = findViewById(R.id.aeps_tabs);
        pager = findViewById(R.id.aeps_pager);
        reportButton = findViewById(R.id.aeps_report_button);
        reportButton.setVisibility(View.GONE);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReport();
            }
        });

        // Static, so a URL set earlier survives; the resource is only a default.
        if (Utility.aepsServerUrl == null)
            Utility.aepsServerUrl = getString(R.string.aeps_server_url);

        String header = getIntent().getStringExtra("header");
        String body = getIntent().getStringExtra("body");
        showReceipt = getIntent().getBooleanExtra("receipt", false);
        // Without both credentials no session is requested; the caller gets RESULT_CANCELED and a
        // message.
        if (TextUtils.isEmpty(header) || TextUtils.isEmpty(body)) {
            finishWithMessage(RESULT_CANCELED, getString(R.string.aeps_no_credentials));
            return;
        }
        statusText.setText(R.string.aeps_opening_session);
        new ServerVerification(this, header, body, Utility.aepsServerUrl + "/session", REASON_SESSION).execute();
    }

    @Override
    public void serverResponse(String reason, String response) {
        JSONObject reply;
        try {
            // A reply that isn't JSON becomes an empty object, so the defaults below apply: the
            // "No reply" message, and not a success.
            reply = new JSONObject(response);
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        String message = reply.optString("message", "No reply from the AEPS server");
        // Any status other than SUCCESS, in any letter case, counts as a failure.
        boolean success = "SUCCESS".equalsIgnoreCase(reply.optString("status"));
        if (REASON_SESSION.equals(reason)) {
            JSONObject data = reply.optJSONObject("data");
            if (!success || data == null) {
                finishWithMessage(RESULT_CANCELED, message);
                return;
            }
            try {
                openSession(data);
            } catch (JSONException e) {
                finishWithMessage(RESULT_CANCELED, "Invalid AEPS session: " + e.getMessage());
            }
        } else if (REASON_TRANSACTION.equals(reason)) {
            // Kept so that finish() can return it to the caller.
            lastMessage = message;
            JSONObject record = reply.optJSONObject("data");
            // A receipt is shown only when the caller asked for one and the reply carries the
            // record; otherwise the message is shown in a dialog.
            if (showReceipt && record != null) {
                openReceipt(record);
            } else {
                Utility.showMessageDialogue(this, message, success ? "Transaction Successful" : "Transaction Failed");
            }
        }
    }

    private void openSession(JSONObject data) throws JSONException {
        // These keys encrypt every later transaction in submitRequest.
        Utility.headerKey = data.getString("headerKey");
        Utility.bodyKey = data.getString("bodyKey");
        // Once txnInfo is set, the session counts as open; checkBiometricProvider and openReport
        // rely on it.
        txnInfo = data.getJSONObject("txn_info");
        adhaarVerifyReruired = data.optBoolean("adhaarVerifyRequired", true);
        partnerLogo = data.optString("partnerLogo", "");
        reportFiltersDisplay = data.optBoolean("reportFiltersDisplay", false);
        JSONObject filters = data.optJSONObject("reportFilters");
        // Kept as a string for the intent extra; null means the extra is left out.
        reportFilters = filters == null ? null : filters.toString();

        // The list with its placeholder is built once and passed to every tab.
        String bankList = withPlaceholder(data.getJSONObject("jsonBankList")).toString();
        JSONArray providers = data.optJSONArray("jsonBiometricProviders");
        String deviceType = data.optString("device_type", "");
        String settleType = data.optString("txn_settle_type", "");
        String note = data.optString("noteMessage", "");

        JSONArray tabs = data.getJSONArray("tabs");
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.getJSONObject(i);
            Bundle args = new Bundle();
            args.putString("jsonBankList", bankList);
            args.putString("device_type", deviceType);
            args.putString("tabData", tab.getJSONObject("tabData").toString());
            args.putString("txn_settle_type", settleType);
            // A missing provider list reaches the fragments as an empty array.
            args.putString("jsonBiometricProviders", providers == null ? "[]" : providers.toString());
            args.putString("noteMessage", note);
            AepsUiFragment fragment = new AepsUiFragment();
            fragment.setArguments(args);
            pages.add(fragment);
            // Without a title, the tab shows its key in upper case, e.g. tabKey "balance" gives
            // "BALANCE".
            titles.add(tab.optString("title", tab.getJSONObject("tabData").getString("tabKey").toUpperCase()));
        }
        JSONObject complaintBanks = data.optJSONObject("complaintBanks");
        // The complaint page is added only when there are complaint banks, and it is always the
        // last page.
        if (complaintBanks != null && complaintBanks.length() > 0) {
            Bundle args = new Bundle();
            args.putString("tabData", complaintBanks.toString());
            ComplaintBankFragment fragment = new ComplaintBankFragment();
            fragment.setArguments(args);
            pages.add(fragment);
            titles.add(getString(R.string.aeps_tab_complaint));
        }

        // Keeps every page alive: with 4 pages the limit is 3, so none is destroyed. ViewPager
        // needs a limit of at least 1.
        pager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
        // Only the visible page is resumed; the others stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pages.get(position);
                // Only pages whose view already exists are told. The callback fires only on a
                // change of page.
                if (fragment instanceof FragmentInterface && fragment.isAdded() && fragment.getView() != null)
                    ((FragmentInterface) fragment).fragmentBecameVisible();
            }
        });
        tabLayout.setupWithViewPager(pager);
        // The report button appears only now because openReport reads txnInfo.
        statusText.setVisibility(View.GONE);
        reportButton.setVisibility(View.VISIBLE);
    }

    /**
     * The bank list with the "Select Bank" entry (code 0) first, offered by every service and provider,
     * so that the first position of the bank spinner means that no bank is chosen yet.
     */
    private JSONObject withPlaceholder(JSONObject banks) throws JSONException {
        JSONObject placeholder = new JSONObject();
        placeholder.put("bank_name", getString(R.string.payment_sdus_bank));
        JSONObject result = new JSONObject();
        // Put in first, so that it leads when the keys are read in insertion order.
        result.put("0", placeholder);
        Iterator<String> codes = banks.keys();
        while (codes.hasNext()) {
            String code = codes.next();
            JSONObject bank = banks.getJSONObject(code);
            Iterator<String> flags = bank.keys();
            // The placeholder takes every flag that any bank has, each set true. E.g. banks {"x":
            // false} and {"y": true} give the placeholder {"x": true, "y": true}.
            while (flags.hasNext()) {
                String flag = flags.next();
                if (!flag.equals("bank_name"))
                    placeholder.put(flag, true);
            }
            // A bank with code "0" would replace the placeholder.
            result.put(code, bank);
        }
        return result;
    }

    private void openReport() {
        Intent intent = new Intent(this, AEPSReport.class);
        intent.putExtra("aeps_report_url", Utility.aepsServerUrl + "/report");
        intent.putExtra("partner_logo", partnerLogo);
        intent.putExtra("txn_info", txnInfo.toString());
        intent.putExtra("reportFiltersDisplay", reportFiltersDisplay);
        if (reportFilters != null)
            intent.putExtra("reportFilters", reportFilters);
        startActivity(intent);
    }

    /** Shows the receipt of a transaction; the page that sent it hears request 1000 and resets its form. */
    private void openReceipt(JSONObject record) {
        Intent intent = new Intent(this, ReceiptActivity.class);
        intent.putExtra("responseData", record.toString());
        intent.putExtra("transMode", "AEPS " + record.optString("aepsmode"));
        intent.putExtra("transactionId", record.optString("Snd_Trans_No"));
        intent.putExtra("customerMobileNo", record.optString("customerMobileNumber"));
        // Started from the visible fragment so that its onActivityResult gets request 1000. With
        // no pages, or a page not yet added, the activity gets the result instead.
        Fragment current = pages.isEmpty() ? null : pages.get(pager.getCurrentItem());
        if (current != null && current.isAdded())
            current.startActivityForResult(intent, REQUEST_RECEIPT);
        else
            startActivityForResult(intent, REQUEST_RECEIPT);
    }

    /**
     * The first step of a capture: the device-info intent of the RD service (request 1100).
     * Null while the session is not open.
     */
    public Intent checkBiometricProvider(String deviceType, String biometricFormat) {
        if (txnInfo == null) {
            showMessage(this, getString(R.string.aeps_session_not_open));
            return null;
        }
        // A null device type is treated as empty: no package is set, and any app answering the
        // action may reply.
        rdPackage = deviceType == null ? "" : deviceType;
        // Clears an earlier capture so that stale PID data can't go with the next transaction.
        pidJson = null;
        // Set before the intent is returned, so the caller can read getRequestCode for
        // startActivityForResult.
        requestCode = REQUEST_DEVICE_INFO;
        Intent intent = new Intent(ACTION_RD_INFO);
        if (!rdPackage.isEmpty())
            intent.setPackage(rdPackage);
        return intent;
    }

    /** The request code of the intent the last call handed out. */
    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reads the device-info result (request 1100) and, if the device is ready, returns the capture intent
     * with the PID options in the given format (request 1200). Null when the device can't capture.
     */
    public Intent verifyActivityResult(int requestCode, Intent data, String biometricFormat) {
        // Answers only the device-info request; data is null when the RD app returns without a
        // result.
        if (requestCode != REQUEST_DEVICE_INFO || data == null)
            return null;
        String info = data.getStringExtra("RD_SERVICE_INFO");
        if (TextUtils.isEmpty(info))
            return null;
        // The default capture action is used when the device lists no CAPTURE interface with a
        // path.
        String captureAction = ACTION_RD_CAPTURE;
        try {
            JSONObject rdService = XML.toJSONObject(info).getJSONObject("RDService");
            String status = rdService.optString("status");
            if (!"READY".equalsIgnoreCase(status)) {
                Utility.showMessageDialogue(this, "Device status: " + status, "DEVICE NOT READY");
                return null;
            }
            // XML.toJSONObject yields one object for a single Interface element and an array for
            // several; both are handled.
            Object interfaces = rdService.opt("Interface");
            JSONArray list = interfaces instanceof JSONArray ? (JSONArray) interfaces : new JSONArray();
            if (interfaces instanceof JSONObject)
                list.put(interfaces);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // If several CAPTURE entries have a path, the last one wins.
                if ("CAPTURE".equalsIgnoreCase(item.optString("id")) && !item.optString("path").isEmpty())
                    captureAction = item.getString("path");
            }
        } catch (JSONException e) {
            // Unreadable device XML returns null without a message.
            return null;
        }
        Intent intent = new Intent(captureAction);
        if (!rdPackage.isEmpty())
            intent.setPackage(rdPackage);
        // An empty format, or the text "null", becomes "0".
        intent.putExtra("PID_OPTIONS", pidOptions(TextUtils.isEmpty(biometricFormat) || "null".equals(biometricFormat) ? "0" : biometricFormat));
        // The request code moves to 1200 only after a device reports READY.
        this.requestCode = REQUEST_CAPTURE;
        return intent;
    }

    private static String pidOptions(String format) {
        return "<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\""
                + " format=\"" + format + "\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\"/></PidOptions>";
    }

    /** The captured PID data (PID_DATA XML as JSON), sent with the next transaction. */
    public void updatePidJson(JSONObject pidJson) {
        this.pidJson = pidJson;
    }

    /** Sends a transaction of the visible service with the captured PID data to the AEPS server. */
    public void submitRequest(JSONObject data) {
        // Each transaction needs a capture made since the last checkBiometricProvider.
        if (pidJson == null) {
            showMessage(this, getString(R.string.aeps_capture_first));
            return;
        }
        try {
            // Works on a copy, so the caller's object doesn't get the added fields.
            JSONObject body = new JSONObject(data.toString());
            // A missing AgentId, merchantService, Mobile, merchantKey or MerchantCode throws and
            // shows the T1001 dialog; email alone is optional.
            body.put("AgentId", txnInfo.getString("AgentId"));
            body.put("merchantService", txnInfo.getString("merchantService"));
            body.put("Mobile", txnInfo.getString("Mobile"));
            body.put("email", txnInfo.optString("email"));
            body.put("pidData", pidJson);

            JSONObject header = new JSONObject();
            header.put("merchantKey", txnInfo.getString("merchantKey"));
            header.put("merchantId", txnInfo.getString("MerchantCode"));
            header.put("Timestamp", Utility.getCurrentTimeStamp());

            Utility utility = Utility.getInstance();
            String strHeader = utility.encryptHeader(header.toString(), Utility.headerKey);
            String strBody = utility.encryptBody(body.toString(), Utility.bodyKey);
            // Cleared before sending, so a second submit needs a new capture even if this send
            // fails.
            pidJson = null;
            // The reply arrives in serverResponse with REASON_TRANSACTION.
            new ServerVerification(this, strHeader, strBody, Utility.aepsServerUrl + "/transaction", REASON_TRANSACTION).execute();
        } catch (JSONException e) {
            Utility.showMessageDialogue(this, e.getMessage(), "Error - T1001");
        }
    }

    public static void showMessage(Context context, String message) {
        // With a null context, for example a detached fragment, nothing is shown.
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showMessage(Fragment fragment, String message) {
        showMessage(fragment.getActivity(), message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes through finish() below, so the caller still gets a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWithMessage(int result, String message) {
        // Set before finish() so that the override leaves this result in place.
        resultSet = true;
        setResult(result, new Intent().putExtra("Message", message));
        finish();
    }

    /** Leaving the services returns the last transaction's message (or that the session closed). */
    @Override
    public void finish() {
        // Only when no result is set yet, as on back or up: RESULT_OK with the last message.
        if (!resultSet) {
            resultSet = true;
            setResult(Activity.RESULT_OK, new Intent().putExtra("Message",
                    lastMessage != null ? lastMessage : getString(R.string.aeps_session_closed)));
        }
        super.finish();
    }
}
