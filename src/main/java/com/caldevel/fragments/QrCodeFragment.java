/*
 * Shows the user's UPI payment QR code, or a button that opens CreateUPIActivity when no UPI link
 * is stored. On creation it fills the name and mobile from PrefManager and the UPI name and email
 * from AppController, then calls getqrcode. The refresh text calls getqrcode too. getqrcode reads
 * the shared AppController.upi_url on each call, so a link stored elsewhere appears after a
 * refresh.
 */
package com.caldevel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGEncoder;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.caldevel.R;
import com.caldevel.activitys.CreateUPIActivity;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONObject;

public class QrCodeFragment extends Fragment {

    private KProgressHUD hud;
    private JSONObject obj, promoParams;
    private String Password, mobile, email, username;
    private PrefManager prefManager;
    ImageView imageView;
    private HashMap<String, String> params;
    TextView refresh;
    TextView name, tv_upi_email, number, tv_upi_Name;
    private JSONObject rechargeParameter, operatorParameter;
    MaterialButton btn_qr;
    LinearLayout qr_layout, qr_btn_layout;

    public QrCodeFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qr_code, container, false);

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getContext());
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        email = userDetails.get("email");
        username = userDetails.get("userName");
        mobile = userDetails.get("mobile");
        Password = userDetails.get("password");
        imageView = view.findViewById(R.id.imageView);
        refresh = view.findViewById(R.id.refresh);
        name = view.findViewById(R.id.name);
        tv_upi_email = view.findViewById(R.id.tv_upi_email);
        tv_upi_Name = view.findViewById(R.id.tv_upi_Name);
        name.setText(username);
        number = view.findViewById(R.id.number);
        btn_qr = view.findViewById(R.id.btn_qr);

        qr_layout = view.findViewById(R.id.qr_layout);
        qr_btn_layout = view.findViewById(R.id.qr_btn_layout);

        // These static values are read only here; a refresh updates the QR image and layout
        // visibility but not these labels.
        tv_upi_email.setText(AppController.upi_email);
        tv_upi_Name.setText(AppController.upi_name);

        btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After returning from the setup screen, the QR appears only once getqrcode runs
                // again, for example through refresh.
                startActivity(new Intent(getActivity(), CreateUPIActivity.class));
            }
        });
        number.setText(mobile);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getqrcode();
            }
        });

        getqrcode();
        return view;
    }

    /**
     * A null or empty upi_url hides the QR layout and shows the setup button; otherwise the
     * reverse happens. The link is encoded as a text-type QR code of dimension 200, and Glide
     * loads its bitmap into imageView. A NullPointerException raised in this block is caught and
     * only logged.
     */
    private void getqrcode() {
        try {
            if (AppController.upi_url == null || AppController.upi_url.isEmpty()) {
                qr_layout.setVisibility(View.GONE);
                qr_btn_layout.setVisibility(View.VISIBLE);
            } else {
                qr_layout.setVisibility(View.VISIBLE);
                qr_btn_layout.setVisibility(View.GONE);
                QRGEncoder qrgEncoder = new QRGEncoder(AppController.upi_url, null, "TEXT_TYPE", 200);
                Glide.with(getActivity()).load(qrgEncoder.getBitmap()).into(imageView);
            }


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

}
