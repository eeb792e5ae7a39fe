package com.lanvavik.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.lanvavik.launcher.StandInLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;

import stubs.server.AnalyticsServer;
import stubs.server.CloudServer;
import stubs.server.FileServer;

/**
 * The host's part of a start: brings up the stand-ins asked for, opens the app's launcher activity
 * as a phone's launcher does, prints the texts on screen and writes target/start.png. Run it alone:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * -Dlaunchers=com.lanvavik.launcher:20,com.lanvavik.launcher.pro:20 installs stand-in launchers;
 * -Dupdate.file=FILE serves FILE as the update info from a stand-in update server. The stand-in
 * analytics and cloud servers run unless -Danalytics.url / -Dcloud.url point elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static AnalyticsServer analytics;
    private static CloudServer cloud;

    @BeforeClass
    public static void startServers() throws Exception {
        // Android has the RSA mode the upload uses; on the JVM BouncyCastle brings it.
        Security.addProvider(new BouncyCastleProvider());
        // A server starts only when no URL was supplied, and its address is then set as the
        // property, so the rest of the run reads one value either way.
        if (System.getProperty("analytics.url") == null) {
            analytics = new AnalyticsServer();
            System.setProperty("analytics.url", analytics.url());
        }
        if (System.getProperty("cloud.url") == null) {
            cloud = new CloudServer();
            System.setProperty("cloud.url", cloud.url());
        }
        System.out.println("Analytics server: " + System.getProperty("analytics.url"));
        System.out.println("Cloud server: " + System.getProperty("cloud.url"));
    }

    @Test
    public void start() throws Exception {
        // Each entry is pkg or pkg:n, with n defaulting to 1 when absent. An unset property splits
        // into a single empty string, which the isEmpty check skips.
        for (String launcher : System.getProperty("launchers", "").split(",")) {
            if (!launcher.isEmpty()) {
                String[] parts = launcher.split(":");
                StandInLauncher.install(RuntimeEnvironment.getApplication(), parts[0],
                        parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
                System.out.println("Stand-in launcher installed: " + launcher);
            }
        }
        if (System.getProperty("update.file") != null) {
            // The whole file is read into memory and served at /t_update.dat; update.url is set
            // only when update.file is given.
            FileServer updateServer = new FileServer(Files.readAllBytes(Paths.get(System.getProperty("update.file"))));
            System.setProperty("update.url", updateServer.url("/t_update.dat"));
            System.out.println("Stand-in update server: " + System.getProperty("update.url"));
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The component of the package's launch intent names the entry activity, which is loaded
        // by class name and built with that same intent, as a launcher tap would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs the work the activity posted during setup before the screen is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + main.getName() + " under " + activity.getApplication().getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode is what
        // lets root.draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        if (analytics != null) {
            // Uploads happen in the background, so a 1 s pause lets events reach the analytics
            // server before its list is read.
            Thread.sleep(1000);
            System.out.println("Events the analytics server received: " + analytics.events());
        }
        if (cloud != null) {
            System.out.println("Requests the cloud server received: " + cloud.requests);
        }
    }

    /**
     * Walks the view tree depth first, skipping any view that is not VISIBLE together with all its
     * children. Only TextViews with non-empty text are printed, indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
