// Part of the replacement server (a stand-in for the app's own servers): everything it knows, kept in
// memory and seeded from the plain data file stubs/server/seed.json.
package com.caldevel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state. Lists of rows the app reads as they are (services, circles, operators, report
 * rows, ...) are kept as JSON objects under the app's own key names; users and DMT senders are typed.
 * The server works on it under its lock (synchronized on this object); tests may read it directly.
 */
public final class State {
    /** A user of the app; UserID in requests is the user's mobile. */
    public static final class User {
        public String mobile, password, loginPin, name, email, userType, userId, packageId;
        /** "1" once the user's phone is authorised; IsSystemOn false makes the app ask the PIN. */
        public String isAuthorized = "1";
        public boolean isSystemOn = true;
        public int msrno;
        public double wallet, aeps;
        /** Null when the user has none. bc: the AEPS keys getbcdeatils answers. */
        public JsonObject bank, upi, virtualAccount, bc;
        /** Rows in the shapes the app reads, newest first. */
        public List<JsonObject> kyc = new ArrayList<>(), recharges = new ArrayList<>(),
                dmtTransactions = new ArrayList<>(), aepsTransactions = new ArrayList<>(),
                loans = new ArrayList<>(), withdrawals = new ArrayList<>(), paymentRequests = new ArrayList<>();
    }

    /** A money-transfer sender (the customer the retailer sends for). */
    public static final class Sender {
        public String mobile, name, senderId;
        /** False until the sender's OTP is verified. */
        public boolean active;
        public double monthlyLimit, consumed;
        public List<Beneficiary> beneficiaries = new ArrayList<>();
    }

    public static final class Beneficiary {
        /** active: "Y" once verified by OTP, "N" before. */
        public String beneficiaryId, name, mobile, accountType, accountNumber, ifsc, active;
    }

    /** A customer's bank account, reached by AEPS through the Aadhaar number and the bank's code. */
    public static final class AepsAccount {
        public String aadhaar, bank, name, mobile;
        public double balance;
        /** Statement entries {date, type "Cr"|"Dr", amount, narration}, newest first. */
        public List<JsonObject> entries = new ArrayList<>();
    }

    public JsonObject company;
    /** The AEPS services' set-up: banks by code, biometric devices, note, service tabs, complaint banks. */
    public JsonObject aeps;
    public List<AepsAccount> aepsAccounts = new ArrayList<>();
    public List<JsonObject> services, circles, operators, paymentModes, banks, docTypes, surcharges;
    public List<User> users = new ArrayList<>();
    public List<Sender> senders = new ArrayList<>();

    /** Uploaded KYC images by file name, served under /images/kyc/. */
    public final transient Map<String, byte[]> kycFiles = new HashMap<>();
    private final transient Map<String, String> otps = new HashMap<>();
    private final transient Map<String, String> lastOtpByMobile = new HashMap<>();
    private transient String lastOtp;
    private transient int seq = 5000;
    private final transient SecureRandom random = new SecureRandom();

    /** Reads the seed file: the system property stubserver.seed, else stubs/server/seed.json. */
    public static State load() throws IOException {
        Path path = Path.of(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
        State s = new Gson().fromJson(Files.readString(path, StandardCharsets.UTF_8), State.class);
        // Seeded KYC rows name images nobody uploaded: give each a placeholder picture.
        for (User u : s.users) {
            for (JsonObject doc : u.kyc) {
                for (String key : new String[]{"DocImage", "DocImageBack"}) {
                    String file = doc.has(key) ? doc.get(key).getAsString() : "";
                    if (!file.isEmpty()) s.kycFiles.put(file, ReplacementServer.png(64, 0x8D6E63));
                }
            }
        }
        return s;
    }

    public synchronized User user(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized Sender sender(String mobileOrId) {
        for (Sender s : senders) if (s.mobile.equals(mobileOrId) || s.senderId.equals(mobileOrId)) return s;
        return null;
    }

    static Beneficiary beneficiary(Sender s, String id) {
        for (Beneficiary b : s.beneficiaries) if (b.beneficiaryId.equals(id)) return b;
        return null;
    }

    /** A fresh random 6-digit OTP for the sender (and beneficiary, or "" for the sender itself), logged. */
    synchronized String issueOtp(String senderMobile, String beneficiaryId) {
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(senderMobile + "/" + beneficiaryId, otp);
        lastOtpByMobile.put(senderMobile, otp);
        lastOtp = otp;
        System.err.println("OTP for " + senderMobile + ": " + otp);
        return otp;
    }

    /** True, and the OTP used up, when it is the one issued for that sender and beneficiary. */
    synchronized boolean checkOtp(String senderMobile, String beneficiaryId, String otp) {
        String key = senderMobile + "/" + beneficiaryId;
        if (otp.isEmpty() || !otp.equals(otps.get(key))) return false;
        otps.remove(key);
        return true;
    }

    /** The last OTP the server issued, to anyone. */
    public synchronized String lastOtp() {
        return lastOtp;
    }

    /** The last OTP issued for this sender mobile (its own or one of its beneficiaries'). */
    public synchronized String otpFor(String senderMobile) {
        return lastOtpByMobile.get(senderMobile);
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    synchronized int nextNumber() {
        return ++seq;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
