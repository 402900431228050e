/*
 * Holds one cash count for a point of sale as an XML-serializable record: scalar totals, counters
 * and many breakdown lists such as payment means, taxes, families, products, sellers, series and
 * cash controls. The lazy list getters and the zero-defaulting amount getters let the merge
 * methods add into any list or total without null checks. combineWith folds another count into
 * this one by calling one merge method per list, each matching entries on its own key and either
 * summing into the existing entry or appending the incoming object itself. recalculateDeclaredList
 * and assignDeclaredList build the declared payment-mean lines and number them after the
 * calculated ones. The Simple XML hooks move the UUID and date through coded string fields:
 * prepare fills them before writing, release clears them afterwards, and commit decodes them after
 * reading.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * With strict set to false, elements in incoming XML that match no annotated member are ignored
 * instead of failing the read, and every element below is optional, so a partial document still
 * loads.
 */
@Root(strict = false)
public class CashCount extends XMLSerializable {

    /**
     * Values of the lineType field of payment-mean entries; transformExternalCashControl tags its
     * rows CALCULATED and recalculateDeclaredList tags the rows it creates DECLARED.
     */
    public static final int CALCULATED = 0;
    public static final int DECLARED = 1;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int posNumber;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int sellerId;
    /**
     * Has no Simple XML annotation, so it is neither written nor read with the rest of the record;
     * the same holds for fiscalReceipt, shopFee, cashCountId and date.
     */
    public int currentZ;
    @ElementList(required = false)
    public List<CashCountByPaymentMean> calculatedList;
    @ElementList(required = false)
    public List<CashCountByPaymentMean> declaredList;
    @Element(required = false)
    public String previousSignature;
    @Element(required = false)
    public String signature;
    public String fiscalReceipt;
    @Element(required = false)
    public boolean hasDiscrepancy;
    @Element(required = false)
    public int number;
    /**
     * Starts as null and, being optional, is left out of the XML until set.
     */
    @Element(required = false)
    public String gatewayNumber = null;
    @Element(required = false)
    public int coverCount;
    @ElementList(required = false)
    public List<CashCountReturnsBySeller> returnsBySellerList;
    @ElementList(required = false)
    public List<CashCountSalesBySeller> salesBySellerList;
    @ElementList(required = false)
    public List<CashCountSalesBySerie> salesBySerieList;
    @ElementList(required = false)
    public List<CashCountByConsumableCategory> salesByConsumableCategoryList;
    /**
     * Read directly by addDocumentNumbers and combineCashCountDocumentNumbers, which create it on
     * demand because it has no lazy getter.
     */
    @ElementList(required = false)
    public List<CashCountDocumentNumbers> cashCountDocumentNumbersList;
    @ElementList(required = false)
    public List<CashCountLoyaltySummary> loyaltySummaryList;
    @Element(required = false)
    public int cashType;
    @Element(required = false)
    public String observations;
    @Element(required = false)
    public int documentCount;
    @ElementList(required = false)
    public List<CashCountControl> cashControlList;
    @ElementList(required = false)
    public List<CashCountOverPayment> overPaymentList;
    @ElementList(required = false)
    public List<CashCountControl> cashDroControlList;
    /**
     * Controls reported by an external API; combineWith turns the other count's entries into
     * payment-mean rows through transformExternalCashControl.
     */
    @ElementList(required = false)
    public List<CashCountControl> externalApiCashControlList;
    @ElementList(required = false)
    public List<CashCountSalesOnHold> salesOnHoldList;
    @ElementList(required = false)
    public List<CashCountSalesHistory> salesHistoryList;
    @ElementList(required = false)
    public List<CashCountByTax> amountByTaxList;
    @ElementList(required = false)
    public List<CashCountGateway> cashCountGateways;
    @ElementList(required = false)
    public List<CashCountByFamily> amountByFamilyList;
    @ElementList(required = false)
    public List<CashCountByProduct> amountByProductList;
    @ElementList(required = false)
    public List<CashCountByProductDeposit> amountByProductDepositList;
    @ElementList(required = false)
    public List<CashCountPrintCopy> printCopyList;
    @ElementList(required = false)
    public List<CashCountCashdrawer> cashdrawerList;
    /**
     * Not serialized itself; travels in XML as codedCashCountId, which prepare fills and commit
     * decodes.
     */
    public UUID cashCountId;
    public double shopFee;
    @Element(required = false)
    private String codedCashCountId = null;

    @Element(required = false)
    private BigDecimal grossAmount;
    @Element(required = false)
    private BigDecimal discountAmount;
    /**
     * The XML element name defaults to the field name, so renaming this field changes the element
     * written and the one expected when reading.
     */
    @Element(required = false)
    private BigDecimal paymenMeanDiscountAmount;
    @Element(required = false)
    private BigDecimal chargeAmount;
    @Element(required = false)
    private BigDecimal paymentMeanChargeAmount;
    @Element(required = false)
    private BigDecimal returnAmount;
    @Element(required = false)
    private BigDecimal lineDiscountAmount;
    @Element(required = false)
    private BigDecimal coverAmount;

    @Element(required = false)
    public boolean hasDeclaration = false;

    /**
     * Text form of date, filled by prepare before writing and decoded into date by commit after
     * reading.
     */
    @Element(required = false)
    private String codedDate = null;

    /**
     * Kept as a Timestamp; setDate converts any Date into a new Timestamp.
     */
    private Timestamp date;

    @Element(required = false)
    private String sellerName;

    @Element(required = false)
    public boolean isClosed = false;

    /**
     * Inline list: each line is written as a receipt element directly under the root, with no
     * wrapping list element.
     */
    @ElementList(entry = "receipt", inline = true, required = false, type = DocumentReceiptLine.class)
    private List<DocumentReceiptLine> receiptLines;

    @Element(required = false)
    private BigDecimal gatewayTotal;

    @ElementList(required = false)
    private List<CashCountDeclarationHistorical> declarationHistoricalList;

    /**
     * Creates and stores an empty list on first access, so callers may add to the result and the
     * additions stay in this object; every later call returns that same list. The other list
     * getters below follow the same pattern.
     */
    public List<CashCountByPaymentMean> getCalculatedList() {
        if (calculatedList == null) {
            calculatedList = new ArrayList<>();
        }
        return calculatedList;
    }

    public List<CashCountByPaymentMean> getDeclaredList() {
        if (declaredList == null) {
            declaredList = new ArrayList<>();
        }
        return declaredList;
    }

    public List<CashCountOverPayment> getOverPaymentList() {
        if (overPaymentList == null) {
            overPaymentList = new ArrayList<>();
        }
        return overPaymentList;
    }

