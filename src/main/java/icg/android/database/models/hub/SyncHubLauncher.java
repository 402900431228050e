package icg.android.database.models.hub;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;

import javax.inject.Inject;

/**
 * On the terminal that serves the hub of its shop on the local network, sends up to the cloud on
 * every pass what the terminals of the shop left in the hub (sales on hold, cash counts).
 */
public class SyncHubLauncher {

    private static final long PASS_INTERVAL_MILLIS = 60 * 1000;

    private final IConfiguration configuration;
    private final HubSynchronizer hubSynchronizer;
    private final HubConfigLoader hubConfigLoader;
    private volatile Thread thread;

    @Inject
    public SyncHubLauncher(IConfiguration configuration, HubSynchronizer hubSynchronizer, HubConfigLoader hubConfigLoader) {
        this.configuration = configuration;
        this.hubSynchronizer = hubSynchronizer;
        this.hubConfigLoader = hubConfigLoader;
    }

    public synchronized void start() {
        if (thread != null)
            return;
        thread = new Thread(() -> {
            while (thread == Thread.currentThread()) {
                try {
                    HUBConfig hubConfig = hubConfigLoader.getHubConfig();
                    if (configuration.getPos() != null && hubConfig.isNetServer() && ConnectionStatus.INSTANCE.isCloudServerOnLine())
                        hubSynchronizer.synchronizeUp();
                } catch (Exception e) {
                    // the cloud did not take it: the next pass sends it again
                }
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SyncHubLauncher");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        thread = null;
        if (current != null)
            current.interrupt();
    }
}
