package misavia.com.aeps_lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts zxing's scanner for the QR code printed on an Aadhaar card, from a fragment, so that the result
 * (request IntentIntegrator.REQUEST_CODE) comes back to that fragment's onActivityResult.
 */
public class IntentGenerate extends IntentIntegrator {
    private Fragment fragment;

    public IntentGenerate(Activity activity) {
        super(activity);
        setDesiredBarcodeFormats(QR_CODE);
        setPrompt("Scan the QR code on the Aadhaar card");
        setBeepEnabled(false);
        setOrientationLocked(false);
    }

    /** The fragment that receives the scan result. */
    public void forSupportFragmentT(Fragment fragment) {
        this.fragment = fragment;
    }

    public void startScannerForResult() {
        initiateScan();
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        if (fragment != null)
            fragment.startActivityForResult(intent, code);
        else
            super.startActivityForResult(intent, code);
    }
}
