/*
 * Carries the HTTP status and message that a failed door control request answers with.
 */
package icg.android.database.models.doorControl;

import java.net.HttpURLConnection;

/**
 * A door control request the local server answers with an HTTP error: the status code and the
 * text sent back.
 */
public class DoorControlHTTPException extends Exception {
    private static final long serialVersionUID = 6642150987302731877L;

    /**
     * A public final field despite its constant-style name; it holds the status code to send back.
     */
    public final int HTTP_RESPONSE_CODE;
    public final String errorMessage;

    /**
     * The message comes from the code: 400 gives "Bad request", 404 gives "Not found", and any
     * other code, 500 included, gives "Internal error".
     */
    public DoorControlHTTPException(int httpResponseCode) {
        this(httpResponseCode, defaultMessage(httpResponseCode));
    }

    public DoorControlHTTPException(int httpResponseCode, String errorMessage) {
        // Passing the message to super as well makes getMessage return the same text as
        // errorMessage.
        super(errorMessage);
        this.HTTP_RESPONSE_CODE = httpResponseCode;
        this.errorMessage = errorMessage;
    }

    private static String defaultMessage(int httpResponseCode) {
        switch (httpResponseCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return "Bad request";
            case HttpURLConnection.HTTP_NOT_FOUND:
                return "Not found";
            default:
                return "Internal error";
        }
    }
}
