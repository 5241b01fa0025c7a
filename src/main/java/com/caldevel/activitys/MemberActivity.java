/*
 * Screen with no data of its own. onCreate inflates the layout and then calls init, which finds
 * the toolbar and the two buttons and attaches their click listeners. No field outside this
 * activity is read or written.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldevel.R;
import com.google.android.material.button.MaterialButton;

/**
 * First step of the loan application, opened from LoanActivity. Next opens LoanApplicationActivity;
 * back returns to the previous screen. Nothing is sent.
 */
public class MemberActivity extends AppCompatActivity {

    private Toolbar toolbar;
    MaterialButton a_back, a_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in init looks up views in
        // it.
        setContentView(R.layout.activity_member);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        // The getSupportActionBar calls below read the toolbar registered here, so this call has
        // to come first.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        a_back = findViewById(R.id.a_back);
        a_next = findViewById(R.id.a_next);
        a_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays in the back stack under the new one, and each tap starts
                // another instance.
                startActivity(new Intent(MemberActivity.this, LoanApplicationActivity.class));
            }
        });

        a_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This goes through the default back handling rather than finish, so it acts like
                // the system back key.
                onBackPressed();
            }
        });
    }
}
