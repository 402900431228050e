package icg.android.services;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.monitor.ServicesUpdateTimeManagement;
import icg.android.external.module.ExternalModuleProvider;

import javax.inject.Inject;

/**
 * Keeps the orders of the online channels (service 1002) running: on every pass while the cloud
 * is on line and the channels are licensed, it marks the service alive for the services monitor.
 * The orders themselves reach the screen in front, which runs them through the order processor.
 */
public class PortalRestMonitor {

    public static final int SERVICE_ID = 1002;
    private static final long PASS_INTERVAL_MILLIS = 30 * 1000;

    private final IConfiguration configuration;
    private final ExternalModuleProvider externalModuleProvider;
    private final GlobalAuditManager globalAuditManager;
    private volatile Thread thread;

    @Inject
    public PortalRestMonitor(IConfiguration configuration, ExternalModuleProvider externalModuleProvider, PortalRestOrderProcessor orderProcessor, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.externalModuleProvider = externalModuleProvider;
        this.globalAuditManager = globalAuditManager;
    }

    public synchronized void start() {
        if (thread != null)
            return;
        globalAuditManager.audit("EXTERNAL ORDERS - MONITOR START", "Fiscal module: " + externalModuleProvider.isModuleActive(1001));
        thread = new Thread(() -> {
            while (thread == Thread.currentThread()) {
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && configuration.getPos() != null
                        && (configuration.getPos().isModuleActive(13) || configuration.isOmnichannelAllowed()))
                    ServicesUpdateTimeManagement.INSTANCE.updateLastServiceUpdateTime(SERVICE_ID);
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "PortalRestMonitor");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        thread = null;
        if (current != null)
            current.interrupt();
        globalAuditManager.audit("EXTERNAL ORDERS - MONITOR STOP", "");
    }
}
