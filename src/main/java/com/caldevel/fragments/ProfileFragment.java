/*
 * Shows the stored user's details next to the company logo, which Glide loads from
 * AppController.imageURL. Mobile, email, user name and user type are read once from PrefManager
 * into their views.
 */
package com.caldevel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.PrefManager;

import java.util.HashMap;

/**
 * Keeps no state beyond its views, so changes to the stored details appear only when the view is
 * created again.
 */
public class ProfileFragment extends Fragment {
    private PrefManager prefManager;
    private String mobile, userType, wallet, customerName, email;
    EditText input_mobile_number, input_email, input_user;
    ImageView logo;
    TextView type, toolbar_balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        logo = view.findViewById(R.id.company_icon);
        Glide.with(getContext()).load(AppController.imageURL).into(logo);
        prefManager = new PrefManager(getContext());
        // A missing key yields null, and TextView.setText treats null as empty text, so that field
        // shows blank.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        mobile = userDetails.get("mobile");
        userType = userDetails.get("userType");
        customerName = userDetails.get("userName");
        email = userDetails.get("email");


        input_mobile_number = view.findViewById(R.id.input_mobile_number);
        input_mobile_number.setText(mobile);

        input_email = view.findViewById(R.id.input_email);
        input_email.setText(email);

        input_user = view.findViewById(R.id.input_user);
        input_user.setText(customerName);

        type = view.findViewById(R.id.type);
        type.setText(userType);

        return  view;
    }
}
