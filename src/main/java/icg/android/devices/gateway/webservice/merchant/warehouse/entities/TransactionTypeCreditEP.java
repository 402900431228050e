package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Transaction types of the Merchantware credit service; UNKNOWN stands for a value it does not name.
 */
public enum TransactionTypeCreditEP {
    UNKNOWN, SALE, REFUND, PREAUTH, POSTAUTH, FORCECAPTURE, ADJUST, VOID
}
