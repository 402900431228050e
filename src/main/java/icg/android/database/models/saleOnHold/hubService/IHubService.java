package icg.android.database.models.saleOnHold.hubService;

import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.salesOnHold.QrData;
import java.util.List;
import java.util.UUID;

/**
 * The hub service: sales on hold, table locks, room states, aliases, subtotals and cash count
 * numbers shared by the terminals of a shop. HubServiceWeb asks a hub over HTTP (the cloud or
 * the terminal that serves the shop); HubServiceLocal answers from this terminal's database.
 * Commands report through a CommandResult and never throw.
 */
public interface IHubService {

    boolean isActive();
    CommandResult getSaleOnHold(LockInfo lockInfoTable);
    CommandResult getSaleOnHoldBinary(LockInfo lockInfoTable);
    CommandResult getSaleOnHoldBySeller(int sellerId, int shopId, int posId);
    CommandResult setSaleOnHold(int posId, List<Document> docsToSet);
    CommandResult setSaleOnHoldLocked(int posId, List<Document> docsToSet, boolean unlockTablesAfterSetSales);
    CommandResult removeSaleOnHold(List<DocumentHeader> docsToRemove, boolean unlockTablesAfterRemoveSales);
    CommandResult releaseSaleOnHold(List<DocumentHeader> docsToRelease, boolean unlockTablesAfterRemoveSales);
    CommandResult unlockTable(int roomId, int tableId);
    CommandResult unlockTableSeller(int roomId, int tableId, int sellerId);
    boolean lockTable(int sellerId, int shopId, int roomId, int tableId);
    CommandResult unlockTableBar(int roomId, int tableId, String barPosition);
    CommandResult deletePosLocks(int posId);
    CommandResult getSaleInfoByAlias(String alias);
    CommandResult getSaleInfoByTable(int roomId, int tableId);
    CommandResult getSaleInfoByGuid(UUID saleId);
    CommandResult getDocumentLockInfo(UUID saleId);
    CommandResult getTableQR(int roomId, int tableId);
    CommandResult setTableQR(QrData qrData);
    CommandResult setCashier(int roomId, int tableId, int cashierId);
    CommandResult getTableState(int roomId, int tableId);
    CommandResult getTableLockInfo(int roomId, int tableId);
    CommandResult getRoomState(int roomId);
    CommandResult setSaleSubtotalized(UUID saleId);
    CommandResult cancelSubtotal(UUID saleId);
    CommandResult getRoomAndTableFromSubtotal(UUID saleId);
    CommandResult getSalesCountBySeller();
    CommandResult getNextAlias();
    CommandResult getSaleOnHoldHeaders();
    CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter);
    CommandResult getHubSales(HubSaleFilter saleFilter);
    CommandResult getHubConnectionConfig();
    CommandResult getRoomStateVersion();
    CommandResult existsSalesOnHold(int posId);
    CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter);
    CommandResult changeRoomAndTable(int sourceRoomId, int sourceTableId, int targetRoomId, int targetTableId, String token);
    CommandResult saveDocumentsNewComments(List<Document> docs);
    CommandResult getRoomElementsKDSState(RoomElementStateList listRoomElements);

    /**
     * Drops the master rows no sale on hold refers to any more. Only a hub served from this
     * terminal's database has them; a remote hub keeps its own tables, so by default there is
     * nothing to clear here.
     */
    default void clearUnusedMasterTables() {
        // a remote hub clears its own tables
    }
}
