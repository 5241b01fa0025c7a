/*
 * Runs the signed-in home screen. It shows a four-page ViewPager linked to a bottom navigation
 * bar, a drawer of account actions, a balance header, and a QR icon that opens a UPI payment
 * chooser. On creation it checks for an in-app update, loads the stored user details, then
 * requests the balance and the service list. Each request is sent through the inherited execute
 * with a method-name tag, and onResponseHandler branches on that tag. Startup requests are
 * chained: the service-list reply requests circles, and the circle reply builds the pager and
 * requests the UPI ID. Most parsed results are stored in static AppController fields.
 */
package com.caldevel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caldevel.activitys.AllTransactionActivity;
import com.caldevel.activitys.ChangePasswordActivity;
import com.caldevel.activitys.ChangePinActivity;
import com.caldevel.activitys.FundRequestActivity;
import com.caldevel.activitys.LoginActivity;
import com.caldevel.activitys.ProfileActivity;
import com.caldevel.adpters.DrawableAdpter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.fragments.AllTranscationFragment;
import com.caldevel.fragments.DmtLoginFragment;
import com.caldevel.fragments.QrCodeFragment;
import com.caldevel.models.CircleList;
import com.caldevel.models.ServiceTypeList;
import com.caldevel.ui.home.HomeFragment;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.caldevel.utilis.RecyclerTouchListener;
import com.caldevel.utilis.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for connectivity changes. The server replies for every request sent from here come
 * back through onResponseHandler and onErrorHandler.
 */
public class MainActivity extends BaseActivity2 implements ConnectivityReceiver.ConnectivityReceiverListener {
    private AppBarConfiguration mAppBarConfiguration;
    private TextView balance;
    ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private BottomNavigationView navigation;
    MenuItem prevMenuItem;
    Toolbar toolbar;
    ImageView referesh, toolbar_image, qrCodeImage;
    LinearLayout open_query, raise_query;

    RecyclerView nav_drawer_recycler_view;
    DrawableAdpter categoryIconAdpter;
    /**
     * Drawer labels and icons are parallel lists filled in the same order. The drawer click
     * handler maps a row position to an action by that order, so all three must change together.
     */
    private ArrayList<Integer> image = new ArrayList<>();
    private ArrayList<String> name = new ArrayList<>();
    ArrayList<Integer> arrayListColor = new ArrayList<>();
    /**
     * Filled once in init from PrefManager. The mobile number and password are sent as UserID and
     * Password with every server request built here.
     */
    private String userName, email, mobile, Password, token;
    private TextView draw_userName, draw_emailId, earningbal, outstandingbal;
    /**
     * Passed to both update-flow starts. onActivityResult does not check it.
     */
    int MY_REQUEST_CODE = 1001;
    private PrefManager prefManager;
    private KProgressHUD hud;
    /**
     * Shared across all request builders. Each call to getService, getBalance, getCircle or
     * getUpiId overwrites both fields before calling execute.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter, rechargeParameter, promoParams, obj;
    private String imeiNo, ipAddress, requestURL, UserID, customerName, promo;
    /**
     * Set by the first back press on page 0 and cleared by a delayed runnable, so a second press
     * is accepted only inside that window.
     */
    boolean doubleBackToExitPressedOnce = false;
    AppUpdateManager appUpdateManager;
    private Context context;
    /**
     * Written by the pager adapter's getItem on each call rather than kept per page. It holds
     * whichever page was built last.
     */
    Fragment fragment = null;
    private ArrayList<String> serviceTypeName = new ArrayList<>();
    private ArrayList<String> serviceTypeId = new ArrayList<>();
    private ArrayList<ServiceTypeList.DataBean> serviceList = new ArrayList<>();
    /**
     * Request code for the UPI chooser launched from the QR icon.
     */
    int PAY_REQUEST_CODE = 111;
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<Integer> serviceIcon = new ArrayList<>();
    /**
     * IDs from the latest service-list reply, in server order. They are matched against
     * AppController.serviceName keys to pick which services are kept.
     */
    List<String> serviceTypeListID = new ArrayList<>();
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Asynchronous: only starts the Play update check. Layout setup and the requests below go
        // ahead without waiting for it.
        getUpdate();

