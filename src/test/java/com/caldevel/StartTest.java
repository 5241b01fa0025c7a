/*
 * Covers the app's entry screens against the test server: the splash and where it leads, the login
 * form's checks and error paths, authorising a new phone with a PIN, the main screen, and logging
 * out. Tests type into views, click them, wait with AppRun.idleUntil until an answer has arrived,
 * then use follow to assert which activity was started next. Where a test changes the server's
 * user records while the app may be talking to the server, it does so inside a block synchronized
 * on server.state().
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caldevel.activitys.LoginActivity;
import com.caldevel.activitys.SplashScreen;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The splash, logging in, the main screen and logging out. */
public class StartTest extends WithServer {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The logo section turns visible once the company details have arrived; advancing the main
     * looper 3 seconds then runs anything the splash posted with a delay.
     */
    private static SplashScreen splashUntilShown() {
        SplashScreen splash = AppRun.launch(SplashScreen.class);
        AppRun.idleUntil(() -> splash.findViewById(R.id.logo_linear).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void splashShowsTheCompanyThenLoginOrTheKeptSession() {
        SplashScreen splash = splashUntilShown();
        assertEquals("Copyright © 2024 Caldevel Payments All rights reserved", text(splash, R.id.copyright));
        assertEquals("12 Market Road, Jaipur, Rajasthan 302001", text(splash, R.id.address));
        assertEquals("www.caldevel.example", text(splash, R.id.url));
        // The logo address is built from the test server's address plus the logo path, so the
        // splash took the path from the server's answer.
        assertEquals(server.url() + "/images/company/caldevel-logo.png", AppController.imageURL);
        AppRun.follow(splash, LoginActivity.class);

        // After a login, a newly launched splash goes to MainActivity instead of login, because
        // the session is kept.
        AppRun.logIn("9876543210", "pass@123");
        AppRun.follow(splashUntilShown(), MainActivity.class);
    }

    @Test
    public void splashMovesOnToLoginWhenTheCompanyDetailsAreEmpty() {
        // With empty company details the logo may never appear, so the loop advances the clock one
        // second at a time until any activity start is queued.
        answer(200, "{\"statuscode\":\"TXN\",\"status\":\"Success\",\"data\":[]}");
        SplashScreen splash = AppRun.launch(SplashScreen.class);
        AppRun.idleUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        AppRun.follow(splash, LoginActivity.class);
    }

    @Test
    public void loginRefusesBlankOrMalformedFieldsAndAWrongPassword() {
        LoginActivity login = AppRun.launch(LoginActivity.class);
        TextView user = login.findViewById(R.id.input_username);
        TextView pass = login.findViewById(R.id.input_pass);
        // A blank number and one containing "@" both get the blank error, so a malformed number is
        // reported as blank.
        for (String bad : Arrays.asList("", "98765@43210")) {
            user.setText(bad);
            pass.setText("pass@123");
            login.findViewById(R.id.login).performClick();
            assertEquals("Register Mobile can't be blank", String.valueOf(user.getError()));
        }
        user.setText("9876543210");
        pass.setText("");
        login.findViewById(R.id.login).performClick();
        assertEquals("Password can't be blank", String.valueOf(pass.getError()));

        // The wrong password reaches the server; its refusal comes back as a toast and no activity
        // is started.
        pass.setText("wrong");
        login.findViewById(R.id.login).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid User ID or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aNewPhoneIsAuthorisedWithTheLoginPinThenThePinIsAsked() {
        LoginActivity login = AppRun.launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.input_username)).setText("9123456780");
        ((TextView) login.findViewById(R.id.input_pass)).setText("sita@456");
        ((CheckBox) login.findViewById(R.id.rememberCheckBox)).setChecked(true);
        // This phone is not yet authorised, and "remember me" is checked for the later check of
        // the prefilled fields.
        login.findViewById(R.id.login).performClick();

        // The first dialog asks for the login PIN to authorise the phone; once it is sent, the
        // server's record changes to "1" and a PIN dialog appears.
        Dialog authorise = AppRun.awaitDialogWith(R.id.alert_pin, null);
        ((TextView) authorise.findViewById(R.id.alert_pin)).setText("4321");
        authorise.findViewById(R.id.btn_send).performClick();
        Dialog pin = AppRun.awaitDialogWith(R.id.alert_pin, authorise);
        assertEquals("1", server.user("9123456780").isAuthorized);

        ((TextView) pin.findViewById(R.id.alert_pin)).setText("1111");
        // A wrong PIN gives a toast and keeps the dialog; the right one opens MainActivity.
        pin.findViewById(R.id.btn_send).performClick();
        assertEquals("Your Pin is incorrect", ShadowToast.getTextOfLatestToast());
        ((TextView) pin.findViewById(R.id.alert_pin)).setText("4321");
        pin.findViewById(R.id.btn_send).performClick();
        AppRun.follow(login, MainActivity.class);

        // remember me: the next login screen comes filled in
        LoginActivity again = AppRun.launch(LoginActivity.class);
        assertEquals("9123456780", text(again, R.id.input_username));
        assertEquals("sita@456", text(again, R.id.input_pass));
    }

    @Test
    public void aNetworkErrorReleasesTheLoginScreen() {
        // The server is stopped before the click, so the request fails to connect; the loader
        // shows right after the click and must close once the error comes back.
        server.stop();
        LoginActivity login = AppRun.launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.input_username)).setText("9876543210");
        ((TextView) login.findViewById(R.id.input_pass)).setText("pass@123");
        login.findViewById(R.id.login).performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        AppRun.idleUntil(() -> !hud.isShowing());
    }

    @Test
    public void theMainScreenShowsBalancesServicesCirclesUpiAndItsMenus() {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        // Both balances are shown with the rupee sign and two decimals.
        assertEquals("₹ 5000.00", text(main, R.id.tv_walletbal));
        assertEquals("₹ 2500.00", text(main, R.id.tv_walletAeps));
        // Fourteen service ids, running 1 to 13 and then 18.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "18"),
                AppController.serviceTypeId);
        // The circle list starts with the placeholder "Select State".
        assertEquals("Select State", AppController.circlelist.get(0));
        assertTrue(AppController.circlelist.size() > 1);
        assertEquals("UPI Id : ravikumar@cdpay", AppController.upi_email);
        assertEquals("Ravi Kumar", text(main, R.id.draw_userName));
        assertEquals("ravi.kumar@caldevel.example", text(main, R.id.draw_emailId));
        // Seven drawer rows; the log-out test uses the last, row 6.
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.nav_drawer_recycler_view)).getAdapter().getItemCount());

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        ViewPager pages = main.findViewById(R.id.fragment_container);
        // Going from the last page down to the first makes each selection a change from the page
        // before it, and the pager must follow each one.
        for (int page = 3; page >= 0; page--) {
            navigation.setSelectedItemId(navigation.getMenu().getItem(page).getItemId());
            assertEquals(page, pages.getCurrentItem());
        }

        // The lock keeps these edits from overlapping a server thread that reads the same record;
        // the refresh then fetches the new balances.
        synchronized (server.state()) {
            server.user("9876543210").wallet = 4200;
            server.user("9876543210").aeps = 900;
        }
        main.findViewById(R.id.referesh).performClick();
        AppRun.idleUntil(() -> text(main, R.id.tv_walletbal).equals("₹ 4200.00"));
        assertEquals("₹ 900.00", text(main, R.id.tv_walletAeps));

        // The first back press only warns, and the second finishes the activity.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromTheDrawerClearsTheSession() {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        // Drawer row 6 asks for confirmation; its positive button opens login and clears the
        // logged-in flag that PrefManager reads.
        AppRun.tapRow(main.findViewById(R.id.nav_drawer_recycler_view), 6);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.follow(main, LoginActivity.class);
        assertFalse(new PrefManager(main).isLoggedIn());
    }
}
