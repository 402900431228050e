package icg.common.webservice.exceptions;

import icg.cloud.messages.EDetailedMsg;

/**
 * The server answered a request with an error: the message id, parameters and message are the
 * ones the server sent, or the reason the reply could not be used.
 */
public class WsServerException extends EDetailedMsg {

    public WsServerException(String messageId, String[] params, String message) {
        super(messageId, "", params, message);
    }

    public WsServerException(String messageId, String additionalMessageId, String[] params, String message) {
        super(messageId, additionalMessageId, params, message);
    }

    /**
     * The server no longer knows the session token the request carried; a new session is needed.
     */
    public boolean isSessionExpired() {
        return getMessageId().equalsIgnoreCase("SessionExpired");
    }
}
