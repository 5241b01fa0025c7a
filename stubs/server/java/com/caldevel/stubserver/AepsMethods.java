// Part of the replacement server (a stand-in for the app's own servers): AEPS settlement (moving
// the AEPS balance to the bank or the main wallet) and its request history, on /api/service.
package com.caldevel.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.caldevel.stubserver.Call.err;
import static com.caldevel.stubserver.Call.money;
import static com.caldevel.stubserver.Call.obj;

final class AepsMethods {
    private AepsMethods() {
    }

    static void addTo(Map<String, ReplacementServer.Method> m) {
        m.put("AEPSWithdrwalRequest", AepsMethods::withdraw);
        m.put("aepswithdrwalrequesthistory", c -> c.user.withdrawals.isEmpty() ? err("No Record Found")
                : Call.ok("Success", c.user.withdrawals));
    }

    /**
     * Takes the amount from the AEPS balance (refused above it). "Wallet" credits the main wallet at
     * once (Approved); "Bank" records a pending request to the user's bank account (refused without one).
     */
    private static JsonObject withdraw(Call c) {
        double amount = c.amount("Amount");
        String type = c.str("AepsWithdrwalType");
        boolean bank = type.equalsIgnoreCase("Bank");
        if (!bank && !type.equalsIgnoreCase("Wallet")) return err("Select Bank or Wallet");
        if (bank && c.user.bank == null) return err("Bank details not found");
        if (amount < 0) return err("Invalid Amount");
        if (amount > c.user.aeps) return err("Insufficient AEPS Balance");
        c.user.aeps -= amount;
        if (!bank) c.user.wallet += amount;
        String now = State.now(), id = c.state.nextId("AW");
        c.user.withdrawals.add(0, obj("ID", c.state.nextNumber(), "MsrNo", c.user.msrno, "Amount", amount,
                "BankID", bank ? c.user.bank.get("BankID") : 0, "RequestID", id,
                "RequestStatus", bank ? "pending" : "Approved", "RequestRemark", c.str("Remark"), "TransactionID", null,
                "Narration", bank ? c.str("TransactionMode") + " to bank account" : "Credited to main wallet",
                "IsPaid", !bank, "PaidDate", bank ? null : now, "RequestDate", now, "IsDelete", false,
                "RequestType", bank ? "Bank" : "Wallet", "IsBank", bank, "REQUESTDATE1", now,
                "PAIDDATE1", bank ? "" : now, "NAME", c.user.name, "LOGINID", c.user.userId, "BTNCOLOR", ""));
        return Call.ok(bank ? "Withdrawal request of Rs " + money(amount) + " submitted, Request ID " + id
                : "Rs " + money(amount) + " moved to your wallet");
    }
}
