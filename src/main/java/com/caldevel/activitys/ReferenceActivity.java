/*
 * Shows a screen with a toolbar and back/next buttons, and reads the stored user's mobile and
 * password from PrefManager while it is created. onCreate inflates the layout and then calls init.
 * init wires the toolbar arrow to finish the activity and the back button to the system back
 * handling.
 */
package com.caldevel.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldevel.R;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;

public class ReferenceActivity extends AppCompatActivity {


    private String requestURL;
    private String customerName;
    private String ipAddress;
    private String imeiNo;
    private String promo;
    private PrefManager prefManager;
    private String mobile;
    private String UserID;
    private String Password;
    private Toolbar toolbar;
    MaterialButton a_back, a_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        // init must run after setContentView, because every findViewById in it looks up views in
        // the inflated layout and returns null before that.
        init();
    }



    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // setSupportActionBar above must run first, or getSupportActionBar returns
        // null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prefManager = new PrefManager(getApplicationContext());
        // The map comes from PrefManager, and the values are read under the keys "mobile" and
        // "password"; a missing key gives null instead of failing here.
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");


        a_back=findViewById(R.id.a_back);
        a_next=findViewById(R.id.a_next);

        a_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        a_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the activity's back handling, which by default finishes this
                // screen like the toolbar arrow does.
                onBackPressed();
            }
        });


    }






}
