package com.caldevel.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.caldevel.MainActivity;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.SplashModel;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity2  {

    /**
     * Delay in milliseconds between the reply and navigation: 3000 gives three seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 3000;
    private ImageView image;
    private TextView copyright, address, welconeNote, url;
    private PrefManager prefManager;
    Animation zoonin;
    LinearLayout logo_linear;
    /**
     * A single handler is used for the whole activity, so onDestroy can cancel every pending
     * navigation with one call.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        bindViews();
    }

    private void bindViews() {
        image = findViewById(R.id.image);
        copyright = findViewById(R.id.copyright);
        address = findViewById(R.id.address);
        welconeNote = findViewById(R.id.welconeNote);
        url = findViewById(R.id.url);
        logo_linear = findViewById(R.id.logo_linear);

        prefManager = new PrefManager(getApplicationContext());

        // The request body is a JSON object holding only MethodName, sent as the "Request" form
        // field. The same string is the tag that onResponseHandler switches on.
        JSONObject object = new JSONObject();
        try {
            object.put("MethodName", "getcompanydetails");
            HashMap<String, String> params = new HashMap<>();
            params.put("Request", object.toString());
            Log.d("getBanner", params.toString());
         execute(Request.Method.POST, AppController.domain, params, "getcompanydetails");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached after a "TXN" reply, or one that cannot be read. A failed or non-TXN reply never
     * navigates, so the splash stays on screen.
     */
    private void runSplash() {
        try {

            // The Runnable runs on the main thread after SPLASH_DISPLAY_LENGTH milliseconds,
            // unless onDestroy removes it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                            // Logged-in users go to MainActivity. Both remaining branches open
                            // LoginActivity, whether isChecked is true or false.
                            if (prefManager.isLoggedIn()) {
                                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                                startActivity(intent);
                                // finish removes the splash from the back stack, so Back on the
                                // next screen does not return here.
                                finish();
                            } else if (prefManager.isChecked()) {
                                Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                                startActivity(intent);
                                finish();
                            }

                }
            }, SPLASH_DISPLAY_LENGTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, including a delayed
        // navigation that has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResponseHandler(String result, String methodName) {
        Log.d("Response", result);

        switch (methodName) {
            case "getcompanydetails":
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when statuscode is absent, which lands in the
                    // catch and still leads to navigation. The comparison ignores case, so "txn"
                    // also matches.
                    String statuscode = jsonObject.getString("statuscode");
                    if (statuscode.equalsIgnoreCase("TXN")) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply onto SplashModel, and getData supplies the
                        // list read below.
                        SplashModel splashModel = gson.fromJson(result, SplashModel.class);
                        // Only the first element of data is used. An empty list throws, and the
                        // catch below still calls runSplash.
                        AppController.imageURL=AppController.main_domain+"/images/company/" + splashModel.getData().get(0).getLogo();
                        // The URL is main_domain + "/images/company/" + the logo file name. For a
                        // logo "a.png" it is main_domain + "/images/company/a.png". The same
                        // string is also kept in the static AppController.imageURL.
                        Uri imgEvUrl = Uri.parse(AppController.main_domain+"/images/company/" + splashModel.getData().get(0).getLogo());
                        // Glide loads the image asynchronously and ties the request to this
                        // activity's lifecycle.
                        Glide.with(this).load(imgEvUrl).into(image);
                        welconeNote.setText("Welcome to");
                        copyright.setText("Copyright \u00a9 " + splashModel.getData().get(0).getCopyright() + " All rights reserved");
                        url.setText(splashModel.getData().get(0).getWebsiteURL());
                        address.setText(splashModel.getData().get(0).getAddress());
                        // The logo block becomes visible only after every text field above is
                        // filled.
                        logo_linear.setVisibility(View.VISIBLE);
                       runSplash();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the TXN branch still navigates, even after some views were
                    // already set.
                    runSplash();
                }
                break;


        }
    }

    @Override
    public void onErrorHandler(VolleyError errorMsg, String methodName) {
        // The Snackbar text is the request tag, e.g. "getcompanydetails", not the error's detail.
        Snackbar.make(findViewById(android.R.id.content), methodName, Snackbar.LENGTH_LONG).show();
    }
}
