package icg.android.devices.gateway.webservice.rest;

/**
 * A REST call failed: the service answered with an error status, or the call could not be made.
 */
public class RestException extends Exception {

    private static final long serialVersionUID = 1L;

    public RestException(String message) {
        super(message);
    }
}
