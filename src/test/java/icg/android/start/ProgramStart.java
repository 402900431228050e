package icg.android.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.LicenseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as Android would: the launcher activity named by the
 * property "launcher" (StartActivity by default; KDSStartActivity for the kitchen display) is
 * taken from the manifest's launcher entries and started, with the licence server stand-in
 * running. Each screen it goes on to is started in turn; the texts of the last one are printed
 * and a PNG of it is saved under target/. Run with
 * mvn -B test -Dtest=ProgramStart -Dlauncher=StartActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        LicenseServer licenseServer = new LicenseServer().open();
        try {
            Application application = RuntimeEnvironment.getApplication();
            // The user grants what the manifest asks for, as at the first start on a terminal.
            String[] permissions = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) shadowOf(application).grantPermissions(permissions);
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
            String wanted = System.getProperty("launcher", "StartActivity");
            List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
            ResolveInfo chosen = null;
            for (ResolveInfo info : launchers)
                if (info.activityInfo.name.endsWith("." + wanted)) chosen = info;
            if (chosen == null) throw new IllegalArgumentException("No launcher entry named " + wanted);
            launch.setClassName(application, chosen.activityInfo.name);

            Activity screen = run(Class.forName(chosen.activityInfo.name).asSubclass(Activity.class), launch);
            for (int i = 0; i < 5; i++) {
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null || next.getComponent() == null) break;
                screen = run(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            View root = screen.getWindow().getDecorView();
            printTexts(root);
            save(root, new File("target", screen.getClass().getSimpleName() + ".png"));
        } finally {
            licenseServer.stop();
        }
    }

    private static Activity run(Class<? extends Activity> type, Intent intent) throws InterruptedException {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
