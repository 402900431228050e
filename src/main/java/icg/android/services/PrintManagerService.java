package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Keeps the print manager monitor (the queue of documents the print manager prints) running while the POS works.
 */
@AndroidEntryPoint
public class PrintManagerService extends Hilt_PrintManagerService {

    @Inject
    PrintManagerMonitor manager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        manager.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        manager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
