/*
 * Forwards sale-on-hold, table, room, alias and subtotal commands to a remote net service, and
 * table QR, comment and subtotal-mirroring commands to a cloud service. Both are web clients built
 * in the constructor from the hub configuration. After each call the method inspects the returned
 * CommandResult. On CONNECTION_LOST it clears the matching online flag in the shared
 * ConnectionStatus singleton and usually rewrites the result as KO with a localized message, so
 * callers mostly see OK or KO. A few methods read those flags first and skip the remote call when
 * the service is marked offline. When removing or releasing sales meets a lost connection, the
 * affected documents are recorded through DaoHub in HubSaleToDelete.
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
import icg.tpv.entities.hub.HUBConfigData;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.QrData;

import java.util.List;
import java.util.UUID;

public class HubModelNet implements IHubModel {

    /**
     * Used here to record document ids in HubSaleToDelete when removing or releasing sales cannot
     * reach the net server.
     */
    private final DaoHub daoHub;
    /**
     * Configuration captured at construction; checkIfHubConnectionConfigIsChanged compares its net
     * server pos id with the value the cloud currently reports.
     */
    private final HUBConfig currentConfig;

    /**
     * Client for the net server, the target of most commands in this class.
     */
    private final IHubService netService;
    /**
     * Client for the cloud; used for table QR codes, document comments, mirroring subtotal changes
     * and reading the current hub connection configuration.
     */
    private final IHubService cloudService;


    public HubModelNet(HUBConfig hubConfig, DaoHub _daoHub, DaoHioScreen _daoHioScreen, HioScreenService _hioScreenService) {
        daoHub = _daoHub;
        currentConfig = hubConfig;

        // The cloud and net clients are the same class and differ only in the connection
        // parameters taken from the configuration.
        cloudService = new HubServiceWeb();
        ((HubServiceWeb) cloudService).setConnectionParams(currentConfig.cloudServiceParams);

        netService = new HubServiceWeb();
        ((HubServiceWeb) netService).setConnectionParams(currentConfig.netServiceParams);

        HubServiceLocal hubServiceLocal = new HubServiceLocal();
        hubServiceLocal.setDataAccess(daoHub, _daoHioScreen, _hioScreenService);
    }


    @Override
    public CommandResult getSaleOnHold(LockInfo lockInfo) {
        // Called without checking the net online flag, so the request is attempted even while the
        // net server is marked offline.
        CommandResult executionResult = netService.getSaleOnHold(lockInfo);

        switch (executionResult.executionResult) {

            case OK:
                break;

            case KO:
                break;

            // The result is changed in place, so any resultData the service set is kept while the
            // status becomes KO. Clearing the flag makes guarded methods such as setCashier and
            // getRoomState refuse calls without contacting the server.
            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult.executionResult = ExecutionResult.KO;
                executionResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleOnHoldBySeller(int originPosId, int sellerId, int autoassignSellerId) {
        CommandResult executionResult = netService.getSaleOnHoldBySeller(originPosId, sellerId, autoassignSellerId);

        switch (executionResult.executionResult) {

            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult.executionResult = ExecutionResult.KO;
                executionResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult setSaleOnHold(int sellerId, List<Document> documents) {
        // Unlike getSaleOnHold, a lost connection keeps its CONNECTION_LOST status; only the error
        // message is replaced.
        CommandResult executionResult = netService.setSaleOnHold(sellerId, documents);

        switch (executionResult.executionResult) {

            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult.errorMessage = MsgCloud.getMessage("CantAccessNetServer");
                break;
        }

        return executionResult;
    }

    @Override
    public void setSaleOnHoldLocked(int sellerId, List<Document> documents, boolean locked) {
        // Fire-and-forget: the service outcome is not inspected and the connection status is never
        // updated here.
        netService.setSaleOnHoldLocked(sellerId, documents, locked);
    }

    @Override
    public CommandResult removeSaleOnHold(List<DocumentHeader> headers, boolean keepTableLocked) {
        // The result is always rebuilt with null resultData, so callers get only a status and a
        // message from this method.
        CommandResult commandResult = netService.removeSaleOnHold(headers, keepTableLocked);

        switch (commandResult.executionResult) {
            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                //Record the sales to delete in the database (HubSaleToDelete)
                insertIntoHubSaleToDelete(headers);
                // Unlike most methods here, the status stays CONNECTION_LOST rather than being
                // turned into KO.
                commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
            case KO:
                commandResult = new CommandResult(ExecutionResult.KO, null, commandResult.errorMessage);
                break;
            // Any status other than CONNECTION_LOST and KO, including OK, becomes a fresh OK with
            // null data and an empty message. For example, an OK reply carrying data is returned
            // as OK, null, "".
            default:
                commandResult = new CommandResult(ExecutionResult.OK, null, "");
                break;
        }

        return commandResult;
    }

    @Override
    public CommandResult releaseSaleOnHold(List<DocumentHeader> headers, boolean keepTableLocked) {
        // Same mapping as removeSaleOnHold, including recording qualifying headers in
        // HubSaleToDelete when the connection is lost.
        CommandResult commandResult = netService.releaseSaleOnHold(headers, keepTableLocked);

        switch (commandResult.executionResult) {
            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                //Record the sales to delete in the database (HubSaleToDelete)
                insertIntoHubSaleToDelete(headers);
                commandResult = new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
            case KO:
                commandResult = new CommandResult(ExecutionResult.KO, null, commandResult.errorMessage);
                break;
            default:
                commandResult = new CommandResult(ExecutionResult.OK, null, "");
                break;
        }

        return commandResult;
    }

    @Override
    public CommandResult getTableQR(int roomId, int tableId) {
        CommandResult executionResult;

        // Checked before calling: while the cloud is flagged offline, a KO with the cloud message
        // is returned without any network request.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            executionResult = cloudService.getTableQR(roomId, tableId);

            switch (executionResult.executionResult) {
                case OK:
                case KO:
                    break;

                case CONNECTION_LOST:
                    //Adjust the connection status of cloud service
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
                    break;
            }
        } else {
            executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
        }

        return executionResult;
    }

    @Override
    public CommandResult setTableQR(QrData qrData) {
        CommandResult executionResult;

        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            executionResult = cloudService.setTableQR(qrData);

            switch (executionResult.executionResult) {
                case OK:
                case KO:
                    break;

                case CONNECTION_LOST:
                    //Adjust the connection status of cloud service
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
                    break;
            }
        } else {
            executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessCloudServer"));
        }

        return executionResult;
    }

    @Override
    public CommandResult setCashier(int roomId, int tableId, int sellerId) {
        CommandResult executionResult;

        // Guarded by the net flag, unlike getTableState or unlockTable, which call the net service
        // regardless of the flag.
        if (ConnectionStatus.INSTANCE.isNetServerOnLine()) {
            executionResult = netService.setCashier(roomId, tableId, sellerId);

            switch (executionResult.executionResult) {
                case OK:
                case KO:
                    break;

                case CONNECTION_LOST:
                    //Adjust the connection status of net service
                    ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                    executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                    break;
            }
        } else {
            executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
        }

        return executionResult;
    }

    @Override
    public CommandResult getTableState(int roomId, int tableId) {
        // A lost connection yields a new KO result with null data, discarding anything the service
        // returned.
        CommandResult executionResult = netService.getTableState(roomId, tableId);

        switch (executionResult.executionResult) {
            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getTableLockInfo(int roomId, int tableId) {
        CommandResult executionResult = netService.getTableLockInfo(roomId, tableId);

        switch (executionResult.executionResult) {
            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;

        }

        return executionResult;
    }

    @Override
    public CommandResult getRoomState(int roomId, boolean regenerate) {
        CommandResult executionResult;

        if (ConnectionStatus.INSTANCE.isNetServerOnLine()) {
            executionResult = netService.getRoomState(roomId);

            switch (executionResult.executionResult) {
                case OK:
                case KO:
                    break;

                case CONNECTION_LOST:
                    // The default message is CantAccessNetServer. It is replaced by
                    // ConfigChangedMustRestart when the cloud reports a changed hub configuration.
                    // The cloud is queried even if its own online flag is false.
                    String errorMessage = MsgCloud.getMessage("CantAccessNetServer");
                    if (checkIfHubConnectionConfigIsChanged())
                        errorMessage = MsgCloud.getMessage("ConfigChangedMustRestart");

                    //Adjust the connection status of net service
                    ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                    // Returned as KO in both cases, so callers distinguish the restart case only
                    // by the message.
                    executionResult = new CommandResult(ExecutionResult.KO, null, errorMessage);
                    break;
            }
        } else {
            executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
        }

        return executionResult;
    }

    @Override
    public CommandResult getRoomStateVersion() {
        CommandResult executionResult;

        if (ConnectionStatus.INSTANCE.isNetServerOnLine()) {
            executionResult = netService.getRoomStateVersion();

            switch (executionResult.executionResult) {
                case OK:
                case KO:
                    break;

                case CONNECTION_LOST:
                    //Adjust the connection status of net service
                    ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                    // Unlike getRoomState, only the config-changed case becomes KO. A plain lost
                    // connection is returned as CONNECTION_LOST, and so is the offline-flag case
                    // below.
                    if (checkIfHubConnectionConfigIsChanged())
                        executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("ConfigChangedMustRestart"));
                    else
                        executionResult = new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
                    break;
            }
        } else {
            executionResult = new CommandResult(ExecutionResult.CONNECTION_LOST, null, MsgCloud.getMessage("CantAccessNetServer"));
        }

        return executionResult;
    }

    /*
     * Check if current hub connection configuration is changed. If it is, then application must be restarted
     */
    private boolean checkIfHubConnectionConfigIsChanged() {
        // Returns false whenever the cloud reply is not OK, so an unreachable cloud never produces
        // the restart message. Example: this model was built with net server pos id 3 and the
        // cloud now reports hubModel 2 and netServerPosId 5; since 5 != 3, the method returns
        // true. A reply with hubModel 0 returns true whatever the pos id.
        CommandResult commandResult = cloudService.getHubConnectionConfig();
        if (commandResult.executionResult == ExecutionResult.OK) {
            // The cast assumes an OK reply to getHubConnectionConfig carries a HUBConfigData in
            // resultData.
            HUBConfigData hubConnectionConfig = (HUBConfigData) commandResult.resultData;

            //If hub model is 0 or the net pos server changed then application must be restarted
            if (hubConnectionConfig.hubModel == 0 ||
                    hubConnectionConfig.netServerPosId != currentConfig.netServiceParams.getServerPosId())
                return true;
        }

        return false;
    }

    @Override
    public CommandResult setSaleSubtotalized(UUID saleGuid) {

        //Try to send the command to net service (net server)
        CommandResult executionResult = netService.setSaleSubtotalized(saleGuid);

        // Although default is written first, it still only matches statuses other than KO and
        // CONNECTION_LOST, such as OK. Only in that case is the command mirrored to the cloud.
        switch (executionResult.executionResult) {

            default:
                //Also send the command to the cloud service if it is on line
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    // The cloud reply is used only to mark the cloud offline on CONNECTION_LOST. A
                    // cloud KO is ignored, and the value returned is always the net result.
                    CommandResult commandResult = cloudService.setSaleSubtotalized(saleGuid);
                    if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST)
                        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }

                break;

            case KO:
                // KO is rebuilt to drop resultData while keeping the service's error message.
                executionResult = new CommandResult(ExecutionResult.KO, null, executionResult.errorMessage);
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                // When the net call fails, the cloud is not contacted.
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult cancelSubtotal(UUID saleGuid) {

        //Try to send the command to net service (net server)
        CommandResult executionResult = netService.cancelSubtotal(saleGuid);

        switch (executionResult.executionResult) {

            default:
                //Also send the command to the cloud service if it is on line
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    CommandResult commandResult = cloudService.cancelSubtotal(saleGuid);
                    if (commandResult.executionResult == ExecutionResult.CONNECTION_LOST)
                        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }

                break;

            case KO:
                executionResult = new CommandResult(ExecutionResult.KO, null, executionResult.errorMessage);
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getRoomAndTableFromSubtotal(UUID subtotalSaleGuid) {
        // Not guarded by the net flag; a lost connection becomes KO with null data.
        CommandResult executionResult = netService.getRoomAndTableFromSubtotal(subtotalSaleGuid);

        switch (executionResult.executionResult) {
            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleInfoByAlias(String alias) {
        CommandResult executionResult = netService.getSaleInfoByAlias(alias);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleInfoByTable(int roomId, int tableId) {
        CommandResult executionResult = netService.getSaleInfoByTable(roomId, tableId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleInfoByGuid(UUID saleGuid) {
        CommandResult executionResult = netService.getSaleInfoByGuid(saleGuid);

        switch (executionResult.executionResult) {
            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                // Uses the WithoutConnection message rather than CantAccessNetServer, as does
                // getDocumentLockInfo.
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("WithoutConnection"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getDocumentLockInfo(UUID documentGuid) {
        CommandResult executionResult = netService.getDocumentLockInfo(documentGuid);

        switch (executionResult.executionResult) {
            case OK:
                break;

            case KO:
                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("WithoutConnection"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getSalesCountBySeller() {
        // A lost connection only clears the net flag; status, message and data reach the caller
        // unchanged, so callers must handle CONNECTION_LOST themselves.
        CommandResult executionResult = netService.getSalesCountBySeller();

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult unlockTable(int roomId, int tableId) {
        // Not guarded by the net flag; a lost connection becomes KO with the net server message.
        CommandResult executionResult = netService.unlockTable(roomId, tableId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult unlockTableSeller(int roomId, int tableId, int sellerId) {

        CommandResult executionResult = netService.unlockTableSeller(roomId, tableId, sellerId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public boolean lockTable(int roomId, int tableId, int sellerId, int cashierId) {
        // Returned directly; no connection flag is updated and no message is available to callers
        // on failure.
        return netService.lockTable(roomId, tableId, sellerId, cashierId);
    }

    @Override
    public CommandResult unlockTableBar(int roomId, int tableId, String enterpriseTpvSession) {
        // Issues the same net unlockTable call as unlockTable, with the same result mapping.
        CommandResult executionResult = netService.unlockTable(roomId, tableId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult deletePosLocks(int posId) {
        // Same lost-connection mapping as the other net calls: clear the net flag and return KO
        // with null data.
        CommandResult executionResult = netService.deletePosLocks(posId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getNextAlias() {
        CommandResult executionResult = netService.getNextAlias();

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;

        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleOnHoldHeaders() {
        CommandResult executionResult = netService.getSaleOnHoldHeaders();

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;

        }

        return executionResult;
    }

    @Override
    public CommandResult getSaleOnHoldAndSaleHeaders(DocumentFilter filter) {
        // Returns exactly what getSaleOnHoldHeaders returns, including its lost-connection mapping
        // to KO.
        return getSaleOnHoldHeaders();
    }

    @Override
    public CommandResult existsSalesOnHold(int posId) {
        CommandResult executionResult = netService.existsSalesOnHold(posId);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult getCashCountRelatedData(CashCountRelatedDataFilter filter) {
        // Only CONNECTION_LOST is handled; OK, KO and any other status are returned unchanged with
        // their data.
        CommandResult executionResult = netService.getCashCountRelatedData(filter);

        switch (executionResult.executionResult) {
            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult changeRoomAndTable(int oldRoomId, int oldTableId, int roomId, int tableId, String enterpriseTpvSession) {
        // The session string is passed to the net service as the last argument.
        CommandResult executionResult = netService.changeRoomAndTable(oldRoomId, oldTableId, roomId, tableId, enterpriseTpvSession);

        switch (executionResult.executionResult) {
            case OK:

                break;

            case KO:

                break;

            case CONNECTION_LOST:
                //Adjust the connection status of net service
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                executionResult = new CommandResult(ExecutionResult.KO, null, MsgCloud.getMessage("CantAccessNetServer"));
                break;
        }

        return executionResult;
    }

    @Override
    public CommandResult saveDocumentsNewComments(List<Document> documents) {
        // Goes only to the cloud. While the cloud is flagged offline it returns KO with an empty
        // message. The cloud reply is returned unmapped, so a CONNECTION_LOST reaches the caller
        // and the cloud flag is not cleared here.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
            return cloudService.saveDocumentsNewComments(documents);
        else
            return new CommandResult(ExecutionResult.KO, null, "");
    }

    //Record the sales with alias or table in the database (HubSaleToDelete)
    private void insertIntoHubSaleToDelete(List<DocumentHeader> headers) {
        // Records only headers with a non-empty alias or an assigned table, storing the document
        // id. For example, headers with alias "A1", with a table, and with neither produce two
        // inserts. An empty list inserts nothing.
        for (DocumentHeader header : headers) {
            if ((header.alias != null && !header.alias.isEmpty()) || header.isTableAssigned()) {
                System.out.println("HIOPOS > Insert record in HubSaleToDelete : " + header.getSerie() + "-" + header.number);
                daoHub.insertIntoHubSaleToDelete(header.getDocumentId());
            }
        }
    }

    @Override
    public CommandResult getHubSales(HubSaleFilter filter){
        // Returns null for any filter, so this model never yields a CommandResult for hub sales.
        return null;
    }
}
