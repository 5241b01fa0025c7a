/*
 * Drives the AEPS screens of the bundled library end to end under Robolectric. Each test logs the
 * agent in, taps service 9 on the Home page and opens a tab of the AEPS home screen. It then fills
 * the form and captures a finger through the stub RD service before reading the receipt that the
 * server's reply opens. openTab stores the main and AEPS home screens in fields that capture,
 * receiptDone and report rely on, so it must run first; capture in turn records the receipt launch
 * that receiptDone hands back. Assertions read balances and transaction records straight from the
 * replacement server's state.
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldevel.appcontrol.AppController;
import com.caldevel.stubdevice.RdService;
import com.caldevel.stubserver.State;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import misavia.com.aeps_lib.AEPSReport;
import misavia.com.aeps_lib.AepsHome;
import misavia.com.aeps_lib.AepsUiFragment;
import misavia.com.aeps_lib.ComplaintBankFragment;
import misavia.com.aeps_lib.ReceiptActivity;
import misavia.com.aeps_lib.Utility;

/** The AEPS services (service 9): the library's screens, the fingerprint device and the AEPS server. */
public class AepsServicesTest extends WithServer {
    /**
     * The agent's login mobile, an Aadhaar number that has accounts on the server, and the bank
     * name exactly as the bank spinner lists it.
     */
    private static final String AGENT = "9876543210", MOHAN = "234567890124", SBI = "State Bank of India";
    /**
     * Tab positions on the AEPS home screen's pager, as openTab selects them.
     */
    private static final int CW = 0, BE = 1, MS = 2, COMPLAINT = 3;

    private MainActivity main;
    /**
     * The request the main screen made to open the AEPS home, kept so that the home's result can
     * be handed back under it.
     */
    private IntentForResult homeStart;
    private AepsHome home;
    /**
     * Set by capture so that receiptDone can return the receipt's result to the home screen under
     * the same request.
     */
    private IntentForResult receiptStart;
    private ReceiptActivity receipt;
    /**
     * Set by report so that tests can work the report screen's spinner and button after the list
     * has loaded.
     */
    private AEPSReport reportScreen;

    @Before
    public void start() {
        // The library posts its AEPS calls to this static URL, so it must point at this test's
        // server before any AEPS screen opens.
        Utility.aepsServerUrl = server.url() + "/aeps";
        // Installs the stub fingerprint device into the application, so that the capture button's
        // requests have something to answer them.
        RdService.install(RuntimeEnvironment.getApplication());
    }

