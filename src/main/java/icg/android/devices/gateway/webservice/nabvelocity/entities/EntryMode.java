package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * How the card was entered, in the Velocity bankcard service.
 */
public enum EntryMode {
    NotSet, Keyed, TrackDataFromMSR, ChipReliable, ChipUnreliable
}