    public List<CashCountByTax> getAmountByTaxList() {
        if (amountByTaxList == null) {
            amountByTaxList = new ArrayList<>();
        }
        return amountByTaxList;
    }

    public List<CashCountDeclarationHistorical> getDeclarationHistoricalList() {
        if (declarationHistoricalList == null) {
            declarationHistoricalList = new ArrayList<>();
        }
        return declarationHistoricalList;
    }

    public List<CashCountByFamily> getAmountByFamilyList() {
        if (amountByFamilyList == null) {
            amountByFamilyList = new ArrayList<>();
        }
        return amountByFamilyList;
    }

    public List<CashCountByProduct> getAmountByProductList() {
        if (amountByProductList == null) {
            amountByProductList = new ArrayList<>();
        }
        return amountByProductList;
    }

    public List<CashCountByConsumableCategory> getSalesByConsumableCategoryList() {
        if (salesByConsumableCategoryList == null) {
            salesByConsumableCategoryList = new ArrayList<>();
        }
        return salesByConsumableCategoryList;
    }

    public List<CashCountByProductDeposit> getAmountByProductDepositList() {
        if (amountByProductDepositList == null) {
            amountByProductDepositList = new ArrayList<>();
        }
        return amountByProductDepositList;
    }

    public List<CashCountSalesBySeller> getSalesBySellerList() {
        if (salesBySellerList == null) {
            salesBySellerList = new ArrayList<>();
        }
        return salesBySellerList;
    }

    public List<CashCountReturnsBySeller> getReturnsBySellerList() {
        if (returnsBySellerList == null) {
            returnsBySellerList = new ArrayList<>();
        }
        return returnsBySellerList;
    }

    public List<CashCountSalesBySerie> getSalesBySerieList() {
        if (salesBySerieList == null) {
            salesBySerieList = new ArrayList<>();
        }
        return salesBySerieList;
    }

    public List<CashCountControl> getCashControlList() {
        if (cashControlList == null) {
            cashControlList = new ArrayList<>();
        }
        return cashControlList;
    }

    public List<CashCountControl> getCashDroControlList() {
        if (cashDroControlList == null) {
            cashDroControlList = new ArrayList<>();
        }
        return cashDroControlList;
    }

    public List<CashCountControl> getExternalApiCashControlList() {
        if (externalApiCashControlList == null) {
            externalApiCashControlList = new ArrayList<>();
        }
        return externalApiCashControlList;
    }

    public List<CashCountPrintCopy> getPrintCopyList() {
        if (printCopyList == null) {
            printCopyList = new ArrayList<>();
        }
        return printCopyList;
    }

    public List<CashCountSalesOnHold> getSalesOnHoldList() {
        if (salesOnHoldList == null) {
            salesOnHoldList = new ArrayList<>();
        }
        return salesOnHoldList;
    }

    public List<CashCountSalesHistory> getSalesHistoryList() {
        if (salesHistoryList == null) {
            salesHistoryList = new ArrayList<>();
        }
        return salesHistoryList;
    }

    public List<CashCountCashdrawer> getCashdrawerList() {
        if (cashdrawerList == null) {
            cashdrawerList = new ArrayList<>();
        }
        return cashdrawerList;
    }

    public String getSellerName() {
        // Returns an empty string instead of null so callers can print or concatenate without a
        // check.
        return sellerName == null ? "" : sellerName;
    }

    public void setSellerName(String val) {
        this.sellerName = val;
    }

    public String getObservations() {
        return (observations == null) ? "" : observations;
    }

    public void addCoverCount(int amount) {
        // Adds to the current count; a negative amount lowers it.
        this.coverCount += amount;
    }

    public BigDecimal getCoverAmount() {
        // Returns zero when unset, which lets addCoverAmount and the sums in combineWith treat a
        // missing amount as nothing accumulated.
        return (coverAmount != null) ? coverAmount : BigDecimal.ZERO;
    }

    public void setCoverAmount(BigDecimal coverAmount) {
        this.coverAmount = coverAmount;
    }

    public void addCoverAmount(BigDecimal amount) {
        // Sums onto the zero-defaulted value; the argument must not be null because BigDecimal.add
        // throws on null.
        this.coverAmount = getCoverAmount().add(amount);
    }

    public List<CashCountLoyaltySummary> getLoyaltySummaryList() {
        if (loyaltySummaryList == null) {
            loyaltySummaryList = new ArrayList<>();
        }
        return loyaltySummaryList;
    }

    public boolean hasObservations() {
        // True only for a non-null, non-empty text; getObservations returns an empty string in the
        // other cases.
        return observations != null && !observations.isEmpty();
    }

