package icg.android.database.models.configuration;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.UUID;

/**
 * Where a hub service answers: the cloud, or the terminal of the shop that serves the hub
 * (serverPosId, reached on the local network). It travels as XML when the hub server of a shop
 * changes.
 */
@Root(strict = false)
public class WebServiceParams extends XMLSerializable implements ICloudAccessParams {
    private static final long serialVersionUID = 5023914817742635124L;

    @Element(required = false)
    private String ipAddress = "";
    @Element(required = false)
    private int port = 0;
    @Element(required = false)
    private boolean useSSL = false;
    @Element(required = false)
    private String webserviceName = "";
    @Element(required = false)
    private String localConfigurationId = "";
    @Element(required = false)
    private int serverPosId = 0;
    @Element(required = false)
    private boolean isLocalServer = false;

    public WebServiceParams() {
    }

    public WebServiceParams(String ipAddress, int port, boolean useSSL, String webserviceName, UUID localConfigurationId, int serverPosId, boolean isLocalServer) {
        this.ipAddress = ipAddress == null ? "" : ipAddress;
        this.port = port;
        this.useSSL = useSSL;
        this.webserviceName = webserviceName == null ? "" : webserviceName;
        this.localConfigurationId = localConfigurationId == null ? "" : localConfigurationId.toString();
        this.serverPosId = serverPosId;
        this.isLocalServer = isLocalServer;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public boolean useSSL() {
        return useSSL;
    }

    public String getWebserviceName() {
        return webserviceName;
    }

    /**
     * The id of this terminal, sent as terminalId; null when not known.
     */
    public UUID getLocalConfigurationId() {
        return localConfigurationId == null || localConfigurationId.isEmpty() ? null : UUID.fromString(localConfigurationId);
    }

    /**
     * A hub is reached with this terminal's id only: it takes no user.
     */
    public String getUser() {
        return "";
    }

    public String getPassword() {
        return "";
    }

    public int getServerPosId() {
        return serverPosId;
    }

    public boolean isLocalServer() {
        return isLocalServer;
    }
}
