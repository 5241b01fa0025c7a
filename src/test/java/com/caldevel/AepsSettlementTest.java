/*
 * Tests AEPS settlement for agent 9876543210, who logs in and opens rows of service 18's dialog.
 * Moving AEPS balance to the wallet is approved at once, while moving it to a bank account waits
 * as a pending request in the history. Balances and requests are read back from the agent's record
 * on the replacement server, held in ravi. Each test sets main by logging in before open or
 * withdraw runs, since both tap from that screen.
 */
package com.caldevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.activitys.AepsWidthrawHistoryRequestActivity;
import com.caldevel.activitys.AepsWithdrawActivity;
import com.caldevel.stubserver.State;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AepsSettlementTest extends WithServer {

    /**
     * The agent's record on the server, whose balances and requests are checked after each submit.
     */
    private State.User ravi;
    private MainActivity main;

    @Before
    public void setUp() {
        ravi = server.user("9876543210");
    }

    /** Service 18's dialog, then the row with the given id in it. */
    private <T extends Activity> T open(int row, Class<T> type) {
        // Clears earlier toasts, so the waits that follow see only this screen's toasts.
        ShadowToast.reset();
        AppRun.tapService(main, "18");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        // Tapping a row must close the dialog.
        assertFalse(dialog.isShowing());
        return AppRun.follow(main, type);
    }

    private AepsWithdrawActivity withdraw() {
        AepsWithdrawActivity screen = open(R.id.linear_withdraw, AepsWithdrawActivity.class);
        // Loading ends either with a toast, as when no bank is on file, or with the account number
        // shown; the instanceof check also covers a missing view.
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null
                || screen.findViewById(R.id.account_number) instanceof TextView
                && ((TextView) screen.findViewById(R.id.account_number)).length() > 0);
        return screen;
    }

    /**
     * Returns the toast the submit produces, so a submit that shows no toast times out here.
     */
    private static String submit(AepsWithdrawActivity screen, String amount, String remark) {
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.input_amount)).setText(amount);
        ((TextView) screen.findViewById(R.id.input_remark)).setText(remark);
        screen.findViewById(R.id.submit).performClick();
        AppRun.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void settleToTheWalletThenBothBalancesChange() {
        main = AppRun.logIn("9876543210", "pass@123");
        AepsWithdrawActivity screen = withdraw();
        // The agent has no bank details yet, so the screen says so on opening and refuses a bank
        // settlement, leaving the 2500 balance and the empty request list as they were.
        assertEquals("Bank details not found", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 2500.00", ((TextView) screen.findViewById(R.id.input_balance)).getText().toString());
        assertEquals("Bank details not found", submit(screen, "100", "to bank"));
        assertFalse(screen.isFinishing());
        assertEquals(2500, ravi.aeps, 0);
        assertTrue(ravi.withdrawals.isEmpty());
        // Settling to the wallet needs no bank details.
        screen.findViewById(R.id.radioWallet).performClick();

        // One paisa over the 2500 balance is refused.
        assertEquals("Insufficient AEPS Balance", submit(screen, "2500.01", "too much"));
        assertFalse(screen.isFinishing());
        assertEquals(2500, ravi.aeps, 0);

        // 600 moves from the AEPS balance to the wallet: 2500 − 600 = 1900 and 5000 + 600 = 5600,
        // approved at once, so the screen closes.
        assertEquals("Rs 600.00 moved to your wallet", submit(screen, "600", "to wallet"));
        assertTrue(screen.isFinishing());
        assertEquals(1900, ravi.aeps, 0);
        assertEquals(5600, ravi.wallet, 0);
        assertEquals("Approved", ravi.withdrawals.get(0).get("RequestStatus").getAsString());

        // Refresh reloads the wallet balance, and the balance dialog's wallet row then shows both
        // figures.
        main.findViewById(R.id.referesh).performClick();
        AppRun.idleUntil(() -> "5600.00".equals(com.caldevel.appcontrol.AppController.walletBalance));
        main.findViewById(R.id.bankbalance).performClick();
        Dialog wallet = ShadowDialog.getLatestDialog();
        wallet.findViewById(R.id.linear_wallet).performClick();
        String shown = AppRun.texts(wallet.getWindow().getDecorView());
        assertTrue(shown, shown.contains("₹ 5600.00") && shown.contains("₹ 1900.00"));
    }

    @Test
    public void blankAmountOrRemarkSendsNothing() {
        main = AppRun.logIn("9876543210", "pass@123");
        AepsWithdrawActivity screen = withdraw();
        TextView amount = screen.findViewById(R.id.input_amount), remark = screen.findViewById(R.id.input_remark);
        remark.setText("r");
        screen.findViewById(R.id.submit).performClick();
        // The errors are set on the fields themselves, not shown as toasts.
        assertEquals("Amount can't be blank", String.valueOf(amount.getError()));
        amount.setText("100");
        // A remark made only of a space counts as blank.
        remark.setText(" ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Remark can't be blank", String.valueOf(remark.getError()));
    }

    @Test
    public void settleToTheBankIsPendingInTheHistory() {
        // The bank details are stored on the server's record under its lock before login, so the
        // withdraw screen finds them.
        synchronized (server.state()) {
            ravi.bank = JsonParser.parseString("{BankID:1,Name:'State Bank of India',AccountNumber:'30012345678',"
                    + "IFSCCode:'SBIN0001234',AccountHolderName:'Ravi Kumar',BranchName:'Jaipur Main'}").getAsJsonObject();
        }
        main = AppRun.logIn("9876543210", "pass@123");
        AepsWidthrawHistoryRequestActivity history = open(R.id.aeps_h_withdraw, AepsWidthrawHistoryRequestActivity.class);
        // An empty history shows a toast rather than a list.
        AppRun.idleUntil(() -> "No Record Found".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        AepsWithdrawActivity screen = withdraw();
        String shown = AppRun.texts(screen.getWindow().getDecorView());
        // The five bank fields are shown on separate lines in this order.
        assertTrue(shown, shown.contains("State Bank of India\n30012345678\nSBIN0001234\nRavi Kumar\nJaipur Main"));
        String reply = submit(screen, "1000", "month end");
        assertTrue(reply, reply.startsWith("Withdrawal request of Rs 1000.00 submitted"));
        assertTrue(screen.isFinishing());
        // A bank settlement takes 1000 from the AEPS balance at once, while the wallet stays at
        // 5000.
        assertEquals(1500, ravi.aeps, 0);
        assertEquals(5000, ravi.wallet, 0);

        history = open(R.id.aeps_h_withdraw, AepsWidthrawHistoryRequestActivity.class);
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        AppRun.idleUntil(() -> list.getAdapter() != null);
        // The history now holds the one request, shown as pending with the date the server
        // recorded.
        assertEquals(1, list.getAdapter().getItemCount());
        shown = AppRun.texts(AppRun.tapRow(list, 0));
        assertTrue(shown, shown.contains("1000.0") && shown.contains("month end") && shown.contains("Bank")
                && shown.contains("pending") && shown.contains(ravi.withdrawals.get(0).get("RequestDate").getAsString()));
    }
}
