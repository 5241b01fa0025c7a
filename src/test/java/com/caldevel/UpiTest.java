/*
 * Tests the UPI and virtual-account screens against the test server's record for one user, which
 * setUp fetches into ravi so tests can change it beforehand and check what the app wrote to it.
 * Each create test starts from a details screen with nothing to show, goes through its floating
 * button to a form and submits it. The form's result intent is then handed back to the details
 * screen with receiveResult, which must reload and show the new record. The QR tests open the
 * profile page of the bottom navigation and check either the drawn QR code, decoded with ZXing, or
 * the offer to create a UPI id.
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldevel.activitys.AddVirtualActivity;
import com.caldevel.activitys.CreateUPIActivity;
import com.caldevel.activitys.UPIDetailsActivity;
import com.caldevel.activitys.VirtualAccountActivity;
import com.caldevel.stubserver.State;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UpiTest extends WithServer {

    /**
     * The server-side record itself, not a copy of it, so fields the app's requests change can be
     * asserted directly; it is fetched again before each test.
     */
    private State.User ravi;

    @Before
    public void setUp() {
        ravi = server.user("9876543210");
    }

    /**
     * Clears the UPI record under the state's lock, so the app behaves as if no UPI id exists.
     */
    private void noUpi() {
        synchronized (server.state()) {
            ravi.upi = null;
        }
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String shown(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    @Test
    public void createUpiFromTheDetailsScreen() {
        noUpi();
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        main.findViewById(R.id.createupi).performClick();
        UPIDetailsActivity details = AppRun.follow(main, UPIDetailsActivity.class);
        View fab = details.findViewById(R.id.fab);
        // The details screen asks the server, gets nothing back, and shows the create button while
        // hiding the details layout.
        AppRun.idleUntil(() -> "UPI details not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.layout).getVisibility());

        fab.performClick();
        CreateUPIActivity create = AppRun.follow(details, CreateUPIActivity.class);
        type(create, R.id.tv_upi, "ravi.shop@cdpay");
        type(create, R.id.tv_name, "Ravi Stores");
        type(create, R.id.tv_pan, "ABCPK1234F");
        type(create, R.id.tv_address, "12 Market Road");
        // The first submit has no category chosen: the form shows "Select Category" and the server
        // records no UPI.
        create.findViewById(R.id.btn_upi).performClick();
        AppRun.idleUntil(() -> shown(create).contains("Select Category"));
        assertNull(ravi.upi);

        ((MaterialSpinner) create.findViewById(R.id.category_sp)).setSelectedIndex(6);
        create.findViewById(R.id.btn_upi).performClick();
        AppRun.idleUntil(create::isFinishing);
        assertEquals("UPI created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Retail Stores", ravi.upi.get("Category").getAsString());
        assertEquals("12 Market Road", ravi.upi.get("Address").getAsString());

        // Robolectric does not pass results between activities it built separately, so the create
        // screen's result intent is delivered by hand with request code 2.
        shadowOf(details).receiveResult(new Intent(details, CreateUPIActivity.class), 2, shadowOf(create).getResultIntent());
        // Each detail value follows ":  ", so the wait holds until the new UPI id is shown in the
        // now visible layout.
        AppRun.idleUntil(() -> details.findViewById(R.id.layout).getVisibility() == View.VISIBLE
                && shown(details).contains(":  ravi.shop@cdpay"));
        String text = shown(details);
        assertTrue(text, text.contains(":  Ravi Stores") && text.contains(":  ABCPK1234F")
                && text.contains(":  Retail Stores") && text.contains(":  12 Market Road") && text.contains(":  Active"));
        assertEquals(View.GONE, fab.getVisibility());
    }

    @Test
    public void qrPageShowsTheUpiQrAndTheToolbarIconPays() throws Exception {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_profile);
        // The profile page's views exist only once its fragment has been created.
        AppRun.idleUntil(() -> main.findViewById(R.id.qr_layout) != null);
        ImageView qr = main.findViewById(R.id.imageView);
        // The QR image is set later, so the test waits until the ImageView holds a bitmap.
        AppRun.idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        String text = AppRun.texts(main.findViewById(R.id.qr_layout).getRootView());
        assertTrue(text, text.contains("UPI Id : ravikumar@cdpay") && text.contains("UPI Name : Ravi Kumar")
                && text.contains("Ravi Kumar\n9876543210"));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("upi://pay?pa=ravikumar@cdpay&pn=Ravi Kumar", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), px)))).getText());

        // No UPI app is installed under Robolectric, so the toolbar icon only shows a toast and
        // starts no activity.
        main.findViewById(R.id.qrCodeImage).performClick();
        assertEquals("No UPI applications installed in this device.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void qrPageWithoutUpiOffersCreate() {
        noUpi();
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_profile);
        AppRun.idleUntil(() -> main.findViewById(R.id.qr_btn_layout) != null);
        // Without a UPI id the create button shows and the QR layout is hidden; the icon only
        // shows a toast, and the button opens the create form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.qr_btn_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.qr_layout).getVisibility());
        main.findViewById(R.id.qrCodeImage).performClick();
        assertEquals("Create UPI Id", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_qr).performClick();
        AppRun.follow(main, CreateUPIActivity.class);
    }

    @Test
    public void createVirtualAccount() {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        main.findViewById(R.id.virtual_acc).performClick();
        VirtualAccountActivity details = AppRun.follow(main, VirtualAccountActivity.class);
        // Same pattern as for UPI: the not-found toast and a visible floating button come before
        // the form.
        AppRun.idleUntil(() -> "Virtual account not found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        View fab = details.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        fab.performClick();
        AddVirtualActivity add = AppRun.follow(details, AddVirtualActivity.class);
        type(add, R.id.tv_ref, "VA100234");
        type(add, R.id.tv_udf1, "Ravi Kumar");
        type(add, R.id.tv_udf2, "ABCPK1234F");
        type(add, R.id.tv_udf3, "Retail");
        add.findViewById(R.id.btn_add_acc).performClick();
        AppRun.idleUntil(add::isFinishing);
        assertEquals("Virtual account created successfully", ShadowToast.getTextOfLatestToast());
        // The server stores the typed reference number in the user's virtualAccount record.
        assertEquals("VA100234", ravi.virtualAccount.get("reference_number").getAsString());

        // Hands the add screen's result to the details screen as before, which must then show the
        // new account and hide its button.
        shadowOf(details).receiveResult(new Intent(details, AddVirtualActivity.class), 2, shadowOf(add).getResultIntent());
        AppRun.idleUntil(() -> shown(details).contains(":  VA100234"));
        String text = shown(details);
        assertTrue(text, text.contains(":  Ravi Kumar") && text.contains(":  ABCPK1234F") && text.contains(":  Retail")
                && text.contains(":  Active"));
        assertEquals(View.GONE, fab.getVisibility());
    }
}
