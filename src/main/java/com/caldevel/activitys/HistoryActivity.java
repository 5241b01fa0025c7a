/*
 * Shows one transaction history list, chosen by the "loadsPosition" int extra. The values 0 to 3
 * put a recharge, DMT, AEPS or loan history fragment into framlayout and set a matching toolbar
 * title. Any other value leaves the container empty.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.caldevel.R;
import com.caldevel.fragments.AepsTransactionFragment;
import com.caldevel.fragments.DmtTransactionFragment;
import com.caldevel.fragments.LoanFragment;
import com.caldevel.fragments.RechargeHistoryFragment;

public class HistoryActivity extends AppCompatActivity {

    TextView toolbar_title;
    private static final String TAG = "DashBoardActivity";
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    FrameLayout framlayout;

    private String  name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // init must run first, because the branches below write to toolbar_title, which it looks
        // up.
        init();
        Intent i=getIntent();
        // A missing extra yields -1, which matches no branch.
        int position=i.getIntExtra("loadsPosition", -1);
        if(i!=null){

            if(position==0){
                toolbar_title.setText("Recrage History");
                replaceFragment(new RechargeHistoryFragment(), "Recrage History");
            }
            else if(position==1){
                replaceFragment(new DmtTransactionFragment(), "Dmt Transaction History");
                toolbar_title.setText("Dmt Transaction History");
            }
            else if(position==2){
                replaceFragment(new AepsTransactionFragment(), "Aeps Transaction History");
                toolbar_title.setText("Aeps Transaction History");
            }
            else  if(position==3){
                replaceFragment(new LoanFragment(), "Loan History");
                toolbar_title.setText("Loan  History");
            }
        }


    }

    /**
     * The built-in action bar title is hidden, so toolbar_title is where the title is shown.
     */
    private void init() {

        toolbar_title=findViewById(R.id.toolbar_title);
        framlayout=findViewById(R.id.framlayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    /**
     * Replaces whatever fragment framlayout holds. The transaction is not added to the back stack,
     * so Back leaves the activity. Any exception from the transaction is caught and ignored.
     */
    public void replaceFragment(Fragment fragment, String title){
        try {
            FragmentManager fragmentManager;
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.framlayout, fragment)
                    .commit();
        }
        catch (Exception e){

        }
    }

}
