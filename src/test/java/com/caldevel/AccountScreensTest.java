/*
 * Drives the app's account screens under Robolectric and reads the results back from the server
 * object's per-user state. Before each test one user logs in. Each test reaches a screen from the
 * drawer or a home tile, fills views by id and taps. It then checks toasts, field errors, started
 * activities, dialogs and the records the server stored. Replies and screen changes are awaited
 * with AppRun's idleUntil, follow and awaitNext instead of fixed delays. For KYC, Gallery and pick
 * answer image picks with PNG files written to the cache folder, so uploaded bytes can be fetched
 * back and compared.
 */
package com.caldevel;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.activitys.AddbankActivity;
import com.caldevel.activitys.BankDetailsActivity;
import com.caldevel.activitys.ChangePasswordActivity;
import com.caldevel.activitys.ChangePinActivity;
import com.caldevel.activitys.FundRequestActivity;
import com.caldevel.activitys.LoginActivity;
import com.caldevel.activitys.ProfileActivity;
import com.caldevel.activitys.UploadKycActivity;
import com.caldevel.adpters.KycAdpter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.KycModel;
import com.caldevel.stubserver.State;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Change password and PIN, profile, payment request, bank account, KYC upload. */
public class AccountScreensTest extends WithServer {

    /**
     * Login id of the user. The server's user records are looked up by this value.
     */
    private static final String RAVI = "9876543210";
    private MainActivity main;

    /**
     * Runs before every test, so each one starts on the main screen with the original password and
     * PIN.
     */
    @Before
    public void logIn() {
        main = AppRun.logIn(RAVI, "pass@123");
    }

    @Test
    public void changePasswordLogsOutAndOnlyTheNewPasswordLogsIn() {
        ChangePasswordActivity screen = drawer(4, ChangePasswordActivity.class);
        type(screen, R.id.input_password, "pass@123");
        type(screen, R.id.input_new_password, "Fresh#77");
        type(screen, R.id.input_c_password, "Fresh#77");
        screen.findViewById(R.id.submit).performClick();
        // A successful change leaves the form for the login screen. awaitNext waits for that
        // start.
        LoginActivity login = AppRun.awaitNext(screen, LoginActivity.class);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Checks the stored value, not only the success toast.
        assertEquals("Fresh#77", server.user(RAVI).password);
        // The old password must now be refused before the new one is accepted.
        signIn(login, "pass@123");
        awaitToast("Invalid User ID or Password");
        signIn(login, "Fresh#77");
        AppRun.awaitNext(login, MainActivity.class);
    }

    @Test
    public void changePinLogsOutAndTheLoginAsksTheNewPin() {
        ChangePinActivity screen = drawer(3, ChangePinActivity.class);
        type(screen, R.id.input_pin, "1234");
        type(screen, R.id.input_new_pin, "5678");
        type(screen, R.id.input_c_pin, "5678");
        screen.findViewById(R.id.submit).performClick();
        LoginActivity login = AppRun.awaitNext(screen, LoginActivity.class);
        assertEquals("Pin changed successfully", ShadowToast.getTextOfLatestToast());
        // Holds the server state's monitor while reading and changing the record, so the change
        // does not interleave with other code that locks the same object.
        synchronized (server.state()) {
            assertEquals("5678", server.user(RAVI).loginPin);
            server.user(RAVI).isSystemOn = false; // the login screen asks the PIN when the system is off
        }
        signIn(login, "pass@123");
        // The login flow shows a dialog holding the PIN field. The test waits for it and then
        // types into it directly.
        AlertDialog pinDialog = (AlertDialog) AppRun.awaitDialogWith(R.id.alert_pin, null);
        ((TextView) pinDialog.findViewById(R.id.alert_pin)).setText("1234");
        pinDialog.findViewById(R.id.btn_send).performClick();
        // The old PIN is refused first. The new PIN is then accepted and leads to the main screen.
        assertEquals("Your Pin is incorrect", ShadowToast.getTextOfLatestToast());
        ((TextView) pinDialog.findViewById(R.id.alert_pin)).setText("5678");
        pinDialog.findViewById(R.id.btn_send).performClick();
        AppRun.follow(login, MainActivity.class);
    }

