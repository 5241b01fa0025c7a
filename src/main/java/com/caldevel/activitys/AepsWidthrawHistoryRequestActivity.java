/*
 * Fetches the signed-in user's AEPS withdrawal request history from the server and shows it as a
 * vertical list. onCreate runs bindViews first, which sets up the toolbar, reads the stored mobile
 * and password and builds the progress dialog. gethistory then posts a request tagged
 * "aepswithdrwalrequesthistory". onResponseHandler turns each element of the reply's "data" array
 * into a row in historyList and attaches a new adapter. onErrorHandler closes the dialog and shows
 * the error message in a snackbar.
 */
package com.caldevel.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.adpters.AepsHistoryAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.AepsHistoryListModel;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AepsWidthrawHistoryRequestActivity extends BaseActivity2 {
    private HashMap<String, String> params;
    LinearLayoutManager linearLayoutManager;
    private KProgressHUD hud;
    private PrefManager prefManager;
    private Toolbar toolbar;
    private JSONObject historyParameter, obj;
    private String mobile, Password;
    private RecyclerView recyclerView;
    private JSONArray arr;
    private String UserID, tokanId, imeiNo, ipAddress, promo, customerName, requestURL;
    private String fromDate, toDate;
    private Button btnHistory;
    private AepsHistoryAdapter historyAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each reply with this tag.
     */
    public ArrayList<AepsHistoryListModel.DataBean> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widthraw_request);
        // Must run before gethistory, which reads mobile and Password and shows hud, all of which
        // bindViews sets.
        bindViews();
        gethistory();
    }

    private void bindViews() {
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
        prefManager = new PrefManager(getApplicationContext());
        // Stored login values are read under the keys "mobile" and "password" and sent with every
        // request from this screen.
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");
        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
    }

    private void gethistory() {

        try {
            obj = new JSONObject();
            // The body is a JSON object naming the server method plus credentials, serialised into
            // the single form field "Request".
            obj.put("MethodName", "aepswithdrwalrequesthistory");
            obj.put("UserID", mobile);
            obj.put("Password", Password);

            params = new HashMap<>();
            params.put("Request", obj.toString());
            hud.show();

            // The tag string here is the same one onResponseHandler switches on to pick the
            // parsing branch.
            execute(Request.Method.POST, AppController.domain, params, "aepswithdrwalrequesthistory");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // Dismissed before any parsing, so the dialog closes whether parsing succeeds or throws.
        hud.dismiss();
        Log.e("Response String", response);
        switch (tag) {
            case "aepswithdrwalrequesthistory":
                // Cleared before parsing, so a repeated reply does not duplicate rows; on a
                // non-TXN status the list stays empty.
                historyList.clear();
                try {
                    // Also empties the shared dmtLoginArrayList held in AppController.
                    AppController.dmtLoginArrayList.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only statuscode "TXN", in any letter case, counts as success; any other code
                    // shows the server's "status" text in a toast.
                    if (jsonObject.getString("statuscode").equalsIgnoreCase("TXN")) {

                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            // Each element is turned back into a string and mapped by Gson onto
                            // DataBean by field name.
                            Gson gson = new Gson();
                            AepsHistoryListModel.DataBean result = gson.fromJson(obj.toString(), AepsHistoryListModel.DataBean.class);
                            historyList.add(result);
                        }
                    } else {
                        Toast.makeText(AepsWidthrawHistoryRequestActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                    // Runs in both branches, so a failure status still attaches an adapter over
                    // the now empty list.
                    linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    historyAdapter = new AepsHistoryAdapter(historyList, AepsWidthrawHistoryRequestActivity.this);
                    recyclerView.setAdapter(historyAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AepsWidthrawHistoryRequestActivity.this, "Invalid response", Toast.LENGTH_SHORT).show();
                }
                break;

        }


    }

    @Override
    public void onErrorHandler(VolleyError error, String msg) {
        // Closes the dialog so it does not stay on screen after a failed request.
        hud.dismiss();
        Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show();
    }
}
