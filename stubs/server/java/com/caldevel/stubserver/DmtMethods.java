// Part of the replacement server (a stand-in for the app's own servers): the money-transfer (DMT)
// methods of /api/dmt. Most answer the DMT envelope {"responseCode","responseMessage","data":{}};
// getsurchargelist and sendmoney answer statuscode/status/data.
package com.caldevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.caldevel.stubserver.Call.err;
import static com.caldevel.stubserver.Call.errB;
import static com.caldevel.stubserver.Call.get;
import static com.caldevel.stubserver.Call.money;
import static com.caldevel.stubserver.Call.obj;
import static com.caldevel.stubserver.Call.okB;

final class DmtMethods {
    /** The monthly limit of a newly registered sender. */
    static final double NEW_SENDER_LIMIT = 25000;

    private DmtMethods() {
    }

    static void addTo(Map<String, ReplacementServer.Method> m) {
        m.put("getsurchargelist", c -> slabs(c).isEmpty() ? err("No Record Found") : Call.ok("Success", slabs(c)));
        m.put("getcustomerdetails", DmtMethods::customer);
        m.put("customerregistration", DmtMethods::register);
        m.put("rsendotp", DmtMethods::sendOtp);
        m.put("otpverify", DmtMethods::verifyOtp);
        m.put("addbeneficiary", DmtMethods::addBeneficiary);
        m.put("sendmoney", DmtMethods::sendMoney);
    }

