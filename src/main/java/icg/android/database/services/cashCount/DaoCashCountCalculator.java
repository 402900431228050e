/*
 * Reads the point-of-sale database for the documents not yet included in a cash count: closed
 * sales, cash-ins, cash-outs and order tickets. It then breaks each document down into totals by
 * tax, family, product, deposit product, consumable category, payment mean, overpayment and
 * currency. Every method gets its connection from the inherited getConnection() and keeps no state
 * of its own. getNotAccountedSales and closeExternalCashTransactions also write
 * IsCashCountAccounted flags, so calling them changes what later not-accounted lookups return. The
 * four not-accounted ID lookups fall back to an empty list when the query yields null, and the
 * single-sum helpers turn a null SQL sum into zero.
 */
package icg.android.database.services.cashCount;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCountByConsumableCategory;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByFamilyList;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class DaoCashCountCalculator extends DaoBase{

    /**
     * Holds no fields, so injection only needs this empty constructor; every query goes through
     * the inherited connection.
     */
    @Inject
    public DaoCashCountCalculator() {
    }

    /**
     * Calling this check is not read-only, because getNotAccountedSales first marks some closed
     * sales as accounted. Any exception, including a connection failure, is reported as true,
     * meaning something may still be pending.
     */
    public boolean existsNotAccountedTransactions(int cashBoxId, boolean retailSales) {
        // The sales check always runs first, so its flag updates happen on every call. If pending
        // sales are found, the || short-circuits and the cash-in and cash-out queries are not run
        // at all.
        try {
            return !getNotAccountedSales(retailSales).isEmpty() || !getNotAccountedCashIns(cashBoxId).isEmpty() || !getNotAccountedCashOuts(cashBoxId).isEmpty();
        } catch (Exception e) {
            // Swallowing the exception here means a database error is indistinguishable from real
            // pending work to the caller.
            return true;
        }
    }

    /**
     * Returns the IDs of closed sales with IsCashCountAccounted still 0. Before reading, it flags
     * sales of some document types as accounted so that they drop out of the result. There is no
     * cash box filter, unlike the cash-in and cash-out lookups.
     */
    public List<DocumentGuid> getNotAccountedSales(boolean retailSales) throws ConnectionException {

        SQLContentValues values = new SQLContentValues();
        // One values object serves both updates; each sets only the IsCashCountAccounted column.
        values.put("IsCashCountAccounted", true);

        //En primer lugar, vamos a marcar todas las ventas que no corresponden al contexto como ya accounted...
        if (retailSales) {
            // Document types 10 and 57 are flagged only when retailSales is true. Only closed rows
            // that are still unaccounted are touched, so rows already flagged are not rewritten.
            getConnection().update("Sale", values, "IsCashCountAccounted = 0 AND IsClosed = 1 AND DocumentTypeId IN (?, ?)", 10, 57);
        }
        // Document type 60 is flagged on every call, whatever retailSales is.
        getConnection().update("Sale", values, "IsCashCountAccounted = 0 AND IsClosed = 1 AND DocumentTypeId IN (?)", 60);

        // This select runs after the updates, so sales of the flagged types can never appear in
        // the returned list.
        List<DocumentGuid> list = getConnection().query("SELECT SaleId FROM Sale WHERE IsCashCountAccounted = 0 AND IsClosed = 1", set -> {
            DocumentGuid d = new DocumentGuid();
            d.setDocumentId(UuidUtils.getUUID(set, "SaleId"));
            return d;

        }).go();

        // Callers such as existsNotAccountedTransactions call isEmpty() on the result, so a null
        // from the query is replaced by an empty list.
        return list != null ? list : new ArrayList<>();
    }


    public List<DocumentGuid> getNotAccountedCashIns(int cashBoxId) throws ConnectionException {
        // Cash-ins count here only when they target the given cash box and have cash type 1, 2, 5,
        // 9 or 19. The types are inlined in the SQL, so cashBoxId is the only bound parameter.
        List<DocumentGuid> list = getConnection().query("SELECT CashInId FROM CashIn WHERE CashType IN (1,2,5,9,19) AND IsCashCountAccounted=false AND TargetCashBoxId=?", set -> {
            DocumentGuid d = new DocumentGuid();
            d.setDocumentId(UuidUtils.getUUID(set, "CashInId"));
            return d;

        }).withParameters(cashBoxId).go();

        return list != null ? list : new ArrayList<>();
    }


    public List<DocumentGuid> getNotAccountedCashOuts(int cashBoxId) throws ConnectionException {

        // Cash-outs are matched on the source cash box rather than the target. The four cash types
        // are bound first and cashBoxId last, which matches the order of the placeholders.
        List<DocumentGuid> list = getConnection().query("SELECT CashOutId FROM CashOut WHERE CashType IN (?, ?, ?, ?) AND IsCashCountAccounted=false AND SourceCashBoxId=?", set -> {
            DocumentGuid d = new DocumentGuid();
            d.setDocumentId(UuidUtils.getUUID(set, "CashOutId"));
            return d;

        }).withParameters(3, 4, 10, 12, cashBoxId).go();

        return list != null ? list : new ArrayList<>();
    }


    public List<DocumentGuid> getNotAccountedOrderTickets() throws ConnectionException {
        // Order tickets are selected only by their Serie prefix (OT or CT) and the accounted flag;
        // there is no cash box or closed-state filter.
        List<DocumentGuid> list = getConnection().query("SELECT OrderTicketId FROM OrderTicket WHERE IsCashCountAccounted=false" +
                " AND (Serie LIKE 'OT%' OR Serie LIKE 'CT%')", set -> {
            DocumentGuid d = new DocumentGuid();
            d.setDocumentId(UuidUtils.getUUID(set, "OrderTicketId"));
            return d;

        }).go();

        return list != null ? list : new ArrayList<>();
    }


    // Invoices
    public DocumentHeader getSaleHeader(UUID documentId) throws ConnectionException {

        // The LEFT JOIN keeps a sale whose CashierId has no Seller row; its cashier name then
        // comes back as an empty string through COALESCE.
        String sql = " SELECT S.Serie, S.Number, S.DocumentTypeId, S.NetAmount, S.CoverCount, S.CashierId, COALESCE(SE.Name,'') AS CashierName, S.SourceSaleId FROM Sale S "
                + " LEFT JOIN Seller SE ON (SE.SellerId=S.CashierId) WHERE S.SaleId = ? ";

        return getConnection().getEntity(sql, set -> {
            // The document ID is not copied into the header here, unlike getOrderTicketHeader.
            // Callers already hold it as the argument.
            DocumentHeader document = new DocumentHeader();
            document.setSerie(set.getString("Serie"));
            document.number = set.getInt("Number");
            document.documentTypeId = set.getInt("DocumentTypeId");
            document.setNetAmount(set.getBigDecimal("NetAmount"));
            document.cashierId = set.getInt("CashierId");
            document.seller = new Seller();
            document.seller.setName(set.getString("CashierName"));
            document.sourceSaleId = UuidUtils.getUUID(set, "SourceSaleId");
            document.coverCount = set.getInt("CoverCount");
            return document;
        }).withParameters(documentId.toString()).go();
    }

    // OrderTickets
    public DocumentHeader getOrderTicketHeader(UUID documentId) throws ConnectionException {
        // Only Serie and Number are read from the order ticket; every other header field is filled
        // in below.
        String sql = " SELECT Serie, Number  FROM OrderTicket WHERE OrderTicketId = ? ";

        return getConnection().getEntity(sql, set -> {
            DocumentHeader document = new DocumentHeader();
            // The query does not select the ID, so the argument is stored directly on the header.
            document.setDocumentId(documentId);
            document.setSerie(set.getString("Serie"));
            document.number = set.getInt("Number");
            // Document type and net amount are fixed values (39 and zero) rather than read from
            // the row, so every order ticket header looks the same in those two fields.
            document.documentTypeId = 39;
            document.setNetAmount(BigDecimal.ZERO);
            return document;
        }).withParameters(documentId.toString()).go();
    }


    /**
     * Returns a one-element list built from two counts of unaccounted drawer openings for the POS:
     * one for openings made by transactions and one for manual openings.
     */
    public List<CashCountCashdrawer> getNotAccountedCashdrawerOpening(int posId) throws ConnectionException {
        List<CashCountCashdrawer> list = new ArrayList<>();
        // The two counts differ only in the OpenedManually condition, so every unaccounted row for
        // the POS lands in exactly one of them.
        int transactionalOpeningCount = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND IsCashCountAccounted=false AND OpenedManually=false", 0).withParameters(posId).go().intValue();
        int manualOpeningCount = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND IsCashCountAccounted=false AND OpenedManually=true", 0).withParameters(posId).go().intValue();

        CashCountCashdrawer cashCountcashdrawer = new CashCountCashdrawer();
        cashCountcashdrawer.openManuallyCount = manualOpeningCount;
        cashCountcashdrawer.openByTransactionCount = transactionalOpeningCount;

        // The list always holds exactly one element, even when both counts are zero.
        list.add(cashCountcashdrawer);

        return list;
    }


    /**
     * Counts unaccounted print records for the POS. PrintCount 1 is treated as an original and
     * PrintCount 2 as a copy; rows with any other PrintCount fall into neither count.
     */
    public List<CashCountPrintCopy> getNotAccountedPrintCountRegister(int posId) throws ConnectionException {
        List<CashCountPrintCopy> list = new ArrayList<>();
        int numberOfOriginals = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 1", 0).withParameters(posId).go().intValue();
        int numberOfCopies = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 2", 0).withParameters(posId).go().intValue();
        // Only copies (PrintCount 2) contribute to the summed net amount; originals are counted
        // but not valued.
        Number copiesAmount = getConnection().getNumber("SELECT SUM(NetAmount) FROM PrintCopyControl WHERE PosId = ? AND IsCashCountAccounted = false AND PrintCount = 2", BigDecimal.ZERO).withParameters(posId).go();
        // The sum may come back as another Number subtype. Converting through toString() keeps the
        // printed digits: a Long 12 becomes 12 and a Double 12.5 becomes 12.5, without the binary
        // expansion that new BigDecimal(double) would produce.
        BigDecimal netAmount = copiesAmount instanceof BigDecimal ? (BigDecimal) copiesAmount : new BigDecimal(copiesAmount.toString());

        CashCountPrintCopy cashCountPrintCopy = new CashCountPrintCopy();
        cashCountPrintCopy.numberOfOriginals = numberOfOriginals;
        cashCountPrintCopy.numberOfCopies = numberOfCopies;
        cashCountPrintCopy.setNetAmount(netAmount);
        list.add(cashCountPrintCopy);

        return list;
    }


    public BigDecimal getHeaderDiscountAmount(UUID documentId) throws ConnectionException {

        // Sums the NetAmount of the sale's lines with LineType 1. SUM over no matching rows yields
        // SQL NULL, which the null check below turns into zero.
        Number headerDiscount = getConnection().getNumber("SELECT SUM(NetAmount) AS NetAmount FROM SaleLine WHERE SaleId = ? AND LineType = ?").withParameters(documentId.toString(), 1).go();

        if (headerDiscount == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(headerDiscount.doubleValue()).negate();
    }


    public BigDecimal getHeaderServiceChargeAmount(UUID documentId) throws ConnectionException {

        // Same sum as the header discount but over LineType 2 lines, returned with its stored sign
        // and no negation.
        Number nServiceCharge = getConnection().getNumber("SELECT SUM(NetAmount) AS NetAmount FROM SaleLine WHERE SaleId = ? AND LineType = ?").withParameters(documentId.toString(), 2).go();

        if (nServiceCharge == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(nServiceCharge.doubleValue());
    }


    public BigDecimal getPaymentMeansDiscountAmount(UUID documentId) throws ConnectionException {
        // Only LineType 3 lines with a negative NetAmount are summed, then negated. For example,
        // -1.20 returns 1.2. getPaymentMeansChargeAmount takes the positive lines of the same
        // type, so a zero line falls into neither.
        Number paymentMeansCharge = getConnection().getNumber("SELECT SUM(NetAmount) FROM SaleLine WHERE SaleId=? AND NetAmount<0 AND LineType=?").withParameters(documentId.toString(), 3).go();

        if (paymentMeansCharge == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(paymentMeansCharge.doubleValue()).negate();
    }

    public BigDecimal getPaymentMeansChargeAmount(UUID documentId) throws ConnectionException {
        // Counterpart of the discount helper above: it takes positive LineType 3 lines and returns
        // their sum unchanged.
        Number paymentMeansCharge = getConnection().getNumber("SELECT SUM(NetAmount) FROM SaleLine WHERE SaleId=? AND NetAmount>0 AND LineType=?").withParameters(documentId.toString(), 3).go();

        if (paymentMeansCharge == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(paymentMeansCharge.doubleValue());
    }


    public BigDecimal getLinesDiscountAmount(UUID documentId) throws ConnectionException {

        // The SQL negates the sum and the Java code negates it again, so the result equals
        // SUM(DiscountAmountWithTaxes) over LineType 0 lines. For example, discounts of 1.20 and
        // 0.80 give -2.00 from SQL and 2.0 from this method.
        Number linesDiscount = getConnection().getNumber(" SELECT -SUM(DiscountAmountWithTaxes) FROM SaleLine WHERE SaleId = ? AND LineType = ?").withParameters(documentId.toString(), 0).go();

        if (linesDiscount == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(linesDiscount.doubleValue()).negate();

    }


    public List<CashCountByTax> getSaleByTax(UUID documentId) throws ConnectionException {
        // Returns one row per SaleTax entry of the sale. TaxBase goes into amount and TaxAmount
        // into quote, and a TaxId with no Tax row gets an empty name.
        return getConnection().query("SELECT ST.TaxId, ST.TaxBase, ST.TaxAmount, COALESCE(T.Name,'') AS TaxName FROM SaleTax ST " +
                "LEFT JOIN Tax T ON (T.TaxId=ST.TaxId) WHERE ST.SaleId = ?", set -> {
            CashCountByTax countByTax = new CashCountByTax();
            countByTax.taxId = set.getInt("TaxId");
            countByTax.taxName = set.getString("TaxName");
            countByTax.setAmount(set.getBigDecimal("TaxBase"));
            countByTax.setQuote(set.getBigDecimal("TaxAmount"));

            return countByTax;
        }).withParameters(documentId.toString()).go();

    }

    public List<CashCountByFamily> getSaleByFamily(UUID saleId, boolean groupByFamilies) throws ConnectionException {
        // The rows are wrapped in a CashCountByFamilyList so that groupByFamilies can rework its
        // list. The method returns familyList.list, which is read after that optional step.
        CashCountByFamilyList familyList = new CashCountByFamilyList();
        // each product is counted only in its family with the lowest id
        String sql = "SELECT COALESCE(F.FamilyId,-1) AS FamilyId, COALESCE(F.Name,'') AS FamilyName, " +
                "\n  F.FamilyLevel, F.ParentFamilyId, F2.Name AS ParentFamilyName, " +
                "\n  SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount " +
                "\n\t FROM SaleLine SL  " +
                "\n\t INNER JOIN Sale S ON (S.SaleId=SL.SaleId) " +
                "\n\t LEFT JOIN ( " +
                "\n                 SELECT MIN(FamilyId) AS FamilyId, ProductId " +
                "\n                 FROM FamilyProduct GROUP BY ProductId " +
                "\n              ) FP ON (FP.ProductId= SL.ProductId) " +
                "\n  LEFT JOIN Family F ON (F.FamilyId=FP.FamilyId) " +
                "\n  LEFT JOIN Family F2 ON (F.ParentFamilyId = F2.FamilyId) " +
                "\n\t WHERE SL.LineType=? AND SL.SaleId=? AND SL.ModifierLevel=0 " +
                "\n\t GROUP BY F.FamilyId, FamilyName, F.FamilyLevel, F.ParentFamilyId  " +
                "\n\t ORDER BY FamilyName ";

        // Only LineType 0 lines at ModifierLevel 0 are summed, so modifier lines add neither units
        // nor amount. Lines whose product has no family fall into one row with FamilyId -1 and an
        // empty name. The parameters are bound as 0 then the sale ID, matching the order of the
        // placeholders.
        familyList.list = getConnection().query(sql, set -> {
            CashCountByFamily countByFamily = new CashCountByFamily();
            countByFamily.familyId = set.getInt("FamilyId");
            countByFamily.familyName = set.getString("FamilyName");
            countByFamily.setAmount(set.getBigDecimal("Amount"));
            countByFamily.setUnits(set.getBigDecimal("Units"));
            countByFamily.familyLevel = set.getInt("FamilyLevel");
            countByFamily.parentFamilyId = set.getInt("ParentFamilyId");
            countByFamily.parentFamilyName = set.getString("ParentFamilyName");
            return countByFamily;
        }).withParameters(0, saleId.toString()).go();

        // The null argument is passed straight to CashCountByFamilyList. Without the flag, the
        // list keeps one row per lowest-id family, ordered by name.
        if (groupByFamilies)
            familyList.groupByFamilies(null);

        return familyList.list;
    }


    public List<CashCountByProduct> getSaleByProduct(UUID documentId) throws ConnectionException {

        // Groups the sale's LineType 0, ModifierLevel 0 lines by product and size. A missing
        // product or size becomes -1. TRIM drops the trailing space when there is no size name, so
        // a product "Water" with no size shows as "Water" rather than "Water ".
        String sql = "SELECT COALESCE(PS.ProductSizeId,-1) AS ProductSizeId, COALESCE(P.ProductId,-1) AS ProductId, " +
                "\n TRIM(COALESCE(P.Name,'') || ' ' || COALESCE(PS.Name,'')) AS ProductSizeName, " +
                "\n SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount " +
                "\n FROM SaleLine SL " +
                "\n INNER JOIN Sale S ON (S.SaleId=SL.SaleId) " +
                "\n LEFT JOIN Product P ON (P.ProductId=SL.ProductId) " +
                "\n LEFT JOIN ProductSize PS ON (PS.ProductSizeId=SL.ProductSizeId) " +
                "\n WHERE S.SaleId=? AND SL.LineType=? AND SL.ModifierLevel=0 " +
                "\n GROUP BY PS.ProductSizeId, P.ProductId, ProductSizeName " +
                "\n ORDER BY ProductSizeName ";

        // The sale ID is bound before LineType 0 here because this WHERE clause tests SaleId
        // first, the reverse of the family query.
        return getConnection().query(sql, set -> {
            CashCountByProduct countByProduct = new CashCountByProduct();
            countByProduct.productSizeId = set.getInt("ProductSizeId");
            countByProduct.productId = set.getInt("ProductId");
            countByProduct.productSizeName = set.getString("ProductSizeName");
            countByProduct.setAmount(set.getBigDecimal("Amount"));
            countByProduct.setUnits(set.getBigDecimal("Units"));
            return countByProduct;
        }).withParameters(documentId.toString(), 0).go();
    }


    public List<CashCountByProductDeposit> getSaleByProductDeposit(UUID documentId) throws ConnectionException {
        // Same shape as the product breakdown but over LineType 5 lines and without the
        // ProductSize join. The size ID comes straight from the sale line, and the product ID
        // column is aliased mProductId.
        String sql = " SELECT COALESCE(SL.ProductSizeId,-1) AS ProductSizeId, COALESCE(P.ProductId,-1) AS mProductId, COALESCE(P.Name,'') AS ProductName, " +
                "\n SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount " +
                "\n FROM SaleLine SL " +
                "\n INNER JOIN Sale S ON (S.SaleId=SL.SaleId) " +
                "\n LEFT JOIN Product P ON (P.ProductId=SL.ProductId) " +
                "\n WHERE S.SaleId=? AND SL.LineType=? AND SL.ModifierLevel=0 " +
                "\n GROUP BY ProductSizeId, mProductId, ProductName " +
                "\n ORDER BY ProductName ";

        // The bound 5 is the LineType filter. Rows are grouped per size and product and ordered by
        // product name.
        return getConnection().query(sql, set -> {
            CashCountByProductDeposit countByDeposit = new CashCountByProductDeposit();
            countByDeposit.productSizeId = set.getInt("ProductSizeId");
            countByDeposit.productId = set.getInt("mProductId");
            countByDeposit.productName = set.getString("ProductName");
            countByDeposit.setAmount(set.getBigDecimal("Amount"));
            countByDeposit.setUnits(set.getBigDecimal("Units"));
            return countByDeposit;
        }).withParameters(documentId.toString(), 5).go();
    }


    public List<CashCountByConsumableCategory> getSaleByConsumableCategory(UUID documentId) throws ConnectionException {
        // The INNER JOIN with ConsumableCategoryId > 0 drops lines whose product has no category
        // or no Product row. The sale must also be closed, and its InternalState must not be 5,
        // with NULL read as 0. An open sale therefore yields an empty list.
        String sql = " SELECT P.ConsumableCategoryId, SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount " +
                "\n FROM SaleLine SL " +
                "\n INNER JOIN Sale S ON (S.SaleId=SL.SaleId) " +
                "\n INNER JOIN Product P ON (P.ProductId=SL.ProductId AND P.ConsumableCategoryId > 0) " +
                "\n WHERE S.SaleId=? AND SL.LineType=? AND IFNULL(S.InternalState, 0) <> ? AND S.IsClosed=true AND SL.ModifierLevel=0 " +
                "\n GROUP BY P.ConsumableCategoryId " +
                "\n ORDER BY P.ConsumableCategoryId ";

        // Parameters follow the placeholders: the sale ID, LineType 0, then the excluded
        // InternalState 5.
        return getConnection().query(sql, set -> {
            CashCountByConsumableCategory CashCountByConsumableCategory = new CashCountByConsumableCategory();
            CashCountByConsumableCategory.consumableCategoryId = set.getInt("ConsumableCategoryId");
            CashCountByConsumableCategory.setUnits(set.getBigDecimal("Units"));
            CashCountByConsumableCategory.setAmount(set.getBigDecimal("Amount"));
            return CashCountByConsumableCategory;
        }).withParameters(documentId.toString(), 0, 5).go();
    }


    public List<CashCountByPaymentMean> getSaleByPaymentMean(UUID documentId) throws ConnectionException {

        // Unions three sources per currency and payment mean. Type 0 payments add their Amount,
        // Type 1 payments subtract it, and the sale's whole NetAmount is added under the synthetic
        // payment mean 2000000 when its document type is 10 or 57. The outer GROUP BY sums them: a
        // Type 0 row of 20 and a Type 1 row of 5 for the same mean give 15.
        String sql = "SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, " +
                "\n CASE WHEN A.PaymentMeanId=? THEN ? ELSE COALESCE(DE.Name,P.Name) END AS PaymentMeanName, " +
                "\n P.IsCash, P.IsCredit, P.ZDeclarationType, " +
                "\n COALESCE(C.DecimalCount,0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM" +
                "\n\t( " +
                "\n\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, SUM(P.Amount) AS NetAmount" +
                "\n\t\t\tFROM Sale S " +
                "\n\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)" +
                "\n\t\t\tWHERE (S.SaleId = ?) AND (P.Type=0) " +
                "\n\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId" +
                "\n\t\tUNION ALL" +
                "\n\t\tSELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, -SUM(P.Amount) AS NetAmount" +
                "\n\t\t\tFROM Sale S " +
                "\n\t\t\tINNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId)" +
                "\n\t\t\tWHERE (S.SaleId= ?) AND (P.Type=1) " +
                "\n\t\t\tGROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId" +
                "\n\t\tUNION ALL" +
                "\n\t\tSELECT CurrencyId, ? AS PaymentMeanId, 0 AS CashdroId, SUM(NetAmount) AS NetAmount" +
                "\n\t\t\tFROM Sale" +
                "\n\t\t\tWHERE SaleId = ? AND DocumentTypeId IN (?,?) " +
                "\n\t\t\tGROUP BY CurrencyId" +
                "\n\t\t) A" +
                "\nLEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId)" +
                "\nLEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId)" +
                "\nLEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId)" +
                "\nGROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount" +
                "\n";

        // A matching Device name takes precedence over the payment mean name. The synthetic mean
        // instead takes its name from the SaleDeliveryNote message through the CASE.
        return getConnection().query(sql, set -> {

            CashCountByPaymentMean CashCountByPaymentMean = new CashCountByPaymentMean();
            CashCountByPaymentMean.setAmount(set.getBigDecimal("NetAmount"));
            CashCountByPaymentMean.isCash = set.getBoolean("IsCash");
            CashCountByPaymentMean.isCredit = set.getBoolean("IsCredit");
            CashCountByPaymentMean.currencyDecimalCount = set.getInt("DecimalCount");
            CashCountByPaymentMean.currencyId = set.getInt("CurrencyId");
            CashCountByPaymentMean.paymentMeanId = set.getInt("PaymentMeanId");
            CashCountByPaymentMean.cashdroId = set.getInt("CashdroId");
            CashCountByPaymentMean.paymentMeanName = set.getString("PaymentMeanName");
            // Every payment-mean row is given line type 0, whichever of the three union branches
            // it came from.
            CashCountByPaymentMean.lineType = 0;
            CashCountByPaymentMean.zDeclarationType = set.getInt("ZDeclarationType");

            return CashCountByPaymentMean;

        }).withParameters(2000000, MsgCloud.getMessage("SaleDeliveryNote"),
                documentId, documentId, 2000000, documentId, 10, 57).go();

    }


    public List<CashCountOverPayment> getOverPayments(UUID documentId) throws ConnectionException {

        // Reads the sale's payment rows of Type 2 and 3, summing NetAmount rather than Amount.
        // Rows are kept apart per currency, payment mean and type, so each type produces its own
        // row.
        String sql = "SELECT P.CurrencyId, P.PaymentMeanId, P.Type, " +
                "\nCOALESCE(DE.Name,PM.Name) AS PaymentMeanName, " +
                "\nCOALESCE(C.DecimalCount,0) AS DecimalCount, SUM(P.NetAmount) AS NetAmount " +
                "\nFROM Sale S " +
                "\nINNER JOIN SalePaymentMean P ON (P.SaleId = S.SaleId) " +
                "\nLEFT JOIN PaymentMean PM ON (PM.PaymentMeanId = P.PaymentMeanId) " +
                "\nLEFT JOIN Device DE ON (DE.DeviceId = P.CashdroId) " +
                "\nLEFT JOIN Currency C ON (C.CurrencyId = P.CurrencyId) " +
                "\nWHERE S.SaleId=? AND P.Type IN (?,?) " +
                "\nGROUP BY P.CurrencyId, P.PaymentMeanId, P.Type, PM.Name, C.DecimalCount " +
                "\n";

        return getConnection().query(sql, set -> {
            CashCountOverPayment overPayment = new CashCountOverPayment();
            overPayment.currencyId = set.getInt("CurrencyId");
            overPayment.currencyDecimalCount = set.getInt("DecimalCount");
            overPayment.paymentMeanId = set.getInt("PaymentMeanId");
            overPayment.paymentMeanName = set.getString("PaymentMeanName");
            overPayment.type = set.getInt("Type");
            overPayment.setAmount(set.getBigDecimal("NetAmount"));

            return overPayment;
        }).withParameters(documentId, 2, 3).go();
    }


    public List<CashCountByPaymentMean> getCashInByPaymentMean(UUID cashInId) throws ConnectionException {

        // Groups a single cash-in by currency, payment mean and device, keeping amounts with their
        // stored sign. A device name overrides the payment mean name, as in the sale breakdown.
        String sql = " SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, " +
                "\n COALESCE(DE.Name, P.Name) AS PaymentMeanName, P.IsCash, P.IsCredit, " +
                "\n COALESCE(C.DecimalCount, 0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM CashIn A " +
                "\n LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId) " +
                "\n LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId) " +
                "\n LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId) " +
                "\n WHERE A.CashInId=? " +
                "\n GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount";

        return getConnection().query(sql, set -> {

            CashCountByPaymentMean CashCountByPaymentMean = new CashCountByPaymentMean();
            CashCountByPaymentMean.setAmount(set.getBigDecimal("NetAmount"));
            CashCountByPaymentMean.isCash = set.getBoolean("IsCash");
            CashCountByPaymentMean.isCredit = set.getBoolean("IsCredit");
            CashCountByPaymentMean.currencyDecimalCount = set.getInt("DecimalCount");
            CashCountByPaymentMean.currencyId = set.getInt("CurrencyId");
            CashCountByPaymentMean.paymentMeanId = set.getInt("PaymentMeanId");
            CashCountByPaymentMean.cashdroId = set.getInt("CashdroId");
            CashCountByPaymentMean.paymentMeanName = set.getString("PaymentMeanName");
            CashCountByPaymentMean.lineType = 0;

            return CashCountByPaymentMean;
        }).withParameters(cashInId).go();

    }


    public List<CashCountByPaymentMean> getCashOutByPaymentMean(UUID cashOutId) throws ConnectionException {
        // Cash-out amounts are negated in SQL, so an outflow of 30 comes back as -30. Its rows can
        // then be summed directly with sale and cash-in rows of the same shape.
        String sql = " SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, " +
                "\n COALESCE(DE.Name, P.Name) AS PaymentMeanName, P.IsCash, P.IsCredit, " +
                "\n COALESCE(C.DecimalCount, 0) AS DecimalCount, SUM(-A.Amount) AS NetAmount FROM " +
                "\n CashOut A  LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId)" +
                "\n LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId)" +
                "\n LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId)" +
                "\n WHERE A.CashOutId=?  GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount";

        return getConnection().query(sql, set -> {
            CashCountByPaymentMean CashCountByPaymentMean = new CashCountByPaymentMean();
            CashCountByPaymentMean.setAmount(set.getBigDecimal("NetAmount"));
            CashCountByPaymentMean.isCash = set.getBoolean("IsCash");
            CashCountByPaymentMean.isCredit = set.getBoolean("IsCredit");
            CashCountByPaymentMean.currencyDecimalCount = set.getInt("DecimalCount");
            CashCountByPaymentMean.currencyId = set.getInt("CurrencyId");
            CashCountByPaymentMean.paymentMeanId = set.getInt("PaymentMeanId");
            CashCountByPaymentMean.cashdroId = set.getInt("CashdroId");
            CashCountByPaymentMean.paymentMeanName = set.getString("PaymentMeanName");
            CashCountByPaymentMean.lineType = 0;

            return CashCountByPaymentMean;
        }).withParameters(cashOutId).go();
    }


    // Devuelve en un objeto CashCountByPaymentMean pendiente de pago.
    public CashCountByPaymentMean getPendingPayOffByPaymentMean(UUID cashInId, int currencyId) throws ConnectionException {
        // Sums the NetAmount of every document linked to the cash-in through CashInDocument. With
        // no linked documents the SUM is NULL and the mapper returns null instead of an object.
        String sql = "SELECT SUM(CD.NetAmount) AS NetAmount FROM CashIn C " +
                "\nINNER JOIN CashInDocument CD ON (C.CashInId = CD.CashInID) " +
                "\nWHERE C.CashInId=?";

        return getConnection().getEntity(sql, set -> {
            if (set.getBigDecimal("NetAmount") != null) {
                CashCountByPaymentMean CashCountByPaymentMean = new CashCountByPaymentMean();
                CashCountByPaymentMean.lineType = 0;
                // The total is negated: linked documents of 40 and 60 produce an amount of -100.
                CashCountByPaymentMean.setAmount(set.getBigDecimal("NetAmount").negate());
                CashCountByPaymentMean.isCash = false;
                CashCountByPaymentMean.isCredit = true;
                // The currency comes from the caller rather than from the rows, and the payment
                // mean is fixed to 3 with isCredit set. Every pending entry therefore lands under
                // the same mean whatever was paid.
                CashCountByPaymentMean.currencyId = currencyId;
                CashCountByPaymentMean.paymentMeanId = 3;
                CashCountByPaymentMean.paymentMeanName = MsgCloud.getMessage("PendingPayments");

                return CashCountByPaymentMean;
            } else {
                return null;
            }
        }).withParameters(cashInId).go();
    }


    public List<CashCountControl> getCashControlByCurrencyFromSale(UUID saleId, int paymentMeanId) throws ConnectionException {

        // Each UNION branch reads the sale's rows for one payment mean and one Type and is grouped
        // by currency and device. Type 1 amounts are negated, and Types 2 and 3 use NetAmount
        // instead of Amount. The selected Type differs per branch, so UNION's duplicate removal
        // never merges rows from different branches.
        String sql = " SELECT A.* FROM ( " +
                "\n SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) AS NetAmount " +
                "\n FROM Sale S " +
                "\n INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) " +
                "\n WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.SaleId= ?) " +
                "\n GROUP BY P.CurrencyId, P.CashdroId " +
                "\n UNION " +
                "\n SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) * -1 AS NetAmount " +
                "\n FROM Sale S " +
                "\n INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) " +
                "\n WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.SaleId= ?) " +
                "\n GROUP BY P.CurrencyId, P.CashdroId " +
                "\n UNION " +
                "\n SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount " +
                "\n FROM Sale S " +
                "\n INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) " +
                "\n WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.SaleId= ?) " +
                "\n GROUP BY P.CurrencyId, P.CashdroId  " +
                "\n UNION " +
                "\n SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount " +
                "\n FROM Sale S " +
                "\n INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) " +
                "\n WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.SaleId= ?)  " +
                "\n GROUP BY P.CurrencyId, P.CashdroId " +
                "\n) A ORDER BY A.CurrencyId ";

        List<CashCountControl> list = getConnection().query(sql, set -> {
            CashCountControl c = new CashCountControl();
            c.currencyId = set.getInt("CurrencyId");
            c.cashdroId = set.getInt("CashdroId");
            int type = set.getInt("Type");
            // Types 0 and 1 both feed sales; Type 1 already arrives negated from the SQL, so a
            // refund lowers the total.
            switch (type) {
                case 0:
                case 1:
                    c.setSalesAmount(set.getBigDecimal("NetAmount"));
                    break;
                // For example, a Type 0 row of 22.00 and a Type 2 row of 2.00 in the same currency
                // merge below into sales 20.00 and tips 2.00. Type 3 works the same way with
                // spare.
                case 2:
                    c.setTipsAmount(set.getBigDecimal("NetAmount"));
                    c.setSalesAmount(set.getBigDecimal("NetAmount").negate()); // descontamos las propinas para que no entren en caja...
                    break;
                case 3:
                    c.setSpareAmount(set.getBigDecimal("NetAmount"));
                    c.setSalesAmount(set.getBigDecimal("NetAmount").negate()); // descontamos la vuelta para que no entre en caja...
                    break;
            }
            return c;
        }).withParameters(paymentMeanId, saleId.toString(), paymentMeanId, saleId.toString(), paymentMeanId, saleId.toString(),
                paymentMeanId, saleId.toString()).go();

        //agrupamos por divisa
        List<CashCountControl> listByCurrency = new ArrayList<>();
        // The first row seen for a currency becomes that currency's accumulator and is changed in
        // place as later rows of the currency are added. The merged entry keeps the first row's
        // cashdroId, so device detail from the later rows is dropped.
        for (CashCountControl control : list) {
            CashCountControl controlByCurrency = null;
            // This is a linear search over the currencies collected so far; the ORDER BY in the
            // SQL is not needed for the merge to be correct.
            for (CashCountControl iniciator : listByCurrency) {
                if (control.currencyId == iniciator.currencyId) {
                    controlByCurrency = iniciator;
                    break;
                }
            }
            if (controlByCurrency == null) {
                listByCurrency.add(control);
            } else {
                controlByCurrency.setSalesAmount(controlByCurrency.getSalesAmount().add(control.getSalesAmount()));
                controlByCurrency.setTipsAmount(controlByCurrency.getTipsAmount().add(control.getTipsAmount()));
                controlByCurrency.setSpareAmount(controlByCurrency.getSpareAmount().add(control.getSpareAmount()));
            }
        }

        return listByCurrency;
    }


    public List<CashCountControl> getCashControlByCurrencyFromCashIn(UUID cashInId, int paymentMeanId) throws ConnectionException {

        // Only cash types 1, 2 and 19 are read here. Unlike the sale variant, the rows are not
        // merged by currency, so one currency can come back as several rows split by cash type and
        // device.
        return getConnection().query(" SELECT CashType, CurrencyId, CashdroId, SUM(NetAmount) AS NetAmount " +
                "\n FROM CashIn WHERE CashType IN (1,2,19) AND CashInId=? AND PaymentMeanId=? " +
                "\n GROUP BY CashType, CurrencyId, CashdroId ", set -> {
            CashCountControl c = new CashCountControl();
            c.currencyId = set.getInt("CurrencyId");
            c.cashdroId = set.getInt("CashdroId");
            int cashType = set.getInt("CashType");
            switch (cashType) {
                // Type 1 is booked as the old deposit, while types 2 and 19 both count as ordinary
                // cash-ins.
                case 1:
                    c.setOldDeposit(set.getBigDecimal("NetAmount"));
                    break;
                case 2:
                case 19:
                    c.setCashInsAmount(set.getBigDecimal("NetAmount"));
                    break;
            }
            return c;
        }).withParameters(cashInId.toString(), paymentMeanId).go();
    }


    public List<CashCountControl> getCashControlByCurrencyFromCashOut(UUID cashOutId, int paymentMeanId) throws ConnectionException {

        // Reads cash types 3, 10 and 12 and keeps the stored Amount sign, unlike
        // getCashOutByPaymentMean, which negates it. Rows are not merged by currency.
        return getConnection().query(" SELECT CurrencyId, CashdroId, SUM(Amount) AS NetAmount " +
                "\n FROM CashOut WHERE CashType IN (3,10,12) AND CashOutId=? AND PaymentMeanId=? " +
                "\n GROUP BY CurrencyId, CashdroId ", set -> {
            CashCountControl c = new CashCountControl();
            c.currencyId = set.getInt("CurrencyId");
            c.cashdroId = set.getInt("CashdroId");
            c.setCashOutsAmount(set.getBigDecimal("NetAmount"));
            return c;
        }).withParameters(cashOutId.toString(), paymentMeanId).go();
    }


    /**
     * Flags as accounted every cash-out and cash-in in which neither side is this cash box, so
     * they stop appearing as pending. Under SQL comparison rules, a row with a NULL source or
     * target makes the <> test unknown and is left unflagged.
     */
    public void closeExternalCashTransactions(int cashBoxId) throws ConnectionException {

        String sql = "UPDATE CashOut SET IsCashCountAccounted=true WHERE SourceCashBoxId <> ? AND TargetCashBoxId <> ?";
        // The same cash box ID fills both placeholders, one for the source and one for the target.
        getConnection().execute(sql).withParameters(cashBoxId, cashBoxId).go();


        sql = "UPDATE CashIn SET IsCashCountAccounted=true WHERE SourceCashBoxId <> ? AND TargetCashBoxId <> ?";
        getConnection().execute(sql).withParameters(cashBoxId, cashBoxId).go();
    }


    public Boolean getCashInsByZ(int zNumber) throws ConnectionException {
        // Counts type 1 cash-ins recorded under the given Z number, with no filter on cash box or
        // accounted flag. Any count above zero returns true.
        int count = getConnection().getNumber("SELECT COUNT(*) FROM CashIn WHERE CashType = 1 AND Z = ?").withParameters(zNumber).go().intValue();
        return count > 0;
    }
}
