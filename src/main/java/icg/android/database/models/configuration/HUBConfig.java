package icg.android.database.models.configuration;

/**
 * How the terminals of the shop share their sales on hold. hubModel 0: through the cloud
 * (cloudServiceParams); 1: through the terminal netServiceParams.getServerPosId(), on the local
 * network (netServiceParams), this terminal itself when it is that one.
 */
public class HUBConfig {
    public static final int HUB_MODEL_CLOUD = 0;
    public static final int HUB_MODEL_NET = 1;

    public int hubModel = HUB_MODEL_CLOUD;
    public WebServiceParams cloudServiceParams = new WebServiceParams();
    public WebServiceParams netServiceParams = new WebServiceParams();
    /**
     * This terminal's pos id, as the local configuration gives it.
     */
    public int posId = 0;

    /**
     * The parameters of the service the hub is reached through: the local network one under
     * HUB_MODEL_NET, else the cloud one.
     */
    public WebServiceParams getServiceParams() {
        return hubModel == HUB_MODEL_NET ? netServiceParams : cloudServiceParams;
    }

    /**
     * Whether this terminal serves the hub of its shop on the local network.
     */
    public boolean isNetServer() {
        return hubModel == HUB_MODEL_NET && posId > 0 && netServiceParams.getServerPosId() == posId;
    }
}
