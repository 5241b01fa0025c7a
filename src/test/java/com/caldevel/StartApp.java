package com.caldevel;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.caldevel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the app as Android's launcher does, with Robolectric as the host: the replacement server listens
 * at the address the app's server_url setting names, the launcher activity is started, and the main looper
 * runs while the app talks to the server until it has moved to its next screen. Each screen's texts are
 * printed and its picture written to target/screens. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Only the port of server_url is used, so the app's own requests reach the replacement
        // server.
        ReplacementServer server = ReplacementServer.start(Uri.parse(context.getString(R.string.server_url)).getPort());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
            assertFalse("the manifest names no launcher activity", launchers.isEmpty());
            // If several activities answer the launcher intent, the first one is taken.
            main.setClassName(context, launchers.get(0).activityInfo.name);
            Activity first = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                    .asSubclass(Activity.class), main).setup().get();
            // The one-element array carries the started intent out of the lambda, since a lambda
            // can only read effectively final locals.
            final Intent[] next = new Intent[1];
            // Each poll moves the main looper's clock on by one second, so delayed posts run. It
            // stops once the first screen has started another one.
            AppRun.idleUntil(() -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                return (next[0] = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity()) != null;
            });
            show(first, 1);
            Activity second = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
            AppRun.idleUntil(() -> true);
            show(second, 2);
        } finally {
            // The server is stopped even when the run fails, which frees its port.
            server.stop();
        }
    }

    private static void show(Activity activity, int order) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(AppRun.texts(root));
        // The decor view has to be laid out already, because createBitmap throws on a zero width
        // or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, order + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
    }
}
