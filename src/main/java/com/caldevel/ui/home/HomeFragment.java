/*
 * Home screen that shows the wallet and AEPS balances, a rotating banner slider, four shortcut
 * tiles and a three-column grid of services, where each tile's numeric type id picks the screen it
 * opens. On creation it builds the grid from lists held in AppController, reads the stored mobile
 * number and password, and posts a "getbcdeatils" request through the inherited execute method.
 * onResponseHandler then fills the new_* fields, and the AEPS tile (type 9) encrypts those fields
 * into its launch header and body. Balances are read again from AppController on every resume.
 * Results from the AEPS screen and the external MicroATM app return through onActivityResult and
 * are shown in an alert dialog.
 */
package com.caldevel.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.activitys.AepsWidthrawHistoryRequestActivity;
import com.caldevel.activitys.AepsWithdrawActivity;
import com.caldevel.activitys.BankDetailsActivity;
import com.caldevel.activitys.DTHActivity;
import com.caldevel.activitys.DatacardActivity;
import com.caldevel.activitys.ElectricityActivity;
import com.caldevel.activitys.FundRequestActivity;
import com.caldevel.activitys.GASActivity;
import com.caldevel.activitys.InsuranceActivity;
import com.caldevel.activitys.LandlineActivity;
import com.caldevel.activitys.LoanActivity;
import com.caldevel.activitys.MobilePrepaidActivity;
import com.caldevel.activitys.UPIDetailsActivity;
import com.caldevel.activitys.UploadKycActivity;
import com.caldevel.activitys.VirtualAccountActivity;
import com.caldevel.activitys.WaterActivity;
import com.caldevel.adpters.CategoryIconAdpter;
import com.caldevel.adpters.SliderAdapter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.dmt.LoginDmtActivity;
import com.caldevel.utilis.BaseFragment2;
import com.caldevel.utilis.PrefManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import misavia.com.aeps_lib.AepsHome;
import misavia.com.aeps_lib.Utility;

