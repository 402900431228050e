package icg.tpv.entities.production;

/**
 * Customer a delivery note was made for.
 */
public class DeliveryCustomer {

    public int customerId;
    public String customerName;
}
