package icg.tpv.entities.cloud;

import java.io.Serializable;
import java.util.UUID;

/**
 * A cash machine (CashDro) of the shop, as its device record keeps it: address and credentials of
 * its web service, the seller and POS it works for, and whether it collects in the background.
 */
public class CashdroDevice implements ICloudAccessParams, Serializable {
    private static final long serialVersionUID = 2289127035569405816L;

    public int deviceId;
    public int sellerId;
    public int posId;
    public boolean collectInBackground;

    private String name;
    private String ipAddress;
    private String user;
    private String password;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setIPAddress(String value) {
        this.ipAddress = value;
    }

    public String getUser() {
        return user == null ? "" : user;
    }

    public void setUser(String value) {
        this.user = value;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * The machine is reached by its own address; its requests carry the device id.
     */
    @Override
    public UUID getLocalConfigurationId() {
        return new UUID(0, deviceId);
    }

    /**
     * The machine's host: its address without the port the address may name ("host:port").
     */
    @Override
    public String getIPAddress() {
        String address = ipAddress == null ? "" : ipAddress;
        return hasPort(address) ? address.substring(0, address.indexOf(':')) : address;
    }

    /**
     * The machine serves its web service by https, on the port its address names or else on the
     * standard port.
     */
    @Override
    public int getPort() {
        return hasPort(ipAddress) ? Integer.parseInt(ipAddress.substring(ipAddress.indexOf(':') + 1)) : 443;
    }

    private static boolean hasPort(String address) {
        return address != null && address.matches("[^:]+:\\d{1,5}");
    }

    @Override
    public boolean useSSL() {
        return true;
    }

    /**
     * The requests name the service path themselves, so the root is the machine itself.
     */
    @Override
    public String getWebserviceName() {
        return "";
    }
}