        // Must run before getBalance and getService, because it creates hud and loads mobile and
        // Password, which both request builders read.
        init();

        getBalance();

        // Starts the startup chain: the service-list reply calls getCircle, and the circle reply
        // calls setPagerView and getUpiId. The pager has no adapter until that chain completes.
        getService();

        // Refreshes only the balance. The hud is shown and then dismissed by the matching response
        // or error.
        referesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        viewPager = findViewById(R.id.fragment_container);
        // Keeps the bottom bar in step with swipes. The checked menu item is the one at the page's
        // index, so the menu order must match the pager's page order.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the first page change no item has been remembered yet, so item 0, the default
                // selection, is unchecked instead.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                Log.d("page", "onPageSelected: " + position);
                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the getservicelist request. The JSON payload travels as a string under the single
     * form key Request.
     */
    private void getService() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getservicelist");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);

            params = new HashMap();
            params.put("Request", operatorParameter.toString());

            // The hud is shared. Any response or error for any tag dismisses it, so overlapping
            // requests can hide it early.
            hud.show();
            execute(Request.Method.POST, AppController.domain, params, "getservicelist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends the GetBalance request. The reply updates the AppController balances and
     * any visible HomeFragment.
     */
    private void getBalance() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetBalance");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);

            params = new HashMap();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the request goes out even if building the payload threw. In
        // that case params still holds whatever the previous request left.
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "GetBalance");
    }

    @Override
    public void onBackPressed() {
        // Back on the home page exits only on a second press within 2000 ms. On any other page it
        // steps back one page instead of leaving.
        if (viewPager.getCurrentItem() == 0) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // Clears the flag after 2000 ms, so pressing once, waiting 3 seconds, then pressing
            // again just shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // Example: on page 2 this moves to page 1. The next line then selects menu item 1,
            // whose listener calls setCurrentItem(1) again, which does nothing new.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            navigation.setSelectedItemId(navigation.getMenu().getItem(viewPager.getCurrentItem()).getItemId());
        }
    }

    /**
     * Called only from the getcircles branch of onResponseHandler. It attaches the adapter and
     * adds a second page-change listener that repeats the one registered in onCreate.
     */
    private void setPagerView() {
        try {
            pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (prevMenuItem != null) {
                        prevMenuItem.setChecked(false);
                    } else {
                        navigation.getMenu().getItem(0).setChecked(false);
                    }
                    Log.d("page", "onPageSelected: " + position);
                    navigation.getMenu().getItem(position).setChecked(true);
                    prevMenuItem = navigation.getMenu().getItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Starts on the home page. Page 0 is also the page where onBackPressed applies the
            // double-press exit.
            viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each bottom-bar item to a fixed page index 0–3, matching the adapter's page order.
     * Returning false for an unknown item leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_home:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.menu_transfe:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.menu_dmttransfer:
                    viewPager.setCurrentItem(2);
                    return true;
                case R.id.menu_profile:
                    viewPager.setCurrentItem(3);
                    return true;
            }
            return false;
        }
    };

    /**
     * Asks Play for update info. If an update is available and the IMMEDIATE type is allowed, it
     * starts the full-screen update flow; otherwise it does nothing.
     */
    private void getUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            switch (appUpdateInfo.updateAvailability()) {
                case UpdateAvailability.UPDATE_AVAILABLE:
                    // A flexible-only update is ignored here. Only the IMMEDIATE type is ever
                    // started.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    this,
                                    MY_REQUEST_CODE
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Sent from the getservicelist reply rather than at startup. Unlike the other builders it does
     * not show the hud, although its reply still dismisses it.
     */
    private void getCircle() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getcircles");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);

            params = new HashMap();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, AppController.domain, params, "getcircles");
    }

    /**
     * Must run first in onCreate. It sets up the toolbar, the hud, view references and the stored
     * credentials that every request reads, then builds the drawer list.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Indeterminate spinner used as a shared busy indicator for all server calls from this
        // screen.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        balance = findViewById(R.id.balance);
        referesh = findViewById(R.id.referesh);
        toolbar_image = findViewById(R.id.toolbar_image);

        Glide.with(this).load(AppController.imageURL).into(toolbar_image);

        draw_userName = findViewById(R.id.draw_userName);
        draw_emailId = findViewById(R.id.draw_emailId);
        earningbal = findViewById(R.id.earningbal);
        outstandingbal = findViewById(R.id.outstandingbal);

        // Reads the session saved at login. The keys used below must match the ones PrefManager
        // stores.
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        userName = user.get("userName");
        email = user.get("email");
        mobile = user.get("mobile");
        Password = user.get("password");
        token = user.get("tokenId");

        draw_userName.setText(userName);
        draw_emailId.setText(email);
        nav_drawer_recycler_view = findViewById(R.id.nav_drawer_recycler_view);
        open_query = findViewById(R.id.open_query);
        raise_query = findViewById(R.id.raise_query);

        qrCodeImage = findViewById(R.id.qrCodeImage);
        // Uses the UPI URL filled in by the GetUPIID reply. An empty URL, set when that reply
        // fails, shows the Create UPI Id toast; a null URL, before any reply, shows the same
        // toast.
        qrCodeImage.setOnClickListener(view -> {
            try {
                if (AppController.upi_url != null && !AppController.upi_url.isEmpty()) {
                    Intent upi = new Intent(Intent.ACTION_VIEW);
                    upi.setData(Uri.parse(AppController.upi_url));
                    Intent chooser = Intent.createChooser(upi, "Pay with");
                    // resolveActivity is checked on the bare VIEW intent, not on the chooser, so
                    // the toast appears only when no app can handle the upi URL.
                    if (upi.resolveActivity(getApplication().getPackageManager()) != null) {
                        startActivityForResult(chooser, PAY_REQUEST_CODE);
                    } else {
                        Toast.makeText(MainActivity.this, "No UPI applications installed in this device.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Create UPI Id", Toast.LENGTH_SHORT).show();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });

        // Called last, after the views and prefManager it uses are assigned.
        drableRecyclerview();
    }

    /**
     * Sent after the circle reply. Its reply fills AppController.upi_url, which the QR icon reads.
     */
    private void getUpiId() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetUPIID");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);

            params = new HashMap();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "GetUPIID");
    }

    /**
     * Each call appends to the lists, so it is meant to run once, from init. A second call would
     * duplicate every row.
     */
    private void drableRecyclerview() {
        name.add("Commission");
        name.add("Payment Request");
        name.add("Transaction Report");
        name.add("Change Pin");
        name.add("Change Password");
        name.add("Profile");
        name.add("LogOut");

        image.add(R.drawable.ic_commission);
        image.add(R.drawable.ic_fund_request);
        image.add(R.drawable.ic_transfer_history);
        image.add(R.drawable.ic_change_pin);
        image.add(R.drawable.ic_forgot_password);
        image.add(R.drawable.ic_profile);
        image.add(R.drawable.ic_logout);

        // Pastel background colours passed to DrawableAdpter with the labels and icons.
        arrayListColor.add(Color.parseColor("#FFCDD2"));
        arrayListColor.add(Color.parseColor("#E1BEE7"));
        arrayListColor.add(Color.parseColor("#C8E6C9"));
        arrayListColor.add(Color.parseColor("#B3E5FC"));
        arrayListColor.add(Color.parseColor("#FFECB3"));
        arrayListColor.add(Color.parseColor("#FFCCBC"));
        arrayListColor.add(Color.parseColor("#B3E5FC"));
        arrayListColor.add(Color.parseColor("#DCEDC8"));

        nav_drawer_recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        categoryIconAdpter = new DrawableAdpter(getApplicationContext(), name, image, arrayListColor);
        nav_drawer_recycler_view.setAdapter(categoryIconAdpter);
        // Row positions follow the order of name above: 0 Commission, 1 Payment Request, through
        // to 6 LogOut.
        nav_drawer_recycler_view.addOnItemTouchListener(new RecyclerTouchListener(context, nav_drawer_recycler_view, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 0) {
                    Toast.makeText(MainActivity.this, "Coming soon", Toast.LENGTH_SHORT).show();
                } else if (position == 1) {
                    startActivity(new Intent(MainActivity.this, FundRequestActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(MainActivity.this, AllTransactionActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(MainActivity.this, ChangePinActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
                } else if (position == 5) {
                    startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                } else if (position == 6) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("Are you sure? You want to Logout");
                    builder.setPositiveButton("yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The session is cleared before LoginActivity starts. finish
                                    // then removes this screen, so back from login does not return
                                    // here.
                                    prefManager.clearSession();
                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity
                                    // in the task, if there is one, instead of stacking a new one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                    Toast.makeText(MainActivity.this, "Yes,Logout!", Toast.LENGTH_LONG).show();
                                }
                            });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(MainActivity.this, "No,Thanks!", Toast.LENGTH_LONG).show();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Only delegates. Neither the update flow nor the UPI chooser result is examined here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The four pages, built fresh whenever the state adapter needs one: 0 home, 1 transaction
     * list, 2 DMT login, 3 QR code.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Positions beyond 3 would return whatever fragment was last built. getCount returns
            // 4, so positions stay within 0–3.
            if (position == 0)
                fragment = new HomeFragment();
            else if (position == 1) {
                fragment = new AllTranscationFragment();
            } else if (position == 2) {
                fragment = new DmtLoginFragment();
            } else if (position == 3) {
                fragment = new QrCodeFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    /**
     * Resumes an immediate update that was already started and is still in progress, so the update
     * screen comes back after the user leaves and returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    this,
                                    MY_REQUEST_CODE
                            );
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Runs on every resume, including the first one right after onCreate. The initial launch
        // therefore sends two GetBalance requests.
        getBalance();
    }

    /**
     * Single callback for all replies, chosen by the tag given to execute. Every branch expects
     * JSON with statuscode, where TXN means success; on failure it reads status instead.
     */
    @Override
    public void onResponseHandler(String response, String methodName) {
        // Dismissed for every reply before parsing, even if a different request is still running.
        hud.dismiss();
        if (methodName.equals("getcircles")) {
            // Both circle lists are cleared first, so a failed reply leaves them empty rather than
            // stale.
            AppController.circlrList.clear();
            AppController.circlelist.clear();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String stutusCode = jsonObject.getString("statuscode");
                if (stutusCode.equalsIgnoreCase("TXN")) {
                    // Placeholder at index 0 shifts names by one. Name index i+1 matches
                    // circlrList index i; for example, the first state is at index 1 in circlelist
                    // and index 0 in circlrList.
                    AppController.circlelist.add("Select State");
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        CircleList.DataBean bean = new Gson().fromJson(String.valueOf(obj), CircleList.DataBean.class);
                        AppController.circlrList.add(bean);
                        AppController.circlelist.add(bean.getStateName());
                    }
                } else {
                    String status = jsonObject.getString("status");
                    // An UnAuthorized Person status hands off to Utility's CallLoginIntent. Any
                    // other failure shows a fixed toast.
                    if (status.equalsIgnoreCase("UnAuthorized Person")) {
                        Utility.getInstance().CallLoginIntent(this);
                    } else {
                        Toast.makeText(this, "Circle Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs whether or not the status was TXN. Only a JSONException, which skips it,
                // stops the pager and the UPI lookup.
                setPagerView();
                getUpiId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (methodName.equals("GetBalance")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                if (statusCode.equalsIgnoreCase("TXN")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    // Only the first data element is read. It must carry both AepsBalance and
                    // MainBalance, or the JSONException skips the update.
                    JSONObject obj = dataArray.getJSONObject(0);
                    String aeps = obj.getString("AepsBalance");
                    String wallet = obj.getString("MainBalance");
                    AppController.aepsBalance = aeps;
                    AppController.walletBalance = wallet;
                    // Updates only HomeFragment instances whose view exists. Before the pager is
                    // built none are attached, and the values stay in AppController.
                    for (Fragment page : getSupportFragmentManager().getFragments()) {
                        if (page instanceof HomeFragment && page.getView() != null) {
                            ((HomeFragment) page).showBalance();
                        }
                    }
                } else {
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("UnAuthorized Person")) {
                        Utility.getInstance().CallLoginIntent(this);
                    } else {
                        Toast.makeText(this, "" + status, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (methodName.equals("getservicelist")) {
            try {
                JSONObject jsonObject1 = new JSONObject(response);
                // Local lists and AppController's final lists are cleared before the status check,
                // so a failed reply leaves no services.
                serviceName.clear();
                serviceIcon.clear();
                serviceTypeId.clear();
                serviceTypeListID.clear();
                AppController.serviceNameFinal.clear();
                AppController.serviceIconFinal.clear();
                AppController.serviceTypeId.clear();
                String statusCode = jsonObject1.getString("statuscode");
                if (statusCode.equalsIgnoreCase("TXN")) {
                    JSONArray dataArray1 = jsonObject1.getJSONArray("data");
                    for (int i = 0; i < dataArray1.length(); i++) {
                        // IDs are read with getInt for the bean but with getString for matching,
                        // so the ID 5 is matched as the string 5.
                        obj = dataArray1.getJSONObject(i);
                        ServiceTypeList.DataBean serviceListDetails = new ServiceTypeList.DataBean();
                        serviceListDetails.setID(obj.getInt("ID"));
                        serviceListDetails.setName(obj.getString("Name"));
                        serviceList.add(serviceListDetails);
                        serviceTypeName.add(obj.getString("Name"));
                        serviceTypeListID.add(obj.getString("ID"));
                    }
                    // keep only the returned services that have a locally known name and icon
                    for (int j = 0; j < serviceTypeListID.size(); j++) {
                        // Scans the map for an exact string key. The break stops at the first
                        // match, so each returned ID adds at most one entry.
                        for (Map.Entry<String, String> entry : AppController.serviceName.entrySet()) {
                            String key = entry.getKey();
                            if (key.equals(serviceTypeListID.get(j))) {
                                serviceName.add(AppController.serviceName.get(key));
                                serviceIcon.add(AppController.serviceIcon.get(key));
                                serviceTypeId.add(serviceTypeListID.get(j));
                                // Flags whether the MicroATM or AEPS service was among the matched
                                // IDs. Here they are only ever set to true.
                                if (serviceTypeListID.get(j).equals(AppController.serviceIDMicroATM)) {
                                    AppController.MicroATMService = true;
                                }
                                if (serviceTypeListID.get(j).equals(AppController.serviceIDAEPS)) {
                                    AppController.AEPSService = true;
                                }
                                break;
                            }
                        }
                    }
                    // Copies to AppController only when at least one ID matched. Example: if the
                    // server returns IDs 5 and 9 but only 5 is a known key, one name, one icon and
                    // ID 5 are copied.
                    if (serviceName != null && serviceIcon != null && serviceName.size() > 0 && serviceIcon.size() > 0) {
                        AppController.serviceNameFinal.addAll(serviceName);
                        AppController.serviceIconFinal.addAll(serviceIcon);
                        AppController.serviceTypeId.addAll(serviceTypeId);
                    }
                } else {
                    String status = jsonObject1.getString("status");
                    Toast.makeText(this, "" + status, Toast.LENGTH_SHORT).show();
                }

                // Next step of the startup chain. It runs for both TXN and failed statuses, but
                // not after a JSONException.
                getCircle();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (methodName.equals("GetUPIID")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String statusCode = jsonObject.getString("statuscode");
                if (statusCode.equalsIgnoreCase("TXN")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    JSONObject obj = dataArray.getJSONObject(0);
                    String upiId = obj.getString("UPIID");
                    String upiName = obj.getString("Name");
                    AppController.upi_url = "upi://pay?pa=" + upiId + "&pn=" + upiName;
                    AppController.upi_email = "UPI Id : " + upiId;
                    AppController.upi_name = "UPI Name : " + upiName;
                } else {
                    // A failed lookup clears the URL, so the QR icon shows the Create UPI Id toast
                    // instead of opening the chooser.
                    AppController.upi_url = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any failed request dismisses the hud and shows its tag as the snackbar text. No follow-up
     * request is sent, so a failed startup request ends the chain there.
     */
    @Override
    public void onErrorHandler(VolleyError err, String MethodName) {
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar), MethodName, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Checks ConnectivityReceiver's static state rather than the isConnected argument. A
        // warning appears only when offline, and coming back online shows nothing.
        if (!ConnectivityReceiver.isConnected()) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            // The snackbar text view is looked up by id and recoloured white before showing.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
