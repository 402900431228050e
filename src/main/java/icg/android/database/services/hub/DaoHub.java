package icg.android.database.services.hub;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoomState;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineChargeDiscount;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.lock.SQLBuilder;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementHioPayInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

public class DaoHub extends DaoBase {

    private final DaoCustomer daoCustomer;
    private final DaoCashCountGetter daoCashCountGetter;
    private final DaoCashCountSetter daoCashCountSetter;
    private final DaoRoomState daoRoomState;
    private final DaoProduct daoProduct;
    private final DaoHioScreen daoHioScreen;
    private final DaoCashType daoCashtype;

    @Inject
    public DaoHub(DaoCustomer daoCustomer, DaoProduct daoProduct, DaoCashCountGetter daoCashCountGetter, DaoCashCountSetter daoCashCountSetter, DaoRoomState daoRoomState, DaoHioScreen daoHioScreen, DaoCashType daoCashtype){
        this.daoCustomer = daoCustomer;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoCashCountSetter = daoCashCountSetter;
        this.daoRoomState = daoRoomState;
        this.daoProduct = daoProduct;
        this.daoHioScreen = daoHioScreen;
        this.daoCashtype = daoCashtype;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////// LOCKS //////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    //Methods related to locks on ordering pos screen

    public LockInfo lockTable(LockInfo lockInfo) throws ConnectionException {

        //Clean up, remove previous locks from the same pos
        getConnection().execute("DELETE From HubSaleLock WHERE LockPosId =? ")
                .withParameters(lockInfo.posId)
                .go();

        //Check whether exists
        List<LockInfo> resultList = getConnection().query("SELECT LockPosId, LockSellerId FROM HubSaleLock WHERE RoomId=? AND TableId=?", rs -> {
            LockInfo info = new LockInfo();
            info.isLocked = true;
            info.posId = rs.getInt("LockPosId");
            info.sellerId = rs.getInt("LockSellerId");
            info.roomId = lockInfo.roomId;
            info.tableId = lockInfo.tableId;

            return info;
        }).withParameters(lockInfo.roomId, lockInfo.tableId).go();

        if (resultList != null && !resultList.isEmpty()) {
            return resultList.get(0);
        } else {
            //If no exists in the database, then save into the database with SaleId 00000000-0000-0000-0000-000000000000
            final String sqlInsert = "INSERT INTO HubSaleLock (SaleId, RoomId, TableId, ShopId, LockPosId, LockDate, LockSellerId) \n" +
                    " VALUES ('00000000-0000-0000-0000-000000000000', ?, ?, ?, ?, ?, ?) ";

            getConnection().execute(sqlInsert)
                    .withParameters(lockInfo.roomId, lockInfo.tableId, lockInfo.shopId, lockInfo.posId, new Date(), lockInfo.sellerId)
                    .go();

            //And return result
            return lockInfo;
        }
    }

    public LockInfo lockSaleIds(List<String> saleIdList, LockInfo lockInfo) throws ConnectionException {

        //Begin an exclusive transaction to ensure all locks are done together or the locks are rolled back
        LockInfo lockInfoResult = null;
        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        boolean hasLocks = true;

        try {
            //Delete all locks of this pos
            connection.execute("DELETE From HubSaleLock WHERE LockPosId = ? ")
                    .withParameters(lockInfo.posId)
                    .go();

            //Lock all the sales or check they are locked by the same pos
            for (String saleId : saleIdList) {
                lockInfoResult = lockSaleId(connection, saleId, lockInfo);
                if (lockInfoResult.posId == lockInfo.posId) {
                    hasLocks = true;
                } else {
                    hasLocks = false;
                }
                if (hasLocks) {
                    //Continue locking the next sale Id
                } else {
                    //Quit locking if one of the sale Ids cannot be locked by this pos
                    break;
                }
            }

        } catch (ConnectionException e) {
            //Rollback the transaction if something goes wrong
            connection.transactionRollback();

            //And throw the execption again
            throw e;
        }

        //Commit or rollback according the pos is authorized to lock every sale Id
        if (hasLocks) {
            connection.transactionCommit();
        } else {
            connection.transactionRollback();
        }

        //Return lock information of the sale
        return lockInfoResult;
    }

    private LockInfo lockSaleId(DatabaseConnection connection, String saleId, LockInfo lockInfo) throws ConnectionException {

        //Check whether exists in hub sale lock table
        List<LockInfo> locks = connection.query("SELECT LockPosId, LockSellerId FROM HubSaleLock WHERE SaleId=? ", rs -> {
            LockInfo lock = new LockInfo();
            lock.posId = rs.getInt("LockPosId");
            lock.sellerId = rs.getInt("LockSellerId");
            lock.saleId = UUID.fromString(saleId);

            return lock;
        }).withParameters(saleId).go();

        if (locks != null && !locks.isEmpty()) {
            //If exists then return current lock
            return locks.get(0);
        } else {
            //If not, lock the sales id to the current pos
            final String sqlInsert = "INSERT INTO HubSaleLock (SaleId, RoomId, TableId, ShopId, LockPosId, LockDate, LockSellerId) " +
                    " VALUES (?, 0, 0, ?, ?, ?, ?) ";

            connection.execute(sqlInsert)
                    .withParameters(saleId, lockInfo.shopId, lockInfo.posId, DateUtils.getDateTimeCompleteAsString(new Date()), lockInfo.sellerId)
                    .go();
            return lockInfo;
        }
    }

    public void deleteLocks(List<String> saleIdList) throws ConnectionException {

        //Delete all the locks for the input sale id list
        for (String saleId : saleIdList) {
            String sqlDelete = "DELETE FROM HubSaleLock WHERE SaleId=?";
            getConnection().execute(sqlDelete)
                    .withParameters(saleId)
                    .go();
        }
    }

    public void deleteLock (int roomId, int tableId) throws ConnectionException {
        deleteLock (getConnection(), roomId, tableId);
    }

    public void deleteSellerLock(int sellerManyTablesId, int posId, int shopId) throws ConnectionException {
        //Assign unexisting cashierId to the sale
        getConnection().execute("UPDATE HubSale SET CashierId = 0 WHERE RoomId=? AND TableId=? AND ShopId=? ")
                .withParameters(sellerManyTablesId, posId, shopId)
                .go();
    }

    public void deleteLock (DatabaseConnection connection, int roomId, int tableId) throws ConnectionException {
        //Delete the lock of a room and table
        String sqlDelete = "DELETE FROM HubSaleLock WHERE RoomId=? AND TableId=?";
        connection.execute(sqlDelete)
                .withParameters(roomId, tableId)
                .go();
    }

    public void deleteLock ( UUID saleId) throws ConnectionException {
        deleteLock (getConnection(), saleId);
    }

    public void deleteLock (DatabaseConnection connection, UUID saleId) throws ConnectionException {

        //Delete the lock of a sale
        String sqlDelete = "DELETE FROM HubSaleLock WHERE SaleId=?";
        connection.execute(sqlDelete)
                .withParameters(saleId.toString())
                .go();
    }

    public void deletePosLocks(int posId) throws ConnectionException {

        //Delete all locks of a specific pos id
        String sqlDelete = "DELETE FROM HubSaleLock WHERE LockPosId=?";
        getConnection().execute(sqlDelete)
                .withParameters(posId)
                .go();
    }

    public boolean isTableLocked(int roomId, int tableId) throws ConnectionException {
        //Check if a room and table is locked
        String querySQL = "SELECT COUNT(*) FROM HubSaleLock WHERE RoomId=? AND TableId=?";
        Number result = getConnection().getNumber(querySQL, 0)
                .withParameters(roomId, tableId)
                .go();

        return result.intValue() > 0;
    }

    public boolean isDocumentLocked(UUID salesId) throws ConnectionException {
        //Check if a sale is locked
        String querySQL = "SELECT COUNT(*) FROM HubSaleLock WHERE SaleId=?";
        Number result = getConnection().getNumber(querySQL, 0)
                .withParameters(salesId.toString())
                .go();

        return result.intValue() > 0;
    }

    public boolean isSellerSaleOnHoldLocked(int sellerId, int posId) throws ConnectionException {
        //Check if a sale on hold is locked and exists by other seller
        String querySQL = " SELECT COUNT(*) FROM HubSaleLock WHERE RoomId=0 AND TableId = ?  AND LockSellerId = ? AND LockPosId <> ? ";
        Number result = getConnection().getNumber(querySQL)
                .withParameters(sellerId, sellerId, posId)
                .go();

        return result.intValue() > 0;
    }

    public SaleOnHoldInfo getDocumentLockInfo(UUID salesId) throws ConnectionException {

        //Obtain document lock information if exists
        String sql = "SELECT * FROM HubSaleLock WHERE SaleId=?";

        SaleOnHoldInfo saleOnHoldInfo = getConnection().getEntity(sql, rs -> {
            SaleOnHoldInfo info = new SaleOnHoldInfo();
            info.saleId = salesId;
            info.isLocked = true;
            info.sellerId = rs.getInt("LockSellerId");
            info.posId = rs.getInt("LockPosId");

            return info;
        }).withParameters(salesId.toString())
                .go();

        if (saleOnHoldInfo == null) {
            saleOnHoldInfo = new SaleOnHoldInfo();
            saleOnHoldInfo.saleId = salesId;
            saleOnHoldInfo.isLocked = false;
        }

        return saleOnHoldInfo;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// GETTERS ////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    public List<Document> getSales(int room, int table) throws ConnectionException {

        List<Document> saleList = new ArrayList<>();

        for(DocumentHeader header : getSaleHeaders(room, table)) {
            saleList.add(getSaleOfHeader(header));
        }

        return saleList;
    }

    public List<Document> getSales(List<String> saleIdList) throws ConnectionException {

        //Generate the where block using SaleId IN list with one parameter per sale id
        StringBuilder placeholders = new StringBuilder();
        for (int index = 0; index < saleIdList.size(); index++) {
            if (index > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        String sql = "SELECT * FROM HubSale " +
                " WHERE  SaleId IN (" + placeholders + ") " +
                " ORDER BY SplitNumber ASC ";
        List<DocumentHeader> headerList = getConnection().query(sql, HubSaleHeaderMapper.INSTANCE)
                .withParameters(saleIdList.toArray())
                .go();
        List<Document> saleDocumentList = new ArrayList<>();

        for(DocumentHeader header : headerList) {
            saleDocumentList.add(getSaleOfHeader(header));
        }

        return saleDocumentList;

    }

    public List<UUID> getSynchronizedSaleIds(){
        try {
            String querySQL = " SELECT SaleId FROM HubSale WHERE IsSynchronized = true";
            return getConnection().query(querySQL, rs -> UuidUtils.getUUID(rs, "SaleId"))
                    .go();
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    public List<String> getSaleIdListBySplitId (String splitId) throws ConnectionException {

        //Obtain sales id list for a specific split id
        String sqlSelect = " SELECT SaleId FROM HubSale WHERE SplitId = ? ORDER BY SplitNumber ASC ";
        return getConnection().query(sqlSelect, rs -> rs.getString("SaleId"))
                .withParameters(splitId)
                .go();

    }

    public UUID getSaleIdBySellerId(int sellerId) throws ConnectionException {

        //Obtain Sales id for a locked sale on hole
        UUID saleId = null;
        saleId = getConnection().getEntity(" SELECT SaleId FROM HubSale WHERE CashierId = ? AND RoomId=0 AND TableId = ? ", rs -> UuidUtils.getUUID(rs, "SaleId") )
                .withParameters(sellerId, sellerId)
                .go();

        return saleId;
    }

    public List<DocumentHeader> getSaleHeaders(int room, int table) throws ConnectionException {

        String sql = " SELECT * FROM HubSale WHERE RoomId=? AND TableId=? " +
                " ORDER BY SplitNumber ASC ";
        return getConnection().query(sql, HubSaleHeaderMapper.INSTANCE)
                .withParameters(room, table)
                .go();
    }

    /**
     *  This query will get sales on hold count and total amount for a posId, this id can be owner or cash count
     */
    public KeyValuePair<BigDecimal> getOnHoldCountAndAmount(int posId) throws ConnectionException {

        KeyValuePair<BigDecimal> keyValuePairResult = null;
        String sqlSelect = "SELECT " +
                "COUNT(*) AS NumberOfSales, " +
                "SUM(hs.NetAmount) AS Amount " +
                " FROM HubSale hs " +
                " LEFT JOIN Pos p ON hs.PosId = p.PosId " +
                " WHERE p.PosId = ? OR p.CashCountPosId = ? ";

        List<KeyValuePair<BigDecimal>> listResult = getConnection().query(sqlSelect, rs -> {
            return new KeyValuePair<>(Integer.toString(rs.getInt("NumberOfSales")), rs.getBigDecimal("Amount"));
        }).withParameters(posId, posId)
                .go();

        if(listResult != null && !listResult.isEmpty()) {
            keyValuePairResult = listResult.get(0);
        }

        return keyValuePairResult;
    }

    public List<DocumentHeader> getSaleHeaders(String alias) throws ConnectionException {
        String sql = " SELECT * FROM HubSale WHERE Alias=? " +
                " ORDER BY SplitNumber ASC ";
        return getConnection().query(sql, HubSaleHeaderMapper.INSTANCE)
                .withParameters(alias)
                .go();
    }

    public List<DocumentHeader> getSaleHeaders(UUID saleOnHoldId) throws ConnectionException {

        String sql = " SELECT * FROM HubSale WHERE SaleId = ? " +
                " ORDER BY SplitNumber ASC ";
        return getConnection().query(sql, HubSaleHeaderMapper.INSTANCE)
                .withParameters(saleOnHoldId.toString())
                .go();
    }

    private Document getSaleOfHeader(DocumentHeader header) throws ConnectionException {
        Document sale = new Document();
        sale.setHeader(header);

        //Assign customer if exists
        if (header.customerId > 0) {

            Customer customer = daoCustomer.loadCustomer(header.customerId);

            if (customer != null) {
                header.setCustomer(customer);
            }
        }

        sale.setLines(getLinesOfSale(header.getDocumentId()));
        sale.setTaxes(getTaxesOfSale(header.getDocumentId()));
        sale.setPaymentMeans(getPaymentMeansOfSale(header.getDocumentId()));
        sale.setLoyaltyCards(getLoyaltyCards(header.getDocumentId()));
        fillHubSaleData(getConnection(), String.valueOf(header.getDocumentId()), sale.getDocumentDataList());

        return sale;
    }

    public List<LoyaltyCard> getLoyaltyCards(UUID saleOnHoldId) throws ConnectionException {

        String sql = " SELECT CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate FROM HubSaleLoyaltyCard " +
                " WHERE SaleId = ? ";
        List<LoyaltyCard> loyaltyCards = getConnection().query(sql,  rs -> {
            LoyaltyCard loyaltyCard = new LoyaltyCard();

            //Fill base fields
            loyaltyCard.setAlias(rs.getString("CardAlias"));
            loyaltyCard.setLoyaltyCardTypeId(rs.getInt("CardTypeId"));
            loyaltyCard.setLoyaltyCardTypeName(rs.getString("CardTypeName"));
            loyaltyCard.setCustomerId(rs.getInt("CustomerId"));
            loyaltyCard.setPriceListId(rs.getInt("PriceListId"));
            loyaltyCard.setExpirationDate(rs.getDate("ExpirationDate"));

            return loyaltyCard;
        }).withParameters(saleOnHoldId.toString())
        .go();

        //Read promo codes of each loyalty card
        sql = "SELECT CardAlias, PromoCode FROM HubSaleLoyaltyCardPromoCode WHERE SaleId = ? ";
        List<LoyaltyCardPromoCode> promoCodeList = getConnection().query(sql,
                rs -> {
                LoyaltyCardPromoCode promoCode = new LoyaltyCardPromoCode();
                promoCode.cardAlias = rs.getString("CardAlias");
                promoCode.promoCode = rs.getString("PromoCode");

                return promoCode;
            }).withParameters(saleOnHoldId.toString())
          .go();

        //Add the promo code to each related loyalty card
        for(LoyaltyCardPromoCode promoCode : promoCodeList) {
            for(LoyaltyCard loyaltyCard : loyaltyCards) {
                if (loyaltyCard.getAlias().equals(promoCode.cardAlias)) {
                    loyaltyCard.getPromoCodes().add(promoCode);
                }
            }
        }

        return loyaltyCards;
    }

    private DocumentTaxes getTaxesOfSale(UUID saleId) throws ConnectionException {

        String sql = " SELECT * FROM HubSaleTax " +
                "WHERE SaleId = ? ";

        List<DocumentTax> taxList = getConnection().query(sql, rs -> {
            DocumentTax tax = new DocumentTax();
            tax.setDocumentId(saleId);
            tax.lineNumber = rs.getInt("LineNumber");
            tax.taxId = rs.getInt("TaxId");
            tax.setTaxBase(rs.getBigDecimal("TaxBase"));
            tax.percentage = rs.getDouble("Percentage");
            tax.setTaxAmount(rs.getBigDecimal("TaxAmount"));

            return tax;
        }).withParameters(saleId.toString())
        .go();

        if (taxList.isEmpty()) {
            return null;
        } else {
            return new DocumentTaxes(taxList);
        }
    }

    private DocumentLines getLinesOfSale(UUID saleId) throws ConnectionException {

        final String sql = " SELECT  L.*, P.Duration, P.IsSoldByWeight, Sel.Name as SaleName FROM HubSaleLine L " +
                " LEFT JOIN Product P ON (P.ProductId = L.ProductId) " +
                " LEFT JOIN Seller Sel ON (Sel.SellerId = L.SellerId) " +
                " WHERE L.SaleId = ? " +
                " ORDER BY L.LineNumber ASC";

        List<DocumentLine> lineList = getConnection().query(sql, rs -> {
            DocumentLine line = new DocumentLine();
            line.setDocumentId(saleId);
            line.lineNumber = rs.getInt("LineNumber");
            line.lineId = UuidUtils.getUUID(rs, "LineId");
            line.numericId = rs.getLong("NumericLineId");
            line.lineType = rs.getInt("LineType");
            line.productId = rs.getInt("ProductId");
            line.productSizeId = rs.getInt("ProductSizeId");
            line.consumableCategoryId = rs.getInt("consumableCategoryId");
            line.setUnits(rs.getDouble("Units"));
            line.setUnits1(rs.getDouble("Units1"));
            line.setUnits2(rs.getDouble("Units2"));
            line.setUnits3(rs.getDouble("Units3"));
            line.setUnits4(rs.getDouble("Units4"));
            line.returnedUnits = rs.getDouble("ReturnedUnits");
            line.isGift = rs.getBoolean("IsGift");
            line.priceListId = rs.getInt("PriceListId");
            line.setDefaultPrice(rs.getBigDecimal("DefaultPrice"));
            line.setPrice(rs.getBigDecimal("Price"));
            line.sellerId = rs.getInt("SellerId");
            line.sellerName = rs.getString("SaleName");
            line.warehouseId = rs.getInt("WarehouseId");
            line.destinationWarehouseId = rs.getInt("DestinationWarehouseId");
            line.advancePaymentId = UuidUtils.getUUID(rs, "AdvancePaymentId");
            line.discount = rs.getDouble("Discount");
            line.discountReasonId = rs.getInt("DiscountReasonId");
            line.isDiscountByAmount = rs.getBoolean("IsDiscountByAmount");
            line.setDiscountAmount(rs.getBigDecimal("DiscountAmount"));
            line.setDiscountAmountWithTaxes(rs.getBigDecimal("DiscountAmountWithTaxes"));
            line.setBaseAmount(rs.getBigDecimal("BaseAmount"));
            line.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
            line.setNetAmount(rs.getBigDecimal("NetAmount"));
            line.serviceTypeId = rs.getInt("ServiceTypeId");
            line.isMenu = rs.getBoolean("IsMenu");
            line.isKit = rs.getBoolean("IsKit");
            line.modifierGroupId = rs.getInt("ModifierGroupId");
            line.modifierLevel = rs.getInt("ModifierLevel");
            line.modifierType = rs.getInt("ModifierType");
            line.modifierParentLineNumber = rs.getInt("ModifierParentLineNumber");
            line.depositParentLineNumber = rs.getInt("DepositParentLineNumber");
            line.portionId = rs.getInt("PortionId");
            line.setAggregateDiscount(rs.getBigDecimal("AggregateDiscount"));
            line.setAggregateDiscountWithTaxes(rs.getBigDecimal("AggregateDiscountWithTaxes"));
            line.setAggregateAmount(rs.getBigDecimal("AggregateAmount"));
            line.setAggregateAmountWithTaxes(rs.getBigDecimal("AggregateAmountWithTaxes"));
            line.orderId = UuidUtils.getUUID(rs, "OrderId");
            line.orderLineNumber = rs.getInt("OrderLineNumber");
            line.returnSaleId = UuidUtils.getUUID(rs, "ReturnSaleId");
            line.returnSaleSerie = rs.getString("ReturnSaleSerie");
            line.returnSaleNumber = rs.getInt("ReturnSaleNumber");
            line.returnLineNumber = rs.getInt("ReturnLineNumber");
            line.loyaltyCardId = rs.getInt("LoyaltyCardId");
            line.kitchenOrder = rs.getInt("KitchenOrder");
            line.setDescription(rs.getString("Description"));
            line.measuringFormatId = rs.getInt("MeasuringFormatId");
            line.measuringUnitId = rs.getInt("MeasuringUnitId");
            line.measure = rs.getBigDecimal("Measure");
            line.referencePrice = rs.getBigDecimal("ReferencePrice");
            line.isHidden = rs.getBoolean("IsHidden");
            line.productSizeId2 = rs.getInt("ProductSizeId2");
            line.menuProRatedPrice = rs.getBigDecimal("MenuProRatedPrice");
            line.menuProRatedAmount = rs.getBigDecimal("MenuProRatedAmount");
            line.menuComponentTaxId = rs.getInt("MenuComponentTaxId");
            line.menuProRatedBase = rs.getBigDecimal("MenuProRatedBase");
            line.menuProRatedTaxes = rs.getBigDecimal("MenuProRatedTaxes");
            line.menuProRatedDiscount = rs.getBigDecimal("MenuProRatedDiscount");
            line.menuComponentTaxPercentage = rs.getDouble("MenuComponentTaxPercentage");
            line.parentSubTotalId = UuidUtils.getUUID(rs, "ParentSubTotalId");
            line.setDeliveryPending(rs.getBoolean("DeliveryPending"));

            //Fill product name and description
            if (!line.getDescription().isEmpty()) {
                //If description is filled
                line.setProductNameWithoutDescription(line.getDescription());
            }else{
                //If description is not filled
                line.setProductNameWithoutDescription(rs.getString("Name"));
            }

            line.setSizeName(rs.getString("SizeName"));
            line.separateProductNameAndDescription();

            line.isProductByWeight = rs.getBoolean("IsSoldByWeight");
            line.setProductName2(rs.getString("Name2"));
            line.serviceId = UuidUtils.getUUID(rs, "ServiceId");
            line.duration = rs.getInt("Duration");
            line.setBonus(rs.getBoolean("IsBonus"));
            line.destinationWarehouseId = rs.getInt("DestinationWarehouseId");
            line.advancePaymentId = UuidUtils.getUUID(rs, "AdvancePaymentId");
            line.consumptionId = UuidUtils.getUUID(rs, "ConsumptionId");
            line.productReference = rs.getString("Reference");
            line.returnReasonId = rs.getInt("ReturnReasonId");
            line.creationTime = rs.getTimestamp("CreationTime");
            line.finalizationTime = rs.getTimestamp("FinalizationTime");
            line.timeBillingType = rs.getInt("TimeBillingType");
            line.setReadBarCode(rs.getString("ReadBarcode"));
            line.setDeliveryDate(rs.getDate("DeliveryDate"));

            return line;
        }).withParameters(saleId.toString()).go();

        if (!lineList.isEmpty()) {
            //Ordered list, easy to determine matches
            List<DocumentLineTax> taxList = getLineTaxesOfSale(saleId);

            //Determine taxes and discounts of each line
            for(DocumentLine line : lineList) {
                for(DocumentLineTax tax : taxList) {
                    if (tax.lineNumber == line.lineNumber) {
                        line.getTaxes().add(tax);
                    }else if (tax.lineNumber > line.lineNumber) {
                        break; //Eficient take
                    }
                }

                //Add charge discount information
                line.chargeDiscountInfo = getChargeDiscountInfo(saleId, line.lineNumber);

                //Add line tags
                line.setTags(getLineTagsOfLine (saleId, line));

                //Add line serial number
                line.setLineSerialNumbers(getLineSerialNumbersOfLine (saleId, line));

                //Add product barcode
                line.productBarcode = daoProduct.getBarCode(line.productSizeId);

                //Add color name
                line.colorName = daoProduct.getColorName(line.productSizeId);
            }

            return new DocumentLines(lineList);
        }

        return null;
    }

    private DocumentLineChargeDiscount getChargeDiscountInfo(UUID saleId, int lineNumber) throws ConnectionException {

        String sql = " SELECT * FROM HubSaleLineChargeDiscount WHERE SaleId=? AND LineNumber=?";
        return getConnection().getEntity(sql, rs -> {
            DocumentLineChargeDiscount chargeDiscount = new DocumentLineChargeDiscount();
            chargeDiscount.setDocumentId(saleId);
            chargeDiscount.lineNumber = lineNumber;
            chargeDiscount.productSizeId = rs.getInt("ProductSizeId");
            chargeDiscount.chargeDiscountTypeId = rs.getInt("ChargeDiscountTypeId");
            chargeDiscount.chargeDiscountTaxApplyMethodId = rs.getInt("ChargeDiscountTaxApplyMethodId");
            chargeDiscount.chargeDiscountAmountCalculationMethodId = rs.getInt("ChargeDiscountAmountCalculationMethodId");
            chargeDiscount.baseAmount = rs.getBigDecimal("BaseAmount");
            chargeDiscount.value = rs.getBigDecimal("Value");
            chargeDiscount.amount = rs.getBigDecimal("Amount");

            return chargeDiscount;
        }).withParameters(saleId.toString(), lineNumber)
        .go();
    }

    private List<DocumentLineTax> getLineTaxesOfSale(UUID saleId) throws ConnectionException {

        String sql = " SELECT * FROM HubSaleLineTax " +
                " WHERE SaleId = ? " +
                " ORDER BY LineNumber ASC ";


        return getConnection().query(sql, rs -> {

            DocumentLineTax line = new DocumentLineTax();
            line.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
            line.lineNumber = rs.getInt("LineNumber");
            line.taxLineNumber = rs.getInt("TaxLineNumber");
            line.taxId = rs.getInt("TaxId");
            line.percentage = rs.getDouble("Percentage");
            line.isAccumulated = rs.getBoolean("IsAccumulated");
            line.isCustomerTax = rs.getBoolean("IsCustomerTax");
            line.minAmount = rs.getDouble("MinAmount");
            line.incompatibleTaxId = rs.getInt("IncompatibleTaxId");
            line.taxWeightPercentage = rs.getBigDecimal("TaxWeightPercentage");
            line.isTaxByAmount = rs.getBoolean("IsTaxByAmount");
            line.fixedAmount = rs.getDouble("FixAmount");
            line.baseAmount = rs.getBigDecimal("BaseAmount");
            line.taxAmount = rs.getBigDecimal("TaxAmount");

            return line;
        }).withParameters(saleId.toString()).go();
    }

    private List<DocumentLineTag> getLineTagsOfLine (UUID saleId, DocumentLine documentLine) throws ConnectionException {

        String sql = " SELECT SaleId, HubSaleLineNumber, LineNumber, Tag " +
                " FROM HubSaleLineTag " +
                " WHERE SaleId =? AND HubSaleLineNumber=? " +
                "ORDER BY LineNumber";


        return getConnection().query(sql, rs -> {

            DocumentLineTag tag = new DocumentLineTag();

            tag.saleId = UUID.fromString(rs.getString("SaleId"));
            tag.saleLineNumber = rs.getInt("HubSaleLineNumber");
            tag.lineNumber = rs.getInt("LineNumber");
            tag.tag = rs.getString("Tag");

            return tag;
        }).withParameters(saleId.toString(), documentLine.lineNumber).go();
    }

    private List<DocumentLineSerialNumber> getLineSerialNumbersOfLine (UUID saleId, DocumentLine documentLine) throws ConnectionException {

        String sql = " SELECT SaleId, LineNumber, SerialNumberId, SerialNumber, Position, Units, ExpirationDate " +
                " FROM HubSaleLineDetail " +
                " WHERE SaleId=? AND LineNumber=? " +
                "ORDER BY Position";


        return getConnection().query(sql, rs -> {

            DocumentLineSerialNumber detail = new DocumentLineSerialNumber();

            detail.saleId = UUID.fromString(rs.getString("SaleId"));
            detail.lineNumber = rs.getInt("LineNumber");
            detail.serialNumberId = rs.getInt("SerialNumberId");
            if(detail.serialNumberId > 0){
                detail.setSerialNumber(rs.getString("SerialNumber"));
            }else{
                detail.setBatchNumber(rs.getString("SerialNumber"));
            }

            detail.position = rs.getInt("Position");
            detail.units = rs.getDouble("Units");
            detail.setExpirationDate(rs.getDate("ExpirationDate"));

            return detail;
        }).withParameters(saleId.toString(), documentLine.lineNumber).go();
    }

    private DocumentPaymentMeans getPaymentMeansOfSale(UUID saleId) throws ConnectionException {

        String sql = "SELECT * FROM HubSalePaymentMean WHERE SaleId = ? ";

        List<DocumentPaymentMean> paymentList =  getConnection().query(sql, rs -> {
            DocumentPaymentMean mean = new DocumentPaymentMean();
            mean.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
            mean.lineNumber = rs.getInt("LineNumber");
            mean.paymentMeanId = rs.getInt("PaymentMeanId");
            mean.cashdroId = rs.getInt("CashdroId");
            mean.setAmount(rs.getBigDecimal("Amount"));
            mean.setNetAmount(rs.getBigDecimal("NetAmount"));
            mean.currencyId = rs.getInt("CurrencyId");
            mean.exchangeRate = rs.getDouble("ExchangeRate");
            mean.tenderType = rs.getInt("TenderType");
            mean.type = rs.getInt("Type");
            mean.relatedLineNumber = rs.getInt("RelatedLineNumber");
            mean.ePaymentNumber = rs.getInt("EPaymentNumber");
            mean.transactionId = rs.getString("TransactionId");
            mean.authorizationId = rs.getString("AuthorizationId");
            mean.token = rs.getString("Token");
            mean.transactionData = rs.getString("TransactionData");
            mean.isLocked = rs.getBoolean("IsLocked");
            mean.setExpirationDate(rs.getDate("ExpirationDate"));
            mean.cardNum = rs.getString("CardNum");
            mean.cardHolder = rs.getString("CardHolder");
            mean.cardType = rs.getString("CardType");
            mean.cardId = rs.getInt("CardId");

            return mean;
        }).withParameters(saleId.toString()).go();

        if (!paymentList.isEmpty()) {
            return new DocumentPaymentMeans(paymentList);
        } else {
            return null;
        }
    }

    public boolean existsSalesOnHold(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM HubSale WHERE SaleId = ?";
        Number countResult = connection.getNumber(sql)
                .withParameters(saleId.toString())
                .go();

        return countResult.intValue() > 0;
    }

    public boolean existsSalesOnHold(int ownerPosId) throws ConnectionException {

        //Create the sql query to get sales depending of owner or related cash count
        List<Pos> pos = getConnection().query("SELECT PosId FROM Pos WHERE CashCountPosId =?", rs -> {
            Pos pos1 = new Pos();
            pos1.posId = rs.getInt("PosId");
            return pos1;
        })
        .withParameters(ownerPosId)
        .go();

        StringBuilder posIdList = new StringBuilder (" WHERE PosId IN ( " + ownerPosId);
        for(Pos pos1: pos){
            posIdList.append(" , ");
            posIdList.append(pos1.posId);
        }
        posIdList.append(" ) ");

        String sqlCount = "SELECT COUNT(*) FROM HubSale " + posIdList;
        Number countResult = getConnection().getNumber(sqlCount, 0)
                .go();

        return countResult.intValue() > 0;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////// SETTERS DELETE ////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////
    public void deleteSale(UUID saleId) throws ConnectionException {

        DatabaseConnection connection = getConnection();
        connection.transactionOpen();

        try {
            // Delete sale
            deleteSale(connection, saleId);
            // Delete the sale if it is not closed
            purgeOrphanSales(connection, saleId);
            connection.transactionCommit();

        } catch (Exception ex) {
            connection.transactionRollback();
            throw ex;
        }
    }

    public void deleteSale(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        // Delete line details
        connection.delete("HubSaleLineDetail", "SaleId = ?", saleId.toString());
        // Delete line charge discounts
        connection.delete("HubSaleLineChargeDiscount", "SaleId = ?", saleId.toString());
        // Delete sale
        connection.delete("HubSale", "SaleId = ?", saleId.toString());
    }

    private void purgeOrphanSales(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        connection.delete("Sale", "SaleId = ? AND IsClosed = 0", saleId.toString());
    }

    public void emptyHubSale(DatabaseConnection connection) throws ConnectionException {
        //Delete all locks
        connection.execute("DELETE FROM HubSaleLock").go();

        //Delete all sales on hold
        connection.execute("DELETE FROM HubSale").go();

        //Delete all deleted sales
        connection.execute("DELETE FROM HubSaleDeleted").go();

        //Delete all sales charge discounts
        connection.execute("DELETE FROM HubSaleLineChargeDiscount").go();

        //Delete all sales lines details
        connection.execute("DELETE FROM HubSaleLineDetail").go();
    }

    public void emptyHubSale() {
        try {
            emptyHubSale(getConnection());
        } catch (Exception e) {
            //silent
        }
    }

    public void removeFromHubSaleDeleted(DocumentGuidList documentGuidList) throws ConnectionException {
        for (DocumentGuid documentGuid : documentGuidList.list)
            deleteHubSaleDeleted(documentGuid.getDocumentId());
    }

    public void deleteHubSaleDeleted(UUID saleId) throws ConnectionException {
        getConnection().execute("DELETE FROM HubSaleDeleted WHERE SaleId=?")
                .withParameters(saleId.toString())
                .go();
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ////////////// SET SAVE OR INSERT //////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////
    public void insertHubSaleDeleted(UUID saleId) throws ConnectionException {
        insertHubSaleDeleted(getConnection(), saleId);
    }

    /**
     *  Check whether the sale is already in the deleted sales table
     */
    public boolean existsInHubSaleDeleted(DatabaseConnection connection, UUID saleId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM HubSaleDeleted WHERE SaleId = ? ";
        Number countResult = connection.getNumber(sql, 0)
                .withParameters(saleId.toString())
                .go();

        return countResult.intValue() > 0;
    }

    public void insertHubSaleDeleted(DatabaseConnection connection, UUID saleId) throws ConnectionException {

        boolean existsSaleId = existsInHubSaleDeleted(connection, saleId);

        if (!existsSaleId) {
            connection.execute("INSERT INTO HubSaleDeleted (SaleId) VALUES (?) ")
                    .withParameters(saleId.toString())
                    .go();
        }
    }

    /**
     * Insert a sale with its lines, taxes, payment means, loyalty cards and data
     */
    public void insertSale(DatabaseConnection connection, Document document) throws ConnectionException {

        //Save header
        insertSaleHeader(connection, document.getHeader());

        //Save lines
        if(document.getLines() != null) {
            for(DocumentLine line : document.getLines()) {
                line.setDocumentId(document.getHeader().getDocumentId());
            }

            insertSaleLines(connection, document.getLines());
        }

        //Save taxes
        if(document.getTaxes() != null) {
            for (DocumentTax tax : document.getTaxes()) {
                tax.setDocumentId(document.getHeader().getDocumentId());
            }

            insertSaleTaxes(connection, document.getTaxes());
        }

        //Save payment means
        if(document.getPaymentMeans() != null) {
            for(DocumentPaymentMean meanPayment : document.getPaymentMeans()) {
                meanPayment.setDocumentId(document.getHeader().getDocumentId());
            }

            insertSalePaymentMeans(connection, document.getPaymentMeans());
        }

        if(document.getLoyaltyCards() != null && !document.getLoyaltyCards().isEmpty()){
            insertLoyaltyCards(connection, document);
        }

        //Save HubSaleData
        saveHubSaleData(connection, document);
    }

    public void insertSale(DatabaseConnection connection, Document document, int ownerPosId, SaleOrderNumber actualOrder) throws ConnectionException {

        //Set order number to header con prepared.
        if (actualOrder != null) {
            document.getHeader().orderNumber = actualOrder.orderNumber;
            document.getHeader().orderPrepared = actualOrder.isPrepared;
        }

        //Save OwnerPosId to handle db
        document.getHeader().ownerPosId = ownerPosId;

        //Insert a sale
        insertSale(connection, document);
    }


    private void insertSaleHeader(DatabaseConnection connection, DocumentHeader header) throws ConnectionException {

        //To avoid setting orderNumber = 0 in new tables(previous dbVersion)
        setOrderNumberFromSentOrders(header);

        final String sqlInsert = "INSERT INTO HubSale \n" +
                "( SaleId, NumericSaleId, OwnerPosId, DocumentTypeId, Alias, ShopId, PosId, Serie, Number, Z, StartDate, \n "+
                " Date, Time, CustomerId, CashierId, CurrencyId, ExchangeRate, IsTaxIncluded, IsSubTotalized, \n " +
                " PrintCount,TaxesAmount, NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, \n " +
                " ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, SplitId, SplitNumber, CoverCount, ServiceTypeId, ServiceNumber, ControlCode, \n " +
                " BlockToPrint, LoyaltyCardNumber, CardId, OrderNumber, OrderPrepared, TaxExemption, \n\t " +
                "IsModifiedOffLine, OffLineEditPosId, OffLineEditSellerId, OffLineEditTime, OffLineExitTime, TicketToPrint, OfferCoupon, FixedPaymentMeanId, FixedPaymentMeanAmount, \n\t " +
                "SentOrders, Locator, IsSynchronized, DeliveryAddressId, HubSaleStateId, OrderTicketNumbers, TakeOrderDate, \n    "+
                "MinAmount, MaxAmount, AreaId, OriginalSaleId, ShiftId) VALUES  " +
                "( ?,?,?,?,?,?,?,?,?,?,?, " +
                "?,?,?,?,?,?,?,?, " +
                "?,?,?,?,?,?,?,?, " +
                "?,?,?,?,?,?,?,?,?,?, " +
                "?,?,?,?,?,?, " +
                "?,?,?,?,?,?,?,?,?, " +
                "?,?,?,?,?,?, " +
                "?,?,?,?,?,? )";

        connection.execute(sqlInsert).withParameters(header.getDocumentId().toString(), header.numericId, header.ownerPosId,
                header.documentTypeId, header.alias, header.shopId, header.posId,
                header.getSerie(), header.number, header.z, header.getStartDate(), header.getDate(), header.getTime(), header.customerId, header.cashierId,
                header.currencyId, header.exchangeRate, header.isTaxIncluded, header.isSubTotalized, header.printCount ,
                header.getTaxesAmount(), header.getNetAmount(), header.getDiscountPercentage(), header.getDiscountByAmount(),
                header.discountType, header.discountReasonId, header.getServiceChargePercentage(), header.serviceChargeBeforeDiscounts, header.isClosed, header.roomId,
                header.tableId, header.splitId != null ? header.splitId.toString() : null, header.splitNumber, header.coverCount, header.serviceTypeId, header.serviceNumber, header.controlCode, header.blockToPrint, header.loyaltyCardNumber, header.cardId,
                header.orderNumber, header.orderPrepared, header.taxExemption, header.isModifiedOffLine, header.offLineEditPosId, header.offLineEditSellerId,
                header.getOffLineEditTime(), header.getOffLineExitTime(), header.ticketToPrint, header.offerCoupon, header.fixedPaymentMeanId, header.fixedPaymentMeanAmount, header.getSentOrders(),
                header.getHubSaleLocator(), header.isSynchronized, header.deliveryAddressId > 0 ? header.deliveryAddressId : null, header.hubSaleStateId,
                header.orderTicketNumbers, header.getTakeOrderDate(), header.minAmount, header.maxAmount, header.areaId, header.originalSaleId,
                header.shiftId)
                .go();
    }

    private void saveHubSaleData(DatabaseConnection connection, Document document) throws ConnectionException {

        //Delete all data related to this sale
        connection.execute("DELETE FROM HubSaleData WHERE SaleId = ?")
                .withParameters(document.getHeader().getDocumentId().toString())
                .go();

        final String sqlInsert = "INSERT INTO HubSaleData (SaleId, FieldId, `Value`) VALUES (?, ?, ?)";

        for(DocumentData dataSale : document.getDocumentDataList()) {

            //Replace characters outside the basic multilingual plane with the replacement character
           if(dataSale.value != null){
               dataSale.value = dataSale.value.replaceAll("[^\\u0000-\\uFFFF]", "\uFFFD");
           }

            connection.execute(sqlInsert)
                    .withParameters(document.getHeader().getDocumentId().toString(), dataSale.fieldId, dataSale.value)
                    .go();
        }
    }

    private void fillHubSaleData(DatabaseConnection connection, String saleId, List<DocumentData> documentDataList) throws ConnectionException {

        final String sqlSelect = "Select * FROM HubSaleData WHERE SaleId = ?";

        List<DocumentData> documentDataListDatabase = connection.query(sqlSelect, rs -> {

            DocumentData documentDataDatabase = new DocumentData();

            documentDataDatabase.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
            documentDataDatabase.fieldId = rs.getInt("fieldId");
            documentDataDatabase.value = rs.getString("value");

            return documentDataDatabase;
        }).withParameters(saleId)
        .go();

        for (DocumentData documentDataDatabase : documentDataListDatabase){

            //If exists document data with same field id delete from temporal list
            DocumentData documentDataTemporal = null;

            for(DocumentData dataTemporal : documentDataList){
               if(dataTemporal.fieldId == documentDataDatabase.fieldId){
                   documentDataTemporal = dataTemporal;
                   break;
               }
            }

            if(documentDataTemporal != null){
                documentDataList.remove(documentDataTemporal);
            }

            //Add the result obtained on the database
            documentDataList.add(documentDataDatabase);
        }
    }

    private void setOrderNumberFromSentOrders (DocumentHeader header) {

        //Only when the android hio screen is not configured
        if (!daoHioScreen.isAndroidHioScreenConfigured()) {

            //Obtain the last sent order number saved on sent order field
            List<Integer> orderNumberList = header.getSentOrdersList();
            if (!orderNumberList.isEmpty()) {

                int lastOrderNumberSent = orderNumberList.get(orderNumberList.size() - 1);
                if (lastOrderNumberSent > header.orderNumber) {
                    header.orderNumber = orderNumberList.get(orderNumberList.size() - 1); //The last order number on send orders
                }
            }
        }
    }

    private void insertSalePaymentMeans(DatabaseConnection connection, DocumentPaymentMeans paymentMeanList) throws ConnectionException {

        StringBuilder sqlInsertMeanPayment = new StringBuilder("INSERT INTO HubSalePaymentMean \n" +
                "(SaleId, LineNumber, PaymentMeanId, CashdroId, Amount, NetAmount, \n"+
                " CurrencyId, ExchangeRate, TenderType, Type, RelatedLineNumber, \n " +
                "TransactionId, AuthorizationId, Token, TransactionData, IsLocked) \n" +
                "VALUES( ?,?,?,?,?,?, " +
                "?,?,?,?,? " +
                ",?,?,?,?, ?)");

        //Insert each payment mean
        for(DocumentPaymentMean mean : paymentMeanList) {
            connection.execute(sqlInsertMeanPayment.toString())
                    .withParameters(mean.getDocumentId().toString(), mean.lineNumber, mean.paymentMeanId, mean.cashdroId, mean.getAmount(), mean.getNetAmount(),
                            mean.currencyId, mean.exchangeRate, mean.tenderType, mean.type, mean.relatedLineNumber,
                            mean.transactionId, mean.authorizationId, mean.token, mean.transactionData, mean.isLocked)
                    .go();
        }
    }

    private void insertLoyaltyCards(DatabaseConnection connection, Document sale) throws ConnectionException {

        final String sqlInsertLoyaltyCard = "INSERT INTO HubSaleLoyaltyCard " +
                " ( SaleId, CardAlias, CardTypeId, CardTypeName, CustomerId, CardHolder, PriceListId, ExpirationDate ) " +
                " VALUES ( ?,?,?, ?,?,?, ?,? ) ";

        final String sqlInsertLoyaltyCardPromoCode = "INSERT INTO HubSaleLoyaltyCardPromoCode " +
                "( SaleId, CardAlias, PromoCode ) " +
                " VALUES ( ?, ?, ? )";

        for (LoyaltyCard loyaltyCard : sale.getLoyaltyCards()) {

            String alias;

            if(loyaltyCard.getAlias().isEmpty()){
                alias = String.valueOf(loyaltyCard.getLoyaltyCardId());
            }else{
                alias = loyaltyCard.getAlias();
            }

            connection.execute(sqlInsertLoyaltyCard)
                    .withParameters(sale.getHeader().getDocumentId().toString(), alias, loyaltyCard.getLoyaltyCardTypeId(),
                                loyaltyCard.getLoyaltyCardTypeName(), loyaltyCard.getCustomerId(), loyaltyCard.getCardHolder(), loyaltyCard.getPriceListId(),
                                loyaltyCard.getExpirationDate())
                    .go();

            //Insert promo codes
            if(!loyaltyCard.getPromoCodes().isEmpty()){

                //Insert the promo codes if exists
                for (LoyaltyCardPromoCode promoCode : loyaltyCard.getPromoCodes()) {
                    connection.execute(sqlInsertLoyaltyCardPromoCode)
                            .withParameters(sale.getHeader().getDocumentId().toString(), alias, promoCode.promoCode)
                            .go();
                }
            }
        }
    }

    private void insertSaleTaxes(DatabaseConnection connection, DocumentTaxes taxList) throws ConnectionException {

        StringBuilder sqlInsertTax = new StringBuilder("INSERT INTO HubSaleTax \n" +
                "(SaleId, LineNumber, TaxId, TaxBase , Percentage, TaxAmount ) \n" +
                "VALUES( ?,?,?, ?,?,? )");

        //Insert each tax
        for(DocumentTax tax : taxList) {
            connection.execute(sqlInsertTax.toString())
                    .withParameters(tax.getDocumentId().toString(), tax.lineNumber, tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount())
                    .go();
        }
    }

    private void insertSaleLines(DatabaseConnection connection, DocumentLines lineList) throws ConnectionException {

        //Insert HubSaleLine
        StringBuilder sqlInsert = new StringBuilder("INSERT INTO HubSaleLine \n" +
                "(SaleId, NumericLineId, LineNumber, InvoiceId, LineId, LineType, ProductId, ProductSizeId, Units, \n" +
                " Units1, Units2, Units3, Units4, ReturnedUnits, \n" +
                " IsGift, PriceListId, DefaultPrice, Price, SellerId, WarehouseId, \n" +
                " Discount, DiscountReasonId, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, \n" +
                " ServiceTypeId, IsMenu, IsKit, ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, \n" +
                " PortionId, AggregateDiscount, AggregateDiscountWithTaxes, AggregateAmount, AggregateAmountWithTaxes, OrderId,  \n" +
                " OrderLineNumber, ReturnSaleId, ReturnSaleSerie, ReturnSaleNumber, ReturnLineNumber, LoyaltyCardId, \n" +
                " KitchenOrder, Name, Reference, SizeName, Description, ServiceId,  \n" +
                "\tMeasuringFormatId, MeasuringUnitId, Measure, ReferencePrice, IsHidden, ProductSizeId2, Name2,  MenuProRatedPrice, MenuProRatedAmount, \n" +
                "\tMenuProRatedBase, MenuProRatedTaxes, MenuProRatedDiscount, MenuComponentTaxPercentage, \n"+
                " MenuComponentTaxId, ParentSubTotalId, DeliveryPending, isDiscountByAmount, IsBonus, DepositParentLineNumber,  \n" +
                " DestinationWarehouseId, AdvancePaymentId, ConsumptionId, ReturnReasonId, ConsumableCategoryId, CreationTime, FinalizationTime, \n"+
                " TimeBillingType, ReadBarcode, DeliveryDate) \n" +
                " VALUES ( ?,?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?, ?, " +
                "?,?,?,?,?,?,?,?,?,?,?,?,?,  ?,?,?,?,?,?, ?,?,?,?,?,?,?, ?, ?,? )");

        for (DocumentLine line : lineList) {
            connection.execute(sqlInsert.toString())
                    .withParameters(line.getDocumentId().toString(), line.numericId, line.lineNumber, line.getInvoiceId() != null ?line.getInvoiceId().toString() : null, line.lineId != null ? line.lineId.toString() : null,
                            line.lineType, line.productId, line.productSizeId, line.getUnits(),
                            line.getUnits1(), line.getUnits2(), line.getUnits3(), line.getUnits4(), line.returnedUnits,
                            line.isGift, line.priceListId, line.getDefaultPrice(), line.getPrice(), line.sellerId, line.warehouseId,
                            line.discount, line.discountReasonId, line.getDiscountAmount(), line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(), line.getNetAmount(),
                            line.serviceTypeId, line.isMenu, line.isKit, line.modifierGroupId, line.modifierLevel, line.modifierType, line.modifierParentLineNumber,
                            line .portionId, line.getAggregateDiscount(), line.getAggregateDiscountWithTaxes(), line.getAggregateAmount(), line.getAggregateAmountWithTaxes(), line.orderId != null ? line.orderId.toString() : null,
                            line.orderLineNumber, line.returnSaleId != null ? line.returnSaleId.toString() : null, line.returnSaleSerie, line.returnSaleNumber, line.returnLineNumber, line.loyaltyCardId,
                            line.kitchenOrder, line.getProductName(), line.productReference, line.getSizeName(), line.getDescription(), line.serviceId == null ? null : line.serviceId.toString(),
                            line.measuringFormatId > 0 ? line.measuringFormatId : null, line.measuringUnitId == 0 ? 1 : line.measuringUnitId, line.measure, line.referencePrice, line.isHidden, line.productSizeId2,
                            line.getProductName2(), line.menuProRatedPrice, line.menuProRatedAmount, line.menuProRatedBase, line.menuProRatedTaxes, line.menuProRatedDiscount,
                            line.menuComponentTaxPercentage, line.menuComponentTaxId, line.parentSubTotalId == null ? null : line.parentSubTotalId.toString(), line.isDeliveryPending(), line.isDiscountByAmount, line.isBonus(),
                            line.depositParentLineNumber, line.destinationWarehouseId, line.advancePaymentId, line.consumptionId == null ? null : line.consumptionId.toString(), line.returnReasonId == 0 ? null : line.returnReasonId, line.consumableCategoryId == 0 ? null : line.consumableCategoryId,
                            line.creationTime, line.finalizationTime, line.timeBillingType, line.getReadBarcode(), line.getDeliveryDate())
                    .go();


            // Save line charge discount info
            if (line.chargeDiscountInfo != null) {
                insertChargeDiscountInfo(connection, line, line.chargeDiscountInfo);
            }

            // Save line taxes
            insertSaleLineTaxes(connection, line.getTaxes());
            // Save tags
            insertSaleLineTags(connection, line.getTags());
            //Save line serial numbers
            insertSaleLineSerialNumbers (connection, line.getLineSerialNumbers());
        }
    }

    private void insertChargeDiscountInfo(DatabaseConnection connection, DocumentLine line, DocumentLineChargeDiscount chargeDiscount) throws ConnectionException {

        if (chargeDiscount != null) {

            String sqlInsert = "INSERT INTO HubSaleLineChargeDiscount " +
                    " ( SaleId, LineNumber, ProductSizeId, ChargeDiscountTypeId, ChargeDiscountTaxApplyMethodId, " +
                    " ChargeDiscountAmountCalculationMethodId, BaseAmount, Amount, `Value` ) " +
                    " VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";

            connection.execute(sqlInsert)
                    .withParameters(line.getDocumentId().toString(), line.lineNumber, chargeDiscount.productSizeId, chargeDiscount.chargeDiscountTypeId, chargeDiscount.chargeDiscountTaxApplyMethodId,
                            chargeDiscount.chargeDiscountAmountCalculationMethodId, chargeDiscount.baseAmount, chargeDiscount.amount, chargeDiscount.value)
                    .go();
        }
    }

    private void insertSaleLineTaxes(DatabaseConnection connection, DocumentLineTaxes lineTaxes) throws ConnectionException {

        //Insert HubSaleLineTax
        StringBuilder sqlInsertLine = new StringBuilder( "INSERT INTO HubSaleLineTax \n" +
                "(SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, " +
                " IncompatibleTaxId, TaxWeightPercentage, IsTaxByAmount, FixAmount, BaseAmount, TaxAmount ) \n" +
                "VALUES( ?,?,?,?,?,?,?,?,?,?,?,?,?,? )");

        //Insert the tax
        for(DocumentLineTax lineTax : lineTaxes) {
            connection.execute(sqlInsertLine.toString())
                    .withParameters(lineTax.getDocumentId().toString(), lineTax.lineNumber, lineTax.taxLineNumber, lineTax.taxId, lineTax.percentage,
                            lineTax.isAccumulated, lineTax.isCustomerTax, lineTax.minAmount, lineTax.incompatibleTaxId, lineTax.taxWeightPercentage,
                            lineTax.isTaxByAmount, lineTax.fixedAmount, lineTax.baseAmount, lineTax.taxAmount)
                    .go();
        }

    }

    private void insertSaleLineTags(DatabaseConnection connection, List<DocumentLineTag> tagList) throws ConnectionException {

        //Insert each line tag
        for (DocumentLineTag tag: tagList) {
            String sqlInsert = "INSERT INTO HubSaleLineTag (SaleId, HubSaleLineNumber, LineNumber, Tag ) VALUES ( ?,?,?,? )";

            connection.execute(sqlInsert)
                    .withParameters(tag.saleId.toString(), tag.saleLineNumber, tag.lineNumber, tag.tag)
                    .go();
        }
    }

    private void insertSaleLineSerialNumbers (DatabaseConnection connection, List<DocumentLineSerialNumber> listSerialNumber) throws ConnectionException {

        //Insert line serial numbers
        String sql = "SELECT COUNT(*) FROM HubSaleLineDetail WHERE SaleId=? AND LineNumber=?",
                sqlInsert, sqlUpdate;
        Number count;

        for (DocumentLineSerialNumber lineSerialNumber: listSerialNumber) {

            count = connection.getNumber(sql, 0)
                    .withParameters(lineSerialNumber.saleId.toString(), lineSerialNumber.lineNumber)
                    .go();

            //Exits update
            if (count.intValue() > 0) {

                sqlUpdate = "UPDATE HubSaleLineDetail " +
                        "SET SerialNumberId=?, SerialNumber=?, Position=?, Units=?, ExpirationDate=? " +
                        " WHERE SaleId=? AND LineNumber=? ";


                connection.execute(sqlUpdate)
                        .withParameters(lineSerialNumber.serialNumberId, lineSerialNumber.serialNumberId > 0 ? lineSerialNumber.getSerialNumber() : lineSerialNumber.getBatchNumber(), lineSerialNumber.position, lineSerialNumber.units,
                                lineSerialNumber.getExpirationDate(), lineSerialNumber.saleId.toString(), lineSerialNumber.lineNumber)
                        .go();
            }else {
                //Else insert
                sqlInsert = "INSERT INTO HubSaleLineDetail " +
                        "(SaleId, LineNumber, SerialNumberId, SerialNumber, Position, Units, ExpirationDate) " +
                        " VALUES (?,?,?,?,?,?,?)";


                connection.execute(sqlInsert)
                        .withParameters(lineSerialNumber.saleId.toString(), lineSerialNumber.lineNumber, lineSerialNumber.serialNumberId, lineSerialNumber.serialNumberId > 0 ? lineSerialNumber.getSerialNumber() : lineSerialNumber.getBatchNumber(), lineSerialNumber.position, lineSerialNumber.units,
                                lineSerialNumber.getExpirationDate())
                        .go();
            }
        }
    }

    /////////////////////  TABLE STATE  /////////////////////////////////////////////

    /**
     * Check if a room and table has local documents
     */
    public boolean tableHasLocalDocuments(int roomId, int tableId) {

        try {
            String sqlCount = "SELECT COUNT(*) FROM HubSale WHERE RoomId=? AND TableId =?";
            return getConnection().getNumber(sqlCount,0)
                    .withParameters(roomId, tableId)
                    .go().intValue() > 0;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * This method return information about a table or sale on hold element state (locked, sale amount)
     * @param roomId The element related to a room
     * @param elementId The element id to check
     * @return The sale on hold info
     */
    public TableState getTableState(int roomId, int elementId) throws ConnectionException {

        List<TableState> tableStateList;
        TableState tableState;

        tableStateList = getRoomElementState(roomId, elementId); //Get information from hub sales

        if (tableStateList.isEmpty()) {
            tableStateList = getRoomElementLockInfo(roomId, elementId);
        }

        if(tableStateList.isEmpty()) {
            //If cannot found any info, then return a new table state
            RoomElementState roomElementState = new RoomElementState();
            roomElementState.roomId = roomId;
            roomElementState.elementId = elementId;

            tableState = new TableState(roomElementState, null);
        } else {
            tableState = tableStateList.get(0);
        }

        return tableState;
    }

    private List<TableState> getRoomElementState(int roomId, int elementId) throws ConnectionException {

        String sqlSelect =
                " SELECT 1 AS NumberOfDocs, " +
                        " S.CashierId AS SellerId, " +
                        " S.IsSubtotalized, " +
                        " S.OrderNumber, " +
                        " S.OrderPrepared, " +
                        " SUBSTR(P.Modules,1,1) AS LicenseCode, " +
                        " SUBSTR(OP.Modules,1,1) AS OwnerLicenseCode, " +
                        " S.OwnerPosId, " +
                        " S.HubSaleStateId " +
                        " FROM HubSale S " +
                        " LEFT JOIN Pos P ON (P.PosId=S.PosId) " +
                        " LEFT JOIN Pos OP ON (OP.PosId=S.OwnerPosId) " +
                        " WHERE S.RoomId = ? AND S.TableId = ? " +
                        " ORDER BY S.Date DESC, S.Time DESC " +
                        " LIMIT 1 ";

        return getConnection().query(sqlSelect, rs -> {
            RoomElementState roomElementState = new RoomElementState();
            roomElementState.roomId = roomId;
            roomElementState.elementId = elementId;
            roomElementState.isLocked = false;
            roomElementState.numberOfDocuments = rs.getInt("NumberOfDocs");
            roomElementState.sellerId = rs.getInt("SellerId");
            roomElementState.orderNumber = rs.getInt("OrderNumber");
            roomElementState.orderPrepared = rs.getBoolean("OrderPrepared");
            roomElementState.licenseCode = rs.getString("LicenseCode");
            roomElementState.ownerLicenseCode = rs.getString("OwnerLicenseCode");
            roomElementState.ownerPosId = rs.getInt("OwnerPosId");

            //Subtotalized sales and sales in hub sale state 5 get their own element state
            if (rs.getBoolean("IsSubtotalized")) {
                roomElementState.state = -100;
            } else if(rs.getInt("HubSaleStateId") == 5) {
                roomElementState.state = -101;
            }

            LockInfo lockInfo = new LockInfo();
            lockInfo.roomId = roomId;
            lockInfo.tableId = elementId;
            lockInfo.posId = -1; //If the result is from a query, and not locked then return a room state with pos id and seller id as -1
            lockInfo.sellerId = -1;

            return new TableState(roomElementState, lockInfo);
        }).withParameters(roomId, elementId)
        .go();
    }

    private List<TableState> getRoomElementLockInfo(int roomId, int elementId) throws ConnectionException {

        String sqlSelect =
                " SELECT LockPosId, LockSellerId " +
                        " FROM HubSaleLock " +
                        " WHERE RoomId = ? AND TableId = ? ";

        return getConnection().query(sqlSelect, rs -> {
            RoomElementState roomElementState = new RoomElementState();
            roomElementState.roomId = roomId;
            roomElementState.elementId = elementId;
            roomElementState.isLocked = true;
            roomElementState.numberOfDocuments = 0;
            roomElementState.sellerId = 0;
            roomElementState.orderNumber = -1;
            roomElementState.orderPrepared = false;
            roomElementState.licenseCode = "0";
            roomElementState.ownerLicenseCode = "0";
            roomElementState.ownerPosId = 0;
            roomElementState.state = 0;

            LockInfo lockInfo = new LockInfo();
            lockInfo.roomId = roomId;
            lockInfo.tableId = elementId;
            lockInfo.posId = rs.getInt("LockPosId");
            lockInfo.sellerId = rs.getInt("LockSellerId");

            return new TableState(roomElementState, lockInfo);
        }).withParameters(roomId, elementId
        )
        .go();
    }

    /**
     * This method return information about the table lock status and related sale pos id
     * @param roomId The element related to a room
     * @param tableId The element id to check
     * @return The lock information or a free state when table wasn`t locked
     */
    public LockInfo getTableLockInfo(int roomId, int tableId) throws ConnectionException {

        LockInfo lockInfo;

        //Check whether exists
        String query = "SELECT LockPosId, LockSellerId FROM HubSaleLock WHERE RoomId=? AND TableId =? ";
        lockInfo = getConnection().getEntity(query, rs -> {
           LockInfo lockInfo1 = new LockInfo();

            lockInfo1.isLocked = true;
            lockInfo1.roomId = roomId;
            lockInfo1.tableId = tableId;
            lockInfo1.posId = rs.getInt("LockPosId");
            lockInfo1.sellerId = rs.getInt("LockSellerId");

            return lockInfo1;
        })
        .withParameters(roomId, tableId)
        .go();
        
        //If lock info cannot found then return new
        if (lockInfo == null) {
            lockInfo = new LockInfo(roomId, tableId, false);
        }

        String sqlCount = "SELECT COUNT(SaleId) FROM HubSale WHERE RoomId=? AND TableId =? ";
        lockInfo.isOccupied = getConnection().getNumber(sqlCount,0)
                .withParameters(roomId, tableId)
                .go().intValue() > 0;

        //get the cashier and therefore the holder of the table, it` possible there` be more than one pos so you have to get the cashier id
        if (lockInfo.isOccupied) {

            String querySQL = "SELECT MAX(CashierId) AS CashierId, MAX(MinAmount) AS MinAmount FROM HubSale WHERE RoomId=? AND TableId =? ";
            LockInfo sellerInfo = getConnection().getEntity(querySQL, rs -> {
                LockInfo sellerLockInfo = new LockInfo();
                sellerLockInfo.sellerId = rs.getInt("CashierId");
                sellerLockInfo.minAmount = rs.getInt("MinAmount");

                return sellerLockInfo;
            }).withParameters(roomId, tableId)
            .go();

            //Update locked info seller
            if(sellerInfo.sellerId > 0) {
                lockInfo.sellerId = sellerInfo.sellerId;
            }

            //Update locked info minamount
            if (sellerInfo.minAmount > 0) {
                lockInfo.minAmount = sellerInfo.minAmount;
            }
        }

        return lockInfo;
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////// UPDATE  //////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    public void clearUnusedMasterTables() throws ConnectionException {
        HashMap<Integer, ArrayList<Integer>> usedRooms = new HashMap<>();
        getConnection().query("SELECT DISTINCT RoomId, TableId FROM HubSale", rs -> {
            int roomId = rs.getInt("RoomId");
            int tableId = rs.getInt("TableId");

            if(!usedRooms.containsKey(roomId)){
                usedRooms.put(roomId, new ArrayList<>());
            }

            usedRooms.get(roomId).add(tableId);
            return null;
        }).go();

        List<Object> parameterList = new ArrayList<>();

        StringBuilder roomElementSQL = new StringBuilder("UPDATE RoomElement SET MasterElementId = 0");
        if(!usedRooms.isEmpty()){
            roomElementSQL.append(" WHERE RoomId NOT IN (");
            boolean isFirst = true;
            for (Integer roomId: usedRooms.keySet()) {
                if(!isFirst){
                    roomElementSQL.append(",");
                }
                roomElementSQL.append("?");
                parameterList.add(roomId);

                isFirst = false;
            }
            roomElementSQL.append(") ");

            for(Integer roomId: usedRooms.keySet()){
                roomElementSQL.append(" OR (RoomId = ? AND MasterElementId NOT IN (");
                parameterList.add(roomId);
                isFirst = true;
            
                for (Integer tableId : usedRooms.get(roomId)){
                    if(!isFirst){
                        roomElementSQL.append(",");
                    }
                    roomElementSQL.append("?");
                    parameterList.add(tableId);
                
                    isFirst = false;
                }
                roomElementSQL.append(")) ");
            }
            getConnection().execute(roomElementSQL.toString())
                    .withParameters(parameterList.toArray(new Object[0]))
            .go();
        }else{
            getConnection().execute(roomElementSQL.toString())
            .go();
        }
    }

    public void changeRoomAndTable(int oldRoomId, int oldTableId, int newRoomId, int newTableId, String newAlias) throws ConnectionException {

        String sqlUpdate = "UPDATE HubSale " +
                " SET RoomId = ?, TableId = ?, Alias = ? " +
                " WHERE RoomId = ? AND TableId = ? ";


        getConnection().execute(sqlUpdate)
                .withParameters(newRoomId, newTableId, newAlias, oldRoomId, oldTableId)
                .go();
    }

    //Function to obtains all elements of a room into a room state
    public List<RoomElementState> getRoomState(int roomId) throws ConnectionException {

        String sqlSelect = " SELECT RoomId, TableId, Max(Locked) AS Locked, Max(NumberOfDocs) AS NumberOfDocs, "
                + " MAX(SellerId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized , "
                + "  MAX(OrderNumber) AS OrderNumber, MAX(OrderPrepared) AS OrderPrepared, "
                + "  MAX(LicenseCode) AS LicenseCode, MAX(OwnerLicenseCode) AS OwnerLicenseCode, "
                + "  MAX(HubSaleStateId) AS HubSaleStateId, MAX(IsWaiterRequested) AS IsWaiterRequested, "
                + "  MAX(IsHioPayLocked) AS IsHioPayLocked, MAX(MasterElementId) AS MasterElementId "
                + " FROM \n"
                + " ( \n"
                + " SELECT S.RoomId, S.TableId, False AS Locked, COUNT(*) AS NumberOfDocs, "
                + " MAX(S.CashierId) AS SellerId, MAX(S.IsSubtotalized) AS IsSubtotalized, "
                + " MAX(S.OrderNumber) AS OrderNumber, MAX(S.OrderPrepared) AS OrderPrepared, "
                + " MAX(SUBSTR(P.Modules,1,1)) AS LicenseCode, \n"
                + " MAX(SUBSTR(OP.Modules,1,1)) AS OwnerLicenseCode, \n"
                + " MAX(S.HubSaleStateId) AS HubSaleStateId, False AS IsWaiterRequested, \n"
                + " False AS IsHioPayLocked, 0 AS MasterElementId \n"
                + " FROM HubSale S \n"
                + " LEFT JOIN Pos P ON (P.PosId=S.PosId) \n"
                + " LEFT JOIN Pos OP ON (OP.PosId=S.OwnerPosId) \n"
                + " WHERE S.RoomId=? \n"
                + " GROUP BY S.RoomId, S.TableId \n"
                + " UNION \n"
                + " SELECT RoomId, TableId, True AS Locked, 0 AS NumberOfDocs, \n"
                + " 0 AS SellerId, False AS IsSubtotalized, \n"
                + " -1 AS OrderNumber, False AS OrderPrepared, \n"
                + " '0' AS LicenseCode, '0' AS OwnerLicenseCode, \n"
                + " 0 AS HubSaleStateId, False AS IsWaiterRequested, \n"
                + " False AS IsHioPayLocked, 0 AS MasterElementId \n"
                + " FROM HubSaleLock \n"
                + " WHERE RoomId=? \n"
                + " UNION \n"
                + " SELECT RoomId, ElementId AS TableId, False AS Locked, 0 AS NumberOfDocs, \n"
                + " 0 AS SellerId, False AS IsSubtotalized, \n"
                + " -1 AS OrderNumber, False AS OrderPrepared, \n"
                + " '0' AS LicenseCode, '0' AS OwnerLicenseCode, \n"
                + " 0 AS HubSaleStateId, IsWaiterRequested, \n"
                + " IsHioPayLocked, MasterElementId \n"
                + " FROM RoomElement \n"
                + " WHERE RoomId=? \n"
                + " ) X GROUP BY X.RoomId, X.TableId ";

        return getConnection().query(sqlSelect, rs -> {
            RoomElementState roomElementState = new RoomElementState();
            roomElementState.roomId = rs.getInt("RoomId");
            roomElementState.elementId = rs.getInt("TableId");
            roomElementState.isLocked = rs.getBoolean("Locked");
            roomElementState.numberOfDocuments = rs.getInt("NumberOfDocs");
            roomElementState.sellerId = rs.getInt("SellerId");

            //Subtotalized sales and sales in hub sale state 5 get their own element state
            if (rs.getBoolean("IsSubtotalized")) {
                roomElementState.state = -100;
            } else if(rs.getInt("HubSaleStateId") == 5) {
                roomElementState.state = -101;
            }
            roomElementState.orderNumber = rs.getInt("OrderNumber");
            roomElementState.orderPrepared = rs.getBoolean("OrderPrepared");
            roomElementState.licenseCode = rs.getString("LicenseCode");
            roomElementState.ownerLicenseCode = rs.getString("OwnerLicenseCode");
            roomElementState.isWaiterRequested = rs.getBoolean("IsWaiterRequested");
            roomElementState.isHioPayLocked = rs.getBoolean("IsHioPayLocked");
            roomElementState.masterElementId = rs.getInt("MasterElementId");

            return roomElementState;
        }).withParameters(roomId, roomId, roomId)
        .go();
    }

    public void setCashier(int roomId, int tableId, int cashier) throws ConnectionException {

        String sqlUpdateCashier = "UPDATE HubSale SET CashierId=? WHERE RoomId=? AND TableId=?";
        DatabaseConnection connection = getConnection();
        connection.execute(sqlUpdateCashier)
                .withParameters(cashier, roomId, tableId)
                .go();
    }

    public void setSaleSubtotalized(UUID saleId) throws ConnectionException {

        //Mark the sale as subtoralized and remove subtotal request on hub sale table
        final String sqlUpdate = "UPDATE HubSale " +
                " SET IsSubTotalized = true, IsSubTotalRequested = false, HubSaleStateId = NULL " +
                " WHERE (IsSubTotalRequested = true OR HubSaleStateId = ?) AND SaleId = ? ";

        getConnection().execute(sqlUpdate)
                .withParameters(1, saleId.toString())
                .go();
    }

    public void cancelSubtotal(UUID saleId) throws ConnectionException {

        //Delete the subtotal pending on hub sale table
        String sqlUpdate = "UPDATE HubSale \n"
                + " SET IsSubTotalRequested = false, HubSaleStateId = NULL \n"
                + " WHERE SaleId = ?";

        getConnection().execute(sqlUpdate)
                .withParameters(saleId)
                .go();
    }

    public RoomElement getRoomAndTableFromSubtotal(UUID saleId) {

        final String sqlSelect = "SELECT RoomId, TableId FROM HubSale WHERE SaleId=? AND IsSubTotalized=true";

        try {

            return getConnection().getEntity(sqlSelect, rs -> {
                RoomElement res = new RoomElement();
                res.roomId = rs.getInt("RoomId");
                res.elementId = rs.getInt("TableId");
                return res;
            }).withParameters(saleId)
            .go();
        } catch (Exception e) {
            //silent the error
        }
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////Count Sales on Hold/////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////


    /**
     *  This function will return the sales count for each seller id
     */
    public List<DocumentCount> getSalesCountBySeller() throws ConnectionException {

        final String sqlSelect = "SELECT CashierId, COUNT(CashierId) AS SalesCount FROM HubSale GROUP BY CashierId ";

        return getConnection().query(sqlSelect, rs -> {
            DocumentCount documentCount = new DocumentCount();
            documentCount.sellerId = rs.getInt("CashierId");
            documentCount.count = rs.getInt("SalesCount");

            return documentCount;
        }).go();
    }

    //Obtain Count and return the next alias

    public String getNextAlias() throws ConnectionException {

        // Get max alias
        int maxAlias = 0;
        List<String> aliasList = getConnection().query("SELECT DISTINCT TRIM(Alias) as Alias FROM HubSale", rs -> rs.getString("Alias"))
                .go();

        for (String alias : aliasList) {
            if (StringUtils.isInteger(alias)) {
                int currentAlias = Integer.parseInt(alias);
                if (currentAlias > maxAlias) {
                    maxAlias = currentAlias;
                }
            }
        }

        return String.valueOf(maxAlias + 1);
    }

    /**
     * Get sales on hold headers sorted by date, so last create sale appear first.
     * @return list of headers and sort
     */
    public List<DocumentHeader> getSaleOnHoldHeaders() throws ConnectionException {

        String sql = "SELECT * FROM HubSale ORDER BY Date DESC, Time DESC, SplitNumber ASC";

        return getConnection().query(sql, HubSaleHeaderMapper.INSTANCE).go();
    }

    public Set<String> getTableLockSet() throws ConnectionException {

        //Obtain the lock codes of all locked sales and tables
        List<String> lockCodeList = getConnection().query("SELECT * FROM HubSaleLock", rs -> {
                String saleId = rs.getString("SaleId");
                UUID saleOnHoldId = saleId.contains("-") ? UUID.fromString(saleId) : null; //When sale is locked from pos screen
                return getLockCodeOfSale(saleOnHoldId, rs.getInt("TableId"), rs.getInt("RoomId"));
            }).go();

        if (lockCodeList != null) {
            return new HashSet<>(lockCodeList);
        } else {
            return null;
        }
    }

    /**
     * Return the lock key of a sale: roomId-tableId for tables, otherwise the sale id
     * @return uuid sale or roomId-tableId
     */
    public String getLockCodeOfSale(UUID saleId, int tableId, int roomId) {
        if (tableId > 0) {
            return roomId + "-" + tableId;
        } else {
            return saleId.toString();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////Kitchen sale state ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////

    public void initializeOrderNumber(KitchenScreenDocument kitchenScreenDocument, List<KitchenScreenLine> kitchenScreenLinesList) throws ConnectionException {

        //Obtain the lower value of kitchen screen document
        int lowOrder = 0;
        for(KitchenScreenLine kitchenScreenLine : kitchenScreenLinesList) {
            if (lowOrder == 0 || kitchenScreenLine.kitchenOrder < lowOrder) {
                lowOrder = kitchenScreenLine.kitchenOrder;
            }
        }

        String sqlUpdate = "UPDATE HubSale SET OrderNumber=? WHERE SaleId = ?";
        getConnection().execute(sqlUpdate)
                .withParameters(lowOrder, kitchenScreenDocument.saleId.toString())
                .go();
    }

    public SaleOrderNumber getActualOrder(DatabaseConnection connection, UUID saleId) throws ConnectionException {

        String sql = "SELECT OrderNumber, OrderPrepared FROM HubSale WHERE SaleId=?";
        SaleOrderNumber saleOrderNumber = connection.getEntity(sql, rs -> {
            SaleOrderNumber orderNumber = new SaleOrderNumber();
            orderNumber.orderNumber = rs.getInt("OrderNumber");
            orderNumber.isPrepared = rs.getBoolean("OrderPrepared");
            return orderNumber;
        }).withParameters(saleId.toString())
        .go();

        return saleOrderNumber == null ? new SaleOrderNumber() : saleOrderNumber;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    ////////////////// HUB SALES GET,INSERT,DELETE ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    public List<Document> getHubSales(HubSaleFilter filter) throws ConnectionException {

        SQLBuilder sqlBuilder = new SQLBuilder();
        sqlBuilder.addSelect("SELECT * FROM HubSale");

        if (filter.isFilteredByShop) {
            sqlBuilder.addParameteredWhere("ShopId = ?", filter.shopId);
        }

        if (filter.isFilteredByMinVersion) {
            sqlBuilder.addParameteredWhere("Version > ?",  filter.minVersion);
        }

        if (filter.isFilteredBySynchPosId) {
            sqlBuilder.addParameteredWhere("UpdatedBy <> ?",  filter.posId);
        }

        if (filter.isFilteredByNotSynchronized) {
            sqlBuilder.addWhere("IsSynchronized = false");
        }

        List<DocumentHeader> headerList = getConnection().query(sqlBuilder.getSQL(), HubSaleHeaderMapper.INSTANCE)
                .withParameters(sqlBuilder.getParameters())
                .go();
        List<Document> saleDocumentList = new ArrayList<>();

        for(DocumentHeader header : headerList) {
            saleDocumentList.add(getSaleOfHeader(header));
        }

        return saleDocumentList;
    }

    public List<DocumentGuid> getHubSalesDeleted() throws ConnectionException {

        //Obtain hub sale deleted
        String sqlSelectDeleted = "SELECT SaleId FROM HubSaleDeleted WHERE SaleId NOT IN (SELECT DISTINCT SaleId FROM HubSaleLine)";

        return getConnection().query(sqlSelectDeleted,rs -> {
            DocumentGuid documentGuid = new DocumentGuid();
            documentGuid.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
            return documentGuid;
        }).go();
    }

    public void setIsSynchronized(UUID saleId, boolean isSynchronized) throws ConnectionException {

        String sqlUpdate = "UPDATE HubSale SET IsSynchronized = ? WHERE SaleId =?";
        getConnection().execute(sqlUpdate)
                .withParameters(isSynchronized, saleId.toString())
                .go();
    }

    /***
     * This control used for Synchronization Process.
     */

    public void saveSynchVersion(DatabaseConnection connection, int synchId, long version) throws ConnectionException {

        if (existsSynchVersion(connection, synchId)) {
            String sql = "UPDATE Synchronization SET Version=? WHERE SynchId=?";
            connection.execute(sql)
                    .withParameters(version, synchId)
                    .go();
        } else {
            String sql = "INSERT INTO Synchronization (SynchId, Version) VALUES (?,?)";
            connection.execute(sql)
                    .withParameters(synchId, version)
                    .go();
        }
    }

    public boolean existsSynchVersion(DatabaseConnection connection, int synchId) throws ConnectionException {
        String sql = "SELECT COUNT(SynchId) FROM Synchronization WHERE SynchId = ?";
        Number countResult = connection.getNumber(sql, 0)
                .withParameters(synchId)
                .go();
        return countResult.intValue() > 0;
    }

    public long getSynchVersion(DatabaseConnection connection, int synchId) throws ConnectionException {

        String sql = "SELECT Version FROM Synchronization WHERE SynchId = ?";
        long result = connection.getNumber(sql, 0)
                .withParameters(synchId)
                .go()
                .longValue();
        return result;
    }

    public long getSynchVersion(int synchId) throws ConnectionException {
        return getSynchVersion(getConnection(), synchId);
    }

    public void incrementVersion (int synchId) {
        incrementVersion (getConnection(), synchId);
    }

    public void incrementVersion (DatabaseConnection connection, int synchId) {

        try {
            if (existsSynchVersion(connection, synchId)) {
                String sql = "UPDATE Synchronization SET Version = Version+1 WHERE SynchId = ?";
                connection.execute(sql)
                        .withParameters(synchId)
                        .go();
            } else {
                String sql = "INSERT INTO Synchronization (SynchId, Version) VALUES (?, 1)";
                connection.execute(sql)
                        .withParameters(synchId)
                        .go();
            }
        } catch (Exception e) {
            //Silent
        }
    }

    public List<DocumentGuid> getAllHubSalesToDelete () {
        try{
            String sql = "SELECT SaleId FROM HubSaleToDelete";
            return getConnection().query(
                    sql,
                    rs -> {
                        DocumentGuid documentGuid = new DocumentGuid();
                        documentGuid.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
                        return documentGuid;
                    }
            ).go();
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    public void insertIntoHubSaleToDelete (UUID saleId) {
        try {
            String sql = "INSERT OR IGNORE INTO HubSaleToDelete(SaleId) VALUES (?)";
            getConnection().execute(sql)
                    .withParameters(saleId.toString())
                    .go();
        } catch (Exception e) {
            //Silent
        }
    }

    public void removeFromHubSaleToDelete (UUID saleId) {
        try {
            String sql = "DELETE FROM HubSaleToDelete WHERE SaleId = ? ";
            getConnection().execute(sql)
                    .withParameters(saleId.toString())
                    .go();
        } catch (Exception e) {
            //Silent
        }
    }

    //Obtain cash close number

    public int getNextCashCountNumber(int posId, int cashCountTypeId) throws ConnectionException {


        String sql = "SELECT Number FROM CashCounters WHERE PosId=? AND CashType=?";
        int nextNumber = getConnection().getNumber(sql, 0)
                .withParameters(posId, cashCountTypeId)
                .go()
                .intValue();

        return nextNumber + 1;
    }

    //Close or delete the cash count of a pos and update the cash counter
    public void closeCashCount(int posId, int cashCountTypeId, boolean isLogOut) throws ConnectionException {
        //Get the cash count id of the pos and cash count type
        UUID cashCountId = daoCashCountGetter.getCashCountId(posId, cashCountTypeId);

        if(isLogOut){
            //Delete register if is a login out operation
            daoCashCountSetter.deleteCashCount(cashCountId);
        }else {
            //Save register
            daoCashCountSetter.closeCashCount(cashCountId);
        }

        //Update cash counter
        daoCashtype.updateInsertCashCounters(6,posId,cashCountTypeId);
    }

    //Delete all cash count opened
    public void deleteOpenCashCounts(){
        try {

            //Delete from cash count all counts opened
            String sqlDeleteCashCount = "DELETE FROM CashCount WHERE IsClosed = false";
            getConnection().execute(sqlDeleteCashCount)
                    .go();

        } catch (ConnectionException e) {
            // silent the error
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    //////////////////////// KITCHEN SCREEN ORDERS //////////////////////////////
    /////////////////////////////////////////////////////////////////////////////

    public void updateSaleKitchenState(DocumentHeader documentHeader) throws ConnectionException {

        final String sqlUpdate = "UPDATE HubSale SET OrderNumber=?, OrderPrepared=? WHERE SaleId = ?";
        getConnection().execute(sqlUpdate)
                .withParameters(documentHeader.orderNumber, documentHeader.orderPrepared, documentHeader.getDocumentId().toString())
                .go();

        //Update the kitchen state of the room element
        RoomElementState roomElementState = new RoomElementState();
        roomElementState.roomId = documentHeader.roomId;
        roomElementState.elementId = documentHeader.tableId;
        roomElementState.orderNumber = documentHeader.orderNumber;
        roomElementState.orderPrepared = documentHeader.orderPrepared;

        daoRoomState.updateTableKitchenState(roomElementState);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////// HIOPAY ONLINE HUB SAVINGS ///////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////

    public void updateRoomElementHioPayInfo (RoomElementHioPayInfo roomElementHioPayInfo) throws ConnectionException{

        //Update RoomElement table
        String sqlUpdate = " UPDATE RoomElement SET IsWaiterRequested=?, IsHioPayLocked=? WHERE RoomId=? AND ElementId=? ";

        getConnection().execute(sqlUpdate)
                .withParameters(roomElementHioPayInfo.isWaiterRequested, roomElementHioPayInfo.isHioPayLocked, roomElementHioPayInfo.roomId, roomElementHioPayInfo.elementId)
                .go();
    }
}
