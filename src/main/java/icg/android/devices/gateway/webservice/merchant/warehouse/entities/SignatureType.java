package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * Form of a captured signature in the Merchantware reporting service; Unknown stands for a value it does not name.
 */
public enum SignatureType {
    Unknown, Vector, Image
}
