/*
 * Runs one step of the loan application flow. The toolbar's navigation icon and the back button
 * both leave this screen, and the next button opens ReferenceActivity on top of it. While it sets
 * up the screen, it reads the saved mobile number and password from the PrefManager session into
 * fields.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldevel.R;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;

import java.util.HashMap;

public class LoanApplicationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String mobile;
    private String promo ;
    private String UserID;
    private String imeiNo;
    private String Password;
    private String customerName;
    private String requestURL;
    private PrefManager prefManager;
    private String ipAddress;
    MaterialButton a_back, a_next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_application);

        // init must run after setContentView, because every findViewById in it looks up views in
        // the layout inflated there; any earlier call would return null.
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

        // getSupportActionBar is non-null here only because setSupportActionBar was called with
        // the toolbar just above, so keep that order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // user session manager
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");

        a_back = (MaterialButton) findViewById(R.id.a_back);
        a_next = (MaterialButton) findViewById(R.id.a_next);
        a_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoanApplicationActivity.this,ReferenceActivity.class));
            }
        });

        a_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass back handling directly, so this button acts like the system
                // back key: this activity finishes and the previous screen shows again.
                LoanApplicationActivity.super.onBackPressed();
            }
        });
    }
}
