// Part of the replacement server (a stand-in for the app's own servers): the AEPS library's server under
// /aeps. It opens encrypted sessions with the agents' getbcdeatils keys, keeps the customers' bank accounts
// by Aadhaar number and bank, and answers balance enquiries, mini statements and cash withdrawals, the
// transaction report, complaint letters (address and file), bank complaint pages and receipt pages.
// Its AES half mirrors the parameters at the top of misavia.com.aeps_lib.Utility; the protocol is the one
// written at the top of misavia.com.aeps_lib.ServerVerification.
package com.caldevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.caldevel.stubserver.Call.get;
import static com.caldevel.stubserver.Call.money;
import static com.caldevel.stubserver.Call.obj;

/**
 * POST /aeps/session, /aeps/transaction, /aeps/report, /aeps/complaint: {"header","body","reason"} with the
 * header and body encrypted, answered {"status":"SUCCESS"|"FAILED","message","data"}. GET /aeps/receipt/ID,
 * /aeps/letter/ID.pdf and /aeps/bank-complaint/CODE: the receipt page, the complaint letter, a bank's
 * complaint page.
 */
final class AepsServer implements HttpHandler {
    private static final Map<String, String> MODES = Map.of("CW", "Cash Withdrawal", "BE", "Balance Enquiry",
            "MS", "Mini Statement");

    /** An open session: its agent and the keys of its later requests. */
    private static final class Session {
        final State.User user;
        final String headerKey = key(), bodyKey = key();

        Session(State.User user) {
            this.user = user;
        }
    }

    private final State state;
    private final List<Session> sessions = new ArrayList<>();

