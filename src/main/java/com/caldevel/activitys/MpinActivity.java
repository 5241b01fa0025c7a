/*
 * Asks for the stored login PIN and closes with RESULT_OK and the entered PIN in the extra "tPin"
 * once the input matches it exactly. The PIN, mobile and password are read from PrefManager in
 * onCreate, the soft keyboard is forced open and the field takes hidden digits only. Every edit is
 * checked: a match finishes at once, a wrong entry of full PIN length is cleared with an
 * "Incorrect" toast, and shorter input just waits.
 */
package com.caldevel.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.caldevel.R;
import com.caldevel.utilis.PinEntryEditText;
import com.caldevel.utilis.PrefManager;

import java.util.HashMap;

public class MpinActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private PrefManager prefManager;
    private String mobile,Password,pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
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

        prefManager=new PrefManager(MpinActivity.this);
        HashMap<String, String> user = prefManager.getUserDetails();
        Password = user.get("password");
        mobile=user.get("mobile");
        pin=user.get("LoginPin");
        PinEntryEditText txtPinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        InputMethodManager imm =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        txtPinEntry.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        txtPinEntry.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals(pin)) { // entered text matches the stored pin
                    Toast.makeText(MpinActivity.this, "Success", Toast.LENGTH_SHORT).show();                    Intent intent = new Intent();
                    intent.putExtra("tPin", editable.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(editable.length() == pin.length()) {  // Clear text, if input is incorrect
                    Toast.makeText(MpinActivity.this, "Incorrect", Toast.LENGTH_SHORT).show();
                    txtPinEntry.setText(null);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }


}
