package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * How the card was read, as the Merchantware reporting service reports it; Unknown stands for a value it does not name.
 */
public enum EntryModeReportingEP {
    Unknown, Keyed, Swiped, Proximity, Chip
}
