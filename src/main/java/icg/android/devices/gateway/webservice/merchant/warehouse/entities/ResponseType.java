package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Kind of answer of the Merchantware reporting service; Unknown stands for a value it does not name.
 */
public enum ResponseType {
    Unknown, Single, Multiple, NotFound
}
