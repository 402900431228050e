package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Outcome of a transaction in the Merchantware reporting service; Unknown stands for a value it does not name.
 */
public enum StatusType {
    Unknown, Approved, Declined, Referral, Error
}
