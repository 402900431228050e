/*
 * Writes a cash count and its detail rows to the database, and marks the documents that a count
 * covers as accounted. setCashCount rebuilds a count from scratch: it deletes every row for the
 * id, inserts the header, then inserts one row per item of each list through the private insert
 * helpers. The set and mark methods stamp sales, cash-ins, cash-outs, order tickets, drawer
 * controls and print-copy controls with a POS and Z number, or only set their accounted flag. The
 * add and update methods change totals of an existing count in place: they count matching rows
 * first, then either add to the row or insert a new one. Methods that take a DatabaseConnection
 * use the caller's connection, while the others get one from DaoBase.getConnection().
 */
package icg.android.database.services.cashCount;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.seller.DaoSeller;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByConsumableCategory;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.webservice.central.CashCountersData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Every statement is built with execute or getNumber, bound positionally with withParameters and
 * run with go, so the order of the bound values must match the order of the column list in each
 * statement.
 */
public class DaoCashCountSetter extends DaoBase {

    /**
     * Read only by setCashCount, to decide whether per-product rows are written.
     */
    private final DaoSeller daoSeller;

    @Inject
    public DaoCashCountSetter(DaoSeller daoSeller) {
        this.daoSeller = daoSeller;
    }

    /**
     * The method is synchronized on this DAO instance, so two saves through the same instance
     * cannot interleave their delete and insert steps. Every statement runs on the caller's
     * connection, and the first exception stops the sequence and propagates.
     */
    public synchronized void setCashCount(DatabaseConnection connection, CashCount cashCount) throws ConnectionException {

        // Deleting first lets the same cashCountId be saved again without duplicate rows; with no
        // existing rows the deletes simply match nothing.
        deleteCashCount(connection, cashCount.cashCountId);

        // The header row is written before any detail row, and all detail rows below reuse the
        // same cashCountId.
        insertCashCount(connection, cashCount);

        // Calculated and declared amounts go to the same CashCountByPaymentMean table; each row
        // keeps the LineNumber and LineType carried by its own item.
        for (CashCountByPaymentMean cashCountPayment : cashCount.getCalculatedList()) {
            insertCashCountByPaymentMean(connection, cashCount.cashCountId, cashCountPayment);
        }
        for (CashCountByPaymentMean cashCountPayment : cashCount.getDeclaredList()) {
            insertCashCountByPaymentMean(connection, cashCount.cashCountId, cashCountPayment);
        }
        for (CashCountByTax cashCountByTax : cashCount.getAmountByTaxList()) {
            insertCashCountByTax(connection, cashCount.cashCountId, cashCountByTax);
        }
        for (CashCountByFamily cashCountByFamily : cashCount.getAmountByFamilyList()) {
            insertCashCountByFamily(connection, cashCount.cashCountId, cashCountByFamily);
        }
        // When this returns false no product rows are written, and because the delete step already
        // cleared them the count has none at all.
        if (daoSeller.mustSaveCashCountByProduct()) {
            for (CashCountByProduct cashCountByProduct : cashCount.getAmountByProductList()) {
                insertCashCountByProduct(connection, cashCount.cashCountId, cashCountByProduct);
            }
        }
        for (CashCountByConsumableCategory cashCountByConsumableCategory : cashCount.getSalesByConsumableCategoryList()) {
            insertCashCountByConsumableCategory(connection, cashCount.cashCountId, cashCountByConsumableCategory);
        }
        for (CashCountByProductDeposit cashCountByProductDeposit : cashCount.getAmountByProductDepositList()) {
            insertCashCountByProductDeposit(connection, cashCount.cashCountId, cashCountByProductDeposit);
        }
        for (CashCountSalesBySeller cashCountSalesBySeller : cashCount.getSalesBySellerList()) {
            insertCashCountSalesBySeller(connection, cashCount.cashCountId, cashCountSalesBySeller);
        }
        for (CashCountReturnsBySeller cashCountReturnsBySeller : cashCount.getReturnsBySellerList()) {
            insertCashCountReturnsBySeller(connection, cashCount.cashCountId, cashCountReturnsBySeller);
        }
        for (CashCountSalesBySerie cashCountSalesBySerie : cashCount.getSalesBySerieList()) {
            insertCashCountSalesBySerie(connection, cashCount.cashCountId, cashCountSalesBySerie);
        }
        for (CashCountGateway cashCountGateway : cashCount.getCashCountGateways()) {
            insertCashCountGateway(connection, cashCount.cashCountId, cashCountGateway);
        }
        for (CashCountControl cashCountControl : cashCount.getCashControlList()) {
            insertCashCountControl(connection, cashCount.cashCountId, cashCountControl);
        }
        // CashDro controls use the same CashCountControl type as the plain controls but are stored
        // in CashCountCDro, which also records cashdroId and the rounding amount.
        for (CashCountControl cashCountControl : cashCount.getCashDroControlList()) {
            insertCashCountCDro(connection, cashCount.cashCountId, cashCountControl);
        }
        for (CashCountOverPayment cashCountOverPayment : cashCount.getOverPaymentList()) {
            insertCashCountOverPayment(connection, cashCount.cashCountId, cashCountOverPayment);
        }
        for (CashCountSalesOnHold cashCountSalesOnHold : cashCount.getSalesOnHoldList()) {
            insertCashCountSalesOnHold(connection, cashCount.cashCountId, cashCountSalesOnHold);
        }
        for (CashCountCashdrawer cashCountCashdrawer : cashCount.getCashdrawerList()) {
            insertCashCountCashdrawer(connection, cashCount.cashCountId, cashCountCashdrawer);
        }
        for (CashCountPrintCopy cashCountPrintCopy : cashCount.getPrintCopyList()) {
            insertCashCountPrintCopy(connection, cashCount.cashCountId, cashCountPrintCopy);
        }
        for (CashCountSalesHistory cashCountSalesHistory : cashCount.getSalesHistoryList()) {
            insertCashCountSalesHistory(connection, cashCount.cashCountId, cashCountSalesHistory);
        }
        for (CashCountLoyaltySummary cashCountLoyaltySummary : cashCount.getLoyaltySummaryList()) {
            insertCashCountLoyaltySummary(connection, cashCount.cashCountId, cashCountLoyaltySummary);
        }
    }

