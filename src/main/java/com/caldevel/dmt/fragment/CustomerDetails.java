/*
 * Shows the sender's name, mobile number and monthly, consumed and total limits, all read from the
 * first entry of AppController.dmtLoginArrayList when the view is created. The values are read
 * only once, so a later reload appears only after the view is created again.
 */
package com.caldevel.dmt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldevel.R;
import com.caldevel.appcontrol.AppController;

public class CustomerDetails extends Fragment {
    TextView name, senderMobileNo, senderMonthlyLimit, senderConsumedLimit, senderTotalLimit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer_details, container, false);
        name = view.findViewById(R.id.name);
        senderMobileNo = view.findViewById(R.id.senderMobileNo);
        senderMonthlyLimit = view.findViewById(R.id.senderMonthlyLimit);
        senderConsumedLimit = view.findViewById(R.id.senderConsumedLimit);
        senderTotalLimit = view.findViewById(R.id.senderTotalLimit);

        // This requires dmtLoginArrayList to be non-empty; the lookup that opened the screen filled
        // it, and a reload replaces it only on success.
        name.setText(AppController.dmtLoginArrayList.get(0).getSenderName());
        senderMobileNo.setText(AppController.dmtLoginArrayList.get(0).getSenderMobileNo());
        senderMonthlyLimit.setText(AppController.dmtLoginArrayList.get(0).getSenderMonthlyLimit());
        senderConsumedLimit.setText(AppController.dmtLoginArrayList.get(0).getSenderConsumedLimit());
        // Only the total limit goes through String.valueOf; the other four getters are passed
        // straight to setText.
        senderTotalLimit.setText(String.valueOf(AppController.dmtLoginArrayList.get(0).getSenderTotalLimit()));
        return view;
    }
}
