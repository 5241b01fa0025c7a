/*
 * Shows a vertical menu of four transaction-history entries, each an icon with a label. Tapping an
 * entry opens HistoryActivity and passes the tapped index as the "loadsPosition" extra. The image
 * and name lists are filled in the same order, so index i pairs icon i with label i, and both are
 * handed to TransactionAdpter.
 */
package com.caldevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldevel.R;
import com.caldevel.activitys.HistoryActivity;
import com.caldevel.adpters.TransactionAdpter;

import java.util.ArrayList;

public class AllTranscationFragment extends Fragment {

    RecyclerView recycler_view;
    ArrayList<Integer> image;
    ArrayList<String> name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_transcation,container,false);

        recycler_view = view.findViewById(R.id.recycler_view);

        // The order here must match the name list below, since both are read by the same index.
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
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter reports taps through this listener, with the row's position in the lists.
        final TransactionAdpter adpter = new TransactionAdpter(getActivity(), name, image, new TransactionAdpter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {



                // Every branch starts HistoryActivity the same way, so the index alone chooses the
                // report; for example, tapping "AEPS Transaction History" at index 2 sends
                // loadsPosition 2, and a position outside 0 to 3 starts nothing.
                if (position == 0) {
                    Intent intent=new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("loadsPosition",position);
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent=new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("loadsPosition",position);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent=new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("loadsPosition",position);
                    startActivity(intent);
                } else if (position == 3) {
                    Intent intent=new Intent(getActivity(), HistoryActivity.class);
                    intent.putExtra("loadsPosition",position);
                    startActivity(intent);
                }
            }
        });

        recycler_view.setAdapter(adpter);
        // The rows slide in from left to right when the list is first laid out.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(),
                R.anim.layout_animation_left_to_right);
        recycler_view.setLayoutAnimation(controller);

        return view;
    }
}
