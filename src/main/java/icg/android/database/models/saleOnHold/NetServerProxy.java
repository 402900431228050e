/*
 * Serves the requests of a local sale-on-hold server: each public method takes a map of string
 * parameters, decodes them with NetServerSerializer, runs one operation and returns the reply as
 * serialized text, or null when there is nothing to send back. Room, table, lock and held-sale
 * requests go to a local hub model, and a cloud hub model is consulted only when a held sale is
 * marked as a portal sale. Cash count, consumption, shop and sync data go straight to the DAOs,
 * and seller login and logout go to a local time clock service. Failures, whether a failed command
 * result or a data-layer exception, are mostly rethrown as WsServerException carrying the
 * underlying message. Switching servers in handleServerChange is the one multi-step flow: it
 * synchronizes up, refuses while unsynchronized sales remain, saves the new connection parameters
 * and, for hub model 0, moves open cash data up.
 */
package icg.android.database.models.saleOnHold;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.WebServiceParams;
import icg.android.database.models.saleOnHold.hubApi.HubModelCloud;
import icg.android.database.models.saleOnHold.hubApi.HubModelLocal;
import icg.android.database.models.saleOnHold.hubApi.IHubModel;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.saleOnHold.timeClockService.TimeClockServiceLocal;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.timeClock.DaoTimeClock;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.cashCount.CashCountRelatedDataFilter;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.hub.SynchVersion;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.webservice.central.BooleanData;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.inject.Inject;

//Implementa el proxy para servidor de ventas en espera.
//Gestiona la lista de salas y mesas y las ventas en espera.

public class NetServerProxy {

    /**
     * Shared configuration read at call time for the shop, POS, local and shop settings. The
     * constructor writes to it once, when no hub config is set yet.
     */
    private final IConfiguration configuration;

    private final DaoShop daoShop;
    /**
     * Used directly for sync versions, cash count numbering and closing, sales-on-hold checks and
     * room and table changes, and also handed to both hub models.
     */
    private final DaoHub daoHub;
    /**
     * Read side of the cash count store: lookups by POS and number, cash count ids, shop counters
     * and the previous-date check.
     */
    private final DaoCashCountGetter daoCashCountGetter;
    /**
     * Write side of the cash count store: it supplies the connection and transaction used by
     * accumulateCashCountDocs, and it applies the per-payment-mean, per-seller, control and
     * overpayment adjustments.
     */
    private final DaoCashCountSetter daoCashCountSetter;
    private final DaoConsumption daoConsumption;
    /**
     * Receives every room, table, lock and held-sale command in this class. getSalesOnHold is the
     * only method that also turns to cloudModel.
     */
    private final IHubModel localModel;
    /**
     * Built from the same hub config, DAOs and screen service as localModel. It is read only in
     * getSalesOnHold, to reload held sales whose first sale is marked isPortalRestSale.
     */
    private final IHubModel cloudModel;
    /**
     * Wraps the time clock DAO and serves getLoggedSellers, login and logOut.
     */
    private final TimeClockServiceLocal timeClockservice;
    /**
     * Used only by handleServerChange, to push local changes up and to upload open cash counts and
     * counters before the hub switch.
     */
    private final HubSynchronizer synchronizer;
    /**
     * Records the outcome and any failure of accumulateCashCountDocs.
     */
    private final GlobalAuditManager globalAuditManager;

