/*
 * Forwards each hub command of IHubModel to one HubServiceWeb client pointed at the cloud hub, and
 * shapes its answers for the callers. Most commands pass through checked, which on a lost
 * connection records the cloud as off line in the shared ConnectionStatus and returns KO with the
 * cloud message. The table QR, cashier, room state, room state version and new comments commands
 * read that status first and skip the call while it is off line; the rest always call.
 * getRoomStateVersion keeps CONNECTION_LOST, and lockTable returns the client's boolean untouched.
 */
package icg.android.database.models.saleOnHold.hubApi;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.cloud.messages.MsgCloud;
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
 * Hub model for cloud mode (hub model 0): every command goes to the cloud hub. When a call reports
 * CONNECTION_LOST, the cloud is marked off line in ConnectionStatus and the command returns KO with
 * the localized message; while the cloud is off line, the table and room commands return that KO
 * without calling.
 */
public class HubModelCloud implements IHubModel {

    /**
     * The single client every command uses; its connection parameters change only through the
     * constructor and updateCloudServiceParams.
     */
    private final HubServiceWeb cloudService = new HubServiceWeb();

    /**
     * The data access objects serve the local models; the cloud model needs none of them.
     */
    public HubModelCloud(HUBConfig hubConfig, DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService) {
        // Only the cloud parameters of the hub settings are used; the network ones are ignored
        // here.
        cloudService.setConnectionParams(hubConfig.cloudServiceParams);
    }

    /**
     * Later commands go to the new parameters; the on line state in ConnectionStatus is left as it
     * was.
     */
    public void updateCloudServiceParams(WebServiceParams cloudServiceParams) {
        cloudService.setConnectionParams(cloudServiceParams);
    }

