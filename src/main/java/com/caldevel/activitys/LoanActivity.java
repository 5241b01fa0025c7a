/*
 * Shows a loan screen with an image loaded from AppController.imageURL and a button that opens
 * MemberActivity.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.PrefManager;

import java.util.HashMap;

public class LoanActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private PrefManager prefManager;
    ImageView logo;
    Button money;
    private String ipAddress, customerName, imeiNo, promo, requestURL, mobile, Password, UserID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        init();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow in the toolbar finishes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");
        logo = (ImageView) findViewById(R.id.logo);
        money = (Button) findViewById(R.id.money);
        // Glide loads the image asynchronously into the logo view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(AppController.imageURL).into(logo);
        money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MemberActivity on top of this screen, which stays in the back stack
                // because it is not finished.
                startActivity(new Intent(LoanActivity.this,MemberActivity.class));
            }
        });
    }
}