    @Test
    public void changeFormsRefuseAWrongOldValueAWeakPasswordAndAConfirmationOfTheOldOne() {
        ChangePasswordActivity password = drawer(4, ChangePasswordActivity.class);
        type(password, R.id.input_password, "pass@124");
        type(password, R.id.input_new_password, "Fresh#77");
        type(password, R.id.input_c_password, "Fresh#77");
        password.findViewById(R.id.submit).performClick();
        // Each submit shows only the first failing check, so the fields are fixed one at a time.
        // First a wrong old value, then a confirmation that differs from the new value, then a new
        // value that fails the strength rule.
        assertEquals("incorrect old password", error(password, R.id.input_password));
        type(password, R.id.input_password, "pass@123");
        type(password, R.id.input_c_password, "pass@123");
        password.findViewById(R.id.submit).performClick();
        assertEquals("incorrect Confirm password", error(password, R.id.input_c_password));
        // "fresh77" has a digit but no capital letter or symbol, so the strength check rejects it
        // once both entries match.
        type(password, R.id.input_new_password, "fresh77");
        type(password, R.id.input_c_password, "fresh77");
        password.findViewById(R.id.submit).performClick();
        assertEquals("Password needs a digit, a capital letter and a symbol", error(password, R.id.input_new_password));

        ChangePinActivity pin = drawer(3, ChangePinActivity.class);
        type(pin, R.id.input_pin, "4321");
        type(pin, R.id.input_new_pin, "5678");
        type(pin, R.id.input_c_pin, "5678");
        pin.findViewById(R.id.submit).performClick();
        // The PIN form reports its errors with the same wording as the password form.
        assertEquals("incorrect old password", error(pin, R.id.input_pin));
        type(pin, R.id.input_pin, "1234");
        type(pin, R.id.input_c_pin, "1234");
        pin.findViewById(R.id.submit).performClick();
        assertEquals("incorrect Confirm password", error(pin, R.id.input_c_pin));

        // Drains pending main-thread work, so a late submission would show up as a started
        // activity or a changed stored value.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(password).getNextStartedActivity());
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertEquals("pass@123", server.user(RAVI).password);
        assertEquals("1234", server.user(RAVI).loginPin);
    }

    @Test
    public void profileShowsTheLoggedInUser() {
        // Each field shown must equal the server's record for the logged-in user.
        ProfileActivity profile = drawer(5, ProfileActivity.class);
        State.User ravi = server.user(RAVI);
        assertEquals(ravi.name, text(profile, R.id.input_user));
        assertEquals(ravi.mobile, text(profile, R.id.input_mobile_number));
        assertEquals(ravi.email, text(profile, R.id.input_email));
        assertEquals(ravi.userType, text(profile, R.id.type));
    }

    @Test
    public void paymentRequestIsConfirmedAndRecordedPending() {
        FundRequestActivity screen = drawer(1, FundRequestActivity.class);
        // Waits for the payment modes to load before anything is chosen from them.
        MaterialSpinner modes = awaitModes(screen);
        type(screen, R.id.input_amount, "1500");
        type(screen, R.id.input_reference, "UTR778899");
        type(screen, R.id.input_remark, "cash at branch");
        screen.findViewById(R.id.input_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The date picker is a fragment found by the screen's tag. The day is set on it directly
        // and confirmed with its OK button.
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(FundRequestActivity.DATEPICKER_TAG);
        // The month index is zero-based: 2 shows as 3 in the field, without zero padding.
        picker.onDayOfMonthSelected(2024, 2, 5);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals("2024-3-5", text(screen, R.id.input_date));
        choose(modes, "Cash Deposit");
        screen.findViewById(R.id.submit_request).performClick();

        // The confirmation dialog echoes every field in order. Joining the fields into one string
        // makes a failure show all values at once.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1500\nUTR778899\nCash Deposit\n2024-3-5\ncash at branch",
                text(confirm, R.id.alert_amount) + "\n" + text(confirm, R.id.alert_mobile_no) + "\n"
                        + text(confirm, R.id.alert_payment_mode) + "\n" + text(confirm, R.id.alert_date) + "\n"
                        + text(confirm, R.id.alert_remark));
        confirm.findViewById(R.id.btn_yes).performClick();
        // The screen finishes only after the request is accepted. The toast and the stored row are
        // checked after that.
        AppRun.idleUntil(screen::isFinishing);
        assertEquals("Payment request submitted successfully", ShadowToast.getTextOfLatestToast());
        JsonObject row = server.user(RAVI).paymentRequests.get(0);
        assertEquals("Cash Deposit", row.get("PaymentMode").getAsString());
        assertEquals("2024-3-5", row.get("PaymentDate").getAsString());
        assertEquals("UTR778899", row.get("ReferanceNo").getAsString());
        // A delta of 0 demands exactly 1500.
        assertEquals(1500, row.get("Amount").getAsDouble(), 0);
        // A new request is recorded with status Pending.
        assertEquals("Pending", row.get("Status").getAsString());
    }

