/*
 * Runs one background loop, begun by start and ended by stop, that repeats every minute. Each pass
 * probes the cloud webservice root with a GET, writes the outcome to ConnectionStatus.INSTANCE,
 * and runs the cash count builder when a POS with a positive id is configured. The thread field is
 * both the handle and the run flag: a loop keeps going only while the field still points at its
 * own thread, so stop, or a start after it, can end or replace the loop without a separate flag.
 */
package icg.android.services;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.reservationNew.models.ChannelsManager;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.HttpURLConnection;
import java.net.URI;

import javax.inject.Inject;

/**
 * Watches the connection with the cloud: on every pass it asks the cloud server for its root and
 * marks the cloud on line (any HTTP answer) or off line (no answer) in ConnectionStatus, and it
 * brings the cash count accumulation up to date with the documents made since the last pass.
 */
public class CloudConnectionMonitor {

    /**
     * Pause after each pass; the pass's own time adds to it, so passes start at least a minute
     * apart.
     */
    private static final long PASS_INTERVAL_MILLIS = 60 * 1000;
    /**
     * Applied to connect and read alike, so a single probe can take about 20 seconds.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final IConfiguration configuration;
    private final CashCountBuilder cashCountBuilder;
    /**
     * Volatile so the loop sees the null or replacement written by stop or start from another
     * thread.
     */
    private volatile Thread thread;

    @Inject
    public CloudConnectionMonitor(IConfiguration configuration, CashCountBuilder cashCountBuilder, HubSaleUtils hubSaleUtils,
                                  DaoConfiguration daoConfiguration, MigrationManager migrationManager, ChannelsManager channelsManager) {
        this.configuration = configuration;
        this.cashCountBuilder = cashCountBuilder;
    }

    public synchronized void start() {
        // A second start while the loop runs does nothing.
        if (thread != null)
            return;
        thread = new Thread(() -> {
            // Exits once stop clears the field or a later start replaces it with another thread.
            while (thread == Thread.currentThread()) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(isCloudReachable());
                // The cash count runs after the status update, and only for a configured POS with
                // a positive id.
                if (configuration.getPos() != null && configuration.getPos().posId > 0)
                    cashCountBuilder.execute();
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt from stop ends the thread here while it sleeps.
                    return;
                }
            }
        }, "CloudConnectionMonitor");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        // Cleared before interrupting, so a thread that misses the interrupt mid-probe still
        // exits, either at the while check or when its next sleep sees the pending interrupt.
        thread = null;
        if (current != null)
            current.interrupt();
    }

    private boolean isCloudReachable() {
        ICloudAccessParams params = configuration.getLocalConfiguration();
        // No local configuration counts as off line.
        if (params == null)
            return false;
        HttpURLConnection connection = null;
        try {
            URI uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
            connection = (HttpURLConnection) uri.toURL().openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("GET");
            // Any response code, 404 or 500 included, counts as reachable; only an exception means
            // off line.
            connection.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Disconnected on both outcomes, so no pass leaves its connection open.
            if (connection != null)
                connection.disconnect();
        }
    }
}
