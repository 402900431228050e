package icg.tpv.entities.hiodelivery;

/**
 * Configuration of a POS licensed as HioDelivery: the seller (delivery man) it works as.
 */
public class HioDeliveryConfiguration {

    public int sellerId;
    public String sellerName;
}
