package icg.android.services.monitor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.validation.LicenseValidator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Keeps the background services of the POS alive. Shortly after startMonitor it notes which of
 * the application's services are running (the ones the screen started); from then on, every
 * CHECK_INTERVAL_MILLIS and whenever a screen comes to the front, any of them the system has
 * stopped is started again. stopMonitor forgets them, before the screen stops its services.
 */
public class ServicesMonitor {

    private static final long FIRST_CHECK_DELAY_MILLIS = 10 * 1000;
    private static final long CHECK_INTERVAL_MILLIS = 60 * 1000;

    private final IConfiguration configuration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> monitoredServices = new HashSet<>();
    private Context context;
    private boolean isMonitoring;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!isMonitoring)
                return;
            synchronized (monitoredServices) {
                if (monitoredServices.isEmpty())
                    monitoredServices.addAll(getRunningServices());
            }
            restartServicesKilledByTheOS();
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    @Inject
    public ServicesMonitor(LicenseValidator licenseValidator, IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void startMonitor(Context context) {
        this.context = context.getApplicationContext();
        if (isMonitoring)
            return;
        isMonitoring = true;
        synchronized (monitoredServices) {
            monitoredServices.clear();
        }
        handler.postDelayed(check, FIRST_CHECK_DELAY_MILLIS);
    }

    public void stopMonitor() {
        isMonitoring = false;
        handler.removeCallbacks(check);
        synchronized (monitoredServices) {
            monitoredServices.clear();
        }
    }

    /**
     * Starts again the monitored services that are not running. Nothing to do while the monitor is
     * stopped or has not noted its services yet.
     */
    public void restartServicesKilledByTheOS() {
        if (!isMonitoring || context == null || configuration.getPos() == null)
            return;
        Set<String> toRestart;
        synchronized (monitoredServices) {
            toRestart = new HashSet<>(monitoredServices);
        }
        if (toRestart.isEmpty())
            return;
        toRestart.removeAll(getRunningServices());
        for (String serviceClassName : toRestart) {
            try {
                context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(), serviceClassName)));
            } catch (Exception ignored) {
                // not allowed to start from the background now: the next check tries again
            }
        }
    }

    /**
     * The class names of this application's services that are running.
     */
    @SuppressWarnings("deprecation")
    private Set<String> getRunningServices() {
        Set<String> running = new HashSet<>();
        if (context == null)
            return running;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null)
            return running;
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null)
            return running;
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service != null && context.getPackageName().equals(service.service.getPackageName()))
                running.add(service.service.getClassName());
        }
        return running;
    }
}
