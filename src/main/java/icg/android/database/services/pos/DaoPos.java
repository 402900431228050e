/*
 * Reads and writes point-of-sale terminal records, their cash boxes, document series and the
 * per-terminal key/value settings in PosConfiguration, and manages cover image and video files on
 * disk. Every query goes through getConnection() from the base class. A setting is a row keyed by
 * PosId and a numeric ConfigurationId, with typed value columns, and most save methods delete the
 * old rows before inserting new ones. Some ConfigurationIds are written by more than one method
 * (for example 20 and 21), so the last writer wins. The file methods need setFileSystemService to
 * have been called first, or they throw.
 */
package icg.android.database.services.pos;

import icg.android.database.services.DaoBase;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.database.utils.CustomResultSet;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.webservice.central.PosTypeConfigurationDetailData;
import icg.tpv.mappers.PosMapper;
import icg.tpv.mappers.PosTypeMapper;
import icg.tpv.mappers.SerieMapper;
import icg.tpv.mappers.SystemParameterRecordMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class DaoPos extends DaoBase {

    /**
     * Message of the ConnectionException thrown by the file methods when no FileSystemService has
     * been set.
     */
    private static final String FILE_SYSTEM_SERVICE_NOT_DEFINED = "File system service not defined";

    /**
     * Formats dates as text before binding them, so Serie.LastDocumentDate and
     * PosConfiguration.DateValue get the form "yyyy-MM-dd HH:mm:ss". The one instance is shared by
     * every call on this DAO.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stays null until setFileSystemService runs; deleteCoverResource and saveCoverResourceFile
     * check it before touching any file.
     */
    private FileSystemService fileSystemService;

    @Inject
    public DaoPos() {
    }

    /**
     * Must be called before any cover-file method, because those methods throw a
     * ConnectionException while this field is null.
     */
    public void setFileSystemService(FileSystemService fileSystemService) {
        this.fileSystemService = fileSystemService;
    }

    /**
     * Builds a Pos in three steps: the Pos row, then all its PosConfiguration rows as parameters,
     * then the main cash box. Returns null when no Pos row matches; the configuration query still
     * runs in that case, but its result is dropped.
     */
    public Pos getPosById(int posId) throws ConnectionException {

        String posSql = "SELECT PosId, ShopId, PosNumber, PosTypeId, SaleWarehouseId, PurchaseWarehouseId, \n"
                + "   WasteWarehouseId, DefaultPriceListId, DefaultRoomId, LockPassword, Modules, \n"
                + "   IsHorizontalMode, IsKioskMode, GetOrdersFromPortalRest, PosSerialNumber, Alias, \n"
                + "   RemainingVersionEntries, CashCountPosId, IsOmnichannelAllowed, IsActive \n"
                + " FROM Pos WHERE PosId = ? ";

        // getEntity gives one mapped row, or null when PosId does not exist.
        Pos pos = getConnection().getEntity(posSql, PosMapper.INSTANCE).withParameters(posId).go();

        String configSql = "SELECT ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue, BlobValue \n" +
                          "FROM PosConfiguration WHERE PosId = ?";

        List<SystemParameterRecord> configs = getConnection().query(configSql, SystemParameterRecordMapper.INSTANCE).withParameters(posId).go();

        if (pos != null)
            pos.setParameters(configs);

        //read cash box
        if (pos != null) {
            // Only a Pos that exists gets cash box data, so a null result skips this query.
            List<PosCashBox> cashBoxes = getPosCashBoxes(pos.posId);

            for (PosCashBox cashBox : cashBoxes) {
                // A cash box of type 1 is copied onto the Pos. If several rows have type 1, the
                // loop keeps overwriting, so the last one returned wins. If none does, cashBoxId
                // and the name keep their defaults.
                if (cashBox.type == 1) {
                    pos.cashBoxId = cashBox.cashBoxId;
                    pos.setCashBoxName(cashBox.cashBoxName);
                }
            }
        }
        return pos;
    }

    /**
     * Reports whether configuration 162 is set true for the type of the local terminal. Any
     * failure or missing row gives false rather than an exception.
     */
    public boolean isPosUsingCloudProducts() {

        boolean isUsingCloudProducts = false;

        try {
            // The local terminal id comes from the first LocalConfiguration row, with 1 used when
            // that table is empty, the same default getPosId applies.
            Number numPosIdSql = getConnection().getNumber("SELECT PosId FROM LocalConfiguration LIMIT 1").go();
            int posId = 1;
            if (numPosIdSql != null) {
                // The cast expects the driver to return an Integer. Any exception here, including
                // a failed cast, drops to the empty catch, so the method returns false.
                posId = (Integer) numPosIdSql;
            }

            Number numPosTypeIdSql = getConnection().getNumber("SELECT PosTypeId FROM Pos WHERE PosId =?").withParameters(posId).go();
            // With no Pos row the type stays -1, so the next lookup finds no row and the result
            // stays false.
            int posType = -1;
            if (numPosTypeIdSql != null) {
                posType = (Integer) numPosTypeIdSql;
            }

            Boolean cloudProductsEnabledSql = getConnection().getEntity("SELECT BooleanValue FROM PosTypeConfiguration WHERE PosTypeId = ? AND ConfigurationId= ?",
                    cursor -> cursor.getBoolean("BooleanValue")).withParameters(posType, 162).go();
            if (cloudProductsEnabledSql != null) {
                isUsingCloudProducts = cloudProductsEnabledSql;
            }
        } catch (Exception ignore) {

        }

        return isUsingCloudProducts;
    }

    /**
     * Maps every PosCashBox row of the terminal. posId is taken from the argument, because the
     * query does not select it.
     */
    private List<PosCashBox> getPosCashBoxes(final int posId) throws ConnectionException {

        String sql = " SELECT CashBoxId, Type, Name FROM PosCashBox WHERE PosId = ?";
        return getConnection().query(sql, cursor -> {
            PosCashBox cashBox = new PosCashBox();
            cashBox.posId = posId;
            cashBox.cashBoxId = cursor.getInt("CashBoxId");
            cashBox.type = cursor.getInt("Type");
            cashBox.cashBoxName = cursor.getString("Name");
            return cashBox;

        }).withParameters(posId).go();
    }

    /**
     * Returns null instead of an empty list when the terminal has no series, so callers have to
     * check for null. The DocumentTypeName column is filled with an empty string so that
     * SerieMapper gets that column.
     */
    public List<Serie> getPosSeries(int posId) throws ConnectionException {
        String sql = "SELECT *, '' AS DocumentTypeName FROM Serie WHERE PosId=? ";

        List<Serie> series = getConnection().query(sql, SerieMapper.INSTANCE).withParameters(posId).go();

        return series.isEmpty() ? null : series;
    }

    /**
     * Loads a PosType, its configuration rows and their detail rows, then nests each detail under
     * the configuration with the same ConfigurationId. The three queries always run, even when the
     * type row is missing and null is returned.
     */
    public PosType getPosTypeById(int posTypeId) throws ConnectionException {
        PosType posType;

        String posTypeSql = "SELECT PosTypeId, Name FROM PosType WHERE PosTypeId = ?";

        posType = getConnection().getEntity(posTypeSql, PosTypeMapper.INSTANCE).withParameters(posTypeId).go();

        String posTypeConfigurationSql = " SELECT  ConfigurationId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue \n"
                + " FROM PosTypeConfiguration WHERE PosTypeId = ?";

        List<SystemParameterRecord> posTypeConfiguration = getConnection().query(posTypeConfigurationSql, SystemParameterRecordMapper.INSTANCE).withParameters(posTypeId).go();

        String posTypeConfigurationDetailSql = " SELECT  ConfigurationId, ConfigurationDetailId, StringValue, IntValue, DecimalValue, DateValue, BooleanValue \n"
                + " FROM PosTypeConfigurationDetail WHERE PosTypeId = ?";

        // Detail rows are mapped by hand into PosTypeConfigurationDetailData, because they carry
        // an extra ConfigurationDetailId column.
        List<PosTypeConfigurationDetailData> posTypeConfigurationDetailData = getConnection().query(posTypeConfigurationDetailSql, cursor -> {
            PosTypeConfigurationDetailData posTypeConfigurationDetailDataLocal = new PosTypeConfigurationDetailData();

            posTypeConfigurationDetailDataLocal.configurationDetailId = cursor.getInt("ConfigurationDetailId");
            posTypeConfigurationDetailDataLocal.configurationId = cursor.getInt("ConfigurationId");
            posTypeConfigurationDetailDataLocal.stringValue = cursor.getString("StringValue");
            posTypeConfigurationDetailDataLocal.intValue = cursor.getInt("IntValue");
            posTypeConfigurationDetailDataLocal.decimalValue = cursor.getDouble("DecimalValue");
            posTypeConfigurationDetailDataLocal.dateValue = cursor.getTimestamp("DateValue");
            posTypeConfigurationDetailDataLocal.booleanValue = cursor.getBoolean("BooleanValue");

            return posTypeConfigurationDetailDataLocal;
        }).withParameters(posTypeId).go();

        // attach each configuration's details to it
        for (SystemParameterRecord systemParameterRecord : posTypeConfiguration) {
            // Nested scan over both lists, so the cost is configurations times details. A detail
            // with no matching configuration is dropped without notice.
            for (PosTypeConfigurationDetailData posTypeConfigurationDetail : posTypeConfigurationDetailData) {
                if (systemParameterRecord.configurationId == posTypeConfigurationDetail.configurationId) {
                    SystemParameterRecord systemParameterRecordDetail = new SystemParameterRecord();
                    // Inside the nested record, configurationId holds the detail id, not the
                    // parent id. For example, detail 3 of configuration 40 becomes a child record
                    // with configurationId 3 in the details of record 40.
                    systemParameterRecordDetail.configurationId = posTypeConfigurationDetail.configurationDetailId;
                    systemParameterRecordDetail.intValue = posTypeConfigurationDetail.intValue;
                    systemParameterRecordDetail.stringValue = posTypeConfigurationDetail.stringValue;
                    systemParameterRecordDetail.decimalValue = posTypeConfigurationDetail.decimalValue;
                    systemParameterRecordDetail.booleanValue = posTypeConfigurationDetail.booleanValue;
                    systemParameterRecordDetail.setDateValue(posTypeConfigurationDetail.dateValue);
                    systemParameterRecord.getDetails().add(systemParameterRecordDetail);
                }
            }
        }

        // The configuration list, details included, is attached only when the PosType row exists.
        if (posType != null)
            posType.setParameters(posTypeConfiguration);

        return posType;
    }

    /**
     * Returns a display name for a terminal: its Alias, otherwise its PosNumber as text, otherwise
     * the posId as text. Example: Alias null and PosNumber 3 gives "3"; Alias null and no
     * PosNumber gives the posId; any exception also gives the posId.
     */
    public String getPosAlias(int posId) {
        String posAlias = "";

        try {
            String aliasSql = "SELECT Alias FROM Pos WHERE PosId = ? ";
            posAlias = getConnection().getString(aliasSql).withParameters(posId).go();

            // An empty alias also falls back to PosNumber. If PosNumber is then null, posAlias
            // keeps its empty value "" (it is not null), and "" is returned.
            if (posAlias == null || posAlias.equals("")) {
                String posNumberSql = "SELECT PosNumber FROM Pos WHERE PosId = ? ";
                Number posNumberSqlExecuted = getConnection().getNumber(posNumberSql).withParameters(posId).go();
                if (posNumberSqlExecuted != null) {
                    int posNumber = posNumberSqlExecuted.intValue();
                    posAlias = String.valueOf(posNumber);
                }
            }
        } catch (Exception ignore) {
            posAlias = String.valueOf(posId);
        }

        // Covers a null Alias with no PosNumber, so the method never returns null.
        if (posAlias == null) {
            posAlias = String.valueOf(posId);
        }

        return posAlias;
    }

    /**
     * Writes the raw Modules text. getListHioBotShop and getPosByLicenseType filter on its first
     * character.
     */
    public void setPosModules(String modules, int posId) throws ConnectionException {

        String sql = "UPDATE Pos SET Modules=? WHERE PosId = ?";
        getConnection().execute(sql).withParameters(modules, posId).go();
    }

    public void setPosRemainingVersionEntries(Integer remainingVersionEntries, int posId) throws ConnectionException {

        String sql = "UPDATE Pos SET RemainingVersionEntries=? WHERE PosId=?";
        getConnection().execute(sql).withParameters(remainingVersionEntries, posId).go();
    }

    /**
     * Upserts a terminal record from outside. An existing row gets only its Alias changed, and its
     * other columns stay as they are. A new row is created with just PosId, ShopId, PosNumber and
     * Alias.
     */
    public void insertOrUpdateOtherPos(Pos posIcg) throws ConnectionException {
        String posSql = "SELECT 1 FROM Pos WHERE PosId = ? ";
        // The SELECT 1 probe returns null when no row exists, and that choice decides between
        // UPDATE and INSERT.
        Number posNumber = getConnection().getNumber(posSql).withParameters(posIcg.posId).go();
        if (posNumber != null) {
            String sql = "UPDATE Pos SET Alias=? WHERE PosId = ? ";
            getConnection().execute(sql).withParameters(posIcg.alias, posIcg.posId).go();
        } else {

            String sql = "INSERT INTO Pos (PosId, ShopId, PosNumber, Alias) VALUES (?,?,?,?)";
            getConnection().execute(sql).withParameters(posIcg.posId, posIcg.shopId, posIcg.posNumber, posIcg.alias).go();
        }
    }

    /**
     * Overwrites the warehouse, price list, room, lock password, type and serial number columns of
     * an existing terminal. Zero rows change when posId is absent, and nothing is inserted.
     */
    public void updatePos(Pos pos) throws ConnectionException {
        String sql = " UPDATE Pos SET PosTypeId=?, SaleWarehouseId=?, PurchaseWarehouseId=?,\n" +
                " WasteWarehouseId=?, DefaultPriceListId=?, DefaultRoomId=?, LockPassword=?, PosSerialNumber=? WHERE PosId = ?";

        getConnection().execute(sql).withParameters(pos.posTypeId, pos.saleWarehouseId,
                pos.purchaseWarehouseId, pos.wasteWarehouseId, pos.defaultPriceListId, pos.defaultRoomId, pos.getLockPassword(), pos.posSerialNumber, pos.posId).go();
    }

    public void savePosKioskState(boolean kioskState, int posId) throws ConnectionException {
        String sql = "UPDATE Pos SET IsKioskMode=?"
                + "  WHERE PosId = ?";

        getConnection().execute(sql).withParameters(kioskState, posId).go();
    }

    /**
     * Rewrites the whole kiosk settings set for a terminal. It first deletes every ConfigurationId
     * this method owns, then inserts one row per setting, plus numbered runs for cover files, cart
     * wall situations and, when given, price lists.
     */
    public void savePosParametersKiosk(int posId, int idleTime, String idlePageUrl, String urlCartwall, boolean waitForWeight, boolean orderNotes, List<Integer> listCartWallSituations,
                                       int codeToCallWaiter, int codeToLogoutKey, boolean showLoginPanel, boolean showLoginButton, boolean showPriceBeforeTax, boolean doubleCurrency, boolean negativeTicket,
                                       String secondaryPriceCurrencySymbol, int loyaltyPosId, String loyaltyUrl, List<String> coverFileList, int fontSize, String urlPromotions, Integer fixedWeightPLU, Integer fixedWeightScaleId,
                                       boolean actionOnCartWall, boolean sellOnCartWall, boolean confirmQuantity, boolean showProductsWithStockEqualToZero, boolean mode, String cupsOfWineSituation,
                                       String helpKey, String loginInterceptionMessage, boolean removeProductsNotPublish, int quickAccesUrlListId, String quickAccesUrl, boolean requestPayOption, int allowSeveralClients,
                                       String clientGroupIds, boolean clearCartAlways, int showLoginModeOnWallOnly, int activityCode, boolean needsTimeCode, boolean isChromeShopModeAllowed,
                                       List<PriceList> priceLists, boolean showPendingPrices) throws ConnectionException {

        // The first bound values fill the IN list in order, and the last four bound the two ranges
        // [6000,7000) and [200000,300000). Adding a setting means adding both a placeholder and
        // its value in the same position. This delete does not filter on PosId.
        String sql = "DELETE FROM PosConfiguration WHERE ConfigurationId IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" +
                " OR (ConfigurationId >= ? AND ConfigurationId < ?) OR (ConfigurationId >= ? AND ConfigurationId < ?) ";

        getConnection().execute(sql).withParameters(1, 8, 9, 10, 11, 15, 12, 13, 29, 14,
                16, 17, 18, 20, 21, 22, 23, 27, 28, 52,
                53, 54, 80, 81, 83, 82, 84, 55, 56, 57,
                31, 59, 102, 103, 104, 30000, 707,
                6000, 7000, 200000, 300000).go();

        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 1, idleTime).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 8, urlCartwall).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 9, waitForWeight).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 30000, isChromeShopModeAllowed).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 10, orderNotes).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 11, codeToCallWaiter).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 15, codeToLogoutKey).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 12, showLoginPanel).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 13, showLoginButton).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 29, showPriceBeforeTax).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 18, doubleCurrency).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 16, negativeTicket).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 17, secondaryPriceCurrencySymbol).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 20, loyaltyPosId).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 21, loyaltyUrl).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 22, fontSize).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 23, urlPromotions).go();

        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?, ?, ?)").withParameters(posId, 52, actionOnCartWall).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?, ?, ?)").withParameters(posId, 53, sellOnCartWall).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 54, helpKey).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ").withParameters(posId, 84, loginInterceptionMessage).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?, ?, ?)").withParameters(posId, 80, confirmQuantity).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?, ?, ?)").withParameters(posId, 81, showProductsWithStockEqualToZero).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?, ?, ?)").withParameters(posId, 83, mode).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?, ?, ?)").withParameters(posId, 82, cupsOfWineSituation).go();

        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 55, removeProductsNotPublish).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 31, requestPayOption).go();

        // A null fixed-weight PLU or scale id inserts no row. Since the delete above already
        // cleared 27 and 28, a null leaves those settings absent.
        if (fixedWeightPLU != null)
            getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 27, fixedWeightPLU).go();

        if (fixedWeightScaleId != null)
            getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 28, fixedWeightScaleId).go();

        // Cover files take consecutive ids starting at 6000 in list order. For example, three
        // files become 6000, 6001 and 6002, inside the range cleared above and read back by
        // loadCoverImageSequenceResources.
        int startingCode = 6000;

        for (String cover : coverFileList) {
            getConnection().execute("INSERT INTO PosConfiguration(PosId, ConfigurationId, StringValue) VALUES (?,?,?) ")
                    .withParameters(posId, startingCode, cover).go();
            startingCode++;
        }

        startingCode = 200000;

        // Cart wall situations are numbered the same way from 200000, inside the cleared range
        // [200000,300000).
        for (int situationId : listCartWallSituations) {
            getConnection().execute("INSERT INTO PosConfiguration(PosId, ConfigurationId, IntValue) VALUES (?,?,?) ")
                    .withParameters(posId, startingCode, situationId).go();
            startingCode++;
        }

        // A list id of 0 is stored as NULL in IntValue, while the URL is always stored in
        // StringValue of the same row.
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue, StringValue) VALUES (?,?,?,?) ")
                .withParameters(posId, 56, quickAccesUrlListId == 0 ? null : Integer.valueOf(quickAccesUrlListId), quickAccesUrl).go();

        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue, StringValue) VALUES (?,?,?,?) ").withParameters(posId, 57, allowSeveralClients, clientGroupIds).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 59, clearCartAlways).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 102, showLoginModeOnWallOnly).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ").withParameters(posId, 103, activityCode).go();
        getConnection().execute("INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ").withParameters(posId, 104, needsTimeCode).go();

        // Setting 707 is written through the insert helper with column values, not a SQL string,
        // and its old row was cleared by the delete above.
        SQLContentValues cv = new SQLContentValues();

        cv.put("PosId", posId);
        cv.put("ConfigurationId", 707);
        cv.put("BooleanValue", showPendingPrices);
        getConnection().insert("PosConfiguration", cv);

        ////PRICE LIST
        if (priceLists != null) {
            sql = "DELETE FROM PosConfiguration WHERE PosId = ? AND ConfigurationId BETWEEN ? AND ?";
            getConnection().execute(sql).withParameters(posId, 30001, 30050).go();

            int startingCodePriceList = 30001;
            for (PriceList priceList : priceLists) {
                // At most 50 price lists are stored, at ids 30001 to 30050. Any list past the 50th
                // is skipped, because the id would leave the range that the delete clears.
                if (startingCodePriceList > 30050) {
                    break;
                }
                sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue, IntValue, BlobValue) VALUES (?,?,?,?,?) ";
                getConnection().execute(sql).withParameters(posId, startingCodePriceList, priceList.getName(),
                        priceList.priceListId, priceList.image).go();

                startingCodePriceList++;
            }
        }
    }

    /**
     * Replaces the settings for another layout: ids 20, 21, 22 and 40, and the cover file run from
     * 6000. These ids overlap the ones the kiosk method writes, so whichever method runs last
     * decides their values.
     */
    public void savePosParametersSitting(int posId, int defaultScreen, String backgroundImageUrl,
                                         List<String> coverFileList, int fontSize, boolean needsWaiterModule) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId IN (?,?,?,?) OR (ConfigurationId >= ? AND ConfigurationId < ?)";
        // Like the kiosk delete, this matches ConfigurationId only and does not filter on PosId.
        getConnection().execute(sql).withParameters(20, 21, 22, 40, 6000, 7000).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 20, defaultScreen).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 21, backgroundImageUrl).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 22, fontSize).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 40, needsWaiterModule).go();

        int startingCode = 6000;

        // Numbering from 6000 matches savePosParametersKiosk, so loadCoverImageSequenceResources
        // reads covers saved by either method.
        for (String cover : coverFileList) {
            getConnection().execute("INSERT INTO PosConfiguration(PosId, ConfigurationId, StringValue) VALUES (?,?,?) ")
                    .withParameters(posId, startingCode, cover).go();
            startingCode++;
        }
    }

    /**
     * Replaces one BLOB setting by deleting the id and inserting a new row. The delete matches
     * ConfigurationId only, so a row with that id under any PosId is removed.
     */
    public void savePosParameterBlob(int posId, int configurationId, byte[] blobImage) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(configurationId).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, BlobValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, configurationId, blobImage).go();
    }

    /**
     * Same delete-then-insert pattern, for a boolean setting.
     */
    public void savePosParameterBoolean(int posId, int configurationId, boolean booleanValue) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(configurationId).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, BooleanValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, configurationId, booleanValue).go();
    }

    /**
     * Same delete-then-insert pattern, for a text setting.
     */
    public void savePosParameterString(int posId, int configurationId, String stringValue) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(configurationId).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, configurationId, stringValue).go();
    }

    /**
     * Unlike the other single-setting savers, this delete also filters on PosId, so rows with the
     * same id for other terminals are kept. Both the text and the integer value go into one row,
     * and either may be null.
     */
    public void savePosParameterIntString(int posId, int configurationId, String stringValue, Integer intValue) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? AND PosId = ? ";
        getConnection().execute(sql).withParameters(configurationId, posId).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue, IntValue) VALUES (?,?,?,?) ";
        getConnection().execute(sql).withParameters(posId, configurationId, stringValue, intValue).go();
    }

    /**
     * Same delete-then-insert pattern, for an integer setting. A null intValue stores a row with a
     * NULL IntValue and does not skip the insert.
     */
    public void savePosParameterInt(int posId, int configurationId, Integer intValue) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(configurationId).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, IntValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, configurationId, intValue).go();
    }

    /**
     * Stores the situations as one text value under id 200. The caller's text is saved as given,
     * with no parsing.
     */
    public void savePosSituations(int posId, String situations) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE  ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(200).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 200, situations).go();
    }

    /**
     * Stores the text under id 50 with the same delete-then-insert pattern.
     */
    public void savePosECommerceURL(int posId, String eCommerceURL) throws ConnectionException {

        String sql;

        sql = "DELETE FROM PosConfiguration WHERE ConfigurationId = ? ";
        getConnection().execute(sql).withParameters(50).go();

        sql = "INSERT INTO PosConfiguration (PosId, ConfigurationId, StringValue) VALUES (?,?,?) ";
        getConnection().execute(sql).withParameters(posId, 50, eCommerceURL).go();
    }

    /**
     * Reads the cover file names in the [6000,7000) run back as strings. A NULL value becomes an
     * empty string, and GROUP BY merges duplicates, so the same file stored twice comes back once.
     */
    public List<String> loadCoverImageSequenceResources(int posId) throws ConnectionException {

        String sql = "SELECT COALESCE(StringValue, '') AS StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId >= ? AND ConfigurationId < ? GROUP BY StringValue";

        List<Map<String, Object>> coverList = getConnection().query(sql, cursor -> {
            // The cast relies on the connection passing a CustomResultSet to the mapper, so that
            // toMap can give the row as column-to-value pairs.
            CustomResultSet rs = (CustomResultSet) cursor;
            return rs.toMap();
        }).withParameters(posId, 6000, 7000).go();

        List<String> coverFiles = new ArrayList<>();

        for (Map<String, Object> cover : coverList) {

            coverFiles.add((String) cover.get("StringValue"));

        }

        return coverFiles;
    }

    /**
     * Reads setting 21 for the terminal. That id is also written by saveCoverVideoConfig,
     * savePosParametersSitting and savePosParametersKiosk, so the value is whatever was written
     * last. Returns null when no row exists.
     */
    public String loadCoverVideoResource(int posId) throws ConnectionException {

        String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ? GROUP BY StringValue";

        return getConnection().getString(sql).withParameters(posId, 21).go();
    }

    public boolean existsConfigurationParameter(int posId, int configurationKey) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM PosConfiguration WHERE PosId=? AND ConfigurationId=?";

        // The 0 passed to getNumber is the fallback value, so the call does not give null when no
        // result comes back.
        int counter = getConnection().getNumber(sql, 0).withParameters(posId, configurationKey).go().intValue();

        return counter > 0;
    }

    /**
     * Upserts two settings for this terminal only: id 20 is set to 100002 and id 21 to the video
     * path. Each is updated in place when present and inserted otherwise, so the rows are never
     * deleted here.
     */
    public void saveCoverVideoConfig(int posId, String coverVideoPath) throws ConnectionException {

        String sql;

        if (existsConfigurationParameter(posId, 20)) {
            sql = "UPDATE PosConfiguration SET IntValue=? WHERE PosId=? AND ConfigurationId=?";
            getConnection().execute(sql).withParameters(100002, posId, 20).go();
        } else {
            sql = "INSERT INTO PosConfiguration (PosId,ConfigurationId,IntValue) VALUES (?,?,?)";
            getConnection().execute(sql).withParameters(posId, 20, 100002).go();
        }

        if (existsConfigurationParameter(posId, 21)) {
            sql = "UPDATE PosConfiguration SET StringValue=? WHERE PosId=? AND ConfigurationId=?";
            getConnection().execute(sql).withParameters(coverVideoPath, posId, 21).go();
        } else {
            sql = "INSERT INTO PosConfiguration (PosId,ConfigurationId,StringValue) VALUES (?,?,?)";
            getConnection().execute(sql).withParameters(posId, 21, coverVideoPath).go();
        }
    }

    /**
     * Deletes from disk each file named in the cover run [6000,7000). The PosConfiguration rows
     * are left in place, so they still list files that are now gone.
     */
    public void deleteCoverSequenceImageResources(int posId) throws ConnectionException {
        String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND (ConfigurationId >= ? AND ConfigurationId < ?)";

        List<Map<String, Object>> queryResult = getConnection().query(sql, cursor -> {
            CustomResultSet rs = (CustomResultSet) cursor;
            return rs.toMap();
        }).withParameters(posId, 6000, 7000).go();

        for (Map<String, Object> configValue : queryResult) {
            String imagePath = (String) configValue.get("StringValue");
            deleteCoverResource(imagePath);
        }
    }

    /**
     * Deletes the file named by setting 21. A missing row gives a null path, which
     * deleteCoverResource ignores.
     */
    public void deleteCoverVideoResource(int posId) throws ConnectionException {
        String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";

        String videoPath = getConnection().getString(sql).withParameters(posId, 21).go();
        deleteCoverResource(videoPath);
    }

    /**
     * Throws when no file service is set, even when the path is empty. With a service present, a
     * null or empty path is skipped.
     */
    public void deleteCoverResource(String filePath) throws ConnectionException {

        if (fileSystemService == null) {
            throw new ConnectionException(FILE_SYSTEM_SERVICE_NOT_DEFINED);
        }

        if (filePath != null && !filePath.isEmpty()) {
            fileSystemService.deleteFile(filePath);
        }
    }

    /**
     * Copies a cover file into the location the file service returns for the same file name. A
     * null or missing source is ignored, and copy failures are rethrown as ConnectionException
     * with the exception class and message.
     */
    public void saveCoverResourceFile(File sourceFile) throws ConnectionException {

        if (fileSystemService == null) {
            throw new ConnectionException(FILE_SYSTEM_SERVICE_NOT_DEFINED);
        }

        if (sourceFile != null && sourceFile.exists()) {

            // Only the file name is kept, so sources with the same name in different folders go to
            // the same destination.
            File destFile = fileSystemService.getFile(sourceFile.getName());

            try {
                FileUtils.bulkFileData(sourceFile, destFile);
            } catch (FileNotFoundException ffe) {
                throw new ConnectionException(ffe.getClass() + ": " + ffe.getMessage());
            } catch (IOException ioe) {
                throw new ConnectionException(ioe.getClass() + ": " + ioe.getMessage());
            }
        }
    }

    /**
     * Returns the UUID stored under id 10000, or null. A missing row passes null to
     * UUID.fromString, which throws, and that is caught just like a text that is not a valid UUID.
     */
    public UUID getPendingDocumentToFiscalize(int posId) {

        UUID fiscalPendingUUID = null;
        String value = null;

        try {
            String sql = "SELECT StringValue FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ?";
            value = getConnection().getString(sql).withParameters(posId, 10000).go();
            fiscalPendingUUID = UUID.fromString(value);
        } catch (Exception e) {
        }

        return fiscalPendingUUID;
    }

    /**
     * Inserts without deleting first, so deletePendingDocumentToFiscalize is the only method here
     * that clears id 10000. A null documentId throws when toString is called.
     */
    public void savePendingDocumentToFiscalize(int posId, UUID documentId) throws ConnectionException {

        String sql;

        sql = "INSERT INTO PosConfiguration(PosId, ConfigurationId, StringValue) VALUES (?, ?, ?) ";
        getConnection().execute(sql).withParameters(posId, 10000, documentId.toString()).go();
    }

    public void deletePendingDocumentToFiscalize(int posId) throws ConnectionException {
        String sql;

        sql = "DELETE FROM PosConfiguration WHERE PosId = ? AND ConfigurationId = ? ";

        getConnection().execute(sql).withParameters(posId, 10000).go();

    }

    /**
     * Records the date of the last document for the local terminal. The terminal id comes from
     * LocalConfiguration, not from a parameter. The Serie row is moved forward only when the new
     * date is later.
     */
    public void setLastDocumentDateTime(Date date, String serie) throws ConnectionException {

        int posId = getPosId();

        String sql = "DELETE FROM PosConfiguration WHERE PosId = ? AND ConfigurationId=? ";
        getConnection().execute(sql).withParameters(posId, 26).go();

        sql = "INSERT INTO PosConfiguration(PosId, ConfigurationId, DateValue) VALUES (?, ?, ?) ";
        getConnection().execute(sql).withParameters(posId, 26, dateTimeFormat.format(date)).go();

        Date lastDateTime = getMaxSerieDateTime(serie);
        //only update the serie when its date is missing or older
        if (lastDateTime == null || lastDateTime.before(date)) {
            sql = "UPDATE Serie SET LastDocumentDate=? WHERE PosId=? AND Serie=?";
            getConnection().execute(sql).withParameters(dateTimeFormat.format(date), posId, serie).go();
        }
    }

    /**
     * Returns the date under id 26 for the local terminal, or null when there is no row or any
     * error occurs.
     */
    public Date getLastDocumentDateTime() {

        Date date = null;

        try {
            String sql = "SELECT DateValue FROM PosConfiguration WHERE PosId=? AND ConfigurationId=?";
            date = (Date) getConnection().getEntity(sql, cursor -> cursor.getTimestamp("DateValue")).withParameters(getPosId(), 26).go();
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Returns null on a missing row or any error. setLastDocumentDateTime treats that null as
     * "update the series".
     */
    public Date getMaxSerieDateTime(final String serie) {
        Date date = null;

        try {
            String sql = "SELECT LastDocumentDate FROM Serie WHERE PosId=? AND Serie =? ";
            date = (Date) getConnection().getEntity(sql, cursor -> cursor.getTimestamp("LastDocumentDate")).withParameters(getPosId(), serie).go();
        } catch (Exception ignore) {
        }

        return date;
    }

    /**
     * Takes the PosId of the first LocalConfiguration row and falls back to 1 when the table is
     * empty. A query failure is passed on to the caller.
     */
    private int getPosId() throws ConnectionException {

        int posId = 1;

        Number posIdNum = getConnection().getNumber("SELECT PosId FROM LocalConfiguration LIMIT 1").go();
        if (posIdNum != null)
            posId = posIdNum.intValue();

        return posId;
    }

    /**
     * Updates every series of the terminal that has the given document type, not just one series.
     */
    public void updateSerieApplyLinkedTax(int posId, int docTypeId, boolean applyLinkedTax) throws ConnectionException {

        String sql;

        sql = "UPDATE Serie SET ApplyLinkedTax = ? WHERE PosId = ? AND DocumentTypeId = ?";
        getConnection().execute(sql).withParameters(applyLinkedTax, posId, docTypeId).go();
    }

    public List<Pos> getListHioBotShop(int shopId) throws ConnectionException {
        // Keeps only terminals of the shop whose Modules text starts with "M". Rows whose Modules
        // is NULL do not match.
        String posList = "SELECT * FROM Pos WHERE ShopId=? AND Modules LIKE 'M%'";
        return getConnection().query(posList, PosMapper.INSTANCE).withParameters(shopId).go();
    }

    /**
     * Returns the IntValue of the given setting, or 0 when there is no row, because 0 is the
     * fallback passed to getNumber.
     */
    public int getAverageTime(int posId, int docDateDiferenceId) throws ConnectionException {
        String sql = "SELECT IntValue FROM PosConfiguration WHERE PosId=? AND ConfigurationId=?";

        Number val = getConnection().getNumber(sql, 0).withParameters(posId, docDateDiferenceId).go();
        return val.intValue();
    }

    public List<Pos> getPosByLicenseType(int shopId, LicenseType licenseType, boolean isActive) throws ConnectionException {
        // Compares the first character of Modules with the code LicenseType gives for the type,
        // and also filters on shop and IsActive.
        String posList = "SELECT * FROM Pos WHERE ShopId=? AND SUBSTR(Modules, 1, 1) = ? AND IsActive = ?";

        return getConnection().query(posList, PosMapper.INSTANCE)
                              .withParameters(shopId, LicenseType.getCodeFromLicenseType(licenseType), isActive)
                              .go();
    }
}
