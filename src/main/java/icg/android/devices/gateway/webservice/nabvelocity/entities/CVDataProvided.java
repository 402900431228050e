package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Whether the card's security code is sent with a Velocity transaction.
 */
public enum CVDataProvided {
    NotSet, Provided, Illegible, NotPresent
}
