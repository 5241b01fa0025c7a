/*
 * Builds an AEPS-style transaction form from JSON passed in the fragment arguments, gathers the
 * customer details, runs a biometric capture and hands the result to the hosting AepsHome.
 * onCreate stores the argument strings. bindViews shows or hides the mobile and amount inputs from
 * the tab JSON, then starts PrepareViewData. That task fills the bank-name-to-code map and the
 * per-provider bank lists and builds the adapters that onPostExecute attaches. Adapter callbacks
 * write the shared selection state: bankNameCode, device_type and biometricFormat. Capture
 * validates the form and starts the host's biometric intent; onActivityResult parses the returned
 * XML, submits through onClick(btnSubmit) and locks the form until Reset.
 */
package misavia.com.aeps_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import misavia.com.aeps_lib.adapters.BiometricDeviceAdapter;
import misavia.com.aeps_lib.adapters.FastCashAdapter;
import misavia.com.aeps_lib.adapters.ProviderBankAdapter;
import misavia.com.aeps_lib.adapters.ProviderBankModel;
import misavia.com.aeps_lib.adapters.RecentUsedBankAdapter;

/**
 * Each cast of getActivity() assumes the host is an AepsHome. The adapter listener interfaces let
 * the provider, recent-bank, device and fast-cash grids write their selection back into this
 * fragment.
 */
