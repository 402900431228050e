/*
 * Collects every section of a Z report into one object and answers two questions about it: whether
 * declared and calculated payment amounts disagree, and whether any amount is too wide to print.
 * Each section starts as an empty instance, and every setter except setShopInfo replaces null with
 * a new empty one, so readers and the checks below can iterate without null tests. hasDiscrepancy
 * compares the currency summaries directly until checkIfHasDiscrepancy has run, and from then on
 * it returns the stored threshold result. The check should therefore be called after
 * currencySummaryLists and information are set.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A cash count made ready to show, print or mail: the shop, the main currency and every section
 * ReportCashCount calculates. A section the report was not given is empty.
 */
public class ZReport {
    /**
     * Public and may be null. getMainDecimals then falls back to 2 decimals for the sales summary
     * and for currency lists that have no currency.
     */
    public Currency mainCurrency;

    /**
     * The only section without a default: it stays null until setShopInfo is called, and
     * setShopInfo accepts null.
     */
    private Shop shopInfo;
    /**
     * hasDiscrepancy and checkIfHasDiscrepancy read hasDeclaration from this field. The setter
     * keeps it non-null, so those reads cannot fail.
     */
    private ZInformation information = new ZInformation();
    private ZSalesSummary salesSummary = new ZSalesSummary();
    private ZNetSalesGrossCash netSalesGrossCash = new ZNetSalesGrossCash();
    private CashCountLoyaltySummary loyaltySummary = new CashCountLoyaltySummary();
    /**
     * Holds one list per currency. areTooLargeAmounts formats each list with its own currency's
     * decimals, and checkIfHasDiscrepancy looks only at lists whose currency matches.
     */
    private List<ZCurrencySummaryList> currencySummaryLists = new ArrayList<>();
    private List<ZOverPaymentsSummaryList> overPaymentsSummaryLists = new ArrayList<>();
    private ZSummaryList sellerSummaryList = new ZSummaryList();
    private ZSummaryList sellerReturnsList = new ZSummaryList();
    private ZSummaryList serieSummaryList = new ZSummaryList();
    private ZSummaryList familySales = new ZSummaryList();
    private ZSummaryList productSales = new ZSummaryList();
    private ZSummaryList consumableCategorySales = new ZSummaryList();
    private ZSummaryList productDepositSales = new ZSummaryList();
    private ZTaxesSummaryList taxesSummaryList = new ZTaxesSummaryList();
    private List<CashCountControl> cashControlList = new ArrayList<>();
    private List<CashCountControl> cashDroControlList = new ArrayList<>();
    private List<CashCountControl> externalApiCashControlList = new ArrayList<>();
    private List<CashCountDocumentNumbers> cashCountDocumentNumbersList = new ArrayList<>();
    private List<DocumentReceiptLine> cashCountReceiptLines = new ArrayList<>();
    private List<CashCountSalesOnHold> salesOnHoldList = new ArrayList<>();
    private List<CashCountSalesHistory> salesHistoryList = new ArrayList<>();
    private List<CashCountPrintCopy> printCopyList = new ArrayList<>();
    private List<CashCountCashdrawer> cashdrawerList = new ArrayList<>();

    /**
     * Text wider than this many characters does not fit the amount columns of the report.
     */
    private static final int MAX_AMOUNT_LENGTH = 11;

    public Shop getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(Shop shop) {
        this.shopInfo = shop;
    }

    public ZInformation getInformation() {
        return information;
    }

    public void setInformation(ZInformation value) {
        // Null becomes a fresh ZInformation instead of being stored, which keeps information
        // non-null for the discrepancy checks.
        this.information = value != null ? value : new ZInformation();
    }

    public ZSalesSummary getSalesSummary() {
        return salesSummary;
    }

    public void setSalesSummary(ZSalesSummary value) {
        this.salesSummary = value != null ? value : new ZSalesSummary();
    }

    public ZNetSalesGrossCash getNetSalesGrossCash() {
        return netSalesGrossCash;
    }

    public void setNetSalesGrossCash(ZNetSalesGrossCash value) {
        this.netSalesGrossCash = value != null ? value : new ZNetSalesGrossCash();
    }

    public CashCountLoyaltySummary getLoyaltySummary() {
        return loyaltySummary;
    }

    public void setLoyaltySummary(CashCountLoyaltySummary value) {
        this.loyaltySummary = value != null ? value : new CashCountLoyaltySummary();
    }