    AepsServer(State state) {
        this.state = state;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/aeps".length());
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/aeps";
        if (ex.getRequestMethod().equals("GET")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            String page;
            if (path.startsWith("/letter/") && id.endsWith(".pdf")) {
                byte[] pdf = letter(id.substring(0, id.length() - 4));
                send(ex, pdf == null ? 404 : 200, "application/pdf", pdf == null ? new byte[0] : pdf);
                return;
            } else if (path.startsWith("/receipt/")) {
                page = ReportMethods.aepsReceipt(state, id);
            } else if (path.startsWith("/bank-complaint/")) {
                page = bankComplaintPage(id);
            } else {
                page = null;
            }
            send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                    (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply;
        synchronized (state) {
            reply = answer(path, ex.getRequestBody().readAllBytes(), base);
        }
        if (Boolean.getBoolean("stubserver.log")) System.err.println("[aeps] " + path + " -> " + reply);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(String path, byte[] request, String base) {
        JsonObject req;
        try {
            req = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(false, "Invalid request", null);
        }
        if (path.equals("/session")) return openSession(req, base);
        Session s = null;
        for (Session open : sessions) {
            if (merchant(open(req, "header", open.headerKey), open.user)) s = open;
        }
        if (s == null) return reply(false, "Session expired, please open AEPS again", null);
        JsonObject body = open(req, "body", s.bodyKey);
        if (body == null || !get(body, "AgentId").equals(get(s.user.bc, "agentId"))) {
            return reply(false, "Invalid request", null);
        }
        switch (path) {
            case "/transaction":
                return transaction(s.user, body, base);
            case "/report":
                return report(s.user, body, base);
            case "/complaint": {
                JsonObject row = Call.find(s.user.aepsTransactions, "TransID", get(body, "complaintSndTranso"));
                return row == null ? reply(false, "Transaction not found", "")
                        : reply(true, "Complaint letter ready", base + "/letter/" + get(row, "TransID") + ".pdf");
            }
            default:
                return reply(false, "Unknown request", null);
        }
    }

    /** Finds the agent whose header key opens the header to its own merchant id and key. */
    private JsonObject openSession(JsonObject req, String base) {
        for (State.User u : state.users) {
            if (u.bc == null || !merchant(open(req, "header", get(u.bc, "headerKey")), u)) continue;
            JsonObject body = open(req, "body", get(u.bc, "bodyKey"));
            if (body == null || !get(body, "AgentId").equals(get(u.bc, "agentId"))) {
                return reply(false, "Invalid AEPS request", null);
            }
            if (!get(body, "merchantService").equals("AEPS")) return reply(false, "Service not enabled", null);
            Session s = new Session(u);
            sessions.add(s);
            JsonObject complaintBanks = new JsonObject();
            for (JsonElement code : state.aeps.getAsJsonArray("complaintBanks")) {
                complaintBanks.addProperty(base + "/bank-complaint/" + code.getAsString(), bankName(code.getAsString()));
            }
            JsonObject txnInfo = obj("MerchantCode", get(u.bc, "merchantId"), "AgentId", get(u.bc, "agentId"),
                    "Mobile", get(u.bc, "mobile"), "email", get(u.bc, "email"), "merchantService", "AEPS",
                    "merchantKey", get(u.bc, "merchantKey"));
            return reply(true, "Session opened", obj("headerKey", s.headerKey, "bodyKey", s.bodyKey,
                    "txn_info", txnInfo, "jsonBankList", state.aeps.get("banks"),
                    "jsonBiometricProviders", state.aeps.get("biometricProviders"), "device_type", "",
                    "noteMessage", get(state.aeps, "noteMessage"), "adhaarVerifyRequired", true,
                    "tabs", state.aeps.get("tabs"), "complaintBanks", complaintBanks));
        }
        return reply(false, "Invalid merchant credentials", null);
    }

    /**
     * Refuses a bad request outright (no capture, Aadhaar, mobile, bank or amount); otherwise the customer's
     * bank answers, recorded for the agent: success, or a decline (no account, too little money).
     */
    private JsonObject transaction(State.User agent, JsonObject b, String base) {
        String mode = get(b, "tabvalue").toUpperCase(Locale.ROOT);
        JsonObject tab = null;
        for (JsonElement t : state.aeps.getAsJsonArray("tabs")) {
            JsonObject data = t.getAsJsonObject().getAsJsonObject("tabData");
            if (get(data, "tabKey").equalsIgnoreCase(mode)) tab = data;
        }
        if (tab == null) return reply(false, "Service not available", null);
        JsonObject pid = b.has("pidData") && b.get("pidData").isJsonObject() ? b.getAsJsonObject("pidData") : null;
        JsonObject resp = pid != null && pid.has("PidData") ? pid.getAsJsonObject("PidData").getAsJsonObject("Resp") : null;
        if (resp == null || !get(resp, "errCode").equals("0") || !pid.getAsJsonObject("PidData").has("Data")) {
            return reply(false, "Biometric data not captured", null);
        }
        String aadhaar = get(b, "bc_aadharNo"), mobile = get(b, "user_mobileno"), code = get(b, "bank");
        if (!aadhaar.matches("[2-9][0-9]{11}") || !verhoeff(aadhaar)) return reply(false, "Invalid Aadhaar number", null);
        if (tab.get("CustomerMobileNumber").getAsBoolean() && !mobile.matches("[" + prefixes(tab) + "][0-9]{9}")) {
            return reply(false, "Invalid customer mobile number", null);
        }
        JsonObject bank = state.aeps.getAsJsonObject("banks").getAsJsonObject(code);
        if (bank == null || !bank.get(mode.toLowerCase(Locale.ROOT)).getAsBoolean()) {
            return reply(false, "Bank not available for this service", null);
        }
        int amount = 0;
        if (mode.equals("CW")) {
            int min = tab.get("minAmt").getAsInt(), max = tab.get("maxAmt").getAsInt();
            try {
                amount = Integer.parseInt(get(b, "amount"));
            } catch (NumberFormatException e) {
                amount = -1;
            }
            if (amount < min || amount > max) return reply(false, "Amount must be from Rs " + min + " to Rs " + max, null);
        }
        State.AepsAccount account = null;
        for (State.AepsAccount a : state.aepsAccounts) {
            if (a.aadhaar.equals(aadhaar) && a.bank.equals(code)) account = a;
        }
        String bankName = get(bank, "bank_name"), now = State.now(), message;
        boolean ok = false;
        if (account == null) {
            message = "No account linked to this Aadhaar at " + bankName;
        } else if (amount > account.balance) {
            message = "Insufficient funds in customer account";
        } else {
            ok = true;
            if (amount > 0) {
                account.balance -= amount;
                account.entries.add(0, obj("date", now.substring(0, 10), "type", "Dr", "amount", amount,
                        "narration", "AEPS cash withdrawal " + agent.userId));
                agent.aeps += amount;
            }
            message = mode.equals("CW") ? "Rs " + money(amount) + " withdrawn from " + bankName
                    : mode.equals("BE") ? "Balance: Rs " + money(account.balance) : "Mini statement of " + bankName;
        }
        JsonArray statement = new JsonArray();
        if (ok && mode.equals("MS")) {
            for (JsonObject e : account.entries.subList(0, Math.min(5, account.entries.size()))) {
                statement.add(obj("date", get(e, "date"), "type", get(e, "type"), "amount", money(e.get("amount").getAsDouble()),
                        "narration", get(e, "narration")));
            }
        }
        int n = state.nextNumber();
        String id = "AEPS" + n, masked = "XXXXXXXX" + aadhaar.substring(8);
        JsonObject row = obj("HistoryID", n, "APITransID", "AP" + n, "RRNBankreferno", ok ? String.format("4065%08d", n) : "",
                "Msrno", agent.msrno, "MemberID", agent.userId, "CYTransId", "CY" + n, "Member Name", agent.name,
                "Txntype", MODES.get(mode), "MerchantName", agent.name, "Aadharnumber", masked, "Amount", amount,
                "SurchargeAmount", 0.0, "NetAmount", amount, "Status", ok ? "Success" : "Failure", "Narration", message,
                "TransID", id, "ApiTransID1", "", "ApiMessage", ok ? "Success" : "Declined", "ErrorMessage", ok ? "" : message,
                "TotalComm", 0.0, "totalSur", 0.0, "upComm", 0.0, "apiComm", 0.0, "IsReturn", false, "isdelete", false,
                "Isactive", true, "AddDate", now, "LastUpdate", now, "BankCode", code, "BankName", bankName,
                "Balance", ok ? money(account.balance) : "", "CustomerMobile", mobile, "MiniStatement", statement);
        agent.aepsTransactions.add(0, row);
        return reply(ok, message, record(row, base));
    }

    /** The agent's transactions from fromdate to todate (inclusive) of the trans_day status ("All": any). */
    private JsonObject report(State.User agent, JsonObject b, String base) {
        String from = get(b, "fromdate"), to = get(b, "todate"), day = get(b, "trans_day"), type = get(b, "transaction_status");
        JsonArray rows = new JsonArray();
        for (JsonObject row : agent.aepsTransactions) {
            String date = get(row, "AddDate").substring(0, 10), status = status(row).toLowerCase(Locale.ROOT);
            if (date.compareTo(from) < 0 || !to.isEmpty() && date.compareTo(to) > 0) continue;
            if (!day.isEmpty() && !day.equalsIgnoreCase("All") && !status.equalsIgnoreCase(day)) continue;
            if (!type.isEmpty() && !type.equalsIgnoreCase("all") && !type.equalsIgnoreCase(mode(row))) continue;
            rows.add(obj("Snd_Trans_No", get(row, "TransID"), "trans_status", status, "trans_type", mode(row),
                    "trans_amount", money(row.get("Amount").getAsDouble()), "trans_date", get(row, "AddDate"),
                    "customerMobileNumber", get(row, "CustomerMobile"), "provideId", "",
                    "manualComplaintUrl", base + "/complaint", "response", record(row, base).toString()));
        }
        return reply(rows.size() > 0, rows.size() > 0 ? "Success" : "No Record Found", obj("result", rows));
    }

    /** The transaction record the library shows on a receipt. */
    private static JsonObject record(JsonObject row, String base) {
        return obj("aepsmode", mode(row), "status", status(row).toUpperCase(Locale.ROOT), "message", get(row, "Narration"),
                "Snd_Trans_No", get(row, "TransID"), "rrn", get(row, "RRNBankreferno"), "bank", get(row, "BankCode"),
                "bankName", get(row, "BankName"), "aadhaar", get(row, "Aadharnumber"),
                "amount", money(row.get("Amount").getAsDouble()), "balance", get(row, "Balance"),
                "customerMobileNumber", get(row, "CustomerMobile"), "date", get(row, "AddDate"),
                "ministatement", row.has("MiniStatement") ? row.get("MiniStatement") : new JsonArray(),
                "receiptUrl", base + "/receipt/" + get(row, "TransID"));
    }

    private static String mode(JsonObject row) {
        for (Map.Entry<String, String> m : MODES.entrySet()) if (m.getValue().equals(get(row, "Txntype"))) return m.getKey();
        return "";
    }

    /** success, failed, pending or hold. */
    private static String status(JsonObject row) {
        String s = get(row, "Status");
        return s.equalsIgnoreCase("Failure") ? "failed" : s.toLowerCase(Locale.ROOT);
    }

    private String bankName(String code) {
        JsonObject bank = state.aeps.getAsJsonObject("banks").getAsJsonObject(code);
        return bank == null ? null : get(bank, "bank_name");
    }

    private String bankComplaintPage(String code) {
        synchronized (state) {
            String name = bankName(code);
            return name == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + name + " complaint</title></head>"
                    + "<body><h3>" + name + ": AEPS grievance</h3><p>Complaints on AEPS transactions of " + name
                    + " customers: give the transaction ID, the date, the amount and the last four digits of the"
                    + " Aadhaar number.</p></body></html>";
        }
    }

    /** The complaint letter of a transaction, as a one-page PDF, or null when there is no such transaction. */
    private byte[] letter(String id) {
        List<String> lines = new ArrayList<>();
        synchronized (state) {
            for (State.User u : state.users) {
                JsonObject t = Call.find(u.aepsTransactions, "TransID", id);
                if (t == null) continue;
                String bank = get(t, "BankName").isEmpty() ? "the customer's bank" : get(t, "BankName");
                lines.addAll(List.of("Date: " + State.now().substring(0, 10), "To, The Branch Manager, " + bank,
                        "Subject: Complaint on AEPS transaction " + id, "",
                        "The following AEPS transaction made at our outlet needs your attention:",
                        "Transaction ID: " + id, "Type: " + get(t, "Txntype"), "Date: " + get(t, "AddDate"),
                        "Aadhaar: " + get(t, "Aadharnumber"), "Amount: Rs " + money(t.get("Amount").getAsDouble()),
                        "Status: " + get(t, "Status") + " - " + get(t, "Narration"), "RRN: " + get(t, "RRNBankreferno"), "",
                        "Agent: " + u.name + " (" + u.userId + "), " + u.mobile, get(state.company, "Name")));
            }
        }
        return lines.isEmpty() ? null : pdf(lines);
    }

    /** A minimal PDF: one A4 page of Helvetica lines. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 780 Td 15 TL");
        for (String l : lines) {
            text.append(" (").append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static boolean merchant(JsonObject header, State.User u) {
        return header != null && get(header, "merchantId").equals(get(u.bc, "merchantId"))
                && get(header, "merchantKey").equals(get(u.bc, "merchantKey"));
    }

    /** The request's field decrypted with the key and read as JSON; null when it doesn't open. */
    private static JsonObject open(JsonObject req, String field, String key) {
        try {
            String text = decrypt(get(req, field), key);
            return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** AES-256 (key: SHA-256 of the key text) CBC PKCS5, Base64 of IV + ciphertext, as the app's Utility. */
    static String decrypt(String base64, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(base64);
            if (in.length <= 16) return null;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String key() {
        byte[] k = new byte[24];
        new SecureRandom().nextBytes(k);
        return Base64.getEncoder().encodeToString(k);
    }

    private static String prefixes(JsonObject tab) {
        StringBuilder s = new StringBuilder();
        for (JsonElement d : tab.getAsJsonArray("mobNoPrefixArray")) s.append(d.getAsInt());
        return s.length() == 0 ? "0-9" : s.toString();
    }

    private static final int[][] D = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 3, 4, 0, 6, 7, 8, 9, 5},
            {2, 3, 4, 0, 1, 7, 8, 9, 5, 6}, {3, 4, 0, 1, 2, 8, 9, 5, 6, 7}, {4, 0, 1, 2, 3, 9, 5, 6, 7, 8},
            {5, 9, 8, 7, 6, 0, 4, 3, 2, 1}, {6, 5, 9, 8, 7, 1, 0, 4, 3, 2}, {7, 6, 5, 9, 8, 2, 1, 0, 4, 3},
            {8, 7, 6, 5, 9, 3, 2, 1, 0, 4}, {9, 8, 7, 6, 5, 4, 3, 2, 1, 0}};
    private static final int[][] P = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 5, 7, 6, 2, 8, 3, 0, 9, 4},
            {5, 8, 0, 3, 7, 9, 6, 1, 4, 2}, {8, 9, 1, 6, 0, 4, 3, 5, 2, 7}, {9, 4, 5, 3, 1, 2, 6, 8, 7, 0},
            {4, 2, 8, 6, 5, 7, 3, 9, 0, 1}, {2, 7, 9, 3, 8, 0, 6, 4, 1, 5}, {7, 0, 4, 6, 9, 1, 3, 2, 5, 8}};

    /** The Verhoeff check the last digit of an Aadhaar number satisfies. */
    private static boolean verhoeff(String digits) {
        int c = 0;
        for (int i = 0; i < digits.length(); i++) c = D[c][P[i % 8][digits.charAt(digits.length() - 1 - i) - '0']];
        return c == 0;
    }

    private static JsonObject reply(boolean ok, String message, Object data) {
        JsonObject r = obj("status", ok ? "SUCCESS" : "FAILED", "message", message);
        if (data != null) r.add("data", obj("d", data).get("d"));
        return r;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
