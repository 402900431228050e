/*
 * Reads purchase and transfer documents and records returns and receipts through the "purchases"
 * resource. The three paged header reads share loadHeaders and differ only by operation name.
 * Single documents come back from load unchanged and may be null. returnPurchaseUnits is the only
 * method that parses its reply itself, turning the text into a UUID.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;
import java.util.UUID;

/**
 * Client-side facade for the purchases and the transfers between warehouses.
 */
public class PurchasesRemote extends CentralRemote {

    /**
     * Resource name used by every call in this class.
     */
    private static final String RESOURCE = "purchases";

    public PurchasesRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    public DocumentHeaderList loadPurchaseHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // A null filter is allowed here, because loadHeaders sends it as a null xmlFilter.
        return loadHeaders("loadPurchaseHeaders", pageNumber, pageSize, filter);
    }

    /**
     * Headers of the transfers sent to this terminal's warehouse and not received yet.
     */
    public DocumentHeaderList loadPendingTransferHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadHeaders("loadPendingTransferHeaders", pageNumber, pageSize, filter);
    }

    public DocumentHeaderList loadTransferOrderHeaders(int pageNumber, int pageSize, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadHeaders("loadTransferOrderHeaders", pageNumber, pageSize, filter);
    }

    /**
     * The header of the transfer the filter selects (by its number or id).
     */
    public DocumentHeaderList loadSelectedTransferHeader(DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        DocumentHeaderList list = load(DocumentHeaderList.class, RESOURCE, "loadSelectedTransferHeader", "xmlFilter", filter.serialize());
        // Follows the same null-to-empty rule as loadHeaders, but here the filter is serialized
        // directly and must not be null.
        return list == null ? new DocumentHeaderList() : list;
    }

    public Document loadPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Document.class, RESOURCE, "loadPurchase", "purchaseId", purchaseId);
    }

    /**
     * A transfer waiting to be received; isOrder when it is a transfer order.
     */
    public Document loadPendingTransfer(UUID transferId, boolean isOrder) throws WsClientException, WsServerException, WsConnectionException {
        // isOrder travels as its own parameter next to the transfer id, so one operation serves
        // both plain transfers and transfer orders.
        return load(Document.class, RESOURCE, "loadPendingTransfer", "transferId", transferId, "isOrder", isOrder);
    }

    /**
     * Records the units returned of the purchase; the result is the id of the purchase returned.
     */
    public UUID returnPurchaseUnits(DocumentReturnInfo returnInfo) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        // The server answers with the id as text rather than as a mapped object.
        String purchaseId = load(String.class, RESOURCE, "returnPurchaseUnits", "xmlReturnInfo", returnInfo.serialize());
        try {
            // Null, empty or all-blank text gives null. Otherwise surrounding whitespace is
            // trimmed before parsing, so " 123e4567-e89b-12d3-a456-426614174000\n" yields that
            // UUID.
            return purchaseId == null || purchaseId.trim().isEmpty() ? null : UUID.fromString(purchaseId.trim());
        } catch (IllegalArgumentException e) {
            // Text that is not a UUID, such as "42", makes UUID.fromString throw. It is rethrown
            // as a WsClientException carrying DeserializeServerResponse and the parse message, so
            // callers see a client error type they already declare.
            throw new WsClientException("DeserializeServerResponse", null, e.getMessage());
        }
    }

    /**
     * The root of the chain of documents the purchase belongs to.
     */
    public DocumentHeader trackPurchase(UUID purchaseId) throws WsClientException, WsServerException, WsConnectionException {
        return load(DocumentHeader.class, RESOURCE, "trackPurchase", "purchaseId", purchaseId);
    }

    public void receiveTransfer(Document transfer) throws ESerializationError, WsServerException, WsConnectionException {
        // The whole transfer document is serialized and sent, and nothing is read back.
        send(RESOURCE, "receiveTransfer", "xmlDocument", transfer.serialize());
    }

    /**
     * Shared by the three paged header reads. A null filter is sent as a null xmlFilter instead of
     * being serialized, and a null reply becomes an empty DocumentHeaderList.
     */
    private DocumentHeaderList loadHeaders(String operation, int pageNumber, int pageSize, DocumentFilter filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        DocumentHeaderList list = load(DocumentHeaderList.class, RESOURCE, operation, "pageNumber", pageNumber, "pageSize", pageSize,
                "xmlFilter", filter == null ? null : filter.serialize());
        return list == null ? new DocumentHeaderList() : list;
    }
}
