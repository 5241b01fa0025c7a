/*
 * Builds the receipt screen once in onCreate from the launching intent's extras: "transMode",
 * "responseData" (a JSON record), "transactionId" and "customerMobileNo". The record is read with
 * opt calls, so missing fields become empty. Each labelled field goes through line, which drops
 * empty values, and amounts go through money. The two separate extras take priority over the
 * record's own fields through first. The web view appears only when the record carries a
 * receiptUrl, and only Done sets a result before finishing.
 */
package misavia.com.aeps_lib;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receipt of one AEPS transaction: the transaction record ("responseData", see ServerVerification)
 * as text, and the server's receipt page when the record names one. Done returns RESULT_OK, which resets
 * the form of the page that opened it (request 1000).
 */
public class ReceiptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aeps_receipt);
        Toolbar toolbar = findViewById(R.id.receipt_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.aeps_receipt_title);
        }
        TextView mode = findViewById(R.id.receipt_mode);
        TextView status = findViewById(R.id.receipt_status);
        TextView details = findViewById(R.id.receipt_details);
        WebView page = findViewById(R.id.receipt_page);
        Button done = findViewById(R.id.receipt_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mode.setText(getIntent().getStringExtra("transMode"));
        JSONObject record;
        // A missing or malformed "responseData" falls back to an empty record, so every field
        // below reads as empty and the status is drawn in the failure colour.
        try {
            record = new JSONObject(getIntent().getStringExtra("responseData"));
        } catch (JSONException | NullPointerException e) {
            record = new JSONObject();
        }
        status.setText(record.optString("status", "").toUpperCase());
        // Only a status equal to SUCCESS, in any letter case, gets the success colour; FAILED, an
        // empty status or any other value is shown as failure.
        status.setTextColor(getResources().getColor("SUCCESS".equalsIgnoreCase(record.optString("status"))
                ? R.color.aeps_success : R.color.aeps_failure));

        StringBuilder text = new StringBuilder();
        // The extra wins when it is non-empty; otherwise the record's Snd_Trans_No is used, e.g.
        // extra "" and record "T1" gives "T1".
        line(text, "Transaction ID", first(getIntent().getStringExtra("transactionId"), record.optString("Snd_Trans_No")));
        line(text, "Message", record.optString("message"));
        line(text, "Date", record.optString("date"));
        line(text, "Bank", record.optString("bankName"));
        line(text, "Aadhaar", record.optString("aadhaar"));
        line(text, "Customer Mobile", first(getIntent().getStringExtra("customerMobileNo"), record.optString("customerMobileNumber")));
        line(text, "RRN", record.optString("rrn"));
        line(text, "Amount", money(record.optString("amount")));
        line(text, "Balance", money(record.optString("balance")));
        // optJSONArray gives null when the key is absent or not an array, so such a record gets no
        // mini statement section at all.
        JSONArray statement = record.optJSONArray("ministatement");
        if (statement != null && statement.length() > 0) {
            text.append("\nMini Statement\n");
            for (int i = 0; i < statement.length(); i++) {
                JSONObject entry = statement.optJSONObject(i);
                // Array entries that are not JSON objects are skipped rather than failing the
                // whole statement.
                if (entry == null)
                    continue;
                text.append(entry.optString("date")).append("  ").append(entry.optString("type")).append("  ")
                        .append(money(entry.optString("amount"))).append("  ").append(entry.optString("narration")).append('\n');
            }
        }
        // trim drops the newline that the last line appended, and a record with no usable fields
        // leaves the details empty.
        details.setText(text.toString().trim());

        String receiptUrl = record.optString("receiptUrl");
        if (TextUtils.isEmpty(receiptUrl)) {
            page.setVisibility(View.GONE);
        } else {
            // A plain WebViewClient keeps links opened from the receipt page inside this view
            // instead of handing them to a browser.
            page.setWebViewClient(new WebViewClient());
            page.loadUrl(receiptUrl);
        }
    }

    /**
     * Returns a unless it is null or empty, else b, which may itself be empty.
     */
    private static String first(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    /**
     * An empty amount stays empty so that line omits the row; otherwise the currency string is
     * prefixed, e.g. "500" becomes that string, a space and "500".
     */
    private String money(String amount) {
        return TextUtils.isEmpty(amount) ? "" : getString(R.string.Rs) + " " + amount;
    }

    private static void line(StringBuilder text, String label, String value) {
        if (!TextUtils.isEmpty(value))
            text.append(label).append(": ").append(value).append('\n');
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so unlike Done the result stays
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
