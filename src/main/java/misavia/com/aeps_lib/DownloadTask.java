/*
 * Follows the AsyncTask order. A progress dialog appears only for an Activity context. The
 * background step fetches the first URL with HttpURLConnection and streams it into a file. The
 * main-thread step closes the dialog and shows a toast with the file path or the failure text. The
 * failure field is written in the background and read only after the task ends.
 */
package misavia.com.aeps_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the complaint letter) off the main thread: below Android 10 into the shared
 * Downloads folder (Utility.checkPermission asks for the storage permission), from Android 10 into the
 * app's own Downloads folder. Says where it went, or why it failed.
 */
public class DownloadTask extends AsyncTask<String, Void, File> {

    private final Context context;
    private ProgressDialog progressDialog;
    /**
     * Set before each null return in doInBackground, so onPostExecute always has text for a failed
     * download.
     */
    private String failure;

    public DownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity)
            progressDialog = Utility.getProgressDialog((Activity) context);
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL is used, and any others are ignored.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any code but 200 stops here, for example 404 gives "Download failed (404)".
            if (code != HttpURLConnection.HTTP_OK) {
                failure = "Download failed (" + code + ")";
                return null;
            }
            String name = Uri.parse(urls[0]).getLastPathSegment();
            // Without a last path segment containing a dot, a timestamped PDF name is made up. For
            // example ".../letter/12345" becomes "complaint_letter_<millis>.pdf".
            if (TextUtils.isEmpty(name) || !name.contains("."))
                name = "complaint_letter_" + System.currentTimeMillis() + ".pdf";
            File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir can return null when shared storage is unavailable; the app's
            // internal files folder is used then.
            if (dir == null)
                dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                failure = "Cannot write to " + dir;
                return null;
            }
            // A file with the same name is overwritten, since FileOutputStream truncates it.
            File file = new File(dir, name);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            out.close();
            in.close();
            return file;
        } catch (IOException | RuntimeException e) {
            failure = "Download failed: " + e.getMessage();
            return null;
        } finally {
            // The connection is closed on every path, success or failure.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // The dialog exists only when the context was an Activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (file != null)
            Toast.makeText(context, "Downloaded to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, failure, Toast.LENGTH_LONG).show();
    }
}
