package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.hub.SyncHubLauncher;

import javax.inject.Inject;

/**
 * Keeps the synchronization with the hub (the sales on hold shared by the terminals) running while the POS works.
 */
@AndroidEntryPoint
public class SyncHubService extends Hilt_SyncHubService {

    @Inject
    SyncHubLauncher syncHubLauncher;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncHubLauncher.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        syncHubLauncher.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