    /**
     * Both hub models share one HioScreenService built from the local configuration. The hub
     * config is filled in from the loader before either model is built, so both read the loaded
     * config. The time clock and screen DAOs are passed on to the services and models but are not
     * kept as fields.
     */
    @Inject
    public NetServerProxy(IConfiguration configuration, DaoHub daoHub, DaoShop daoShop, DaoCashCountGetter daoCashCountGetter, DaoCashCountSetter daoCashCountSetter,
                          DaoTimeClock daoTimeClock, HubSynchronizer synchronizer, DaoHioScreen daoHioScreen, DaoConsumption daoConsumption, HubConfigLoader hubConfigLoader,
                          GlobalAuditManager globalAuditManager) {

        HioScreenService hioScreenService = new HioScreenService(configuration.getLocalConfiguration());
        this.configuration = configuration;
        this.daoShop = daoShop;
        this.daoHub = daoHub;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoCashCountSetter = daoCashCountSetter;
        this.daoConsumption = daoConsumption;

        // The loader runs only when no hub config is set yet, so a config already held by the
        // shared configuration is reused rather than reloaded.
        if (configuration.getHubConfig() == null)
            configuration.setHubConfig(hubConfigLoader.getHubConfig());

        this.localModel = new HubModelLocal(configuration.getHubConfig(), daoHub, daoHioScreen, hioScreenService);
        this.cloudModel = new HubModelCloud(configuration.getHubConfig(), daoHub, daoHioScreen, hioScreenService);
        this.timeClockservice = new TimeClockServiceLocal(daoTimeClock);
        this.synchronizer = synchronizer;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Reads the lock info from xmlLockInfo and asks the local model for the held sales it covers;
     * a KO result becomes a WsServerException named after this method. The same lock info object
     * is passed to the cloud model when a reload is needed, so both queries target the same lock.
     */
    public String getSalesOnHold(HashMap<String, String> parameters) throws WsServerException {

        LockInfo lockInfo = NetServerSerializer.getLockInfo(parameters.get("xmlLockInfo"));
        CommandResult result = localModel.getSaleOnHold(lockInfo);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSalesOnHold", "", null, result.errorMessage);

        //Si se recuperan ventas y la primera ha sido tomada en la nube (isPortalRestSale = true),
        //volvemos a recuperar la venta de la nube.
        LoadSalesResponse response = (LoadSalesResponse) result.resultData;

        // A null or empty sale list skips the cloud check and is serialized as the local model
        // returned it. When the cloud path is taken, the local response is discarded entirely and
        // only the cloud reply is serialized.
        if (response.saleList != null && response.saleList.size() > 0) {

            if (response.saleList.get(0).getHeader().isPortalRestSale) {

                CommandResult cloudResult = cloudModel.getSaleOnHold(lockInfo);

                if (cloudResult.executionResult == ExecutionResult.KO)
                    throw new WsServerException("getSalesOnHold", "", null, cloudResult.errorMessage);

                return NetServerSerializer.getXMLFromLoadSalesResponse((LoadSalesResponse) cloudResult.resultData);

            } else
                return NetServerSerializer.getXMLFromLoadSalesResponse(response);

        } else
            return NetServerSerializer.getXMLFromLoadSalesResponse(response);
    }

    /**
     * Parses posId, shopId and sellerId, then passes them to the local model in the order seller,
     * shop, POS. Keep that order if the parsing lines are rearranged, since all three are plain
     * ints and a swap would not be caught at compile time.
     */
    public String getSaleBySellerId(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        int shopId = NetServerSerializer.getIntFromString(parameters.get("shopId"));
        int sellerId = NetServerSerializer.getIntFromString(parameters.get("sellerId"));

        CommandResult result = localModel.getSaleOnHoldBySeller(sellerId, shopId, posId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleBySellerId", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromLoadSalesResponse((LoadSalesResponse) result.resultData);
    }

    /**
     * Stores the documents in xmlData as held sales for posId. A null or empty document list is
     * rejected before the model is called, with the name NetServerException and the message
     * Document not received. On success the method returns null.
     */
    public String setSalesOnHold(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        DocumentList documentList = NetServerSerializer.getDocumenList(parameters.get("xmlData"));

        if (documentList.list != null && !documentList.list.isEmpty()) {
            CommandResult result = localModel.setSaleOnHold(posId, documentList.list);

            if (result.executionResult == ExecutionResult.KO)
                throw new WsServerException("setSalesOnHold", "", null, result.errorMessage);
        } else
            throw new WsServerException("NetServerException", "", null, "Document not received");

        return null;
    }

    /**
     * Forwards the headers decoded from xmlData and the unlockTable flag unchanged to the local
     * model's removal. A KO result becomes a WsServerException, and null is returned on success.
     */
    public String removeSalesOnHold(HashMap<String, String> parameters) throws WsServerException {

        boolean unlockTable = NetServerSerializer.getBooleanFromString(parameters.get("unlockTable"));
        DocumentHeaderList headerList = NetServerSerializer.getDocumentHeaderList(parameters.get("xmlData"));

        CommandResult result = localModel.removeSaleOnHold(headerList.list, unlockTable);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("removeSalesOnHold", "", null, result.errorMessage);

        return null;
    }

    /**
     * Same inputs and flow as removeSalesOnHold, but the local model's release operation is called
     * instead of its removal.
     */
    public String releaseSalesOnHold(HashMap<String, String> parameters) throws WsServerException {

        boolean unlockTable = NetServerSerializer.getBooleanFromString(parameters.get("unlockTable"));
        DocumentHeaderList headerList = NetServerSerializer.getDocumentHeaderList(parameters.get("xmlData"));

        CommandResult result = localModel.releaseSaleOnHold(headerList.list, unlockTable);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("removeSalesOnHold", "", null, result.errorMessage);

        return null;
    }

    /**
     * xmlData is decoded before posId, and both are forwarded with a fixed false flag. Because the
     * command result is discarded, null is returned whatever the model reports, and only
     * exceptions thrown by parsing or by the model reach the caller.
     */
    public String setSalesOnHoldLocked(HashMap<String, String> parameters) throws WsServerException {

        DocumentList documentList = NetServerSerializer.getDocumenList(parameters.get("xmlData"));
        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));

        //El resultado no se comprueba.
        localModel.setSaleOnHoldLocked(posId, documentList.list, false);

        return null;
    }

