package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * A sale authorized and captured in one step.
 */
public class AuthorizeTransaction {

    public String applicationProfileId;
    public String merchantProfileId;
    public BankcardTransaction transaction;
}
