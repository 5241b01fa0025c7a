/*
 * Menu screen listing four transaction history types. Tapping a row opens HistoryActivity and
 * passes the row index as the extra "loadsPosition". The name and image lists run in parallel by
 * index and are passed together to TransactionAdpter.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.adpters.TransactionAdpter;

import java.util.ArrayList;

public class AllTransactionActivity extends AppCompatActivity {
    /**
     * Parallel to image: index i in both lists describes one row, so they must keep the same
     * length and order.
     */
    ArrayList<String> name;
    ArrayList<Integer> image;
    RecyclerView recycler_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction);
        init();

    }

    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
        recycler_view = findViewById(R.id.recycler_view);
        image = new ArrayList<>();
        image.add(R.drawable.ic_fund_request);
        image.add(R.drawable.ic_transfer_history);
        image.add(R.drawable.aepslogo);
        image.add(R.drawable.ic_commission);
        name = new ArrayList<>();
        name.add("Recharge History");
        name.add("Dmt Transaction History");
        name.add("AEPS Transaction History");
        name.add("Loan History");
        recycler_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // All four branches do the same thing, passing the tapped index unchanged; positions
        // outside 0 to 3 do nothing.
        TransactionAdpter transactionAdpter = new TransactionAdpter(this, name, image, new TransactionAdpter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (position==0){
                    Intent intent = new Intent(AllTransactionActivity.this, HistoryActivity.class);
                    // The row's position, not its label, is what reaches HistoryActivity, so
                    // reordering the lists changes the value sent for each label.
                    intent.putExtra("loadsPosition", position);
                    startActivity(intent);
                }else if (position==1){
                    Intent intent = new Intent(AllTransactionActivity.this, HistoryActivity.class);
                    intent.putExtra("loadsPosition", position);
                    startActivity(intent);
                }else if (position==2){
                    Intent intent = new Intent(AllTransactionActivity.this, HistoryActivity.class);
                    intent.putExtra("loadsPosition", position);
                    startActivity(intent);
                }else if (position==3){
                    Intent intent = new Intent(AllTransactionActivity.this, HistoryActivity.class);
                    intent.putExtra("loadsPosition", position);
                    startActivity(intent);
                }
            }
        });
        recycler_view.setAdapter(transactionAdpter);

        // The row animation is set after the adapter so it plays as the first rows are laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_left_to_right);
        recycler_view.setLayoutAnimation(controller);


    }
}
