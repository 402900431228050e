package icg.android.database.models.timeout;

import icg.android.database.models.configuration.ConnectionStatus;

import javax.inject.Inject;

/**
 * How long (seconds) a request to the cloud may take: the usual time while the cloud answers, a
 * short one once it has stopped answering, so the sale does not wait for a call bound to fail.
 */
public class TimeoutController {

    private static final int ONLINE_TIMEOUT = 30;
    private static final int OFFLINE_TIMEOUT = 5;

    @Inject
    public TimeoutController() {
    }

    public int getTimeout() {
        return ConnectionStatus.INSTANCE.isCloudServerOnLine() ? ONLINE_TIMEOUT : OFFLINE_TIMEOUT;
    }
}