    /**
     * A null id does nothing; otherwise the full child-then-header delete runs on a connection
     * from getConnection().
     */
    public void deleteCashCount(UUID cashCountId) throws ConnectionException {

        if (cashCountId != null) {
            deleteCashCount(getConnection(), cashCountId);
        }
    }

    /**
     * Only the IsClosed flag of the header row changes; a null id does nothing and the detail rows
     * are not touched.
     */
    public void closeCashCount(UUID cashCountId) throws ConnectionException {

        if (cashCountId != null) {
            getConnection().execute("UPDATE CashCount SET IsClosed = true WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        }
    }

    /**
     * Detail tables are cleared before the CashCount header, which is deleted last. Each statement
     * binds the id in string form, and an exception in one delete skips the ones after it.
     */
    private void deleteCashCount(DatabaseConnection connection, UUID cashcountId) throws ConnectionException {

        connection.execute("DELETE FROM CashCountByPaymentMean WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountByTax WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountByFamily WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountByProduct WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountByProductDeposit WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountSalesBySeller WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountReturnsBySeller WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountSalesBySerie WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountGateway WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountControl WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountCDro WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountOverPayment WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountByConsumableCategory WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountSalesOnHold WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountCashdrawer WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountPrintCopy WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountSalesHistory WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCountLoyaltySummary WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
        connection.execute("DELETE FROM CashCount WHERE CashCountId = ?").withParameters(cashcountId.toString()).go();
    }

    /**
     * The statement lists 22 columns and 22 placeholders; the parameter list follows the same
     * order, so adding a column means adding it in both places at the same position.
     */
    private void insertCashCount(DatabaseConnection connection, CashCount cashCount) throws ConnectionException {

        connection.execute("INSERT INTO CashCount \n ( CashCountId, ShopId, PosId, CashType, HasDeclaration, Number, SellerId, Date, \n" +
                "   GrossAmount, DiscountAmount, PaymentMeanDiscountAmount, LineDiscountAmount,  \n" +
                "   ChargeAmount, PaymentMeanChargeAmount, ReturnAmount,  \n" +
                "   DocumentCount, GatewayNumber, GatewayTotal, Signature, IsClosed, CoverCount, CoverAmount ) \n" +
                "   VALUES (?,?,?,?,?,?,?,?  ,?,?,?,?,  ?,?,?,  ?,?,?,?,?, ?,?) ")
                .withParameters(cashCount.cashCountId, cashCount.shopId, cashCount.posId, cashCount.cashType,
                        cashCount.hasDeclaration, cashCount.number,
                        cashCount.sellerId, cashCount.getDate(),
                        cashCount.getGrossAmount(), cashCount.getDiscountAmount(), cashCount.getPaymentMeanDiscountAmount(), cashCount.getLineDiscountAmount(),
                        cashCount.getChargeAmount(), cashCount.getPaymentMeanChargeAmount(), cashCount.getReturnAmount(),
                        cashCount.documentCount, cashCount.gatewayNumber, cashCount.getGatewayTotal(), cashCount.signature, cashCount.isClosed, cashCount.coverCount, cashCount.getCoverAmount())
                .go();
    }

    /**
     * LineNumber and LineType are copied as they are from the item, so numbering the calculated
     * and declared lines is up to whoever built the CashCount.
     */
    private void insertCashCountByPaymentMean(DatabaseConnection connection, UUID cashCountId, CashCountByPaymentMean cashCountByPaymentMean) throws ConnectionException {

        connection.execute("INSERT INTO CashCountByPaymentMean \n ( CashCountId, LineNumber, LineType, CurrencyId, PaymentMeanId, CashdroId, Amount ) \n " +
                " VALUES (?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByPaymentMean.lineNumber, cashCountByPaymentMean.lineType, cashCountByPaymentMean.currencyId,
                        cashCountByPaymentMean.paymentMeanId, cashCountByPaymentMean.cashdroId, cashCountByPaymentMean.getAmount())
                .go();
    }

    private void insertCashCountByTax(DatabaseConnection connection, UUID cashCountId, CashCountByTax cashCountByTax) throws ConnectionException {

        // The item's getAmount() is stored in the BaseAmount column, next to its quote.
        connection.execute(" INSERT INTO CashCountByTax ( CashCountId, TaxId, BaseAmount, Quote ) \n VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByTax.taxId, cashCountByTax.getAmount(), cashCountByTax.getQuote())
                .go();
    }

    private void insertCashCountByFamily(DatabaseConnection connection, UUID cashCountId, CashCountByFamily cashCountByFamily) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountByFamily ( CashCountId, FamilyId, Units, Amount )  VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByFamily.familyId, cashCountByFamily.getUnits(), cashCountByFamily.getAmount())
                .go();
    }

    /**
     * A row is keyed here by both ProductSizeId and ProductId, with units and amount taken from
     * the getters.
     */
    private void insertCashCountByProduct(DatabaseConnection connection, UUID cashCountId, CashCountByProduct cashCountByProduct) throws ConnectionException {

        connection.execute("INSERT INTO CashCountByProduct (CashCountId, ProductSizeId, ProductId, Units, Amount)  VALUES (?,?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByProduct.productSizeId, cashCountByProduct.productId, cashCountByProduct.getUnits(), cashCountByProduct.getAmount())
                .go();
    }

    private void insertCashCountByConsumableCategory(DatabaseConnection connection, UUID cashCountId, CashCountByConsumableCategory cashCountByConsumableCategory) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountByConsumableCategory ( CashCountId, ConsumableCategoryId, Units, Amount )  VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByConsumableCategory.consumableCategoryId, cashCountByConsumableCategory.getUnits(), cashCountByConsumableCategory.getAmount())
                .go();
    }

    private void insertCashCountByProductDeposit(DatabaseConnection connection, UUID cashCountId, CashCountByProductDeposit cashCountByProductDeposit) throws ConnectionException {

        // Uses the same column layout as the per-product rows but writes to the deposit table.
        connection.execute(" INSERT INTO CashCountByProductDeposit \n ( CashCountId, ProductSizeId, ProductId, Units, Amount ) \n " +
                " VALUES (?,?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountByProductDeposit.productSizeId, cashCountByProductDeposit.productId, cashCountByProductDeposit.getUnits(), cashCountByProductDeposit.getAmount())
                .go();
    }

    private void insertCashCountSalesBySeller(DatabaseConnection connection, UUID cashCountId, CashCountSalesBySeller cashCountSalesBySeller) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountSalesBySeller " +
                " (CashCountId, SellerId, Amount, TransactionCount ) \n" +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountSalesBySeller.sellerId, cashCountSalesBySeller.getAmount(), cashCountSalesBySeller.transactionCount)
                .go();
    }

