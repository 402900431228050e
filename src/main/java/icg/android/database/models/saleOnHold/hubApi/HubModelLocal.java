/*
 * Routes sale-on-hold, table lock, room state and cash count requests for a hub, sending most of
 * them to a local database service and a few to a cloud web service. Calls that use the cloud
 * first check the shared ConnectionStatus singleton. When a cloud call reports CONNECTION_LOST,
 * the method marks the cloud offline so later calls skip the network. Some writes go to the cloud
 * first and then to the local store, returning only the local result. QR and comment operations
 * are cloud-only and return KO when offline.
 */
package icg.android.database.models.saleOnHold.hubApi;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceLocal;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.saleOnHold.hubService.IHubService;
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

public class HubModelLocal implements IHubModel {

    private final IHubService localService; //accesses to the local database
    /**
     * Built when the field is initialized, before the constructor body runs, so the constructor
     * can configure it straight away.
     */
    private final IHubService cloudService = new HubServiceWeb(); //forwards some calls to the cloud server

    /**
     * Both services are configured here, before any other method can be called. The casts reach
     * setters on the concrete classes, so they rely on the fields holding HubServiceWeb and
     * HubServiceLocal.
     */
    public HubModelLocal(final HUBConfig hubConfig, DaoHub daoHub, DaoHioScreen daoHioScreen, HioScreenService hioScreenService) {

        //cloud Web Server
        ((HubServiceWeb)cloudService).setConnectionParams(hubConfig.cloudServiceParams);

        //local database
        localService = new HubServiceLocal();
        ((HubServiceLocal)localService).setDataAccess(daoHub, daoHioScreen, hioScreenService);
    }

    public CommandResult getSaleOnHold(LockInfo lockInfo){
        return localService.getSaleOnHold(lockInfo);
    }

    public CommandResult getSaleOnHoldBySeller(final int sellerId, final int terminalId, final int shopId){
        return localService.getSaleOnHoldBySeller(sellerId, terminalId, shopId);
    }

    /**
     * Stores the given documents as held sales for the terminal in the local database; the cloud
     * is not involved.
     */
    public CommandResult setSaleOnHold(final int terminalId, final List<Document> documentList){
        return localService.setSaleOnHold(terminalId, documentList);
    }

    @Override
    public void setSaleOnHoldLocked(int terminalId, List<Document> documentList, boolean locked) {
        localService.setSaleOnHoldLocked(terminalId, documentList, locked);
    }

    /**
     * The removeFromHistory flag is passed through unchanged to the local service.
     */
    public CommandResult removeSaleOnHold(final List<DocumentHeader> headersList, boolean removeFromHistory){
        return localService.removeSaleOnHold(headersList, removeFromHistory);
    }

    @Override
    public CommandResult releaseSaleOnHold(List<DocumentHeader> headersList, boolean moveToHistory) {
        // The sale is removed locally first, with moveToHistory passed as the removeFromHistory
        // flag. The local outcome is discarded, and the caller receives only the cloud result; the
        // cloud online status is not checked here.
        localService.removeSaleOnHold(headersList, moveToHistory);
        return cloudService.releaseSaleOnHold(headersList, moveToHistory);
    }

    /**
     * Cloud-only lookup. For example, if the cloud is marked online but the request returns
     * CONNECTION_LOST, the status flips to offline and the result becomes KO with the
     * "CantAccessCloudServer" message. The next call then takes the else branch without touching
     * the network.
     */
    public CommandResult getTableQR(int roomId, int tableId) {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            CommandResult commandResult;

            commandResult = cloudService.getTableQR(roomId, tableId);

            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) { //the http connection is lost
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                commandResult.executionResult = ExecutionResult.KO;
                commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            }

