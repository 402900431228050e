package icg.tpv.entities.cloud;

import java.util.UUID;

/**
 * The access to the setup service, used before the terminal has a configuration of its own: the
 * service of the given host, by https on the standard port, on behalf of no terminal yet (an
 * all-zero id).
 */
public class SetupConfiguration implements ICloudAccessParams {
    private final UUID localConfigurationId = new UUID(0, 0);
    private final String ipAddress;
    private final int port = 443;
    private final boolean useSSL = true;
    private final String webserviceName = "";

    public SetupConfiguration(String host) {
        this.ipAddress = host;
    }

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
