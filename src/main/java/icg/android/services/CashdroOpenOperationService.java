package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.cashdro.CashdroOpenOperationManager;

import javax.inject.Inject;

/**
 * Runs the cash machine operations left open (a cash machine payment interrupted) until they are closed.
 */
@AndroidEntryPoint
public class CashdroOpenOperationService extends Hilt_CashdroOpenOperationService {

    @Inject
    CashdroOpenOperationManager manager;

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
