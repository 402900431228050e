/*
 * Reads cash counts and their related data from the local database, and answers questions about
 * counters, open counts and Z numbers for a point of sale. A count is found by PosId, CashType 6
 * and Number. getCashCount reads the header row first, then runs a fixed series of private
 * loaders. Each loader queries one child table by the header's cashCountId and fills one field of
 * the same CashCount object. Many methods catch every exception and fall back to false, null or an
 * untouched field; others declare ConnectionException and pass it on.
 * existsOpenCashCountFromPreviousDate and updateCashCountDateIfDifferent can rewrite the date of
 * an open count that has no sales.
 */
package icg.android.database.services.cashCount;

import icg.android.database.services.DaoBase;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;
import icg.tpv.mappers.CashCountByConsumableCategoryMapper;
import icg.tpv.mappers.CashCountByFamilyMapper;
import icg.tpv.mappers.CashCountByPaymentMeanMapper;
import icg.tpv.mappers.CashCountByProductDepositMapper;
import icg.tpv.mappers.CashCountByProductMapper;
import icg.tpv.mappers.CashCountByTaxMapper;
import icg.tpv.mappers.CashCountCDroControlMapper;
import icg.tpv.mappers.CashCountCashdrawerMapper;
import icg.tpv.mappers.CashCountControlMapper;
import icg.tpv.mappers.CashCountGatewayMapper;
import icg.tpv.mappers.CashCountMapper;
import icg.tpv.mappers.CashCountOverPaymentMapper;
import icg.tpv.mappers.CashCountPrintCopyMapper;
import icg.tpv.mappers.CashCountReturnsBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySellerMapper;
import icg.tpv.mappers.CashCountSalesBySerieMapper;
import icg.tpv.mappers.CashCountSalesHistoryMapper;
import icg.tpv.mappers.CashCountSalesOnHoldMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Holds no state of its own; every query is built on the connection returned by
 * DaoBase.getConnection.
 */
public class DaoCashCountGetter extends DaoBase {

    /**
     * Injectable no-argument constructor, so the object can be created by dependency injection.
     */
    @Inject
    public DaoCashCountGetter() {

    }

