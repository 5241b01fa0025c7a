package misavia.com.aeps_lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One request to the AEPS server: posts the encrypted header and body to a URL off the main thread and
 * hands the reply to the activity (an OnFinish) on the main thread, with the reason it was sent for.
 *
 * The AEPS protocol (the replacement server is written from this):
 *
 * Encryption: see the AES parameters at the top of Utility. "header" and "body" are JSON texts encrypted
 * there; the replies are plain JSON.
 *
 * Every request: POST <url>, Content-Type application/json, body
 *   {"header":"<Base64>","body":"<Base64>","reason":"<reason>"}
 * A transport failure reaches the callback as {"status":"ERROR","message":"..."}.
 *
 * Addresses (base = Utility.aepsServerUrl, from R.string.aeps_server_url, e.g. http://127.0.0.1:8080/aeps):
 *
 * 1. POST base/session, reason AEPS_SESSION (AepsHome). header and body are those HomeFragment encrypted
 *    with the agent's getbcdeatils keys: header {merchantId, Timestamp, merchantKey}, body {AgentId,
 *    merchantService:"AEPS", Version:"1.0", Mobile, Email}. The server finds the agent whose headerKey
 *    decrypts the header to JSON with that agent's merchantId and merchantKey, then decrypts the body with
 *    its bodyKey. Reply:
 *    {"status":"SUCCESS"|"FAILED", "message":"...", "data":{
 *       "headerKey":"...", "bodyKey":"...",     keys of this session's later requests (3-5)
 *       "txn_info":{"MerchantCode","AgentId","Mobile","email","merchantService","merchantKey"},
 *       "jsonBankList":{"<numeric bank code>":{"bank_name":"...", "<tabKey>":bool for EVERY tabKey,
 *                       "<providerId>":bool, ...}, ...},      (no other keys at this level)
 *       "jsonBiometricProviders":[{"id","display_name","value":"<RD service app package>",
 *                                  "selected":false,"biometricFormat":0}],   (0 = XML PID)
 *       "device_type":"",                     (preset device value; "" = the user picks one)
 *       "noteMessage":"...",
 *       "adhaarVerifyRequired":true,          (Verhoeff check of the Aadhaar number)
 *       "tabs":[{"title":"Cash Withdrawal","tabData":{
 *                 "tabKey":"cw"|"be"|"ms" (lower case; sent upper case as tabvalue),
 *                 "providerBanks":[{"bankId":<provider id>,"bankName","bankLogoUrl","isSelected"}] ([] = none),
 *                 "CustomerMobileNumber":bool, "mobNoPrefixArray":[6,7,8,9] (needed when true),
 *                 "amount":bool, "minAmt":int, "maxAmt":int (needed when amount is true),
 *                 "lastUsedBanks":[{"bankId":<bank code>,"bankName","bankLogoUrl","isSelected"}],
 *                 "fastCash":["500","1000"]}}, ...],
 *       "complaintBanks":{"<complaint page URL>":"<bank name>", ...},
 *       "reportFiltersDisplay":false, "reportFilters":{"<key>":"<label>"}   (both optional)
 *    }}
 *
 * 2. Header of requests 3-5: {"merchantKey","merchantId":txn_info.MerchantCode,"Timestamp"} encrypted with
 *    the session headerKey; body encrypted with the session bodyKey.
 *
 * 3. POST base/transaction, reason AEPS_TRANSACTION (AepsHome.submitRequest). Body:
 *    {"AgentId","merchantService","Mobile","email", "bc_aadharNo","bank":"<bank code>","amount":"" or "500",
 *     "typefor":"","scanner_device":"<device value>","user_mobileno":"","tabvalue":"CW"|"BE"|"MS",
 *     "pidData":{"PidData":{"Resp":{"errCode":"0","errInfo",...},"DeviceInfo":{...},"Skey":{...},
 *                "Hmac":"...","Data":{"type":"X","content":"..."}}}}   (the PID_DATA XML as JSON, values text)
 *    Reply: {"status":"SUCCESS"|"FAILED","message":"...","data":<transaction record>} where a record is
 *    {"aepsmode":"CW"|"BE"|"MS","status":"SUCCESS"|"FAILED","message","Snd_Trans_No","rrn","bank","bankName",
 *     "aadhaar":"XXXXXXXX1234","amount","balance","customerMobileNumber","date":"yyyy-MM-dd HH:mm:ss",
 *     "ministatement":[{"date","type":"Cr"|"Dr","amount","narration"}] (MS only),
 *     "receiptUrl":"<receipt page URL>" (optional)}
 *
 * 4. POST base/report (AEPSReport's aeps_report_url), reason TRANSACTION_REPORT. Body: {"merchantId",
 *    "AgentId","Mobile","email","merchantService","transaction_status":"<reportFilters key>" (left out when
 *    no filter), "trans_day":"All"|"Success"|"Failed"|"Pending"|"Hold" (R.array.transstatus: the status
 *    filter), "fromdate":"yyyy-MM-dd","todate":"yyyy-MM-dd"}.
 *    Reply: {"status","message","data":{"result":[row, ...]}} where a row is
 *    {"Snd_Trans_No","trans_status":"success"|"failed"|"pending"|"hold","trans_type":"CW","trans_amount",
 *     "trans_date","customerMobileNumber","provideId","manualComplaintUrl":"<URL of request 5>",
 *     "response":"<the transaction record of 3 as a JSON string>" ("" = no receipt)}
 *
 * 5. POST <row.manualComplaintUrl> (e.g. base/complaint), reason Complaint_Letter. Body: {"AgentId",
 *    "merchantService","Mobile","email","complaintSndTranso":"<Snd_Trans_No>"}.
 *    Reply: {"status","message","data":"<URL of the letter file>"} ("" = none); DownloadTask GETs the file.
 *
 * 6. GET <record.receiptUrl>: the receipt page (HTML), shown by ReceiptActivity.
 */
