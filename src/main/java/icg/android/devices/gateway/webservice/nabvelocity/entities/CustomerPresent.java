package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Whether the customer took part in a Velocity transaction.
 */
public enum CustomerPresent {
    NotSet, Present, Ecommerce, MOTO, BillPayment
}