    /**
     * OK and KO pass as they are; CONNECTION_LOST turns into KO with the cloud message.
     */
    private CommandResult checked(CommandResult result) {
        // Setting the shared status off line is what makes the guarded commands below stop
        // calling; any data of the lost result is dropped and the KO carries null.
        if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
        }
        return result;
    }

    /**
     * The same KO that checked gives, but built without a call and without touching
     * ConnectionStatus.
     */
    private CommandResult offLine() {
        return new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
    }

    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfo) {
        return checked(cloudService.getSaleOnHold(lockInfo));
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int originPosId, int sellerId, int autoAssignSeller) {
        return checked(cloudService.getSaleOnHoldBySeller(originPosId, sellerId, autoAssignSeller));
    }

    @Override
    public CommandResult setSaleOnHold(int sellerId, List<Document> documents) {
        return checked(cloudService.setSaleOnHold(sellerId, documents));
    }

    @Override
    public void setSaleOnHoldLocked(int sellerId, List<Document> documents, boolean locked) {
        // The result is discarded, so a caller learns nothing of a failure; passing it through
        // checked still records a lost connection.
        checked(cloudService.setSaleOnHoldLocked(sellerId, documents, locked));
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> documents, boolean keepTableLocked) {
        return checked(cloudService.removeSaleOnHold(documents, keepTableLocked));
    }

    @Override
    public CommandResult releaseSaleOnHold(List<DocumentHeader> documents, boolean keepTableLocked) {
        return checked(cloudService.releaseSaleOnHold(documents, keepTableLocked));
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId) {
        // A guarded command: while ConnectionStatus says the cloud is off line it returns KO at
        // once, without calling.
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) return offLine();
        return checked(cloudService.getTableQR(roomId, tableId));
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) return offLine();
        return checked(cloudService.setTableQR(qrData));
    }

    @Override
    public CommandResult setCashier(int roomId, int tableId, int sellerId) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) return offLine();
        return checked(cloudService.setCashier(roomId, tableId, sellerId));
    }

    @Override
    public CommandResult getTableState(int roomId, int tableId) {
        // Not guarded: this one calls the cloud even while it is marked off line.
        return checked(cloudService.getTableState(roomId, tableId));
    }

    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId) {
        return checked(cloudService.getTableLockInfo(roomId, tableId));
    }

    @Override
    public boolean lockTable(int roomId, int tableId, int sellerId, int cashierSellerId) {
        // Not passed through checked: a lost connection does not mark the cloud off line here, and
        // the client's boolean is returned as it is.
        return cloudService.lockTable(roomId, tableId, sellerId, cashierSellerId);
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId) {
        return checked(cloudService.unlockTable(roomId, tableId));
    }

    @Override
    public CommandResult unlockTableBar(int roomId, int tableId, String enterpriseTpvSession) {
        return checked(cloudService.unlockTableBar(roomId, tableId, enterpriseTpvSession));
    }

    @Override
    public CommandResult unlockTableSeller(int roomId, int tableId, int sellerId) {
        return checked(cloudService.unlockTableSeller(roomId, tableId, sellerId));
    }

    @Override
    public CommandResult getNextAlias() {
        return checked(cloudService.getNextAlias());
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        return checked(cloudService.getSaleOnHoldHeaders());
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        return checked(cloudService.getSaleOnHoldAndSaleHeaders(filter));
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        return checked(cloudService.getSalesCountBySeller());
    }

    /**
     * The kitchen display states are added to the room state only when asked and when the room
     * state was read; otherwise the plain room state is returned.
     */
    @Override
    public CommandResult getRoomState(int roomId, boolean extendedData) {
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) return offLine();
        // Example: with extendedData true and an OK RoomElementStateList, the kitchen display call
        // runs; if it answers OK its result replaces the room state, and if it fails in any way
        // the plain room state is returned.
        CommandResult result = checked(cloudService.getRoomState(roomId));
        if (result.executionResult == ExecutionResult.OK && extendedData && result.resultData instanceof RoomElementStateList) {
            // This call is not passed through checked, so its lost connection neither marks the
            // cloud off line nor reaches the caller.
            CommandResult kdsResult = cloudService.getRoomElementsKDSState((RoomElementStateList) result.resultData);
            if (kdsResult.executionResult == ExecutionResult.OK) return kdsResult;
        }
        return result;
    }

    /**
     * A lost cloud stays CONNECTION_LOST here, so callers polling the version can tell it from a
     * refusal.
     */
    @Override
    public CommandResult getRoomStateVersion() {
        // Off line here gives CONNECTION_LOST, not the KO that the other guarded commands return.
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessCloudServer"));
        CommandResult result = cloudService.getRoomStateVersion();
        // The client's own result is kept and only its message replaced, so any data it carried
        // goes back with it.
        if (result.executionResult == ExecutionResult.CONNECTION_LOST) {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            result.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
        }
        return result;
    }

    @Override
    public CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        return checked(cloudService.getCashCountRelatedData(filter));
    }

    @Override
    public CommandResult existsSalesOnHold(int posId) {
        return checked(cloudService.existsSalesOnHold(posId));
    }

    @Override
    public CommandResult changeRoomAndTable(int currentRoomId, int currentTableId, int newRoomId, int newTableId, String alias) {
        return checked(cloudService.changeRoomAndTable(currentRoomId, currentTableId, newRoomId, newTableId, alias));
    }

    @Override
    public CommandResult deletePosLocks(int posId) {
        // Passed through checked, so a caller removing a terminal's locks sees KO, not
        // CONNECTION_LOST, when the cloud cannot be reached.
        return checked(cloudService.deletePosLocks(posId));
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleGuid) {
        return checked(cloudService.setSaleSubtotalized(saleGuid));
    }

    @Override
    public CommandResult cancelSubtotal(UUID subtotalSaleGuid) {
        return checked(cloudService.cancelSubtotal(subtotalSaleGuid));
    }

    @Override
    public CommandResult getRoomAndTableFromSubtotal(UUID subtotalSaleGuid) {
        return checked(cloudService.getRoomAndTableFromSubtotal(subtotalSaleGuid));
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        return checked(cloudService.getSaleInfoByAlias(alias));
    }

    @Override
    public CommandResult getSaleInfoByTable(int tableId, int roomId) {
        return checked(cloudService.getSaleInfoByTable(tableId, roomId));
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID saleGuid) {
        return checked(cloudService.getSaleInfoByGuid(saleGuid));
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID documentGuid) {
        return checked(cloudService.getDocumentLockInfo(documentGuid));
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documents) {
        // Guarded like the table commands: nothing is sent while the cloud is marked off line.
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) return offLine();
        return checked(cloudService.saveDocumentsNewComments(documents));
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter filter) {
        // Not guarded: the query is sent whatever ConnectionStatus says, and only checked reacts
        // to a lost connection.
        return checked(cloudService.getHubSales(filter));
    }
}
