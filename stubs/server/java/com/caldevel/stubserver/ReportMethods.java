// Part of the replacement server (a stand-in for the app's own servers): the four reports and the
// DMT and AEPS receipt pages.
package com.caldevel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.caldevel.stubserver.Call.err;
import static com.caldevel.stubserver.Call.get;

final class ReportMethods {
    private ReportMethods() {
    }

    static void addTo(Map<String, ReplacementServer.Method> service, Map<String, ReplacementServer.Method> dmt) {
        service.put("historyreport", c -> reply(filter(c, c.user.recharges, "AddDate", "Status", c.str("Status"))));
        service.put("aepsreport", c -> reply(filter(c, c.user.aepsTransactions, "AddDate", "Status", c.str("Status"))));
        // The loan filter offers "success"; a successful loan is a running one.
        service.put("loanreport", c -> reply(filter(c, c.user.loans, "LOAN_GIVEN_DATE", "ACCOUNT_STATUS",
                c.str("Status").equalsIgnoreCase("success") ? "Running" : c.str("Status"))));
        dmt.put("transactionhistory", c -> reply(filter(c, c.user.dmtTransactions, "AddDate", "status", c.str("Status"))));
    }

    private static JsonObject reply(List<JsonObject> rows) {
        return rows.isEmpty() ? err("No Record Found") : Call.ok("Success", rows);
    }

    /**
     * The rows dated from DateFrom to DateTo (yyyy-MM-dd, both inclusive, either may be empty) with
     * the status (empty, or the filter's prompt "Select Status", means all); for the recharge
     * report also of SERVICEID when one is sent.
     */
    static List<JsonObject> filter(Call c, List<JsonObject> rows, String dateKey, String statusKey, String status) {
        String from = c.str("DateFrom").replace('/', '-'), to = c.str("DateTo").replace('/', '-');
        String serviceId = c.str("SERVICEID");
        boolean anyStatus = status.isEmpty() || status.equalsIgnoreCase("Select Status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String date = get(row, dateKey);
            date = date.length() > 10 ? date.substring(0, 10) : date;
            if (!from.isEmpty() && date.compareTo(from) < 0 || !to.isEmpty() && date.compareTo(to) > 0) continue;
            if (!anyStatus && !get(row, statusKey).equalsIgnoreCase(status)) continue;
            if (!serviceId.isEmpty() && row.has("SERVICEID") && !get(row, "SERVICEID").equals(serviceId)) continue;
            out.add(row);
        }
        return out;
    }

    /** The receipt page of the DMT transfer with this GUID, or null. */
    static String dmtReceipt(State s, String guid) {
        synchronized (s) {
            for (State.User u : s.users) {
                JsonObject t = Call.find(u.dmtTransactions, "GUID", String.valueOf(guid));
                if (t != null) return page(s, "Money Transfer Receipt", t, "Transaction ID", "TransID", "Date", "AddDate",
                        "Sender", "SenderName", "Beneficiary", "BeneficiaryName", "Account No", "BeneficiaryAccountNo",
                        "Amount", "NetAmount", "Charges", "charged_amt", "Status", "status", "Narration", "Narration");
            }
        }
        return null;
    }

    /** The receipt page of the AEPS transaction with this TransID, or null. */
    static String aepsReceipt(State s, String id) {
        synchronized (s) {
            for (State.User u : s.users) {
                JsonObject t = Call.find(u.aepsTransactions, "TransID", String.valueOf(id));
                if (t != null) return page(s, "AEPS Receipt", t, "Transaction ID", "TransID", "Date", "AddDate",
                        "Type", "Txntype", "Bank RRN", "RRNBankreferno", "Aadhaar", "Aadharnumber", "Amount", "Amount",
                        "Status", "Status", "Narration", "Narration");
            }
        }
        return null;
    }

    private static String page(State s, String title, JsonObject row, String... labelsAndKeys) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h3>").append(esc(get(s.company, "Name"))).append("</h3><h4>")
                .append(esc(title)).append("</h4><table border=\"1\" cellpadding=\"4\">");
        for (int i = 0; i < labelsAndKeys.length; i += 2) {
            JsonElement v = row.get(labelsAndKeys[i + 1]);
            String text = v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()
                    ? Call.money(v.getAsDouble()) : get(row, labelsAndKeys[i + 1]);
            b.append("<tr><th align=\"left\">").append(esc(labelsAndKeys[i])).append("</th><td>")
                    .append(esc(text)).append("</td></tr>");
        }
        return b.append("</table><p>").append(esc(get(s.company, "Address"))).append("</p></body></html>").toString();
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