            return commandResult;
        }
        else {
            // A fresh KO result is built while offline, with the same message as a lost
            // connection, so callers see one failure shape for both cases.
            CommandResult commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            return commandResult;
        }
    }

    /**
     * Uses the same online check and CONNECTION_LOST handling as getTableQR, but writes the QR
     * data instead of reading it.
     */
    public CommandResult setTableQR(QrData qrData) {
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            CommandResult commandResult;

            commandResult = cloudService.setTableQR(qrData);

            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) { //the http connection is lost
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                commandResult.executionResult = ExecutionResult.KO;
                commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            }

            return commandResult;
        }
        else {
            CommandResult commandResult = new CommandResult();
            commandResult.executionResult = ExecutionResult.KO;
            commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            return commandResult;
        }
    }

    /**
     * The cloud call is attempted only while online, and its result, even after being rewritten to
     * KO, is never returned. The local write always runs, and its result is the one the caller
     * gets.
     */
    @Override
    public CommandResult setCashier(int cashierId, int terminalId, int locationId) {

        //cloud
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {

            CommandResult commandResult = cloudService.setCashier(cashierId, terminalId, locationId);

            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                commandResult.executionResult = ExecutionResult.KO;
                commandResult.errorMessage = MsgCloud.getMessage("CantAccessCloudServer");
            }
        }

        //local
        return localService.setCashier(cashierId, terminalId, locationId);
    }

    /**
     * A failed cloud call only updates the connection flag. The local service is always updated
     * and decides the returned result, so a sale can be marked subtotalized locally while the
     * cloud missed it.
     */
    public CommandResult setSaleSubtotalized(UUID headerGuid){

        //cloud
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {

            CommandResult commandResult = cloudService.setSaleSubtotalized(headerGuid);

            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST)
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }

        //local
        return localService.setSaleSubtotalized(headerGuid);
    }

    /**
     * Mirrors setSaleSubtotalized: the cloud call is best effort, and the local result is
     * returned.
     */
    @Override
    public CommandResult cancelSubtotal(UUID headerGuid) {

        //cloud
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {

            CommandResult commandResult = cloudService.cancelSubtotal(headerGuid);

            if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST)
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }

        //local
        return localService.cancelSubtotal(headerGuid);
    }

    @Override
    public CommandResult getRoomAndTableFromSubtotal(UUID headerGuid) {
        return localService.getRoomAndTableFromSubtotal(headerGuid);
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        return localService.getSaleInfoByAlias(alias);
    }

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId) {
        return localService.getSaleInfoByTable(roomId, tableId);
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID headerGuid) {
        return localService.getSaleInfoByGuid(headerGuid);
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID headerGuid) {
        return localService.getDocumentLockInfo(headerGuid);
    }

    public CommandResult getTableState(final int tableId, final int roomId){
        return localService.getTableState(tableId, roomId);
    }

    public CommandResult getTableLockInfo(final int tableId, final int roomId){
        return localService.getTableLockInfo(tableId, roomId);
    }

    /**
     * The local room state comes first. KDS state is requested from the cloud only when the local
     * call succeeded and addKSDState is true, and there is no ConnectionStatus check before it. If
     * the cloud call fails for any reason, the plain local state is returned instead.
     */
    @Override
    public CommandResult getRoomState(final int roomId, final boolean addKSDState){
        CommandResult commandResult = localService.getRoomState(roomId);

        if (commandResult.executionResult == ExecutionResult.OK && addKSDState) {
            // Relies on a successful local getRoomState carrying a RoomElementStateList in
            // resultData.
            RoomElementStateList elementStateList = (RoomElementStateList) commandResult.resultData;

            CommandResult cloudCmdResult = cloudService.getRoomElementsKDSState(elementStateList);

            // The cloud result fully replaces the local one, so it is expected to carry the
            // enriched element list.
            if (cloudCmdResult.executionResult == ExecutionResult.OK) return cloudCmdResult;
        }

        return commandResult;
    }

    /**
     * Delegates to the local store, so the version reflects only local room state.
     */
    public CommandResult getRoomStateVersion() {
        return localService.getRoomStateVersion();
    }

    public CommandResult getSalesCountBySeller(){
        return localService.getSalesCountBySeller();
    }

    public CommandResult unlockTable(final int tableId, final int roomId){
        return localService.unlockTable(tableId, roomId);
    }

    public CommandResult unlockTableSeller(final int tableId, final int roomId, final int terminalId){
        return localService.unlockTableSeller(tableId, roomId, terminalId);
    }

    /**
     * Returns a plain success flag instead of a CommandResult, so callers get no error message
     * when the lock is refused.
     */
    public boolean lockTable(final int tableId, final int roomId, final int sellerId, final int terminalId){
        return localService.lockTable(tableId, roomId, sellerId, terminalId);
    }

    @Override
    public CommandResult unlockTableBar(int tableId, int roomId, String tableIdStr) {
        return localService.unlockTableBar(tableId, roomId, tableIdStr);
    }

    /**
     * Delegates to the local store and clears the lock entries kept for the given terminal.
     */
    public CommandResult deletePosLocks(final int terminalId){
        return localService.deletePosLocks(terminalId);
    }

    public CommandResult getNextAlias(){
        return localService.getNextAlias();
    }

    public CommandResult getSaleOnHoldHeaders(){
        return localService.getSaleOnHoldHeaders();
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter documentFilter) {
        return localService.getSaleOnHoldAndSaleHeaders(documentFilter);
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter saleFilter) {
        return localService.getHubSales(saleFilter);
    }

    @Override
    public CommandResult existsSalesOnHold(int terminalId) {
        return localService.existsSalesOnHold(terminalId);
    }

    @Override
    public CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        return localService.getCashCountRelatedData(filter);
    }

    @Override
    public CommandResult changeRoomAndTable(final int headerId, final int documentType, final int newRoomId, final int newTableId, final String description) {
        // The move is applied only to the local store and is not forwarded to the cloud.
        return localService.changeRoomAndTable(headerId, documentType, newRoomId, newTableId, description);
    }

    /**
     * Cloud-only save with no CONNECTION_LOST handling, so a dropped connection does not mark the
     * cloud offline here. While offline, a KO result is returned without contacting the cloud and
     * without the "CantAccessCloudServer" message used by the QR methods.
     */
    public CommandResult saveDocumentsNewComments(List<Document> documents){

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return cloudService.saveDocumentsNewComments(documents);
        else
            return new CommandResult(ExecutionResult.KO, null, "");
    }
}
