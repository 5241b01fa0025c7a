/*
 * Drives the app's report screens through Robolectric against the test server that WithServer
 * supplies. It checks which rows each date and status filter leaves, the colours of the status
 * badges, the DMT and AEPS receipt pages, and that a failed request leaves no loader showing. Each
 * report test logs in and reaches a HistoryActivity. It then uses filter, which fills the filter
 * dialog and waits until the list gets a new adapter, and shown, which lays the list out at a
 * fixed size so its rows are bound before their texts are read. rows and post send requests
 * straight to the server's service endpoint, so its own filtering is checked apart from the
 * screens.
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.activitys.AllTransactionActivity;
import com.caldevel.activitys.HistoryActivity;
import com.caldevel.activitys.LoanActivity;
import com.caldevel.activitys.LoanApplicationActivity;
import com.caldevel.activitys.MemberActivity;
import com.caldevel.activitys.ReferenceActivity;
import com.caldevel.appcontrol.AppController;
import com.caldevel.fragments.AllTranscationFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The four reports, their filters, the DMT and AEPS receipts, the loan steps. */
public class ReportsTest extends WithServer {

    /**
     * Position 0 on the Transactions page is the recharge report; unfiltered it lists three
     * numbers, and the range 5 to 12 March keeps two of them and drops the third.
     */
    @Test
    public void rechargeHistoryFromTheTransactionsPageFiltersByDate() {
        HistoryActivity h = fromTransactionsPage(0);
        String all = shown(h);
        assertTrue(all, all.contains("9812345678") && all.contains("1203456789") && all.contains("9898989898"));
        filter(h, "2024-03-05", "2024-03-12", 0);
        String some = shown(h);
        assertTrue(some, some.contains("9812345678") && some.contains("1203456789"));
        assertFalse(some, some.contains("9898989898"));
    }