    /**
     * Any exception, including a connection failure, makes this return false, so a database error
     * looks the same as a missing count.
     */
    public boolean existsCashCount(int posId, int number) {
        try {
            String sql = "SELECT COUNT(*) FROM CashCount WHERE PosId=? AND CashType=? AND Number=?";
            int count = this.getConnection().getNumber(sql, 0).withParameters(posId, 6, number).go().intValue();
            if (count > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The header query must succeed first, because every loader below reads result.cashCountId,
     * which is filled by CashCountMapper from that row.
     */
    public CashCount getCashCount(int posId, int number) {
        CashCount result;
        try {
            String sql = "SELECT C.*, COALESCE(P.PosNumber, 0) AS PosNumber, S.Name AS SellerName FROM CashCount C "
                    + "LEFT JOIN Pos P ON (C.PosId = P.PosId)  LEFT JOIN Seller S ON (C.SellerId=S.SellerId) "
                    + "WHERE C.PosId = ? AND C.CashType = ? AND C.Number = ?";

            result = this.getConnection().getEntity(sql, CashCountMapper.CLOUD_INSTANCE)
                    .withParameters(posId, 6, number).go();
            // No matching header means no child data is loaded and the caller gets null, just as
            // it does when the query throws.
            if (result == null){
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        // Each loader catches its own exceptions, so a failing section leaves its field as it was
        // and the rest still load.
        loadPreviousCashCountSignature(posId, number, result);
        loadDeclared(result);
        loadCashCountByPaymentMean(result);
        loadCashCountOverPayment(result);
        loadAmountByTax(result);
        loadAmountByFamily(result);
        loadAmountByProduct(result);
        loadSalesByConsumableCategory(result);
        loadAmountByProductDeposit(result);
        loadSalesBySeller(result);
        loadReturnsBySeller(result);
        loadSalesBySerie(result);
        loadDocumentNumbers(result);
        loadCashControlByCurrency(result);
        // The same loader runs twice with a different flag: false fills cashDroControlList and
        // true fills externalApiCashControlList.
        loadCashDroControlByCurrency(result, false);
        loadCashDroControlByCurrency(result, true);
        loadCashCountGateways(result);
        loadCashCountSalesOnHold(result);
        loadCashCountPrintCopy(result);
        loadCashCountCashdrawer(result);
        loadCashCountSalesHistory(result);

        return result;
    }

    /**
     * Unlike existsCashCount, connection errors are thrown here; the row is mapped into a
     * DocumentGuid only to carry the UUID back.
     */
    public UUID getCashCountId(int posId, int number) throws ConnectionException {
        DocumentGuid info;

        String sql = "SELECT CashCountId FROM CashCount WHERE PosId=? AND CashType=? AND Number=?";

        info = this.getConnection()
                .getEntity(sql, resultSet -> {
                    DocumentGuid documentGuid = new DocumentGuid();
                    documentGuid.setDocumentId(UuidUtils.getUUID(resultSet, "CashCountId"));
                    return documentGuid;
                }).withParameters(posId, 6, number).go();

        // Null when no row matches the pos, CashType 6 and number.
        return info != null ? info.getDocumentId() : null;
    }

    /**
     * The previous signature is read from the row whose Number is one lower on the same pos:
     * loading number 5 reads the Signature of number 4. Number 1 or below gets an empty string.
     */
    private void loadPreviousCashCountSignature(int posId, int number, CashCount result){
        String sql;

        // On an exception, previousSignature keeps whatever value the mapper left.
        try{
            if (number > 1) {
                sql = "SELECT Signature FROM CashCount WHERE PosId=? AND CashType=? AND Number=?";

                result.previousSignature = this.getConnection().getString(sql, "")
                        .withParameters(posId, 6, number - 1).go();
            }  else {
                result.previousSignature = "";
            }
        } catch (Exception e){
        }
    }

    /**
     * Fills declaredList from CashCountByPaymentMean rows with LineType 1. The inner join on
     * PaymentMean drops lines whose payment mean row is missing.
     */
    private void loadDeclared(CashCount result) {
        String sql;

        try{
            sql = " SELECT CPM.*, C.DecimalCount AS CurrencyDecimalCount, P.IsCredit, P.IsCash, "+
                    " P.ZDeclarationType, \n" +
                    " COALESCE(DE.Name,P.Name) AS PaymentMeanName \n"+
                    " FROM CashCountByPaymentMean CPM \n"+
                    " INNER JOIN PaymentMean P ON (CPM.PaymentMeanId = P.PaymentMeanId) \n"+
                    " LEFT JOIN Device DE ON (DE.DeviceId = CPM.CashdroId) \n"+
                    " INNER JOIN Currency C ON (CPM.CurrencyId = C.CurrencyId) \n"+
                    " WHERE CPM.CashCountId=? AND CPM.LineType=? ";

            result.declaredList = this.getConnection().query(sql, CashCountByPaymentMeanMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId, 1).go();

        } catch (Exception e){
            result.getDeclaredList();
        }
    }

    /**
     * Fills calculatedList from rows with LineType 0. PaymentMean is left-joined here, so lines
     * without a payment mean row are kept.
     */
    private void loadCashCountByPaymentMean(CashCount result) {
        String sql;

        try{
            sql = " SELECT CPM.*, C.DecimalCount AS CurrencyDecimalCount, P.IsCredit, P.IsCash, P.ZDeclarationType, \n"+
                    " CASE WHEN CPM.PaymentMeanId=? THEN ? ELSE COALESCE(DE.Name,P.Name) END AS PaymentMeanName \n" +
                    " FROM CashCountByPaymentMean CPM \n"+
                    " LEFT JOIN PaymentMean P ON (CPM.PaymentMeanId = P.PaymentMeanId) \n"+
                    " LEFT JOIN Device DE ON (DE.DeviceId = CPM.CashdroId) \n"+
                    " INNER JOIN Currency C ON (CPM.CurrencyId = C.CurrencyId) \n"+
                    " WHERE CPM.CashCountId=? AND CPM.LineType=? ";

            result.calculatedList =  this.getConnection().query(sql, CashCountByPaymentMeanMapper.CLOUD_INSTANCE)
                    .withParameters(2000000, MsgCloud.getMessage("SaleDeliveryNote"),
                            result.cashCountId, 0).go();

        } catch (Exception e){
            result.getCalculatedList();
        }
    }

    /**
     * Reads over-payment lines joined to payment mean and currency, ordered by currency, payment
     * mean and type so that lines of one currency stay together.
     */
    private void loadCashCountOverPayment(CashCount result) {
        String sql;

        try{
            sql = " SELECT COP.*, C.DecimalCount AS CurrencyDecimalCount, \n" +
                    " P.Name AS PaymentMeanName \n" +
                    " FROM CashCountOverPayment COP \n" +
                    " INNER JOIN PaymentMean P ON (COP.PaymentMeanId = P.PaymentMeanId) \n" +
                    " INNER JOIN Currency C ON (COP.CurrencyId = C.CurrencyId) \n" +
                    " WHERE COP.CashCountId=? \n" +
                    " ORDER BY COP.CurrencyId, COP.PaymentMeanId, COP.Type \n";

            result.overPaymentList = this.getConnection().query(sql, CashCountOverPaymentMapper.INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e){
            result.getOverPaymentList();
        }
    }

    /**
     * A missing Tax row gives an empty TaxName, not null, and the line is still returned.
     */
    private void loadAmountByTax(CashCount result) {
        String sql;

        try {
            sql = " SELECT X.*, COALESCE(T.Name,'') AS TaxName FROM CashCountByTax X \n"
                    + " LEFT JOIN Tax T ON (T.TaxId=X.TaxId) \n"
                    + " WHERE X.CashCountId=? ";

            result.amountByTaxList = this.getConnection().query(sql, CashCountByTaxMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e) {
            result.getAmountByTaxList();
        }
    }

    /**
     * Left join keeps family lines whose family row is missing, with FamilyName set to an empty
     * string.
     */
    private void loadAmountByFamily(CashCount result) {
        String sql;

        try {
            sql = " SELECT X.*, COALESCE(F.Name, '') AS FamilyName \n"
                    + " FROM CashCountByFamily X \n"
                    + " LEFT JOIN Family F ON (F.FamilyId = X.FamilyId) \n"
                    + " WHERE X.CashCountId=? ";

            result.amountByFamilyList = this.getConnection().query(sql, CashCountByFamilyMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e) {
            result.getAmountByFamilyList();
        }
    }

    private void loadAmountByProduct(CashCount result) {
        String sql;

        try{
            // Product and size names are joined with a space and trimmed: a product named Coffee
            // with no size name yields Coffee, not Coffee followed by a space.
            sql = " SELECT X.*, TRIM(COALESCE(P.Name,'') || ' ' || COALESCE(PS.Name,'')) AS ProductSizeName \n"+
                    " FROM CashCountByProduct X \n"+
                    " LEFT JOIN Product P ON (P.ProductId=X.ProductId) \n"+
                    " LEFT JOIN ProductSize PS ON (PS.ProductSizeId=X.ProductSizeId) \n"+
                    " WHERE X.CashCountId=? ";

            result.amountByProductList = this.getConnection().query(sql, CashCountByProductMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e){
            result.getAmountByProductList();
        }
    }

    /**
     * Reads the table as stored, with no joins, so only the columns
     * CashCountByConsumableCategoryMapper reads from that table are available.
     */
    private void loadSalesByConsumableCategory(CashCount result) {
        String sql;

        try {
            sql = " SELECT * \n" +
                    " FROM CashCountByConsumableCategory \n" +
                    " WHERE CashCountId=? ";

            result.salesByConsumableCategoryList = this.getConnection().query(sql, CashCountByConsumableCategoryMapper.INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e) {
            result.getSalesByConsumableCategoryList();
        }
    }

    private void loadAmountByProductDeposit(CashCount result) {
        String sql;

        try {
            // ProductName falls back to an empty string when the product row no longer exists.
            sql = " SELECT X.*, COALESCE(P.Name, '') AS ProductName \n" +
                    " FROM CashCountByProductDeposit X \n" +
                    " LEFT JOIN Product P ON (P.ProductId=X.ProductId) \n" +
                    " WHERE X.CashCountId=? \n";

            result.amountByProductDepositList = this.getConnection().query(sql, CashCountByProductDepositMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e) {
            result.getAmountByProductDepositList();
        }
    }

    private void loadSalesBySeller(CashCount result) {
        String sql;

        try{
            // Sales and returns by seller use the same join shape; a missing seller gives an empty
            // SellerName.
            sql = " SELECT  X.*, COALESCE(S.Name, '') AS SellerName FROM CashCountSalesBySeller X \n"+
                    " LEFT JOIN Seller S ON (S.SellerId = X.SellerId) \n"+
                    " WHERE X.CashCountId=? ";

            result.salesBySellerList = this.getConnection().query(sql, CashCountSalesBySellerMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e){
            result.getSalesBySellerList();
        }
    }

    private void loadReturnsBySeller(CashCount result) {
        String sql;

        try {
            sql = " SELECT X.*, COALESCE(S.Name, '') AS SellerName FROM CashCountReturnsBySeller X \n"
                    + " LEFT JOIN Seller S ON (S.SellerId = X.SellerId) \n"
                    + " WHERE X.CashCountId=? ";

            result.returnsBySellerList = this.getConnection().query(sql, CashCountReturnsBySellerMapper.CLOUD_INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e) {
            result.getReturnsBySellerList();
        }
    }

    /**
     * Rows are mapped as stored; loadDocumentNumbers reads this same table again to build its own
     * list.
     */
    private void loadSalesBySerie(CashCount result) {
        String sql;

        try{
            sql = "SELECT X.* FROM CashCountSalesBySerie X WHERE X.CashCountId = ?";

            result.salesBySerieList = this.getConnection().query(sql, CashCountSalesBySerieMapper.INSTANCE)
                    .withParameters(result.cashCountId).go();

        } catch (Exception e){
            result.getSalesBySerieList();
        }
    }

    /**
     * Derives per-series document number ranges from the same CashCountSalesBySerie rows used for
     * salesBySerieList.
     */
    private void loadDocumentNumbers(CashCount result) {
        String sql;

        // The list is replaced before querying, so on failure or with no rows the field is an
        // empty list rather than the previous value.
        result.cashCountDocumentNumbersList = new ArrayList<>();
        try{
            sql = "SELECT X.* FROM CashCountSalesBySerie X  WHERE X.CashCountId=?";

            List<CashCountSalesBySerie> salesBySerie = this.getConnection().query(sql, CashCountSalesBySerieMapper.INSTANCE)
                    .withParameters(result.cashCountId).go();
            if (salesBySerie != null) {
                for (CashCountSalesBySerie csbs: salesBySerie) {
                    CashCountDocumentNumbers cashCountDocumentNumbers = new CashCountDocumentNumbers();
                    // Each series row gives one entry: its document type, series, highest number
                    // and lowest number.
                    cashCountDocumentNumbers.setDocTypeId(csbs.documentTypeId);
                    cashCountDocumentNumbers.setSerie(csbs.serie);
                    cashCountDocumentNumbers.setDocMaxNumber(csbs.MaxNumber);
                    cashCountDocumentNumbers.setDocMinNumber(csbs.MinNumber);
                    result.cashCountDocumentNumbersList.add(cashCountDocumentNumbers);
                }
            }

        } catch (Exception e){

        }
    }

    /**
     * Public, unlike the other loaders, so callers can refresh cashControlList on an existing
     * CashCount; rows are ordered by currency.
     */
    public void loadCashControlByCurrency(CashCount cashCount){
        String sql;

        try {
            sql = "SELECT C.* FROM CashCountControl C WHERE C.CashCountId = ? ORDER BY C.CurrencyId";

            cashCount.cashControlList = this.getConnection().query(sql, CashCountControlMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e){
            cashCount.getCashControlList();
        }
    }

    /**
     * Reads CashCountCDro rows for one value of IsExternalModule and names each device from the
     * Device table.
     */
    private void loadCashDroControlByCurrency(CashCount cashCount, boolean isExternalModule){
        String sql;

        try {
            sql = "SELECT C.*, COALESCE(D.Name,'') AS CashdroName FROM CashCountCDro C \n";
            // External-module rows match the device by AppId and must also match the count's own
            // posId. Other rows match by DeviceId alone.
            if (isExternalModule){
                sql += "LEFT JOIN Device D ON D.AppId = C.CashdroId AND D.PosId = " + cashCount.posId + " \n";
            } else {
                sql += "LEFT JOIN Device D ON D.DeviceId = C.CashdroId \n";
            }
            // The IsExternalModule filter is written into the SQL as the literal 1 or 0, so
            // cashCountId is the only bound parameter.
            sql += "WHERE C.CashCountId = ? AND C.IsExternalModule = " + (isExternalModule ? "1" : "0") +
                    " ORDER BY C.CurrencyId";

            List cashDroControlList = this.getConnection().query(sql, CashCountCDroControlMapper.CLOUD_INSTANCE)
                    .withParameters(cashCount.cashCountId).go();

            // The flag picks the target field, so one call never overwrites the list filled by the
            // other call.
            if (isExternalModule) {
                cashCount.externalApiCashControlList = cashDroControlList;
            } else {
                cashCount.cashDroControlList = cashDroControlList;
            }
        } catch (Exception e){
            cashCount.getCashDroControlList();
        }
    }

    /**
     * The gateway, sales-on-hold, print-copy, cashdrawer and sales-history loaders each read all
     * columns of one table by cashCountId and only replace their field when the query succeeds.
     */
    private void loadCashCountGateways(CashCount cashCount) {
        String sql;

        try {
            sql = "SELECT * FROM CashCountGateway WHERE CashCountId = ?";
            cashCount.cashCountGateways = this.getConnection().query(sql, CashCountGatewayMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e) {
            cashCount.getCashCountGateways();
        }
    }

    private void loadCashCountSalesOnHold(CashCount cashCount) {
        String sql;

        try {
            sql = "SELECT * FROM CashCountSalesOnHold WHERE CashCountId = ?";
            cashCount.salesOnHoldList = this.getConnection().query(sql, CashCountSalesOnHoldMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e) {
            cashCount.getSalesOnHoldList();
        }
    }

    private void loadCashCountPrintCopy(CashCount cashCount) {
        String sql;

        try {
            sql = "SELECT * FROM CashCountPrintCopy WHERE CashCountId = ?";
            cashCount.printCopyList = this.getConnection().query(sql, CashCountPrintCopyMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e) {
            cashCount.getPrintCopyList();
        }
    }

    private void loadCashCountCashdrawer(CashCount cashCount) {
        String sql;

        try {
            sql = "SELECT * FROM CashCountCashdrawer WHERE CashCountId = ?";
            cashCount.cashdrawerList = this.getConnection().query(sql, CashCountCashdrawerMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e) {
            cashCount.getCashdrawerList();
        }
    }

    private void loadCashCountSalesHistory(CashCount cashCount) {
        String sql;

        try {
            sql = "SELECT * FROM CashCountSalesHistory WHERE CashCountId = ?";
            cashCount.salesHistoryList = this.getConnection().query(sql, CashCountSalesHistoryMapper.INSTANCE)
                    .withParameters(cashCount.cashCountId).go();
        } catch (Exception e) {
            cashCount.getSalesHistoryList();
        }
    }

    /**
     * Returns light CashCount objects holding only cashCountId, posId and number, for every
     * CashType 6 count not yet closed, across all pos.
     */
    public List<CashCount> getOpenCashCountHeaders() throws ConnectionException {
        String sql = " SELECT C.CashCountId, C.PosId, C.Number FROM CashCount C WHERE C.CashType= ? AND IsClosed =0";
        return this.getConnection().query(sql, rs -> {
            CashCount entity = new CashCount();
            entity.cashCountId = UuidUtils.getUUID(rs, "CashCountId");
            entity.posId = rs.getInt("PosId");
            entity.number = rs.getInt("Number");
            return entity;
        }).withParameters(6).go();
    }

    /**
     * True when at least one other pos has this posId as its CashCountPosId. The PosId <> ?
     * condition keeps a pos that points to itself from counting. Errors return false.
     */
    public boolean isCashCountServer(int posId){
        String sql;

        try{
            sql = "SELECT COUNT(PosId) FROM Pos WHERE CashCountPosId = ? AND PosId <> ?";
            int count = this.getConnection().getNumber(sql, 0).withParameters(posId, posId).go().intValue();
            if (count > 0){
                return true;
            }
        } catch (Exception e){
        }
        return false;
    }

    /**
     * Builds one entry for each pos of the shop, holding the number the next count would take.
     */
    public CashCountersDataList getShopCurrentCashCounters(int shopId) throws ConnectionException {
        String sql;

        sql = "SELECT PosId From Pos WHERE ShopId=?";
        List<Integer> posIdList = this.getConnection().query(sql, rs -> rs.getInt("PosId")).withParameters(shopId).go();

        List<CashCountersData> result = new ArrayList<>();

        if (posIdList != null)
            for (int posId : posIdList){
                sql = "SELECT Number FROM CashCounters WHERE CashType=6 AND PosId=?";

                // Connection errors here are thrown, not caught, so one failing pos aborts the
                // whole list.
                int number = this.getConnection().getNumber(sql, 0).withParameters(posId).go().intValue();

                CashCountersData cashCountersData = new CashCountersData();

                cashCountersData.posId = posId;
                // The stored counter plus one: a pos whose CashCounters Number is 41 is reported
                // as 42.
                cashCountersData.number = number + 1;

                result.add(cashCountersData);
            }

        return new CashCountersDataList(result);
    }

    /**
     * Returns both CashType 6 and CashType 7 counter rows for every pos of the shop, each with its
     * own cashType. Any exception makes the whole result null, not an empty list.
     */
    public CashCountersDataList getShopCashCounters(int shopId) {
        String sql;

        try{
            sql = " SELECT CC.PosId, CC.CashType, CC.Number FROM CashCounters CC " +
                    " INNER JOIN Pos P ON (CC.PosId = P.PosId) " +
                    " WHERE P.ShopId= ? " +
                    " AND ( CC.CashType = 6 OR CC.CashType = 7 )";

            List<CashCountersData> cashCountersDataList = this.getConnection().query(sql, rs -> {
                CashCountersData cashCountersData = new CashCountersData();
                cashCountersData.posId = rs.getInt("PosId");
                cashCountersData.cashType = rs.getInt("CashType");
                cashCountersData.number = rs.getInt("Number");
                return cashCountersData;
            }).withParameters(shopId).go();

            return new CashCountersDataList(cashCountersDataList);
        } catch (Exception ex){
            return null;
        }
    }

    /**
     * Adds a count from the sale query to the CashIn and CashOut counts for the pos and Z, and
     * reports whether the sum is positive. For example, no sales, two cash-ins and no cash-outs
     * give 0 + 2 + 0 = 2, so the result is true.
     */
    public boolean existsDocumentsFromZ(int posId, int z) throws ConnectionException {
        String sql;

        sql = "SELECT COUNT(S.SaleId)  FROM Sale S INNER JOIN SaleLine SL ON SL.SaleId = S.SaleId WHERE PosId = ? AND Z = ? GROUP BY S.SaleId";

        int countSales = this.getConnection().getNumber(sql, 0).withParameters(posId, z).go().intValue();

        sql =  "SELECT COUNT(*) FROM CashIn WHERE PosId = ? AND Z = ?";
        int countDeposits = this.getConnection().getNumber(sql, 0).withParameters(posId, z).go().intValue();
        countSales += countDeposits;

        sql = "SELECT COUNT(*) FROM CashOut WHERE PosId = ? AND Z = ?";
        int countWithdrawals = this.getConnection().getNumber(sql, 0).withParameters(posId, z).go().intValue();
        countSales += countWithdrawals;

        return countSales > 0;
    }

    /**
     * Connection errors propagate. A count of one or more open CashType 6 rows gives true.
     */
    public boolean existsOpenCashCount(int posId) throws ConnectionException {
        String sql = "SELECT COUNT(*) FROM CashCount WHERE CashType=6 AND PosId = ? AND IsClosed = false";
        int count = this.getConnection().getNumber(sql, 0).withParameters(posId).go().intValue();
        return count > 0;
    }

    /**
     * When a pos has more than one open CashType 6 count, keeps only the one with the highest
     * Number. With open counts 7 and 9, count 7 is deleted and 9 stays.
     */
    private void deleteIncorrectOpenCashCounts(int posId){
        String sql;

        try{
            sql = "SELECT COUNT(*) FROM CashCount WHERE CashType=6 AND PosId =? AND IsClosed = false";
            if (this.getConnection().getNumber(sql, 0).withParameters(posId).go().intValue() > 1){
                int max;

                sql = "SELECT MAX(Number) FROM CashCount WHERE CashType=6 AND PosId=? AND IsClosed = false";
                max = this.getConnection().getNumber(sql, 0).withParameters(posId).go().intValue();

                // A maximum of 0 deletes nothing.
                if (max != 0) {
                    sql = "DELETE FROM CashCount WHERE CashType=6 AND PosId =? AND IsClosed=false AND Number<>?";
                    this.getConnection().execute(sql).withParameters(posId, max).go();
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Called with the current date. It first removes duplicate open counts, then looks at the open
     * count dated before today, newest first.
     */
    public boolean existsOpenCashCountFromPreviousDate(int posId, Date today) {

        String sql;
        int sales = 0;

        try {
            // Cleanup runs first, so at most one open count of this pos is left for the date
            // check.
            this.deleteIncorrectOpenCashCounts(posId);
            sql = "SELECT CashCountId, Date FROM CashCount WHERE CashType = ? AND PosId = ? AND IsClosed = false AND Date < ? ORDER BY Date DESC";
            CashCount openZ = getConnection().getEntity(sql, resultSet ->{
                CashCount cashCount = new CashCount();
                cashCount.setCashCountId(UuidUtils.getUUID(resultSet, "CashCountId"));
                cashCount.setDate(resultSet.getDate("Date"));
                return cashCount;
            }).withParameters(6, posId, today).go();

            if (openZ != null && openZ.cashCountId != null) {

                sql = "SELECT COUNT(*) FROM CashCountSalesBySerie CS WHERE CashCountId = ?";
                // Sales are measured by the number of CashCountSalesBySerie rows of the open
                // count, with the id passed as a string.
                sales = this.getConnection().getNumber(sql, 0).withParameters(openZ.cashCountId.toString()).go().intValue();

                // With zero rows the method returns false after the update, so the caller goes on
                // using the same open count under the new date.
                if (0 == sales) {
                    // without sales, the open cash count is moved to the given date
                    sql = "UPDATE CashCount SET Date = ? WHERE CashCountId = ?";
                    this.getConnection().execute(sql).withParameters(today, openZ.cashCountId.toString()).go();
                }

                // Only an earlier open count that already has sales makes this true. No such
                // count, or any exception, gives false.
                if (sales > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Moves oldCashCount to newCashCount's date, in the database and in memory, but only when it
     * has no CashCountSalesBySerie rows and the two dates differ.
     */
    public void updateCashCountDateIfDifferent(CashCount oldCashCount, CashCount newCashCount) {

        String sql;
        int sales = 0;

        try {
            sql = "SELECT COUNT(*) FROM CashCountSalesBySerie CS WHERE CashCountId = ?";
            sales = this.getConnection().getNumber(sql, 0).withParameters(oldCashCount.cashCountId.toString()).go().intValue();

            // A null date on oldCashCount throws inside the try and is swallowed, leaving both the
            // row and the object unchanged.
            if (0 == sales && !oldCashCount.getDate().equals(newCashCount.getDate())) {
                sql = "UPDATE CashCount SET Date = ? WHERE CashCountId = ?";
                // The date is passed as a new java.util.Date built from the millisecond value of
                // newCashCount's date.
                this.getConnection().execute(sql).withParameters(new Date(newCashCount.getDate().getTime()), oldCashCount.cashCountId.toString()).go();
                // The in-memory object is updated only after the database update has run without
                // throwing.
                oldCashCount.setDate(newCashCount.getDate());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Highest Z among closed sales of the pos dated before the given date. Connection errors
     * propagate.
     */
    public int getZFromPreviousDateSales(int posId, Date today) throws ConnectionException {
        String sql;
        int z;

        sql = "SELECT MAX(Z) FROM Sale WHERE PosId = ? AND Date < ? AND IsClosed=true";
        z = this.getConnection().getNumber(sql, 0).withParameters(posId, today).go().intValue();

        return z;
    }

    /**
     * Returns the earliest Date of a closed sale for the pos and Z, or null when there is none.
     */
    public Date getDateFromPreviousDateSales(int posId, int Z) throws ConnectionException {
        String sql;

        sql = "SELECT COUNT(*) FROM Sale WHERE PosId = ? AND Z = ? AND IsClosed=true";
        int count = this.getConnection().getNumber(sql).withParameters(posId, Z).go().intValue();
        // The count check runs first, so the row query only runs when at least one closed sale
        // exists.
        if (count > 0) {
            sql = "SELECT * FROM Sale WHERE PosId = ? AND Z = ? AND IsClosed=true ORDER BY Date LIMIT 1";

            List<Date> sales = this.getConnection().<Date>query(sql, resultSet -> {
                // Read with getTimestamp, so the returned value keeps the time of day and is not
                // just the calendar date.
                return resultSet.getTimestamp("Date");
            }).withParameters(posId, Z).go();

            if (sales != null && !sales.isEmpty()) {
                return sales.get(0);
            }
        }
        return null;
    }

    /**
     * Highest Number among closed CashType 6 counts of the pos. Connection errors propagate to the
     * caller.
     */
    public int getMaxClosedZ(int posId) throws ConnectionException {
        String sql = "SELECT MAX(Number) FROM CashCount WHERE PosId=? AND CashType = 6 AND IsClosed=true";
        return this.getConnection().getNumber(sql, 0).withParameters(posId).go().intValue();
    }

    /**
     * Highest Z among closed sales of the pos. It passes 1 to getNumber and also returns 1 when
     * anything throws.
     */
    public int getMaxZFromDocuments(int posId) {
        String sql;

        try{
            sql = "SELECT MAX(Z) FROM Sale WHERE PosId=? AND IsClosed = true";
            return this.getConnection().getNumber(sql, 1).withParameters(posId).go().intValue();
        } catch (Exception e){
        }
        return 1;
    }

}