@SuppressWarnings({"SpellCheckingInspection", "ConstantConditions"})
public class AepsUiFragment extends Fragment implements View.OnClickListener, AepsHome.FragmentInterface,
        BiometricDeviceAdapter.BiometricProviderListener, ProviderBankAdapter.ProviderChangeListener, RecentUsedBankAdapter.BankSelectListener, FastCashAdapter.AmountSelectListener {

    // The items are bank display names; BANK_NAME_CODE turns the selected name into the code that
    // is submitted.
    private SearchableSpinner spnBank;
    // All four adapters are created in PrepareViewData and stay null until it finishes or if it
    // fails, so every use checks for null first.
    private ProviderBankAdapter proBankAdapter;
    private RecentUsedBankAdapter usedBankAdapter;
    private FastCashAdapter cashAdapter;

    private TextInputLayout etMobileNo;
    private TextInputLayout etAadhaarNo;
    private RelativeLayout deviceTypeLay;
    private ImageButton imgbtnScanner;
    private Button btnCapture;
    private ImageView imgFinger;
    private RecyclerView providerBanks;
    private RecyclerView lastUsedBank, fastWithdrawal;

    // Hidden by both captureSuccess and fragmentBecameVisible, so submission normally happens
    // through the programmatic onClick(btnSubmit) after a capture.
    private LinearLayout ll_submit;
    // Created in onActivityCreated, so the scanner button only works once the activity exists.
    private IntentGenerate qrScan;
    private LinearLayout mobile_input_lay;
    private LinearLayout amountLay;
    private TextInputLayout etAmount;
    private Button btnSubmit;
    private Button btnReset;
    // tabKey names the boolean flag each bank entry must carry for this tab, and it is sent
    // uppercased as tabvalue. device_type starts from the argument and is replaced whenever a
    // biometric device tile is chosen.
    private String tabKey, device_type;
    private String fragmentData;
    private String bankData;
    // Set only when CustomerMobileNumber is true. An empty array means any first digit is
    // accepted.
    private int[] mobNoPrefixArray;
    private RecyclerView deviceType;
    private BiometricDeviceAdapter bioDeviceAdapter;
    private Spinner spnDeviceType;
    // bankNameCode holds the key of the chosen bank in the bank JSON. marginType is sent as
    // typefor and is not changed after this. biometricFormat stays null until a device is
    // selected.
    private String bankNameCode = "", marginType = "", biometricFormat;
    private ArrayAdapter<String> bankAdapter;
    private CheckBox cb_tnc_customer, cb_tnc_agent;
    private TextView tv_tnc_customer, tv_tnc_agent, focus_thief;
    private View viewBlocker;
    // Read from minAmt and maxAmt only when the amount input is enabled; otherwise both stay 0 and
    // are never checked.
    private int minAmount, maxAmount;
    private String settlementType;
    private TextView note;
    // If the argument is missing, getString replaces these defaults with null.
    private String jsonBiometricProviders = "", noteMessage = "";
    // Maps each provider id, narrowed to int, to the names of the banks that provider supports. It
    // is filled in doInBackground and read in onProviderChanged.
    private HashMap<Integer, ArrayList<String>> hashMapBanks = new HashMap<>();
    // Maps bank display name to bank key. If two keys share a name, the later key wins.
    private HashMap<String, String> BANK_NAME_CODE = new HashMap<>();
    // Replaced by the parsed list only when the biometric provider array is non-empty. A non-empty
    // list makes a device choice mandatory in validateRequest.
    private ArrayList<BiometricProvider> providerList = new ArrayList<>();
    // Used as a scratch buffer for one error report and emptied after each send.
    private StringBuilder reportData = new StringBuilder();

    public AepsUiFragment() {
    }

    // Arguments are read once here. A missing key yields null rather than the field's default, and
    // later parsing of bankData, fragmentData or jsonBiometricProviders depends on these values.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bankData = bundle.getString("jsonBankList");
            device_type = bundle.getString("device_type");
            fragmentData = bundle.getString("tabData");
            settlementType = bundle.getString("txn_settle_type");
            jsonBiometricProviders = bundle.getString("jsonBiometricProviders");
            noteMessage = bundle.getString("noteMessage");
        }
    }

    // findViews must run before bindViews, because bindViews dereferences every view field.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgmt_aeps, container, false);
        findViews(view);
        bindViews();
        return view;
    }

    private void findViews(View view) {
        focus_thief = (TextView) view.findViewById(R.id.focus_thief);
        providerBanks = (RecyclerView) view.findViewById(R.id.providerBanks);
        mobile_input_lay = (LinearLayout) view.findViewById(R.id.mobile_input_lay);
        etMobileNo = (TextInputLayout) view.findViewById(R.id.etMobileNo);
        etAadhaarNo = (TextInputLayout) view.findViewById(R.id.etAadhaarNo);
        imgbtnScanner = (ImageButton) view.findViewById(R.id.imgbtn_scanner);
        lastUsedBank = (RecyclerView) view.findViewById(R.id.lastUsedBankList);


        spnBank = (SearchableSpinner) view.findViewById(R.id.spnBank);
        amountLay = (LinearLayout) view.findViewById(R.id.amount_lay);

        fastWithdrawal = (RecyclerView) view.findViewById(R.id.fastWithdrawal);
        etAmount = (TextInputLayout) view.findViewById(R.id.etAmount);
        deviceType = (RecyclerView) view.findViewById(R.id.deviceTypeList);
        deviceTypeLay = (RelativeLayout) view.findViewById(R.id.deviceTypeLay);
        spnDeviceType = (Spinner) view.findViewById(R.id.spnDeviceType);
        cb_tnc_customer = (CheckBox) view.findViewById(R.id.cb_tnc_customer);
        tv_tnc_customer = (TextView) view.findViewById(R.id.tvTncCustomer);
        cb_tnc_agent = (CheckBox) view.findViewById(R.id.cb_tnc_agent);
        tv_tnc_agent = (TextView) view.findViewById(R.id.tvTncAgent);
        imgFinger = (ImageView) view.findViewById(R.id.imgFinger);
        btnCapture = (Button) view.findViewById(R.id.btnCapture);

        ll_submit = (LinearLayout) view.findViewById(R.id.ll_submit);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnReset = (Button) view.findViewById(R.id.btnReset);
        viewBlocker = view.findViewById(R.id.viewBlocker);

        note = (TextView) view.findViewById(R.id.note);
    }


    // Wires the click listeners, applies the visibility rules from the tab JSON and starts the
    // background setup. A parse failure here skips the background task entirely.
    private void bindViews() {
        imgbtnScanner.setOnClickListener(this);
        btnCapture.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        tv_tnc_agent.setOnClickListener(this);
        note.setText(noteMessage);


        // These three grids have a fixed three columns. The provider grid's column count depends
        // on the provider count, so it is set later in PrepareViewData.
        GridLayoutManager lastUsedGLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager fastWithDrawalGLayoutManager = new GridLayoutManager(getActivity(), 3);
        GridLayoutManager deviceTypeGLayoutManager = new GridLayoutManager(getActivity(), 3);

        lastUsedBank.setLayoutManager(lastUsedGLayoutManager);
        fastWithdrawal.setLayoutManager(fastWithDrawalGLayoutManager);
        deviceType.setLayoutManager(deviceTypeGLayoutManager);

        try {

            // fragmentData must parse as a JSON object. On failure the catch below shows an error
            // dialog and PrepareViewData is never started.
            final JSONObject jsonObjectData = new JSONObject(fragmentData);


            // A non-empty providerBanks array shows focus_thief and viewBlocker. viewBlocker stays
            // visible until onProviderChanged hides it on the first provider choice.
            if (jsonObjectData.has("providerBanks")) {
                JSONArray providersJsonArray = jsonObjectData.optJSONArray("providerBanks");
                if (providersJsonArray != null && providersJsonArray.length() != 0) {
                    focus_thief.setVisibility(View.VISIBLE);
                    viewBlocker.setVisibility(View.VISIBLE);
                } else {
                    focus_thief.setVisibility(View.GONE);
                    viewBlocker.setVisibility(View.GONE);
                }
            }

            // getString throws when tabKey is absent, which skips the rest of this block,
            // including the background task.
            tabKey = jsonObjectData.getString("tabKey");

            // When this flag is true, mobNoPrefixArray becomes required. For example, prefixes [7,
            // 8] accept a number starting with 8 and reject one starting with 5.
            if (jsonObjectData.has("CustomerMobileNumber") && jsonObjectData.getBoolean("CustomerMobileNumber")) {
                mobile_input_lay.setVisibility(View.VISIBLE);
                etMobileNo.setVisibility(View.VISIBLE);
                JSONArray jsonArray = jsonObjectData.getJSONArray("mobNoPrefixArray");
                if (jsonArray.length() > 0) {
                    mobNoPrefixArray = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mobNoPrefixArray[i] = jsonArray.getInt(i);
                    }
                } else
                    mobNoPrefixArray = new int[]{};
            } else {
                mobile_input_lay.setVisibility(View.GONE);
                etMobileNo.setVisibility(View.GONE);
            }
            // When the amount input is enabled, minAmt and maxAmt must both be present or getInt
            // throws into the catch.
            if (jsonObjectData.has("amount") && jsonObjectData.getBoolean("amount")) {
                amountLay.setVisibility(View.VISIBLE);
                etAmount.setVisibility(View.VISIBLE);
                minAmount = jsonObjectData.getInt("minAmt");
                maxAmount = jsonObjectData.getInt("maxAmt");
            } else {
                amountLay.setVisibility(View.GONE);
                etAmount.setVisibility(View.GONE);
            }
            // Started only after tabKey is set, because doInBackground filters banks by tabKey.
            // The "testing" argument is not read.
            PrepareViewData prepareViewData = new PrepareViewData();
            prepareViewData.execute("testing");
        } catch (Exception e) {
            // e.getCause() is often null, so the message may begin with "null : ".
            Utility.showMessageDialogue(getActivity(), e.getCause() + " : " + e.getMessage(), "Error.1102");
            e.printStackTrace();
        }

        // Moves focus to the Aadhaar field as soon as the mobile text reaches exactly 10
        // characters. This watcher does not cap the length.
        etMobileNo.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 10) {
                    etAadhaarNo.requestFocus();
                }
            }
        });

    }

    // The scanner helper and the bank spinner listener are set up here. The listener resolves the
    // selected name to its code and highlights the matching recent-bank tile.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        qrScan = new IntentGenerate(getActivity());
        qrScan.forSupportFragmentT(this);
        spnBank.setTitle(getResources().getString(R.string.payment_sdus_bank));
        spnBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A name absent from BANK_NAME_CODE, such as the title entry, gives null. The
                // isEmpty check below then skips the tile update.
                bankNameCode = BANK_NAME_CODE.get(spnBank.getSelectedItem().toString().trim());
                if (usedBankAdapter != null && !TextUtils.isEmpty(bankNameCode)) {
                    // Long.parseLong assumes bank keys are numeric strings.
                    usedBankAdapter.updateClick(Long.parseLong(bankNameCode));
                }
                btnCapture.setClickable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                btnCapture.setClickable(true);
            }
        });

    }

    // Views are matched by identity. tv_tnc_customer only reaches its branch if a listener is set
    // on it elsewhere, because bindViews does not set one.
    @Override
    public void onClick(View v) {
        if (v == imgbtnScanner) {
            qrScan.startScannerForResult();
        } else if (v == btnCapture) {
            try {
                // Capture is made unclickable before validating to stop double taps. Each failing
                // path below makes it clickable again, and onActivityResult does too.
                btnCapture.setClickable(false);
                if (validateRequest()) {
                    if (getActivity() != null) {
                        // The host builds the capture intent for the selected device and format.
                        // When it returns null, nothing is started.
                        Intent intent = ((AepsHome) getActivity()).checkBiometricProvider(device_type, biometricFormat);
                        if (intent != null) {
                            // The result returns to onActivityResult under the host's request
                            // code.
                            startActivityForResult(intent, ((AepsHome) getActivity()).getRequestCode());
                        }
                    } else
                        btnCapture.setClickable(true);
                } else
                    btnCapture.setClickable(true);
            } catch (Exception e) {
                Utility.showMessageDialogue(getActivity(), "EXCEPTION- " + e.getMessage(), "EXCEPTION");
                btnCapture.setClickable(true);
            }
        } else if (v == btnSubmit) {
            // Besides a direct tap, this branch runs from onActivityResult after a successful
            // capture. By then updatePidJson has already given the host the PID data, so
            // submitRequest can use it.
            btnSubmit.setClickable(false);
            if (validateRequest()) {
                try {
                    JSONObject dataObject = new JSONObject();
                    String bankCode = spnBank.getSelectedItem().toString();
                    String bc_aadharNo = etAadhaarNo.getEditText().getText().toString();
                    dataObject.put("bc_aadharNo", bc_aadharNo);
                    // The spinner shows names, so the code is looked up again; a name without a
                    // mapping puts null here. The amount is an empty string when the amount input
                    // is hidden.
                    dataObject.put("bank", BANK_NAME_CODE.get(bankCode));
                    dataObject.put("amount", etAmount.getEditText().getText().toString());
                    dataObject.put("typefor", marginType);
                    dataObject.put("scanner_device", device_type);
                    String mobNo = etMobileNo.getEditText().getText().toString();
                    dataObject.put("user_mobileno", mobNo);
                    dataObject.put("tabvalue", tabKey.toUpperCase());
                    if (getActivity() != null) {
                        ((AepsHome) getActivity()).submitRequest(dataObject);
                    }
                    btnSubmit.setClickable(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (v == btnReset) {
            // Reset reuses the same clearing routine the host calls when the tab becomes visible.
            this.fragmentBecameVisible();
        } else if (v == tv_tnc_customer) {
            Utility.displayFinishAlert(getActivity(), getResources().getString(R.string.aeps_tnc_customer), false);
        } else if (v == tv_tnc_agent) {
            Utility.displayFinishAlert(getActivity(), getResources().getString(R.string.aeps_tnc_agent), false);
        }
    }

    // Checks run in order: mobile, then Aadhaar and bank, then amount, then device and terms. Only
    // the first failure is toasted, because each later group runs only while validate is still
    // true. isShown also requires the field's ancestors to be visible.
    private boolean validateRequest() {
        boolean validate = true;
        String aadhaarNo = etAadhaarNo.getEditText().getText().toString().trim();

        if (etMobileNo.isShown()) {
            String mobileNo = etMobileNo.getEditText().getText().toString().trim();

            if (TextUtils.isEmpty(mobileNo)) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_customer_mobile), Toast.LENGTH_SHORT).show();
                etMobileNo.requestFocus();
            } else if (!isNoPrefixValid(mobileNo.substring(0, 1)) || Double.parseDouble(mobileNo) <= 0) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.valid_customer_mobile), Toast.LENGTH_SHORT).show();
                etMobileNo.requestFocus();
            } else if (mobileNo.length() < 10) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.ten_digit_mobile), Toast.LENGTH_SHORT).show();
                etMobileNo.requestFocus();
            }
        }

        if (validate) {

            if (TextUtils.isEmpty(aadhaarNo)) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_aadhaar_number), Toast.LENGTH_SHORT).show();
                etAadhaarNo.requestFocus();
            } else if ((Double.parseDouble(aadhaarNo) <= 0) || etAadhaarNo.getEditText().getText().toString().substring(0, 1).equals("0") || etAadhaarNo.getEditText().getText().toString().substring(0, 1).equals("1")) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_adhar), Toast.LENGTH_SHORT).show();
                etAadhaarNo.requestFocus();
            } else if (aadhaarNo.length() < 12) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.twenter_adhar), Toast.LENGTH_SHORT).show();
                etAadhaarNo.requestFocus();
            } else if (AepsHome.adhaarVerifyReruired && !VerhoeffAlgorithm.validateVerhoeff(aadhaarNo)) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_adhar), Toast.LENGTH_SHORT).show();
                etAadhaarNo.requestFocus();
            } else if (spnBank.getSelectedItem().toString().equals(getResources().getString(R.string.payment_sdus_bank))) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.select_bank_option), Toast.LENGTH_SHORT).show();
            }
        }

        // The bounds are inclusive. With minAmt 100 and maxAmt 10000, the values 100 and 10000
        // pass, while 99 and 10001 fail.
        if (validate && etAmount.isShown()) {
            String amount = etAmount.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(amount)) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
                etAmount.requestFocus();
            } else if (Integer.parseInt(amount) <= 0) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_amount), Toast.LENGTH_SHORT).show();
                etAmount.requestFocus();
            } else if (Integer.parseInt(amount) > maxAmount) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_less_amount) + " " + String.valueOf(maxAmount), Toast.LENGTH_SHORT).show();
                etAmount.requestFocus();
            } else if (Integer.parseInt(amount) < minAmount) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_more_amount) + " " + String.valueOf(minAmount), Toast.LENGTH_SHORT).show();
                etAmount.requestFocus();
            }
        }

        // A device choice is required only when the server sent biometric providers. A device_type
        // preset from the arguments also satisfies this check.
        if (validate) {
            if (providerList.size() > 0) {
                if (device_type.isEmpty()) {
                    validate = false;
                    Toast.makeText(getActivity(), getResources().getString(R.string.select_device_provider), Toast.LENGTH_SHORT).show();
                    spnDeviceType.requestFocus();
                }
            }

            // Each terms checkbox is enforced only while it is visible, and only the customer's is
            // reported if both are unchecked.
            if (validate && cb_tnc_customer.getVisibility() == View.VISIBLE && !cb_tnc_customer.isChecked()) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.error_aeps_customer_tnc), Toast.LENGTH_SHORT).show();

            } else if (validate && cb_tnc_agent.getVisibility() == View.VISIBLE && !cb_tnc_agent.isChecked()) {
                validate = false;
                Toast.makeText(getActivity(), getResources().getString(R.string.error_aeps_agent_tnc), Toast.LENGTH_SHORT).show();
            }
        }

        return validate;
    }

    // Only the first character of the mobile number is passed in. It is called only when the
    // mobile input is shown, which bindViews allows only after setting this array.
    private boolean isNoPrefixValid(String s) {
        if (mobNoPrefixArray.length < 1)
            return true;

        boolean isValid = false;
        int digit = Integer.parseInt(s);
        for (int intDigit : mobNoPrefixArray) {
            if (intDigit == digit) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    // Capture is re-enabled first, whatever the result. parseActivityResult returns non-null only
    // for the scanner's own request code, so every other code falls through to the else branch.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        btnCapture.setClickable(true);
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Aadhaar QR code scan result
            if (scanResult.getContents() == null) {
                Toast.makeText(getActivity(), "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // XML.toJSONObject turns the element's attributes into keys, so the uid
                    // attribute of PrintLetterBarcodeData becomes a string field.
                    JSONObject jsonObject = XML.toJSONObject(scanResult.getContents());
                    JSONObject innerJsonObj = jsonObject.getJSONObject("PrintLetterBarcodeData");
                    String aadhaarNo = innerJsonObj.getString("uid");
                    etAadhaarNo.getEditText().setText(aadhaarNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Invalid QR Code", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

            // Returning from a receipt with RESULT_OK clears the form for the next transaction.
            if (requestCode == AepsHome.REQUEST_RECEIPT) {
                if (resultCode == Activity.RESULT_OK) {
                    fragmentBecameVisible();
                }
            } else if (requestCode == AepsHome.REQUEST_DEVICE_INFO) {
                if (getActivity() != null) {
                    Intent intent = ((AepsHome) getActivity()).verifyActivityResult(requestCode, data, biometricFormat);
                    if (intent != null) {
                        startActivityForResult(intent, ((AepsHome) getActivity()).getRequestCode());
                    } else {
                        AepsHome.showMessage(getActivity(), "Some error occurred!");
                        btnCapture.setClickable(true);
                    }
                }
            } else if (data != null && (requestCode == AepsHome.REQUEST_CAPTURE || requestCode == 1500 || requestCode == 3500 || requestCode == 4500 || requestCode == 5500 || requestCode == 1300)) {
                // Every request code in this list is treated as a capture result whose "PID_DATA"
                // extra holds XML; the XML is converted to JSON and must contain
                // PidData.Resp.errCode, otherwise the JSONException branch reports it. A cancelled
                // capture comes with no data and is reported below as failed or aborted.
                String result = data.getStringExtra("PID_DATA");
                // A capture result without a PID_DATA extra is shown as an empty response.
                if (result != null) {
                    try {
                        JSONObject obj = XML.toJSONObject(result);
                        JSONObject respObj = obj.getJSONObject("PidData").getJSONObject("Resp");
                        String errCode = respObj.getString("errCode");
                        // The PID JSON is handed to the host before the submit below, so
                        // submitRequest sees the current capture.
                        if (getActivity() != null)
                            ((AepsHome) getActivity()).updatePidJson(obj);
                        // errCode "0" submits and then locks the form. Any other code shows
                        // errInfo only if it is present and non-empty, and the form stays
                        // editable.
                        if (errCode.equals("0")) {
                            onClick(btnSubmit);
                            captureSuccess();
                        } else {
                            if (respObj.has("errInfo")) {
                                String errInfo = respObj.getString("errInfo");
                                if (!TextUtils.isEmpty(errInfo)) {
                                    AepsHome.showMessage(this, errInfo);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // The exception message and cause are gathered into one report, sent, and
                        // the buffer is then cleared for the next failure.
                        reportData.append("Excep message: ");
                        reportData.append(e.getMessage());
                        reportData.append(", Cause: ");
                        reportData.append(e.getCause());
                        Utility.sendReportEmail(getActivity(), "onActivityResultCW()", reportData.toString());
                        reportData.setLength(0);
                        e.printStackTrace();
                    }
                } else {
                    Utility.showMessageDialogue(getActivity(), "Empty Response!", "PID DATA XML");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Utility.showMessageDialogue(getActivity(), "Scan Failed/Aborted!", "CAPTURE RESULT");
                btnCapture.setClickable(true);
            } else {
                Utility.showMessageDialogue(getActivity(), "Please Connect Device", "RESULT");
                btnCapture.setClickable(true);
            }

            // Hides the soft keyboard after any non-scanner result. getActivity() is assumed to be
            // attached here.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    }

    // Locks every input and marks both terms boxes as accepted, so the completed transaction
    // cannot be edited. Setting isViewClickable to false stops the grid tiles from reacting until
    // fragmentBecameVisible turns them back on.
    private void captureSuccess() {
        Toast.makeText(getActivity(), "Capture Success", Toast.LENGTH_SHORT).show();
        imgFinger.setImageResource(R.drawable.biometric_icon);
        imgFinger.setVisibility(View.VISIBLE);
        btnCapture.setVisibility(View.VISIBLE);
        ll_submit.setVisibility(View.GONE);

        etAadhaarNo.setEnabled(false);
        etMobileNo.setEnabled(false);
        etAmount.setEnabled(false);
        spnBank.setEnabled(false);
        spnDeviceType.setEnabled(false);
        cb_tnc_customer.setChecked(true);
        cb_tnc_agent.setChecked(true);

        if (usedBankAdapter != null)
            usedBankAdapter.isViewClickable = false;
        if (bioDeviceAdapter != null)
            bioDeviceAdapter.isViewClickable = false;
        if (proBankAdapter != null)
            proBankAdapter.isViewClickable = false;
        if (cashAdapter != null)
            cashAdapter.isViewClickable = false;
    }

    // Clears and re-enables the inputs, resets the bank spinner to position 0 and undoes the lock
    // from captureSuccess. device_type, biometricFormat, bankNameCode and the checkbox states are
    // left as they were.
    @Override
    public void fragmentBecameVisible() {
        etAadhaarNo.getEditText().setText("");
        etAmount.getEditText().setText("");
        etMobileNo.getEditText().setText("");
        etAadhaarNo.setEnabled(true);
        etMobileNo.setEnabled(true);
        etAmount.setEnabled(true);
        spnBank.setEnabled(true);
        spnBank.setSelection(0);
        spnDeviceType.setEnabled(true);
        spnDeviceType.requestFocus();

        imgFinger.setVisibility(View.GONE);
        btnCapture.setVisibility(View.VISIBLE);
        btnCapture.setClickable(true);
        ll_submit.setVisibility(View.GONE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (usedBankAdapter != null)
            usedBankAdapter.isViewClickable = true;
        if (bioDeviceAdapter != null)
            bioDeviceAdapter.isViewClickable = true;
        if (proBankAdapter != null)
            proBankAdapter.isViewClickable = true;
        if (cashAdapter != null)
            cashAdapter.isViewClickable = true;
    }

    // A fast-cash tile only fills the amount field; validateRequest still applies the min and max
    // limits.
    @Override
    public void onAmountSelect(String amount) {
        btnCapture.setClickable(true);
        etAmount.getEditText().setText(amount);
    }

    // The device value and its format are stored separately; the format becomes a string for the
    // host's checkBiometricProvider and verifyActivityResult calls.
    @Override
    public void onBiometricDeviceSelected(BiometricProvider biometricProvider) {
        btnCapture.setClickable(true);
        device_type = biometricProvider.getValue();
        biometricFormat = String.valueOf(biometricProvider.getBiometricFormat());
    }

    // The model's id is taken as the bank code, and the spinner moves to the position of the
    // matching bank name in the current bank list.
    @Override
    public void onBankSelect(ProviderBankModel provider) {
        btnCapture.setClickable(true);
        bankNameCode = String.valueOf(provider.getProviderId());
        spnBank.setSelection(bankAdapter.getPosition(provider.getBankName()));
    }

    // Rebuilds the bank spinner from the provider's list in hashMapBanks. If the list still
    // contains the previously chosen bank, that bank is selected again; a provider with no list
    // leaves the spinner empty and shows a toast.
    @Override
    public void onProviderChanged(ProviderBankModel newProvider) {
        if (viewBlocker.getVisibility() == View.VISIBLE) {
            viewBlocker.setVisibility(View.GONE);
        }
        if (bankAdapter != null) {
            String bankName = "";

            bankAdapter.clear();
            bankAdapter.notifyDataSetChanged();

            if (hashMapBanks.containsKey((int) newProvider.getProviderId())) {
                bankAdapter.addAll(hashMapBanks.get((int) newProvider.getProviderId()));
                bankAdapter.notifyDataSetChanged();

                // Keep the previously chosen bank selected if the new provider offers it
                if (bankNameCode != null && !bankNameCode.isEmpty()) {
                    // This is a reverse lookup by value. For example, bankNameCode "12" selects
                    // the name whose mapped key is "12".
                    for (Map.Entry<String, String> entry : BANK_NAME_CODE.entrySet()) {
                        System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());

                        if (bankNameCode.equals(entry.getValue())) {
                            bankName = entry.getKey();
                            break;
                        }
                    }
                }
                if (!bankName.isEmpty()) {
                    spnBank.setSelection(bankAdapter.getPosition(bankName));
                }

            } else {
                Toast.makeText(getActivity(), "This provider is temporarily unavailable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Runs the JSON parsing and adapter construction off the main thread; the progress dialog is
    // created in onPreExecute and dismissed in onPostExecute. It fills BANK_NAME_CODE and
    // hashMapBanks, which the main thread reads after it finishes.
    class PrepareViewData extends AsyncTask<String, String, String> {
        private ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = Utility.getProgressDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... a) {
            try {
                JSONObject jsonObject = new JSONObject(bankData);
                JSONObject jsonObjectData = new JSONObject(fragmentData);
                // optJSONArray returns null when providerBanks is absent, so toString throws. The
                // outer catch then ends the work with every adapter still null.
                String providers = jsonObjectData.optJSONArray("providerBanks").toString();

                Gson gson = new Gson();
                Type type1 = new TypeToken<ArrayList<ProviderBankModel>>() {
                }.getType();
                ArrayList<ProviderBankModel> arrayList = gson.fromJson(providers, type1);

                ArrayList<String> banksList = new ArrayList<>();

                // bankData is an object keyed by bank code. Each entry needs bank_name and a
                // boolean under tabKey, and entries whose tabKey flag is false are skipped.
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject jsonData = jsonObject.getJSONObject(key);
                    if (jsonData.getBoolean(tabKey)) {
                        String bank_name = jsonData.getString("bank_name");
                        BANK_NAME_CODE.put(bank_name, key);

                        // Group banks by the providers that support them
                        if (arrayList.size() > 0) {
                            for (ProviderBankModel pvBank : arrayList) {
                                if (jsonData.has((String.valueOf(pvBank.getProviderId())))) {
                                    if (jsonData.getBoolean(String.valueOf(pvBank.getProviderId()))) {
                                        if (hashMapBanks.containsKey((int) pvBank.getProviderId())) {
                                            ArrayList<String> b = hashMapBanks.get((int) pvBank.getProviderId());
                                            b.add(bank_name);
                                            hashMapBanks.put((int) pvBank.getProviderId(), b);
                                        } else {
                                            ArrayList<String> b = new ArrayList<>();
                                            b.add(bank_name);
                                            hashMapBanks.put((int) pvBank.getProviderId(), b);
                                        }
                                    }
                                }
                            }
                        } else {
                            banksList.add(bank_name);
                        }
                    }
                }

                // The device list must parse as a JSON array. Otherwise the outer catch stops here
                // and the later adapters, including the bank spinner's, are not built.
                JSONArray device_types = new JSONArray(jsonBiometricProviders);

                if (device_types.length() > 0) {
                    providerList = new Gson().fromJson(device_types.toString(), new TypeToken<List<BiometricProvider>>() {
                    }.getType());
                }
                try {
                    bioDeviceAdapter = new BiometricDeviceAdapter(getActivity(), AepsUiFragment.this, providerList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    GridLayoutManager providerBankLayoutManager;
                    // With fewer than three providers, the span equals their count, so one or two
                    // tiles fill the row. A count of zero gives a span below 1, which
                    // GridLayoutManager rejects, and the catch then leaves proBankAdapter null.
                    if (arrayList.size() < 3) {
                        providerBankLayoutManager = new GridLayoutManager(getActivity(), arrayList.size());
                    } else {
                        providerBankLayoutManager = new GridLayoutManager(getActivity(), 3);
                    }
                    // The layout manager is set on the main thread, as views must be.
                    providerBanks.post(new Runnable() {
                        @Override
                        public void run() {
                            providerBanks.setLayoutManager(providerBankLayoutManager);
                        }
                    });
                    proBankAdapter = new ProviderBankAdapter(getActivity(), AepsUiFragment.this, arrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // With providers, the spinner starts empty and onProviderChanged fills it. Without
                // them, it holds every bank enabled for this tab.
                if (arrayList.size() > 0) {
                    bankAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.spinner_item, new ArrayList<String>());

                } else {
                    bankAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.spinner_item, banksList);
                }

                bankAdapter.setDropDownViewResource(R.layout.spinner_dopdown_item);


                try {
                    Type type = new TypeToken<ArrayList<ProviderBankModel>>() {
                    }.getType();

                    // Recent banks and fast-cash amounts are optional. A malformed list only
                    // leaves that one adapter null.
                    if (jsonObjectData.has("lastUsedBanks")) {
                        JSONArray lastUsedArray = jsonObjectData.getJSONArray("lastUsedBanks");
                        ArrayList<ProviderBankModel> lastUsed = gson.fromJson(lastUsedArray.toString(), type);
                        usedBankAdapter = new RecentUsedBankAdapter(getActivity(), AepsUiFragment.this, lastUsed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObjectData.has("fastCash")) {

                        Type type = new TypeToken<ArrayList<String>>() {
                        }.getType();


                        ArrayList<String> fastCash = gson.fromJson(jsonObjectData.getJSONArray("fastCash").toString(), type);
                        cashAdapter = new FastCashAdapter(AepsUiFragment.this, fastCash);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used by onPostExecute.
            return null;
        }

        /**
         * Runs on the main thread. Each adapter is attached immediately below and attached again
         * by these posts at 100, 400, 600, 800 and 1000 ms.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Handler ha = new Handler();
            ha.postDelayed(new Runnable() {

                @Override
                public void run() {
                    spnBank.setAdapter(bankAdapter);
                }
            }, 100);

            // The device type layout is shown only when no biometric providers were parsed.
            if (providerList.size() > 0) {
                deviceTypeLay.setVisibility(View.GONE);
            } else {
                deviceTypeLay.setVisibility(View.VISIBLE);
            }

            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deviceType.setAdapter(bioDeviceAdapter);
                }
            }, 400);


            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    providerBanks.setAdapter(proBankAdapter);
                }
            }, 600);

            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lastUsedBank.setAdapter(usedBankAdapter);
                }
            }, 800);

            ha.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fastWithdrawal.setAdapter(cashAdapter);
                }
            }, 1000);

            spnBank.setAdapter(bankAdapter);
            deviceType.setAdapter(bioDeviceAdapter);
            providerBanks.setAdapter(proBankAdapter);
            lastUsedBank.setAdapter(usedBankAdapter);
            fastWithdrawal.setAdapter(cashAdapter);

            try {
                // If dismissing the dialog or re-parsing bankData fails, the error is shown in a
                // dialog.
                ringProgressDialog.dismiss();
                JSONObject jsonObj = new JSONObject(bankData);
                if (jsonObj.has("typeOptions")) {
                    JSONObject jobj = jsonObj.getJSONObject("typeOptions");
                }
            } catch (Exception e) {
                Utility.showMessageDialogue(getActivity(), e.getMessage(), "Error 2101");
                e.printStackTrace();
            }
        }
    }
}