    @Test
    public void rechargeHistoryBadgesKeepTheirColoursAndAReopenedFilterSendsNoOldStatus() {
        HistoryActivity h = fromTransactionsPage(0);
        shown(h);
        StringBuilder badges = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Each badge's text is joined with its GradientDrawable fill as ARGB hex, so a change
            // to any status colour shows up as a plain string difference.
            TextView badge = list(h).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.status);
            badges.append(badge.getText()).append(' ').append(Integer.toHexString(
                    ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor())).append('\n');
        }
        assertEquals("Queued ffffff00\nRefunded ffffb900\nSuccess ff388e3c\n", badges.toString());
        filter(h, "2024-01-01", "2024-12-31", 3);
        assertEquals(1, list(h).getAdapter().getItemCount());
        filter(h, "2024-01-01", "2024-12-31", 0);
        assertEquals(3, list(h).getAdapter().getItemCount());
    }

    /**
     * Reaches the same HistoryActivity by another route: drawer row 2 opens the transactions menu,
     * and that menu's row 1 opens the DMT report.
     */
    @Test
    public void dmtHistoryFromTheDrawerFiltersAndPrintsItsReceipt() throws Exception {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        AppRun.tapRow(main.findViewById(R.id.nav_drawer_recycler_view), 2);
        AllTransactionActivity menu = AppRun.follow(main, AllTransactionActivity.class);
        AppRun.tapRow(menu.findViewById(R.id.recycler_view), 1);
        HistoryActivity h = AppRun.follow(menu, HistoryActivity.class);
        // A February transaction is listed before filtering; the March range then leaves exactly
        // one row, dated 10 March.
        assertTrue(shown(h).contains("2024-02-28 17:30:00"));
        filter(h, "2024-03-01", "2024-03-31", 0);
        assertEquals(1, list(h).getAdapter().getItemCount());
        assertTrue(shown(h).contains("2024-03-10 12:00:00"));
        // The receipt address carries the transaction's GUID; printReceipt checks that the WebView
        // loads exactly main_domain plus this path, and the page it fetches must hold the id, the
        // beneficiary name and the amount.
        String page = printReceipt(h, "/DMTRecipt.aspx?GUID=6f1c2a9e-3b7d-4e21-9a55-0c8d4f7b2e10");
        assertTrue(page, page.contains("DMT4012") && page.contains("Neha Sharma") && page.contains("2000.00"));
    }

    @Test
    public void dmtFilterDialogStartsWithNoStatus() {
        HistoryActivity h = fromTransactionsPage(1);
        filter(h, "2024-01-01", "2024-03-31", 1); // success
        assertEquals(1, list(h).getAdapter().getItemCount());
        filter(h, "2024-01-01", "2024-03-31", 0);
        assertEquals(2, list(h).getAdapter().getItemCount());
    }

    @Test
    public void aepsHistoryFiltersByDateAndPrintsItsReceipt() throws Exception {
        HistoryActivity h = fromTransactionsPage(2);
        assertEquals(3, list(h).getAdapter().getItemCount());
        // Both ends of the range count: the row of 11 March at 10:20 stays, the one of 2 March
        // stays, and the February row goes.
        filter(h, "2024-03-01", "2024-03-11", 0);
        String some = shown(h);
        assertTrue(some, some.contains("2024-03-11 10:20:00") && some.contains("2024-03-02 15:45:00"));
        assertFalse(some, some.contains("2024-02-18"));
        String page = printReceipt(h, "/AepsReceipt.aspx?ID=AEPS7003");
        assertTrue(page, page.contains("406512345003") && page.contains("1500.00"));
    }

    @Test
    public void aepsHistoryRowTappedDuringAnUpdateIsIgnored() {
        HistoryActivity h = fromTransactionsPage(2);
        // Lays the list out first; otherwise findViewHolderForAdapterPosition would find no holder
        // for position 0.
        shown(h);
        RecyclerView list = list(h);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        list.getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.relative).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.expandableLayout).getVisibility());
    }

    @Test
    public void aepsHistoryServerErrorHidesTheLoaderAndShowsTheError() {
        HistoryActivity h = fromTransactionsPage(2);
        list(h);
        AppRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        filterWhileTheServerFails(h, "2024-03-01", "2024-03-11");
    }

    @Test
    public void loanHistoryFiltersByDate() {
        HistoryActivity h = fromTransactionsPage(3);
        assertEquals(3, list(h).getAdapter().getItemCount());
        filter(h, "2024-01-01", "2024-03-01", 0);
        String some = shown(h);
        assertTrue(some, some.contains("LN1001003") && some.contains("LN1001002"));
        assertFalse(some, some.contains("LN1001001"));
    }

    @Test
    public void loanFilterStartsWithNoStatusAndAFailedRequestHidesTheLoader() {
        HistoryActivity h = fromTransactionsPage(3);
        filter(h, "2023-01-01", "2024-12-31", 1); // success: the running loan
        assertEquals(1, list(h).getAdapter().getItemCount());
        filter(h, "2023-01-01", "2024-12-31", 0);
        assertEquals(3, list(h).getAdapter().getItemCount());
        filterWhileTheServerFails(h, "2024-01-01", "2024-03-01");
    }

    @Test
    public void theFilterDialogWantsBothDatesAndSendsThemWithTheStatus() {
        HistoryActivity h = fromTransactionsPage(3);
        RecyclerView.Adapter<?> first = list(h).getAdapter();
        filter(h, "", "2024-03-01", 0);
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
        filter(h, "2024-01-01", "", 0);
        assertEquals("Please Select To Date", ShadowToast.getTextOfLatestToast());
        assertEquals(first, list(h).getAdapter());
        // A refund filter over a range that misses the only refunded loan gives the toast and
        // still replaces the list, now with an adapter of zero rows.
        filter(h, "2024-01-01", "2024-03-01", 3); // refund: the only one is of 2023
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(h).getAdapter().getItemCount());
    }

    @Test
    public void theServerFiltersRecordedRowsByInclusiveDatesStatusAndService() throws Exception {
        String user = "\"UserID\":\"9876543210\",\"Password\":\"pass@123\"";
        // A one-day range, 5 to 5 March, still returns that day's recharge, so both dates are
        // inclusive; an empty Status or SERVICEID filters nothing.
        assertEquals(1, rows("{\"MethodName\":\"historyreport\"," + user
                + ",\"DateFrom\":\"2024-03-05\",\"DateTo\":\"2024-03-05\",\"Status\":\"\",\"SERVICEID\":\"\"}"));
        // The spinner's placeholder text, sent as the status, is treated as no status and all
        // three recharges come back.
        assertEquals(3, rows("{\"MethodName\":\"historyreport\"," + user + ",\"Status\":\"Select Status\"}"));
        // A status written in lowercase still matches one recharge.
        assertEquals(1, rows("{\"MethodName\":\"historyreport\"," + user + ",\"Status\":\"refunded\"}"));
        assertEquals(2, rows("{\"MethodName\":\"historyreport\"," + user + ",\"SERVICEID\":\"1\"}"));
        // A DateFrom without a DateTo leaves the end open: only the AEPS row of 11 March is on or
        // after it.
        assertEquals(1, rows("{\"MethodName\":\"aepsreport\"," + user + ",\"DateFrom\":\"2024-03-11\"}"));
        assertEquals(1, rows("{\"MethodName\":\"loanreport\"," + user + ",\"Status\":\"success\"}"));
        // A DateTo earlier than every loan gives "No Record Found", which rows counts as 0.
        assertEquals(0, rows("{\"MethodName\":\"loanreport\"," + user + ",\"DateTo\":\"2023-11-04\"}"));
        // A recharge the server records shows in today's report; an unknown receipt is not found.
        post("/api/service", "{\"MethodName\":\"rechargerequest\"," + user
                + ",\"Operator\":\"1\",\"Number\":\"9000011111\",\"Amount\":\"10\"}");
        // The recharge posted just before is the only one the server stamps with the local date,
        // so a range of today to today holds exactly one row.
        String today = java.time.LocalDate.now().toString();
        assertEquals(1, rows("{\"MethodName\":\"historyreport\"," + user + ",\"DateFrom\":\"" + today
                + "\",\"DateTo\":\"" + today + "\"}"));
        // An unknown GUID gives 404; the error stream is read to the end so the connection is
        // fully consumed.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/DMTRecipt.aspx?GUID=nope").openConnection();
        assertEquals(404, c.getResponseCode());
        c.getErrorStream().readAllBytes();
    }

    @Test
    public void loanStepsGoForwardAndBack() {
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        AppRun.tapService(main, "13");
        LoanActivity loan = AppRun.follow(main, LoanActivity.class);
        loan.findViewById(R.id.money).performClick();
        MemberActivity member = AppRun.follow(loan, MemberActivity.class);
        member.findViewById(R.id.a_next).performClick();
        LoanApplicationActivity application = AppRun.follow(member, LoanApplicationActivity.class);
        application.findViewById(R.id.a_next).performClick();
        ReferenceActivity reference = AppRun.follow(application, ReferenceActivity.class);
        reference.findViewById(R.id.a_back).performClick();
        application.findViewById(R.id.a_back).performClick();
        member.findViewById(R.id.a_back).performClick();
        assertTrue(reference.isFinishing() && application.isFinishing() && member.isFinishing());
        assertFalse(loan.isFinishing());
    }

    /** Logs in, opens the main screen's Transactions page and taps the report at position. */
    private HistoryActivity fromTransactionsPage(int position) {
        // Selecting menu_transfe shows the Transactions page, but its fragment view may not exist
        // yet, so the wait uses page until it finds one.
        MainActivity main = AppRun.logIn("9876543210", "pass@123");
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.menu_transfe);
        AppRun.idleUntil(() -> page(main) != null);
        AppRun.tapRow(page(main).getView().findViewById(R.id.recycler_view), position);
        return AppRun.follow(main, HistoryActivity.class);
    }

    /**
     * Returns the Transactions fragment only once its view is created, and null otherwise, so it
     * can serve as a wait condition.
     */
    private static Fragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllTranscationFragment && f.getView() != null) return f;
        }
        return null;
    }

    /** The report's list, once the server answered. */
    private static RecyclerView list(HistoryActivity h) {
        RecyclerView list = h.findViewById(R.id.recharge_history_list);
        // The adapter stays null until the activity has set one from the server's answer.
        AppRun.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** The texts of the report's rows. */
    private static String shown(HistoryActivity h) {
        RecyclerView list = list(h);
        // Gives the list an exact 1080 by 8000 pixel size so every row of these short reports is
        // created and bound before AppRun.texts reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return AppRun.texts(list);
    }

    /** Fills the filter dialog (status: its list index, 0 untouched) and taps Done; waits for a new list if sent. */
    private static void filter(HistoryActivity h, String from, String to, int status) {
        // A new answer is recognised by a new adapter instance, so this wait relies on the
        // activity setting a fresh adapter each time it loads.
        RecyclerView.Adapter<?> before = list(h).getAdapter();
        h.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (status > 0) {
            MaterialSpinner spinner = dialog.findViewById(R.id.sp_status);
            // Dialog index n is the spinner list's position n − 1, so status 1 clicks the first
            // item.
            spinner.getListView().performItemClick(null, status - 1, 0);
        }
        ((TextView) dialog.findViewById(R.id.from_date)).setText(from);
        ((TextView) dialog.findViewById(R.id.to_date)).setText(to);
        dialog.findViewById(R.id.done).performClick();
        // With a blank date no request is sent, and waiting for a new adapter would never end;
        // only the main looper is drained so the toast gets posted.
        if (!from.isEmpty() && !to.isEmpty()) AppRun.idleUntil(() -> list(h).getAdapter() != before);
        else shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Asks for the dates while the server answers 500: the error is shown and no loader stays. */
    private void filterWhileTheServerFails(HistoryActivity h, String from, String to) {
        // The server's next reply is a 500, and toasts are reset so the wait below matches only
        // this request's error.
        answer(500, "down");
        ShadowToast.reset();
        h.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.from_date)).setText(from);
        ((TextView) dialog.findViewById(R.id.to_date)).setText(to);
        dialog.findViewById(R.id.done).performClick();
        // Waits for a toast containing "ServerError", then requires every shown dialog, the loader
        // included, to be closed.
        AppRun.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ServerError"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Taps the first row's print action, checks the receipt address, and fetches the page. */
    private String printReceipt(HistoryActivity h, String path) throws Exception {
        // Lays the list out so row 0 has a holder, and taps its header to expand it.
        shown(h);
        RecyclerView list = list(h);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.relative).performClick();
        // Lays out again and looks the holder up afresh, because expanding may rebind the row to a
        // different holder, and the print button sits in the expanded part.
        shown(h);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.print).performClick();
        WebView web = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppController.main_domain + path, url);
        // Fetches the same address the WebView was given; the page loads only because main_domain
        // leads to the test server.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String post(String path, String request) throws Exception {
        // setDoOutput turns the request into a POST; the body is one form field, Request, holding
        // the URL-encoded JSON. getInputStream throws IOException on an error status, so this
        // helper suits only successful replies.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("Request=" + URLEncoder.encode(request, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** How many rows the server's report has for the request (0 when it answers "No Record Found"). */
    private int rows(String request) throws Exception {
        JsonObject reply = JsonParser.parseString(post("/api/service", request)).getAsJsonObject();
        // "TXN" means the answer carries rows; any other status code counts as 0, and a "data"
        // array is read only in the TXN case.
        return reply.get("statuscode").getAsString().equals("TXN") ? reply.getAsJsonArray("data").size() : 0;
    }
}