    public List<ZCurrencySummaryList> getCurrencySummaryLists() {
        // Returns the stored list itself, not a copy, so adding to it changes what the checks see.
        // The same holds for the other list getters.
        return currencySummaryLists;
    }

    public void setCurrencySummaryLists(List<ZCurrencySummaryList> value) {
        this.currencySummaryLists = value != null ? value : new ArrayList<>();
    }

    public List<ZOverPaymentsSummaryList> getOverPaymentsSummaryLists() {
        return overPaymentsSummaryLists;
    }

    public void setOverPaymentsSummaryLists(List<ZOverPaymentsSummaryList> value) {
        this.overPaymentsSummaryLists = value != null ? value : new ArrayList<>();
    }

    public ZSummaryList getSellerSummaryList() {
        return sellerSummaryList;
    }

    public void setSellerSummaryList(ZSummaryList value) {
        this.sellerSummaryList = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getSellerReturnsList() {
        return sellerReturnsList;
    }

    public void setSellerReturnsList(ZSummaryList value) {
        this.sellerReturnsList = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getSerieSummaryList() {
        return serieSummaryList;
    }

    public void setSerieSummaryList(ZSummaryList value) {
        this.serieSummaryList = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getFamilySales() {
        return familySales;
    }

    public void setFamilySales(ZSummaryList value) {
        this.familySales = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getProductSales() {
        return productSales;
    }

    public void setProductSales(ZSummaryList value) {
        this.productSales = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getConsumableCategorySales() {
        return consumableCategorySales;
    }

    public void setConsumableCategorySales(ZSummaryList value) {
        this.consumableCategorySales = value != null ? value : new ZSummaryList();
    }

    public ZSummaryList getProductDepositSales() {
        return productDepositSales;
    }

    public void setProductDepositSales(ZSummaryList value) {
        this.productDepositSales = value != null ? value : new ZSummaryList();
    }

    public ZTaxesSummaryList getTaxesSummaryList() {
        return taxesSummaryList;
    }

    public void setTaxesSummaryList(ZTaxesSummaryList value) {
        this.taxesSummaryList = value != null ? value : new ZTaxesSummaryList();
    }

    public List<CashCountControl> getCashControlList() {
        return cashControlList;
    }

    public void setCashControlList(List<CashCountControl> value) {
        this.cashControlList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountControl> getCashDroControlList() {
        return cashDroControlList;
    }

    public void setCashDroControlList(List<CashCountControl> value) {
        this.cashDroControlList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountControl> getExternalApiCashControlList() {
        return externalApiCashControlList;
    }

    public void setExternalApiCashControlList(List<CashCountControl> value) {
        this.externalApiCashControlList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountDocumentNumbers> getCashCountDocumentNumbersList() {
        return cashCountDocumentNumbersList;
    }

    public void setCashCountDocumentNumbersList(List<CashCountDocumentNumbers> value) {
        this.cashCountDocumentNumbersList = value != null ? value : new ArrayList<>();
    }

    public List<DocumentReceiptLine> getCashCountReceiptLines() {
        return cashCountReceiptLines;
    }

    public void setCashCountReceiptLines(List<DocumentReceiptLine> value) {
        this.cashCountReceiptLines = value != null ? value : new ArrayList<>();
    }

    public List<CashCountSalesOnHold> getSalesOnHoldList() {
        return salesOnHoldList;
    }

    public void setSalesOnHoldList(List<CashCountSalesOnHold> value) {
        this.salesOnHoldList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountSalesHistory> getSalesHistoryList() {
        return salesHistoryList;
    }

    public void setSalesHistoryList(List<CashCountSalesHistory> value) {
        this.salesHistoryList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountPrintCopy> getPrintCopyList() {
        return printCopyList;
    }

    public void setPrintCopyList(List<CashCountPrintCopy> value) {
        this.printCopyList = value != null ? value : new ArrayList<>();
    }

    public List<CashCountCashdrawer> getCashdrawerList() {
        return cashdrawerList;
    }

    public void setCashdrawerList(List<CashCountCashdrawer> value) {
        this.cashdrawerList = value != null ? value : new ArrayList<>();
    }

    /**
     * Set by checkIfHasDiscrepancy: whether the discrepancy found exceeds the shop's threshold.
     */
    private Boolean discrepancyOverThreshold;

    /**
     * True when, with a declaration, some payment mean was declared with an amount other than the
     * calculated one; once checkIfHasDiscrepancy has run, only a discrepancy over its threshold
     * counts.
     */
    public boolean hasDiscrepancy() {
        // This is a Boolean rather than a boolean so that null can mean the check has not run.
        // Nothing in this class resets it, so after checkIfHasDiscrepancy, later changes to the
        // summaries or the declaration do not change the answer.
        if (discrepancyOverThreshold != null)
            return discrepancyOverThreshold;
        // Without a declaration there is nothing to compare, so the answer is false whatever the
        // summaries hold.
        if (!information.hasDeclaration)
            return false;
        for (ZCurrencySummaryList summaryList : currencySummaryLists) {
            for (ZCurrencySummary summary : summaryList) {
                // compareTo ignores scale, so declared 50.0 and calculated 50.00 count as equal,
                // whereas equals would call them different. Any difference, however small, counts
                // here.
                if (summary.getDeclaredAmount().compareTo(summary.getCalculatedAmount()) != 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Looks, with a declaration, for a payment mean of the given currency declared with an amount
     * that differs from the calculated one by more than the threshold (in absolute value);
     * hasDiscrepancy answers with the result from then on.
     */
    public void checkIfHasDiscrepancy(int currencyId, BigDecimal threshold) {
        // Null becomes zero, so any difference counts. A negative threshold is taken by its
        // absolute value, so -0.50 behaves like 0.50.
        BigDecimal limit = threshold == null ? BigDecimal.ZERO : threshold.abs();
        boolean found = false;
        // Without a declaration, found stays false and that false is still stored, so
        // hasDiscrepancy returns false from then on.
        if (information.hasDeclaration) {
            for (ZCurrencySummaryList summaryList : currencySummaryLists) {
                // Lists with no currency never match. If no list has the given currency, found
                // stays false, and hasDiscrepancy reports false even when another currency's
                // amounts differ.
                if (summaryList.currency == null || summaryList.currency.currencyId != currencyId)
                    continue;
                for (ZCurrencySummary summary : summaryList) {
                    // The test is strictly greater than. Declared 100.00 against calculated 99.50
                    // gives 0.50, which is not a discrepancy with a threshold of 0.50 but is one
                    // with 0.40. The sign of the difference is dropped, so a shortfall and a
                    // surplus of 0.50 are treated alike.
                    if (summary.getDeclaredAmount().subtract(summary.getCalculatedAmount()).abs().compareTo(limit) > 0)
                        found = true;
                }
            }
        }
        // Stored even when false, which switches hasDiscrepancy from its own comparison to this
        // result.
        discrepancyOverThreshold = found;
    }

    /**
     * True when some amount of the payment means or of the sales summary, written with the
     * decimals of its currency, is wider than the amount columns of the report.
     */
    public boolean areTooLargeAmounts() {
        for (ZCurrencySummaryList summaryList : currencySummaryLists) {
            // A list without a currency is formatted with the main currency's decimals, or with 2
            // when there is no main currency either.
            int decimals = summaryList.currency != null ? summaryList.currency.decimalCount : getMainDecimals();
            // Totals are tested as well, because a sum can be wider than every amount it adds up.
            if (isTooLarge(summaryList.getTotalCalculatedAmount(), decimals) || isTooLarge(summaryList.getTotalDeclaredAmount(), decimals))
                return true;
            for (ZCurrencySummary summary : summaryList) {
                // The spare amount is tested only row by row, never as a list total.
                if (isTooLarge(summary.getCalculatedAmount(), decimals) || isTooLarge(summary.getDeclaredAmount(), decimals)
                        || isTooLarge(summary.getSpareAmount(), decimals))
                    return true;
            }
        }
        // The sales summary has no currency of its own, so it always uses the main currency's
        // decimals.
        int decimals = getMainDecimals();
        return isTooLarge(salesSummary.getProducedAmount(), decimals) || isTooLarge(salesSummary.getSalesAmount(), decimals);
    }

    private int getMainDecimals() {
        return mainCurrency != null ? mainCurrency.decimalCount : 2;
    }

    private static boolean isTooLarge(BigDecimal amount, int decimals) {
        // A null amount is never too large. The limit applies to the formatted text: with
        // MAX_AMOUNT_LENGTH at 11, a text of 11 characters fits and one of 12 does not.
        return amount != null && DecimalUtils.getAmountAsString(amount, decimals).length() > MAX_AMOUNT_LENGTH;
    }
}
