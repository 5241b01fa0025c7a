// Stand-in for the fingerprint device: an RD service app (package com.caldevel.rdservice, the value the AEPS
// server's device list names), answering the UIDAI RD service intents as such an app does. INFO: the device
// is READY, with its CAPTURE interface; CAPTURE: PID_DATA XML with errCode 0 and encrypted-looking PID
// blocks, or the error a test asked for with failNextCapture. Under Robolectric, install() registers it with
// the package manager and answer(host) runs it on the intent the host started, handing the result back to
// the host as Android does.
package com.caldevel.stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Base64;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdService extends Activity {
    public static final String PACKAGE = "com.caldevel.rdservice";
    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO", CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    private static String failCode, failInfo;

    /** The next capture fails with this errCode and errInfo (as a device does when no finger is placed). */
    public static void failNextCapture(String errCode, String errInfo) {
        failCode = errCode;
        failInfo = errInfo;
    }

    /** Installs the app: its activity answers the INFO and CAPTURE actions. */
    public static void install(Context context) {
        ComponentName component = new ComponentName(PACKAGE, RdService.class.getName());
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(INFO);
        filter.addAction(CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Runs the device on the next intent the host started for a result (it must resolve to this app) and
     * hands the result back to the host. Returns the intent the device got.
     */
    public static Intent answer(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("the app started no device intent");
        ResolveInfo app = host.getPackageManager().resolveActivity(started.intent, 0);
        if (app == null || !PACKAGE.equals(app.activityInfo.packageName)) {
            throw new AssertionError("no RD service answers " + started.intent);
        }
        RdService device = Robolectric.buildActivity(RdService.class, new Intent(started.intent)).setup().get();
        shadowOf(host).receiveResult(started.intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
        return started.intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = String.valueOf(getIntent().getAction());
        if (action.equals(INFO)) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Fingerprint RD Service\">"
                            + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\""
                            + CAPTURE + "\"/></RDService>")
                    .putExtra("DEVICE_INFO", deviceInfo()));
        } else if (action.equals(CAPTURE)) {
            setResult(RESULT_OK, new Intent().putExtra("PID_DATA", pidData(getIntent().getStringExtra("PID_OPTIONS"))));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String pidData(String options) {
        String code = failCode, info = failInfo;
        failCode = failInfo = null;
        if (options == null) {
            code = "100";
            info = "Invalid PID options";
        }
        if (code != null) {
            return "<?xml version=\"1.0\"?><PidData><Resp errCode=\"" + code + "\" errInfo=\"" + info
                    + "\" fCount=\"0\" fType=\"0\" nmPoints=\"0\" qScore=\"0\"/>" + deviceInfo() + "</PidData>";
        }
        Matcher format = Pattern.compile("format=\"(\\d)\"").matcher(options);
        String type = format.find() && format.group(1).equals("1") ? "P" : "X";
        // Skey, Hmac and Data are random bytes, not the encrypted session key, hash and PID block
        // a real device sends, so nothing can decrypt or verify them.
        return "<?xml version=\"1.0\"?><PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"2\""
                + " nmPoints=\"38\" qScore=\"76\"/>" + deviceInfo() + "<Skey ci=\"20291231\">" + random(256)
                + "</Skey><Hmac>" + random(48) + "</Hmac><Data type=\"" + type + "\">" + random(512) + "</Data></PidData>";
    }

    private static String deviceInfo() {
        return "<DeviceInfo dpId=\"CALDEVEL.STANDIN\" rdsId=\"CALDEVEL.RD.001\" rdsVer=\"1.0.0\" mi=\"FP100\" mc=\""
                + random(64) + "\" dc=\"" + UUID.nameUUIDFromBytes(PACKAGE.getBytes()) + "\"/>";
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
