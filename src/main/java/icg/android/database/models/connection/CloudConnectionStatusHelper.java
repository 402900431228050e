package icg.android.database.models.connection;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.services.cloud.events.ServiceErrorType;

/**
 * Keeps the connection status in step with the errors the cloud clients report: a call that could
 * not reach the cloud server (or the net server) puts it off line.
 */
public class CloudConnectionStatusHelper {

    private CloudConnectionStatusHelper() {
    }

    public static void doConnectionControl(ServiceErrorType type) {
        if (type == ServiceErrorType.cloudConnection)
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        else if (type == ServiceErrorType.hubConnection)
            ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
    }
}