    public Timestamp getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        // Builds a new Timestamp from the millisecond value, so later changes to the caller's Date
        // object do not reach this field; null clears it.
        this.date = (date != null) ? new Timestamp(date.getTime()) : null;
    }

    public BigDecimal getGrossAmount() {
        // The amount getters below all default to zero when unset, and each add method sums onto
        // that value, so the first add on an unset total simply stores the argument.
        return (grossAmount != null) ? grossAmount : BigDecimal.ZERO;
    }

    public void setGrossAmount(BigDecimal amount) {
        grossAmount = amount;
    }

    public void addGrossAmount(BigDecimal amount) {
        grossAmount = getGrossAmount().add(amount);
    }

    public BigDecimal getDiscountAmount() {
        return (discountAmount != null) ? discountAmount : BigDecimal.ZERO;
    }

    public void setDiscountAmount(BigDecimal amount) {
        discountAmount = amount;
    }

    public void addDiscountAmount(BigDecimal amount) {
        discountAmount = getDiscountAmount().add(amount);
    }

    public BigDecimal getLineDiscountAmount() {
        return (lineDiscountAmount != null) ? lineDiscountAmount : BigDecimal.ZERO;
    }

    public void setLineDiscountAmount(BigDecimal amount) {
        lineDiscountAmount = amount;
    }

    public void addLineDiscountAmount(BigDecimal amount) {
        lineDiscountAmount = getLineDiscountAmount().add(amount);
    }

    public BigDecimal getPaymentMeanDiscountAmount() {
        // Backed by the field paymenMeanDiscountAmount, whose name sets the XML element name.
        return (paymenMeanDiscountAmount != null) ? paymenMeanDiscountAmount : BigDecimal.ZERO;
    }

    public void setPaymentMeanDiscountAmount(BigDecimal amount) {
        paymenMeanDiscountAmount = amount;
    }

    public void addPaymentMeanDiscountAmount(BigDecimal amount) {
        paymenMeanDiscountAmount = getPaymentMeanDiscountAmount().add(amount);
    }

    public BigDecimal getChargeAmount() {
        return (chargeAmount != null) ? chargeAmount : BigDecimal.ZERO;
    }

    public void setChargeAmount(BigDecimal amount) {
        chargeAmount = amount;
    }

    public void addChargeAmount(BigDecimal amount) {
        chargeAmount = getChargeAmount().add(amount);
    }

    public BigDecimal getPaymentMeanChargeAmount() {
        return (paymentMeanChargeAmount != null) ? paymentMeanChargeAmount : BigDecimal.ZERO;
    }

    public void setPaymentMeanChargeAmount(BigDecimal amount) {
        paymentMeanChargeAmount = amount;
    }

    public void addPaymentMeanChargeAmount(BigDecimal amount) {
        paymentMeanChargeAmount = getPaymentMeanChargeAmount().add(amount);
    }

    public BigDecimal getReturnAmount() {
        return (returnAmount != null) ? returnAmount : BigDecimal.ZERO;
    }

    public void setReturnAmount(BigDecimal amount) {
        returnAmount = amount;
    }

    public void addReturnAmount(BigDecimal amount) {
        returnAmount = getReturnAmount().add(amount);
    }

    public void addDocumentCount(int amount) {
        // Summed by combineWith from the other count's documentCount.
        this.documentCount += amount;
    }

    public List<DocumentReceiptLine> getReceiptLines() {
        // The lazy getter also makes getMaxReceiptLineNumber work when no lines have been set.
        if (receiptLines == null) {
            receiptLines = new ArrayList<>();
        }
        return receiptLines;
    }

    public void setReceiptLines(List<DocumentReceiptLine> saleReceiptLinesList) {
        // Stores the given list itself, so later changes by the caller show up here; null makes
        // the next getReceiptLines call start a new empty list.
        this.receiptLines = saleReceiptLinesList;
    }

    private int getMaxReceiptLineNumber() {
        // Scans for the highest lineNumber, starting from 0, so an empty list or one with only
        // non-positive numbers yields 0; for lines numbered 2, 5 and 3 it returns 5.
        int order = 0;
        for (DocumentReceiptLine receiptLine : getReceiptLines()) {
            if (receiptLine.lineNumber > order) {
                order = receiptLine.lineNumber;
            }
        }
        return order;
    }

    public BigDecimal getGatewayTotal() {
        // Returns zero when unset.
        return (gatewayTotal != null) ? gatewayTotal : BigDecimal.ZERO;
    }

    public void setGatewayTotal(BigDecimal amount) {
        gatewayTotal = amount;
    }

    public List<CashCountGateway> getCashCountGateways() {
        if (cashCountGateways == null) {
            cashCountGateways = new ArrayList<>();
        }
        return cashCountGateways;
    }

    /**
     * adds a list of amounts to the current list. If the tax is defined, it
     * updates the amount. Otherwise, create a new entry. Used to do a cumulative
     * cash count when multiple are selected
     */
    public void addAmountsByTax(List<CashCountByTax> externList) {
        // A null list leaves this count unchanged. Each incoming entry is matched on taxId; the
        // inner loop does not stop at the first match, so if this list already holds two entries
        // with the same taxId both receive the incoming amount and quote. Example: existing tax 1
        // with amount 10 and quote 2.1 plus incoming tax 1 with 5 and 1.05 gives 15 and 3.15.
        if (externList != null) {
            //store newly added taxes
            List<CashCountByTax> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountByTax extern : externList) {
                found = false;
                for (CashCountByTax current : getAmountByTaxList()) {
                    if (extern.taxId == current.taxId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.setQuote(current.getQuote().add(extern.getQuote()));
                        found = true;
                    }
                }
                if (!found) {
                    // The incoming object itself is adopted, not copied, so it is re-tagged with
                    // this count's id and becomes shared with the source list.
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            // New entries join only after the loop, so the list being iterated is not modified
            // during iteration; two incoming entries with the same new taxId are therefore both
            // appended rather than summed together.
            getAmountByTaxList().addAll(newTaxList);
        }
    }

    public void addSalesByConsumableCategory(List<CashCountByConsumableCategory> externList) {
        // Same merge as addAmountsByTax, keyed on consumableCategoryId and summing units and
        // amount; unmatched incoming entries are adopted and appended after the loop.
        if (externList != null) {
            //store newly added entries
            List<CashCountByConsumableCategory> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountByConsumableCategory extern : externList) {
                found = false;
                for (CashCountByConsumableCategory current : getSalesByConsumableCategoryList()) {
                    if (extern.consumableCategoryId == current.consumableCategoryId) {
                        current.setUnits(current.getUnits().add(extern.getUnits()));
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getSalesByConsumableCategoryList().addAll(newTaxList);
        }
    }

    /**
     * adds a list of families amounts to the current list. If the family is
     * already defined, it updates the amount. Otherwise, create a new entry.
     * Used to do a cumulative cash count when multiple are selected
     */
    public void addAmountsByFamily(List<CashCountByFamily> externList) {
        // Keyed on familyId; matched entries get amount and units added, and unmatched ones are
        // adopted with this count's id and appended once the loop ends.
        if (externList != null) {
            //store newly added entries
            List<CashCountByFamily> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountByFamily extern : externList) {
                found = false;
                for (CashCountByFamily current : getAmountByFamilyList()) {
                    if (extern.familyId == current.familyId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.setUnits(current.getUnits().add(extern.getUnits()));
                        found = true;
                    }
                }

                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getAmountByFamilyList().addAll(newTaxList);
        }
    }

    /**
     * adds a list of products amounts to the current list. If the product is
     * already defined, it updates the amount. Otherwise, create a new entry.
     * Used to do a cumulative cash count when multiple are selected
     */
    public void addAmountsByProduct(List<CashCountByProduct> externList) {
        if (externList != null) {
            //store newly added entries
            List<CashCountByProduct> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountByProduct extern : externList) {
                found = false;
                for (CashCountByProduct current : getAmountByProductList()) {
                    // A product matches only when both productId and productSizeId are equal, so
                    // sizes of one product stay as separate entries.
                    if (extern.productId == current.productId && extern.productSizeId == current.productSizeId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.setUnits(current.getUnits().add(extern.getUnits()));
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getAmountByProductList().addAll(newTaxList);
        }
    }

    public void addAmountsByProductDeposit(List<CashCountByProductDeposit> externList) {
        // Uses the same product and size key as addAmountsByProduct, applied to the deposit list.
        if (externList != null) {
            //store newly added entries
            List<CashCountByProductDeposit> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountByProductDeposit extern : externList) {
                found = false;
                for (CashCountByProductDeposit current : getAmountByProductDepositList()) {
                    if (extern.productId == current.productId
                            && extern.productSizeId == current.productSizeId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.setUnits(current.getUnits().add(extern.getUnits()));
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getAmountByProductDepositList().addAll(newTaxList);
        }
    }

    public void addAmountsBySeller(List<CashCountSalesBySeller> externList) {
        if (externList != null) {
            //store newly added entries
            List<CashCountSalesBySeller> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountSalesBySeller extern : externList) {
                found = false;
                for (CashCountSalesBySeller current : getSalesBySellerList()) {
                    // Keyed on sellerId; the amount and the transaction count are both summed.
                    // Example: seller 4 with 3 transactions for 60 plus seller 4 with 2 for 25
                    // gives 5 transactions for 85.
                    if (current.sellerId == extern.sellerId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.transactionCount += extern.transactionCount;
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getSalesBySellerList().addAll(newTaxList);
        }
    }

    public void addReturnsBySeller(List<CashCountReturnsBySeller> externList) {
        if (externList != null) {
            //store newly added entries
            List<CashCountReturnsBySeller> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountReturnsBySeller extern : externList) {
                found = false;
                for (CashCountReturnsBySeller current : getReturnsBySellerList()) {
                    // Same seller-keyed summing as addAmountsBySeller, applied to returns.
                    if (current.sellerId == extern.sellerId) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.transactionCount += extern.transactionCount;
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getReturnsBySellerList().addAll(newTaxList);
        }
    }

    public void addSalesBySerie(List<CashCountSalesBySerie> externList) {
        if (externList != null) {
            //store newly added entries
            List<CashCountSalesBySerie> newTaxList = new ArrayList<>();
            boolean found;

            for (CashCountSalesBySerie extern : externList) {
                found = false;
                for (CashCountSalesBySerie current : getSalesBySerieList()) {
                    // Series are compared by string equality; a merged entry keeps the widest
                    // number range, so 100 to 150 combined with 120 to 200 becomes 100 to 200,
                    // while amount and transaction count are summed.
                    if (current.serie.equals(extern.serie)) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        current.MinNumber = Math.min(current.MinNumber, extern.MinNumber);
                        current.MaxNumber = Math.max(current.MaxNumber, extern.MaxNumber);
                        current.transactionCount += extern.transactionCount;
                        found = true;
                    }
                }
                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }

            getSalesBySerieList().addAll(newTaxList);
        }
    }

    /**
     * adds a list of overpayments to the current list. If the paymentMeanId is
     * defined, it updates the amount. Otherwise, create a new entry. Used to do
     * a cumulative cash count when multiple are selected.
     */
    public void addOverPayment(List<CashCountOverPayment> externList) {
        List<CashCountOverPayment> newTaxList;
        boolean found;

        if (externList != null) {
            newTaxList = new ArrayList<>();

            for (CashCountOverPayment extern : externList) {
                found = false;
                for (CashCountOverPayment current : getOverPaymentList()) {
                    // An overpayment matches only when both the payment mean and the currency are
                    // the same; only the amount is summed.
                    if ((current.paymentMeanId == extern.paymentMeanId)
                            && (current.currencyId == extern.currencyId)) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        found = true;
                    }
                }

                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    newTaxList.add(extern);
                }
            }
            getOverPaymentList().addAll(newTaxList);
        }
    }

    /**
     * accumulates the number of sales and the net amount of the given sales on
     * hold into the first entry of the current list, creating it if needed.
     */
    private void addSalesOnHoldList(List<CashCountSalesOnHold> externSalesOnHoldList) {
        CashCountSalesOnHold sohToAdd;
        List<CashCountSalesOnHold> sohList;

        // A null or empty list adds nothing and does not create the summary entry.
        if (externSalesOnHoldList != null && !externSalesOnHoldList.isEmpty()) {
            //add CCSOH = cash count sales on hold
            sohList = getSalesOnHoldList();
            // Only the first entry of this list is used as the running total; one is created with
            // zero sales and a zero net amount when the list is empty.
            sohToAdd = sohList.isEmpty() ? null : sohList.get(0);
            if (sohToAdd == null) {
                sohToAdd = new CashCountSalesOnHold();
                sohToAdd.cashCountId = this.cashCountId;
                sohToAdd.numberOfSales = 0;
                sohToAdd.setNetAmount(BigDecimal.ZERO);

                sohList.add(sohToAdd);
            }

            int numberOfSales;
            BigDecimal netAmount;

            for (CashCountSalesOnHold salesOnHold : externSalesOnHoldList) {
                // Null incoming entries, or entries with no net amount, count as zero.
                numberOfSales = (salesOnHold == null) ? 0 : salesOnHold.numberOfSales;
                netAmount = (salesOnHold == null || salesOnHold.getNetAmount() == null) ? BigDecimal.ZERO : salesOnHold.getNetAmount();

                //add to the set
                sohToAdd.numberOfSales += numberOfSales;
                // Example: an existing entry of 2 sales for 30 plus incoming entries of 1 sale for
                // 15 and 4 sales for 40 gives 7 sales for 85.
                sohToAdd.setNetAmount(sohToAdd.getNetAmount().add(netAmount));
            }
        }
    }

    public void addDocumentNumbers(List<CashCountDocumentNumbers> externList) {
        List<CashCountDocumentNumbers> newDocumentNumbersList;
        boolean found;

        // The list is created even when externList is null, so after this call
        // cashCountDocumentNumbersList is never null.
        if (cashCountDocumentNumbersList == null) {
            cashCountDocumentNumbersList = new ArrayList<>();
        }

        if (externList != null) {
            newDocumentNumbersList = new ArrayList<>();

            for (CashCountDocumentNumbers extern : externList) {
                found = false;
                for (CashCountDocumentNumbers current : cashCountDocumentNumbersList) {
                    // Matched on serie alone; the merged entry keeps the lowest minimum and
                    // highest maximum document number. Unmatched incoming entries are appended as
                    // they are, without changing their cashCountId.
                    if (current.getSerie().equals(extern.getSerie())) {
                        current.setDocMinNumber(Math.min(current.getDocMinNumber(), extern.getDocMinNumber()));
                        current.setDocMaxNumber(Math.max(current.getDocMaxNumber(), extern.getDocMaxNumber()));
                        found = true;
                    }
                }

                if (!found) {
                    newDocumentNumbersList.add(extern);
                }
            }
            cashCountDocumentNumbersList.addAll(newDocumentNumbersList);
        }
    }

    public void recalculateDeclaredList() {
        // With no calculated lines there is nothing to derive, and the declared lines keep their
        // current numbers.
        if (getCalculatedList().isEmpty()) {
            return;
        }

        int lineNumber = 1;

        for (CashCountByPaymentMean calculated : getCalculatedList()) {
            CashCountByPaymentMean declared;

            // Calculated lines are renumbered 1, 2, 3 in list order; the counter then carries on
            // into the declared lines below.
            calculated.lineNumber = lineNumber;
            //look for a declared entry with the same currency and payment mean
            boolean hasEntry = false;

            // A declared line counts as present when currency and payment mean both match; the
            // loop stops at the first match, so existing declared lines are never changed here.
            for (CashCountByPaymentMean entry : getDeclaredList()) {
                if (entry.currencyId == calculated.currencyId
                        && entry.paymentMeanId == calculated.paymentMeanId) {
                    hasEntry = true;
                    break;
                }
            }

            //no declared entry yet: create it from the calculated one
            if (!hasEntry) {
                declared = new CashCountByPaymentMean();
                declared.assign(calculated);
                declared.lineType = CashCount.DECLARED;

                // The amount of a newly created declared line is chosen in order: an
                // external-module line takes its external declared amount and gets
                // zDeclarationType 2; payment mean 3 gets the sum from calculateRealAmount; any
                // other line is set to zero unless its zDeclarationType is 2 or its payment mean
                // is 1000000 or 2000000, in which case it keeps the amount assign gave it.
                if (calculated.isExternalModule()) {
                    declared.setAmount(calculated.getExternalDeclaredAmount());
                    declared.zDeclarationType = 2;
                } else if (calculated.paymentMeanId == 3) {
                    // set the real payment mean amount only at the moment of creating the declared list
                    calculateRealAmount(declared);
                } else if (calculated.zDeclarationType != 2 && calculated.paymentMeanId != 1000000
                        && calculated.paymentMeanId != 2000000) {
                    declared.setAmount(BigDecimal.ZERO);
                }
                getDeclaredList().add(declared);
            }
            lineNumber++;
        }
        //number the declared lines after the calculated ones
        for (CashCountByPaymentMean declared : getDeclaredList()) {
            declared.lineNumber = lineNumber;
            lineNumber++;
        }
    }

    private void calculateRealAmount(CashCountByPaymentMean mean) {
        BigDecimal amount = BigDecimal.ZERO;
        for (CashCountByPaymentMean calculatedItem : getCalculatedList()) {
            if (calculatedItem.paymentMeanId == 3) {
                amount = amount.add(calculatedItem.getAmount());
            }
        }
        mean.setAmount(amount);
    }

    /**
     * adds a list of paymentMeans to the current list. If the method is already
     * defined, it updates the amount. Otherwise, create a new entry. Used to
     * make a cumulative cash count when multiple are selected
     */
    public void addAmountsByPaymentMean(List<CashCountByPaymentMean> externList) {
        // Matching needs payment mean, currency and cashdroId to agree; only the amount is summed.
        // Unmatched incoming lines are adopted with lineNumber 0 so the numbering pass below can
        // tell them apart.
        List<CashCountByPaymentMean> newTaxList;
        boolean found;

        //update values
        if (externList != null) {
            newTaxList = new ArrayList<>();

            for (CashCountByPaymentMean extern : externList) {
                found = false;
                for (CashCountByPaymentMean current : getCalculatedList()) {
                    if ((extern.paymentMeanId == current.paymentMeanId)
                            && (extern.currencyId == current.currencyId) && (extern.cashdroId == current.cashdroId)) {
                        current.setAmount(current.getAmount().add(extern.getAmount()));
                        found = true;
                    }
                }

                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    extern.lineNumber = 0;
                    newTaxList.add(extern);
                }
            }
            getCalculatedList().addAll(newTaxList);
        }

        /*the lineNumber property keeps the order of the paymentMeans;
        the new entries are numbered after the highest existing lineNumber */
        int lineNo = 0;

        for (CashCountByPaymentMean item : getCalculatedList()) {
            if (item.lineNumber > lineNo) {
                lineNo = item.lineNumber;
            }
        }

        for (CashCountByPaymentMean item : getCalculatedList()) {
            if (item.lineNumber == 0) {
                lineNo++;
                item.lineNumber = lineNo;
            }
        }
    }

    /**
     * Unlike the list merges above, externList is iterated without a null check, so it must not be
     * null. Lines are matched by payment-mean name ignoring case plus currency, and the incoming
     * amount replaces rather than adds to the existing one, together with the external declared
     * amount and module flag; unmatched lines are appended to paymentList itself.
     */
    public void addExternalAmountsByPaymentMean(List<CashCountByPaymentMean> externList, List<CashCountByPaymentMean> paymentList) {

        for (CashCountByPaymentMean extern : externList) {
            boolean found = false;
            for (CashCountByPaymentMean current : paymentList) {
                if ((current.paymentMeanName.equalsIgnoreCase(extern.paymentMeanName))
                        && (current.currencyId == extern.currencyId)) {
                    current.setAmount(extern.getAmount());
                    current.setExternalDeclaredAmount(extern.getExternalDeclaredAmount());
                    current.setExternalModule(extern.isExternalModule());
                    found = true;
                }
            }

            if (!found) {
                paymentList.add(extern);
            }
        }
    }

    public void addCashdrawerControl(List<CashCountCashdrawer> externCashdrawerList) {
        List<CashCountCashdrawer> cashdrawerList;

        // Only the first element of each list is used: its open counts are added into this list's
        // first entry, or the incoming object is adopted when this list is empty; further incoming
        // elements are ignored.
        if (externCashdrawerList != null && !externCashdrawerList.isEmpty()) {
            cashdrawerList = getCashdrawerList();
            if (!cashdrawerList.isEmpty()) {
                cashdrawerList.get(0).openByTransactionCount = cashdrawerList.get(0).openByTransactionCount
                        + externCashdrawerList.get(0).openByTransactionCount;
                cashdrawerList.get(0).openManuallyCount = cashdrawerList.get(0).openManuallyCount
                        + externCashdrawerList.get(0).openManuallyCount;
            } else {
                cashdrawerList.add(externCashdrawerList.get(0));
            }
        }
    }

    public void addPrintCopyControl(List<CashCountPrintCopy> externPrintCopy) {
        List<CashCountPrintCopy> currentPrintCopyList;

        // Same first-element merge as addCashdrawerControl, summing originals, copies and net
        // amount.
        if (externPrintCopy != null && !externPrintCopy.isEmpty()) {
            //add CCPC = cashCount to printCopy
            currentPrintCopyList = getPrintCopyList();
            if (!currentPrintCopyList.isEmpty()) {
                currentPrintCopyList.get(0).numberOfOriginals = currentPrintCopyList.get(0).numberOfOriginals
                        + externPrintCopy.get(0).numberOfOriginals;
                currentPrintCopyList.get(0).numberOfCopies = currentPrintCopyList.get(0).numberOfCopies
                        + externPrintCopy.get(0).numberOfCopies;
                currentPrintCopyList.get(0).setNetAmount(currentPrintCopyList.get(0).getNetAmount().add(
                        externPrintCopy.get(0).getNetAmount()));
            } else {
                currentPrintCopyList.add(externPrintCopy.get(0));
            }
        }
    }

    public void addCashControl(List<CashCountControl> externList) {
        List<CashCountControl> newList;
        boolean found;

        if (externList != null) {
            //store newly added entries
            newList = new ArrayList<>();

            for (CashCountControl extern : externList) {
                found = false;
                for (CashCountControl current : getCashControlList()) {
                    // Keyed on currency plus cashdroId. After summing each component the total is
                    // recomputed as sales plus tips plus spare plus cash-ins plus old deposit
                    // minus cash-outs, so 100, 5, 20, 10 and 50 with 30 out gives 155.
                    if ((extern.currencyId == current.currencyId)
                            && (extern.cashdroId == current.cashdroId)) {
                        current.setSalesAmount(current.getSalesAmount().add(extern.getSalesAmount()));
                        current.setTipsAmount(current.getTipsAmount().add(extern.getTipsAmount()));
                        current.setSpareAmount(current.getSpareAmount().add(extern.getSpareAmount()));
                        current.setCashInsAmount(current.getCashInsAmount().add(extern.getCashInsAmount()));
                        current.setOldDeposit(current.getOldDeposit().add(extern.getOldDeposit()));
                        current.setCashOutsAmount(current.getCashOutsAmount().add(extern.getCashOutsAmount()));
                        current.setTotal(current.getSalesAmount().add(current.getTipsAmount()).add(current.getSpareAmount()).add(current.getCashInsAmount()).add(current.getOldDeposit()).subtract(current.getCashOutsAmount()));
                        found = true;
                    }
                }

                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    // Adopted entries get their total computed with the same formula, so every
                    // entry leaving this method has a total consistent with its parts.
                    extern.setTotal(extern.getSalesAmount().add(extern.getTipsAmount()).add(extern.getSpareAmount()).add(extern.getCashInsAmount()).add(extern.getOldDeposit()).subtract(extern.getCashOutsAmount()));
                    newList.add(extern);
                }
            }
            getCashControlList().addAll(newList);
        }
    }

    public void addCashDroControl(List<CashCountControl> externList) {
        List<CashCountControl> newList;
        boolean found;

        if (externList != null) {
            //store newly added entries
            newList = new ArrayList<>();

            for (CashCountControl extern : externList) {
                found = false;
                for (CashCountControl current : getCashDroControlList()) {
                    // Same currency and cashdroId key and total formula as addCashControl, applied
                    // to the CashDro control list.
                    if ((extern.currencyId == current.currencyId)
                            && (extern.cashdroId == current.cashdroId)) {
                        current.setSalesAmount(current.getSalesAmount().add(extern.getSalesAmount()));
                        current.setTipsAmount(current.getTipsAmount().add(extern.getTipsAmount()));
                        current.setSpareAmount(current.getSpareAmount().add(extern.getSpareAmount()));
                        current.setCashInsAmount(current.getCashInsAmount().add(extern.getCashInsAmount()));
                        current.setOldDeposit(current.getOldDeposit().add(extern.getOldDeposit()));
                        current.setCashOutsAmount(current.getCashOutsAmount().add(extern.getCashOutsAmount()));
                        current.setTotal(current.getSalesAmount().add(current.getTipsAmount()).add(current.getSpareAmount()).add(current.getCashInsAmount()).add(current.getOldDeposit()).subtract(current.getCashOutsAmount()));
                        found = true;
                    }
                }

                if (!found) {
                    extern.cashCountId = this.cashCountId;
                    extern.setTotal(extern.getSalesAmount().add(extern.getTipsAmount()).add(extern.getSpareAmount()).add(extern.getCashInsAmount()).add(extern.getOldDeposit()).subtract(extern.getCashOutsAmount()));
                    newList.add(extern);
                }
            }
            getCashDroControlList().addAll(newList);
        }
    }

    /**
     * Mutates and returns this count so calls can be chained; entries of the other count that have
     * no match here are adopted and re-tagged, so the two objects share them afterwards.
     */
    public CashCount combineWith(CashCount entity) {
        this.addDiscountAmount(entity.getDiscountAmount());
        this.addChargeAmount(entity.getChargeAmount());
        this.addPaymentMeanDiscountAmount(entity.getPaymentMeanDiscountAmount());
        this.addPaymentMeanChargeAmount(entity.getPaymentMeanChargeAmount());
        this.addLineDiscountAmount(entity.getLineDiscountAmount());
        this.addGrossAmount(entity.getGrossAmount());
        this.addReturnAmount(entity.getReturnAmount());
        this.addDocumentCount(entity.documentCount);
        this.addCoverCount(entity.coverCount);
        this.addCoverAmount(entity.getCoverAmount());
        // Runs before the external merge so that external rows can overwrite the amount of
        // calculated lines whose name and currency they match.
        this.addAmountsByPaymentMean(entity.getCalculatedList());

        //external module
        List<CashCountByPaymentMean> newList = transformExternalCashControl(entity.getExternalApiCashControlList(), this.cashCountId);

        // The other count's external API controls are converted into calculated payment-mean rows
        // tagged with this count's id, then matched against this count's calculated list by name
        // and currency.
        this.addExternalAmountsByPaymentMean(newList, this.getCalculatedList());

        this.addAmountsByFamily(entity.getAmountByFamilyList());
        this.addAmountsByProduct(entity.getAmountByProductList());
        this.addSalesByConsumableCategory(entity.getSalesByConsumableCategoryList());
        this.addAmountsByProductDeposit(entity.getAmountByProductDepositList());
        this.addAmountsBySeller(entity.getSalesBySellerList());
        this.addAmountsByTax(entity.getAmountByTaxList());
        this.addReturnsBySeller(entity.getReturnsBySellerList());
        this.addSalesBySerie(entity.getSalesBySerieList());
        this.addDocumentNumbers(entity.cashCountDocumentNumbersList);
        this.addCashdrawerControl(entity.getCashdrawerList());
        this.addPrintCopyControl(entity.getPrintCopyList());
        this.addCashControl(entity.getCashControlList());
        this.addCashDroControl(entity.getCashDroControlList());// adding CashDro Cash Control
        // Merges this count's own external API control list into its CashDro control list, using
        // the same currency and cashdroId matching.
        this.addCashDroControl(this.getExternalApiCashControlList()); //add External Api cash control
        this.addOverPayment(entity.getOverPaymentList()); // add into the list
        // Folds all sales-on-hold entries of the other count into this count's single summary
        // entry.
        addSalesOnHoldList(entity.getSalesOnHoldList());

        return this;
    }

    public void mergeDeclaredCashControl(ZCashControlList controlList) {
        CashCountControl newControl;
        boolean foundCurrency;

        // A null list changes nothing. Each entry updates every control with the same currency and
        // cashdroId, with a missing mismatch stored as zero.
        if (controlList != null) {
            for (ZCashControl entry : controlList) {
                foundCurrency = false;

                for (CashCountControl cashControl : getCashControlList()) {
                    if ((entry.currencyId == cashControl.currencyId)
                            && (entry.cashdroId == cashControl.cashdroId)) {
                        foundCurrency = true;
                        cashControl.setTotalDeclared(entry.getDeclaredTotal());
                        cashControl.setMismatch(entry.getMismatchAmount() != null ? entry.getMismatchAmount() : BigDecimal.ZERO);
                        cashControl.setWithdraw(entry.getWithdrawAmount());
                        cashControl.setNewDeposit(entry.getNewDeposit());
                        cashControl.currency = entry.currency;
                    }
                }

                // An unmatched entry creates a new control only when its declared total is
                // non-zero, so currencies with nothing declared and no sales add no row.
                if (!foundCurrency && (entry.getDeclaredTotal().compareTo(BigDecimal.ZERO) != 0)) {
                    newControl = new CashCountControl();
                    newControl.cashCountId = this.cashCountId;
                    newControl.setTotalDeclared(entry.getDeclaredTotal());
                    newControl.setMismatch(entry.getMismatchAmount() != null ? entry.getMismatchAmount() : BigDecimal.ZERO);
                    newControl.setWithdraw(entry.getWithdrawAmount());
                    newControl.setNewDeposit(entry.getNewDeposit());
                    newControl.currencyId = entry.currencyId;
                    newControl.currency = entry.currency;
                    getCashControlList().add(newControl);
                }
            }
        }
    }

    /**
     * Same field copy as mergeDeclaredCashControl, but unmatched entries are dropped rather than
     * added as new controls.
     */
    public void mergeDeclaredCashDroControl(ZCashControlList cashDroDecList) {
        if (cashDroDecList != null) {
            for (ZCashControl entry : cashDroDecList) {
                for (CashCountControl cashControl : getCashDroControlList()) {
                    if ((entry.currencyId == cashControl.currencyId)
                            && (entry.cashdroId == cashControl.cashdroId)) {
                        cashControl.setTotalDeclared(entry.getDeclaredTotal());
                        cashControl.setMismatch(entry.getMismatchAmount() != null ? entry.getMismatchAmount() : BigDecimal.ZERO);
                        cashControl.setWithdraw(entry.getWithdrawAmount());
                        cashControl.setNewDeposit(entry.getNewDeposit());
                        cashControl.currency = entry.currency;
                    }
                }
            }
        }
    }

    //replace the declared list, numbering its lines after the calculated ones
    public void assignDeclaredList(List<CashCountByPaymentMean> externDeclaredList) {
        int lineNumber;

        // A null or empty list leaves the current declared list untouched.
        if (externDeclaredList != null) {
            if (!externDeclaredList.isEmpty()) {
                // The new ArrayList is a separate container, but its entries are the caller's
                // objects and get this count's id.
                declaredList = new ArrayList<>(externDeclaredList);
                for (CashCountByPaymentMean entry : declaredList) {
                    entry.cashCountId = this.cashCountId;
                }

                //set the tail number using the calculated list
                lineNumber = 0;
                // Example: calculated lines up to 3 and two declared entries give those entries 4
                // and 5.
                for (CashCountByPaymentMean mean : getCalculatedList()) {
                    lineNumber = Math.max(lineNumber, mean.lineNumber);
                }

                //set the line number for the declared list
                for (CashCountByPaymentMean mean : declaredList) {
                    lineNumber++;
                    mean.lineNumber = lineNumber;
                }
            }
        }
    }

    /**
     * Pushes the id into the entries of the listed child lists; the lazy getters leave an empty
     * list in any of those that was null.
     */
    public void setCashCountId(UUID cashCountId) {
        this.cashCountId = cashCountId;

        for (CashCountByPaymentMean item : getDeclaredList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByPaymentMean item : getCalculatedList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountControl item : getCashControlList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountControl item : getCashDroControlList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountSalesBySerie item : getSalesBySerieList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountSalesBySeller item : getSalesBySellerList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByTax item : getAmountByTaxList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountReturnsBySeller item : getReturnsBySellerList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByProductDeposit item : getAmountByProductDepositList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByFamily item : getAmountByFamilyList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByProduct item : getAmountByProductList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountByConsumableCategory item : getSalesByConsumableCategoryList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountSalesHistory item : getSalesHistoryList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountSalesOnHold item : getSalesOnHoldList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountPrintCopy item : getPrintCopyList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountCashdrawer item : getCashdrawerList()) {
            item.cashCountId = this.cashCountId;
        }
        for (CashCountOverPayment item : getOverPaymentList()) {
            item.cashCountId = this.cashCountId;
        }
    }

    public String getDateAsString() {
        // Returns an empty string when no date is set; the other date and time formatters below
        // follow the same rule.
        return (this.date != null) ? DateUtils.getDateAsString12h(this.date, null) : "";
    }

    public String getDateAsString(String format) {
        return this.date != null ? DateUtils.getDateAsString12h(this.date, null, format) : "";
    }

    public String getDateAllAsString() {
        return this.date != null ? DateUtils.getDateAsString12h(this.date, "yyyy/MM/dd HH:mm:ss") : "";
    }

    public String getSmallDateAsString() {
        return (this.date != null) ? DateUtils.getDateAsString(this.date, "dd MMM") : "";
    }

    //time of the cash count, formatted with the time mask for HH:mm
    public String getTimeAsString() {
        if (date != null) {
            // The HH:mm pattern is passed through DateUtils.get12HTimeMask before formatting, and
            // a new SimpleDateFormat is built on each call.
            String timeMask = DateUtils.get12HTimeMask("HH:mm");

            return new SimpleDateFormat(timeMask).format(this.date);
        }
        return "";
    }

    public String getTimeAsString(String format) {
        if (date != null) {
            String timeMask = DateUtils.get12HTimeMask("HH:mm", format);

            return new SimpleDateFormat(timeMask).format(this.date);
        }
        return "";
    }

    private String getPosNumberAsString() {
        String posNumberString = String.valueOf(posNumber);

        // Pads a single character with a leading zero, so 7 becomes 07 while 12 stays 12.
        if (posNumberString.length() == 1) {
            posNumberString = "0" + posNumberString;
        }
        return posNumberString;
    }

    public String getCashCountPos() {
        Pos pos = Pos.getShopPosByNumber(this.posNumber);
        String name = "POS " + getPosNumberAsString();

        // A non-empty alias of the POS found by number wins over the default label, such as POS 07
        // for number 7.
        if (pos != null) {
            if (pos.alias != null && !pos.alias.isEmpty()) {
                name = pos.alias;
            }
        }
        return name;
    }

    public void combineCashCountDocumentNumbers(List<CashCountDocumentNumbers> cashCountDocumentNumbers) {
        if (cashCountDocumentNumbers != null && !cashCountDocumentNumbers.isEmpty()) {
            if (this.cashCountDocumentNumbersList == null) {
                this.cashCountDocumentNumbersList = new ArrayList<>();
            }
            // When this list is empty the incoming entries are added as they are; otherwise each
            // non-null entry is located with indexOf, which relies on the equals of
            // CashCountDocumentNumbers.
            if (this.cashCountDocumentNumbersList.isEmpty()) {
                this.cashCountDocumentNumbersList.addAll(cashCountDocumentNumbers);
            } else {
                for (CashCountDocumentNumbers param : cashCountDocumentNumbers) {
                    if (param != null) {
                        int index = this.cashCountDocumentNumbersList.indexOf(param);
                        if (index > -1) {
                            // A found entry is widened to the lowest minimum and highest maximum
                            // document number.
                            if (this.cashCountDocumentNumbersList.get(index).getDocMinNumber() > param.getDocMinNumber()) {
                                this.cashCountDocumentNumbersList.get(index).setDocMinNumber(param.getDocMinNumber());
                            }
                            if (this.cashCountDocumentNumbersList.get(index).getDocMaxNumber() < param.getDocMaxNumber()) {
                                this.cashCountDocumentNumbersList.get(index).setDocMaxNumber(param.getDocMaxNumber());
                            }
                        } else {
                            //insert after the last entry of the same document type
                            boolean addedToSameSerie = false;
                            // Finds the last entry of the first run with the same document type.
                            // Example: with types A, A, B an incoming A is inserted at index 2,
                            // giving A, A, A, B; with no same-type entry, or when that run ends
                            // the list, it is appended.
                            int insertionIndex = 0;
                            for (CashCountDocumentNumbers paramToAdd : this.cashCountDocumentNumbersList) {
                                if (paramToAdd.getDocTypeId() == param.getDocTypeId()) {
                                    insertionIndex = this.cashCountDocumentNumbersList.indexOf(paramToAdd);
                                    addedToSameSerie = true;
                                } else if (addedToSameSerie) {
                                    break;
                                }
                            }
                            if (addedToSameSerie && insertionIndex < this.cashCountDocumentNumbersList.size() - 1) {
                                this.cashCountDocumentNumbersList.add(insertionIndex + 1, param);
                            } else {
                                this.cashCountDocumentNumbersList.add(param);
                            }
                        }
                    }
                }
            }
        }
    }

    @Commit
    public void commit() throws ESerializationError {
        // Called after Simple XML has filled the fields from a document: rebuilds the UUID and
        // date from their coded text, then drops the text.
        this.cashCountId = XmlDataUtils.getUUID(this.codedCashCountId);
        codedCashCountId = null;

        //date members
        this.date = XmlDataUtils.getDateTime(this.codedDate);
        this.codedDate = null;
    }

    @Complete
    public void release() {
        // Called after this object has been written, clearing the coded copies that prepare filled
        // for the write.
        this.codedCashCountId = null;

        //date members
        this.codedDate = null;
    }

    @Persist
    public void prepare() {
        // Called before writing so the UUID and date, which are not annotated, reach the XML as
        // coded strings.
        this.codedCashCountId = XmlDataUtils.getCodedUUID(this.cashCountId);

        //date members
        this.codedDate = XmlDataUtils.getCodedDateTime(this.date);
    }

    public void calculateCashCountSalesHistory() {
        CashCountSalesHistory cSHistory;

        // Creates the single history entry if none exists; only the first entry is ever updated.
        if (getSalesHistoryList().isEmpty()) {
            cSHistory = new CashCountSalesHistory();
            getSalesHistoryList().add(cSHistory);
        }
        // Net sales are gross minus discount minus line discount plus charge; gross 100, discount
        // 10, line discount 5 and charge 2 give 87.
        BigDecimal salesAmount = getGrossAmount()
                .subtract(getDiscountAmount())
                .subtract(getLineDiscountAmount())
                .add(getChargeAmount());
        cSHistory = getSalesHistoryList().get(0);
        cSHistory.cashCountId = this.cashCountId;
        // Adds to the running values, so each call accumulates again; with returns 7 the entry's
        // total becomes its sales minus its returns, 80 on a fresh entry.
        cSHistory.setSalesAmount(cSHistory.getSalesAmount().add(salesAmount));
        cSHistory.setReturnsAmount(cSHistory.getReturnsAmount().add(getReturnAmount()));
        cSHistory.setTotalAmount(cSHistory.getSalesAmount().subtract(cSHistory.getReturnsAmount()));
    }

    public List<CashCountByPaymentMean> transformExternalCashControl(List<CashCountControl> cControl, UUID cashCountId) {
        CashCountByPaymentMean option;
        List<CashCountByPaymentMean> newCashCountByPaymentMean = new ArrayList<>();

        // cControl must not be null. Each control becomes a CALCULATED payment-mean row whose
        // payment mean id and cashdroId both take the control's cashdroId, named after the
        // cashdro, carrying its total as amount and its declared total as external declared
        // amount, and flagged as an external module.
        for (CashCountControl entry : cControl) {
            option = new CashCountByPaymentMean();
            option.cashCountId = cashCountId;
            option.cashdroId = entry.cashdroId;
            option.currencyId = entry.currencyId;
            option.paymentMeanName = entry.getCashdroName();
            option.paymentMeanId = entry.cashdroId;
            option.setAmount(entry.getTotal());
            option.lineType = CashCount.CALCULATED;
            option.setExternalDeclaredAmount(entry.getTotalDeclared());
            option.setExternalModule(true);
            newCashCountByPaymentMean.add(option);
        }
        return newCashCountByPaymentMean;

    }
}
