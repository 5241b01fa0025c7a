/*
 * Shows the QR code layout and calls getqrcode once after finding the image view in onCreate.
 */
package com.caldevel.activitys;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldevel.R;

public class QrCodeActivity extends AppCompatActivity {
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        imageView=(ImageView)findViewById(R.id.imageView);
        getqrcode();


    }

    private void getqrcode() {

    }
}
