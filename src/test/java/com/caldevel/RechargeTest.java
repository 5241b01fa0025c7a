/*
 * Robolectric tests pay each recharge and bill from its Home tile, chosen by service number,
 * against the stub server, then check the server's records for user 9876543210, whose wallet
 * starts at 5000. start logs in once per test and follows a tile to its screen; open also waits
 * for the operator spinner to load. Fields are filled with type and pick, and pay confirms and
 * returns the answer the screen shows, either a result dialog's message or a toast; paid adds
 * checks of the wallet, the newest recharge row and that OK finishes the screen. refused covers
 * taps stopped by validation, and other tests remove server operators or script replies to reach
 * failures.
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldevel.activitys.DTHActivity;
import com.caldevel.activitys.DatacardActivity;
import com.caldevel.activitys.ElectricityActivity;
import com.caldevel.activitys.GASActivity;
import com.caldevel.activitys.InsuranceActivity;
import com.caldevel.activitys.LandlineActivity;
import com.caldevel.activitys.MobilePrepaidActivity;
import com.caldevel.activitys.WaterActivity;
import com.caldevel.appcontrol.AppController;
import com.caldevel.stubserver.State;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Recharges and bill payments, each from its Home tile. */
public class RechargeTest extends WithServer {

    /**
     * The server's record of the logged-in user, read directly for its wallet and recharge rows.
     */
    private State.User ravi;
    /**
     * Null until start first logs in; later tiles in the same test reuse this main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        ravi = server.user("9876543210");
    }

    /** The host's contacts: contact 7 has the phone "+91 98123-45678". */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A contact URI answers with one row, contact 7, which has a phone; any other URI is
            // treated as a phone lookup.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{"_id", "has_phone_number"});
                contact.addRow(new Object[]{7, 1});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{"data1"});
            // Spaces are removed so both contact_id = 7 and contact_id=7 match; any other
            // selection yields no phone rows.
            if (where.replace(" ", "").equals("contact_id=7")) phones.addRow(new Object[]{"+91 98123-45678"});
            return phones;
        }

        /**
         * Only query is answered; the other operations return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** Logs Ravi in (once) and opens the screen of the service's Home tile, its operators loaded. */
    private <T extends Activity> T open(String service, Class<T> type, int operators) {
        T screen = start(service, type);
        // More than one item, because index 0 is the Select Operator placeholder, as the asserted
        // lists show.
        AppRun.idleUntil(() -> items(screen, operators).size() > 1);
        return screen;
    }

    private <T extends Activity> T start(String service, Class<T> type) {
        // JUnit makes a new instance per test, so each test logs in on its first start and reuses
        // main afterwards.
        if (main == null) {
            main = AppRun.logIn("9876543210", "pass@123");
            // Waits for the circle list in AppController to hold more than one item before any
            // tile is tapped.
            AppRun.idleUntil(() -> AppController.circlelist.size() > 1);
        }
        AppRun.tapService(main, service);
        return AppRun.follow(main, type);
    }

    private static List<Object> items(Activity a, int spinner) {
        List<Object> items = ((MaterialSpinner) a.findViewById(spinner)).getItems();
        // null becomes an empty list so wait conditions can ask its size before the spinner has
        // items.
        return items == null ? List.of() : items;
    }

    /** Types texts into fields: id, text, id, text, ... */
    private static void type(Activity a, Object... fields) {
        // Arguments are taken as id and text pairs; an odd count fails on the missing text.
        for (int i = 0; i < fields.length; i += 2) ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
    }

    private static void pick(Activity a, int spinner, int index) {
        ((MaterialSpinner) a.findViewById(spinner)).setSelectedIndex(index);
    }

    private static String text(View field) {
        return ((TextView) field).getText().toString();
    }

    /** Taps pay, checks the confirmation shows number and amount, taps Yes; the answer the screen shows. */
    private static String pay(Activity a, int button, String number, String amount) {
        a.findViewById(button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // All texts in the confirmation window are searched, so number and amount may sit in any
        // of its views.
        String asked = AppRun.texts(confirm.getWindow().getDecorView());
        assertTrue(asked, asked.contains(number) && asked.contains(amount));
        // Counting toasts detects a new one even when its text equals an earlier toast's.
        int toasts = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.btn_yes).performClick();
        // The answer comes either as a new dialog or as a new toast, so the wait ends on whichever
        // appears first.
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm || ShadowToast.shownToastCount() > toasts);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // If the latest dialog is still the confirmation, no result dialog came and the toast is
        // the answer.
        return result == confirm ? ShadowToast.getTextOfLatestToast() : shadowOf(result).getMessage().toString();
    }

    /** Pays, and checks the result dialog, the wallet, the recorded row and that OK closes the screen. */
    private void paid(Activity a, int button, String number, int amount, String service, String operator) {
        // Taken before paying, to check a debit of exactly the amount with no charge added.
        double wallet = ravi.wallet;
        String answer = pay(a, button, number, String.valueOf(amount));
        // The newest recharge is at index 0.
        JsonObject row = ravi.recharges.get(0);
        // For example, 449 to 9812345678 expects "Recharge of Rs 449.00 to 9812345678 is
        // successful", then the row's TransID on a second line.
        assertEquals("Recharge of Rs " + amount + ".00 to " + number + " is successful\nTransactionID : "
                + row.get("TransID").getAsString(), answer);
        assertEquals(wallet - amount, ravi.wallet, 0.001);
        // Amount is stored as a decimal, so 449 is read back as 449.0.
        assertEquals(number + " " + amount + ".0 " + service + " " + operator + " Success", row.get("Mobileno").getAsString()
                + " " + row.get("Amount").getAsString() + " " + row.get("SERVICEID").getAsString() + " "
                + row.get("OPERATORNAME").getAsString() + " " + row.get("Status").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work of the OK click runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void mobileRechargeToAPickedContactAfterSwitchingToPostpaid() {
        MobilePrepaidActivity mobile = open("1", MobilePrepaidActivity.class, R.id.operator_name);
        assertEquals("[Select Operator, Airtel, Jio, Vi, BSNL]", items(mobile, R.id.operator_name).toString());
        type(mobile, R.id.input_mobile_number, "9000011111", R.id.input_amount, "10");
        // Switching to postpaid clears both fields and reloads the operator list with postpaid
        // operators.
        mobile.findViewById(R.id.radioPost).performClick();
        assertEquals("", text(mobile.findViewById(R.id.input_mobile_number)) + text(mobile.findViewById(R.id.input_amount)));
        AppRun.idleUntil(() -> items(mobile, R.id.operator_name).contains("Jio Postpaid"));

        // Registers Contacts under the contacts authority and grants the permission, so the screen
        // can read the picked contact.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        View number = mobile.findViewById(R.id.input_mobile_number);
        // A tap 4 pixels inside the field's right edge, at half its height, is what opens the
        // contact picker here, as the next assertions check.
        float x = number.getWidth() - 4, y = number.getHeight() / 2f;
        number.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart, make a tap.
        number.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent picker = shadowOf(mobile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " " + ContactsContract.Contacts.CONTENT_URI, picker.getAction() + " " + picker.getData());
        // The picked contact URI ends in 7, so Contacts answers with the phone "+91 98123-45678",
        // which the screen turns into 9812345678, the number paid expects.
        shadowOf(mobile).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        type(mobile, R.id.input_amount, "449");
        // Index 2 of the postpaid list is Jio Postpaid.
        pick(mobile, R.id.operator_name, 2);
        pick(mobile, R.id.circule_name, 6);
        // Service 4 is recorded because the form is now postpaid.
        paid(mobile, R.id.mobilerecharge, "9812345678", 449, "4", "Jio Postpaid");
        assertEquals("6", ravi.recharges.get(0).get("Circle").getAsString());
    }

    /**
     * Tile 4 opens the same screen as tile 1, with postpaid already checked and only postpaid
     * operators listed.
     */
    @Test
    public void postpaidTileOpensThePostpaidForm() {
        MobilePrepaidActivity mobile = open("4", MobilePrepaidActivity.class, R.id.operator_name);
        assertTrue(((android.widget.RadioButton) mobile.findViewById(R.id.radioPost)).isChecked());
        assertEquals("[Select Operator, Airtel Postpaid, Jio Postpaid]", items(mobile, R.id.operator_name).toString());
    }

    @Test
    public void dthRecharge() {
        DTHActivity dth = open("3", DTHActivity.class, R.id.operator_name);
        type(dth, R.id.input_dth_number, "1203456789", R.id.input_amount, "350");
        // Operator index 2 is Dish TV.
        pick(dth, R.id.operator_name, 2);
        paid(dth, R.id.dthrecharge, "1203456789", 350, "3", "Dish TV");
    }

    @Test
    public void dataCardRechargeInACircle() {
        DatacardActivity card = open("2", DatacardActivity.class, R.id.operator_name);
        type(card, R.id.input_datacard_number, "8800112233", R.id.input_amount, "299");
        pick(card, R.id.operator_name, 1);
        // The picked circle index, 2, is recorded as the row's Circle.
        pick(card, R.id.circule_name, 2);
        paid(card, R.id.datacardrecharge, "8800112233", 299, "2", "JioFi");
        assertEquals("2", ravi.recharges.get(0).get("Circle").getAsString());
    }

    @Test
    public void electricityBill() {
        ElectricityActivity bill = open("5", ElectricityActivity.class, R.id.electricity_provider);
        type(bill, R.id.input_consumer_number, "CA55012", R.id.input_unitno, "U7", R.id.input_bill_amount, "1200");
        pick(bill, R.id.electricity_provider, 1);
        paid(bill, R.id.electricityrecharge, "CA55012", 1200, "5", "Jaipur Vidyut Vitran");
    }

    @Test
    public void gasBill() {
        GASActivity bill = open("6", GASActivity.class, R.id.gas_provider);
        type(bill, R.id.input_consumer_number, "IG7781", R.id.input_bill_no, "G12", R.id.input_bill_amount, "640");
        pick(bill, R.id.gas_provider, 2);
        paid(bill, R.id.btn_gas, "IG7781", 640, "6", "Mahanagar Gas");
    }

    @Test
    public void insurancePremiumWithItsDueDate() {
        InsuranceActivity premium = open("7", InsuranceActivity.class, R.id.insurance_operator);
        type(premium, R.id.input_policy_number, "LIC90021", R.id.input_bill_amount, "2500");
        premium.findViewById(R.id.input_date).performClick();
        // The date picker opens as a fragment, so its arrival in the fragment manager marks it as
        // shown.
        AppRun.idleUntil(() -> !premium.getSupportFragmentManager().getFragments().isEmpty());
        DatePickerDialog picker = (DatePickerDialog) premium.getSupportFragmentManager().getFragments().get(0);
        // The month passed is zero-based, so the field shows it one higher, with no zero padding.
        picker.onDayOfMonthSelected(2026, 2, 9);
        // The date reaches the field only after the picker's OK is tapped.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("2026-3-9", text(premium.findViewById(R.id.input_date)));
        pick(premium, R.id.insurance_operator, 1);
        paid(premium, R.id.insurance_recharge, "LIC90021", 2500, "7", "LIC of India");
    }

    @Test
    public void waterBill() {
        WaterActivity bill = open("11", WaterActivity.class, R.id.water_provider);
        type(bill, R.id.input_consumer_number, "DJB4410", R.id.input_bill_amount, "310");
        pick(bill, R.id.water_provider, 1);
        paid(bill, R.id.waterrecharge, "DJB4410", 310, "11", "Delhi Jal Board");
    }

    @Test
    public void landlineBill() {
        LandlineActivity bill = open("10", LandlineActivity.class, R.id.landline_operator);
        assertEquals("[Select Operator, BSNL Landline, Airtel Landline]", items(bill, R.id.landline_operator).toString());
        type(bill, R.id.input_landline_numberSTD, "0141", R.id.input_landline_number, "2345678",
                R.id.input_customer_number, "AC7781", R.id.input_bill_amount, "560");
        pick(bill, R.id.landline_operator, 2);
        pick(bill, R.id.circule_name, 3);
        // The number paid is the STD code followed by the number: 0141 and 2345678 give
        // 01412345678.
        paid(bill, R.id.landline_recharge, "01412345678", 560, "10", "Airtel Landline");
        // Circle holds the picked circle index and Account holds the customer number.
        assertEquals("3 AC7781", ravi.recharges.get(0).get("Circle").getAsString() + " "
                + ravi.recharges.get(0).get("Account").getAsString());
    }

    /** Taps pay, which must not ask to confirm; returns the field errors and the snackbar it shows. */
    private static String refused(Activity a, int button) {
        // Advances the main looper by ten seconds first, so delayed work from earlier taps has run
        // before this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same latest dialog means no confirmation opened.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        StringBuilder said = new StringBuilder();
        // Each of these fields the screen has is checked; its error is read and then cleared, so
        // the next call reports only new errors.
        for (int id : new int[]{R.id.input_mobile_number, R.id.input_consumer_number, R.id.input_landline_number,
                R.id.input_amount, R.id.input_bill_amount}) {
            TextView field = a.findViewById(id);
            if (field != null && field.getError() != null) said.append(field.getError()).append('\n');
            if (field != null) field.setError(null);
        }
        String bar = snackbar(a);
        // Field errors end with a newline and the snackbar text follows without one, so "Amount
        // can't be blank\n" is a field error while "Select Operator Name" is a snackbar.
        return said + (bar == null ? "" : bar);
    }

    /**
     * Each screen reports only the first missing field, in the order number, operator, circle
     * where it has one, then amount.
     */
    @Test
    public void paymentsStopAtTheFirstMissingField() {
        MobilePrepaidActivity mobile = open("1", MobilePrepaidActivity.class, R.id.operator_name);
        assertEquals("Not a Valid Mobile Number\nEnter Mobile Number", refused(mobile, R.id.mobilerecharge));
        // A letter in the number is refused the same way as an empty number.
        type(mobile, R.id.input_mobile_number, "98765x4321");
        assertEquals("Not a Valid Mobile Number\nEnter Mobile Number", refused(mobile, R.id.mobilerecharge));
        type(mobile, R.id.input_mobile_number, "9876504321");
        assertEquals("Select Operator Name", refused(mobile, R.id.mobilerecharge));
        pick(mobile, R.id.operator_name, 1);
        assertEquals("Select Circle Name", refused(mobile, R.id.mobilerecharge));
        pick(mobile, R.id.circule_name, 1);
        assertEquals("Amount can't be blank\n", refused(mobile, R.id.mobilerecharge));

        WaterActivity water = open("11", WaterActivity.class, R.id.water_provider);
        assertEquals("Enter Consumer Account (CA) Number\n", refused(water, R.id.waterrecharge));
        type(water, R.id.input_consumer_number, "DJB4410");
        assertEquals("Select Operator Name", refused(water, R.id.waterrecharge));
        pick(water, R.id.water_provider, 2);
        assertEquals("Amount can't be blank\n", refused(water, R.id.waterrecharge));

        LandlineActivity landline = open("10", LandlineActivity.class, R.id.landline_operator);
        // The landline screen's number error reads "EnterNumber (CA) Number".
        assertEquals("EnterNumber (CA) Number\n", refused(landline, R.id.landline_recharge));
        type(landline, R.id.input_landline_number, "01412345678");
        assertEquals("Select Operator Name", refused(landline, R.id.landline_recharge));
        pick(landline, R.id.landline_operator, 1);
        assertEquals("Select Circle Name", refused(landline, R.id.landline_recharge));
        pick(landline, R.id.circule_name, 1);
        assertEquals("Amount can't be blank\n", refused(landline, R.id.landline_recharge));
        // The recharge rows stay at three, so none of these refused taps was recorded.
        assertEquals(3, ravi.recharges.size());
    }

    @Test
    public void serverRefusalsAreShownAndChargeNothing() {
        synchronized (server.state()) {
            // With every operator of service type 6 removed, the gas screen's operator load ends
            // in an Operator Not Available toast.
            server.state().operators.removeIf(op -> op.get("ServiceTypeID").getAsInt() == 6);
        }
        start("6", GASActivity.class);
        AppRun.idleUntil(() -> "Operator Not Available".equals(ShadowToast.getTextOfLatestToast()));

        WaterActivity water = open("11", WaterActivity.class, R.id.water_provider);
        // 5001 is more than the wallet of 5000.
        type(water, R.id.input_consumer_number, "DJB4410", R.id.input_bill_amount, "5001");
        pick(water, R.id.water_provider, 1);
        assertEquals("Insufficient Wallet Balance", pay(water, R.id.waterrecharge, "DJB4410", "5001"));
        type(water, R.id.input_bill_amount, "0");
        assertEquals("Invalid Amount", pay(water, R.id.waterrecharge, "DJB4410", "0"));
        synchronized (server.state()) {
            // The operator is removed after the water screen has loaded its list, so the pick
            // still sends it and the server answers Invalid Operator.
            server.state().operators.removeIf(op -> op.get("ID").getAsInt() == 20);
        }
        type(water, R.id.input_bill_amount, "100");
        assertEquals("Invalid Operator", pay(water, R.id.waterrecharge, "DJB4410", "100"));
        // None of the refusals charged the wallet, recorded a row or closed the screen.
        assertEquals(5000, ravi.wallet, 0.001);
        assertEquals(3, ravi.recharges.size());
        assertFalse(water.isFinishing());
    }

    private static String snackbar(Activity a) {
        // Searches the whole window for the snackbar's text view; null when no snackbar is
        // showing.
        TextView bar = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    @Test
    public void aPendingOrUnreadableBillPaymentReplyIsShown() {
        ElectricityActivity bill = open("5", ElectricityActivity.class, R.id.electricity_provider);
        type(bill, R.id.input_consumer_number, "CA55012", R.id.input_unitno, "U7", R.id.input_bill_amount, "1200");
        pick(bill, R.id.electricity_provider, 1);
        // A reply with Status 1 and a Message makes the screen show that message instead of the
        // success text.
        answer(200, "{\"statuscode\":\"TXN\",\"status\":\"Success\",\"data\":{\"Status\":\"1\","
                + "\"Message\":\"Payment pending with the board\",\"TransactionID\":\"RC9001\"}}");
        assertEquals("Payment pending with the board", pay(bill, R.id.electricityrecharge, "CA55012", "1200"));
        // A reply that is not JSON is shown as No Response.
        answer(200, "<html>Service Unavailable</html>");
        assertEquals("No Response", pay(bill, R.id.electricityrecharge, "CA55012", "1200"));
        assertFalse(bill.isFinishing());
    }

    @Test
    public void failedRequestsHideTheLoadersAndShowTheError() {
        InsuranceActivity premium = open("7", InsuranceActivity.class, R.id.insurance_operator);
        type(premium, R.id.input_policy_number, "LIC90021", R.id.input_bill_amount, "2500");
        pick(premium, R.id.insurance_operator, 1);
        // A 500 reply makes Volley report a ServerError, whose class name the screen shows in a
        // snackbar.
        answer(500, "");
        premium.findViewById(R.id.insurance_recharge).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        AppRun.idleUntil(() -> snackbar(premium) != null);
        assertEquals("com.android.volley.ServerError", snackbar(premium));
        // The loading dialog was dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The landline screen's operator load fails in the same way, and its progress bar ends up
        // hidden.
        LandlineActivity landline = start("10", LandlineActivity.class);
        AppRun.idleUntil(() -> snackbar(landline) != null);
        assertEquals("com.android.volley.ServerError", snackbar(landline));
        assertEquals(View.GONE, landline.findViewById(R.id.pbMainProgresss).getVisibility());
    }

    @Test
    public void aFailedOperatorSwitchLeavesNoOperatorPicked() {
        MobilePrepaidActivity mobile = open("4", MobilePrepaidActivity.class, R.id.operator_name);

        synchronized (server.state()) {
            // Removing the prepaid operators, service type 1, makes the switch back to prepaid
            // fail to load any.
            server.state().operators.removeIf(op -> op.get("ServiceTypeID").getAsInt() == 1);
        }
        mobile.findViewById(R.id.radioPre).performClick();
        // The pick is made before the reply, so the failed reload must also clear it.
        pick(mobile, R.id.operator_name, 2); // before the reply comes
        AppRun.idleUntil(() -> "Operator Not Available".equals(ShadowToast.getTextOfLatestToast()));
        type(mobile, R.id.input_mobile_number, "9000011111", R.id.input_amount, "10");
        pick(mobile, R.id.circule_name, 1);
        // With number, amount and circle filled, the only refusal left is for the operator.
        assertEquals("Select Operator Name", refused(mobile, R.id.mobilerecharge));
    }
}
