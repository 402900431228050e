package icg.android.devices.gateway.webservice.baccredomatic.entities;

/**
 * How the card reaches BAC's service: MSE swiped (encrypted tracks), MNL keyed.
 */
public enum EntryMode {
    MSE, MNL
}
