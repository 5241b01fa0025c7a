package misavia.com.aeps_lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the AEPS library: the encryption of the AEPS header and body, the session keys, the
 * AEPS server address, the time stamp of the header, and the dialogs the screens share.
 */
public class Utility {

    // ---- AES parameters of the AEPS protocol (the server side mirrors exactly these) ----
    // Key: the 32 bytes of SHA-256 over the UTF-8 bytes of the key string (headerKey or bodyKey), i.e. AES-256.
    // Cipher: AES/CBC/PKCS5Padding with a fresh random 16-byte IV per message.
    // Text out: Base64 (standard alphabet, padded, no line breaks) of IV followed by the ciphertext.
    // Plain text in: the UTF-8 bytes of the JSON string.
    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Any key string hashes to 32 bytes, so the key string's length does not matter and the cipher
     * is always AES-256.
     */
    public static final String KEY_DIGEST = "SHA-256";
    public static final int IV_LENGTH = 16;

    /** Keys for the requests after the session is open; AepsHome sets them from the session reply. */
    public static String headerKey;
    /**
     * Static and shared by every screen. They are null before the session reply, and encrypt with
     * a null key returns null.
     */
    public static String bodyKey;

    /**
     * Root of the AEPS server (no trailing slash), e.g. http://127.0.0.1:8080/aeps. AepsHome fills it
     * from R.string.aeps_server_url when it is still null, so a test may set it first.
     */
    public static String aepsServerUrl;

    private static Utility instance;

    public static synchronized Utility getInstance() {
        if (instance == null)
            instance = new Utility();
        return instance;
    }

    /**
     * Header and body use the same scheme; only the key differs.
     */
    public String encryptHeader(String plainJson, String key) {
        return encrypt(plainJson, key);
    }

    public String encryptBody(String plainJson, String key) {
        return encrypt(plainJson, key);
    }

    /** Encrypts as the AES parameters above say; a null key or text gives null. */
    public static String encrypt(String plain, String key) {
        if (plain == null || key == null)
            return null;
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means the same text encrypts differently every time. The
            // receiver reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // IV, then ciphertext. A 30-byte JSON pads to 32 bytes; with the 16-byte IV that makes
            // 48 bytes, or 64 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Turns the checked crypto exceptions into an unchecked one, so callers need no try.
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of encrypt (the server's half of the scheme); a wrong key or bad text gives null. */
    public static String decrypt(String base64, String key) {
        if (base64 == null || key == null)
            return null;
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which is caught below
            // and gives null.
            byte[] in = Base64.decode(base64, Base64.NO_WRAP);
            // Text no longer than the IV holds no ciphertext, so it is refused before the cipher
            // runs.
            if (in.length <= IV_LENGTH)
                return null;
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
            // Decrypts only the bytes after the IV. A wrong key usually fails the padding check
            // here and gives null.
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance(KEY_DIGEST).digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /** Time stamp of the AEPS header: local time, yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentTimeStamp() {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Whether a downloaded complaint letter may be written. Below Android 10 DownloadTask writes to the
     * shared Downloads folder, which needs WRITE_EXTERNAL_STORAGE: asked for here when missing (the user
     * taps again once granted). From Android 10 the letter goes to the app's own folder, needing nothing.
     */
    public static boolean checkPermission(Activity activity) {
        // Android 10 and up needs no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        // Request code 1; the answer goes to the activity's onRequestPermissionsResult. This call
        // returns false until the permission is granted.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    public static void showMessageDialogue(Context context, String message, String title) {
        // A finishing activity can no longer show a dialog, so the message is dropped.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** A message with OK; OK also closes the activity when finishOnOk is true. */
    public static void displayFinishAlert(final Activity activity, String message, final boolean finishOnOk) {
        if (activity == null || activity.isFinishing())
            return;
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(!finishOnOk)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnOk)
                            activity.finish();
                    }
                })
                .show();
    }

    /** Offers an error report to send by e-mail (or any app that sends text): where it happened and what. */
    public static void sendReportEmail(Activity activity, String where, String report) {
        if (activity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "AEPS error report: " + where);
        intent.putExtra(Intent.EXTRA_TEXT, "Where: " + where + "\nTime: " + getCurrentTimeStamp() + "\n" + report);
        activity.startActivity(Intent.createChooser(intent, "Send error report"));
    }

    /** A modal progress dialog, already showing. */
    public static ProgressDialog getProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        // Returned even when left unshown for a finishing activity, so callers can dismiss it
        // unconditionally.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

    /** The receiver of the date picker of AEPSReport; months are 1-based. */
    public interface NewSelectedDate {
        void updateStartDate(String date);

        void updateEndDate(String date);

        void updateCounter(int year, int month, int day);
    }
}
