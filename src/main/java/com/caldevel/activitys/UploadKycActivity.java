/*
 * Lists the user's submitted KYC documents and lets them upload a new one. On start it posts a
 * "getkyclist" request. The reply handler fills the recycler view and then posts "getdoclist",
 * whose reply fills the document-type names that the upload dialog's spinner shows. In the dialog
 * the user picks a type, one or two gallery images (request codes 1 and 2) and a number.
 * onActivityResult turns each picked image into a multipart part held in fields, and submit sends
 * those parts with a JSON body through CallApiService. A successful upload closes the dialog and
 * reloads both lists.
 */
package com.caldevel.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caldevel.R;
import com.caldevel.adpters.KycAdpter;
import com.caldevel.appcontrol.AppController;
import com.caldevel.models.KycModel;
import com.caldevel.models.Uploadmodel;
import com.caldevel.retrofit.CallApiService;
import com.caldevel.retrofit.UploadListner;
import com.caldevel.retrofit.UploadModel;
import com.caldevel.utilis.BaseActivity2;
import com.caldevel.utilis.PrefManager;
import com.caldevel.utilis.Utility;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * List requests go through the inherited execute, and replies come back to onResponseHandler or
 * onErrorHandler with the tag passed to execute, so each tag string here must match a branch
 * there.
 */
public class UploadKycActivity extends BaseActivity2 {
    /**
     * Spinner labels. After each getdoclist reply, index 0 holds a placeholder, so label i matches
     * docslist entry i-1.
     */
    private ArrayList<String> docsname = new ArrayList<>();

    private String UserID;
    private String Password;
    private Toolbar toolbar;

    private String mobile;
    private PrefManager prefManager;
   MaterialSpinner tv_doc_list;
    private KProgressHUD hud;
    private String requestURL;
    private JSONObject operatorParameter;
    private HashMap<String, String> params;
    private HashMap<String, File> params2;
    private String promo, customerName, ipAddress, imeiNo, filePath;
   FloatingActionButton fab ;
    /**
     * Parsed document types in server order, one for each spinner label after the placeholder.
     */
    public ArrayList<Uploadmodel.DataBean> docslist = new ArrayList<>();
    /**
     * ID and side of the chosen document type, sent as DocID and Side. Both are empty when the
     * chosen label is none of the three names the spinner listener checks.
     */
    String doc_id="",doc_slide="";
    RecyclerView recycler_view ;
    KycAdpter kycAdpter ;
    /**
     * Rows shown in the recycler view. They are cleared and refilled on each getkyclist reply.
     */
    public ArrayList<KycModel.DataBean> kycList = new ArrayList<>();

    AlertDialog alertDialog ;
    LinearLayout linearimage1,linearimage2,linearback;
    ImageView image1,image2 ;
    String mediaPath,mediaPath1;
    MaterialButton  alertsubmit,btGallerySingleImage,btGallerySingleImage2;
    /**
     * The multipart parts handed to Call_upload. They are built in getsfilesend1 and getfilesend2
     * and reset to null by getcondtion whenever the document type changes.
     */
    RequestBody requestBody1,requestBody2;
    MultipartBody.Part fileToUpload2 = null ;
    MultipartBody.Part fileToUpload = null;
    TextInputEditText number;
    /**
     * file backs the first image and file1 the second. Submit checks both to decide whether enough
     * images were picked.
     */
    File file,file1;
    /**
     * chack true means the chosen type needs one image, so the first image also fills Doc2. Adhar
     * Card sets it false, which makes a second image required.
     */
    boolean chack = false,isImageFitToScreen;
    ProgressDialog progressDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_kyc);
        // Covers the multipart upload only; hud covers the two list requests.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        init();
    }
    private void init() {
        toolbar = findViewById(R.id.toolbar);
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
        // Shown by getkyc and getdocs and dismissed in both response handlers.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        recycler_view = findViewById(R.id.recycler_view);
        prefManager = new PrefManager(getApplicationContext());
        // Credentials come from stored preferences and go into every request as UserID and
        // Password.
        HashMap<String, String> user = prefManager.getUserDetails();
        mobile = user.get("mobile");
        Password = user.get("password");
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              uploaddocument();
            }
        });
        // Only the KYC list is requested here. The document types load after its reply, because
        // onResponseHandler then calls getdocs.
        getkyc();

    }

    /**
     * Sends the JSON {"MethodName":"getkyclist","UserID":…,"Password":…} as the single "Request"
     * form field. The reply is handled under the tag "getkyclist".
     */
    private void getkyc() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getkyclist");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "getkyclist");
    }

    /**
     * Same request shape as getkyc, with the method "getdoclist". Its reply rebuilds docsname and
     * docslist.
     */
    private void getdocs() {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "getdoclist");
            operatorParameter.put("UserID", mobile);
            operatorParameter.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, AppController.domain, params, "getdoclist");
    }


    /**
     * Builds a new dialog on each FAB tap and rebinds every dialog view field to the new layout.
     * From then on, the listeners, getcondtion and onActivityResult act on this latest dialog.
     */
    private void uploaddocument() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.upload_alert, null);
        builder.setView(view);
