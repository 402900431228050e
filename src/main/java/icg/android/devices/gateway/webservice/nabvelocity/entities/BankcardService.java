package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * A bankcard service of the merchant: autoBatch tells whether its batch closes by itself.
 */
public class BankcardService {

    public String serviceId;
    public boolean autoBatch;
}
