/*
 * Reads, pages, saves and deletes return reasons through the "returnReasons" resource, sending
 * reasons and filters as XML. Neither read replaces a null reply, so loadReturnReason and
 * loadReturnReasons can both return null.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.returnReason.ReturnReasonFilter;
import icg.tpv.entities.returnReason.ReturnReasonList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the reasons sales are returned for.
 */
public class ReturnReasonsRemote extends CentralRemote {

    public ReturnReasonsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public ReturnReason loadReturnReason(int returnReasonId) throws WsClientException, WsServerException, WsConnectionException {
        // May return null, and no default is substituted.
        return load(ReturnReason.class, "returnReasons", "loadReturnReason", "returnReasonId", returnReasonId);
    }

    public ReturnReasonList loadReturnReasons(int pageNumber, int pageSize, ReturnReasonFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The filter must be non-null, since serialize is called on it before the request; the
        // result may be null.
        return load(ReturnReasonList.class, "returnReasons", "loadReturnReasons", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", filter.serialize());
    }

    /**
     * Saves the reason; the result is its id.
     */
    public int setReturnReason(ReturnReason returnReason) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // Serialization happens before the request, so an ESerializationError means nothing was
        // sent.
        return loadInt("returnReasons", "setReturnReason", "xmlReturnReason", returnReason.serialize());
    }

    public void deleteReturnReason(int returnReasonId) throws WsServerException, WsConnectionException {
        // Sends only the id and returns nothing.
        send("returnReasons", "deleteReturnReason", "returnReasonId", returnReasonId);
    }
}
