package icg.common.webservice.exceptions;

import icg.cloud.messages.EDetailedMsg;

/**
 * The server could not be reached ("NetworkUnreachable") or did not answer in time
 * ("ConnectionTimeout"). The message holds the text of the underlying network error.
 */
public class WsConnectionException extends EDetailedMsg {

    public WsConnectionException(String messageId, String[] params, String message) {
        super(messageId, "", params, message);
    }
}
