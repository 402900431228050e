package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * The PIN hash of a USAePay security token: its type (md5 or sha1), the seed it was made with
 * and the hash.
 */
public class UeHash {

    private String type;
    private String seed;
    private String hashValue;

    public void setType(String type) {
        this.type = type;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }
}
