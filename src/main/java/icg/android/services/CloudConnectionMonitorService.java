/*
 * Android service whose start and destroy callbacks start and stop the injected
 * CloudConnectionMonitor; Hilt fills the field in the base class's onCreate.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Keeps the cloud connection monitor running while the POS works.
 */
@AndroidEntryPoint
public class CloudConnectionMonitorService extends Hilt_CloudConnectionMonitorService {

    @Inject
    CloudConnectionMonitor monitor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        monitor.start();
        // Sticky, so if the system kills the process it recreates the service and calls this
        // again, which starts the monitor anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        monitor.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
