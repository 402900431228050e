/*
 * Starts the injected SyncHairDresserLauncher on each start command and stops it when the service
 * is destroyed; START_STICKY lets the system recreate the service after killing it, which starts
 * the launcher again.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.hairdresser.SyncHairDresserLauncher;

import javax.inject.Inject;

/**
 * Keeps the synchronization of the hairdresser services (appointments) running while the POS works.
 */
@AndroidEntryPoint
public class SyncHairDresserService extends Hilt_SyncHairDresserService {

    @Inject
    SyncHairDresserLauncher syncHairDresserLauncher;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, not only the first.
        syncHairDresserLauncher.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        syncHairDresserLauncher.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