public class ServerVerification extends AsyncTask<Void, Void, String> {

    /** Receives each reply on the main thread. */
    public interface OnFinish {
        /**
         * reason is the one given to the constructor, so one activity can tell its requests apart.
         * response is the reply text or the ERROR JSON.
         */
        void serverResponse(String reason, String response);
    }

    private static final int TIMEOUT_MS = 30000;

    private final Activity ctx;
    private final String header, body, url, reason;
    private ProgressDialog progressDialog;
    /**
     * Set only by error(). When set, onPostExecute also shows it as a toast.
     */
    private String failure;

    public ServerVerification(Activity ctx, String header, String body, String url, String reason) {
        this.ctx = ctx;
        this.header = header;
        this.body = body;
        this.url = url;
        this.reason = reason;
    }

    @Override
    protected void onPreExecute() {
        // Shown before the request starts and dismissed in onPostExecute. It cannot be cancelled,
        // so the user waits out the request, up to the timeouts.
        progressDialog = Utility.getProgressDialog(ctx);
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            JSONObject request = new JSONObject();
            request.put("header", header);
            request.put("body", body);
            request.put("reason", reason);
            // Encoded first, because fixed-length streaming needs the exact byte count before the
            // body is written.
            byte[] payload = request.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(payload.length);
            OutputStream out = connection.getOutputStream();
            out.write(payload);
            out.close();

            int code = connection.getResponseCode();
            // Replies with code 400 and up come from the error stream, which may be null; that
            // gives "".
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            // A 4xx or 5xx reply with a JSON body is passed on unchanged and without a toast. Only
            // a non-JSON error body becomes an ERROR reply.
            if (code >= 400 && !text.trim().startsWith("{"))
                return error("Server error " + code);
            return text;
        } catch (IOException | JSONException | RuntimeException e) {
            return error("Could not reach the AEPS server: " + e.getMessage());
        } finally {
            // Runs on every path, failures included.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Records the message for the toast and returns the ERROR JSON of the protocol. The fallback
     * still yields a reply with status ERROR.
     */
    private String error(String message) {
        failure = message;
        try {
            return new JSONObject().put("status", "ERROR").put("message", message).toString();
        } catch (JSONException e) {
            return "{\"status\":\"ERROR\"}";
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // Reads to the end in 8 KB chunks and decodes all bytes at once, so a UTF-8 character
        // split across two chunks stays whole.
        while ((n = in.read(chunk)) != -1)
            buffer.write(chunk, 0, n);
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    protected void onPostExecute(String response) {
        // Dismissed before the finishing check, so the dialog never outlives the request even
        // while the activity closes.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // A closing activity gets neither the toast nor the callback; the reply is dropped.
        if (ctx.isFinishing() || ctx.isDestroyed())
            return;
        if (failure != null)
            Toast.makeText(ctx, failure, Toast.LENGTH_LONG).show();
        // An activity that does not implement OnFinish gets only the toast.
        if (ctx instanceof OnFinish)
            ((OnFinish) ctx).serverResponse(reason, response);
    }
}
