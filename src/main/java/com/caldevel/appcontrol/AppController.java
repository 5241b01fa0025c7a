package com.caldevel.appcontrol;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caldevel.R;
import com.caldevel.models.CircleList;
import com.caldevel.models.DMTLoginModel;
import com.caldevel.utilis.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Application. Holds the state the screens share through static fields (server addresses,
 * balances, UPI details, circles, the service grid, the current DMT sender), the one Volley
 * queue every request goes through, and the listener told about connectivity changes.
 */
public class AppController extends Application {

    /**
     * Set in onCreate. getInstance() returns null before then, and ConnectivityReceiver checks for
     * that.
     */
    private static AppController mInstance;

    /** Endpoint of every MethodName request (POST, form field "Request"). */
    public static String domain;
    /** Endpoint of the DMT requests. */
    public static String dmtUrl;
    /** Site root, without a trailing slash; receipts and company images hang below it. */
    public static String main_domain;
    /** Prefix of the KYC document images; a file name is appended directly. */
    public static String main_domainimage;
    /** Company logo URL, set by SplashScreen. */
    public static String imageURL;

    /**
     * Static, so these live as long as the process and are lost when it is killed.
     */
    public static String walletBalance;
    public static String aepsBalance;

    public static String upi_url;
    public static String upi_email;
    public static String upi_name;

    /** Circles as returned by getcircles; circlelist holds their names after a "Select State" prompt. */
    public static ArrayList<CircleList.DataBean> circlrList = new ArrayList<>();
    public static ArrayList<String> circlelist = new ArrayList<>();

    /** Labels and icons of the service ids the app knows how to open (see HomeFragment). */
    public static Map<String, String> serviceName = new LinkedHashMap<>();
    /**
     * Keyed by the same ids as serviceName. LinkedHashMap keeps the order of the static block
     * below.
     */
    public static Map<String, Integer> serviceIcon = new LinkedHashMap<>();

    /** The known services the server offers this user, in the server's order. */
    public static ArrayList<String> serviceNameFinal = new ArrayList<>();
    public static ArrayList<Integer> serviceIconFinal = new ArrayList<>();
    public static ArrayList<String> serviceTypeId = new ArrayList<>();

    /** No MicroATM service id is routed by the app, so this stays null and never matches. */
    public static String serviceIDMicroATM;
    /**
     * The same id as the AEPS entry in the static block.
     */
    public static String serviceIDAEPS = "9";
    public static boolean MicroATMService;
    public static boolean AEPSService;

    /** The DMT sender currently loaded (always at index 0) and its beneficiaries. */
    public static ArrayList<DMTLoginModel.DataBean> dmtLoginArrayList = new ArrayList<>();
    public static ArrayList<DMTLoginModel.DataBean.SenderBeneficiaryBean> dmtBeneficiaryList = new ArrayList<>();
    public static String DmtMobileNo;

    public static Date lstActiveDate;

    static {
        // Runs once per process, when the class is loaded, before any screen exists. A repeated id
        // would overwrite the earlier label and icon.
        addService("1", "Prepaid", R.drawable.ic_mobile);
        addService("2", "Data Card", R.drawable.ic_datacard);
        addService("3", "DTH", R.drawable.ic_dth);
        addService("4", "Postpaid", R.drawable.ic_postpaid);
        addService("5", "Electricity", R.drawable.ic_electricity);
        addService("6", "Gas", R.drawable.ic_gas);
        addService("7", "Insurance", R.drawable.ic_insurance);
        addService("8", "Money Transfer", R.drawable.ic_dmt);
        addService("9", "AEPS", R.drawable.ic_aeps);
        addService("10", "Landline", R.drawable.ic_landline);
        addService("11", "Water", R.drawable.ic_water);
        addService("12", "KYC", R.drawable.ic_kyc);
        addService("13", "Loan", R.drawable.ic_loan);
        addService("18", "AEPS Settlement", R.drawable.ic_aeps_settlement);
    }

    private RequestQueue mRequestQueue;
    private ConnectivityReceiver.ConnectivityReceiverListener connectivityListener;

    /**
     * The label and icon go in under the same id, so both maps always hold the same keys.
     */
    private static void addService(String id, String name, int icon) {
        serviceName.put(id, name);
        serviceIcon.put(id, icon);
    }

    /**
     * Points every address at one server root (no trailing slash).
     */
    public static void setServerUrl(String root) {
        // Root "R" gives domain "R/api/service", dmtUrl "R/api/dmt" and main_domainimage
        // "R/images/kyc/". A root ending in "/" would give "R//api/service". CallApiService also
        // adds its own "/" to main_domain.
        main_domain = root;
        domain = root + "/api/service";
        dmtUrl = root + "/api/dmt";
        main_domainimage = root + "/images/kyc/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything below can reach getInstance().
        mInstance = this;
        // Application.onCreate runs before any activity, so the addresses are ready when the first
        // screen sends a request.
        setServerUrl(getString(R.string.server_url));
        // CONNECTIVITY_ACTION reaches only receivers registered at run time.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Built once, on first use, with the application context, so the queue outlives every screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null stops the
     * notifications.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        connectivityListener = listener;
    }

    public ConnectivityReceiver.ConnectivityReceiverListener getConnectivityListener() {
        return connectivityListener;
    }
}
