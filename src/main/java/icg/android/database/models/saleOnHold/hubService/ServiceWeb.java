package icg.android.database.models.saleOnHold.hubService;

import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.android.database.models.configuration.WebServiceParams;
import icg.tpv.entities.cloud.ICloudAccessParams;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the clients that post to a web service: the cloud services, or the hub another terminal
 * of the shop serves. The connection parameters give the root address and this terminal's id,
 * sent as terminalId with every call.
 */
public class ServiceWeb {

    private ICloudAccessParams params;
    private URI uri;

    public void setConnectionParams(ICloudAccessParams params) {
        this.params = params;
        try {
            this.uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
        } catch (Exception e) {
            // Parameters that form no address: every call then fails as a connection error.
            this.uri = null;
        }
    }

    public URI getUri() {
        return uri;
    }

    /**
     * This terminal's id as the services know it; empty before the parameters are set.
     */
    public String getPosGuid() {
        if (params == null || params.getLocalConfigurationId() == null) return "";
        return params.getLocalConfigurationId().toString();
    }

    /**
     * True when the service is the hub of another terminal of the shop, reached on the local
     * network with that terminal's own certificate.
     */
    public boolean isLocalServer() {
        return params instanceof WebServiceParams && ((WebServiceParams) params).isLocalServer();
    }

    protected List<String> buildSegments(String... segments) {
        return new ArrayList<>(Arrays.asList(segments));
    }

    /**
     * An unreachable service is CONNECTION_LOST; any other failure is KO with its message.
     */
    protected CommandResult getCommandResultFromException(Exception ex) {
        if (ex instanceof WsConnectionException)
            return new CommandResult(ExecutionResult.CONNECTION_LOST, null, ex.getMessage());
        return new CommandResult(ExecutionResult.KO, null, ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName());
    }
}