    /**
     * Unlocks the table identified by roomId and tableId through the local model; a KO result
     * becomes a WsServerException named unlockTable.
     */
    public String unlockTable(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));

        CommandResult result = localModel.unlockTable(roomId, tableId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("unlockTable", "", null, result.errorMessage);

        return null;
    }

    /**
     * Only roomId and tableId come from the request. The third argument passed to the model is
     * read from the shared configuration's shop at call time.
     */
    public String unlockTableSeller(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));

        int sellerId = configuration.getShop().shopId;

        CommandResult result = localModel.unlockTableSeller(roomId, tableId, sellerId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("unlockTableSeller", "", null, result.errorMessage);

        return null;
    }


    /**
     * Declared void, unlike the other table commands, so the caller receives no reply text. posId,
     * roomId and tableId come from the request, and the remaining id comes from the shared
     * configuration's shop.
     */
    public void lockTable(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));
        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));

        int sellerId = configuration.getShop().shopId;

        //Ojo, el resultado no se comprueba.
        localModel.lockTable(posId, sellerId, roomId, tableId);
    }


    /**
     * The alias is taken from the map as raw text without parsing, so a missing alias key reaches
     * the model as null.
     */
    public String getSaleInfoByAlias(HashMap<String, String> parameters) throws WsServerException {

        String alias = parameters.get("alias");
        CommandResult result = localModel.getSaleInfoByAlias(alias);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByAlias", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) result.resultData);
    }

    /**
     * Looks up the held sale on roomId and tableId and returns it serialized as SaleOnHoldInfo.
     */
    public String getSaleInfoByTable(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));
        CommandResult result = localModel.getSaleInfoByTable(roomId, tableId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByTable", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) result.resultData);
    }

    /**
     * Looks up the held sale by the UUID in docId and returns it serialized as SaleOnHoldInfo.
     */
    public String getSaleInfoByGuid(HashMap<String, String> parameters) throws WsServerException {

        UUID documentId = NetServerSerializer.getUUIDFromString(parameters.get("docId"));
        CommandResult result = localModel.getSaleInfoByGuid(documentId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleInfoByGuid", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) result.resultData);
    }

    /**
     * The lock data for docId is cast to SaleOnHoldInfo and serialized with the same call as the
     * getSaleInfo methods, so the reply has the same shape as theirs.
     */
    public String getDocumentLockInfo(HashMap<String, String> parameters) throws WsServerException {

        UUID documentId = NetServerSerializer.getUUIDFromString(parameters.get("docId"));
        CommandResult result = localModel.getDocumentLockInfo(documentId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getDocumentLockInfo", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromSaleOnHoldInfo((SaleOnHoldInfo) result.resultData);
    }

    /**
     * Returns the TableState of one table, serialized; a KO result becomes a WsServerException
     * named getTableState.
     */
    public String getTableState(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));
        CommandResult result = localModel.getTableState(roomId, tableId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableState", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromTableState((TableState) result.resultData);
    }

    /**
     * Returns the LockInfo for roomId and tableId, serialized with the same serializer that
     * getSalesOnHold reads its lock info with.
     */
    public String getTableLockInfo(HashMap<String, String> parameters) throws WsServerException {
        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));

        CommandResult result = localModel.getTableLockInfo(roomId, tableId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableLockInfo", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromLockInfo((LockInfo) result.resultData);
    }

    /**
     * The useKDS flag is read from the local configuration on every call, not from the request, so
     * the room state follows the current setting. A KO result is reported under the name
     * getTableState.
     */
    public String getRoomState(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        boolean useKDS = configuration.getLocalConfiguration().useKDS;

        CommandResult result = localModel.getRoomState(roomId, useKDS);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getTableState", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromRoomElementStateList((RoomElementStateList) result.resultData);
    }

    /**
     * Passes roomId, tableId and cashierId to the local model's setCashier, and returns null on
     * success.
     */
    public String assignCashier(HashMap<String, String> parameters) throws WsServerException {

        int roomId = NetServerSerializer.getIntFromString(parameters.get("roomId"));
        int tableId = NetServerSerializer.getIntFromString(parameters.get("tableId"));
        int cashierId = NetServerSerializer.getIntFromString(parameters.get("cashierId"));

        CommandResult result = localModel.setCashier(roomId, tableId, cashierId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("assignCashier", "", null, result.errorMessage);

        return null;
    }

    /**
     * Reads the sale id from the documentId key, whereas cancelSubtotal and the other document
     * calls in this class read docId.
     */
    public String setSaleSubtotalized(HashMap<String, String> parameters) throws WsServerException {

        UUID documentId = NetServerSerializer.getUUIDFromString(parameters.get("documentId"));
        CommandResult result = localModel.setSaleSubtotalized(documentId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("setSaleSubtotalized", "", null, result.errorMessage);

        return null;
    }

    /**
     * Cancels the subtotal of the sale in docId; a KO result is reported under the name
     * cancelSaleSubtotal.
     */
    public String cancelSubtotal(HashMap<String, String> parameters) throws WsServerException {

        UUID documentId = NetServerSerializer.getUUIDFromString(parameters.get("docId"));
        CommandResult result = localModel.cancelSubtotal(documentId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("cancelSaleSubtotal", "", null, result.errorMessage);

        return null;
    }

    /**
     * Returns the room element tied to the subtotalled sale in docId, serialized as a RoomElement.
     */
    public String getRoomAndTableFromSubtotal(HashMap<String, String> parameters) throws WsServerException {

        UUID docId = NetServerSerializer.getUUIDFromString(parameters.get("docId"));
        CommandResult result = localModel.getRoomAndTableFromSubtotal(docId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getRoomAndTableFromSubtotal", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromRoomElement((RoomElement) result.resultData);
    }

    /**
     * Takes no parameters. Returns the local model's per-seller sale counts, serialized as a
     * DocumentCountList.
     */
    public String getSalesCountBySeller() throws WsServerException {

        CommandResult result = localModel.getSalesCountBySeller();

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSalesCountBySeller", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromDocumentCount((DocumentCountList) result.resultData);
    }


    /**
     * Removes the locks held by posId through the local model, and returns null on success.
     */
    public String deletePosLocks(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        CommandResult result = localModel.deletePosLocks(posId);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("deletePosLocks", "", null, result.errorMessage);

        return null;
    }

    /**
     * The model's result data is cast to String and returned as it is, with no serialization step,
     * unlike the other lookups.
     */
    public String getNextAlias() throws WsServerException {

        CommandResult result = localModel.getNextAlias();

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getNextAlias", "", null, result.errorMessage);

        return (String) result.resultData;
    }

    /**
     * Returns the headers of the held sales known to the local model, serialized as a
     * DocumentHeaderList.
     */
    public String getSaleOnHoldHeaders() throws WsServerException {

        CommandResult result = localModel.getSaleOnHoldHeaders();

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("getSaleOnHoldHeaders", "", null, result.errorMessage);

        return NetServerSerializer.getXMLFromDocumentHeaderList((DocumentHeaderList) result.resultData);
    }

    /**
     * All five parameters are decoded before any work starts. The steps then run in a fixed order,
     * and each runs only if the ones before it succeeded.
     */
    public void handleServerChange(HashMap<String, String> parameters) throws WsServerException {

        int shopId = NetServerSerializer.getIntFromString(parameters.get("shopId"));
        int hubModel = NetServerSerializer.getIntFromString(parameters.get("hubModel"));
        int hioScreenHubModel = NetServerSerializer.getIntFromString(parameters.get("hioScreenHubModel"));

        WebServiceParams netServerParams = NetServerSerializer.getWebServiceParams(parameters.get("netServerParams"));
        WebServiceParams hioScreenNetServerParams = NetServerSerializer.getWebServiceParams(parameters.get("hioScreenNetServerParams"));

        //Como paso previo a los cambios, lanzamos una sincronización Up.
        synchronizer.synchronizeUp();

        //Vamos a preguntar al antiguo servidor, si hay ventas en espera no sincronizadas.
        //Si las hay, no vamos a permitir hacer el cambio
        HubSaleFilter hubSaleFilter = new HubSaleFilter();
        // The filter spans every shop and keeps only sales not yet synchronized, so a single such
        // sale in any shop blocks the switch.
        hubSaleFilter.isFilteredByShop = false;
        hubSaleFilter.isFilteredByNotSynchronized = true;

        CommandResult result = localModel.getHubSales(hubSaleFilter);

        if (result.executionResult == ExecutionResult.KO)
            throw new WsServerException("Error", "", null, result.errorMessage);
        else {
            DocumentList documentList = (DocumentList) result.resultData;

            // Reading documentList.list requires the model to return a non-null list whenever the
            // result is not KO.
            if (!documentList.list.isEmpty())
                throw new WsServerException("Error", "", null, "El antiguo servidor tiene ventas en espera no sincronizadas");

        }


        // Everything from the save onward is wrapped, so any failure here surfaces as a
        // WsServerException with the cause's message. A failure after the save leaves the new
        // connection parameters stored.
        try {
            //Guardamos los nuevos datos de conexión del servidor
            daoShop.saveNetServerConnectionParams(shopId, hubModel, netServerParams, hioScreenHubModel, hioScreenNetServerParams);

            //Con el modelo de hub 0, subimos los arqueos abiertos y los contadores, y borramos los arqueos abiertos locales
            if (hubModel == 0) {
                // The upload comes before the local delete so the open cash counts are sent up
                // before they are removed; the counters are uploaded last.
                synchronizer.uploadOpenCashCounts();
                daoHub.deleteOpenCashCounts();
                synchronizer.uploadCashCounters();
            }
        } catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }


    }

    /**
     * Reads the stored sync version for synch id 200 and returns it as a serialized SynchVersion
     * carrying that same id, so the id used for the query and the one in the reply must stay
     * equal. Any failure, including serialization, is rethrown as WsServerException.
     */
    public String getMaxRoomChangesVersion() throws WsServerException {

        try {
            long version = daoHub.getSynchVersion(200);
            SynchVersion synchVersion = new SynchVersion();
            synchVersion.synchId = 200;
            synchVersion.version = version;

            return synchVersion.serialize();

        } catch (Exception ex) {
            throw new WsServerException("Error", "", null, ex.getMessage());
        }

    }

    /**
     * Returns a serialized CashCountersData that echoes posId and cashType and carries the next
     * number from the hub DAO. Parsing also sits inside the try, so an exception from parsing, the
     * lookup or serialization is wrapped the same way.
     */
    public String getNextCashCountNumber(HashMap<String, String> parameters) throws WsServerException {

        try {
            int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
            int cashType = NetServerSerializer.getIntFromString(parameters.get("cashType"));

            CashCountersData cashCountersData = new CashCountersData();
            cashCountersData.cashType = cashType;
            cashCountersData.posId = posId;
            cashCountersData.number = daoHub.getNextCashCountNumber(posId, cashType);

            return cashCountersData.serialize();

        } catch (Exception e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }
    }

    /**
     * Merges an incoming cash count into the local one with the same posId and number, or stores
     * it as new. The method is synchronized, so on this instance one call's lookup and write
     * cannot interleave with another's. As a result, two concurrent first uploads for the same
     * number cannot both take the new branch.
     */
    public synchronized String accumulateCashCountDocs(HashMap<String, String> parameters) throws WsServerException {

        // Decoding is outside the try, so anything it throws escapes without an audit entry.
        CashCount cashCount = NetServerSerializer.getCashCount(parameters.get("xmlData"));

        try {
            int posId = cashCount.posId;
            int cashCountNumber = cashCount.number;

            CashCount cashCountLocal = daoCashCountGetter.getCashCount(posId, cashCountNumber);

            if (cashCountLocal != null) {

                // The stored date is updated only where it differs, before combining. The object
                // returned by combineWith replaces the incoming one, and that merged count is what
                // gets audited and saved.
                daoCashCountGetter.updateCashCountDateIfDifferent(cashCountLocal, cashCount);
                cashCount = cashCountLocal.combineWith(cashCount);
                globalAuditManager.audit("CASHCOUNT - LOCAL SERVER ACCUMM", "UPDATE CashCount " + cashCountNumber + "  Total: " + cashCount.getGrossAmount()
                        + " Docs: " + cashCount.documentCount);

            } else {
                globalAuditManager.audit("CASHCOUNT - LOCAL SERVER ACCUM", "NEW CashCount  " + cashCountNumber + "  Total: " + cashCount.getGrossAmount()
                        + " Docs: " + cashCount.documentCount);
                // A new count gets a random id and its date from the shop's current date with the
                // rupture time applied, not the date sent in xmlData.
                cashCount.setCashCountId(UUID.randomUUID());
                cashCount.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            }

            // The save runs in one transaction. A ConnectionException is audited, rolled back and
            // rethrown to the outer catch, where it is audited again and wrapped, so a failed save
            // leaves two audit entries.
            DatabaseConnection connection = daoCashCountSetter.getConnection();
            try {
                connection.transactionOpen();
                daoCashCountSetter.setCashCount(connection, cashCount);
                connection.transactionCommit();

            } catch (ConnectionException e1) {

                globalAuditManager.audit("CASHCOUNT - LOCAL SERVER EXCEPTION", " DatabaseConnection exception: " + e1.getMessage());
                connection.transactionRollback();
                throw e1;
            }

        } catch (Exception e) {
            globalAuditManager.audit("CASHCOUNT - LOCAL SERVER EXCEPTION", " General exception: " + e.getMessage());
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Asks the hub DAO for the next cash count number for posId with cash type 6, then loads the
     * local count with that number. For example, if the DAO answers 15 for POS 2, the count loaded
     * is POS 2 number 15. If that count does not exist, the method returns null instead of
     * throwing.
     */
    public String getOpenCashCount(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));

        try {
            int number = daoHub.getNextCashCountNumber(posId, 6);
            CashCount cashCount = daoCashCountGetter.getCashCount(posId, number);
            if (cashCount != null)
                return NetServerSerializer.getXMLFromCashCount(cashCount);
        } catch (ConnectionException e) {
            throw new WsServerException("Exception", "Exception retrieving cashCount from local server", null, e.getMessage());
        }
        return null;
    }

    /**
     * Wraps the DAO's yes or no answer for posId and date in a serialized BooleanData. Only
     * serialization errors are converted by this catch.
     */
    public String existsOpenCashCountFromPreviousDate(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        Date date = NetServerSerializer.getDateFromString(parameters.get("date"));

        try {

            BooleanData result = new BooleanData();
            result.value = daoCashCountGetter.existsOpenCashCountFromPreviousDate(posId, date);

            return result.serialize();

        } catch (ESerializationError e) {
            throw new WsServerException("Exception", "", null, e.getMessage());
        }
    }

    /**
     * Moves amount from one payment mean to another within cash count z of the POS in the
     * configuration; the POS is not read from the request. Example: amount 10, source 1, target 4
     * gives the source -10 and the target +10, and because the source id is 1 the control sale
     * changes by -10. With source 4 and target 1, the control change would be +10.
     */
    public String changeCashCountPaymentMeanAmounts(HashMap<String, String> parameters) throws WsServerException {

        int cashCountNumber = NetServerSerializer.getIntFromString(parameters.get("z"));
        int currencyId = NetServerSerializer.getIntFromString(parameters.get("currencyId"));
        int sourcePaymentMeanId = NetServerSerializer.getIntFromString(parameters.get("sourcePaymentMeanId"));
        int targetPaymentMeanId = NetServerSerializer.getIntFromString(parameters.get("targetPaymentMeanId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(parameters.get("amount"));

        try {
            int posId = configuration.getPos().posId;

            UUID localCashCountId = daoCashCountGetter.getCashCountId(posId, cashCountNumber);
            daoCashCountSetter.addAmountToCashCountByPaymentMean(localCashCountId, sourcePaymentMeanId, currencyId, amount.negate());
            daoCashCountSetter.addAmountToCashCountByPaymentMean(localCashCountId, targetPaymentMeanId, currencyId, amount);

            if (sourcePaymentMeanId == 1)
                daoCashCountSetter.updateCashCountControlSale(localCashCountId, currencyId, amount.negate());
            else if (targetPaymentMeanId == 1)
                daoCashCountSetter.updateCashCountControlSale(localCashCountId, currencyId, amount);
        } catch (ConnectionException e) {
            throw new WsServerException("Exception", "Exception updating cashcount payment mean amounts", null, e.getMessage());
        }

        return null;
    }

    /**
     * Adds amount to a single payment mean instead of moving it, so a negative amount subtracts.
     * When paymentMeanId is 1, the same signed amount also goes to the control sale; for example,
     * amount -5 on mean 1 lowers both by 5. The POS id is read from configuration outside the try.
     */
    public String changeCashCountPaymentMeanAmounts2(HashMap<String, String> parameters) throws WsServerException {

        int posId = configuration.getPos().posId;
        int cashCountNumber = NetServerSerializer.getIntFromString(parameters.get("z"));
        int currencyId = NetServerSerializer.getIntFromString(parameters.get("currencyId"));
        int paymentMeanId = NetServerSerializer.getIntFromString(parameters.get("paymentMeanId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(parameters.get("amount"));

        try {
            UUID localCashCountId = daoCashCountGetter.getCashCountId(posId, cashCountNumber);
            daoCashCountSetter.addAmountToCashCountByPaymentMean(localCashCountId, paymentMeanId, currencyId, amount);

            if (paymentMeanId == 1)
                daoCashCountSetter.updateCashCountControlSale(localCashCountId, currencyId, amount);
        } catch (ConnectionException e) {
            throw new WsServerException("Exception", "Exception updating cashcount payment mean amounts", null, e.getMessage());
        }

        return null;
    }

    /**
     * Moves amount between two sellers in cash count z of the posId sent in the request. The
     * source gets the negated amount with -1 as the last argument, and the target gets the amount
     * with 1. Example: amount 7 from seller 3 to seller 8 adds -7 with -1 for seller 3 and +7 with
     * 1 for seller 8.
     */
    public String changeCashCountBySellerAmounts(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        int cashCountNumber = NetServerSerializer.getIntFromString(parameters.get("z"));
        int sourceSellerId = NetServerSerializer.getIntFromString(parameters.get("sourceSellerId"));
        int targetSellerId = NetServerSerializer.getIntFromString(parameters.get("targetSellerId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(parameters.get("amount"));

        try {
            UUID cashCountId = daoCashCountGetter.getCashCountId(posId, cashCountNumber);
            daoCashCountSetter.addAmountToCashCountBySeller(cashCountId, sourceSellerId, amount.negate(), -1);
            daoCashCountSetter.addAmountToCashCountBySeller(cashCountId, targetSellerId, amount, 1);
        } catch (ConnectionException e) {
            throw new WsServerException("Exception", "Exception updating cashcount seller amounts", null, e.getMessage());
        }

        return null;
    }

    /**
     * Adds amount to the payment mean and records the same amount as overpayment; payment mean 1
     * also updates the control tip. Unlike the two payment-mean methods above, this one takes
     * posId from the request.
     */
    public String changeCashCountPaymentMeanTipAmount(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        int cashCountNumber = NetServerSerializer.getIntFromString(parameters.get("z"));
        int currencyId = NetServerSerializer.getIntFromString(parameters.get("currencyId"));
        int paymentMeanId = NetServerSerializer.getIntFromString(parameters.get("paymentMeanId"));
        BigDecimal amount = NetServerSerializer.getBigDecimalFromString(parameters.get("amount"));

        try {
            UUID localCashCountId = daoCashCountGetter.getCashCountId(posId, cashCountNumber);
            daoCashCountSetter.addAmountToCashCountByPaymentMean(localCashCountId, paymentMeanId, currencyId, amount);
            daoCashCountSetter.updateCashCountOverPayment(localCashCountId, paymentMeanId, currencyId, amount);
            if (paymentMeanId == 1)
                daoCashCountSetter.updateCashCountControlTip(localCashCountId, currencyId, amount);
        } catch (ConnectionException e) {
            throw new WsServerException("Exception", "Exception updating cash count payment mean tip amount", null, e.getMessage());
        }

        return null;
    }

    /**
     * Closes cash count z of posId through the hub DAO, passing true as the third argument, and
     * returns null on success.
     */
    public String closeCashCount(HashMap<String, String> parameters) throws WsServerException {

        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));
        int cashCountNumber = NetServerSerializer.getIntFromString(parameters.get("z"));


        try {
            daoHub.closeCashCount(posId, cashCountNumber, true);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * The parsed posId value is held in localCashCountNumber and passed to the DAO. The answer is
     * returned as a serialized BooleanData.
     */
    public String existsSalesOnHold(HashMap<String, String> parameters) throws WsServerException {
        int localCashCountNumber = NetServerSerializer.getIntFromString(parameters.get("posId"));

        try {

            BooleanData result = new BooleanData();
            result.value = daoHub.existsSalesOnHold(localCashCountNumber);

            return result.serialize();

        } catch (ESerializationError | ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }
    }

    /**
     * A null result is reported as Cashcount counters not found. That WsServerException is thrown
     * inside the try but is not one of the caught types, so it reaches the caller unchanged.
     */
    public String getShopCurrentCashCounters(HashMap<String, String> parameters) throws WsServerException {

        int shopId = NetServerSerializer.getIntFromString(parameters.get("shopId"));

        try {

            CashCountersDataList counters = daoCashCountGetter.getShopCurrentCashCounters(shopId);
            if (counters == null)
                throw new WsServerException("Error", "", null, "Cashcount counters not found");

            return counters.serialize();

        } catch (ESerializationError | ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }
    }

    /**
     * Same flow as getShopCurrentCashCounters but reads all shop counters, and only serialization
     * errors are caught here.
     */
    public String getShopCashCounters(HashMap<String, String> parameters) throws WsServerException {

        int shopId = NetServerSerializer.getIntFromString(parameters.get("shopId"));

        try {

            CashCountersDataList counters = daoCashCountGetter.getShopCashCounters(shopId);
            if (counters == null)
                throw new WsServerException("Error", "", null, "Cashcount counters not found");

            return counters.serialize();

        } catch (ESerializationError e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }
    }


    /**
     * The hub calls above fail only on KO, but the time clock calls treat any status other than OK
     * as a failure.
     */
    public String getLoggedSellers() throws WsServerException {

        CommandResult result = timeClockservice.getLoggedSellers();

        if (result.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception loading logged sellers", null, result.errorMessage);

        return NetServerSerializer.getXMLFromLoggedSellersList((LoggedSellersList) result.resultData);
    }

    public String login(HashMap<String, String> parameters) throws WsServerException {

        int sellerId = NetServerSerializer.getIntFromString(parameters.get("sellerId"));

        CommandResult result = timeClockservice.login(sellerId);

        if (result.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception at log in", null, result.errorMessage);

        // The login result data is unboxed to int and returned as its decimal text; for example,
        // 12 becomes "12".
        return String.valueOf((int) result.resultData);
    }

    /**
     * Passes sellerId, shopId and posId to the time clock service and returns the serialized
     * LogoutResponse.
     */
    public String logOut(HashMap<String, String> parameters) throws WsServerException {

        int sellerId = NetServerSerializer.getIntFromString(parameters.get("sellerId"));
        int shopId = NetServerSerializer.getIntFromString(parameters.get("shopId"));
        int posId = NetServerSerializer.getIntFromString(parameters.get("posId"));

        CommandResult result = timeClockservice.logout(sellerId, shopId, posId);

        if (result.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "Exception at log out", null, result.errorMessage);

        return NetServerSerializer.getXMLFromLogoutResponse((LogoutResponse) result.resultData);
    }

    /**
     * Decodes a filter from xmlData and returns the related data the local model finds for it. As
     * with the time clock calls, any status but OK fails.
     */
    public String getCashCountRelatedData(HashMap<String, String> parameters) throws WsServerException {

        CashCountRelatedDataFilter filter = NetServerSerializer.getCashCountRelatedDataFilter(parameters.get("xmlData"));

        CommandResult result = localModel.getCashCountRelatedData(filter);

        if (result.executionResult != ExecutionResult.OK)
            throw new WsServerException("Exception", "getCashCountRelatedData", null, result.errorMessage);

        return NetServerSerializer.getXMLFromCashCountRelatedData((CashCountRelatedData) result.resultData);
    }


    /**
     * Inserts the decoded consumption as outstanding; only a ConnectionException from the DAO is
     * wrapped.
     */
    public String saveOutstandingConsumption(HashMap<String, String> parameters) throws WsServerException {

        Consumption consumption = NetServerSerializer.getConsumption(parameters.get("xmlData"));

        try {
            daoConsumption.insertOutstandingConsumption(consumption);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Returns null when the DAO finds no consumption for the id, rather than raising an error.
     */
    public String loadOutstandingConsumption(HashMap<String, String> parameters) throws WsServerException {

        UUID consumptionId = NetServerSerializer.getUUIDFromString(parameters.get("consumptionId"));
        Consumption consumption;

        try {
            consumption = daoConsumption.loadOutstandingConsumption(consumptionId);
            if (consumption != null)
                return consumption.serialize();
        } catch (ESerializationError | ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Saves the consumption decoded from xmlData through the DAO and returns null on success.
     */
    public String saveConsumption(HashMap<String, String> parameters) throws WsServerException {

        Consumption consumption = NetServerSerializer.getConsumption(parameters.get("xmlData"));

        try {
            daoConsumption.saveConsumption(consumption);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Hands the consumption id to the DAO to return it to outstanding, and returns null on
     * success.
     */
    public String returnConsumptionToOutstanding(HashMap<String, String> parameters) throws WsServerException {

        UUID consumptionId = NetServerSerializer.getUUIDFromString(parameters.get("consumptionId"));

        try {
            daoConsumption.returnConsumptionToOutstanding(consumptionId);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Closes the consumption with the given id through the DAO, and returns null on success.
     */
    public String closeConsumption(HashMap<String, String> parameters) throws WsServerException {
        UUID consumptionId = NetServerSerializer.getUUIDFromString(parameters.get("consumptionId"));

        try {
            daoConsumption.closeConsumption(consumptionId);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }

    /**
     * Passes the source and target room and table ids, together with the raw alias, straight to
     * the hub DAO rather than through localModel.
     */
    public String changeRoomAndTable(HashMap<String, String> parameters) throws WsServerException {
        int sourceRoomId = NetServerSerializer.getIntFromString(parameters.get("sourceRoomId"));
        int sourceTableId = NetServerSerializer.getIntFromString(parameters.get("sourceTableId"));
        int targetRoomId = NetServerSerializer.getIntFromString(parameters.get("targetRoomId"));
        int targetTableId = NetServerSerializer.getIntFromString(parameters.get("targetTableId"));
        String alias = parameters.get("alias");

        try {
            daoHub.changeRoomAndTable(sourceRoomId, sourceTableId, targetRoomId, targetTableId, alias);
        } catch (ConnectionException e) {
            throw new WsServerException("Error", "", null, e.getMessage());
        }

        return null;
    }
}
