package com.caldevel.dmt;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldevel.R;
import com.caldevel.fragments.DmtLoginFragment;

/**
 * Money transfer opened from the home screen's service tile: a toolbar over DmtLoginFragment,
 * which shows the surcharge slab and looks up the sender. No extras are read, so the fragment
 * gets no arguments and waits for the mobile to be typed.
 */
public class LoginDmtActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dmt);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Closing the activity also removes the fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Not null, since setSupportActionBar has just run.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Added once; after a re-creation the fragment manager restores it by itself.
        if (savedInstanceState == null) {
            // replace, not add, so the container never holds two copies.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.dmt_container, new DmtLoginFragment())
                    .commit();
        }
    }
}
