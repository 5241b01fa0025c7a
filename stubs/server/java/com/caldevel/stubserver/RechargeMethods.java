// Part of the replacement server (a stand-in for the app's own servers): operators and the
// recharge / bill payment request of /api/service.
package com.caldevel.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.caldevel.stubserver.Call.err;
import static com.caldevel.stubserver.Call.find;
import static com.caldevel.stubserver.Call.get;
import static com.caldevel.stubserver.Call.money;
import static com.caldevel.stubserver.Call.obj;

final class RechargeMethods {
    private RechargeMethods() {
    }

    static void addTo(Map<String, ReplacementServer.Method> m) {
        m.put("GetOperators", RechargeMethods::operators);
        m.put("rechargerequest", RechargeMethods::recharge);
    }

    /** The operators of ServiceTypeID (sent as a number or a string). */
    private static JsonObject operators(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject op : c.state.operators) if (get(op, "ServiceTypeID").equals(c.str("ServiceTypeID"))) rows.add(op);
        return rows.isEmpty() ? err("Operator Not Available") : Call.ok("Success", rows);
    }

    /**
     * Checks the operator and the wallet, debits the wallet and records the transaction for the
     * recharge report. Success: data is an object {Status:"0", Message, TransactionID}.
     */
    private static JsonObject recharge(Call c) {
        JsonObject op = find(c.state.operators, "ID", c.str("Operator"));
        double amount = c.amount("Amount");
        if (op == null) return err("Invalid Operator");
        if (amount < 0) return err("Invalid Amount");
        if (amount > c.user.wallet) return err("Insufficient Wallet Balance");
        c.user.wallet -= amount;
        String txn = c.state.nextId("RC");
        JsonObject service = find(c.state.services, "ID", get(op, "ServiceTypeID"));
        c.user.recharges.add(0, obj("TransID", txn, "Mobileno", c.str("Number"), "Amount", amount, "Status", "Success",
                "apitransid", "OP" + txn, "apimessage", "Recharge Successful",
                "SERVICEID", get(op, "ServiceTypeID"), "SERVICENAME", service == null ? "" : get(service, "Name"),
                "OPERATORNAME", get(op, "OperatorName"), "LOGINID", c.user.userId, "Circle", c.str("Circle"),
                "Account", c.str("Account"), "AddDate", State.now()));
        JsonObject data = obj("Status", "0", "Message", "Recharge of Rs " + money(amount) + " to " + c.str("Number")
                + " is successful", "TransactionID", txn);
        return obj("statuscode", "TXN", "status", "Success", "data", data);
    }
}
