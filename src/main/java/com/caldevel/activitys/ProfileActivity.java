/*
 * Shows the signed-in user's mobile, email, name and user type from PrefManager in the profile
 * fields and loads the logo from AppController.imageURL with Glide. A snackbar with white text
 * reports when the device has lost its connection.
 */
package com.caldevel.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.ConnectivityReceiver;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

public class ProfileActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    private Toolbar toolbar;
    EditText input_mobile_number,input_email,input_user;
    TextView type,toolbar_balance;
    private PrefManager prefManager;
    private String mobile,customerName,email,userType,wallet;
    ImageView logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init();
    }

    /**
     * Sets up the toolbar with a back arrow that closes the screen, then copies the stored user
     * details into their views. The values come straight from PrefManager's map, so a missing key
     * leaves the matching field with no text.
     */
    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        logo=(ImageView)findViewById(R.id.company_icon);
       Glide.with(this).load(AppController.imageURL).into(logo);
        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        userType = user.get("userType");
        customerName = user.get("userName");
        email=user.get("email");
        

        input_mobile_number=(EditText)findViewById(R.id.input_mobile_number);
        input_mobile_number.setText(mobile);
        input_email=(EditText)findViewById(R.id.input_email);
        input_email.setText(email);
        input_user=(EditText)findViewById(R.id.input_user);
        input_user.setText(customerName);
        type=(TextView) findViewById(R.id.type);
        type.setText(userType);

    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
