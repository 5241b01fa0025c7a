/*
 * Robolectric tests drive the money-transfer screens against the stub server from WithServer,
 * checking both what the screens show and the server's State records they change. Each test logs
 * USER in and reaches the sender lookup either through Home tile 8 (openDmt) or through the main
 * screen's DMT navigation page; lookUp then submits a sender mobile and waits for HomeActivity.
 * Dialogs are taken as the latest AlertDialog and waited for by a change of identity, OTPs are
 * read from the server with otpFor, and send drives the transfer dialog through a hand-launched
 * MpinActivity. Edits to the server's State are made inside synchronized blocks on it.
 */
package com.caldevel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.activitys.MpinActivity;
import com.caldevel.appcontrol.AppController;
import com.caldevel.dmt.DmtRegistrationActivity;
import com.caldevel.dmt.HomeActivity;
import com.caldevel.dmt.LoginDmtActivity;
import com.caldevel.fragments.DmtLoginFragment;
import com.caldevel.stubserver.State;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** Money transfer, from service 8 and from the main screen's DMT page. */
public class DmtTest extends WithServer {

    /**
     * USER is the account that logs in and whose wallet pays for transfers; SENDER is an active
     * sender the server already knows, with one verified beneficiary, Neha Sharma.
     */
    private static final String USER = "9876543210", SENDER = "9000000001";

    /**
     * The lookup screen shows a slab of 100 to 1000 with a flat surcharge of 10, and the sender
     * page shows a limit of 25000, 2500 consumed and 22500 remaining, that is 25000 minus 2500.
     */
    @Test
    public void serviceTileShowsTheSlabAndOpensTheSender() {
        LoginDmtActivity dmt = openDmt();
        HomeActivity home = lookUp(dmt, SENDER);
        // The four slab fields are joined with spaces so one assertion reports all of them on
        // failure.
        assertEquals("100 1000 10 true", text(dmt, R.id.startval) + " " + text(dmt, R.id.endval) + " "
                + text(dmt, R.id.surcharge) + " " + text(dmt, R.id.isFlat));
        // Collects every text in the window, so each expected value only has to appear somewhere
        // on the page.
        String shown = AppRun.texts(home.getWindow().getDecorView());
        for (String s : new String[] {"Amit Sharma", SENDER, "25000.00", "2500.00", "22500.00", "Neha Sharma", "Verified"}) {
            assertTrue(s + " not in\n" + shown, shown.contains(s));
        }
    }

    /**
     * An unknown mobile leads through registration back to the DMT page, where the new sender is
     * found but is still inactive.
     */
    @Test
    public void dmtPageRegistersAnUnknownSender() {
        MainActivity main = AppRun.logIn(USER, "pass@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_dmttransfer);
        // An empty mobile is refused with a toast.
        submit(main, "");
        assertEquals("Enter mobile No.", ShadowToast.getTextOfLatestToast());
        submit(main, "9000000009");
        DmtRegistrationActivity reg = AppRun.awaitNext(main, DmtRegistrationActivity.class);
        // The registration screen opens with the submitted mobile already filled in.
        assertEquals("9000000009", text(reg, R.id.input_mobile));
        ((TextView) reg.findViewById(R.id.input_name)).setText("Kiran Rao");
        reg.findViewById(R.id.submit).performClick();
        // Waits for the registration screen to finish, returning to the DMT page, before the
        // server's record is read.
        AppRun.idleUntil(reg::isFinishing);
        assertEquals("Kiran Rao", server.state().sender("9000000009").name);
        // Back on the DMT page, the same lookup now finds the sender, who still has to be activated.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // before was read first, so awaitDialog waits for the OTP dialog this tap opens rather
        // than an older one.
        main.findViewById(R.id.submit).performClick();
        assertTrue(awaitDialog(before).isShowing());
        // No HomeActivity is started for an inactive sender; the OTP dialog comes instead.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A wrong OTP leaves the sender inactive; a resent OTP differs from the first, and entering it
     * activates the sender and opens HomeActivity.
     */
    @Test
    public void newSenderIsActivatedByOtp() {
        State.Sender s = addInactiveSender();
        LoginDmtActivity dmt = openDmt();
        submit(dmt, s.mobile);
        // 12345 is entered as a wrong OTP, which the screen answers with an Invalid OTP toast.
        enterOtp(awaitDialog(ShadowAlertDialog.getLatestAlertDialog()), "12345");
        AppRun.idleUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!s.active);
        dmt.findViewById(R.id.submit).performClick();
        AlertDialog otp = awaitDialog(ShadowAlertDialog.getLatestAlertDialog());
        // The OTP held before resend is kept so the assertion can prove that resend issued a new
        // one.
        String first = server.otpFor(s.mobile);
        otp.findViewById(R.id.resend).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("OTP sent"));
        assertNotEquals(first, server.otpFor(s.mobile));
        enterOtp(otp, server.otpFor(s.mobile));
        AppRun.awaitNext(dmt, HomeActivity.class);
        assertTrue(s.active);
    }

