/*
 * Once started, a Handler on the main looper runs the watcher every two seconds: if the
 * application's main process is not at foreground importance, its launch activity is started with
 * NEW_TASK and REORDER_TO_FRONT. onDestroy ends the chain.
 */
package icg.android.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.List;

/**
 * While the POS is locked with a password, brings it back to the front whenever another
 * application takes the screen.
 */
public class ProcessWatcherService extends Service {

    private static final long CHECK_INTERVAL_MILLIS = 2000;

    /**
     * Main looper, so the watcher, onStartCommand and onDestroy all run on one thread and
     * isWatching needs no lock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isWatching;

    private final Runnable watcher = new Runnable() {
        @Override
        public void run() {
            // A run already posted when onDestroy clears the flag stops here and posts nothing
            // more.
            if (!isWatching)
                return;
            if (!isApplicationInForeground()) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(launchIntent);
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands do not add a second chain of checks.
        if (!isWatching) {
            isWatching = true;
            handler.postDelayed(watcher, CHECK_INTERVAL_MILLIS);
        }
        return START_STICKY;
    }

    /**
     * Returns true whenever the state cannot be read, so missing information never brings the
     * screen back.
     */
    private boolean isApplicationInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return true;
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null)
            return true;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Matches the process named exactly as the package, the application's main process.
            if (process.processName.equals(getPackageName()))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        isWatching = false;
        handler.removeCallbacks(watcher);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
