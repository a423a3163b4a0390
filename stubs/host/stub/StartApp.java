// The start command (README), not a stand-in: runs the app in Robolectric as a launcher would.
// Starts the server stand-in, launches the manifest's LAUNCHER activity, lets the splash timer
// run, follows each activity the app starts, and saves a PNG of every screen reached under
// target/screens/. Its name does not end in Test, so `mvn test` leaves it out; run it with
//   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stub;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.AppServer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.start();
        allowEmbeddedActivities();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertFalse("the manifest names no LAUNCHER activity", found.isEmpty());
        launcher.setClassName(app, found.get(0).activityInfo.name);

        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = launcher;
        // Each screen is shown, given time for its timers (the splash waits 2 s) and saved; the
        // activity it starts, if any, is the next screen.
        for (int step = 1; next != null && step <= 5; step++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ShadowLooper.idleMainLooper();
            save(activity, new File(dir, String.format("%02d-%s.png", step, activity.getClass().getSimpleName())));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are skipped here rather than
            // resolved as Android would resolve them.
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /**
     * MainActivity runs its tabs in a LocalActivityManager. On SDK 35 the platform first asks
     * whether such an activity belongs to the SDK sandbox, a package-manager call Robolectric does
     * not answer; with that platform flag off the tabs start as on a device without the sandbox.
     */
    public static void allowEmbeddedActivities() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
                ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath());
    }
}
