package icg.tpv.entities.bookingPortalRestWS.params;

import java.io.Serializable;

/**
 * License shop and customer the booking configuration is asked for.
 */
public class ShopParams implements Serializable {

    private static final long serialVersionUID = -6800106624330364311L;

    public int shopId;
    public int customerId;
}
