package icg.tpv.entities.cloud;

/**
 * The hub the terminals of a shop work with: for the sales on hold (hubModel, and the net server
 * when the hub is a POS of the shop) and for the kitchen screens.
 */
public class HubConfiguration {
    public int hubModel;
    public String netServerIp;
    public int netServerPort;
    public boolean netServerUseSSL;
    public int netServerPosId;
    public int hioScreenHubModel;
    public String hioScreenNetServerIp;
    public int hioScreenNetServerPort;
    public boolean hioScreenNetServerUseSSL;
}
