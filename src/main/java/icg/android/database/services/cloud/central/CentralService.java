package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.EDetailedMsg;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.URI;

/**
 * Base of the cloud central services. It keeps the access parameters and the root URI of the
 * service they point to, and turns a failed call into one onError callback.
 */
public class CentralService {

    protected ICloudAccessParams params;
    /**
     * Root of the web service, for example https://host:port/CloudCentral. Null when the access
     * parameters do not form an address; every call then fails and reaches onError.
     */
    protected URI uri;

    public CentralService(ICloudAccessParams params) {
        this.params = params;
        try {
            uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
        } catch (Exception e) {
            uri = null;
        }
    }

    /**
     * An unreachable server is reported as a cloud connection error with the localized
     * "NetworkUnreachable" text; a web service error with its detailed message and, as detail, the
     * server's message; anything else with its own message. The last argument of onError names
     * the service operation that failed.
     */
    protected void handleCommonException(Exception ex, OnServiceErrorListener listener) {
        if (listener == null)
            return;

        String operation = getFailedOperation(ex);
        if (ex instanceof WsConnectionException) {
            listener.onError(MsgCloud.getMessage("NetworkUnreachable"), ex.getStackTrace(), ServiceErrorType.cloudConnection, operation);
        } else if (ex instanceof EDetailedMsg) {
            EDetailedMsg detailedMsg = (EDetailedMsg) ex;
            listener.onError(detailedMsg.getDetailedMessage(), ex.getStackTrace(), ServiceErrorType.undefined, operation);
        } else {
            listener.onError(ex.getMessage(), ex.getStackTrace(), ServiceErrorType.undefined, operation);
        }
    }

    /**
     * The name of the first method of this service found in the trace, with the lambda
     * decoration removed ("lambda$saveArea$0" gives "saveArea"), or "" when none is found.
     */
    private String getFailedOperation(Exception ex) {
        String serviceClass = getClass().getName();
        for (StackTraceElement element : ex.getStackTrace()) {
            if (element.getClassName().startsWith(serviceClass)) {
                String method = element.getMethodName();
                if (method.startsWith("lambda$")) {
                    String[] parts = method.split("\\$");
                    if (parts.length > 1)
                        method = parts[1];
                }
                return method;
            }
        }
        return "";
    }
}