    private void insertCashCountReturnsBySeller(DatabaseConnection connection, UUID cashCountId, CashCountReturnsBySeller cashCountReturnsBySeller) throws ConnectionException {

        connection.execute(" INSERT INTO CashCountReturnsBySeller ( CashCountId, SellerId, Amount, TransactionCount ) \n" +
                " VALUES (?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountReturnsBySeller.sellerId, cashCountReturnsBySeller.getAmount(), cashCountReturnsBySeller.transactionCount)
                .go();
    }

    private void insertCashCountSalesBySerie(DatabaseConnection connection, UUID cashCountId, CashCountSalesBySerie cashCountSalesBySerie) throws ConnectionException {

        // MinNumber and MaxNumber are read straight from the item's fields and stored with the
        // series and document type.
        connection.execute("INSERT INTO CashCountSalesBySerie \n ( CashCountId, Serie, DocTypeId, Amount, TransactionCount, MinNumber, MaxNumber )\n " +
                " VALUES (?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), cashCountSalesBySerie.serie, cashCountSalesBySerie.documentTypeId, cashCountSalesBySerie.getAmount(), cashCountSalesBySerie.transactionCount,
                        cashCountSalesBySerie.MinNumber, cashCountSalesBySerie.MaxNumber)
                .go();
    }

    private void insertCashCountGateway(DatabaseConnection connection, UUID cashCountId, CashCountGateway cashCountGateway) throws ConnectionException {

        // gatewayTotal is read as a field here, while the header uses getGatewayTotal().
        connection.execute(" INSERT INTO CashCountGateway  (CashCountId, TerminalId, GatewayNumber, GatewayTotal) \n" +
                " VALUES (?, ?, ?, ?)")
                .withParameters(cashCountId.toString(), cashCountGateway.terminalId, cashCountGateway.gatewayNumber, cashCountGateway.gatewayTotal)
                .go();
    }

    private void insertCashCountControl(DatabaseConnection connection, UUID cashCountId, CashCountControl cashCountControl) throws ConnectionException {

        // 13 columns and 13 placeholders; every amount after currencyId is taken from a getter in
        // the same order as the column list.
        connection.execute(" INSERT INTO CashCountControl ( CashCountId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                        "  CashInsAmount, CashOutsAmount, Total, TotalDeclared, Mismatch, Withdraw, \n" +
                        " OldDeposit, NewDeposit )\n" +
                        " VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,? )")
                .withParameters(cashCountId.toString(), cashCountControl.currencyId, cashCountControl.getSalesAmount(), cashCountControl.getTipsAmount(), cashCountControl.getSpareAmount(),
                        cashCountControl.getCashInsAmount(), cashCountControl.getCashOutsAmount(), cashCountControl.getTotal(),
                        cashCountControl.getTotalDeclared(), cashCountControl.getMismatch(), cashCountControl.getWithdraw(),
                        cashCountControl.getOldDeposit(), cashCountControl.getNewDeposit())
                .go();
    }

    private void insertCashCountCDro(DatabaseConnection connection, UUID cashCountId, CashCountControl cashDroControl) throws ConnectionException {

        // Unlike CashCountControl, this table has CashdroId and RoundingsAmount columns and no
        // TotalDeclared column; it has 14 columns and 14 placeholders.
        connection.execute("INSERT INTO CashCountCDro ( CashCountId, CashdroId, CurrencyId, SalesAmount, TipsAmount, SpareAmount,\n" +
                        "      CashInsAmount, CashOutsAmount, RoundingsAmount, Total, Mismatch, Withdraw, OldDeposit, NewDeposit)\n" +
                        "      VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)")
                .withParameters(cashCountId.toString(), cashDroControl.cashdroId, cashDroControl.currencyId, cashDroControl.getSalesAmount(), cashDroControl.getTipsAmount(), cashDroControl.getSpareAmount(),
                        cashDroControl.getCashInsAmount(), cashDroControl.getCashOutsAmount(), cashDroControl.getRoundingsAmount(), cashDroControl.getTotal(),
                        cashDroControl.getMismatch(), cashDroControl.getWithdraw(), cashDroControl.getOldDeposit(), cashDroControl.getNewDeposit())
                .go();
    }

    private void insertCashCountOverPayment(DatabaseConnection connection, UUID cashCountId, CashCountOverPayment cashCountOverPayment) throws ConnectionException {

        // The item's own type is stored here, whereas updateCashCountOverPayment always writes and
        // matches type 2.
        connection.execute("INSERT INTO CashCountOverPayment \n ( CashCountId, CurrencyId, PaymentMeanId, Type, Amount ) \n" +
                " VALUES (?,?,?,?,?) ")
                .withParameters(cashCountId.toString(), cashCountOverPayment.currencyId, cashCountOverPayment.paymentMeanId, cashCountOverPayment.type, cashCountOverPayment.getAmount())
                .go();
    }

    /**
     * One UPDATE runs per document, so a list of 3 documents gives 3 statements; each row also
     * gets its PosId overwritten with posId. An empty list runs nothing.
     */
    public void setZNumberToSales(DatabaseConnection connection, int posId, int zNumber, List<DocumentGuid> documents) throws ConnectionException {

        if (!documents.isEmpty()) {

            for (DocumentGuid documentGuid : documents) {
                connection.execute("UPDATE Sale SET PosId=?, Z=?, IsCashCountAccounted=true WHERE SaleId=?")
                        .withParameters(posId, zNumber, documentGuid.getDocumentId().toString())
                        .go();
            }
        }
    }

    /**
     * All documents are flagged in a single UPDATE with an IN list, on a connection from
     * getConnection() rather than one passed in. The Z number and POS are left unchanged.
     */
    public void markSaleAsAccountedDueToError(List<DocumentGuid> documents) throws ConnectionException {

        List<String> saleParameters = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE Sale SET IsCashCountAccounted=true WHERE SaleId IN (");

        // The flag puts a separator before every placeholder except the first, so 3 documents give
        // "IN (?, ?, ?)" with 3 id strings bound in the same order.
        boolean first = true;
        for (DocumentGuid documentGuid : documents) {
            if (!first) {
                sql.append(", ");
            }
            sql.append("?");
            saleParameters.add(documentGuid.getDocumentId().toString());
            first = false;
        }
        sql.append(")");

        // With no documents no statement runs, so the unfinished "IN ()" text is never sent.
        if (!documents.isEmpty()) {
            getConnection().execute(sql.toString()).withParameters(saleParameters.toArray()).go();
        }
    }

    /**
     * Same per-document pattern as setZNumberToSales, applied to CashIn rows keyed by CashInId.
     */
    public void setZNumberToCashIns(DatabaseConnection connection, int posId, int zNumber, List<DocumentGuid> documents) throws ConnectionException {

        if (!documents.isEmpty()) {

            for (DocumentGuid documentGuid : documents) {
                connection.execute("UPDATE CashIn SET PosId=? , Z=?, IsCashCountAccounted=true WHERE CashInId=?")
                        .withParameters(posId, zNumber, documentGuid.getDocumentId().toString())
                        .go();
            }
        }
    }

    /**
     * Same per-document pattern, applied to CashOut rows keyed by CashOutId.
     */
    public void setZNumberToCashOuts(DatabaseConnection connection, int posId, int zNumber, List<DocumentGuid> documents) throws ConnectionException {

        if (!documents.isEmpty()) {

            for (DocumentGuid documentGuid : documents) {
                connection.execute("UPDATE CashOut SET PosId =?, Z=?, IsCashCountAccounted=true WHERE CashOutId=?")
                        .withParameters(posId, zNumber, documentGuid.getDocumentId().toString())
                        .go();
            }
        }
    }

    /**
     * Same per-document pattern, applied to OrderTicket rows keyed by OrderTicketId.
     */
    public void setZNumberToOrderTickets(DatabaseConnection connection, int posId, int zNumber, List<DocumentGuid> documents) throws ConnectionException {

        if (!documents.isEmpty()) {

            for (DocumentGuid documentGuid : documents) {
                connection.execute("UPDATE OrderTicket SET PosId=?, Z=?, IsCashCountAccounted=true WHERE OrderTicketId=?")
                        .withParameters(posId, zNumber, documentGuid.getDocumentId().toString())
                        .go();
            }
        }
    }

    /**
     * No document list is used: every not-yet-accounted row for this POS gets the Z number and is
     * flagged, so rows already accounted keep their earlier Z.
     */
    public void setZNumberToCashdrawerControl(DatabaseConnection connection, int posId, int zNumber) throws ConnectionException {

        connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true, z = ? WHERE PosId = ? AND IsCashCountAccounted=false")
                .withParameters(zNumber, posId)
                .go();
    }

    /**
     * Same rule as the drawer control: only rows of this POS not yet accounted are stamped and
     * flagged.
     */
    public void setZNumberToPrintCopyControl(DatabaseConnection connection, int posId, int zNumber) throws ConnectionException {

        connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true, z = ? WHERE PosId = ? AND IsCashCountAccounted=false")
                .withParameters(zNumber, posId)
                .go();
    }

    /**
     * Flags every unaccounted row in all six document and control tables, for every POS, without
     * setting a Z number or POS. A failing statement stops the ones after it and the exception
     * propagates.
     */
    public void markDocumentsAsAccounted() throws ConnectionException {

        DatabaseConnection connection = getConnection();

        connection.execute("UPDATE Sale SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();

        connection.execute("UPDATE CashIn SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();

        connection.execute("UPDATE CashOut SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();

        connection.execute("UPDATE OrderTicket SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();

        connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();

        connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                .go();
    }

    /**
     * Runs the same two statements as the end of markDocumentsAsAccounted, but catches every
     * exception, so a failure leaves those rows unflagged and the caller is not told.
     */
    public void markCashDrawerAndPrintCountsAsAccounted() {

        try {
            DatabaseConnection connection = getConnection();
            connection.execute("UPDATE CashdrawerControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                    .go();

            connection.execute("UPDATE PrintCopyControl SET IsCashCountAccounted=true WHERE IsCashCountAccounted = false")
                    .go();
        } catch (Exception ignored) {
        }
    }

    /**
     * Keyed by PosId and CashType. An existing counter has its Number overwritten, and otherwise a
     * row is inserted. Any exception, including one from the count, is rethrown to the caller as
     * an unchecked exception.
     */
    public void setCashCounter(CashCountersData counter) {

        try {
            // The count and the following write are separate statements, each run on a connection
            // from getConnection().
            int countResult = getConnection()
                    .getNumber("SELECT COUNT(*) FROM CashCounters WHERE PosId=? AND CashType=?", 0)
                    .withParameters(counter.posId, counter.cashType)
                    .go().intValue();

            if (countResult > 0) {
                getConnection().execute("UPDATE CashCounters SET Number=? WHERE PosId=? AND CashType=?")
                        .withParameters(counter.number, counter.posId, counter.cashType)
                        .go();
            } else {
                getConnection().execute("INSERT INTO CashCounters (PosId,CashType,Number) VALUES ( ?, ?, ? ) ")
                        .withParameters(counter.posId, counter.cashType, counter.number)
                        .go();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void insertCashCountSalesOnHold(DatabaseConnection connection, UUID cashCountId, CashCountSalesOnHold item) throws ConnectionException {

        connection.execute("INSERT INTO CashCountSalesOnHold \n( CashCountId, NumberOfSales, NetAmount)\n" +
                "  VALUES (?,?,?)")
                .withParameters(cashCountId, item.numberOfSales, item.getNetAmount())
                .go();
    }

    private void insertCashCountCashdrawer(DatabaseConnection connection, UUID cashCountId, CashCountCashdrawer item) throws ConnectionException {

        connection.execute("INSERT INTO CashCountCashdrawer \n( CashCountId, OpenByTransaction, OpenManually)\n" +
                "  VALUES (?,?,?)")
                .withParameters(cashCountId, item.openByTransactionCount, item.openManuallyCount)
                .go();
    }

    private void insertCashCountPrintCopy(DatabaseConnection connection, UUID cashCountId, CashCountPrintCopy item) throws ConnectionException {

        connection.execute("INSERT INTO CashCountPrintCopy \n( CashCountId, NumberOfOriginals, NumberOfCopies, NetAmount )\n" +
                "  VALUES (?,?,?,?)")
                .withParameters(cashCountId, item.numberOfOriginals, item.numberOfCopies, item.getNetAmount())
                .go();
    }

    private void insertCashCountSalesHistory(DatabaseConnection connection, UUID cashCountId, CashCountSalesHistory item) throws ConnectionException {

        // TotalAmount is computed here rather than read from the item: sales 150.00 and returns
        // 20.00 store 130.00.
        connection.execute("INSERT INTO CashCountSalesHistory \n( CashCountId, SalesAmount, ReturnsAmount, TotalAmount)\n" +
                "  VALUES (?,?,?,?)")
                .withParameters(cashCountId, item.getSalesAmount(), item.getReturnsAmount(), item.getSalesAmount().subtract(item.getReturnsAmount()))
                .go();
    }

    private void insertCashCountLoyaltySummary(DatabaseConnection connection, UUID cashCountId, CashCountLoyaltySummary item) throws ConnectionException {

        // The item's balance-add counts and amounts fill the Recharges columns, and its
        // balance-return count fills NumberOfReturns.
        connection.execute("INSERT INTO CashCountLoyaltySummary \n( CashCountId, NumberOfSales, NumberOfRecharges, NumberOfReturns, NetAmountSales, NetAmountRecharges, NetAmountReturns) \n" +
                "  VALUES (?,?,?,?,?,?,?)")
                .withParameters(cashCountId, item.numberOfSales, item.numberOfBalanceAdds, item.numberOfBalanceReturns, item.getSalesAmount(), item.getAddBalanceAmount(), item.getReturnsAmount())
                .go();
    }

    /**
     * Adds an amount to a payment-mean line of an existing count. The lookup matches only on
     * count, currency and payment mean, not on LineType or CashdroId, so the UPDATE adds the
     * amount to every row that matches those three.
     */
    public void addAmountToCashCountByPaymentMean(UUID cashCountId, int paymentMeanId, int currencyId, BigDecimal amount) throws ConnectionException {

        int countResult = getConnection()
                .getNumber("SELECT COUNT(*) FROM CashCountByPaymentMean WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=?", 0)
                .withParameters(cashCountId.toString(), currencyId, paymentMeanId)
                .go().intValue();

        // Example: a matching row holding 40.00, given amount 10.00, ends at 50.00.
        if (countResult > 0) {
            // there is a row for this concept
            getConnection().execute(" UPDATE CashCountByPaymentMean " +
                    " SET Amount = Amount + ? " +
                    "  WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=? ")
                    .withParameters(amount, cashCountId.toString(), currencyId, paymentMeanId)
                    .go();

        } else {
            // insert a new row

            int maxLineNumber = getConnection()
                    .getNumber("SELECT MAX(lineNumber) FROM CashCountByPaymentMean WHERE CashCountId = ? ", 0)
                    .withParameters(cashCountId.toString()).go().intValue();

            // The new line takes the next number after the highest one for this count: if existing
            // lines go up to 4, the row gets 5. LineType and CashdroId are written as 0.
            getConnection().execute(" INSERT INTO CashCountByPaymentMean" +
                    " ( CashCountId, LineNumber, LineType, PaymentMeanId, CurrencyId, Amount, CashdroId )" +
                    " VALUES ( ?, ?, ?, ?, ?, ?, ?) ")
                    .withParameters(cashCountId.toString(), maxLineNumber + 1, 0, paymentMeanId, currencyId, amount, 0)
                    .go();
        }
    }

    /**
     * Adds to a per-seller sales row keyed by count and seller. An existing row gets both the
     * amount and the transaction count added, and otherwise a new row starts with the given
     * values.
     */
    public void addAmountToCashCountBySeller(UUID cashCountId, int sellerId, BigDecimal amount, int transactionCount) throws ConnectionException {

        int countResult = getConnection()
                .getNumber("SELECT COUNT(*) FROM CashCountSalesBySeller WHERE CashCountId=? AND SellerId=?", 0)
                .withParameters(cashCountId.toString(), sellerId)
                .go().intValue();

        if (countResult > 0) {
            // there is a row for this concept

            getConnection().execute(" UPDATE CashCountSalesBySeller " +
                    " SET Amount = Amount + ? , TransactionCount = TransactionCount + ?" +
                    "  WHERE CashCountId=? AND SellerId=? ")
                    .withParameters(amount, transactionCount, cashCountId.toString(), sellerId)
                    .go();

        } else {
            // insert a new row
            getConnection().execute(" INSERT INTO CashCountSalesBySeller" +
                    " ( CashCountId, SellerId, Amount, TransactionCount )" +
                    " VALUES ( ?, ?, ?, ?) ")
                    .withParameters(cashCountId.toString(), sellerId, amount, transactionCount)
                    .go();
        }
    }

    /**
     * Adds a sale amount to the currency's control row through the shared helper, naming the
     * SalesAmount column.
     */
    public void updateCashCountControlSale(UUID cashCountId, int currencyId, BigDecimal amount) throws ConnectionException {
        updateCashCountControl(cashCountId, currencyId, amount, "SalesAmount");
    }

    /**
     * Adds a tip amount to the currency's control row through the shared helper, naming the
     * TipsAmount column.
     */
    public void updateCashCountControlTip(UUID cashCountId, int currencyId, BigDecimal amount) throws ConnectionException {
        updateCashCountControl(cashCountId, currencyId, amount, "TipsAmount");
    }

    /**
     * fieldName is placed directly into the SQL text, not bound as a parameter; the two callers
     * above pass only SalesAmount or TipsAmount. Every call also adds the same amount to Total.
     */
    private void updateCashCountControl(UUID cashCountId, int currencyId, BigDecimal amount, String fieldName) throws ConnectionException {

        int countResult = getConnection()
                .getNumber("SELECT COUNT(*) FROM CashCountControl WHERE CashCountId=? AND CurrencyId=?", 0)
                .withParameters(cashCountId.toString(), currencyId)
                .go().intValue();

        if (countResult > 0) {
            // there is a row for this concept

            String sql = " UPDATE CashCountControl " +
                    " SET " + fieldName + " = " + fieldName + " + ? , Total = Total + ?" +
                    "  WHERE CashCountId=? AND CurrencyId=?";

            // Example: SalesAmount 100.00 and Total 110.00, plus 25.00, become 125.00 and 135.00.
            getConnection().execute(sql)
                    .withParameters(amount, amount, cashCountId.toString(), currencyId)
                    .go();

        } else {
            // insert a new row
            String sql = " INSERT INTO CashCountControl" +
                    " ( CashCountId, CurrencyId, " + fieldName + ", Total ) " +
                    " VALUES ( ?, ?, ?, ? ) ";

            // A new control row starts with the named column and Total both equal to amount; the
            // row's other columns are not set by this statement.
            getConnection().execute(sql)
                    .withParameters(cashCountId.toString(), currencyId, amount, amount)
                    .go();
        }
    }

    /**
     * Adds an amount to an overpayment row keyed by count, currency and payment mean. The type is
     * fixed at 2 in the count, the update and the insert, so rows of any other type are neither
     * matched nor created here.
     */
    public void updateCashCountOverPayment(UUID cashCountId, int paymentMeanId, int currencyId, BigDecimal amount) throws ConnectionException {

        int countResult = getConnection()
                .getNumber("SELECT COUNT(*) FROM CashCountOverPayment WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=? AND Type=?", 0)
                .withParameters(cashCountId.toString(), currencyId, paymentMeanId, 2)
                .go().intValue();

        if (countResult > 0) {
            // there is a row for this concept
            getConnection().execute(" UPDATE CashCountOverPayment " +
                    " SET Amount = Amount + ?" +
                    "  WHERE CashCountId=? AND CurrencyId=? AND PaymentMeanId=? AND Type=? ")
                    .withParameters(amount, cashCountId.toString(), currencyId, paymentMeanId, 2)
                    .go();

        } else {
            // insert a new row
            getConnection().execute(" INSERT INTO CashCountOverPayment" +
                    " (CashCountId, CurrencyId, PaymentMeanId, Amount, Type) " +
                    " VALUES (?, ?, ?, ?, ?) ")
                    .withParameters(cashCountId.toString(), currencyId, paymentMeanId, amount, 2)
                    .go();
        }
    }
}
