// Part of the replacement server (a stand-in for the app's own servers): the company, login, main
// screen and account methods of /api/service.
package com.caldevel.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.caldevel.stubserver.Call.err;
import static com.caldevel.stubserver.Call.find;
import static com.caldevel.stubserver.Call.get;
import static com.caldevel.stubserver.Call.money;
import static com.caldevel.stubserver.Call.obj;
import static com.caldevel.stubserver.Call.ok;

final class AccountMethods {
    private AccountMethods() {
    }

    static void addTo(Map<String, ReplacementServer.Method> m) {
        m.put("getcompanydetails", c -> ok("Success", c.state.company));
        m.put("getlogindetails", AccountMethods::login);
        m.put("verifyuserinotherphone", AccountMethods::verifyPhone);
        m.put("GetBalance", c -> ok("Success", obj("MainBalance", money(c.user.wallet), "AepsBalance", money(c.user.aeps))));
        m.put("getservicelist", c -> ok("Success", c.state.services));
        m.put("getcircles", c -> ok("Success", c.state.circles));
        m.put("GetUPIID", c -> c.user.upi == null ? err("UPI ID not found")
                : ok("Success", obj("UPIID", get(c.user.upi, "UPIID"), "Name", get(c.user.upi, "Name"))));
        m.put("getbcdeatils", c -> c.user.bc == null ? err("AEPS service is not active") : ok("Success", c.user.bc));
        m.put("ChangedPassword", AccountMethods::changePassword);
        m.put("changedpin", AccountMethods::changePin);
        m.put("GetPaymentMode", c -> ok("Success", c.state.paymentModes));
        m.put("PaymentRequest", AccountMethods::paymentRequest);
        m.put("getbankdetails", c -> c.user.bank == null ? err("Bank details not found") : ok("Success", c.user.bank));
        m.put("getbanklist", c -> ok("Success", c.state.banks));
        m.put("AddBankDetails", AccountMethods::addBank);
        m.put("getkyclist", c -> c.user.kyc.isEmpty() ? err("No Record Found") : ok("Success", c.user.kyc));
        m.put("getdoclist", c -> ok("Success", c.state.docTypes));
        m.put("uploadkyc", AccountMethods::uploadKyc);
        m.put("GetVirtualAccountDetails", c -> c.user.virtualAccount == null ? err("Virtual account not found")
                : ok("Success", c.user.virtualAccount));
        m.put("CreateVirtualAccount", AccountMethods::createVirtualAccount);
        m.put("GetUPIDetails", c -> c.user.upi == null ? err("UPI details not found") : ok("Success", c.user.upi));
        m.put("CreateUPI", AccountMethods::createUpi);
    }

    /** The row the login methods answer; the app stores it as the session. */
    private static JsonObject loginRow(State.User u) {
        return obj("USERID", u.userId, "USERNAME", u.name, "MOBILENUMBER", u.mobile, "Email", u.email,
                "USERTYPE", u.userType, "PackageId", u.packageId, "LoginPin", u.loginPin, "Msrno", u.msrno,
                "IsAuthorized", u.isAuthorized, "IsSystemOn", u.isSystemOn, "WBalance", money(u.wallet));
    }

    /** The user the typed UserID and Password name, or null. */
    private static State.User credentials(Call c) {
        State.User u = c.state.user(c.str("UserID"));
        return u != null && u.password.equals(c.str("Password")) ? u : null;
    }

    // A wrong password answers a status of its own: "UnAuthorized Person" makes the login screen
    // ask to authorise the phone instead of showing it.
    private static JsonObject login(Call c) {
        State.User u = credentials(c);
        return u == null ? err("Invalid User ID or Password") : ok("Login Successful", loginRow(u));
    }

    /** The right login PIN authorises the user's new phone. */
    private static JsonObject verifyPhone(Call c) {
        State.User u = credentials(c);
        if (u == null) return err("Invalid User ID or Password");
        if (!u.loginPin.equals(c.str("LoginPin"))) return err("Invalid Login Pin");
        u.isAuthorized = "1";
        return ok("Device authorised", loginRow(u));
    }

