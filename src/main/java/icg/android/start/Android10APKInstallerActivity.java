package icg.android.start;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK through the package installer sessions Android asks for since Android 7 (an
 * APK file Uri can no longer be handed to another app). The installer answers this activity:
 * when it needs the user's confirmation its screen is shown, and once the installation has ended
 * (installed, refused or cancelled) the listener gets the request code and the activity closes.
 */
public class Android10APKInstallerActivity extends Activity {
    private static final String TAG = "APKInstaller";
    private static final String EXTRA_APK_FULL_PATH = "apkFullPath";
    private static final String ACTION_INSTALL_STATUS = "icg.android.start.APK_INSTALL_STATUS";

    private static OnAndroid10APKInstaledListener listener;
    private static int requestCode;

    /**
     * Starts the installation of the APK; when it ends, listener.onAndroid10APKInstalledListener
     * gets requestCode.
     */
    public static void requestAndroid10Install(Activity activity, String apkFullPath, OnAndroid10APKInstaledListener installedListener, int code) {
        listener = installedListener;
        requestCode = code;

        Intent intent = new Intent(activity, Android10APKInstallerActivity.class);
        intent.putExtra(EXTRA_APK_FULL_PATH, apkFullPath);
        activity.startActivity(intent);
    }

    /**
     * Forgets the listener, so a closing activity is not called back.
     */
    public static void clear() {
        listener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ACTION_INSTALL_STATUS.equals(getIntent().getAction())) {
            // The installer's answer started a new instance (the activity was not on top).
            handleInstallStatus(getIntent());
        } else if (savedInstanceState == null) {
            // A recreated activity keeps waiting for the installer's answer of the first session.
            String apkFullPath = getIntent().getStringExtra(EXTRA_APK_FULL_PATH);
            new Thread(() -> install(apkFullPath)).start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ACTION_INSTALL_STATUS.equals(intent.getAction())) {
            handleInstallStatus(intent);
        }
    }

    private void handleInstallStatus(Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirmationIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirmationIntent != null) {
                startActivity(confirmationIntent);
                return;
            }
        }
        Log.i(TAG, "Installation ended with status " + status + ": " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
        finishInstallation();
    }

    private void install(String apkFullPath) {
        try {
            File apkFile = new File(apkFullPath == null ? "" : apkFullPath);
            PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = packageInstaller.createSession(params);

            try (PackageInstaller.Session session = packageInstaller.openSession(sessionId)) {
                try (InputStream input = new FileInputStream(apkFile);
                     OutputStream output = session.openWrite("package", 0, apkFile.length())) {
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    session.fsync(output);
                }

                // The installer reports the status back to this activity (onNewIntent).
                Intent statusIntent = new Intent(this, Android10APKInstallerActivity.class);
                statusIntent.setAction(ACTION_INSTALL_STATUS);
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, sessionId, statusIntent, flags);
                session.commit(pendingIntent.getIntentSender());
            } catch (Exception e) {
                packageInstaller.abandonSession(sessionId);
                throw e;
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot install " + apkFullPath + ": " + e.getMessage());
            runOnUiThread(this::finishInstallation);
        }
    }

    private void finishInstallation() {
        OnAndroid10APKInstaledListener installedListener = listener;
        listener = null;
        finish();
        if (installedListener != null) {
            installedListener.onAndroid10APKInstalledListener(requestCode);
        }
    }
}
