package icg.android.devices.gateway.webservice.soap;

/**
 * A SOAP call failed: the service answered with a fault or an unexpected result, or the call
 * could not be made. The message is the service's text when it gave one.
 */
public class SoapException extends Exception {

    private static final long serialVersionUID = 1L;

    public SoapException(String message) {
        super(message);
    }
}
