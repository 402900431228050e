package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * What identifies the merchant in each USAePay call: the source key, its PIN hash and the
 * client's IP address.
 */
public class UeSecurityToken {

    private String sourceKey;
    private UeHash pinHash;
    private String clientIP;

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setPinHash(UeHash pinHash) {
        this.pinHash = pinHash;
    }

    public void setClientIp(String clientIp) {
        this.clientIP = clientIp;
    }
}