    @Test
    public void walletAddOpensThePaymentRequestWhichRefusesMissingFieldsAndABadAmount() {
        main.findViewById(R.id.bankbalance).performClick();
        // The wallet balance tile opens a dialog whose add row leads to the payment request
        // screen.
        AlertDialog wallet = ShadowAlertDialog.getLatestAlertDialog();
        wallet.findViewById(R.id.linear_add).performClick();
        FundRequestActivity screen = AppRun.follow(main, FundRequestActivity.class);
        MaterialSpinner modes = awaitModes(screen);
        screen.findViewById(R.id.submit_request).performClick();
        assertEquals("Amount can't be blank", error(screen, R.id.input_amount));
        // "0" fills the amount, so the blank check passes and the next check, on the reference,
        // fires.
        type(screen, R.id.input_amount, "0");
        screen.findViewById(R.id.submit_request).performClick();
        assertEquals("Reference can't be blank", error(screen, R.id.input_reference));
        type(screen, R.id.input_reference, "UTR1");
        screen.findViewById(R.id.submit_request).performClick();
        // With no payment mode chosen no new dialog opens, so the latest dialog is still the
        // wallet one.
        assertSame("no confirmation without a mode", wallet, ShadowAlertDialog.getLatestAlertDialog());

        choose(modes, "NEFT");
        screen.findViewById(R.id.submit_request).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        // Amount 0 passes the form's checks but is refused after confirming. The screen stays open
        // and nothing is recorded.
        awaitToast("Invalid Amount");
        assertFalse(screen.isFinishing());
        assertTrue(server.user(RAVI).paymentRequests.isEmpty());
    }

