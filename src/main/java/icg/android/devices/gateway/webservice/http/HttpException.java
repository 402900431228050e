package icg.android.devices.gateway.webservice.http;

/**
 * An HTTP call to a card terminal failed, or the terminal refused the operation.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }
}
