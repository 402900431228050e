package icg.android.devices.gateway.webservice.baccredomatic.entities;

/**
 * The operations of BAC's card service.
 */
public enum TransactionTypes {
    SALE, VOID, REVERSE, ADJUST, BATCH_SETTLEMENT
}
