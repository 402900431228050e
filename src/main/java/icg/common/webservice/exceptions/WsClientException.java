package icg.common.webservice.exceptions;

import icg.cloud.messages.EDetailedMsg;

/**
 * The client could not build a request or could not read the server's reply, for example
 * "DeserializeServerResponse" when a reply body does not match the expected entity.
 */
public class WsClientException extends EDetailedMsg {

    public WsClientException(String messageId, String[] params, String message) {
        super(messageId, "", params, message);
    }
}
