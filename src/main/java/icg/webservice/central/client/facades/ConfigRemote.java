package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopList;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Client-side facade for the configuration of the shops and terminals kept in the cloud: terminals
 * and their parameters, shops, series, cash boxes, and the migration of a terminal's data.
 */
public class ConfigRemote extends CentralRemote {

    private static final String RESOURCE = "config";

    public ConfigRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    //region Terminals

    public List<Pos> loadPosList(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        PosList list = load(PosList.class, RESOURCE, "loadPosList", "shopId", shopId);
        return list == null ? new ArrayList<>() : list.getList();
    }

    public Pos loadPos(int posId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Pos.class, RESOURCE, "loadPos", "posId", posId);
    }

    public void savePos(Pos pos) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "savePos", "xmlPos", pos.serialize());
    }

    public void savePosList(List<Pos> posList) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "savePosList", "xmlPosList", new PosList(posList).serialize());
    }

    public void savePosConfiguration(int posId, SystemParameterRecord parameter) throws WsClientException, WsServerException, WsConnectionException {
        SystemParameterRecordList parameters = new SystemParameterRecordList();
        parameters.add(parameter);
        savePosConfiguration(posId, parameters);
    }

    public void savePosConfiguration(int posId, SystemParameterRecordList parameters) throws WsClientException, WsServerException, WsConnectionException {
        send(RESOURCE, "savePosConfiguration", "posId", posId, "xmlParameters", toXml(parameters));
    }

    public void setPosVersion(String posVersion) throws WsServerException, WsConnectionException {
        send(RESOURCE, "setPosVersion", "posVersion", posVersion);
    }

    public void updatePosCashBox(PosCashBox posCashBox) throws WsServerException, WsConnectionException {
        send(RESOURCE, "updatePosCashBox", "posId", posCashBox.posId, "cashBoxId", posCashBox.cashBoxId, "type", posCashBox.type);
    }

    public List<CashBox> loadCashBoxes() throws WsClientException, WsServerException, WsConnectionException {
        CashBoxList list = load(CashBoxList.class, RESOURCE, "loadCashBoxes");
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * The terminal a room element (a table) is assigned to; null when it is free.
     */
    public Pos getPosByRoomElement(int shopId, int roomId, int posId) throws WsClientException, WsServerException, WsConnectionException {
        return load(Pos.class, RESOURCE, "getPosByRoomElement", "shopId", shopId, "roomId", roomId, "posId", posId);
    }

    /**
     * The situations a HioScreen shows, as the server lists them.
     */
    public String getHioScreenSituations(int hioScreenId) throws WsClientException, WsServerException, WsConnectionException {
        return load(String.class, RESOURCE, "getHioScreenSituations", "hioScreenId", hioScreenId);
    }

    /**
     * The HioBots (serving robots, kept as terminals) placed in the room.
     */
    public PosList getRoomHioBots(int roomId) throws WsClientException, WsServerException, WsConnectionException {
        PosList list = load(PosList.class, RESOURCE, "getRoomHioBots", "roomId", roomId);
        return list == null ? new PosList(new ArrayList<>()) : list;
    }

    //endregion

    //region Shops

    public ShopEntity loadShop(int shopId) throws WsClientException, WsServerException, WsConnectionException {
        return load(ShopEntity.class, RESOURCE, "loadShop", "shopId", shopId);
    }

    public List<Shop> loadShopList() throws WsClientException, WsServerException, WsConnectionException {
        ShopList list = load(ShopList.class, RESOURCE, "loadShopList");
        return list == null ? new ArrayList<>() : list.getList();
    }

    public void saveShop(Shop shop) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "saveShop", "xmlShop", shop.serialize());
    }

    public void saveCompanyB2BPassword(String password) throws WsServerException, WsConnectionException {
        send(RESOURCE, "saveCompanyB2BPassword", "password", password);
    }

    /**
     * The terminal's shop with its notification parameters.
     */
    public Shop loadNotificationsConfig() throws WsClientException, WsServerException, WsConnectionException {
        return load(Shop.class, RESOURCE, "loadNotificationsConfig");
    }

    public void saveNotifications(Shop shop) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "saveNotifications", "xmlShop", shop.serialize());
    }

    public List<ShopGroup> loadShopGroupList() throws WsClientException, WsServerException, WsConnectionException {
        ShopGroupList list = load(ShopGroupList.class, RESOURCE, "loadShopGroupList");
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Saves the shop group (a new one with id 0); the result is its id.
     */
    public int saveShopGroup(ShopGroup shopGroup) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "saveShopGroup", "xmlShopGroup", shopGroup.serialize());
    }

    public void deleteShopGroup(int shopGroupId) throws WsServerException, WsConnectionException {
        send(RESOURCE, "deleteShopGroup", "shopGroupId", shopGroupId);
    }

    /**
     * Every record of that kind the shop can be related to, selected when the shop has it.
     */
    public List<ShopRelationRecord> loadShopRelationRecords(int shopId, ShopRelationType type) throws WsClientException, WsServerException, WsConnectionException {
        ShopRelationRecordList list = load(ShopRelationRecordList.class, RESOURCE, "loadShopRelationRecords", "shopId", shopId, "relationType", type.name());
        return list == null ? new ArrayList<>() : list.list;
    }

    /**
     * Relates each of the shops to exactly the given records of that kind (ids comma separated).
     */
    public void saveShopRelations(ShopRelationType type, List<Integer> shopIds, List<Integer> recordIds) throws WsServerException, WsConnectionException {
        send(RESOURCE, "saveShopRelations", "relationType", type.name(), "shopIds", joinIds(shopIds), "recordIds", joinIds(recordIds));
    }

    /**
     * Saves the customer screen of a shop with its resource list; the reply is the saved screen,
     * with the id the server gave it when it was new.
     */
    public CustomerScreen saveCustomerScreen(CustomerScreen customerScreen) throws WsClientException, WsServerException, WsConnectionException {
        CustomerScreen saved = load(CustomerScreen.class, RESOURCE, "saveCustomerScreen", "xmlCustomerScreen", toXml(customerScreen));
        return saved == null ? customerScreen : saved;
    }

    private static String joinIds(List<Integer> ids) {
        StringBuilder text = new StringBuilder();
        for (Integer id : ids) {
            if (text.length() > 0)
                text.append(',');
            text.append(id);
        }
        return text.toString();
    }

    public void updateShopCoordinates(int shopId, double latitude, double longitude) throws WsServerException, WsConnectionException {
        send(RESOURCE, "updateShopCoordinates", "shopId", shopId, "latitude", latitude, "longitude", longitude);
    }

    //endregion

    //region Series

    /**
     * Saves the serie checking the restrictions of the default setup; the result is its id.
     */
    public int saveSerie(Serie serie) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "saveSerie", "xmlSerie", serie.serialize());
    }

    /**
     * Saves the serie checking every restriction (the fiscal rules of Portugal and Angola).
     */
    public int saveSerieWithAllRestrictions(Serie serie) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "saveSerieWithAllRestrictions", "xmlSerie", serie.serialize());
    }

    /**
     * Saves the serie checking no restriction (setups with resolution numbers).
     */
    public int saveSerieWithNoRestrictions(Serie serie) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "saveSerieWithNoRestrictions", "xmlSerie", serie.serialize());
    }

    public void saveSeriesFromAPI(List<Serie> series) throws WsClientException, WsServerException, WsConnectionException {
        SerieList list = new SerieList();
        list.list.addAll(series);
        send(RESOURCE, "saveSeriesFromAPI", "xmlSeries", toXml(list));
    }

    /**
     * The id of the serie with this text; 0 when there is none.
     */
    public int getSerieId(String serie) throws WsClientException, WsServerException, WsConnectionException {
        return loadInt(RESOURCE, "getSerieId", "serie", serie);
    }

    /**
     * The control code (signature) of the last document of the company when documents are chained
     * globally, across series and terminals; "" when there is none.
     */
    public String loadLastControlCodeByGlobalChaining() throws WsClientException, WsServerException, WsConnectionException {
        String controlCode = load(String.class, RESOURCE, "loadLastControlCodeByGlobalChaining");
        return controlCode == null ? "" : controlCode;
    }

    public void saveSerieApplyLinkedTax(int posId, int documentType, boolean applyLinkedTax) throws WsServerException, WsConnectionException {
        send(RESOURCE, "saveSerieApplyLinkedTax", "posId", posId, "documentType", documentType, "applyLinkedTax", applyLinkedTax);
    }

    //endregion

    //region Other

    public void saveLog(LogTpv log) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "saveLog", "xmlLog", log.serialize());
    }

    public boolean usesCrossSelling() throws WsClientException, WsServerException, WsConnectionException {
        return Boolean.parseBoolean(load(String.class, RESOURCE, "usesCrossSelling"));
    }

    /**
     * Whether the fiscal period holding that day is open.
     */
    public boolean checkPeriodState(Date date) throws WsClientException, WsServerException, WsConnectionException {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        return Boolean.parseBoolean(load(String.class, RESOURCE, "checkPeriodState", "date", day));
    }

    //endregion

    //region Migration

    public PosDocumentsInfo getPosLatestDocumentsReceived(int posId) throws WsClientException, WsServerException, WsConnectionException {
        return load(PosDocumentsInfo.class, RESOURCE, "getPosLatestDocumentsReceived", "posId", posId);
    }

    public PosStatusAfterMigration getPosStatusAfterMigration(int companyId, int oldPosId, int newPosId) throws WsClientException, WsServerException, WsConnectionException {
        return load(PosStatusAfterMigration.class, RESOURCE, "getPosStatusAfterMigration", "companyId", companyId, "oldPosId", oldPosId, "newPosId", newPosId);
    }

    /**
     * Copies to the given terminal the data the cloud keeps of the terminal it replaces.
     */
    public void restorePosDataFromPos(int companyId, Pos pos) throws ESerializationError, WsServerException, WsConnectionException {
        send(RESOURCE, "restorePosDataFromPos", "companyId", companyId, "xmlPos", pos.serialize());
    }

    //endregion

    @Root(name = "CashBoxList", strict = false)
    static class CashBoxList {
        @ElementList(required = false, inline = true, entry = "CashBox")
        List<CashBox> list = new ArrayList<>();
    }

    @Root(name = "SerieList", strict = false)
    static class SerieList {
        @ElementList(required = false, inline = true, entry = "Serie")
        List<Serie> list = new ArrayList<>();
    }

    @Root(name = "ShopGroupList", strict = false)
    static class ShopGroupList {
        @ElementList(required = false, inline = true, entry = "ShopGroup")
        List<ShopGroup> list = new ArrayList<>();
    }

    @Root(name = "ShopRelationRecordList", strict = false)
    static class ShopRelationRecordList {
        @ElementList(required = false, inline = true, entry = "ShopRelationRecord")
        List<ShopRelationRecord> list = new ArrayList<>();
    }
}