alertsubmit = view.findViewById(R.id.alertsubmit);
linearback = view.findViewById(R.id.linearback);
btGallerySingleImage = view.findViewById(R.id.btGallerySingleImage);
btGallerySingleImage2 = view.findViewById(R.id.btGallerySingleImage2);
image1 = view.findViewById(R.id.image1);
image2 = view.findViewById(R.id.image2);
linearimage1 = view.findViewById(R.id.linearimage1);
linearimage2 = view.findViewById(R.id.linearimage2);
number = view.findViewById(R.id.number);
        tv_doc_list = view.findViewById(R.id.tv_doc_list);
        // The spinner gets docsname as loaded at this moment, so it is empty if the doc list reply
        // has not arrived yet.
        tv_doc_list.setItems(docsname);

tv_doc_list.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // The index counts the placeholder at 0, hence docslist.get(i-1). For example, choosing
        // label 2 reads docslist entry 1.
        int i = tv_doc_list.getSelectedIndex();

       // Each branch calls getcondtion first, so images picked for an earlier type are dropped
       // before the new type's rules apply.
       if ( item.equals("Pan Card")){
           getcondtion();
           btGallerySingleImage2.setVisibility(View.GONE);
           doc_id = String.valueOf(docslist.get(i-1).getID());
           doc_slide = String.valueOf(docslist.get(i-1).getSide());
           chack = true;
       }
        else if ( item.equals("Adhar Card")){
            btGallerySingleImage2.setVisibility(View.VISIBLE);
           getcondtion();
           doc_id = String.valueOf(docslist.get(i-1).getID());
           doc_slide = String.valueOf(docslist.get(i-1).getSide());
           chack = false;

       }
        else if ( item.equals("Photo")){
            btGallerySingleImage2.setVisibility(View.GONE);
           getcondtion();
           doc_id = String.valueOf(docslist.get(i-1).getID());
           doc_slide = String.valueOf(docslist.get(i-1).getSide());
            chack = true;

       }
       else {
           btGallerySingleImage2.setVisibility(View.GONE);
           getcondtion();
           doc_id = "";
           doc_slide = "";
           chack = true;

       }




    }
});
btGallerySingleImage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Request code 1 routes the picked image to the first slot in onActivityResult; the second
        // button uses 2.
        Utility.getInstance().addrequestimage(UploadKycActivity.this,1);

    }
});

        btGallerySingleImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.getInstance().addrequestimage(UploadKycActivity.this,2);

            }
        });

        alertsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  docNumber = number.getText().toString().trim();
                // Index 0 is the placeholder, so a real type must be chosen before anything is
                // checked or sent.
                if (  tv_doc_list.getSelectedIndex() != 0){
                    // The first image must exist and be non-empty, and a second image is needed
                    // only when chack is false. For example, Adhar Card with only one image gives
                    // chack false and file1 null, so the toast shows and nothing is sent.
                    if (file != null && file.length() != 0 && (chack || file1 != null)) {

                        try {

                            operatorParameter = new JSONObject();
                            operatorParameter.put("MethodName", "uploadkyc");
                            operatorParameter.put("UserID", mobile);
                            operatorParameter.put("Password", Password);
                            operatorParameter.put("DocID", doc_id);
                            operatorParameter.put("DocNumber", docNumber);
                            operatorParameter.put("Side", doc_slide);
                            params = new HashMap<>();
                            params.put("Request", operatorParameter.toString());

                            // The JSON travels as a text part of the multipart call, alongside the
                            // Doc1 and Doc2 file parts.
                            MediaType textType = MediaType.parse("multipart/form-data");
                            RequestBody Request = RequestBody.create(textType, operatorParameter.toString());
                            progressDialog.show();
                            CallApiService.getInstance().Call_upload(UploadKycActivity.this, fileToUpload, fileToUpload2, Request, new UploadListner() {
                                @Override
                                public void onSuccess(Response<UploadModel> response) {
                                    progressDialog.dismiss();
                                    Log.d("response", response.toString());
                                    // Shows the status text from the upload response body.
                                    Toast.makeText(UploadKycActivity.this, "" + response.body().getStatus(), Toast.LENGTH_SHORT).show();
                                    // The dialog closes and the KYC list reloads, and getkyc's
                                    // reply also leads to a doc list request.
                                    alertDialog.dismiss();
                                    getkyc();
                                    getdocs();

                                }

                                @Override
                                public void onFailure(Call<UploadModel> call, Throwable S) {
                                    // Failure only dismisses the progress dialog and logs. The
                                    // upload dialog stays open with its picked images, so the user
                                    // can submit again.
                                    progressDialog.dismiss();
                                    Log.d("response", S.toString());
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(UploadKycActivity.this, "Please Select Number", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(UploadKycActivity.this, "Please Select Document Type", Toast.LENGTH_SHORT).show();
                }
            }
        });


    alertDialog  = builder.create();
        alertDialog .show();
        // Replaces the dialog window's default background with a transparent one, so only the
        // inflated layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Runs after the first image is picked and reads chack at that moment. With chack true the
     * same file is attached as both Doc1 and Doc2, so single-image types still fill both parts.
     */
    private void getsfilesend1() {
        file = new File(mediaPath);
        if(chack){
            requestBody1 = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("Doc1", file.getName(), requestBody1);
            requestBody2 = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload2 = MultipartBody.Part.createFormData("Doc2", file.getName(), requestBody2);
        }else{
            requestBody1 = RequestBody.create(MediaType.parse("*/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("Doc1", file.getName(), requestBody1);
        }


    }
    /**
     * Attaches the second image as Doc2. This replaces any copy of the first image that
     * getsfilesend1 put there.
     */
    private void getfilesend2() {
        file1 = new File(mediaPath1);
            requestBody2 = RequestBody.create(MediaType.parse("*/*"), file1);
            fileToUpload2 = MultipartBody.Part.createFormData("Doc2", file1.getName(), requestBody2);
    }

    /**
     * Marks both picker buttons as not picked, hides the previews, and drops both files and parts.
     * This keeps an image chosen for one document type from being sent with another.
     */
    private void getcondtion() {
        Utility.getInstance().setdrawableimagebtn(UploadKycActivity.this,btGallerySingleImage,false);
        Utility.getInstance().setdrawableimagebtn(UploadKycActivity.this,btGallerySingleImage2,false);
        linearimage2.setVisibility(View.GONE);
        linearimage1.setVisibility(View.GONE);
        linearback.setVisibility(View.GONE);
        file = null;
        file1 = null;
        fileToUpload = null;
        fileToUpload2 = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the first image. Any other code is treated as the second image.
        if(requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();


                // Utility returns the picked image's path and is also given image1 and
                // linearimage1. getsfilesend1 then builds the parts from that path.
                mediaPath = Utility.getInstance().getsaveimage(UploadKycActivity.this,selectedImage,image1,linearimage1);
                Toast.makeText(this, ""+mediaPath, Toast.LENGTH_SHORT).show();

                Utility.getInstance().setdrawableimagebtn(UploadKycActivity.this,btGallerySingleImage,true);
                linearback.setVisibility(View.VISIBLE);
                getsfilesend1();

            }

        }else {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();


                mediaPath1 = Utility.getInstance().getsaveimage(UploadKycActivity.this,selectedImage,image2,linearimage2);

                Utility.getInstance().setdrawableimagebtn(UploadKycActivity.this,btGallerySingleImage2,true);
                Toast.makeText(this, ""+mediaPath1, Toast.LENGTH_SHORT).show();
                linearback.setVisibility(View.VISIBLE);
                getfilesend2();

            }


        }



    }


    @Override
    public void onResponseHandler(String response, String Tag) {
      // Dismissed for either tag, since both list requests show hud.
      hud.dismiss();
        if (Tag.equals("getdoclist")) {
            // Both lists are cleared before parsing, so repeated getdoclist replies do not pile up
            // entries.
            docsname.clear();
            docslist.clear();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("statuscode");

                if (status.equalsIgnoreCase("TXN")) {
                    // The placeholder goes in before the server entries, so server entry n lands
                    // at spinner index n+1.
                    docsname.add("Select Document Type");
                    JSONArray arr = jsonObject.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        Uploadmodel.DataBean list = new Gson().fromJson(object.toString(), Uploadmodel.DataBean.class);
                        docslist.add(list);
                        docsname.add(list.getName());

                    }
                } else {
                    // On a non-TXN status this is the only label, so the selection stays at index
                    // 0 and submit stays blocked.
                    docsname.add("No Document Type");
                    Toast.makeText(UploadKycActivity.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        } else if (Tag.equals("getkyclist")) {
            try {
                JSONObject object = new JSONObject(response);
                if (kycList != null) {
                    kycList.clear();
                }

                String status = object.getString("statuscode");
                if (status.equalsIgnoreCase("TXN")) {

                    JSONArray arr_trans = object.getJSONArray("data");

                    for (int i = 0; i < arr_trans.length(); i++) {
                        JSONObject jsonObject = arr_trans.getJSONObject(i);
                        KycModel.DataBean services = new Gson().fromJson(jsonObject.toString(), KycModel.DataBean.class);
                        kycList.add(services);
                    }
                } else {
                    Toast.makeText(UploadKycActivity.this, "" + object.getString("status"), Toast.LENGTH_SHORT).show();
                }

                // A new adapter is built after every parsed reply, including non-TXN ones, so a
                // failed reload shows an empty list.
                recycler_view.setLayoutManager(new LinearLayoutManager(UploadKycActivity.this, LinearLayoutManager.VERTICAL, false));
                kycAdpter = new KycAdpter(UploadKycActivity.this, kycList, new KycAdpter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                recycler_view.setAdapter(kycAdpter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after every getkyclist reply, even one that failed to parse. This is how the
            // document types get loaded after startup and after an upload.
            getdocs();

        }

    }

    @Override
    public void onErrorHandler(VolleyError result, String Tag) {
        hud.dismiss();
        // The snackbar shows the request tag, such as "getkyclist", rather than the error text.
        Snackbar.make(findViewById(android.R.id.content), Tag, Snackbar.LENGTH_LONG).show();
    }
}