    @Test
    public void balanceEnquiryWithTheAadhaarQr() {
        View form = openTab(BE);
        // The scanner button starts a scan activity for a result; the test answers with an Aadhaar
        // QR payload, and its uid attribute must land in the Aadhaar field.
        form.findViewById(R.id.imgbtn_scanner).performClick();
        IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT",
                "<?xml version=\"1.0\"?><PrintLetterBarcodeData uid=\"" + MOHAN + "\" name=\"Mohan Lal\" gender=\"M\""
                        + " yob=\"1980\" vtc=\"Jaipur\" state=\"Rajasthan\" pc=\"302001\"/>").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals(MOHAN, field(form, R.id.etAadhaarNo).getText().toString());
        // The nulls leave the mobile and Aadhaar fields as they are, so the scanned number is the
        // one that gets sent.
        fill(form, null, null, SBI, null);
        String receipt = capture(form);
        assertTrue(receipt, receipt.contains("SUCCESS") && receipt.contains("Balance: Rs 12000.00"));
    }

    @Test
    public void miniStatementShowsTheLastEntries() {
        View form = openTab(MS);
        fill(form, null, MOHAN, SBI, null);
        String receipt = capture(form);
        // Only the latest entries may appear: the oldest one, "Opening deposit", must be left out
        // of the mini statement.
        assertTrue(receipt, receipt.contains("2024-03-08  Dr  ₹ 1500.00  ATM withdrawal")
                && receipt.contains("Mobile recharge") && !receipt.contains("Opening deposit"));
    }

    @Test
    public void cashWithdrawalDebitsTheCustomerAndCreditsTheAgent() {
        View form = openTab(CW);
        fill(form, "9812300001", MOHAN, SBI, null);
        // The first fast-withdrawal row fills the amount field with 500.
        AppRun.tapRow(form.findViewById(R.id.fastWithdrawal), 0);
        assertEquals("500", field(form, R.id.etAmount).getText().toString());
        String receipt = capture(form);
        // Taking 500 from the 12000 that the balance enquiry reports leaves 11500 on Mohan's SBI
        // account, and the agent's AEPS balance rises from 2500 to 3000.
        assertTrue(receipt, receipt.contains("Rs 500.00 withdrawn from State Bank of India") && receipt.contains("₹ 11500.00"));
        assertEquals(11500, account(MOHAN, "607094").balance, 0.001);
        assertEquals(3000, server.user(AGENT).aeps, 0.001);
        assertEquals("Success", server.user(AGENT).aepsTransactions.get(0).get("Status").getAsString());

        // Once the receipt is done, the form is cleared for the next customer, starting with the
        // Aadhaar field.
        receiptDone();
        assertEquals("", field(form, R.id.etAadhaarNo).getText().toString());
        home.finish();
        // Closing the AEPS home hands its result to the main screen, which then shows the
        // withdrawal message in a dialog.
        shadowOf(main).receiveResult(homeStart.intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String alert = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(alert, alert.contains("Rs 500.00 withdrawn from State Bank of India"));
        // Refresh reloads balances from the server, so AppController.aepsBalance must end up
        // reading the agent's new 3000.
        main.findViewById(R.id.referesh).performClick();
        AppRun.idleUntil(() -> "3000.00".equals(AppController.aepsBalance));
    }

    @Test
    public void reportByDateRangeAndStatus() {
        // March holds two transactions; submitting again with the Failed status narrows them to
        // one, AEPS7003.
        RecyclerView rows = report("2024-03-01", "2024-03-31", "All");
        assertEquals(2, rows.getAdapter().getItemCount());
        select(reportScreen.findViewById(R.id.spinner_status), "Failed");
        reportScreen.findViewById(R.id.submitreport).performClick();
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(AppRun.texts(row(rows)).contains("AEPS7003"));
    }

    @Test
    public void receiptOfAReportRow() throws Exception {
        RecyclerView rows = report("2024-02-01", "2024-02-29", "All");
        // The first February row is AEPS7001, a 2500 cash withdrawal, and tapping it opens its
        // receipt.
        AppRun.tapRow(rows, 0);
        ReceiptActivity receipt = AppRun.follow(reportScreen, ReceiptActivity.class);
        String text = AppRun.texts(receipt.getWindow().getDecorView());
        assertTrue(text, text.contains("Transaction ID: AEPS7001") && text.contains("₹ 2500.00"));
        // The receipt's web view loads a page from the server; fetching that URL checks that the
        // page itself holds the transaction.
        String page = fetch(shadowOf((android.webkit.WebView) receipt.findViewById(R.id.receipt_page)).getLastLoadedUrl());
        assertTrue(page, page.contains("AEPS7001") && page.contains("Cash withdrawal successful"));
    }

    @Test
    public void complaintLetterIsDownloaded() throws Exception {
        RecyclerView rows = report("2024-02-01", "2024-02-29", "All");
        row(rows).findViewById(R.id.report_complaint).performClick();
        // The toast carries the saved file's path after the prefix "Downloaded to ".
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Downloaded to "));
        // ISO-8859-1 maps every byte to one character, so the PDF's binary parts read without
        // decoding errors while its text stays searchable.
        String letter = new String(Files.readAllBytes(new File(ShadowToast.getTextOfLatestToast()
                .substring("Downloaded to ".length())).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(letter, letter.startsWith("%PDF") && letter.contains("Complaint on AEPS transaction AEPS7001"));
    }

    @Test
    public void bankComplaintOpensTheBanksPage() throws Exception {
        View form = openTab(COMPLAINT);
        select(form.findViewById(R.id.spinnerBank), "HDFC Bank");
        form.findViewById(R.id.btnSubmit).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The bank page is opened as an ACTION_VIEW link; fetching it from the server checks that
        // it is HDFC Bank's grievance page.
        assertTrue(fetch(page.getDataString()).contains("HDFC Bank: AEPS grievance"));
    }

    @Test
    public void mobileAadhaarAndBankAreChecked() {
        View form = openTab(CW);
        // Each row holds mobile, Aadhaar, bank and the expected toast. The first mobile differs
        // from the accepted one only in its leading digit, and the fifth Aadhaar differs from
        // MOHAN only in its last digit, so validation checks more than length.
        String[][] cases = {{"5812300001", MOHAN, SBI, "Please enter a valid customer mobile number"},
                {"98123", MOHAN, SBI, "Mobile number must have 10 digits"},
                {"9812300001", "134567890124", SBI, "Please enter a valid Aadhaar number"},
                {"9812300001", "23456789012", SBI, "Aadhaar number must have 12 digits"},
                {"9812300001", "234567890120", SBI, "Please enter a valid Aadhaar number"},
                {"9812300001", MOHAN, "Select Bank", "Please select a bank"}};
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], "500");
            form.findViewById(R.id.btnCapture).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // A rejected form must not start the device's capture.
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        }
        // A well-formed Aadhaar number with no account at the bank: the bank declines.
        fill(form, "9812300001", "456789012341", SBI, "500");
        String receipt = capture(form);
        assertTrue(receipt, receipt.contains("FAILED") && receipt.contains("No account linked to this Aadhaar at State Bank of India"));
        // The declined withdrawal leaves the agent's AEPS balance at 2500.
        assertEquals(2500, server.user(AGENT).aeps, 0.001);
    }

    @Test
    public void amountLimitsAndTheCustomersBalance() {
        View form = openTab(CW);
        // Blank, zero, above the 10000 ceiling and below the 100 floor each get their own message
        // before any capture starts.
        String[][] cases = {{"", "Please enter the amount"}, {"0", "Please enter a valid amount"},
                {"10001", "Amount must not exceed 10000"}, {"99", "Amount must be at least 100"}};
        for (String[] c : cases) {
            fill(form, "9812300001", MOHAN, SBI, c[0]);
            form.findViewById(R.id.btnCapture).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        }
        // Mohan's Punjab National Bank account holds 800, so a 1000 withdrawal reaches the bank
        // and is declined there.
        fill(form, "9812300001", MOHAN, "Punjab National Bank", "1000");
        String receipt = capture(form);
        assertTrue(receipt, receipt.contains("FAILED") && receipt.contains("Insufficient funds in customer account"));
        // Neither the customer's balance nor the agent's moves on a declined withdrawal.
        assertEquals(800, account(MOHAN, "607027").balance, 0.001);
        assertEquals(2500, server.user(AGENT).aeps, 0.001);
    }

    @Test
    public void failedCaptureSendsNothing() {
        View form = openTab(BE);
        fill(form, null, MOHAN, SBI, null);
        // Makes the device's next capture fail with error code 720 and this message.
        RdService.failNextCapture("720", "Finger not placed");
        form.findViewById(R.id.btnCapture).performClick();
        // The first answer serves the device-info request and the second serves the capture that
        // fails.
        RdService.answer(home);
        RdService.answer(home);
        assertEquals("Finger not placed", ShadowToast.getTextOfLatestToast());
        // Runs the looper once more, so that any activity start caused by the failure would show
        // before the check.
        AppRun.idleUntil(() -> true);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // The customer backs out of the device's capture: it answers with no data.
        form.findViewById(R.id.btnCapture).performClick();
        RdService.answer(home);
        // RESULT_CANCELED with no data stands for the customer backing out of the device's capture
        // screen.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan Failed/Aborted!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        // Neither failed attempt may add a transaction to the agent's three records on the server.
        assertEquals(3, server.user(AGENT).aepsTransactions.size());
    }

    @Test
    public void aBankWhoseNameEndsInASpaceCanBeChosen() {
        // The server answers on another thread, so its shared state is changed under its lock;
        // select must then match the trailing space exactly, since it compares with equals.
        synchronized (server.state()) {
            server.state().aeps.getAsJsonObject("banks").getAsJsonObject("607152").addProperty("bank_name", "HDFC Bank ");
        }
        View form = openTab(BE);
        // Customer 345678901238 holds 25000 at this bank.
        fill(form, null, "345678901238", "HDFC Bank ", null);
        String receipt = capture(form);
        assertTrue(receipt, receipt.contains("SUCCESS") && receipt.contains("Balance: Rs 25000.00"));
    }

    @Test
    public void reportDatePickerOutlivesARotation() {
        ActivityController<AEPSReport> screen = Robolectric.buildActivity(AEPSReport.class).setup();
        // Advances the looper clock two seconds so that delayed work posted by the screen runs
        // before the tap, as pickDate also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.get().findViewById(R.id.startdate_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating the activity stands for the rotation; the dialog found after it must still
        // deliver its date to the new screen's field.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March and the field reads 2024-03-05.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", ((TextView) screen.get().findViewById(R.id.startdate_click)).getText().toString());
    }

    @Test
    public void bankComplaintWithNoBanksOpensNothing() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ComplaintBankFragment page = new ComplaintBankFragment();
        Bundle args = new Bundle();
        // An empty JSON object gives the page no banks to list.
        args.putString("tabData", "{}");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // With no bank to choose, the submit button must start nothing.
        page.getView().findViewById(R.id.btnSubmit).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void encryptionRoundTripAndSessionKeys() {
        State.User agent = server.user(AGENT);
        String headerKey = agent.bc.get("headerKey").getAsString(), bodyKey = agent.bc.get("bodyKey").getAsString();
        String text = "{\"merchantId\":\"MCD1001\"}";
        // Encrypting the same text twice under one key gives different output, yet both results
        // decrypt back to the text.
        String once = Utility.getInstance().encryptHeader(text, headerKey), twice = Utility.getInstance().encryptHeader(text, headerKey);
        assertNotEquals(once, twice);
        assertEquals(text, Utility.decrypt(twice, headerKey));
        // The header key and the body key differ, so decrypting under the wrong one does not
        // recover the text.
        assertNotEquals(text, Utility.decrypt(once, bodyKey));
        // A header encrypted under the body key fails the merchant check; a body encrypted under
        // the header key gets past that check and fails as a request instead.
        assertEquals("Invalid merchant credentials", session(agent, bodyKey, bodyKey));
        assertEquals("Invalid AEPS request", session(agent, headerKey, headerKey));
    }

    /** The message AepsHome returns when opened with the agent's header and body under these keys. */
    private String session(State.User agent, String headerKey, String bodyKey) {
        // The header carries the merchant id, a fresh timestamp and the merchant key from the
        // agent's BC record; the body names the agent and the AEPS service.
        String header = "{\"merchantId\":\"" + agent.bc.get("merchantId").getAsString() + "\",\"Timestamp\":\""
                + Utility.getCurrentTimeStamp() + "\",\"merchantKey\":\"" + agent.bc.get("merchantKey").getAsString() + "\"}";
        String body = "{\"AgentId\":\"" + agent.bc.get("agentId").getAsString() + "\",\"merchantService\":\"AEPS\"}";
        AepsHome opened = AppRun.launch(AepsHome.class, new Intent().putExtra("receipt", true)
                .putExtra("header", Utility.encrypt(header, headerKey)).putExtra("body", Utility.encrypt(body, bodyKey)));
        // A refused session finishes the screen, and the result must be RESULT_CANCELED with the
        // reason in the Message extra.
        AppRun.idleUntil(opened::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(opened).getResultCode());
        return shadowOf(opened).getResultIntent().getStringExtra("Message");
    }

    /** Logs in, taps the Home page's AEPS tile, and shows the service page at position once it is built. */
    private View openTab(int position) {
        // Each call logs in again and replaces main, so every AEPS flow starts from a fresh main
        // screen.
        main = AppRun.logIn(AGENT, "pass@123");
        // The Home page has its AEPS keys once getbcdeatils has answered and its progress dialog is gone.
        AppRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Drains the start-for-result queue, so that the next entry read is the AEPS home request
        // made by tapService.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the login's start of the main screen
        }
        // Service 9 is the AEPS tile.
        AppRun.tapService(main, "9");
        homeStart = shadowOf(main).getNextStartedActivityForResult();
        // The home is launched with the exact intent the main screen sent, so its extras reach the
        // AEPS home.
        home = AppRun.launch(AepsHome.class, homeStart.intent);
        ViewPager pager = home.findViewById(R.id.aeps_pager);
        AppRun.idleUntil(() -> pager.getAdapter() != null);
        ((TabLayout) home.findViewById(R.id.aeps_tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which
        // finds the page for the chosen tab.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        View form = page.getView();
        // Only AepsUiFragment pages get the device, bank-list and consent setup; any other page is
        // returned as it was built.
        if (page instanceof AepsUiFragment) {
            RecyclerView devices = form.findViewById(R.id.deviceTypeList);
            Spinner banks = form.findViewById(R.id.spnBank);
            // A bank count above one means the server's banks have arrived after the list's first
            // entry.
            AppRun.idleUntil(() -> devices.getAdapter() != null && banks.getAdapter() != null && banks.getCount() > 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Picks the first device type in the list for the capture to use.
            AppRun.tapRow(devices, 0);
            ((CheckBox) form.findViewById(R.id.cb_tnc_customer)).setChecked(true);
            ((CheckBox) form.findViewById(R.id.cb_tnc_agent)).setChecked(true);
        }
        return form;
    }

    /**
     * A null mobile, Aadhaar or amount leaves that field untouched, while the bank is always
     * passed to select.
     */
    private static void fill(View form, String mobile, String aadhaar, String bank, String amount) {
        if (mobile != null) field(form, R.id.etMobileNo).setText(mobile);
        if (aadhaar != null) field(form, R.id.etAadhaarNo).setText(aadhaar);
        select(form.findViewById(R.id.spnBank), bank);
        if (amount != null) field(form, R.id.etAmount).setText(amount);
    }

    private static TextView field(View form, int id) {
        // Each form id names a TextInputLayout, and its inner edit text holds the value.
        return ((TextInputLayout) form.findViewById(id)).getEditText();
    }

    private static void select(Spinner spinner, String item) {
        // Every item is compared with equals, so an absent name changes nothing and the last of
        // several equal names wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        // Runs the work posted by the selection before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Captures the finger on the device, and returns the texts of the receipt the transaction's reply opens. */
    private String capture(View form) {
        form.findViewById(R.id.btnCapture).performClick();
        // The stub device answers the screen's requests in turn: first the device-info request,
        // then a capture whose PID options must ask for format "0".
        assertEquals(RdService.INFO, RdService.answer(home).getAction());
        assertTrue(RdService.answer(home).getStringExtra("PID_OPTIONS").contains("format=\"0\""));
        // The transaction's reply starts the receipt for a result, and the request is kept in
        // receiptStart for receiptDone.
        AppRun.idleUntil(() -> (receiptStart = shadowOf(home).getNextStartedActivityForResult()) != null);
        receipt = AppRun.launch(ReceiptActivity.class, receiptStart.intent);
        return AppRun.texts(receipt.getWindow().getDecorView());
    }

    private void receiptDone() {
        // The done button sets the receipt's result, which is then delivered to the AEPS home as
        // Android would deliver it.
        receipt.findViewById(R.id.receipt_done).performClick();
        shadowOf(home).receiveResult(receiptStart.intent, shadowOf(receipt).getResultCode(), shadowOf(receipt).getResultIntent());
    }

    /** Opens the report from the AEPS services, picks the dates and status, and returns its loaded list. */
    private RecyclerView report(String from, String to, String status) {
        // The CW tab is opened only to reach the AEPS home and its report button.
        openTab(CW);
        home.findViewById(R.id.aeps_report_button).performClick();
        AEPSReport report = reportScreen = AppRun.follow(home, AEPSReport.class);
        pickDate(report, R.id.startdate_click, from);
        pickDate(report, R.id.enddate_click, to);
        select(report.findViewById(R.id.spinner_status), status);
        report.findViewById(R.id.submitreport).performClick();
        RecyclerView rows = report.findViewById(R.id.recycler_view);
        // Waits for at least one row, so a date range with no rows times out.
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    private static void pickDate(Activity screen, int field, String date) {
        // Uses the same two-second advance as the rotation test before the date field is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = date.split("-");
        // Example: 2024-03-01 becomes updateDate(2024, 2, 1), with the month made zero-based.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must show the date exactly as given, in year-month-day form.
        assertEquals(date, ((TextView) screen.findViewById(field)).getText().toString());
    }

    private static View row(RecyclerView rows) {
        // The list is measured and laid out at 1080 by 4000 so that its first row exists as a
        // child.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.getChildAt(0);
    }

    private State.AepsAccount account(String aadhaar, String bank) {
        // Returns the account that matches both the Aadhaar number and the bank code, or null when
        // none does.
        for (State.AepsAccount a : server.state().aepsAccounts) if (a.aadhaar.equals(aadhaar) && a.bank.equals(bank)) return a;
        return null;
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole reply body as UTF-8 text and closes the stream afterwards.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
