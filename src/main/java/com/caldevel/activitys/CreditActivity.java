/*
 * Displays the activity_credit layout and nothing more; no listeners, input handling or network
 * calls are set up.
 */
package com.caldevel.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldevel.R;

public class CreditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
    }
}