    /** The surcharge slabs of the user's package. */
    private static List<JsonObject> slabs(Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : c.state.surcharges) if (get(s, "packageid").equals(c.user.packageId)) rows.add(s);
        return rows;
    }

    /** The slab's surcharge on the amount: flat, or a percentage when isFlat is false; 0 outside every slab. */
    static double surcharge(Call c, double amount) {
        for (JsonObject s : slabs(c)) {
            if (amount >= s.get("startval").getAsDouble() && amount <= s.get("endval").getAsDouble()) {
                double v = s.get("surcharge").getAsDouble();
                return s.get("isFlat").getAsBoolean() ? v : Math.round(amount * v) / 100.0;
            }
        }
        return 0;
    }

    /** The sender named by senderMobileNo, else by senderId. */
    private static State.Sender sender(Call c) {
        State.Sender s = c.state.sender(c.str("senderMobileNo"));
        return s != null ? s : c.state.sender(c.str("senderId"));
    }

    /** Looks up a sender by MobileNo: "201" when unknown; a sender not yet active gets a fresh OTP. */
    private static JsonObject customer(Call c) {
        State.Sender s = c.state.sender(c.str("MobileNo"));
        if (s == null) return errB("201", "Sender not registered, please register");
        if (!s.active) c.state.issueOtp(s.mobile, "");
        JsonArray list = new JsonArray();
        for (State.Beneficiary b : s.beneficiaries) {
            list.add(obj("beneficiaryId", b.beneficiaryId, "name", b.name, "mobile", b.mobile, "accountType", b.accountType,
                    "accountNumber", b.accountNumber, "ifsc", b.ifsc, "active", b.active));
        }
        return okB("Success", obj("senderId", s.senderId, "senderName", s.name, "senderMobileNo", s.mobile,
                "senderMonthlyLimit", money(s.monthlyLimit), "senderConsumedLimit", money(s.consumed),
                "senderTotalLimit", money(s.monthlyLimit - s.consumed),
                "senderActivationRequired", s.active ? "false" : "true", "beneficiaryId", "", "senderBeneficiary", list));
    }

    /** Registers a new sender (MobileNo, Name); it is activated by OTP at its first lookup. */
    private static JsonObject register(Call c) {
        String mobile = c.str("MobileNo"), name = c.str("Name").isEmpty() ? c.str("name") : c.str("Name");
        if (!mobile.matches("\\d{10}")) return errB("1", "Enter a valid 10 digit mobile number");
        if (name.isEmpty()) return errB("1", "Enter the sender's name");
        if (c.state.sender(mobile) != null) return errB("1", "Sender already registered");
        State.Sender s = new State.Sender();
        s.mobile = mobile;
        s.name = name;
        s.senderId = c.state.nextId("S");
        s.monthlyLimit = NEW_SENDER_LIMIT;
        c.state.senders.add(s);
        return okB("Sender registered successfully", obj("msg", "Sender registered successfully",
                "senderId", s.senderId, "senderMobileNo", s.mobile));
    }

    /** A fresh OTP for the sender (beneficiaryId "") or one of its beneficiaries. */
    private static JsonObject sendOtp(Call c) {
        State.Sender s = sender(c);
        String bid = c.str("beneficiaryId");
        if (s == null) return errB("1", "Sender not found");
        if (!bid.isEmpty() && State.beneficiary(s, bid) == null) return errB("1", "Beneficiary not found");
        c.state.issueOtp(s.mobile, bid);
        return okB("OTP sent", obj("msg", "OTP sent to " + s.mobile));
    }

    /** The right OTP activates the sender (beneficiaryId "") or verifies the beneficiary. */
    private static JsonObject verifyOtp(Call c) {
        State.Sender s = sender(c);
        String bid = c.str("beneficiaryId");
        if (s == null) return errB("1", "Sender not found");
        State.Beneficiary b = State.beneficiary(s, bid);
        if (!bid.isEmpty() && b == null) return errB("1", "Beneficiary not found");
        if (!c.state.checkOtp(s.mobile, bid, c.str("OTP"))) return errB("1", "Invalid OTP");
        if (b == null) s.active = true;
        else b.active = "Y";
        String msg = b == null ? "Sender verified successfully" : "Beneficiary verified successfully";
        return okB(msg, obj("msg", msg));
    }

    /** Adds a beneficiary as not verified ("N") and sends its OTP. */
    private static JsonObject addBeneficiary(Call c) {
        State.Sender s = sender(c);
        if (s == null) return errB("1", "Sender not found");
        State.Beneficiary b = new State.Beneficiary();
        b.beneficiaryId = c.state.nextId("B");
        b.name = c.str("Name");
        b.mobile = c.str("MobileNo");
        b.accountType = c.str("accountType");
        b.accountNumber = c.str("AccountNo");
        b.ifsc = c.str("IFSC");
        b.active = "N";
        s.beneficiaries.add(b);
        c.state.issueOtp(s.mobile, b.beneficiaryId);
        return okB("Beneficiary added", obj("msg", "Beneficiary added, OTP sent to " + s.mobile,
                "beneficiaryId", b.beneficiaryId, "senderId", s.senderId, "senderMobileNo", s.mobile));
    }

    /**
     * Checks the PIN (TransactionPassword), the sender's monthly limit and the wallet; debits the
     * amount and the slab's surcharge, adds to the sender's consumed limit and records the transfer.
     */
    private static JsonObject sendMoney(Call c) {
        State.Sender s = c.state.sender(c.str("CustomerMobile"));
        if (s == null) s = c.state.sender(c.str("senderId"));
        State.Beneficiary b = s == null ? null : State.beneficiary(s, c.str("beneficiaryId"));
        double amount = c.amount("amount");
        if (!c.user.loginPin.equals(c.str("TransactionPassword"))) return err("Invalid Transaction PIN");
        if (s == null) return err("Sender not found");
        if (b == null) return err("Beneficiary not found");
        if (amount < 0) return err("Invalid Amount");
        if (s.consumed + amount > s.monthlyLimit) {
            return err("Monthly limit exceeded, available limit Rs " + money(s.monthlyLimit - s.consumed));
        }
        double fee = surcharge(c, amount);
        if (amount + fee > c.user.wallet) return err("Insufficient Wallet Balance");
        c.user.wallet -= amount + fee;
        s.consumed += amount;
        String txn = c.state.nextId("DMT"), type = c.str("transferType");
        JsonObject row = obj("Msrno", c.user.msrno, "MemberID", c.user.userId, "Name", c.user.name, "status", "Success",
                "clientreferno", "CR" + txn, "TransID", txn, "NetAmount", amount, "charged_amt", fee,
                "SenderName", s.name, "BeneficiaryName", b.name, "BeneficiaryAccountNo", b.accountNumber,
                "Narration", type + " transfer to " + b.name, "GUID", UUID.randomUUID().toString(), "AddDate", State.now());
        c.user.dmtTransactions.add(0, row);
        return Call.ok("Transaction Successful. TransID : " + txn + ", Amount : Rs " + money(amount)
                + ", Charges : Rs " + money(fee), row);
    }
}
