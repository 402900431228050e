/*
 * Android service that runs the LocalServer. onStartCommand starts the server on a new thread and
 * audits any start error. onDestroy stops it and audits the port taken from the hub configuration.
 * Hilt sets the three fields before onCreate goes on.
 */
package icg.android.services;

import android.content.Intent;
import android.os.IBinder;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.nanohttpd.LocalServer;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Hosts the local hub server (LocalServer) on the terminal that serves the others of the shop:
 * started when the service starts, stopped when it is destroyed.
 */
@AndroidEntryPoint
public class HubServerService extends Hilt_HubServerService {

    @Inject
    LocalServer localServer;
    @Inject
    GlobalAuditManager globalAuditManager;
    @Inject
    IConfiguration configuration;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start runs off the main thread, so this method returns without waiting. An
        // IOException is only audited, which leaves the service up with no server, and each start
        // command spawns one more thread that calls start.
        new Thread(() -> {
            try {
                localServer.start();
            } catch (IOException e) {
                globalAuditManager.auditException("HUB SERVER SERVICE - START ERROR", e);
            }
        }).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        localServer.stop();
        globalAuditManager.audit("HUB SERVER SERVICE - STOP", "Port: " + configuration.getHubConfig().netServiceParams.getPort());
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
