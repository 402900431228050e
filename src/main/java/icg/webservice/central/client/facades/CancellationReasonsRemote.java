package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.entities.cancellationReason.CancellationReasonFilter;
import icg.tpv.entities.cancellationReason.CancellationReasonList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the reasons a sale or a line is cancelled.
 */
public class CancellationReasonsRemote extends CentralRemote {

    public CancellationReasonsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * One page of the reasons that match the filter.
     */
    public CancellationReasonList loadCancellationReasons(int pageNumber, int recordsPerPage, CancellationReasonFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return load(CancellationReasonList.class, "cancellationReasons", "loadCancellationReasons", "pageNumber", pageNumber,
                "pageSize", recordsPerPage, "xmlFilter", filter.serialize());
    }

    /**
     * Saves the reason; the result is its id.
     */
    public int setCancellationReason(CancellationReason cancellationReason) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt("cancellationReasons", "setCancellationReason", "xmlCancellationReason", cancellationReason.serialize());
    }

    public void deleteCancellationReason(int cancellationReasonId) throws WsServerException, WsConnectionException {
        send("cancellationReasons", "deleteCancellationReason", "cancellationReasonId", cancellationReasonId);
    }
}
