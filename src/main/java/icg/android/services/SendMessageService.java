/*
 * Starts the injected MessageLauncher on each start command and stops it in onDestroy, auditing
 * both; START_STICKY asks the system to recreate the service after it is killed, which starts the
 * launcher again.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.message.MessageLauncher;

import javax.inject.Inject;

/**
 * Keeps the sending of the messages to the other terminals running while the POS works.
 */
@AndroidEntryPoint
public class SendMessageService extends Hilt_SendMessageService {

    @Inject
    MessageLauncher messageLauncher;
    @Inject
    GlobalAuditManager globalAuditManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so repeated starts audit and call start again.
        globalAuditManager.audit("SEND MESSAGE SERVICE - START", "");
        messageLauncher.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        messageLauncher.stop();
        globalAuditManager.audit("SEND MESSAGE SERVICE - STOP", "");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
