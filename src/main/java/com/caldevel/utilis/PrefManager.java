/*
 * Wraps one SharedPreferences file that holds the signed-in user's profile, login flags, company
 * branding and a few app flags. The constructor opens the file once and keeps a single Editor.
 * Each setter writes through that shared editor and then calls commit, so the value is on disk
 * when the call returns; the one exception is updateUserDetail, which uses apply. Getters read
 * straight from the preferences with fixed defaults, so a key that was never written reads as
 * null, false, true, an empty string or 0, depending on the getter. The static key getters return
 * key names so other code can read the same entries directly.
 */
package com.caldevel.utilis;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefManager {
    /**
     * Used as a key rather than as a stored value: concatenating it with "" gives the key "false",
     * which createUserDetails writes and getUserDetails reads.
     */
    private static final Boolean KEY_IS_SYSTEM_ON = false;
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    Context _context;
    /**
     * Shared by every setter, so a put that is not followed by commit or apply stays pending here
     * until the next setter commits.
     */
    SharedPreferences.Editor editor;
    // Shared preferences file name
    private static final String PREF_NAME = "dilbahar_welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_LOGIN_TYPE = "type";
    private static final String IS_SECURITY = "isSecurity";
    private static final String KEY_USER_NAME = "useName";
    private static final String KEY_FIRST_NAME = "firstname";
    private static final String KEY_LAST_NAME = "lstname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_MEMBER_ID = "memberid";
    private static final String KEY_PACKAGE_ID = "packageid";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    private static final String KEY_WALLET_BALANCE = "Ebalance";
    private static final String KEY_COM_NAME = "companyName";
    private static final String KEY_COM_LOGO = "companyLogo";
    private static final String KEY_COPY_RIGHT = "copyRight";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_PIN = "LoginPin";
    private static final String KEY_IS_CHECKED = "isChecked";
    private static final String KEY_IP_ADDRESS = "ipaddress";
    private static final String KEY_USER_TYPE = "usertype";
    private static final String KEY_IMEI_NUMBER = "imeinumber";
    private static final String KEY_DEVICE_TOKEN = "regId";
    private static final String KEY_DOB = "dob";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_OPERATOR_FETCH = "operatorFetch";
    /**
     * No setter in this class writes this key, so getMemberTypeID returns its default of 0 unless
     * an int is stored under it through the same file.
     */
    private static final String KEY_memberTypeid = "memberTypeid";
    SharedPreferences pref;

    /**
     * Both the preferences and the editor are created here and used by every method, so the
     * context must be non-null.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Returns the constant false that serves as a key, not the flag saved by createUserDetails;
     * that flag is read through getUserDetails under "IsSystemOn".
     */
    public static Boolean getKEY_IS_SYSTEM_ON() {
        return KEY_IS_SYSTEM_ON;
    }

    public void setIsSecurity(boolean installed) {
        editor.putBoolean(IS_SECURITY, installed);
        editor.commit();
    }

    public boolean getIsSecurity() {
        return pref.getBoolean(IS_SECURITY, false);
    }

    public void setIsFirstTimeLaunch(boolean isDone) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isDone);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until
     * setIsFirstTimeLaunch(false) has been committed.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsWaitingForSms(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }

    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public void setMobileNumber(String mobileNumber) {
        editor.putString(KEY_MOBILE, mobileNumber);
        editor.commit();
    }

    public String getKeyComLogo() {
        return pref.getString(KEY_COM_LOGO, null);
    }

    public String getKeyFirstName() {
        return pref.getString(KEY_FIRST_NAME, null);
    }

    public String getKeyLastName() {
        return pref.getString(KEY_LAST_NAME, null);
    }

    public String getMobileNumber() {
        return pref.getString(KEY_MOBILE, null);
    }

    /**
     * Writes the whole login payload in one commit, so all of these keys land together. The
     * Boolean arguments are unboxed by putBoolean, so a null loggedIn or isSystemOn throws before
     * anything is committed. First and last name are not written here.
     */
    public void createUserDetails(String name, String packageId, String loginPin, Boolean loggedIn, String mobile, String userType,
                                  String ewalletBalance, String email, Boolean isSystemOn, String userId, String password, String ipAddress, String imeiNo) {

        editor.putString(KEY_USER_NAME, name);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_PACKAGE_ID, packageId);
        editor.putBoolean(KEY_IS_LOGGED_IN, loggedIn);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_USER_TYPE, userType);
        editor.putString(KEY_WALLET_BALANCE, ewalletBalance);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_IP_ADDRESS, ipAddress);
        editor.putString(KEY_IMEI_NUMBER, imeiNo);
        // KEY_IS_SYSTEM_ON + "" evaluates to "false", so the flag is stored under that literal
        // key.
        editor.putBoolean(KEY_IS_SYSTEM_ON + "", isSystemOn);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_LOGIN_PIN, loginPin);

        // commit changes
        editor.commit();
    }

    /**
     * Refreshes the fields that can change after login, and also sets the first-name key. apply
     * makes the disk write asynchronous, but the new values are visible to this file's getters at
     * once.
     */
    public void updateUserDetail(String name, String mobile, String email, String firstName, String ewalletBalance) {
        editor.putString(KEY_USER_NAME, name);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_WALLET_BALANCE, ewalletBalance);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_FIRST_NAME, firstName);

        editor.apply();
    }


    /**
     * Stores branding in a single commit; getKeyComLogo reads the logo URL back, and it returns
     * null until this has run.
     */
    public void createCompanyDetails(String name, String company_logo_url, String copyright) {
        // Storing name in pref
        editor.putString(KEY_COM_NAME, name);
        editor.putString(KEY_COM_LOGO, company_logo_url);
        editor.putString(KEY_COPY_RIGHT, copyright);

        // commit changes
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public boolean isChecked() {
        return pref.getBoolean(KEY_IS_CHECKED, false);
    }

    /**
     * Resets only the logged-in flag, so isLoggedIn turns false while getUserDetails still returns
     * the stored profile, password and PIN.
     */
    public void clearSession() {
        editor.putBoolean(KEY_IS_LOGGED_IN, false);
        isChecked();
        editor.commit();
    }

    /**
     * Builds a new map on each call, keyed by the fixed names below rather than by the preference
     * keys; any missing string entry maps to null.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // user UserName
        user.put("userName", pref.getString(KEY_USER_NAME, null));
        user.put("password", pref.getString(KEY_PASSWORD, null));

        //user User Type
        user.put("userType", pref.getString(KEY_USER_TYPE, null));

        user.put("mobile", pref.getString(KEY_MOBILE, null));

        user.put("email", pref.getString(KEY_EMAIL, null));

        user.put("walletbalance", pref.getString(KEY_WALLET_BALANCE, null));
        user.put("userId", pref.getString(KEY_USER_ID, null));
        user.put("ipAddress", pref.getString(KEY_IP_ADDRESS, null));
        user.put("imeiNo", pref.getString(KEY_IMEI_NUMBER, null));
        // Appending "" turns a missing package id into the text "null" instead of a null value.
        user.put("packageId", pref.getString(KEY_PACKAGE_ID, null) + "");
        // Reads the flag under the key "false" and stores it as the text "true" or "false", with a
        // default of "false".
        user.put("IsSystemOn", String.valueOf(pref.getBoolean(KEY_IS_SYSTEM_ON + "", false)));
        user.put("LoginPin", pref.getString(KEY_LOGIN_PIN, null));


        // return user
        return user;
    }

    /**
     * Writes the same key that updateUserDetail fills from firstName and that getKeyFirstName
     * reads.
     */
    public void setName(String name) {
        editor.putString(KEY_FIRST_NAME, name);
        editor.commit();

    }


    public void setToken(String token) {
        editor.putString(KEY_DEVICE_TOKEN, token);
        editor.commit();
    }

    public void setLoginType(String Type) {
        editor.putString(KEY_LOGIN_TYPE, Type);
        editor.commit();
    }

    public void setchecked(Boolean bol) {
        editor.putBoolean(KEY_IS_CHECKED, bol);
        editor.commit();
    }

    /**
     * Defaults to an empty string, unlike the other string getters, which default to null.
     */
    public String getKeyLoginType() {
        return pref.getString(KEY_LOGIN_TYPE, "");
    }

    public int getMemberTypeID() {
        return pref.getInt(KEY_memberTypeid, 0);
    }

    public static String getKeyEmail() {
        return KEY_EMAIL;
    }

    public static String getKeyMobile() {
        return KEY_MOBILE;
    }

    /**
     * Returns the key under which createUserDetails stores the login PIN.
     */
    public static String getKeyTokenId() {
        return KEY_LOGIN_PIN;
    }

    public static String getKeyUserId() {
        return KEY_USER_ID;
    }

    public static String getKeyUserName() {
        return KEY_USER_NAME;
    }

    public static String getKeyUserType() {
        return KEY_USER_TYPE;
    }

    public static String getKeyWalletBalance() {
        return KEY_WALLET_BALANCE;
    }
}
