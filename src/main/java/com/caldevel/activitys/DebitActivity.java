/*
 * Shows the activity_debit layout and nothing more; it has no handlers or requests.
 */
package com.caldevel.activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caldevel.R;

public class DebitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debit);
    }
}