    private static JsonObject changePassword(Call c) {
        String next = c.str("NewPassword");
        if (!c.user.password.equals(c.str("OldPassword"))) return err("Old Password does not match");
        c.user.password = next;
        return ok("Password changed successfully");
    }

    private static JsonObject changePin(Call c) {
        String next = c.str("NewPin");
        if (!c.user.loginPin.equals(c.str("OldPin"))) return err("Old Pin does not match");
        c.user.loginPin = next;
        return ok("Pin changed successfully");
    }

    /** Records a fund request as Pending. */
    private static JsonObject paymentRequest(Call c) {
        double amount = c.amount("Amount");
        if (amount < 0) return err("Invalid Amount");
        c.user.paymentRequests.add(0, obj("ID", c.state.nextNumber(), "ReferanceNo", c.str("ReferanceNo"),
                "PaymentDate", c.str("PaymentDate"), "PaymentMode", c.str("PaymentMode"), "Remark", c.str("Remark"),
                "Amount", amount, "Status", "Pending", "AddDate", State.now()));
        return ok("Payment request submitted successfully");
    }

    private static JsonObject addBank(Call c) {
        JsonObject bank = find(c.state.banks, "ID", c.str("BankID"));
        if (bank == null) return err("Select Bank");
        c.user.bank = obj("BankID", bank.get("ID"), "Name", get(bank, "Name"), "AccountNumber", c.str("AccountNo"),
                "IFSCCode", c.str("IfscCode"), "AccountHolderName", c.str("AccountHolderName"),
                "BranchName", c.str("BranchName"));
        return ok("Bank details added successfully");
    }

    /** Stores Doc1 (and Doc2 for a two-sided document) and lists the document as Pending. */
    private static JsonObject uploadKyc(Call c) {
        JsonObject type = find(c.state.docTypes, "ID", c.str("DocID"));
        if (type == null) return err("Select Document Type");
        Call.Part front = c.files.get("Doc1"), back = c.files.get("Doc2");
        if (front == null || front.bytes.length == 0) return err("Please select the document image");
        boolean twoSided = "2".equals(get(type, "Side"));
        String name = c.state.nextId(c.user.msrno + "_" + get(type, "ID") + "_");
        String backFile = twoSided && back != null && back.bytes.length > 0 ? store(c, name + "_back", back) : "";
        int docId = type.get("ID").getAsInt();
        c.user.kyc.removeIf(row -> row.get("DocID").getAsInt() == docId);
        String now = State.now();
        c.user.kyc.add(0, obj("ID", c.state.nextNumber(), "Msrno", c.user.msrno, "DocID", docId,
                "DocName", get(type, "Name"), "DocNumber", c.str("DocNumber"), "DocImage", store(c, name + "_front", front),
                "DocImageBack", backFile, "IsApproved", false, "Status", "Pending", "IsActive", true,
                "IsDelete", false, "AddDate", now, "LastUpdate", now));
        // The app reads this reply through Retrofit into UploadModel: statuscode and status.
        return obj("statuscode", "TXN", "status", "Document uploaded successfully");
    }

    private static String store(Call c, String base, Call.Part part) {
        String ext = part.filename != null && part.filename.matches(".*\\.[A-Za-z0-9]{1,5}")
                ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : ".png";
        c.state.kycFiles.put(base + ext, part.bytes);
        return base + ext;
    }

    private static JsonObject createVirtualAccount(Call c) {
        c.user.virtualAccount = obj("reference_number", c.str("reference_number"), "udf1", c.str("udf1"),
                "udf2", c.str("udf2"), "udf3", c.str("udf3"), "AddDate", State.now(), "status", "Active");
        return ok("Virtual account created successfully");
    }

    private static JsonObject createUpi(Call c) {
        c.user.upi = obj("UPIID", c.str("upi_id"), "Name", c.str("name"), "Pan", c.str("pan"),
                "Category", c.str("category"), "Address", c.str("address"), "adddate", State.now(), "Status", "Active");
        return ok("UPI created successfully");
    }
}
