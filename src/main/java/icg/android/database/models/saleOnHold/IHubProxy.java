/*
 * Declares the operations the screens use on held sales: loading, saving and removing them,
 * locking and unlocking tables, table states and QR codes, comments, aliases and cash count data.
 * The results of the void calls go only to the listener given to setListener, so that listener is
 * set before those calls are made. The methods returning CommandResult, and
 * getSaleInfoByAliasSync, give their result straight to the caller.
 */
package icg.android.database.models.saleOnHold;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

import java.util.List;
import java.util.UUID;

/**
 * The sales on hold of the shop as the screens use them, whatever hub serves them. The void
 * methods work on a thread of their own and answer through the HubProxyListener.
 */
public interface IHubProxy {

    void setListener(HubProxyListener listener);

    void getSaleOnHold(int roomId, int tableId);

    void getSaleOnHold(int roomId, int tableId, String alias);

    void getSaleOnHold(UUID saleId, UUID splitId, boolean readOnlyMode);

    void getSaleOnHold(UUID saleId, UUID splitId, int roomId, int tableId, boolean readOnlyMode);

    void setSaleOnHold(List<Document> documents, String alias, boolean aliasOptional);

    void removeSaleOnHold(List<Document> documentList, boolean hasBeenPayed);

    void unLockTable(int roomId, int tableId);

    void unLockTableSeller(int roomId, int tableId, int sellerId);

    void lockTable(int roomId, int tableId, int roomAreaId, int sellerId);

    void unlockTableBar(int roomId, int barId, String barName);

    void getTableState(int roomId, int tableId);

    /**
     * Unlike getSaleInfoByAlias, this returns the info to the caller and declares a checked
     * exception instead of answering through the listener.
     */
    SaleOnHoldInfo getSaleInfoByAliasSync(String alias) throws Exception;

    void getSaleInfoByAlias(String alias);

    void getSaleInfoByTable(int roomId, int tableId);

    void getDocumentLockInfo(UUID documentId);

    void getTableQR(int roomId, int tableId);

    void assignTableQR(int roomId, int tableId, UUID qrId);

    /**
     * Returns a CommandResult to the caller rather than answering through the listener, as
     * getRoomStateVersion and getSalesCountBySeller do.
     */
    CommandResult getRoomState(int roomId, boolean statesOnly);

    CommandResult getRoomStateVersion();

    void setSaleSubtotalized(UUID subtotalId);

    void cancelSubtotal(UUID subtotalId);

    CommandResult getSalesCountBySeller();

    void getSaleOnHoldHeaders();

    void getSaleOnHoldAndSaleHeaders(DocumentFilter filter);

    void saveDocumentsNewComments(List<Document> documents);

    void existsSalesOnHold(int terminalSellerId);

    void getNextAlias();

    void getCashCountRelatedData(CashCountRelatedDataFilter filter);
}
