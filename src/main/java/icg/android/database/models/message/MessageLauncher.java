package icg.android.database.models.message;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubChecker.HubChecker;

import javax.inject.Inject;

/**
 * Keeps checking, on every pass, that the hub of the shop answers on the local network, so the
 * messages for the other terminals, which travel through it, go as soon as it is on line again.
 * Terminals whose hub is the cloud, and the terminal serving the hub, have nothing to check.
 */
public class MessageLauncher {

    private static final long PASS_INTERVAL_MILLIS = 20 * 1000;

    private final IConfiguration configuration;
    private final HubChecker hubChecker;
    private volatile Thread thread;

    @Inject
    public MessageLauncher(IConfiguration configuration, HubChecker hubChecker) {
        this.configuration = configuration;
        this.hubChecker = hubChecker;
    }

    public synchronized void start() {
        if (thread != null)
            return;
        thread = new Thread(() -> {
            while (thread == Thread.currentThread()) {
                HUBConfig hubConfig = configuration.getHubConfig();
                if (configuration.getPos() != null && hubConfig != null && hubConfig.hubModel == HUBConfig.HUB_MODEL_NET && !hubConfig.isNetServer())
                    ConnectionStatus.INSTANCE.setNetServiceOnLine(hubChecker.isHubOnLineSync());
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "MessageLauncher");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        thread = null;
        if (current != null)
            current.interrupt();
    }
}