    @Test
    public void bankTileOffersToAddAnAccountAndThenShowsIt() {
        main.findViewById(R.id.toaccount).performClick();
        BankDetailsActivity details = AppRun.follow(main, BankDetailsActivity.class);
        // With no account on record, the details screen reports none and offers the add button.
        awaitToast("Bank details not found");
        View add = details.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AddbankActivity form = AppRun.follow(details, AddbankActivity.class);
        MaterialSpinner banks = form.findViewById(R.id.tv_bank_name);
        // The bank spinner fills only after the list loads, so choose would fail before then.
        AppRun.idleUntil(() -> banks.getItems() != null);
        choose(banks, "ICICI Bank");
        type(form, R.id.account_number, "001122334455");
        type(form, R.id.ifsc, "ICIC0000123");
        type(form, R.id.account_holder_name, "Ravi Kumar");
        type(form, R.id.branch, "Jaipur Main");
        form.findViewById(R.id.btn_submit).performClick();
        AppRun.idleUntil(form::isFinishing);
        // The server holds the new account before the details screen is told about it.
        assertEquals("ICICI Bank", server.user(RAVI).bank.get("Name").getAsString());

        // Hands the finished form's result code and intent to the details screen, which then shows
        // the new account.
        shadowOf(details).receiveResult(form.getIntent(), shadowOf(form).getResultCode(),
                shadowOf(form).getResultIntent());
        AppRun.idleUntil(() -> "001122334455".equals(text(details, R.id.account_number)));
        assertEquals("ICICI Bank|ICIC0000123|Ravi Kumar|Jaipur Main", text(details, R.id.tv_bank_name) + "|"
                + text(details, R.id.ifsc) + "|" + text(details, R.id.account_holder_name) + "|"
                + text(details, R.id.branch));
        // Once an account exists, the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void addBankRefusesABlankFieldAndNoBank() {
        main.findViewById(R.id.toaccount).performClick();
        BankDetailsActivity details = AppRun.follow(main, BankDetailsActivity.class);
        // The add button appears only after the details load reports no account.
        AppRun.idleUntil(() -> details.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.fab).performClick();
        AddbankActivity form = AppRun.follow(details, AddbankActivity.class);
        AppRun.idleUntil(() -> ((MaterialSpinner) form.findViewById(R.id.tv_bank_name)).getItems() != null);
        type(form, R.id.ifsc, "ICIC0000123");
        type(form, R.id.account_holder_name, "Ravi Kumar");
        type(form, R.id.branch, "Jaipur Main");
        form.findViewById(R.id.btn_submit).performClick();
        // The blank account number is reported before the missing bank choice.
        assertEquals("Account can't be blank", error(form, R.id.account_number));
        type(form, R.id.account_number, "001122334455");
        form.findViewById(R.id.btn_submit).performClick();
        // The form is complete except for the bank, which was never chosen.
        assertEquals("Select Bank", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        // Neither refused submit stored an account.
        assertNull(server.user(RAVI).bank);
    }

    @Test
    public void kycUploadsTheGalleryImagesAndListsTheDocumentPending() throws IOException {
        // Granting storage permissions first makes the gallery buttons launch a pick instead of a
        // permission request.
        shadowOf(main.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Registers Gallery under the MediaStore authority "media", so the app's queries on picked
        // image URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        UploadKycActivity kyc = openKyc();
        RecyclerView list = kyc.findViewById(R.id.recycler_view);
        // The user starts with one approved Pan Card document.
        assertEquals("Pan Card\nApproved\n", rows(list));

        kyc.findViewById(R.id.fab).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        choose(form.findViewById(R.id.tv_doc_list), "Adhar Card");
        // The widths differ, so the two PNGs have distinct bytes and a swapped front and back
        // would be noticed.
        byte[] front = png(32), back = png(48);
        // 71 and 72 are image ids. pick writes 71.png and 72.png and returns their content URIs.
        pick(kyc, form.findViewById(R.id.btGallerySingleImage), 71, front);
        pick(kyc, form.findViewById(R.id.btGallerySingleImage2), 72, back);
        ((TextView) form.findViewById(R.id.number)).setText("123412341234");
        form.findViewById(R.id.alertsubmit).performClick();
        awaitToast("Document uploaded successfully");
        assertFalse(form.isShowing());

        JsonObject row = server.user(RAVI).kyc.get(0);
        assertEquals("Adhar Card|123412341234|Pending", row.get("DocName").getAsString() + "|"
                + row.get("DocNumber").getAsString() + "|" + row.get("Status").getAsString());
        // Each stored image path, appended to AppController.main_domainimage, must serve exactly
        // the uploaded bytes.
        assertArrayEquals(front, fetch(AppController.main_domainimage + row.get("DocImage").getAsString()));
        assertArrayEquals(back, fetch(AppController.main_domainimage + row.get("DocImageBack").getAsString()));
        // The new document is listed first, ahead of the older approved one.
        AppRun.idleUntil(() -> rows(list).equals("Adhar Card\nPending\nPan Card\nApproved\n"));
        // Tapping a row's top area expands it to show the document number and both images.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativetop).performClick();
        assertTrue(rows(list).contains("Document Number : 123412341234"));
        View shown = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.image2).getVisibility());

        // a new form starts without the last images, and a two-sided document needs its back too
        kyc.findViewById(R.id.fab).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        choose(again.findViewById(R.id.tv_doc_list), "Pan Card");
        ((TextView) again.findViewById(R.id.number)).setText("ABCPK1234F");
        again.findViewById(R.id.alertsubmit).performClick();
        // A fresh form with no image is refused, which shows the earlier picks were not carried
        // over.
        assertEquals("Please Select Number", ShadowToast.getTextOfLatestToast());
        choose(again.findViewById(R.id.tv_doc_list), "Adhar Card");
        pick(kyc, again.findViewById(R.id.btGallerySingleImage), 73, png(64));
        ((TextView) again.findViewById(R.id.number)).setText("123412341234");
        again.findViewById(R.id.alertsubmit).performClick();
        // With only the front picked, a two-sided document is refused with the same toast.
        assertEquals("Please Select Number", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // New documents are stored at index 0. The unchanged entries at 0 and 1 show that neither
        // refused submit stored anything.
        assertEquals("Approved", server.user(RAVI).kyc.get(1).get("Status").getAsString());
        assertEquals(row.get("DocImage").getAsString(), server.user(RAVI).kyc.get(0).get("DocImage").getAsString());
    }

    @Test
    public void aKycRowWithoutAnImageShowsNoImageOfTheRowItReuses() {
        ArrayList<KycModel.DataBean> docs = new ArrayList<>();
        // Two rows with the same document: the first has an image, the second has an empty image
        // name.
        for (String image : new String[] {"1001_1_pan.png", ""}) {
            docs.add(new Gson().fromJson("{\"DocID\": 1, \"DocName\": \"Pan Card\", \"DocImage\": \"" + image
                    + "\", \"DocImageBack\": \"\", \"Status\": \"Pending\"}", KycModel.DataBean.class));
        }
        KycAdpter adapter = new KycAdpter(main, docs, (view, position) -> { });
        KycAdpter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the second row into the same holder acts like the list recycling a tile.
        adapter.onBindViewHolder(holder, 1);
        // The image view shown for the first row must be hidden once the holder shows a row
        // without an image.
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.image1).getVisibility());
    }

    @Test
    public void kycFormAsksTheStoragePermissionAndRefusesAnIncompleteForm() {
        UploadKycActivity kyc = openKyc();
        kyc.findViewById(R.id.fab).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btGallerySingleImage).performClick();
        // Without granted storage permissions, the tap starts a permission request instead of a
        // gallery pick.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(kyc).getNextStartedActivity().getAction());
        // The request holds more than one permission, and read storage is the second one.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(kyc).getLastRequestedPermission().requestedPermissions[1]);
        ShadowActivity.PermissionsRequest first = shadowOf(kyc).getLastRequestedPermission();
        // With a rationale flagged for both permissions, the next tap must make a new request
        // object.
        shadowOf(kyc.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        shadowOf(kyc.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        form.findViewById(R.id.btGallerySingleImage).performClick();
        assertNotSame("a refused permission is asked again", first, shadowOf(kyc).getLastRequestedPermission());

        form.findViewById(R.id.alertsubmit).performClick();
        // With no document type chosen, submit stops at the type check.
        assertEquals("Please Select Document Type", ShadowToast.getTextOfLatestToast());
        choose(form.findViewById(R.id.tv_doc_list), "Pan Card");
        ((TextView) form.findViewById(R.id.number)).setText("ABCPK1234F");
        // Clears earlier toasts, so the count below covers only this submit.
        ShadowToast.reset();
        form.findViewById(R.id.alertsubmit).performClick();
        // Exactly one toast means the form refused the upload and nothing followed it.
        assertEquals("an upload without an image is refused", 1, ShadowToast.shownToastCount());
        assertTrue(form.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the original document remains on the server.
        assertEquals(1, server.user(RAVI).kyc.size());
    }

    /** The gallery's MediaStore rows: image id n is the file n.png in the app's cache folder. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the caller's columns but each row holds one value, so a projection of
            // other than one column makes addRow throw.
            MatrixCursor rows = new MatrixCursor(projection);
            // The URI's last segment is the image id, so image 71 maps to 71.png in the cache
            // folder, the file pick wrote.
            rows.addRow(new Object[] {new File(getContext().getCacheDir(), uri.getLastPathSegment() + ".png").getPath()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Every row is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the gallery button, checks it asks for an image, and answers with image id as Android would. */
    private static void pick(Activity activity, View button, long id, byte[] image) throws IOException {
        // The file is written before the tap, so it exists when the app queries the URI it gets
        // back.
        Files.write(new File(activity.getCacheDir(), id + ".png").toPath(), image);
        button.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The app must ask to pick from external images; any other request fails here.
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
        // Answers the pick as the gallery does, with RESULT_OK and the content URI for the image
        // id.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
    }

    private UploadKycActivity openKyc() {
        AppRun.tapService(main, "12");
        UploadKycActivity kyc = AppRun.follow(main, UploadKycActivity.class);
        // Waits until the document list has loaded, so callers start from the known rows.
        AppRun.idleUntil(() -> !kyc.docslist.isEmpty());
        return kyc;
    }

    private <T extends Activity> T drawer(int position, Class<T> type) {
        // Taps the drawer row at this position, then waits for the screen of the given type to
        // start.
        AppRun.tapRow(main.findViewById(R.id.nav_drawer_recycler_view), position);
        return AppRun.follow(main, type);
    }

    private static void signIn(LoginActivity login, String password) {
        type(login, R.id.input_username, RAVI);
        type(login, R.id.input_pass, password);
        login.findViewById(R.id.login).performClick();
    }

    private static MaterialSpinner awaitModes(FundRequestActivity screen) {
        MaterialSpinner modes = screen.findViewById(R.id.spin_type);
        AppRun.idleUntil(() -> modes.getItems() != null);
        return modes;
    }

    /** Picks item from the spinner's drop-down as a finger does. */
    private static void choose(MaterialSpinner spinner, String item) {
        // Clicking through the drop-down's ListView runs the spinner's item-selected path as a
        // real tap does. If the item is absent, the test fails and the message lists what is
        // offered.
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(item + " is not offered: " + spinner.getItems());
    }

    private static String rows(RecyclerView list) {
        // Measures and lays out the list at a fixed 1080 by 4000 pixels, so rows are bound and
        // their texts readable without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return AppRun.texts(list);
    }

    private static void awaitToast(String text) {
        // Idles until the latest toast has this text. A toast with the same text shown earlier
        // also matches.
        AppRun.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }

    private static byte[] png(int width) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes an all-black RGB image of the given width and 20 pixels high as PNG bytes.
        ImageIO.write(new BufferedImage(width, 20, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static byte[] fetch(String url) throws IOException {
        // Reads the whole response body, so it can be compared with the uploaded bytes.
        return new URL(url).openStream().readAllBytes();
    }
}
