/*
 * Stores cash-count closings and computes the figures that fill them from the Sale, SaleLine,
 * SalePaymentMean, SaleTax, CashIn and CashOut tables for one Z number. The calculate* and get*
 * methods each run their own queries and either return entities stamped with the cash count id
 * they were given or set amounts directly on a passed CashCount. saveCashCount writes a CashCount
 * header, its receipt lines and, when cashType is 6, every detail list on one connection inside a
 * single transaction, then updates the counters through DaoCashType before committing. Most
 * calculations share one sale filter: closed sales of that Z whose InternalState (null read as 0)
 * is not 5, optionally narrowed by addExcludedDocuments. deleteCashCount clears the detail tables
 * before removing the CashCount row.
 */
package icg.android.database.services.cashCount;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.utils.SQLContentValues;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByConsumableCategory;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByFamilyList;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByProduct;
import icg.tpv.entities.cashCount.CashCountByProductDeposit;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentReceipt;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.mappers.CashCountCashdrawerMapper;
import icg.tpv.mappers.CashCountDocumentNumbersMapper;
import icg.tpv.mappers.CashCountOverPaymentMapper;
import icg.tpv.mappers.CashCountPrintCopyMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Every method gets its connection through getConnection inherited from DaoBase; the save path
 * keeps the one connection it obtained so that every insert, the counter update and the commit or
 * rollback act on the same transaction.
 */
public class DaoCashCount extends DaoBase{

    /**
     * Used only at the end of saveCashCount, with the open connection passed in, so the counter
     * update commits or rolls back together with the inserted rows.
     */
    private final DaoCashType daoCashType;
    /**
     * Consulted once per save through mustSaveCashCountByProduct, which decides whether the
     * per-product breakdown is written at all.
     */
    private final DaoSeller daoSeller;

    /**
     * Both collaborators are supplied by dependency injection and never replaced, so each instance
     * always uses the same DaoCashType and DaoSeller.
     */
    @Inject
    public DaoCashCount(DaoCashType daoCashType, DaoSeller daoSeller) {
        this.daoCashType = daoCashType;
        this.daoSeller = daoSeller;
    }

