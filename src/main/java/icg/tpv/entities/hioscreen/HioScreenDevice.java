package icg.tpv.entities.hioscreen;

/**
 * A kitchen screen of the shop's network: the terminal it runs on (screen id), its name, and the
 * address and port its server listens on.
 */
public class HioScreenDevice {
    public int screenId;
    public int shopId;
    public String name;
    public String ip;
    public int serverPort;
}
