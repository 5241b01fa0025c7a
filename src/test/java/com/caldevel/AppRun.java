package com.caldevel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.activitys.LoginActivity;
import com.caldevel.appcontrol.AppController;
import com.caldevel.stubserver.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app as its users do, under Robolectric, against a fresh replacement server. */
public final class AppRun {

    /**
     * Holds only static helpers.
     */
    private AppRun() {
    }

    /** Starts a replacement server on a free port and points the app at it. */
    public static ReplacementServer startServer() {
        // Port 0 lets the system choose a free port.
        ReplacementServer server = ReplacementServer.start(0);
        AppController.setServerUrl(server.url());
        return server;
    }

    /** Runs the main looper, with short sleeps for the server's replies, until done holds (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        // 500 rounds with 20 ms sleeps allow about 10 s before failing.
        for (int i = 0; i < 500; i++) {
            // Runs the posted work before checking, so a condition already met returns without a
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // Gives the server's threads time to reply.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and goes on waiting.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting on the app");
    }

    /** Waits for a dialog other than previous that holds the view id (the progress HUD is a dialog too), and returns it. */
    public static Dialog awaitDialogWith(int id, Dialog previous) {
        // Without previous, a dialog that is already showing could be taken for the new one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Opens the activity that from asked for, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the start request off the queue, so it can be read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(expected, intent);
    }

    /** Waits until from asks for another activity, and opens it. */
    public static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        // An array lets the lambda hand the intent out.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(expected, next[0]);
    }

    /** Logs in through the login screen, as a user does, and returns the main screen it opens, loaded. */
    public static MainActivity logIn(String mobile, String password) {
        // Clears what the last login loaded, so the wait below sees this login's values.
        AppController.upi_url = null;
        AppController.serviceTypeId.clear();
        LoginActivity login = launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.input_username)).setText(mobile);
        ((TextView) login.findViewById(R.id.input_pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        MainActivity main = awaitNext(login, MainActivity.class);
        idleUntil(() -> AppController.upi_url != null && !AppController.serviceTypeId.isEmpty());
        return main;
    }

    /** Taps the row at position of a list, as a finger does, and runs what it started. */
    public static View tapRow(RecyclerView list, int position) {
        // A list that has never been laid out creates no rows, so it gets a fixed size.
        if (list.getWidth() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
        // Scrolling binds the row at position, so it can be found.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Let the last tap's double-tap window pass, or a gesture detector takes this one for its second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger goes up 50 ms after going down, which reads as a plain tap and not a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    /** Taps the service tile with the given id on the main screen's Home page. */
    public static void tapService(MainActivity main, String serviceId) {
        // Relies on the tiles being in the same order as serviceTypeId.
        int position = AppController.serviceTypeId.indexOf(serviceId);
        if (position < 0) {
            fail("the Home page offers no service " + serviceId);
        }
        tapRow(main.findViewById(R.id.recyclerView), position);
    }

    /** The texts of the shown text views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