    /**
     * The add dialog checks for empty fields first and the account type second; once accepted, the
     * beneficiary is stored unverified until its OTP is entered.
     */
    @Test
    public void addedBeneficiaryIsVerifiedByItsOtp() {
        HomeActivity home = lookUp(openDmt(), SENDER);
        home.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("All Field Required", ShadowToast.getTextOfLatestToast());
        setText(add, R.id.alert_name, "Suresh Patil");
        setText(add, R.id.alert_accountNo, "5550001112");
        setText(add, R.id.alert_ifsc, "HDFC0000123");
        setText(add, R.id.alert_mobile, "9000000003");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Select Account Type", ShadowToast.getTextOfLatestToast());
        ((MaterialSpinner) add.findViewById(R.id.spinner)).setSelectedIndex(1);
        // Spinner index 1 is the Saving account type, as the stored record shows.
        add.findViewById(R.id.btn_add).performClick();
        // The OTP dialog replaces the add dialog, so waiting for any dialog other than add finds
        // it.
        AlertDialog otp = awaitDialog(add);
        // Index 1 because SENDER already holds Neha Sharma at index 0; the new one is stored with
        // active N.
        State.Beneficiary b = server.state().sender(SENDER).beneficiaries.get(1);
        assertEquals("Suresh Patil Saving N", b.name + " " + b.accountType + " " + b.active);
        enterOtp(otp, server.otpFor(SENDER));
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Entering the OTP reloads the list, which grows from one row to two.
        AppRun.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Y", b.active);
        // The new beneficiary is shown at row 0, above Neha Sharma.
        assertEquals("Verified", text(row(list, 0), R.id.status));
        assertEquals("Suresh Patil", text(row(list, 0), R.id.name));
    }

    /** Adds a sender, Ravi Rao, who has not yet been activated by OTP. */
    private State.Sender addInactiveSender() {
        // active keeps its default, so the sender is found on lookup but must be activated by OTP.
        State.Sender s = new State.Sender();
        s.mobile = "9000000005";
        s.name = "Ravi Rao";
        s.senderId = "S1005";
        s.monthlyLimit = 25000;
        // Locked on the server's State, as every edit of it in these tests is.
        synchronized (server.state()) {
            server.state().senders.add(s);
        }
        return s;
    }

    /** Gives the sender a second beneficiary, Mohan Das, not yet verified. */
    private State.Beneficiary addUnverifiedBeneficiary() {
        // active N makes the list show the badge Not Verified; as the newest beneficiary it
        // appears at row 0.
        State.Beneficiary b = new State.Beneficiary();
        b.beneficiaryId = "B2009";
        b.name = "Mohan Das";
        b.accountType = "Current";
        b.accountNumber = "777000111";
        b.ifsc = "ICIC0000001";
        b.active = "N";
        synchronized (server.state()) {
            server.state().sender(SENDER).beneficiaries.add(b);
        }
        return b;
    }

    /**
     * A verified badge only toasts; an unverified one opens an OTP dialog whose code marks the
     * beneficiary active.
     */
    @Test
    public void notVerifiedBadgeVerifiesByOtp() {
        State.Beneficiary b = addUnverifiedBeneficiary();
        HomeActivity home = lookUp(openDmt(), SENDER);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Row 1 is Neha Sharma, already verified.
        row(list, 1).findViewById(R.id.status).performClick();
        assertEquals("Already Verified", ShadowToast.getTextOfLatestToast());
        assertEquals("Not Verified", text(row(list, 0), R.id.status));
        row(list, 0).findViewById(R.id.status).performClick();
        AlertDialog otp = ShadowAlertDialog.getLatestAlertDialog();
        // Resend asks for an OTP; the test waits until the server holds one for SENDER before
        // entering it.
        otp.findViewById(R.id.resend).performClick();
        AppRun.idleUntil(() -> server.otpFor(SENDER) != null);
        enterOtp(otp, server.otpFor(SENDER));
        AppRun.idleUntil(() -> "Verified".equals(text(row(list, 0), R.id.status)));
        assertEquals("Y", b.active);
    }

