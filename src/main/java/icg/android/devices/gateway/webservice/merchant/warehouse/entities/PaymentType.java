package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Means of payment in the Merchantware services; Unknown stands for a value it does not name.
 */
public enum PaymentType {
    Unknown, Visa, MasterCard, Amex, Discover, Debit, Gift, Loyalty
}
