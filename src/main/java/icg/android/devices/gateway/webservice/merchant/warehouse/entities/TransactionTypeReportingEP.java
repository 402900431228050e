package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Transaction types of the Merchantware reporting service; Unknown stands for a value it does not name.
 */
public enum TransactionTypeReportingEP {
    Unknown, Sale, Refund, PreAuthorization, PostAuthorization, ForceCapture, AddTip, Void
}
