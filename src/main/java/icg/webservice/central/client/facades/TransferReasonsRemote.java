/*
 * Reads, pages, saves and deletes the transfer reasons through the inherited load, loadInt and
 * send helpers under the "transferReasons" resource. Entities and filters are passed as XML made
 * by toXml.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.transferReason.TransferReason;
import icg.tpv.entities.transferReason.TransferReasonFilter;
import icg.tpv.entities.transferReason.TransferReasonList;

import java.net.URI;

/**
 * Client-side facade for the reasons of the transfers between warehouses.
 */
public class TransferReasonsRemote extends CentralRemote {

    private static final String RESOURCE = "transferReasons";

    public TransferReasonsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public TransferReason loadTransferReason(int transferReasonId) throws WsClientException, WsServerException, WsConnectionException {
        return load(TransferReason.class, RESOURCE, "loadTransferReason", "transferReasonId", transferReasonId);
    }

    public TransferReasonList loadTransferReasons(int pageNumber, int recordsPerPage, TransferReasonFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        // A null filter goes out as a null value, and a given one is turned into XML by toXml.
        // Unlike the serialize call in TaxesRemote, this declares no ESerializationError.
        TransferReasonList list = load(TransferReasonList.class, RESOURCE, "loadTransferReasons", "pageNumber", pageNumber, "recordsPerPage", recordsPerPage,
                "xmlFilter", filter == null ? null : toXml(filter));
        // An empty list stands in for a null reply, so paging loops need no null check.
        return list == null ? new TransferReasonList() : list;
    }

    /**
     * Saves the reason; the result is its id.
     */
    public int setTransferReason(TransferReason transferReason) throws WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "setTransferReason", "xmlTransferReason", toXml(transferReason));
    }

    public void deleteTransferReason(int transferReasonId) throws WsServerException, WsConnectionException {
        // Sent with send, which reads no reply, so only server and connection failures are
        // declared.
        send(RESOURCE, "deleteTransferReason", "transferReasonId", transferReasonId);
    }
}