public class HomeFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * recyclerView holds the service grid that topRecycler fills.
     */
    private RecyclerView recyclerView,recyclerView1;
    private ArrayList<String> category = new ArrayList<>();
    private ArrayList<Integer> category2 = new ArrayList<>();
    /**
     * Reused by every grid click that launches a recharge or bill screen; each click overwrites it
     * with a fresh Intent.
     */
    private Intent rechargeIntent;
    /**
     * Request codes matched in onActivityResult; MICRO_CODE is also the code getMicroAtm launches
     * with.
     */
    int INTENT_CODE = 65, MICRO_CODE = 130;
    /**
     * serviceName, serviceIcon and serviceTypeId are parallel lists, so index i of each describes
     * the same grid tile. onCreateView replaces these empty lists with the AppController lists.
     */
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<Integer> serviceIcon = new ArrayList<>();
    private ArrayList<String> serviceTypeId = new ArrayList<>();
    /**
     * Request code for the AEPS library screen launched by grid type 9.
     */
    int REQ_CODE_AEPS = 1001;
    private LinearLayout spinBackground,linear_aepswithdraw;
    private String tokanId, requestURL;
    private PrefManager prefManager;
    /**
     * Read from PrefManager in onCreateView and sent as UserID and Password in the getbcdeatils
     * request.
     */
    private String mobileN0,Password;
    private String userName,email;
    private String customerName;
    private String imeiNo, ipAddress, UserID,promo, type;
    /**
     * One spinner built in onCreateView, shown before the request and dismissed in both response
     * handlers.
     */
    private KProgressHUD hud;
    private Context context;
    private JSONObject operatorParameter;
    /**
     * Form parameters for execute; the single "Request" entry carries the whole request JSON as
     * text.
     */
    private HashMap<String, String> params;
    /**
     * Filled by the "getbc" branch of onResponseHandler and passed as extras to the external
     * MicroATM app in getMicroAtm.
     */
    String saltKey, secretKey, bcId, userId, bcEmail, bcPhone, cpID;
    /**
     * Filled by the "getbcdeatils" reply. Until that reply arrives they are null, so the header
     * and body built for the AEPS tile depend on it.
     */
    String new_headerKey, new_bodyKey, new_merchantKey, new_agentId, new_merchantId, new_Phone, new_Email;
    private LinearLayout virtual_acc, toaccount, createupi, bankbalance;
    TextView tv_walletAeps, tv_walletbal;
    ViewPager viewPager;
    TabLayout indicator;
    ProgressBar progressBar;
    /**
     * image and name are parallel lists for the slider adapter; image.size() also bounds the
     * auto-advance in slidertimer.
     */
    List<Integer> image;
    List<String> name;
    SwipeRefreshLayout swiperefresh;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; container only supplies layout parameters, and the fragment
        // manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Cached for grid clicks, dialogs and toasts that run later.
        context = getContext();

        virtual_acc = view.findViewById(R.id.virtual_acc);
        toaccount = view.findViewById(R.id.toaccount);
        createupi = view.findViewById(R.id.createupi);
        bankbalance = view.findViewById(R.id.bankbalance);
        // The fragment itself handles all four tiles; onClick tells them apart by view id.
        virtual_acc.setOnClickListener(this);
        toaccount.setOnClickListener(this);
        createupi.setOnClickListener(this);
        bankbalance.setOnClickListener(this);
        tv_walletAeps = view.findViewById(R.id.tv_walletAeps);
        tv_walletbal = view.findViewById(R.id.tv_walletbal);

        // Must be assigned before topRecycler, because the adapter is built from these list
        // references when it is created.
        serviceName = AppController.serviceNameFinal;
        serviceIcon = AppController.serviceIconFinal;
        serviceTypeId = AppController.serviceTypeId;

        recyclerView = view.findViewById(R.id.recyclerView);
        topRecycler();

        // The credentials have to be loaded here, before getBcDeatails puts them into the request.
        prefManager = new PrefManager(getActivity());
        HashMap<String, String> user = prefManager.getUserDetails();
        mobileN0 = user.get("mobile");
        Password = user.get("password");
        // Built once with an indeterminate spinner and reused for every request of this fragment.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        viewPager = view.findViewById(R.id.viewPager);
        indicator = view.findViewById(R.id.indicator);
        // Needs viewPager and indicator found first; it also starts the auto-scroll thread.
        slider();
        // Runs each time the view is created, so the AEPS keys are fetched again after the view is
        // recreated.
        getBcDeatails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume shows balance changes made while another activity was in
        // front.
        showBalance();
    }

    public void showBalance() {
        // String concatenation turns a null balance into the text "null" after the currency sign.
        tv_walletbal.setText(getResources().getString(R.string.Rs) + " " + AppController.walletBalance);
        tv_walletAeps.setText(getResources().getString(R.string.Rs) + " " + AppController.aepsBalance);
    }
    /**
     * Fills three banners that share one caption, binds them to the pager and indicator, then
     * starts auto-scrolling.
     */
    private void slider()
    {
        image = new ArrayList<>();
        image.add(R.drawable.banner);
        image.add(R.drawable.banner2);
        image.add(R.drawable.banner3);
        name =new ArrayList<>();
        name.add("Ultimate experience of quick paying & booking option");
        name.add("Ultimate experience of quick paying & booking option");
        name.add("Ultimate experience of quick paying & booking option");
        viewPager.setAdapter(new SliderAdapter(getContext(),image,name));
        // The second argument makes the tab indicator follow changes in the adapter.
        indicator.setupWithViewPager(viewPager,true);
        try {
            slidertimer();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    private void slidertimer()
    {
        // Background loop that advances the banner every three seconds; it returns only when it
        // finds the fragment detached after a sleep.
        final  Thread thread=new Thread()
        {
            @Override
            public void run() {
                while(true)
                {
                    try {
                        sleep(3000);
                    }
                    catch (InterruptedException ex) {
                        Toast.makeText(getActivity().getApplicationContext(),"no slider image available",Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                    // Once the fragment has no activity, the thread ends here instead of posting
                    // to a missing UI.
                    if (getActivity()==null)
                        return;
                    // Page changes must run on the main thread, so each step is posted through the
                    // activity.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps around at the last page: with three images the pages go 0, 1,
                            // 2, then back to 0.
                            if (viewPager.getCurrentItem()<image.size()-1)
                                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                            else
                                viewPager.setCurrentItem(0);
                        }
                    });
                }
            }
        };
        thread.start();
    }
    @Override
    public void onClick(View view) {
        // Each tile opens its own activity; only the balance tile opens a dialog instead.
        if (view.getId()==R.id.virtual_acc){
            Intent intent =new Intent(getActivity(), VirtualAccountActivity.class);
            startActivity(intent);
        }
        else if (view.getId()==R.id.toaccount){
            Intent intent =new Intent(getActivity(), BankDetailsActivity.class);
            startActivity(intent);
        }
        else if (view.getId()==R.id.createupi){
            Intent intent =new Intent(getActivity(), UPIDetailsActivity.class);
            startActivity(intent);
        }
        else if (view.getId()==R.id.bankbalance){
            // Balance dialog showing both amounts; tapping the wallet section hides the top part
            // and reveals the bottom part, which holds the add and close actions.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View view1 = getLayoutInflater().inflate(R.layout.wallet_alert, null);
            builder.setView(view1);
            LinearLayout linear_add = view1.findViewById(R.id. linear_add);
            LinearLayout linear_close = view1.findViewById(R.id. linear_close);
            LinearLayout linearbottom = view1.findViewById(R.id. linearbottom);
            LinearLayout linearTop = view1.findViewById(R.id. linearTop);
            LinearLayout linear_wallet= view1.findViewById(R.id. linear_wallet);
            TextView wallet_balance = view1.findViewById(R.id. wallet_balance);
            TextView aeps_balance = view1.findViewById(R.id. aeps_balance);
            wallet_balance.setText(getResources().getString(R.string.Rs)+" "+AppController.walletBalance);
            aeps_balance.setText(getResources().getString(R.string.Rs)+" "+AppController.aepsBalance);
            linear_wallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearTop.setVisibility(View.GONE);
                    linearbottom.setVisibility(View.VISIBLE);
                }

            });

            linear_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                }
            });

            linear_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed before opening the fund request screen, so the dialog does not
                    // stay behind it.
                    alertDialog.dismiss();
                    Intent intent =new Intent(getContext(), FundRequestActivity.class);
                    startActivity(intent);
                }
            });

            // The dialog goes into the shared field; a later dialog from getAepssettlement
            // replaces it.
            alertDialog = builder.create();
            alertDialog.show();
            // A transparent window background lets the layout's own shape show; the fixed 800 by
            // 900 pixel size is applied after show().
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.getWindow().setLayout(800, 900);

        }
    }
    /**
     * Shared by the balance dialog and the settlement dialog; their listeners dismiss whichever
     * dialog was stored here last.
     */
    AlertDialog alertDialog;
    /**
     * Returns true when the package manager finds the package and false on NameNotFoundException;
     * other exceptions are not caught.
     */
    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds {"MethodName":"getbcdeatils","UserID":mobile,"Password":password} and sends it as
     * text under the single "Request" form field. The flag routes the reply to the matching branch
     * of onResponseHandler.
     */
    private void getBcDeatails() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getbcdeatils");
            operatorParameter.put("UserID", mobileN0);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner stays up until onResponseHandler or onErrorResponseHandler dismisses it.
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "getbcdeatils");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any exception while reading extras or building the dialog is only printed, and then no
        // dialog appears.
        try {

            if (requestCode == INTENT_CODE) {
                // The "" + prefix turns a missing extra into the text "null"; for example, a
                // result without "Message" shows "null".
                String messageBOD = "";
                if (resultCode == Activity.RESULT_OK) {
                    messageBOD += "" + data.getStringExtra("Message");
                } else {

                    // A cancelled result with no data shows a toast, and the dialog that follows
                    // has an empty message.
                    if (data != null)
                        messageBOD += "" + data.getStringExtra("Message");
                    else
                        Toast.makeText(context, "Data is null", Toast.LENGTH_SHORT).show();
                }

                // This local dialog hides the field of the same name, so OK dismisses this result
                // dialog and not a balance dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage(messageBOD);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
            else if (requestCode == MICRO_CODE) {
                String messageMATM = "";

                // On success only the respcode extra reaches the message; the other extras are
                // read into locals that nothing displays.
                if (resultCode == Activity.RESULT_OK) { // success

                    String tranrequesttxn = data.getStringExtra("requesttxn ");
                    String msg = data.getStringExtra("msg");
                    String refstan = data.getStringExtra("refstan");
                    String cardno = data.getStringExtra("cardno");
                    String date = data.getStringExtra("date");
                    String amount = data.getStringExtra("amount");
                    String invoicenumber = data.getStringExtra("invoicenumber");
                    String mid = data.getStringExtra("mid");
                    String tid = data.getStringExtra("tid");
                    String clientrefid = data.getStringExtra("clientrefid");
                    String vendorid = data.getStringExtra("vendorid");
                    String udf1 = data.getStringExtra("udf1");
                    String udf2 = data.getStringExtra("udf2");
                    String udf3 = data.getStringExtra("udf3");
                    String udf4 = data.getStringExtra("udf4");
                    String txnamount = data.getStringExtra("txnamount");
                    String rrn = data.getStringExtra("rrn");
                    String respcode = data.getStringExtra("respcode ");
                    messageMATM += "" + respcode;
                } else {
                    // The failure path reads the lowercase "message" key, unlike the "Message" key
                    // of the other two codes.
                    messageMATM += "" + data.getStringExtra("message");
                }

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage(messageMATM);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
            else if (requestCode == REQ_CODE_AEPS) {
                String messageAEPS = "";
                // Both result codes read the same "Message" extra; null data leaves the message
                // empty.
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        messageAEPS += "" + data.getStringExtra("Message");
                    } else {
                        messageAEPS += "" + data.getStringExtra("Message");
                    }
                }

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle("Alert Message");
                alertDialog.setMessage(messageAEPS);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-column grid. A click parses serviceTypeId at the tapped position as an int and picks
     * the screen from it; for example, a tile at position 4 whose id is "5" opens
     * ElectricityActivity. A non-numeric id makes parseInt throw NumberFormatException.
     */
    private void topRecycler() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        CategoryIconAdpter adpter = new CategoryIconAdpter(getContext(), serviceName, serviceIcon, new CategoryIconAdpter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Integer.parseInt(serviceTypeId.get(position)) == 1) {
                    // Types 1 and 4 share MobilePrepaidActivity; only the "plan" extra differs,
                    // "pre" here and "post" for type 4.
                    rechargeIntent = new Intent(context, MobilePrepaidActivity.class);
                    rechargeIntent.putExtra("plan","pre");
                    // setFlags replaces every flag on the intent with only
                    // FLAG_ACTIVITY_CLEAR_TASK.
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    // Applies the slide animations to the transition just started.
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 2) {
                    rechargeIntent = new Intent(context, DatacardActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 3) {
                    rechargeIntent = new Intent(context, DTHActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 4) {
                    rechargeIntent = new Intent(context, MobilePrepaidActivity.class);
                    rechargeIntent.putExtra("plan","post");
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 5) {
                    rechargeIntent = new Intent(context, ElectricityActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 6) {
                    rechargeIntent = new Intent(context, GASActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }else if (Integer.parseInt(serviceTypeId.get(position)) == 7) {
                    rechargeIntent = new Intent(context, InsuranceActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 8) {
                    rechargeIntent = new Intent(context, LoginDmtActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
                else if (Integer.parseInt(serviceTypeId.get(position)) == 9) {
                    // The AEPS library screen receives a header and a body, each built as JSON
                    // from the new_* fields and encrypted with its own key. Its result comes back
                    // under REQ_CODE_AEPS.
                    Intent intent = new Intent(getActivity(), AepsHome.class);
                    Utility utility = Utility.getInstance();
                    String headerStr = getHeaderJson();
                    String bodyString = getBodyJson();
                    String headerEncrypted = utility.encryptHeader(headerStr, new_headerKey);
                    String bodyEncrypted = utility.encryptBody(bodyString, new_bodyKey);
                    intent.putExtra("header", headerEncrypted);
                    intent.putExtra("body", bodyEncrypted);
                    // Asks the library screen to show a receipt.
                    intent.putExtra("receipt", true);
                    startActivityForResult(intent, REQ_CODE_AEPS);
                }
                else if (Integer.parseInt(serviceTypeId.get(position)) == 10) {
                    rechargeIntent = new Intent(context, LandlineActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 11) {
                    rechargeIntent = new Intent(context, WaterActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                }
                else if (Integer.parseInt(serviceTypeId.get(position)) == 12) {
                    // Types 12 and 13 start their screens without flags or a custom animation.
                    Intent intent = new Intent(context, UploadKycActivity.class);
                    startActivity(intent);
                }
                else if (Integer.parseInt(serviceTypeId.get(position)) == 13) {
                    Intent intent = new Intent(context, LoanActivity.class);
                    startActivity(intent);
                }
                else if (Integer.parseInt(serviceTypeId.get(position)) == 18) {
                    // Type 18 opens a dialog that offers a withdrawal or its history instead of
                    // opening a screen directly.
                    getAepssettlement();
                }


                else {
                    // Any other type id, such as 14, only shows a toast with the tapped position,
                    // e.g. "click 7".
                    Toast.makeText(context, "click " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setAdapter(adpter);
    }
    /**
     * Each option dismisses the shared alertDialog before it starts its screen; the cancel button
     * only dismisses the dialog.
     */
    private void getAepssettlement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.aepsalert, null);
        builder.setView(view);
        MaterialButton btn_no = view.findViewById(R.id.btn_no);
        LinearLayout linear_withdraw = view.findViewById(R.id.linear_withdraw);
        LinearLayout aeps_h_withdraw = view.findViewById(R.id.aeps_h_withdraw);
        linear_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), AepsWithdrawActivity.class);
                startActivity(intent);
            }
        });
        aeps_h_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(getActivity(), AepsWidthrawHistoryRequestActivity.class);
                startActivity(intent);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });
        // Stored in the field before any button can be tapped, so the listeners above dismiss this
        // dialog.
        alertDialog = builder.create();
        alertDialog.show();
        // Same transparent background and fixed 800 by 900 pixel size as the balance dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(800, 900);

    }
    /**
     * Produces text like
     * {"AgentId":…,"merchantService":"AEPS","Version":"1.0","Mobile":…,"Email":…}, which is
     * encrypted with new_bodyKey before launch.
     */
    private String getBodyJson() {

        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("AgentId", new_agentId);
            bodyObj.put("merchantService", "AEPS");
            bodyObj.put("Version", "1.0");
            bodyObj.put("Mobile", new_Phone);
            bodyObj.put("Email", new_Email);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyObj.toString();
    }

    /**
     * The timestamp is taken on each call, so every AEPS launch carries the current time along
     * with the merchant id and key.
     */
    private String getHeaderJson() {

        JSONObject bodyObj = new JSONObject();
        try {

            bodyObj.put("merchantId", new_merchantId);
            String currenttime = Utility.getCurrentTimeStamp();
            bodyObj.put("Timestamp", currenttime);
            bodyObj.put("merchantKey", new_merchantKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyObj.toString();
    }
    /**
     * When the MicroATM package is installed, launches its Bluetooth search screen by explicit
     * component with the BC fields and expects a result under MICRO_CODE. Otherwise it shows a
     * dialog that offers the store page.
     */
    private void getMicroAtm() {

        boolean intentMatm = isPackageInstalled("org.egram.microatm", context.getPackageManager());
        if (intentMatm) {
            // hand the BC credentials to the external MicroATM app
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("org.egram.microatm", "org.egram.microatm.BluetoothMacSearchActivity"));
            intent.putExtra("saltkey", saltKey);
            intent.putExtra("secretkey", secretKey);
            intent.putExtra("bcid", bcId);
            intent.putExtra("userid", userId);
            intent.putExtra("bcemailid", bcEmail);
            intent.putExtra("phone1", bcPhone);
            // The client reference id is always the fixed string "1" here.
            intent.putExtra("clientrefid", "1");

            startActivityForResult(intent, MICRO_CODE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Get Service");
            builder.setMessage("MicroATM Service not installed. Click OK to download.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The catch keeps a missing handler for the store link from crashing the
                        // dialog click.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=org.egram.microatm")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onResponseHandler(String result, String Flag) {
        hud.dismiss();
        if (Flag.equals("getbc")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("statuscode");
                if (msg.equalsIgnoreCase("TXN")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject object = jsonArray.getJSONObject(0);

                    // getString throws JSONException on a missing key; fields assigned before that
                    // key keep their new values and the rest keep their old ones.
                    saltKey = object.getString("saltKey");
                    secretKey = object.getString("secretkey");
                    bcId = object.getString("BcId");
                    userId = object.getString("UserId");
                    bcEmail = object.getString("bcEmailId");
                    bcPhone = object.getString("Phone1");
                    cpID = object.getString("cpid");
                } else {
                    Toast.makeText(getActivity(), "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Flag.equals("getbcdeatils")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("statuscode");
                if (msg.equalsIgnoreCase("TXN")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    JSONObject object = jsonArray.getJSONObject(0);

                    // The key and id fields read here feed getHeaderJson, getBodyJson and the
                    // encryption done for grid type 9.
                    new_headerKey = object.getString("headerKey");
                    new_bodyKey = object.getString("bodyKey");
                    new_merchantKey = object.getString("merchantKey");
                    new_agentId = object.getString("agentId");
                    new_merchantId = object.getString("merchantId");
                    new_Phone = object.getString("mobile");
                    new_Email = object.getString("email");
                } else {
                    Toast.makeText(getActivity(), "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();

    }

}
