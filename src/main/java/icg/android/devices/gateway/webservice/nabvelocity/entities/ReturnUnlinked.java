package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * A return not linked to an earlier sale.
 */
public class ReturnUnlinked {

    public String applicationProfileId;
    public String merchantProfileId;
    public BankcardTransaction transaction;
}
