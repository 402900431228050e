package icg.android.database.services.cloud.other;

import icg.cloud.messages.EDetailedMsg;

/**
 * Thrown by the blocking service calls when a request fails. Its message is the text to show:
 * the detailed message of a web service error, or the message of any other failure.
 */
public class ServiceException extends Exception {

    public ServiceException(Exception cause) {
        super(cause instanceof EDetailedMsg ? ((EDetailedMsg) cause).getDetailedMessage() : cause.getMessage(), cause);
    }
}
