/*
 * Declares the operations a hub model offers: storing, fetching, locking, releasing and removing
 * sales on hold, table QR codes, table locks and state, room state, aliases, subtotals, sale
 * lookups and cash count data. All of them report through CommandResult except lockTable and
 * setSaleOnHoldLocked.
 */
package icg.android.database.models.saleOnHold.hubApi;

import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.List;
import java.util.UUID;

public interface IHubModel {

    CommandResult getSaleOnHold(LockInfo lockInfo);
    CommandResult getSaleOnHoldBySeller(int originPosId, int sellerId, int autoAssignSeller);
    CommandResult setSaleOnHold(int sellerId, List<Document> documents);
    void setSaleOnHoldLocked(int sellerId, List<Document> documents, boolean locked);
    /**
     * In HubModelNet, a lost connection here returns CONNECTION_LOST and records qualifying
     * headers in HubSaleToDelete.
     */
    CommandResult removeSaleOnHold(List<DocumentHeader> documents, boolean keepTableLocked);
    CommandResult releaseSaleOnHold(List<DocumentHeader> documents, boolean keepTableLocked);

    CommandResult getTableQR(int roomId, int tableId);
    CommandResult setTableQR(QrData qrData);

    CommandResult setCashier(int roomId, int tableId, int sellerId);
    CommandResult getTableState(int roomId, int tableId);
    CommandResult getTableLockInfo(int roomId, int tableId);
    /**
     * Returns a boolean rather than a CommandResult, so in HubModelNet a failure carries no
     * message and does not change the connection status.
     */
    boolean lockTable(int roomId, int tableId, int sellerId, int cashierSellerId);
    CommandResult unlockTable(int roomId, int tableId);
    CommandResult unlockTableBar(int roomId, int tableId, String enterpriseTpvSession);
    CommandResult unlockTableSeller(int roomId, int tableId, int sellerId);

    CommandResult getNextAlias();
    CommandResult getSaleOnHoldHeaders();
    CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter);
    CommandResult getSalesCountBySeller();
    CommandResult getRoomState(int roomId, boolean extendedData);
    CommandResult getRoomStateVersion();
    CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter);
    CommandResult existsSalesOnHold(int posId);

    /**
     * HubModelNet names the last parameter enterpriseTpvSession and passes it to the net service
     * as given.
     */
    CommandResult changeRoomAndTable(int currentRoomId, int currentTableId, int newRoomId, int newTableId, String alias);
    CommandResult deletePosLocks(int posId);

    CommandResult setSaleSubtotalized(UUID saleGuid);
    CommandResult cancelSubtotal(UUID subtotalSaleGuid);

    CommandResult getRoomAndTableFromSubtotal(UUID subtotalSaleGuid);
    CommandResult getSaleInfoByAlias(String alias);
    /**
     * HubModelNet declares this as (roomId, tableId); arguments bind by position, so in that
     * implementation the first argument is used as the room id.
     */
    CommandResult getSaleInfoByTable(int tableId, int roomId);
    CommandResult getSaleInfoByGuid(UUID saleGuid);
    CommandResult getDocumentLockInfo(UUID documentGuid);

    CommandResult saveDocumentsNewComments(List<Document> documents);

    CommandResult getHubSales(HubSaleFilter filter);
}
