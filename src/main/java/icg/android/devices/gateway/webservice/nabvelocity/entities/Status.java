package icg.android.devices.gateway.webservice.nabvelocity.entities;

/**
 * Outcome of a Velocity transaction.
 */
public enum Status {
    Successful, Failure
}
