package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * How the card was read, as the Merchantware credit service reports it; UNKNOWN stands for a value it does not name.
 */
public enum EntryModeCreditEP {
    UNKNOWN, KEYED, SWIPED, PROXIMITY, CHIP
}