    /**
     * Writes the header first, then the receipt lines, then (only for cashType 6) each detail
     * list, and finally the counters for posId and cashCount.number. Every insert goes through the
     * same connection, so a failure part-way leaves no partial cash count behind.
     */
    public void saveCashCount(CashCount cashCount, int posId) throws ConnectionException {
        DatabaseConnection con = this.getConnection();

        // The transaction is opened before the first insert so that the header, all child rows and
        // the counter update form one unit; without it a failure in a later list would leave a
        // header with only some of its details.
        con.transactionOpen();

        try {
            //CASH COUNT
            this.insertCashCount(con, cashCount);

            //RECEIPT LINES
            this.saveCashCountReceiptLines(con, cashCount.cashCountId, cashCount.getReceiptLines());

            // Detail lists are written only when cashType is 6; for any other type the stored cash
            // count consists of the header, the receipt lines and the counter update alone.
            if (cashCount.cashType == 6) {
                //PAYMENT MEAN
                for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getDeclaredList())
                    this.insertCashCountByPaymentMean(con, cashCountByPaymentMean);
                // Declared and calculated payment-mean entries land in the same
                // CashCountByPaymentMean table, one insert per entry; each entity supplies its own
                // CashCountId, LineNumber and LineType, which are written as they are.
                for (CashCountByPaymentMean cashCountByPaymentMean : cashCount.getCalculatedList())
                    this.insertCashCountByPaymentMean(con, cashCountByPaymentMean);

                //CASH CONTROL
                for (CashCountControl cashCountControl : cashCount.getCashControlList())
                    this.insertCashCountControl(con, cashCountControl);
                //CASH CASHDROS
                for (CashCountControl cashCountControl : cashCount.getCashDroControlList())
                    this.insertCashCountCDro(con, cashCountControl);

                //OVERPAYMENT
                for (CashCountOverPayment overPayment : cashCount.getOverPaymentList())
                    this.insertCashCountOverPayment(con, overPayment);

                //TAXES
                for (CashCountByTax byTax : cashCount.getAmountByTaxList())
                    this.insertCashCountByTax(con, byTax);

                //FAMILIES
                for (CashCountByFamily byFamily : cashCount.getAmountByFamilyList())
                    this.insertCashCountByFamily(con, byFamily);

                //PRODUCTS
                if (this.daoSeller.mustSaveCashCountByProduct()) {
                    // Per-product rows are written only when DaoSeller reports
                    // mustSaveCashCountByProduct; otherwise the whole product list is skipped,
                    // even if the CashCount carries entries in it.
                    for (CashCountByProduct byProduct : cashCount.getAmountByProductList())
                        this.insertCashCountByProduct(con, byProduct);
                }

                //CONSUMABLE CATEGORY
                for(CashCountByConsumableCategory byCategory: cashCount.getSalesByConsumableCategoryList())
                    this.insertCashCountByConsumableCategory(con, byCategory);

                //DEPOSITS
                for (CashCountByProductDeposit depositLine : cashCount.getAmountByProductDepositList())
                    this.insertCashCountByProductDeposit(con, depositLine);

                //SELLERS
                for (CashCountSalesBySeller bySeller : cashCount.getSalesBySellerList())
                    this.insertCashCountSalesBySeller(con, bySeller);

                //SELLERS
                for (CashCountReturnsBySeller returnsBySeller : cashCount.getReturnsBySellerList())
                    this.insertCashCountReturnsBySeller(con, returnsBySeller);

                //SERIES
                for (CashCountSalesBySerie bySerie : cashCount.getSalesBySerieList())
                    this.insertCashCountSalesBySerie(con, bySerie);

                //GATEWAY
                if (!cashCount.getCashCountGateways().isEmpty()) {
                    // Gateway rows take the header's cashCountId rather than an id of their own,
                    // so they always attach to the cash count being saved.
                    for (CashCountGateway cashCountGateway : cashCount.getCashCountGateways())
                        this.insertCashCountGateway(con, cashCount.cashCountId, cashCountGateway);
                }

                //ON HOLD LINES
                for (CashCountSalesOnHold salesOnHold : cashCount.getSalesOnHoldList())
                    this.insertCashCountSalesOnHold(con, cashCount.cashCountId, salesOnHold);

                //CASHDRAWER LINES
                for (CashCountCashdrawer cashCountCashdrawer : cashCount.getCashdrawerList())
                    this.insertCashCountCashdrawer(con, cashCountCashdrawer);

                //PRINT COPY LINES
                for (CashCountPrintCopy cashCountPrintCopy : cashCount.getPrintCopyList())
                    this.insertCashCountPrintCopy(con, cashCountPrintCopy);

                //SALES HISTORY
                for (CashCountSalesHistory salesHistory : cashCount.getSalesHistoryList())
                    this.insertCashCountSalesHistory(con, salesHistory);

                //LOYALTY SUMMARY
                for (CashCountLoyaltySummary summary : cashCount.getLoyaltySummaryList()) {
                    // A loyalty summary built without an id inherits the header's cashCountId
                    // before insertion; one that already has an id keeps it.
                    if (summary.cashCountId == null)
                        summary.cashCountId = cashCount.cashCountId;
                    // The insert runs once per summary in the list, so a list with two summaries
                    // yields two CashCountLoyaltySummary rows.
                    this.insertCashCountLoyaltySummary(con, summary);
                }
            }

            //UPDATE COUNTERS
            this.daoCashType.updateInsertCashCounters(con, cashCount.cashType, posId, cashCount.number);
            // Commit happens only after the counters are updated, so the counters and the stored
            // cash count always change together.
            con.transactionCommit();

        } catch (ConnectionException e) {
            // A ConnectionException from any insert or from the counter update undoes everything
            // written in this call, header and receipt lines included.
            con.transactionRollback();
            // The exception is rethrown after rollback so the caller still learns that the save
            // did not happen.
            throw e;
        }
    }

    /**
     * Copies the header fields one-to-one into the CashCount columns; monetary values come from
     * the getters, while identifiers, counts and flags are read straight from the public fields.
     */
    private void insertCashCount(DatabaseConnection con, CashCount cashCount) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCount.cashCountId);
        cv.put("ShopId", cashCount.shopId);
        cv.put("PosId", cashCount.posId);
        cv.put("CashType", cashCount.cashType);
        cv.put("HasDeclaration", cashCount.hasDeclaration);
        cv.put("Number", cashCount.number);
        cv.put("SellerId", cashCount.sellerId);
        cv.put("Date", cashCount.getDate());
        cv.put("GrossAmount", cashCount.getGrossAmount());
        cv.put("DiscountAmount", cashCount.getDiscountAmount());
        cv.put("PaymentMeanDiscountAmount", cashCount.getPaymentMeanDiscountAmount());
        cv.put("LineDiscountAmount", cashCount.getLineDiscountAmount());
        cv.put("ChargeAmount", cashCount.getChargeAmount());
        cv.put("PaymentMeanChargeAmount", cashCount.getPaymentMeanChargeAmount());
        cv.put("ReturnAmount", cashCount.getReturnAmount());
        cv.put("DocumentCount", cashCount.documentCount);
        cv.put("GatewayNumber", cashCount.gatewayNumber);
        cv.put("GatewayTotal", cashCount.getGatewayTotal());
        cv.put("Signature", cashCount.signature);
        cv.put("Observations", cashCount.observations);
        cv.put("IsClosed", cashCount.isClosed);
        cv.put("CoverCount", cashCount.coverCount);
        cv.put("CoverAmount", cashCount.getCoverAmount());

        // Runs on the caller's connection, so the row becomes permanent only when saveCashCount
        // commits.
        con.insert("CashCount", cv);
    }

    /**
     * One row per payment-mean entry; CashdroId is written as well, so entries for the same
     * currency and payment mean but different cashdro devices remain separate rows.
     */
    private void insertCashCountByPaymentMean(DatabaseConnection con, CashCountByPaymentMean cashCountByPaymentMean) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountByPaymentMean.cashCountId);
        cv.put("LineNumber", cashCountByPaymentMean.lineNumber);
        cv.put("LineType", cashCountByPaymentMean.lineType);
        cv.put("CurrencyId", cashCountByPaymentMean.currencyId);
        cv.put("PaymentMeanId", cashCountByPaymentMean.paymentMeanId);
        cv.put("CashdroId", cashCountByPaymentMean.cashdroId);
        cv.put("Amount", cashCountByPaymentMean.getAmount());
        con.insert("CashCountByPaymentMean", cv);
    }

    /**
     * Stores one row per currency control entry with sales, tips, spares, cash movements, the
     * declared total, mismatch, withdrawal and deposit values exactly as the entity holds them.
     */
    private void insertCashCountControl(DatabaseConnection con, CashCountControl cashCountControl) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountControl.cashCountId);
        cv.put("CurrencyId", cashCountControl.currencyId);
        cv.put("SalesAmount", cashCountControl.getSalesAmount());
        cv.put("TipsAmount", cashCountControl.getTipsAmount());
        cv.put("SpareAmount", cashCountControl.getSpareAmount());
        cv.put("CashInsAmount", cashCountControl.getCashInsAmount());
        cv.put("CashOutsAmount", cashCountControl.getCashOutsAmount());
        cv.put("Total", cashCountControl.getTotal());
        cv.put("TotalDeclared", cashCountControl.getTotalDeclared());
        cv.put("Mismatch", cashCountControl.getMismatch());
        cv.put("Withdraw", cashCountControl.getWithdraw());
        cv.put("OldDeposit", cashCountControl.getOldDeposit());
        cv.put("NewDeposit", cashCountControl.getNewDeposit());

        con.insert("CashCountControl", cv);
    }

    /**
     * Writes the per-cashdro variant of a control entry, which carries RoundingsAmount and
     * IsExternalModule in addition to the plain control columns. An entry whose CashCountId and
     * CashdroId pair already has a row is skipped, so repeated entries for the same device produce
     * only one row.
     */
    private void insertCashCountCDro(DatabaseConnection con, CashCountControl cashCountControl) throws ConnectionException {

        SQLContentValues cv;
        // Counts existing rows for this cash count and device before inserting; only a count of
        // zero lets the insert run.
        int count = con.getNumber("SELECT COUNT(*) FROM CashCountCDro WHERE CashCountId = ? AND CashdroId = ?",0)
                .withParameters(cashCountControl.cashCountId, cashCountControl.cashdroId)
                .go().intValue();
        // Returning here keeps the first stored values for a device; a later entry with different
        // amounts for the same pair is silently ignored.
        if (count > 0)
            return;

        cv = new SQLContentValues();
        cv.put("CashCountId", cashCountControl.cashCountId);
        cv.put("CashdroId", cashCountControl.cashdroId);
        cv.put("CurrencyId", cashCountControl.currencyId);
        cv.put("SalesAmount", cashCountControl.getSalesAmount());
        cv.put("TipsAmount", cashCountControl.getTipsAmount());
        cv.put("SpareAmount", cashCountControl.getSpareAmount());
        cv.put("CashInsAmount", cashCountControl.getCashInsAmount());
        cv.put("CashOutsAmount", cashCountControl.getCashOutsAmount());
        cv.put("RoundingsAmount", cashCountControl.getRoundingsAmount());
        cv.put("Total", cashCountControl.getTotal());
        cv.put("Mismatch", cashCountControl.getMismatch());
        cv.put("Withdraw", cashCountControl.getWithdraw());
        cv.put("OldDeposit", cashCountControl.getOldDeposit());
        cv.put("NewDeposit", cashCountControl.getNewDeposit());
        cv.put("IsExternalModule", cashCountControl.isExternalModule());

        con.insert("CashCountCDro", cv);
    }

    /**
     * The tax base is read through getAmount and stored in BaseAmount, with the tax quote
     * alongside it.
     */
    private void insertCashCountByTax(DatabaseConnection con, CashCountByTax cashCountByTax) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountByTax.cashCountId);
        cv.put("TaxId", cashCountByTax.taxId);
        cv.put("BaseAmount", cashCountByTax.getAmount());
        cv.put("Quote", cashCountByTax.getQuote());
        con.insert("CashCountByTax", cv);
    }

    /**
     * Units and amount per family are stored as the entity holds them, whether or not
     * calculateAmountByFamilyList summarised the list.
     */
    private void insertCashCountByFamily(DatabaseConnection con, CashCountByFamily cashCountByFamily) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountByFamily.cashCountId);
        cv.put("FamilyId", cashCountByFamily.familyId);
        cv.put("Units", cashCountByFamily.getUnits());
        cv.put("Amount", cashCountByFamily.getAmount());
        con.insert("CashCountByFamily", cv);
    }

    /**
     * Both ProductSizeId and ProductId are stored; calculateAmountByProductList sets them to -1
     * for lines with no matching product or size.
     */
    private void insertCashCountByProduct(DatabaseConnection con, CashCountByProduct cashCountByProduct) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountByProduct.cashCountId);
        cv.put("ProductSizeId", cashCountByProduct.productSizeId);
        cv.put("ProductId", cashCountByProduct.productId);
        cv.put("Units", cashCountByProduct.getUnits());
        cv.put("Amount", cashCountByProduct.getAmount());
        con.insert("CashCountByProduct", cv);
    }

    /**
     * Written with a plain parameterised INSERT instead of SQLContentValues, binding the four
     * values in the same order as the column list.
     */
    private void insertCashCountByConsumableCategory(DatabaseConnection con, CashCountByConsumableCategory byCategory) throws ConnectionException {
        con.execute("INSERT INTO CashCountByConsumableCategory \n" +
                        "( CashCountId, ConsumableCategoryId, Units, Amount )\n" +
                        "  VALUES (?,?,?,?)")
                .withParameters(byCategory.cashCountId, byCategory.consumableCategoryId, byCategory.getUnits(), byCategory.getAmount())
                .go();
    }

    /**
     * Same column set as the per-product table, but filled from the deposit breakdown list.
     */
    private void insertCashCountByProductDeposit(DatabaseConnection con, CashCountByProductDeposit cashCountByProductDeposit) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountByProductDeposit.cashCountId);
        cv.put("ProductSizeId", cashCountByProductDeposit.productSizeId);
        cv.put("ProductId", cashCountByProductDeposit.productId);
        cv.put("Units", cashCountByProductDeposit.getUnits());
        cv.put("Amount", cashCountByProductDeposit.getAmount());
        con.insert("CashCountByProductDeposit", cv);
    }

    /**
     * Returns per seller, with the amount already made positive by calculateReturnsBySellerList
     * and the number of return documents.
     */
    private void insertCashCountReturnsBySeller(DatabaseConnection con, CashCountReturnsBySeller cashCountBySeller) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountBySeller.cashCountId);
        cv.put("SellerId", cashCountBySeller.sellerId);
        cv.put("Amount", cashCountBySeller.getAmount());
        cv.put("TransactionCount", cashCountBySeller.transactionCount);
        con.insert("CashCountReturnsBySeller", cv);
    }

    /**
     * Sales per seller: amount and number of transactions for each SellerId.
     */
    private void insertCashCountSalesBySeller(DatabaseConnection con, CashCountSalesBySeller cashCountBySeller) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", cashCountBySeller.cashCountId);
        cv.put("SellerId", cashCountBySeller.sellerId);
        cv.put("Amount", cashCountBySeller.getAmount());
        cv.put("TransactionCount", cashCountBySeller.transactionCount);
        con.insert("CashCountSalesBySeller", cv);
    }

    /**
     * Any existing row for the same cash count and serie is deleted first, so saving a serie twice
     * leaves exactly one row holding the last values.
     */
    private void insertCashCountSalesBySerie(DatabaseConnection con, CashCountSalesBySerie salesBySerie) throws ConnectionException {
        con.delete("CashCountSalesBySerie", "CashCountId = ? AND Serie = ?",
                salesBySerie.cashCountId, salesBySerie.serie);

        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", salesBySerie.cashCountId);
        cv.put("Serie", salesBySerie.serie);
        cv.put("DocTypeId", salesBySerie.documentTypeId);
        cv.put("Amount", salesBySerie.getAmount());
        cv.put("TransactionCount", salesBySerie.transactionCount);
        cv.put("MinNumber", salesBySerie.MinNumber);
        cv.put("MaxNumber", salesBySerie.MaxNumber);
        con.insert("CashCountSalesBySerie", cv);
    }

    /**
     * Type is stored with each overpayment so the kinds selected by calculateOverPayments
     * (SalePaymentMean types 2 and 3) stay distinguishable.
     */
    private void insertCashCountOverPayment(DatabaseConnection con, CashCountOverPayment overPayment) throws ConnectionException {
        SQLContentValues cv = new SQLContentValues();
        cv.put("CashCountId", overPayment.cashCountId);
        cv.put("CurrencyId", overPayment.currencyId);
        cv.put("PaymentMeanId", overPayment.paymentMeanId);
        cv.put("Type", overPayment.type);
        cv.put("Amount", overPayment.getAmount());
        con.insert("CashCountOverPayment", cv);
    }

    /**
     * The CashCountId comes from the parameter, not from the entity, so the row always belongs to
     * the cash count being saved.
     */
    private void insertCashCountSalesOnHold(DatabaseConnection con, UUID cashCountId, CashCountSalesOnHold salesOnHold) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CashCountId", cashCountId);
        values.put("NumberOfSales", salesOnHold.numberOfSales);
        values.put("NetAmount", salesOnHold.getNetAmount());
        con.insert("CashCountSalesOnHold", values);
    }

    /**
     * Stores the counts of copies and originals printed and the net amount of the copied
     * documents.
     */
    private void insertCashCountPrintCopy(DatabaseConnection con, CashCountPrintCopy cashCountPrintCopy) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CashCountId", cashCountPrintCopy.cashCountId);
        values.put("NumberOfCopies", cashCountPrintCopy.numberOfCopies);
        values.put("NumberOfOriginals", cashCountPrintCopy.numberOfOriginals);
        values.put("NetAmount", cashCountPrintCopy.getNetAmount());
        con.insert("CashCountPrintCopy", values);
    }

    /**
     * Sales and returns are stored as given and the total is derived here rather than read from
     * the entity.
     */
    private void insertCashCountSalesHistory(DatabaseConnection con, CashCountSalesHistory salesHistory) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CashCountId", salesHistory.cashCountId);
        values.put("SalesAmount", salesHistory.getSalesAmount());
        values.put("ReturnsAmount", salesHistory.getReturnsAmount());
        // TotalAmount is sales minus returns; for sales of 500 and returns of 40 the stored total
        // is 460.
        values.put("TotalAmount", salesHistory.getSalesAmount().subtract(salesHistory.getReturnsAmount()));
        con.insert("CashCountSalesHistory", values);
    }

    /**
     * The entity's openByTransactionCount and openManuallyCount fields map to the
     * OpenByTransaction and OpenManually columns.
     */
    private void insertCashCountCashdrawer(DatabaseConnection con, CashCountCashdrawer cashCountCashdrawer) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("CashCountId", cashCountCashdrawer.cashCountId);
        values.put("OpenByTransaction", cashCountCashdrawer.openByTransactionCount);
        values.put("OpenManually", cashCountCashdrawer.openManuallyCount);
        con.insert("CashCountCashdrawer", values);
    }

    /**
     * The entity's balance-add and balance-return fields map to the NumberOfRecharges and
     * NumberOfReturns columns, and getAddBalanceAmount fills NetAmountRecharges; the parameter
     * order must follow the column list.
     */
    private void insertCashCountLoyaltySummary(DatabaseConnection con, CashCountLoyaltySummary loyaltySummary) throws ConnectionException {
        con.execute(" INSERT INTO CashCountLoyaltySummary \n" +
                "( CashCountId, NumberOfSales, NumberOfRecharges, NumberOfReturns, NetAmountSales, NetAmountRecharges, NetAmountReturns)\n" +
                "  VALUES (?,?,?,?,?,?,?) ")
                .withParameters(loyaltySummary.cashCountId,
                        loyaltySummary.numberOfSales, loyaltySummary.numberOfBalanceAdds, loyaltySummary.numberOfBalanceReturns,
                        loyaltySummary.getSalesAmount(), loyaltySummary.getAddBalanceAmount(), loyaltySummary.getReturnsAmount())
                .go();
    }

    /**
     * Removes every table this DAO writes for one cash count, each detail table first and the
     * CashCount header last, binding the id as its string form.
     */
    public void deleteCashCount(UUID cashCountId) throws ConnectionException {
        DatabaseConnection con = this.getConnection();

        con.execute("DELETE FROM CashCountByPaymentMean WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountByTax WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountByFamily WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountByProduct WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountByProductDeposit WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountSalesBySeller WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountReturnsBySeller WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountSalesBySerie WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountGateway WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountControl WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountCDro WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountOverPayment WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountSalesOnHold WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountPrintCopy WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountCashdrawer WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountSalesHistory WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountLoyaltySummary WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountByConsumableCategory WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        con.execute("DELETE FROM CashCountReceipt WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
        // The header is removed after all of its child rows, so no detail rows are left pointing
        // at a missing header.
        con.execute("DELETE FROM CashCount WHERE CashCountId = ?").withParameters(cashCountId.toString()).go();
    }

    /**
     * Builds one entry per Currency row with sales, tips and spares set to zero, giving every
     * currency a starting point even if nothing was sold in it.
     */
    public List<ZCashControl> getZeroAmountForAllCurrencies() throws ConnectionException {

        DatabaseConnection.MultiRowQuery q;

        q = this.getConnection().query("SELECT C.CurrencyId FROM Currency C ", rs -> {
            ZCashControl zCashControl = new ZCashControl();
            zCashControl.currencyId = rs.getInt("CurrencyId");
            zCashControl.setSales(BigDecimal.ZERO);
            zCashControl.setTips(BigDecimal.ZERO);
            zCashControl.setSpares(BigDecimal.ZERO);
            return zCashControl;
        });

        return q.go();
    }

    /**
     * Returns the cash-control amounts of one payment mean per currency for the Z. Each result row
     * sets only one of sales, changes, tips or spares, so a currency with activity of all four
     * kinds appears as four entries with cashdroId fixed at 0.
     */
    public List<ZCashControl> getSalesByCurrency(int z, int paymentMeanId) throws ConnectionException {


        // Four branches, one per SalePaymentMean.Type 0 to 3; types 0 and 1 sum Amount while types
        // 2 and 3 sum NetAmount. Because each branch carries its own Type, UNION cannot merge rows
        // coming from different branches.
        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT A.* FROM ( \n" +
                "\tSELECT P.CurrencyId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId  \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId  \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId \n" +
                ") A ORDER BY A.CurrencyId ", rs -> {

            ZCashControl zCashControl = new ZCashControl();
            zCashControl.currencyId = rs.getInt("CurrencyId");
            // Cashdro is fixed at 0 because this query does not group by device;
            // getSalesByCurrencyAndCashdro provides the per-device split.
            zCashControl.cashdroId = 0;
            int type = rs.getInt("Type");

            // A Type outside 0 to 3 cannot arrive from the query, and such an entry would carry no
            // amount.
            switch (type) {
                case 0:
                    zCashControl.setSales(rs.getBigDecimal("NetAmount"));
                    break;
                case 1:
                    zCashControl.setChanges(rs.getBigDecimal("NetAmount"));
                    break;
                case 2:
                    zCashControl.setTips(rs.getBigDecimal("NetAmount"));
                    break;
                case 3:
                    zCashControl.setSpares(rs.getBigDecimal("NetAmount"));
                    break;
            }
            return zCashControl;
        });

        // The pair paymentMeanId, z is repeated four times because each branch has its own two
        // placeholders in that order.
        return q.withParameters(paymentMeanId, z, paymentMeanId, z, paymentMeanId, z, paymentMeanId, z).go();
    }

    /**
     * Same four-branch calculation as getSalesByCurrency, but grouped by currency and cashdro
     * device as well, so each device's sales, changes, tips and spares are reported separately.
     */
    public List<ZCashControl> getSalesByCurrencyAndCashdro(int z, int paymentMeanId) throws ConnectionException {

        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT A.* FROM ( \n" +
                "\tSELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=0 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.Amount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=1 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=2 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId, P.CashdroId  \n" +
                " UNION \n" +
                " SELECT P.CurrencyId, P.CashdroId, P.Type, SUM(P.NetAmount) AS NetAmount \n" +
                "   FROM Sale S \n" +
                "   INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                " WHERE (P.PaymentMeanId =?) AND P.Type=3 AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY P.CurrencyId, P.CashdroId \n" +
                ") A ORDER BY A.CurrencyId, A.CashdroId ", rs -> {

            ZCashControl zCashControl = new ZCashControl();
            zCashControl.currencyId = rs.getInt("CurrencyId");
            // CashdroId is read from the payment row here, so entries for the same currency differ
            // by device.
            zCashControl.cashdroId = rs.getInt("CashdroId");
            int type = rs.getInt("Type");

            switch (type) {
                case 0:
                    zCashControl.setSales(rs.getBigDecimal("NetAmount"));
                    break;
                case 1:
                    zCashControl.setChanges(rs.getBigDecimal("NetAmount"));
                    break;
                case 2:
                    zCashControl.setTips(rs.getBigDecimal("NetAmount"));
                    break;
                case 3:
                    zCashControl.setSpares(rs.getBigDecimal("NetAmount"));
                    break;
            }
            return zCashControl;
        });
        // The binding order is identical to getSalesByCurrency: payment mean then Z for each of
        // the four branches.
        return q.withParameters(paymentMeanId, z, paymentMeanId, z, paymentMeanId, z, paymentMeanId, z).go();
    }

    /**
     * Collects manual cash movements for one payment mean and one cash box in the Z: CashIn rows
     * of types 1, 2, 9 and 19 where the box is the target and CashOut rows of types 3, 10 and 12
     * where it is the source. Each row becomes its own entry with one field set according to its
     * CashType.
     */
    public List<ZCashControl> getCashTransactionsByCurrency(int z, int paymentMeanId, int cashBoxId) throws ConnectionException {

        // CashIn totals NetAmount while CashOut totals Amount; CashType is kept in each branch's
        // grouping, so UNION never merges rows across the two tables.
        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT A.* FROM ( \n" +
                " SELECT CashType, CurrencyId, CashdroId, SUM(NetAmount) AS NetAmount\n" +
                "    FROM CashIn WHERE CashType IN (1,2,9,19) AND Z=? AND PaymentMeanId=? AND TargetCashBoxId=? \n" +
                "    GROUP BY CashType, CurrencyId, CashdroId\n" +
                " UNION\n" +
                " SELECT CashType, CurrencyId, CashdroId, SUM(Amount) AS NetAmount\n" +
                "    FROM CashOut WHERE CashType IN (3,10,12) AND Z=? AND PaymentMeanId=? AND SourceCashBoxId=? \n" +
                "    GROUP BY CashType, CurrencyId, CashdroId\n" +
                ") A ORDER BY A.CurrencyId, A.CashdroId ", rs -> {

            ZCashControl zCashControl = new ZCashControl();
            zCashControl.currencyId = rs.getInt("CurrencyId");
            zCashControl.cashdroId = rs.getInt("CashdroId");
            int cashType = rs.getInt("CashType");

            // Types 2 and 19 both fill cashIn, and types 3 and 12 both fill cashOut, but on
            // separate entries, so a currency with both kinds appears twice.
            switch (cashType) {
                case 1: //DEPOSIT
                    zCashControl.setDeposit(rs.getBigDecimal("NetAmount"));
                    break;
                case 2: //INSERT
                    zCashControl.setCashIn(rs.getBigDecimal("NetAmount"));
                    break;
                case 3: //GIVEN
                    zCashControl.setCashOut(rs.getBigDecimal("NetAmount"));
                    break;
                case 9: //ROUNDING TO ADD
                    // Rounding rows add their amount onto whatever getRounding returns for the new
                    // entry instead of overwriting it.
                    zCashControl.setRounding(zCashControl.getRounding().add(rs.getBigDecimal("NetAmount")));
                    break;
                case 10: //ROUNDING TO SUBTRACT
                    // Subtracting roundings enter as negatives: a CashOut rounding of 0.03 gives
                    // the entry a rounding change of -0.03.
                    zCashControl.setRounding(zCashControl.getRounding().add(rs.getBigDecimal("NetAmount").negate()));
                    break;
                case 12: //MONEY SUBTRACTION
                    zCashControl.setCashOut(rs.getBigDecimal("NetAmount"));
                    break;
                case 19: //CASH INTO MODULES
                    zCashControl.setCashIn(rs.getBigDecimal("NetAmount"));
                    break;
            }


            return zCashControl;
        });
        // Z, payment mean and cash box are bound first for the CashIn branch and then again for
        // the CashOut branch.
        return q.withParameters(z, paymentMeanId, cashBoxId, z, paymentMeanId, cashBoxId).go();
    }

    /**
     * Produces the calculated amount per currency, payment mean and cashdro device for a Z:
     * payments received, minus change given, plus the sales of documents 10 and 57 as an extra
     * payment mean 2000000 unless either type is excluded, plus cash-ins, minus cash-outs. For
     * cash 120 received, 20 change, 50 in and 30 out, the result is 120.
     */
    public List<CashCountByPaymentMean> getCalculatedCashCountsByPaymentMean(int z, int cashdrawerId, List<Integer> docTypeIdsToExclude) throws ConnectionException {

        List<Object> params = new ArrayList<>();

        //COMANDA RAPIDA
        params.add(2000000);
        // The id 2000000 and the text MsgCloud returns for SaleDeliveryNote fill the two
        // placeholders of the CASE, so rows with that payment mean id are labelled with that text.
        params.add(MsgCloud.getMessage("SaleDeliveryNote"));

        // Z and the InternalState value 5 are added twice because the payment and change branches
        // each have one placeholder for each; the list order must always follow placeholder order
        // in the SQL.
        params.add(z);
        params.add(5);
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.CurrencyId, A.PaymentMeanId, A.CashdroId, \n");
        // A row with the special payment mean id takes the bound label; otherwise the Device name
        // wins over the PaymentMean name when both exist.
        sb.append("CASE WHEN A.PaymentMeanId = ? THEN CAST(? AS TEXT) ELSE COALESCE(DE.Name, P.Name) END AS PaymentMeanName, \n");

        sb.append("P.IsCash, P.IsCredit, P.ZDeclarationType, \n");
        sb.append("COALESCE(C.DecimalCount, 0) AS DecimalCount, SUM(A.NetAmount) AS NetAmount FROM \n");
        sb.append("( \n");
        sb.append("SELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, SUM(P.Amount) AS NetAmount \n");
        sb.append("FROM Sale S \n");
        sb.append("INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n");
        sb.append("WHERE (S.Z = ?) AND IFNULL(S.InternalState, 0) <> ? AND (S.IsClosed = true) AND (P.Type = 0) \n");


        sb.append(" AND S.DocumentTypeId NOT IN (60) \n");

        sb.append("GROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId \n");

        sb.append("UNION ALL \n");
        // Change rows (Type 1) are summed negatively so the outer SUM subtracts them from the
        // payments.
        sb.append("SELECT P.CurrencyId, P.PaymentMeanId, P.CashdroId, -SUM(P.Amount) AS NetAmount \n");
        sb.append("FROM Sale S \n");
        sb.append("INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n");
        sb.append("WHERE (S.Z = ?) AND IFNULL(S.InternalState, 0) <> ? AND (S.IsClosed = true) AND (P.Type = 1) \n");
        sb.append(" AND S.DocumentTypeId NOT IN (60) \n");
        sb.append("GROUP BY P.CurrencyId, P.PaymentMeanId, P.CashdroId \n");
        // UNION ALL matters here: with plain UNION, two branches producing identical rows, say 50
        // for the same currency, means and device, would collapse to one and the outer SUM would
        // see 50 instead of 100.
        sb.append("UNION ALL \n");


        //COMANDA RAPIDA
        Integer docSaleDeliveryNote = 10;
        Integer docTicketDeliveryNote = 57;
        // When either document type is on the exclusion list, both the SQL branch and its five
        // parameters are left out together, which keeps placeholders and values aligned.
        if(docTypeIdsToExclude.contains(docSaleDeliveryNote) || docTypeIdsToExclude.contains(docTicketDeliveryNote)) {
            //SI ALGUNO DE LOS 2 SE EXCLUYE DE LA Z, NO SE AGREGAN COMANDA RAPIDA
        }
        else {
            // Added in the order of the branch's placeholders: payment mean id, Z, InternalState
            // 5, then the two document types.
            params.add(2000000);
            params.add(z);
            params.add(5);
            params.add(10);
            params.add(57);
            //CALCULAR EL TOTAL DE LAS COMANDAS RAPIDAS QUE NO ESTAN ABIERTAS
            sb.append("SELECT CurrencyId, ? AS PaymentMeanId, 0 AS CashdroId, SUM(NetAmount) AS NetAmount \n");
            sb.append("FROM Sale \n");
            sb.append("WHERE Z = ? AND IFNULL(InternalState, 0) <> ? AND IsClosed = true AND DocumentTypeId IN (?, ?) \n");
            sb.append("GROUP BY CurrencyId \n");
            sb.append("UNION ALL \n");
        }

        // Cash-in and cash-out each bind Z then the cash drawer id, matching TargetCashBoxId for
        // CashIn and SourceCashBoxId for CashOut.
        params.add(z);
        params.add(cashdrawerId);
        params.add(z);
        params.add(cashdrawerId);

        sb.append("SELECT CurrencyId, PaymentMeanId, CashdroId, SUM(NetAmount) AS NetAmount \n");
        sb.append("FROM CashIn WHERE CashType IN (1, 2, 9, 19) AND Z = ? AND TargetCashBoxId = ? \n");
        sb.append("GROUP BY CurrencyId, PaymentMeanId, CashdroId \n");
        sb.append("UNION ALL \n");
        // Cash-outs are negated inside the sum so removing 30 lowers the final amount by 30.
        sb.append("SELECT CurrencyId, PaymentMeanId, CashdroId, SUM(-Amount) AS NetAmount \n");
        sb.append("FROM CashOut WHERE CashType IN (3, 10, 12) AND Z = ? AND SourceCashBoxId = ? \n");
        sb.append("GROUP BY CurrencyId, PaymentMeanId, CashdroId \n");
        sb.append(") A \n");
        // LEFT JOINs keep rows whose payment mean, device or currency has no matching record; the
        // names and flags then come back null.
        sb.append("LEFT JOIN PaymentMean P ON (P.PaymentMeanId = A.PaymentMeanId) \n");

        //COMANDA RAPIDA
        sb.append("LEFT JOIN Device DE ON (DE.DeviceId = A.CashdroId) \n");

        sb.append("LEFT JOIN Currency C ON (C.CurrencyId = A.CurrencyId) \n");
        // The outer grouping sums all branches for the same currency, payment mean and device into
        // one result row.
        sb.append("GROUP BY A.CurrencyId, A.PaymentMeanId, A.CashdroId, P.Name, P.IsCash, P.IsCredit, C.DecimalCount \n");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {

            CashCountByPaymentMean paymentMean = new CashCountByPaymentMean();

            paymentMean.setAmount(rs.getBigDecimal("NetAmount"));
            paymentMean.isCash = rs.getBoolean("IsCash");
            paymentMean.isCredit = rs.getBoolean("IsCredit");
            // DecimalCount falls back to 0 when the currency is missing.
            paymentMean.currencyDecimalCount = rs.getInt("DecimalCount");

            paymentMean.currencyId  = rs.getInt("CurrencyId");
            paymentMean.paymentMeanId  = rs.getInt("PaymentMeanId");
            paymentMean.cashdroId  = rs.getInt("CashdroId");

            paymentMean.paymentMeanName = rs.getString("PaymentMeanName");

            paymentMean.zDeclarationType = rs.getInt("ZDeclarationType");

            return paymentMean;
        });

        // Parameters are passed in exactly the order they were appended, which mirrors the order
        // in which the SQL fragments were built.
        return q.withParameters(params.toArray()).go();
    }

    /**
     * Sums NetAmount over every CashInDocument linked to a CashIn of the Z and returns zero when
     * nothing matches.
     */
    public BigDecimal getAmountPayedFromPending(int z) throws ConnectionException {
        Object value = this.getConnection().getNumber("SELECT SUM(CD.NetAmount) FROM CashIn C \n" +
                "INNER JOIN CashInDocument CD ON (C.CashInId = CD.CashInID) \n" +
                "WHERE C.Z=? \n").withParameters(z).go();

        // A null sum means no matching rows; any other value is converted through its double
        // value.
        if (value != null)
            return BigDecimal.valueOf(((Number) value).doubleValue());
        else
            return BigDecimal.ZERO;
    }

    /**
     * Fills the discount, payment-mean discount, line discount, charge, payment-mean charge,
     * return, gross, document count, cover count and cover amount fields of cashCount for Z. Each
     * figure comes from its own query with parameters line type or Z first, then InternalState 5,
     * then any excluded document types; positive and negative sales are queried separately and
     * combined at the end.
     */
    public void calculateCashCountAmounts(CashCount cashCount, int z, List<Integer> docTypeIdsToExclude) throws ConnectionException {
        BigDecimal netAmount;
        List<BigDecimal> values;
        List<Object> params = new ArrayList<>();
        // Line type 1 in sales with non-negative net; the sum is negated, so type-1 lines
        // totalling -5 give a saleNetAmount of 5.
        params.add(1);
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("WHERE S.NetAmount >= 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        // Exclusions are appended after the three base parameters because the NOT IN clause comes
        // after their placeholders.
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            // A SUM over no rows yields null, mapped to zero so the later additions never see
            // null.
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });

        values = q.withParameters(params.toArray()).go();
        // An aggregate without GROUP BY returns one row, so the empty-list fallback only guards
        // against the query layer returning nothing.
        BigDecimal saleNetAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);
        params.clear();
        params.add(3);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        // Negative type-3 lines within non-negative sales count as payment-mean discounts; a -2
        // line becomes a discount of 2.
        sb.append("WHERE S.NetAmount >= 0 AND SL.NetAmount < 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal discountsOnPaymentMeanAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        params.clear();
        params.add(1);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        // The same type-1 total for negative sales; lines totalling +4 in a return become -4,
        // reducing the combined discount.
        sb.append("WHERE S.NetAmount < 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });

        values = q.withParameters(params.toArray()).go();
        BigDecimal negativeSaleNetAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);
        params.clear();
        params.add(3);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        // Positive type-3 lines in negative sales mirror the discounts above; a +2 line in a
        // return yields -2, cancelling a matching discount of 2.
        sb.append("WHERE S.NetAmount < 0 AND (SL.NetAmount > 0 AND SL.LineType = ?) \n");
        sb.append("AND S.IsClosed = true AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal negativeSaleDiscountsOnPaymentMeanAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        // The payment-mean discount combines both sale signs: 2 from sales and -2 from returns
        // give 0.
        BigDecimal discountsAmount = discountsOnPaymentMeanAmount.add(negativeSaleDiscountsOnPaymentMeanAmount);
        cashCount.setPaymentMeanDiscountAmount(discountsAmount);

        // The discount amount likewise adds the positive-sale and negative-sale type-1 results.
        cashCount.setDiscountAmount(saleNetAmount.add(negativeSaleNetAmount));

        params.clear();
        params.add(0);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        // The SQL negates the sum and the mapper negates it again, so the value equals the plain
        // sum of DiscountAmountWithTaxes: a sum of 3 becomes -3 and then 3.
        sb.append("SELECT -SUM(SL.DiscountAmountWithTaxes) AS DiscountAmountWithTaxes \n");
        sb.append("FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("WHERE S.NetAmount >= 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("DiscountAmountWithTaxes");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal lineDiscountsAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        params.clear();
        params.add(0);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT -SUM(SL.DiscountAmountWithTaxes) AS DiscountAmountWithTaxes \n");
        sb.append("FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("WHERE S.NetAmount < 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("DiscountAmountWithTaxes");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1.negate();
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal negativeSaleLineDiscountsAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        // Line discounts of both sale signs are added into one figure.
        cashCount.setLineDiscountAmount(lineDiscountsAmount.add(negativeSaleLineDiscountsAmount));

        params.clear();
        params.add(2);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("WHERE S.NetAmount >= 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            // Charges are not negated: type-2 lines summing 2 give a charge of 2.
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal chargeAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        params.clear();
        params.add(3);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        // Positive type-3 lines in non-negative sales are charges tied to a payment mean.
        sb.append("WHERE S.NetAmount >= 0 AND SL.NetAmount > 0 AND SL.LineType = ? \n");
        sb.append("AND S.IsClosed = true AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal chargesOnPaymentMeanAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);
        params.clear();
        params.add(2);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("WHERE S.NetAmount < 0 AND SL.LineType = ? AND S.IsClosed = true \n");
        sb.append("AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal negativeChargeAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        params.clear();
        params.add(3);
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(SL.NetAmount) AS NetAmount FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        // Negative type-3 lines in negative sales are the return-side charges and keep their sign.
        sb.append("WHERE S.NetAmount < 0 AND SL.NetAmount < 0 AND SL.LineType = ? \n");
        sb.append("AND S.IsClosed = true AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal negativeChargesOnPaymentMeanAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        // Both charge figures combine positive-sale and negative-sale results.
        cashCount.setChargeAmount(chargeAmount.add(negativeChargeAmount));
        cashCount.setPaymentMeanChargeAmount(chargesOnPaymentMeanAmount.add(negativeChargesOnPaymentMeanAmount));

        params.clear();
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        // Only sales with negative net count toward returns, still filtered by Z, InternalState
        // and exclusions.
        sb.append("SELECT SUM(NetAmount) AS ReturnAmount FROM Sale \n");
        sb.append("WHERE IsClosed = true AND Z = ? AND IFNULL(InternalState, 0) <> ? \n");
        sb.append("AND NetAmount < 0 \n");
        this.addExcludedDocuments(sb, "DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("ReturnAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });
        values = q.withParameters(params.toArray()).go();
        BigDecimal returnAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);

        // Return amount is the negated sum of returns plus return-side discounts and line
        // discounts, minus return-side charges. For returns -50, discounts -4, line discounts -3
        // and charges -2: -50 - 4 - 3 + 2 = -55, stored as 55.
        cashCount.setReturnAmount(returnAmount.add(negativeSaleNetAmount).add(negativeSaleLineDiscountsAmount).subtract(negativeChargeAmount).negate());

        params.clear();
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(NetAmount) AS NetAmount FROM Sale \n");
        sb.append("WHERE IsClosed = true AND Z = ? AND IFNULL(InternalState, 0) <> ? \n");
        sb.append("AND NetAmount >= 0 \n");
        this.addExcludedDocuments(sb, "DocumentTypeId", docTypeIdsToExclude, params);

        q = this.getConnection().query(sb.toString(), rs -> {
            BigDecimal netAmount1 = rs.getBigDecimal("NetAmount");
            return netAmount1 == null? BigDecimal.ZERO : netAmount1;
        });


        values = q.withParameters(params.toArray()).go();
        netAmount = values.isEmpty()? BigDecimal.ZERO : values.get(0);
        // Gross adds discounts and line discounts back onto the non-negative sales total and
        // removes charges: 100 + 5 + 3 - 2 = 106.
        cashCount.setGrossAmount(netAmount.add(saleNetAmount).add(lineDiscountsAmount).subtract(chargeAmount));

        params.clear();
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT COUNT(*) AS SaleCount FROM Sale \n");
        sb.append("WHERE IsClosed = true AND Z = ? AND IFNULL(InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "DocumentTypeId", docTypeIdsToExclude, params);

        // Counts every closed sale of the Z regardless of sign, respecting the exclusion list.
        int documentCount = this.getConnection().getNumber(sb.toString(), 0).withParameters(params.toArray()).go().intValue();
        cashCount.documentCount = documentCount;

        params.clear();
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(CoverCount) FROM Sale \n");
        sb.append("WHERE IsClosed = true AND Z = ? AND IFNULL(InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "DocumentTypeId", docTypeIdsToExclude, params);

        // Cover count is the sum of CoverCount over the same set of sales.
        int coverCount = this.getConnection().getNumber(sb.toString(), 0).withParameters(params.toArray()).go().intValue();
        cashCount.coverCount = coverCount;

        params.clear();
        params.add(z);
        params.add(5);

        sb = new StringBuilder();
        sb.append("SELECT SUM(NetAmount) FROM Sale \n");
        sb.append("WHERE CoverCount > 0 AND IsClosed = true \n");
        sb.append("AND Z = ? AND IFNULL(InternalState, 0) <> ? \n");
        this.addExcludedDocuments(sb, "DocumentTypeId", docTypeIdsToExclude, params);

        Object result = this.getConnection().getNumber(sb.toString(), 0).withParameters(params.toArray()).go();
        // Cover amount is the net total of sales with at least one cover, converted through its
        // double value.
        BigDecimal coverAmount = BigDecimal.valueOf(((Number)result).doubleValue());
        cashCount.setCoverAmount(coverAmount);
    }

    /**
     * Totals base and quote per tax for the Z, leaving out document types 10, 57 and 60, the first
     * two being the ids named docSaleDeliveryNote and docTicketDeliveryNote elsewhere in this
     * class; a tax with no Tax row gets an empty name.
     */
    public List<CashCountByTax> calculateAmountByTaxList(UUID cashCountId, int z) throws ConnectionException {

        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT ST.TaxId, SUM(ST.TaxBase) AS BaseAmount, SUM(ST.TaxAmount) AS Quote, COALESCE(T.Name,'') AS TaxName\n" +
                "FROM SaleTax ST \n" +
                "INNER JOIN Sale S ON (S.SaleId=ST.SaleId AND S.DocumentTypeId NOT IN (?,?,?)) \n" +
                "LEFT JOIN Tax T ON (T.TaxId=ST.TaxId)\n" +
                "  WHERE S.Z=? AND IFNULL(InternalState, 0) <> 5 AND S.IsClosed=true\n" +
                "  GROUP BY ST.TaxId, TaxName ", rs -> {

            CashCountByTax cashCountByTax = new CashCountByTax();
            cashCountByTax.cashCountId = cashCountId;
            cashCountByTax.taxId = rs.getInt("TaxId");
            cashCountByTax.taxName = rs.getString("TaxName");
            cashCountByTax.setAmount(rs.getBigDecimal("BaseAmount"));
            cashCountByTax.setQuote(rs.getBigDecimal("Quote"));

            return cashCountByTax;
        });

        // The three document types fill the NOT IN placeholders of the join and Z fills the WHERE
        // one, in that order.
        return q.withParameters(10, 57, 60, z).go();
    }

    /**
     * Replaces the receipt lines of a cash count on the caller's connection, so during
     * saveCashCount they are part of the same transaction.
     */
    private void saveCashCountReceiptLines(DatabaseConnection con, UUID cashCountId, List<DocumentReceiptLine> lines) throws ConnectionException {

        // Existing lines are removed first, so saving the same cash count again replaces its
        // receipt rather than appending a second copy.
        con.execute("DELETE FROM CashCountReceipt WHERE CashCountId=?").withParameters(cashCountId.toString()).go();

        // Line numbers are written exactly as the lines carry them, so duplicates are passed to
        // DocumentReceipt.fixLineNumbers before any insert.
        if (DocumentReceipt.hasDuplicatedLineNumbers(lines))
            DocumentReceipt.fixLineNumbers(lines);

        // The statement text is built once and reused for every line.
        StringBuilder insertQuery = new StringBuilder(" INSERT INTO CashCountReceipt \n");
        insertQuery.append(" (CashCountId, ReceiptLineNumber, Type, TextValue, ImageValue, FormatCodes, DeviceTypeId) \n");
        insertQuery.append(" VALUES (?,?,?,?,?,?,?) ");

        // Lines are inserted in list order, one statement each, bound to the cash count id in its
        // string form.
        for (DocumentReceiptLine line : lines) {
            con.execute(insertQuery.toString())
                    .withParameters(cashCountId.toString(), line.lineNumber, line.type,
                            line.textValue, line.imageValue, line.formatCodes, line.getDeviceTypeId())
                    .go();
            // Each line is marked as neither new nor modified once its row is inserted.
            line.setNew(false);
            line.setModified(false);
        }
    }

    /**
     * Groups positive, non-derived sales (no SourceSaleId) of the Z by cashier, counting documents
     * and summing net amounts; the exclusion list is applied before GROUP BY.
     */
    public List<CashCountSalesBySeller> calculateSalesBySellerList(UUID cashCountId, int z, List<Integer> docTypeIdsToExclude) throws ConnectionException {
        List<Object> params = new ArrayList<>();
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT S.CashierId, COALESCE(SE.Name, '') AS CashierName, COUNT(*) AS TransactionCount, SUM(S.NetAmount) AS NetAmount \n");
        sb.append("FROM Sale S \n");
        sb.append("LEFT JOIN Seller SE ON (SE.SellerId = S.CashierId) \n");
        // Sales with exactly zero net are in neither this list nor the returns list, since one
        // requires NetAmount > 0 and the other < 0.
        sb.append("WHERE S.Z = ? AND IFNULL(S.InternalState, 0) <> ? AND S.IsClosed = true AND S.NetAmount > 0 AND S.SourceSaleId IS NULL \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY S.CashierId, CashierName");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            CashCountSalesBySeller cashCountSalesBySeller = new CashCountSalesBySeller();
            cashCountSalesBySeller.cashCountId = cashCountId;
            cashCountSalesBySeller.sellerId = rs.getInt("CashierId");
            cashCountSalesBySeller.sellerName = rs.getString("CashierName");
            // A cashier without a Seller name is labelled with the Seller message, two spaces and
            // the id; cashier 7 becomes that text followed by "  7".
            if (cashCountSalesBySeller.sellerName == null || cashCountSalesBySeller.sellerName.isEmpty())
                cashCountSalesBySeller.sellerName = MsgCloud.getMessage("Seller") + "  " + cashCountSalesBySeller.sellerId;
            cashCountSalesBySeller.setAmount(rs.getBigDecimal("NetAmount"));
            cashCountSalesBySeller.transactionCount = rs.getInt("TransactionCount");
            return cashCountSalesBySeller;
        });

        return q.withParameters(params.toArray()).go();
    }

    /**
     * Mirror of the sales list for negative sales without a SourceSaleId; names keep the empty
     * string when no Seller row exists.
     */
    public List<CashCountReturnsBySeller> calculateReturnsBySellerList(UUID cashCountId, int z, List<Integer> docTypeIdsToExclude) throws ConnectionException {
        List<Object> params = new ArrayList<>();
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        // The sum is negated in SQL, so returns of -30 and -20 by one cashier come back as 50 with
        // a count of 2.
        sb.append("SELECT S.CashierId, COALESCE(SE.Name, '') AS CashierName, COUNT(*) AS TransactionCount, -SUM(S.NetAmount) AS NetAmount \n");
        sb.append("FROM Sale S \n");
        sb.append("LEFT JOIN Seller SE ON (SE.SellerId = S.CashierId) \n");
        sb.append("WHERE S.Z = ? AND IFNULL(S.InternalState, 0) <> ? AND S.IsClosed = true AND S.NetAmount < 0 AND S.SourceSaleId IS NULL \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY S.CashierId, CashierName");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            CashCountReturnsBySeller cashCountSalesBySeller = new CashCountReturnsBySeller();
            cashCountSalesBySeller.cashCountId = cashCountId;
            cashCountSalesBySeller.sellerId = rs.getInt("CashierId");
            cashCountSalesBySeller.sellerName = rs.getString("CashierName");
            cashCountSalesBySeller.setAmount(rs.getBigDecimal("NetAmount"));
            cashCountSalesBySeller.transactionCount = rs.getInt("TransactionCount");
            return cashCountSalesBySeller;
        });
        return q.withParameters(params.toArray()).go();
    }

    /**
     * Sums SalePaymentMean types 2 and 3 per currency, payment mean and type for the Z and maps
     * rows through CashCountOverPaymentMapper.
     */
    public List<CashCountOverPayment> calculateOverPayments(UUID cashCountId, int z) throws ConnectionException {

        // The cash count id is bound as the first placeholder and selected as a column, so every
        // row carries it; the currency decimal count defaults to 2 here, unlike the default of 0
        // used in getCalculatedCashCountsByPaymentMean.
        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT ? AS CashCountId, P.CurrencyId, P.PaymentMeanId, P.Type, SUM(P.NetAmount) AS Amount, \n" +
                "     COALESCE(PM.Name,'') AS PaymentMeanName, COALESCE(C.DecimalCount, 2) AS CurrencyDecimalCount \n" +
                "  FROM Sale S \n" +
                "  INNER JOIN SalePaymentMean P ON (S.SaleId = P.SaleId) \n" +
                "  LEFT JOIN PaymentMean PM ON (P.PaymentMeanId = PM.PaymentMeanId) \n" +
                "  LEFT JOIN Currency C ON (P.CurrencyId = C.CurrencyId) \n" +
                " WHERE P.Type IN (2,3) AND (S.Z= ?) AND IFNULL(S.InternalState, 0) <> 5 AND (S.IsClosed=true) \n" +
                " AND S.DocumentTypeId NOT IN (60) \n" +
                " GROUP BY CashCountId, P.CurrencyId, P.PaymentMeanId, P.Type \n" +
                " ORDER BY P.CurrencyId, P.PaymentMeanId, P.Type ", CashCountOverPaymentMapper.INSTANCE);

        // The id parameter precedes Z because its placeholder appears first in the SELECT list.
        return q.withParameters(cashCountId, z).go();
    }

    /**
     * Groups closed sales by serie and document type with count, total and the lowest and highest
     * document numbers; a serie used by two document types yields two entries.
     */
    public List<CashCountSalesBySerie> calculateSalesBySerieList(UUID cashCountId, int z, List<Integer> docTypeIdsToExclude) throws ConnectionException {
        List<Object> params = new ArrayList<>();
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT S.Serie, S.DocumentTypeId, COUNT(*) AS TransactionCount, SUM(S.NetAmount) AS NetAmount, Min(S.Number) AS MinNumber, Max(S.Number) AS MaxNumber \n");
        sb.append("FROM Sale S \n");
        sb.append("WHERE S.Z = ? AND IFNULL(S.InternalState, 0) <> ? AND S.IsClosed = true \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY S.Serie, S.DocumentTypeId");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            CashCountSalesBySerie cashCountSalesBySerie = new CashCountSalesBySerie();
            cashCountSalesBySerie.cashCountId = cashCountId;
            cashCountSalesBySerie.serie = rs.getString("Serie");
            cashCountSalesBySerie.documentTypeId = rs.getInt("DocumentTypeId");
            cashCountSalesBySerie.setAmount(rs.getBigDecimal("NetAmount"));
            cashCountSalesBySerie.transactionCount = rs.getInt("TransactionCount");
            cashCountSalesBySerie.MinNumber = rs.getInt("MinNumber");
            cashCountSalesBySerie.MaxNumber = rs.getInt("MaxNumber");
            return cashCountSalesBySerie;
        });

        return q.withParameters(params.toArray()).go();
    }

    /**
     * Appends " AND column NOT IN (?,?,...)" with one placeholder per id and adds each id to
     * params in the same order. For [10, 57] it appends NOT IN (?,?) and params gains 10 then 57.
     * Callers must invoke it after adding the parameters for earlier placeholders and before any
     * later ones.
     */
    private void addExcludedDocuments(StringBuilder sb, String columnName, List<Integer> docTypeIdsToExclude, List<Object> params) {
        // An empty list adds neither SQL nor parameters, so the query is left unrestricted by
        // document type.
        if (!docTypeIdsToExclude.isEmpty()) {
            sb.append(" AND ");
            sb.append(columnName);
            sb.append(" NOT IN (");
            boolean first = true;

            for (Integer docType : docTypeIdsToExclude) {
                if (!first)
                    sb.append(",");
                sb.append("?");
                // Each id is added as the matching placeholder is written, so the parameter count
                // always equals the placeholder count.
                params.add(docType);
                first = false;
            }
            sb.append(") \n");
        }
    }

    /**
     * Totals units and amount of top-level sale lines (modifier level 0, line type 0) per family
     * for the Z, ordered by family name; summarizeByFamily then lets CashCountByFamilyList regroup
     * the entries.
     */
    public List<CashCountByFamily> calculateAmountByFamilyList(UUID cashCountId, int z, boolean summarizeByFamily, List<Integer> docTypeIdsToExclude) throws ConnectionException {

        CashCountByFamilyList cashCountByFamilyList = new CashCountByFamilyList();
        List<Object> params = new ArrayList<>();
        params.add(0);
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COALESCE(F.FamilyId, -1) AS FamilyId, COALESCE(F.Name, '') AS FamilyName, \n");
        sb.append("F.FamilyLevel, F.ParentFamilyId, F2.Name AS ParentFamilyName, \n");
        sb.append("SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n");
        sb.append("FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId = SL.SaleId) \n");
        sb.append("LEFT JOIN ( \n");
        // A product linked to several families is assigned only its lowest FamilyId, so each sale
        // line counts in exactly one family; products with no family end up under FamilyId -1 with
        // an empty name.
        sb.append("\tSELECT MIN(FamilyId) AS FamilyId, ProductId \n");
        sb.append("\tFROM FamilyProduct GROUP BY ProductId \n");
        sb.append("\t) FP ON (FP.ProductId = SL.ProductId) \n");
        sb.append("LEFT JOIN Family F ON (F.FamilyId = FP.FamilyId) \n");
        sb.append("LEFT JOIN Family F2 ON (F.ParentFamilyId = F2.FamilyId) \n");
        sb.append("WHERE SL.LineType = ? AND S.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        sb.append("AND S.IsClosed = true AND SL.ModifierLevel = 0 \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY F.FamilyId, FamilyName, F.FamilyLevel, F.ParentFamilyId \n");
        sb.append("ORDER BY FamilyName");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            CashCountByFamily cashCountByFamily = new CashCountByFamily();
            cashCountByFamily.cashCountId = cashCountId;
            cashCountByFamily.familyId = rs.getInt("FamilyId");
            cashCountByFamily.familyName = rs.getString("FamilyName");
            cashCountByFamily.setAmount(rs.getBigDecimal("Amount"));
            cashCountByFamily.setUnits(rs.getBigDecimal("Units"));
            cashCountByFamily.familyLevel = rs.getInt("FamilyLevel");
            cashCountByFamily.parentFamilyId = rs.getInt("ParentFamilyId");
            cashCountByFamily.parentFamilyName = rs.getString("ParentFamilyName");

            return cashCountByFamily;
        });

        cashCountByFamilyList.list = q.withParameters(params.toArray()).go();
        // Regrouping works on the list held by cashCountByFamilyList, which is why the method
        // returns that field rather than the query result.
        if (summarizeByFamily)
            cashCountByFamilyList.groupByFamilies(cashCountId);

        return cashCountByFamilyList.list;
    }

    /**
     * Totals top-level, line type 0 sale lines per product and size for the Z, ordered by the
     * combined name; missing products or sizes get id -1.
     */
    public List<CashCountByProduct> calculateAmountByProductList(UUID cashCountId, int z, List<Integer> docTypeIdsToExclude) throws ConnectionException {

        List<Object> params = new ArrayList<>();
        params.add(0);
        params.add(z);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COALESCE(PS.ProductSizeId,-1) AS ProductSizeId, \n");
        // The name joins product and size with a space and trims the result, so "Cola" with no
        // size becomes "Cola" rather than "Cola ".
        sb.append("COALESCE(P.ProductId,-1) AS ProductId, TRIM(COALESCE(P.Name,'') || ' ' || COALESCE(PS.Name,'')) AS ProductSizeName, \n");
        sb.append("SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n");
        sb.append("FROM SaleLine SL \n");
        sb.append("INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n");
        sb.append("LEFT JOIN Product P ON (P.ProductId=SL.ProductId) \n");
        sb.append("LEFT JOIN ProductSize PS ON (PS.ProductSizeId=SL.ProductSizeId) \n");
        sb.append("WHERE SL.LineType=? AND S.Z=? AND IFNULL(S.InternalState,0)<>? \n");
        sb.append("AND S.IsClosed=true AND SL.ModifierLevel=0 \n");
        this.addExcludedDocuments(sb, "S.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY PS.ProductSizeId, P.ProductId, ProductSizeName \n");
        sb.append("ORDER BY ProductSizeName");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), rs -> {
            CashCountByProduct cashCountByProduct = new CashCountByProduct();
            cashCountByProduct.cashCountId = cashCountId;
            cashCountByProduct.productSizeId = rs.getInt("ProductSizeId");
            cashCountByProduct.productId = rs.getInt("ProductId");
            cashCountByProduct.productSizeName = rs.getString("ProductSizeName");
            cashCountByProduct.setAmount(rs.getBigDecimal("Amount"));
            cashCountByProduct.setUnits(rs.getBigDecimal("Units"));

            return cashCountByProduct;
        });

        return q.withParameters(params.toArray()).go();
    }

    /**
     * Totals top-level, line type 0 sale lines per consumable category, skipping document type 60;
     * only products with a ConsumableCategoryId above 0 are joined in, so lines of other products
     * drop out entirely.
     */
    public List<CashCountByConsumableCategory> calculateSalesByConsumableCategory(UUID cashCountId, int z) throws ConnectionException {
         return this.getConnection().query("SELECT P.ConsumableCategoryId, SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount  \n" +
                 "\t FROM SaleLine SL  \n" +
                 "\t INNER JOIN Sale S ON S.SaleId=SL.SaleId \n" +
                 "  \t INNER JOIN Product P ON P.ProductId=SL.ProductId AND P.ConsumableCategoryId > 0 \n" +
                 "\t WHERE SL.LineType=? AND S.Z=? AND IFNULL(S.InternalState, 0) <> 5 AND S.IsClosed=true AND SL.ModifierLevel=0 \n" +
                 "    AND S.DocumentTypeId NOT IN (60) \n" +
                 "    GROUP BY P.ConsumableCategoryId \n" +
                 "    ORDER BY P.ConsumableCategoryId", rs -> {
             CashCountByConsumableCategory byCategory = new CashCountByConsumableCategory();
             byCategory.cashCountId = cashCountId;
             byCategory.consumableCategoryId = rs.getInt("ConsumableCategoryId");
             byCategory.setUnits(rs.getBigDecimal("Units"));
             byCategory.setAmount(rs.getBigDecimal("Amount"));
             return byCategory;
         }).withParameters(0,  z).go();

    }

    /**
     * Totals top-level sale lines by size and product for the Z, grouped by the COALESCE aliases,
     * so missing ids collapse into -1 groups.
     */
    public List<CashCountByProductDeposit> calculateAmountByProductDepositList(UUID cashCountId, int z) throws ConnectionException {

        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT COALESCE(SL.ProductSizeId,-1) AS mProductSizeId, COALESCE(P.ProductId,-1) AS mProductId, COALESCE(P.Name,'') AS ProductName, \n" +
                        "  SUM(SL.Units) AS Units, SUM(SL.AggregateAmountWithTaxes) AS Amount \n" +
                        "\t FROM SaleLine SL \n" +
                        "\t INNER JOIN Sale S ON (S.SaleId=SL.SaleId) \n" +
                        "  LEFT JOIN Product P ON (P.ProductId=SL.ProductId) \n" +
                        "\t WHERE SL.LineType=? AND S.Z=? AND IFNULL(S.InternalState, 0) <> 5 AND S.IsClosed=true AND SL.ModifierLevel=0 \n" +
                        "\t GROUP BY mProductSizeId, mProductId, ProductName \n" +
                        "\t ORDER BY ProductName ", rs -> {

            CashCountByProductDeposit cashCountByProductDeposit = new CashCountByProductDeposit();
            cashCountByProductDeposit.cashCountId = cashCountId;
            cashCountByProductDeposit.productSizeId = rs.getInt("mProductSizeId");
            cashCountByProductDeposit.productId = rs.getInt("mProductId");
            cashCountByProductDeposit.productName = rs.getString("ProductName");
            cashCountByProductDeposit.setAmount(rs.getBigDecimal("Amount"));
            cashCountByProductDeposit.setUnits(rs.getBigDecimal("Units"));

            return cashCountByProductDeposit;
        });

        // The first value binds LineType to 5 and the second binds Z; no document types are
        // excluded here.
        return q.withParameters(5, z).go();
    }

    /**
     * Binds the UUID parameter directly, not the entity's own id, so gateway rows always belong to
     * the cash count passed in.
     */
    private void insertCashCountGateway(DatabaseConnection con, UUID cashCountId, CashCountGateway cashCountGateway) throws ConnectionException {
        con.execute("INSERT INTO CashCountGateway\n" +
                " (CashCountId, TerminalId, GatewayNumber, GatewayTotal)\n" +
                " VALUES (?, ?, ?, ?)")
                .withParameters(cashCountId, cashCountGateway.terminalId, cashCountGateway.gatewayNumber, cashCountGateway.gatewayTotal)
                .go();
    }

    /**
     * Sums tax base and quote per tax and percentage for one POS and Z, with the filter's
     * cashCountNumber used as the Z; unlike calculateAmountByTaxList no IsClosed or document type
     * condition applies.
     */
    public List<DailyCashCountTax> getCashCountTaxes(CashCountFilter filter) throws ConnectionException {

        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT ST.TaxId, ST.Percentage,  SUM(ST.TaxBase) AS Base, SUM(ST.TaxAmount) AS Quote FROM SaleTax ST  INNER JOIN Sale S ON (ST.SaleId = S.SaleId)  WHERE S.PosId=? AND S.Z=? AND IFNULL(S.InternalState, 0) <> 5 GROUP BY ST.TaxId, ST.Percentage ", rs -> {
            DailyCashCountTax cashTax = new DailyCashCountTax();
            cashTax.taxId = rs.getInt("TaxId");
            cashTax.percentage = rs.getDouble("Percentage");
            cashTax.baseAmount = rs.getBigDecimal("Base");
            cashTax.quote = rs.getBigDecimal("Quote");
            return cashTax;
        });

        return q.withParameters(filter.posId, filter.cashCountNumber).go();
    }

    /**
     * Net total of all sales for a POS and Z, except InternalState 5, rounded half-up to four
     * decimals; 10.12345 becomes 10.1235.
     */
    public BigDecimal getTotalAmount(CashCountFilter filter) throws ConnectionException {

        Object result = this.getConnection().getNumber("SELECT SUM(NetAmount) FROM Sale WHERE PosId = ? AND Z = ? AND IFNULL(InternalState, 0) <> 5")
                .withParameters(filter.posId, filter.cashCountNumber)
                .go();

        // No matching sales give a null sum, returned as zero without scaling.
        if (result == null)
            return BigDecimal.ZERO;
        else
            return BigDecimal.valueOf(((Number) result).doubleValue()).setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * Looks the signature up by Z number alone and returns an empty string when none is stored.
     */
    public String getSignature(int cashCountNumber) throws ConnectionException {
        String signature = this.getConnection().getString("SELECT Signature FROM CashCount WHERE Number= ? ").withParameters(cashCountNumber).go();
        if (signature == null)
            signature = "";
        return signature;
    }

    /**
     * Método para obtener la información de los números de documentos de ventas con base a la Z de la caja seleccionada
     *
     * @param posId             Id de la caja seleccionada
     * @param cashCountNumber   Número de la Z de la caja
     * @param docTypeIdsToExclude   Tipos de documento a excluir
     * @return List<CashCountDocumentNumbers> Lista de números de documentos de ventas
     */
    public List<CashCountDocumentNumbers> getCashCountDocumentNumbers(int posId, int cashCountNumber, List<Integer> docTypeIdsToExclude) throws ConnectionException {
        // POS, Z and InternalState 5 are added first because their placeholders precede the NOT IN
        // clause.
        List<Object> params = new ArrayList<>();
        params.add(posId);
        params.add(cashCountNumber);
        params.add(5);

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT s.DocumentTypeId, s.Serie, MIN(s.Number) AS MinNumber, MAX(s.Number) AS MaxNumber \n");
        sb.append("FROM Sale s \n");
        sb.append("WHERE s.PosId = ? AND s.Z = ? AND IFNULL(S.InternalState, 0) <> ? \n");
        // The alias is the lowercase s here, and the exclusion clause must use the same alias.
        this.addExcludedDocuments(sb, "s.DocumentTypeId", docTypeIdsToExclude, params);
        sb.append("GROUP BY s.DocumentTypeId, s.Serie ORDER BY s.DocumentTypeId, s.Serie ASC");

        DatabaseConnection.MultiRowQuery q = this.getConnection().query(sb.toString(), CashCountDocumentNumbersMapper.INSTANCE);
        return q.withParameters(params.toArray()).go();
    }

    /**
     * Reports whether a CashCount row exists for the POS and number; any exception while counting
     * is caught and reported as false.
     */
    public boolean existsCashCount(int posId, int cashCountNumber) throws ConnectionException {
        try {
            // A count above zero means at least one matching header.
            if (this.getConnection().getNumber("SELECT COUNT(CashCountId) FROM CashCount WHERE PosId=? AND Number=?", 0)
                    .withParameters(posId, cashCountNumber)
                    .go().intValue() > 0)
                return true;
        } catch (Exception e) {

        }
        // Reached both when the count is zero and after a caught exception.
        return false;
    }

    /**
     * Método para obtener la información de los números de documentos de tickets de pedido con base a la Z de la caja seleccionada
     *
     * @param posId             Id de la caja seleccionada
     * @param cashCountNumber   Número de la Z de la caja
     * @return List<CashCountDocumentNumbers> Lista de números de documentos de tickets de pedido
     */
    public List<CashCountDocumentNumbers> getCashCountOrderTicketNumbers(int posId, int cashCountNumber) throws ConnectionException {

        // Takes the lowest and highest order ticket numbers per serie for the POS and Z, only for
        // series starting with OT or CT.
        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT Serie, MIN(Number) AS MinNumber, MAX(Number) AS MaxNumber " +
                "FROM OrderTicket " +
                "WHERE PosId = ? AND Z = ? AND (Serie LIKE 'OT%' OR Serie LIKE 'CT%') " +
                " GROUP BY Serie " +
                " ORDER BY Serie ASC ", rs -> {
            CashCountDocumentNumbers docNumbers = new CashCountDocumentNumbers();
            docNumbers.setDocTypeId(39);  // ORDER TICKET
            docNumbers.setSerie(rs.getString("Serie"));
            docNumbers.setDocMinNumber(rs.getInt("MinNumber"));
            docNumbers.setDocMaxNumber(rs.getInt("MaxNumber"));
            return docNumbers;
        });

        return q.withParameters(posId, cashCountNumber).go();
    }

    /**
     * Método para obtener la cantidad de aperturas de la caja registradora o pedestal de una caja,
     * manuales y por transacción.
     *
     * @param cashCountId       Id del arqueo de caja
     * @param posId             Id de la caja seleccionada
     * @param cashCountNumber   Número de la Z de la caja
     * @return List<CashCountCashdrawer> Lista de aperturas de la caja registradora
     */
    public List<CashCountCashdrawer> calculateCashCountCashdrawer(UUID cashCountId, int posId, int cashCountNumber) throws ConnectionException {

        // A stored row for this cash count wins: previously saved figures are returned as they
        // are, without recounting.
        DatabaseConnection.MultiRowQuery q = getConnection().query("SELECT * FROM CashCountCashdrawer WHERE CashCountId=?", CashCountCashdrawerMapper.INSTANCE);
        List<CashCountCashdrawer> cashCountCashdrawers = q.withParameters(cashCountId.toString()).go();

        // Only when nothing is stored are the opening counts computed live from CashdrawerControl
        // for the POS and Z.
        if (cashCountCashdrawers.isEmpty()) {
            int autoOpen = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND Z = ? AND OpenedManually = false", 0)
                    .withParameters(posId, cashCountNumber)
                    .go().intValue();

            int manualOpen = getConnection().getNumber("SELECT COUNT(*) FROM CashdrawerControl WHERE PosId = ? AND Z = ? AND OpenedManually = true", 0)
                    .withParameters(posId, cashCountNumber)
                    .go().intValue();

            // The single computed entry is returned in the list but not written; saveCashCount
            // stores it when it is in the cash count's list.
            CashCountCashdrawer cashCountCashdrawer = new CashCountCashdrawer();
            cashCountCashdrawer.cashCountId = cashCountId;
            cashCountCashdrawer.openManuallyCount = manualOpen;
            cashCountCashdrawer.openByTransactionCount = autoOpen;

            cashCountCashdrawers.add(cashCountCashdrawer);
        }

        return cashCountCashdrawers;
    }

    /**
     * Método para obtener la información de la cantidad de impresión del mismo documento,
     * información correspondiente al apartado de operaciones de impresiones de documento.
     *
     * @param cashCountId       Id del arqueo de caja
     * @param posId             Id de la caja seleccionada
     * @param cashCountNumber   Número de la Z de la caja
     * @return List<CashCountPrintCopy> Lista de impresiones de documentos
     */
    public List<CashCountPrintCopy> calculateCashCountPrintCopy(UUID cashCountId, int posId, int cashCountNumber) throws ConnectionException {

        // As with the cash drawer, saved print copy figures are returned unchanged when they
        // exist.
        DatabaseConnection.MultiRowQuery q = getConnection().query("SELECT * FROM CashCountPrintCopy WHERE CashCountId=?", CashCountPrintCopyMapper.INSTANCE);
        List<CashCountPrintCopy> cashCountPrintCopy = q.withParameters(cashCountId.toString()).go();

        // Otherwise PrintCount 2 rows are counted as copies and PrintCount 1 rows as originals for
        // the POS and Z.
        if (cashCountPrintCopy.isEmpty()) {
            int numberOfCopies = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 2", 0)
                    .withParameters(posId, cashCountNumber)
                    .go().intValue();

            int numberOfOriginals = getConnection().getNumber("SELECT COUNT(*) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 1", 0)
                    .withParameters(posId, cashCountNumber)
                    .go().intValue();

            // Only copies contribute to the net amount; originals are counted but not summed.
            double netAmount = getConnection().getNumber("SELECT SUM(NetAmount) FROM PrintCopyControl WHERE PosId = ? AND Z = ? AND PrintCount = 2", BigDecimal.ZERO)
                    .withParameters(posId, cashCountNumber)
                    .go().doubleValue();

            CashCountPrintCopy copy = new CashCountPrintCopy();
            copy.cashCountId = cashCountId;
            copy.numberOfOriginals = numberOfOriginals;
            copy.numberOfCopies = numberOfCopies;
            // BigDecimal.valueOf(double) uses the shortest decimal form of the double; 0.1, for
            // instance, stays 0.1.
            copy.setNetAmount(BigDecimal.valueOf(netAmount));

            cashCountPrintCopy.add(copy);
        }

        return cashCountPrintCopy;
    }

    /**
     * Maps one CashIn row onto the header of a new Document: id, currency, exchange rate, date as
     * start date and net amount.
     */
    public Document getCashInDocumentByTransactionId(UUID cashInId) throws ConnectionException {
        DatabaseConnection.MultiRowQuery q = this.getConnection().query("SELECT CashInId, CurrencyId, ExchangeRate, Date, NetAmount FROM CashIn WHERE CashInId = ?", rs -> {

            Document document = new Document();

            document.getHeader().setDocumentId(UUID.fromString(rs.getString("CashInId")));
            document.getHeader().currencyId = rs.getInt("CurrencyId");
            document.getHeader().exchangeRate = rs.getDouble("ExchangeRate");
            document.getHeader().setStartDate(rs.getTimestamp("Date"));
            document.getHeader().setNetAmount(rs.getBigDecimal("NetAmount"));

            return document;
        });

        List<Document> result = q.withParameters(cashInId).go();
        // No CashIn with that id gives null; otherwise the first mapped row is returned.
        if (result.isEmpty())
            return null;
        else
            return result.get(0);
    }

}
