/*
 * Collects the details for creating a UPI entry, namely UPI id, name, PAN, address and a business
 * category, and submits them to the server. init reads the stored mobile and password, fills the
 * category spinner and wires the button. A click builds a JSON body in the "Request" form value
 * and calls execute with the tag "CreateUPI". A successful reply finishes the screen with result
 * code 2 for the screen that started it; other replies and network errors are shown as a toast or
 * snackbar.
 */
package com.caldevel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUPIActivity extends BaseActivity2 {
      JSONObject jsonObject;
      /**
       * Spinner labels with the placeholder at index 0; the same list turns the selected index
       * back into the category text sent to the server.
       */
      ArrayList<String> catlist=new ArrayList<>();
    private KProgressHUD hud;
    private PrefManager prefManager;
    private String mobile,Password;
    TextInputEditText tv_upi,tv_name,tv_pan,tv_address;
    private String upi,name,pan,address;
    private String category;
      private JSONArray arr;
      private JSONObject obj;
    MaterialButton btn_upi;
    MaterialSpinner category_sp;
    private JSONObject operatorParameter,rechargeParameter,promoParams;
    private HashMap<String, String> params;
   private String catId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_upi);
init();

    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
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


        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager=new PrefManager(getApplicationContext());
        HashMap<String, String> data = prefManager.getUserDetails();
        mobile = data.get("mobile");
        Password=data.get("password");
        tv_upi=findViewById(R.id.tv_upi);
        tv_name=findViewById(R.id.tv_name);
        tv_pan=findViewById(R.id.tv_pan);
        tv_address=findViewById(R.id.tv_address);
        btn_upi=findViewById(R.id.btn_upi);
        category_sp=findViewById(R.id.category_sp);
        // Fills catlist before any click can happen, so the index lookup in the click handler has
        // entries to read.
        getCategory();

        btn_upi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four text fields are trimmed but not validated, so empty inputs are sent as
                // empty strings.
                upi=tv_upi.getText().toString().trim();
                name=tv_name.getText().toString().trim();
                pan=tv_pan.getText().toString().trim();
                address=tv_address.getText().toString().trim();
                int category=category_sp.getSelectedIndex();
                // Only a non-zero index sends a request; e.g. picking "Restaurants" gives index 2,
                // so the category field carries the text "Restaurants" rather than a numeric id.
                if (category != 0) {
                    // index 0 is the "Select category" placeholder, so the index maps straight into catlist
                    catId=catlist.get(category);
                    try {
                        operatorParameter = new JSONObject();
                        operatorParameter.put("MethodName", "CreateUPI");
                        operatorParameter.put("UserID", mobile);
                        operatorParameter.put("Password",Password);
                        operatorParameter.put("category",catId);
                        operatorParameter.put("address",address);
                        operatorParameter.put("name",name);
                        operatorParameter.put("pan",pan);
                        operatorParameter.put("upi_id",upi);

                        params = new HashMap<>();
                        params.put("Request", operatorParameter.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    hud.show();
                    execute(Request.Method.POST, AppController.domain, params, "CreateUPI");

                }else{
                    Snackbar.make(findViewById(R.id.toolbar), "Select Category", Snackbar.LENGTH_LONG).show();
                }


            }
        });




    }

    /**
     * Appends to catlist, so it must run only once per instance; a second call would list every
     * label twice in the spinner.
     */
    private void getCategory() {
        catlist.add("Select category");
        catlist.add("Clothing");
        catlist.add("Restaurants");
        catlist.add("Saloons");
        catlist.add("Groceries");
        catlist.add("Supermarkets");
        catlist.add("Retail Stores");
        catlist.add("Services");
        catlist.add("Others");
        category_sp.setItems(catlist);

    }


    @Override
    public void onResponseHandler(String response, String methodName) {
        Log.d("Response String", response);
        hud.dismiss();
        switch (methodName) {

            case "CreateUPI":



                try {
                    JSONObject obj = new JSONObject(response);
                    // Success is "TXN" in any letter case; the toast is made before finish so it
                    // still appears after the screen closes.
                    if(obj.getString("statuscode").equalsIgnoreCase("TXN")){

                        Toast.makeText(this,""+obj.getString("status"),Toast.LENGTH_SHORT).show();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("MESSAGE","add ");
                        // Result code 2 with a MESSAGE extra of "add " is returned to whichever
                        // screen started this one for a result.
                        setResult(2, returnIntent);

                        finish();
                    }
                    else {
                        // Every non-success status, including an unauthorized one, is only toasted
                        // here; there is no redirect to login.
                        Toast.makeText(this, "" + obj.getString("status"), Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A malformed reply only logs; the screen stays open with the form as filled.
                    e.printStackTrace();
                }


                break;
        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String callingMethod) {
        hud.dismiss();
        // Here the snackbar shows the VolleyError's own text, made a string by concatenation with
        // "".
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "" + error.toString(), Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
