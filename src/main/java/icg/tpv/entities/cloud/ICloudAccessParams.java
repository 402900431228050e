package icg.tpv.entities.cloud;

import java.util.UUID;

/**
 * Where a cloud service is and who asks it: the server address, port, whether it is reached by
 * https, the name of the web service and the id of this terminal, which every request carries.
 */
public interface ICloudAccessParams {
    UUID getLocalConfigurationId();

    String getIPAddress();

    int getPort();

    boolean useSSL();

    String getWebserviceName();
}
