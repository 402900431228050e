package icg.tpv.entities.cloud;

import java.util.UUID;

/**
 * The access to the mobile cloud services, used by the screens that run without a terminal
 * configuration. Its server is set by the configuration that uses it; until then it has none, and
 * calls fail as offline.
 */
public class CloudMobileConfiguration implements ICloudAccessParams {
    private UUID localConfigurationId = new UUID(0, 0);
    private String ipAddress = "";
    private int port = 443;
    private boolean useSSL = true;
    private String webserviceName = "";

    @Override
    public UUID getLocalConfigurationId() {
        return localConfigurationId;
    }

    @Override
    public String getIPAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public boolean useSSL() {
        return useSSL;
    }

    @Override
    public String getWebserviceName() {
        return webserviceName == null ? "" : webserviceName;
    }
}
