package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.nanohttpd.DoorControlServer;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Keeps the export of the local data to the cloud running while the POS works, together with
 * the door control server the access gates ask.
 */
@AndroidEntryPoint
public class SyncExportService extends Hilt_SyncExportService {

    @Inject
    SyncExportLauncher syncExportLauncher;
    @Inject
    DoorControlServer doorControlServer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        syncExportLauncher.start();
        new Thread(() -> {
            try {
                doorControlServer.start();
            } catch (IOException e) {
                doorControlServer.stop();
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        syncExportLauncher.stop();
        doorControlServer.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