    /**
     * When the sender reload after a verification fails, the screen keeps the sender it had, so
     * the add button and the rows still work.
     */
    @Test
    public void aFailedReloadKeepsTheSenderForTheNextTaps() {
        addUnverifiedBeneficiary();
        HomeActivity home = lookUp(openDmt(), SENDER);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // From here each DMT call succeeds but the reload of the sender that a verification starts.
        server.route("/api/dmt", ex -> {
            // The body is form-encoded, so it is decoded before the method name is searched for.
            String request = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), UTF_8);
            // Only getcustomerdetails, the sender reload, gets responseCode 1 with Try later;
            // every other call succeeds with fixed IDs for SENDER.
            byte[] reply = (request.contains("getcustomerdetails") ? "{\"responseCode\":\"1\",\"responseMessage\":\"Try later\"}"
                    : "{\"responseCode\":\"0\",\"data\":{\"msg\":\"Done\",\"beneficiaryId\":\"B2010\",\"senderId\":\"S1001\","
                    + "\"senderMobileNo\":\"" + SENDER + "\"}}").getBytes(UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
        });
        // The add screen's verification, then the next add.
        home.findViewById(R.id.fab).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        setText(add, R.id.alert_name, "Suresh Patil");
        setText(add, R.id.alert_accountNo, "5550001112");
        setText(add, R.id.alert_ifsc, "HDFC0000123");
        setText(add, R.id.alert_mobile, "9000000003");
        ((MaterialSpinner) add.findViewById(R.id.spinner)).setSelectedIndex(1);
        add.findViewById(R.id.btn_add).performClick();
        // awaitDialogWith waits for a dialog with an alert_otp field other than add; any code
        // passes, since the route answers success to the verification.
        enterOtp((AlertDialog) AppRun.awaitDialogWith(R.id.alert_otp, add), "12345");
        AppRun.idleUntil(() -> "Try later".equals(ShadowToast.getTextOfLatestToast()));
        home.findViewById(R.id.fab).performClick();
        // The add dialog still opens, so the sender survived the failed reload.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_add).isShown());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The list's verification, then a tap on a row.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.status).performClick();
        enterOtp(ShadowAlertDialog.getLatestAlertDialog(), "12345");
        AppRun.idleUntil(() -> "Try later".equals(ShadowToast.getTextOfLatestToast()));
        // Send on row 0 still opens the transfer dialog for Mohan Das.
        row(list, 0).findViewById(R.id.sentMoney).performClick();
        assertEquals("Mohan Das", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name)).getText().toString());
    }

    /**
     * Given login 1 and a mobile as arguments, the lookup fragment looks the sender up without a
     * tap, and after the OTP it reloads the sender and opens HomeActivity.
     */
    @Test
    public void lookupFromTheArgumentsReloadsTheSenderAfterItsOtp() {
        State.Sender s = addInactiveSender();
        LoginDmtActivity dmt = openDmt();
        // Waits for the slab so the activity's first load is done before the fragment is replaced.
        AppRun.idleUntil(() -> text(dmt, R.id.surcharge).length() > 0);
        Bundle args = new Bundle();
        args.putString("login", "1");
        args.putString("mobile", s.mobile);
        DmtLoginFragment lookup = new DmtLoginFragment();
        lookup.setArguments(args);
        // commitNow attaches the fragment at once, so its lookup starts before the wait.
        dmt.getSupportFragmentManager().beginTransaction().replace(R.id.dmt_container, lookup).commitNow();
        AlertDialog otp = (AlertDialog) AppRun.awaitDialogWith(R.id.alert_otp, ShadowAlertDialog.getLatestAlertDialog());
        enterOtp(otp, server.otpFor(s.mobile));
        HomeActivity home = AppRun.awaitNext(dmt, HomeActivity.class);
        assertTrue(s.active);
        assertEquals(s.mobile, AppController.DmtMobileNo);
        assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains("Ravi Rao"));
    }

    /**
     * A NEFT send of 1000 falls in the 100 to 1000 slab with a surcharge of 10: the wallet goes
     * from 5000 to 3990 and the sender's consumed amount from 2500 to 3500.
     */
    @Test
    public void sendMoneyDebitsTheWalletWithTheSlabSurcharge() {
        HomeActivity home = lookUp(openDmt(), SENDER);
        String alert = send(home, "1000", "1234", true);
        assertTrue(alert, alert.startsWith("Transaction Successful"));
        State.User user = server.user(USER);
        assertEquals(5000 - 1000 - 10, user.wallet, 0.001);
        assertEquals(3500, server.state().sender(SENDER).consumed, 0.001);
        // The newest transaction is at index 0 of the user's history.
        assertEquals("NEFT transfer to Neha Sharma 1000.0 10.0", user.dmtTransactions.get(0).get("Narration").getAsString()
                + " " + user.dmtTransactions.get(0).get("NetAmount") + " " + user.dmtTransactions.get(0).get("charged_amt"));
        // The next dialog starts again at IMPS, and sends what it shows.
        send(home, "2000", "1234", false);
        // Without the NEFT tap the dialog sends IMPS; 2000 costs a surcharge of 25, so the wallet
        // goes from 3990 to 1965.
        assertEquals("IMPS transfer to Neha Sharma", user.dmtTransactions.get(0).get("Narration").getAsString());
        assertEquals(3990 - 2000 - 25, user.wallet, 0.001);
    }

    /**
     * Each refusal leaves the wallet, the sender's consumed amount and the transaction history
     * unchanged.
     */
    @Test
    public void sendMoneyRefusesOverTheLimitTheWalletOrAStalePin() {
        HomeActivity home = lookUp(openDmt(), SENDER);
        // 22501 is one more than the 22500 left of the monthly limit.
        assertTrue(send(home, "22501", "1234", false).startsWith("Monthly limit exceeded"));
        // 4990 and its surcharge of 25 exceed the wallet of 5000.
        assertEquals("Insufficient Wallet Balance", send(home, "4990", "1234", false));
        // Changing the stored pin makes 1234 a stale pin.
        synchronized (server.state()) {
            server.user(USER).loginPin = "9999";
        }
        assertEquals("Invalid Transaction PIN", send(home, "100", "1234", false));
        assertEquals(5000, server.user(USER).wallet, 0.001);
        assertEquals(2500, server.state().sender(SENDER).consumed, 0.001);
        assertEquals(2, server.user(USER).dmtTransactions.size());
    }

    /**
     * Logs in afresh on every call and follows Home tile 8 to the DMT lookup screen.
     */
    private LoginDmtActivity openDmt() {
        MainActivity main = AppRun.logIn(USER, "pass@123");
        AppRun.tapService(main, "8");
        return AppRun.follow(main, LoginDmtActivity.class);
    }

    /** Types the sender mobile once the slab has come, and submits it. */
    private static void submit(Activity host, String mobile) {
        // The surcharge view fills once the slab has loaded, so the mobile is submitted only after
        // that request has answered.
        AppRun.idleUntil(() -> text(host, R.id.surcharge).length() > 0);
        ((TextView) host.findViewById(R.id.input_username)).setText(mobile);
        host.findViewById(R.id.submit).performClick();
    }

    private static HomeActivity lookUp(Activity host, String mobile) {
        submit(host, mobile);
        return AppRun.awaitNext(host, HomeActivity.class);
    }

    /**
     * Compares by identity, so a dialog with the same content still counts as new; when previous
     * is null, any shown dialog ends the wait.
     */
    private static AlertDialog awaitDialog(AlertDialog previous) {
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enterOtp(AlertDialog dialog, String otp) {
        setText(dialog, R.id.alert_otp, otp);
        dialog.findViewById(R.id.send).performClick();
    }

    /** Sends amount (NEFT or IMPS) to the first beneficiary, enters pin on the MPIN screen; the alert's message. */
    private static String send(HomeActivity home, String amount, String pin, boolean neft) {
        // Row 0 is the first beneficiary the list shows.
        row(home.findViewById(R.id.recycler_view), 0).findViewById(R.id.sentMoney).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        setText(dialog, R.id.alert_amount, amount);
        // The dialog starts on IMPS, so only NEFT needs a tap.
        if (neft) {
            dialog.findViewById(R.id.radioneft).performClick();
        }
        dialog.findViewById(R.id.send).performClick();
        // Send starts MpinActivity for a result; the test launches that activity from the captured
        // intent, types the pin into it, and feeds its result code and intent back to home as if
        // it had returned.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        MpinActivity mpin = AppRun.launch(MpinActivity.class, asked.intent);
        ((TextView) mpin.findViewById(R.id.txt_pin_entry)).setText(pin);
        shadowOf(home).receiveResult(asked.intent, shadowOf(mpin).getResultCode(), shadowOf(mpin).getResultIntent());
        // The result alert is the first dialog shown after the send dialog; its message is
        // returned.
        return shadowOf(awaitDialog(dialog)).getMessage().toString();
    }

    /** The row at position of a list, laid out. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds view holders only when laid out, so the list is measured and laid
        // out at a fixed 1080 by 4000 pixels, tall enough for these few rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object root, int id) {
        // root must be an Activity or a View; any other object fails the cast.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void setText(AlertDialog dialog, int id, String value) {
        ((TextView) dialog.findViewById(id)).setText(value);
    }
}
