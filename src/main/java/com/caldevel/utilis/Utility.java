/*
 * Gathers UI helpers shared across screens: a storage-permission check and gallery pick, resolving
 * a picked image to its file path, toasts, non-cancelable alert dialogs, a loading spinner, view
 * animations and session-timeout handling. A static instance is created when the class loads and
 * is returned by getInstance, but both constructors are public and each instance keeps its own
 * listener and PrefManager fields. For images, addrequestimage either requests permissions or
 * launches the picker, and getsaveimage then takes the Uri that comes back in the activity's
 * result. CallLoginIntent links the dialog helper to PrefManager to end the session.
 */
package com.caldevel.utilis;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldevel.R;
import com.caldevel.appcontrol.AppController;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.button.MaterialButton;

import java.util.Calendar;

public class Utility {
    /**
     * Request code sent with the storage permission request; the activity's permission callback
     * must match 100 to handle the answer.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is later set to
     * null.
     */
    static Utility utility = new Utility();
    private DialoInterfaceClickListner dialogInterfaceClickListner;
    /**
     * Assigned only when the session-timeout dialog is confirmed.
     */
    private PrefManager prefManager;

    public Utility() {
    }

    /**
     * Ignores the context and builds the same empty instance as the no-argument constructor.
     */
    public Utility(Context mContext) {
    }

    public void setDialogInterfaceClickListner(DialoInterfaceClickListner dialogInterfaceClickListner) {
        this.dialogInterfaceClickListner = dialogInterfaceClickListner;
    }

    public static Utility getInstance() {
        if (utility == null) {
            utility = new Utility();
        }
        return utility;
    }

    /**
     * The request branch needs both storage permissions denied, so the gallery opens when at least
     * one is granted. When both are denied, it always requests both with code 100 and shows a
     * toast first only if a rationale is due for both. The picker is not launched in that branch,
     * so the caller has to call again after the grant. OpenCamera is the request code the pick
     * result returns with.
     */
    public void addrequestimage(final Activity activity, int OpenCamera) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showToast(activity, "Allow storage access to choose an image");
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);

            }
        } else {
            // ACTION_PICK on the external images URI returns a content Uri in onActivityResult
            // under OpenCamera, which is the input getsaveimage expects.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), OpenCamera);
        }
    }

    /**
     * Resolves a MediaStore content Uri to a file path through the DATA column of the first row.
     * It then decodes that file into the image view, reveals the button row and returns the path
     * to the caller.
     */
    public String getsaveimage(Activity activity, Uri uri, ImageView imageView, LinearLayout linearLayoutbtn) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String image = cursor.getString(column_index);
        imageView.setImageBitmap(BitmapFactory.decodeFile(image));
        cursor.close();
        linearLayoutbtn.setVisibility(View.VISIBLE);

        return image;
    }

    /**
     * Shows the check drawable when matboolean is true and removes the icon otherwise; a null
     * matboolean throws when it is unboxed.
     */
    public void setdrawableimagebtn(Activity activity, MaterialButton btnWithIcon, Boolean matboolean) {

        if (matboolean) {
            btnWithIcon.setIcon(activity.getResources().getDrawable(R.drawable.ic_check));

        } else {
            btnWithIcon.setIcon(null);
        }
    }


    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single-button dialog: its only button dismisses the dialog and reports true with an empty
     * string, so dialogClickListner must be non-null.
     */
    public void showDialogAlert(final Context context, String title, String message, String btnText,
                                final DialoInterfaceClickListner dialogClickListner) {
        // Initialize a new instance of
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // Non-cancelable, so neither a back press nor a tap outside can close the dialog without
        // going through a button.
        builder.setCancelable(false);
        // set negative button
        builder.setNegativeButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogClickListner.onclick(true, "");
            }
        });

        builder.show();
    }

    /**
     * Two-button variant: the negative button dismisses and reports false to the listener, while
     * the positive button only dismisses and never calls the listener.
     */
    public void showDialogAlert(final Context context, String title, String message, String negBtnText, String posBtnText,
                                final DialoInterfaceClickListner dialogClickListner) {
        // Initialize a new instance of
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        // set negative button
        builder.setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogClickListner.onclick(false, "");
            }
        });

        // set positive button
        builder.setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * Loads the font from the app assets on every call, so each call creates a new Typeface.
     */
    public Typeface getTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

    }

    /**
     * Returns the argument with leading and trailing whitespace removed; a null argument throws.
     */
    public String getURL(String joinAppUrl) {
        joinAppUrl.trim();
        joinAppUrl = joinAppUrl.trim();
        return joinAppUrl;
    }

    /**
     * Stores the current time as the last-active moment in the static AppController field.
     */
    public void checkLastActive() {
        AppController.lstActiveDate = Calendar.getInstance().getTime();
    }

    /**
     * Shows a one-button timeout dialog. Confirming it clears the logged-in flag through a new
     * PrefManager and finishes the same activity, which must still be running when the button is
     * tapped.
     */
    public void CallLoginIntent(final Activity context) {
        showDialogAlert(context, "Session Time out", "Your sesion is time out, Please open again. Thanks", "Ok",
                new DialoInterfaceClickListner() {
                    @Override
                    public void onclick(boolean isOk, String Onclick) {
                        prefManager = new PrefManager(context);
                        prefManager.clearSession();
                        context.finish();
                    }
                });
    }


    /**
     * Gives the bar a new MultiplePulse drawable and shows both the bar and its container;
     * stopspin hides them.
     */
    public void startspin(ProgressBar progressBar, LinearLayout linearLayout) {
        progressBar.setIndeterminateDrawable(new MultiplePulse());
        progressBar.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    public void stopspin(final ProgressBar progressBar, final LinearLayout linearLayout) {
        // A Handler built without a Looper binds to the calling thread's looper, so stopspin must
        // be called from a thread that has one, normally the main thread.
        Handler handler = new Handler();
        // The hide runs 2000 ms after the call, so the spinner stays visible for two seconds even
        // when the work finishes at once. A startspin made within that window is undone when this
        // fires.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Sprite fadingCircle = new MultiplePulse();
                progressBar.setIndeterminateDrawable(fadingCircle);
                progressBar.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);

            }
        }, 2000);//Time in milisecond
    }

    /**
     * Loads the slide_up animation resource and plays it once on the given row.
     */
    public void upAnim(Context context, LinearLayout linearLayout) {
        Animation slide_up = AnimationUtils.loadAnimation(context,
                R.anim.slide_up);
        linearLayout.startAnimation(slide_up);
    }

    /**
     * Loads the bounce animation resource and plays it once on the given image.
     */
    public void bounce(Context context, ImageView imageView) {
        Animation slide_up = AnimationUtils.loadAnimation(context,
                R.anim.bounce);
        imageView.startAnimation(slide_up);
    }


}
