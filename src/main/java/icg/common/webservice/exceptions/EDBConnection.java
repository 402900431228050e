package icg.common.webservice.exceptions;

import icg.cloud.messages.EDetailedMsg;

/**
 * The database behind a service could not be used. "ServerError" marks a fault of the database
 * server itself; any other id means the database is only unreachable for now.
 */
public class EDBConnection extends EDetailedMsg {

    public EDBConnection(String messageId, String[] params, String message) {
        super(messageId, "", params, message);
    }
}
