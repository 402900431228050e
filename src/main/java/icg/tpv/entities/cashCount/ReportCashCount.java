/*
 * Turns one CashCount into the summaries a cash-count report prints: header details, a sales
 * summary, net sales and gross cash, payment means and overpayments per currency, and sales broken
 * down by seller, serie, tax, family, product, consumable category and product deposit. A caller
 * builds the object with the currency list and a country code, calls calculateReports, and then
 * reads each part through the getters, which return null until that call has run. calculateReports
 * runs the steps in a fixed order, either copying lists straight from the CashCount or building
 * summary objects into fields. Some steps rely on that order, and the currency step edits the
 * CashCount's calculated payment list in place by merging credit lines.
 */
package icg.tpv.entities.cashCount;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentReceiptLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportCashCount {

    private ZInformation reportZInformation;

    private ZSalesSummary reportZSalesSummary;

    /**
     * One entry per currency id. Built in calculateCurrencySummaryLists and sorted by ascending
     * currency id.
     */
    private List<ZCurrencySummaryList> reportSummaryByCurrencyLists;
    /**
     * One entry per currency id, built and sorted the same way from the CashCount's overpayment
     * list.
     */
    private List<ZOverPaymentsSummaryList> reportOverPaymentsByCurrencyList;
    /**
     * These three hold the list objects the CashCount getters return. calculateNetSalesGrossCash
     * calls isEmpty on them, so they must be set before it runs.
     */
    private List<CashCountControl> cashControlList;
    private List<CashCountControl> cashDroControlList;
    private List<CashCountControl> externalApiCashControlList;
    private List<CashCountSalesOnHold> salesOnHoldList;
    private List<CashCountPrintCopy> printCopyList;
    private List<CashCountSalesHistory> salesHistoryList;
    private List<CashCountCashdrawer> cashdrawerList;
    private ZNetSalesGrossCash reportNetSalesGrossCash;
    private List<DocumentReceiptLine> receiptLines;

    /**
     * Searched by currency id. getCurrencyById falls back to the first entry, so this list needs
     * at least one element.
     */
    private final List<Currency> currencies;
    /**
     * Passed to the CashCount so the date and time come back as text formatted for this country.
     */
    private final String countryISO;

    /**
     * Like the other getters here, returns what the last calculateReports call stored, or null if
     * it has not run yet.
     */
    public List<CashCountControl> getCashControlList() {
        return this.cashControlList;
    }
    
    public List<CashCountControl> getCashDroControlList() {
        return this.cashDroControlList;
    }
    
    public List<CashCountControl> getExternalApiCashControlList() {
        return this.externalApiCashControlList;
    }

    /**
     * Backed by a field declared just below, which calculateReports copies directly from the
     * CashCount's public field.
     */
    public List<CashCountDocumentNumbers> getCashCountDocumentNumbersList() {
        return cashCountDocumentNumbersList;
    }

    private List<CashCountDocumentNumbers> cashCountDocumentNumbersList;

    public List<CashCountSalesOnHold> getSalesOnHoldList() {
        return salesOnHoldList;
    }

    public List<CashCountSalesHistory> getSalesHistoryList() {
        return salesHistoryList;
    }

    public List<CashCountPrintCopy> getPrintCopyList() {
        return printCopyList;
    }
    
    public List<CashCountCashdrawer> getCashdrawerList() {
        return cashdrawerList;
    }

    private ZSummaryList reportSummarySalesBySerie;
    private ZSummaryList reportSummaryReturnsBySeller;
    private ZSummaryList reportSummarySalesBySeller;
    private ZTaxesSummaryList reportSummaryTaxes;
    private ZSummaryList reportSummarySalesByFamily;
    private ZSummaryList reportSummarySalesByProduct;
    private ZSummaryList reportSummarySalesByConsumableCategory;
    private ZSummaryList reportSummarySalesByProductDeposit;
    private CashCountLoyaltySummary reportLoyaltySummary;

    public List<DocumentReceiptLine> getReceiptLines() {
        return receiptLines;
    }

    /**
     * Stores both arguments as given. Nothing is calculated until calculateReports is called.
     */
    public ReportCashCount(List<Currency> currencies, String countryISO) {
        this.currencies = currencies;
        this.countryISO = countryISO;
    }
    
    /**
     * Linear scan of the constructor's currencies. When the list is empty, the fallback get(0)
     * throws IndexOutOfBoundsException.
     */
    private Currency getCurrencyById(int currencyId) {

        for (Currency currency : this.currencies) {
            if (currency.currencyId == currencyId) return currency;
        }

        //if there is no currency with this id, then we return the first one
        return this.currencies.get(0);
    }


    /**
     * Replaces every report field from the given CashCount, so one instance can be recomputed, but
     * each call overwrites the previous results.
     */
    public void calculateReports(CashCount cashCount) {
        this.loadCashCountInformation(cashCount);
        // mergeCreditTransactions runs inside this step and changes cashCount's calculated list,
        // so a second call on the same CashCount starts from already merged lines.
        this.calculateCurrencySummaryLists(cashCount);
        this.calculateOverPaymentsSummaryLists(cashCount);
        this.calculateSellerSummaryList(cashCount);
        this.calculateSellerReturnsList(cashCount);
        this.calculateSerieSummaryList(cashCount);
        this.calculateTaxesSummaryList(cashCount);
        this.calculateFamilySales(cashCount);
        this.calculateProductSales(cashCount);
        this.calculateConsumableSales(cashCount);
        this.calculateProductDepositSales(cashCount);
        this.calculateSalesSummary(cashCount);
        // These assignments must stay before calculateNetSalesGrossCash. That method tests the
        // three fields with isEmpty and would throw NullPointerException if they were still null.
        this.cashControlList = cashCount.getCashControlList();
        this.cashDroControlList = cashCount.getCashDroControlList();
        this.externalApiCashControlList = cashCount.getExternalApiCashControlList();
        this.calculateNetSalesGrossCash(cashCount);
        this.cashCountDocumentNumbersList = cashCount.cashCountDocumentNumbersList;
        this.salesOnHoldList = cashCount.getSalesOnHoldList();
        this.printCopyList = cashCount.getPrintCopyList();
        this.salesHistoryList = cashCount.getSalesHistoryList();
        this.cashdrawerList = cashCount.getCashdrawerList();
        // Uses only the first element of the CashCount's loyalty list, if there is one.
        this.calculateLoyaltySummary(cashCount);
        this.receiptLines = cashCount.getReceiptLines();
    }
    
    private void loadCashCountInformation(CashCount cashCount) {

        // A new ZInformation is made on every call, so the header never carries values from an
        // earlier CashCount.
        this.reportZInformation = new ZInformation();
        this.reportZInformation.cashType = cashCount.cashType;
        this.reportZInformation.hasDeclaration = cashCount.hasDeclaration;
        this.reportZInformation.number = cashCount.number;
        this.reportZInformation.setDate(cashCount.getDateAsString(countryISO));
        this.reportZInformation.setTime(cashCount.getTimeAsString(countryISO));
        this.reportZInformation.setSellerName(cashCount.getSellerName());
        this.reportZInformation.posNumber = cashCount.posNumber;
        this.reportZInformation.gatewayNumber = cashCount.gatewayNumber;
        this.reportZInformation.setGatewayTotal(cashCount.getGatewayTotal());
        this.reportZInformation.observations = cashCount.getObservations();
        // Appends to the gateway list held by the fresh ZInformation, so it ends with exactly the
        // CashCount's gateways.
        this.reportZInformation.cashCountGateways.addAll(cashCount.getCashCountGateways());
    }


    public ZInformation getCashCountInformation() {
        return this.reportZInformation;
    }

    
    private void calculateSalesSummary(CashCount cashCount) {

        // Net sales after deductions. For example, gross 100, discount 5, line discount 3,
        // payment-mean discount 2, charge 4, payment-mean charge 1 and returns 10 give
        // 100-5-3-2+4+1-10 = 85.
        BigDecimal salesAmount = cashCount.getGrossAmount().subtract(cashCount.getDiscountAmount()).
                subtract(cashCount.getLineDiscountAmount()).subtract(cashCount.getPaymentMeanDiscountAmount()).
                add(cashCount.getChargeAmount()).add(cashCount.getPaymentMeanChargeAmount()).subtract(cashCount.getReturnAmount());

        this.reportZSalesSummary = new ZSalesSummary();

        this.reportZSalesSummary.setProducedAmount(cashCount.getGrossAmount());
        
        // Returns and the three discount kinds are stored negated, so the report shows deductions
        // as negative amounts while charges stay positive.
        this.reportZSalesSummary.setReturnAmount(cashCount.getReturnAmount().negate());
        this.reportZSalesSummary.setDiscountAmount(cashCount.getDiscountAmount().negate());
        this.reportZSalesSummary.setPaymentMeanDiscountAmount(cashCount.getPaymentMeanDiscountAmount().negate());
        this.reportZSalesSummary.setLineDiscountAmount(cashCount.getLineDiscountAmount().negate());
        this.reportZSalesSummary.setChargeAmount(cashCount.getChargeAmount());
        this.reportZSalesSummary.setPaymentMeanChargeAmount(cashCount.getPaymentMeanChargeAmount());
        this.reportZSalesSummary.setSalesAmount(salesAmount);
        this.reportZSalesSummary.salesCount = cashCount.documentCount;
        this.reportZSalesSummary.coverCount = cashCount.coverCount;
        this.reportZSalesSummary.setCoverAmount(cashCount.getCoverAmount());
        
        // Guards the division. BigDecimal.divide by zero throws ArithmeticException, so with no
        // documents the average is zero.
        if(cashCount.documentCount > 0){
            // This divide overload keeps salesAmount's scale and rounds half up: 100.00 over 3
            // documents gives 33.33, and 100.005 shown as 100.01 would not arise because the scale
            // stays two.
            BigDecimal salesAverage = salesAmount.divide(new BigDecimal(cashCount.documentCount), RoundingMode.HALF_UP);
            this.reportZSalesSummary.setSalesAverage(salesAverage);
        }else{            
            this.reportZSalesSummary.setSalesAverage(BigDecimal.ZERO);
        }
    }

    /**
     * The summary always gets the cash count id. The counts and amounts are set only when the
     * loyalty list has at least one element, and only its first element is read.
     */
    private void calculateLoyaltySummary(CashCount cashCount){
        this.reportLoyaltySummary = new CashCountLoyaltySummary();
        this.reportLoyaltySummary.cashCountId = cashCount.cashCountId;
        if(!cashCount.getLoyaltySummaryList().isEmpty()){
            this.reportLoyaltySummary.numberOfBalanceAdds = cashCount.getLoyaltySummaryList().get(0).numberOfBalanceAdds;
            this.reportLoyaltySummary.numberOfSales = cashCount.getLoyaltySummaryList().get(0).numberOfSales;
            this.reportLoyaltySummary.numberOfBalanceReturns = cashCount.getLoyaltySummaryList().get(0).numberOfBalanceReturns;
            this.reportLoyaltySummary.setAddBalanceAmount(cashCount.getLoyaltySummaryList().get(0).getAddBalanceAmount());
            this.reportLoyaltySummary.setReturnsAmount(cashCount.getLoyaltySummaryList().get(0).getReturnsAmount());
            this.reportLoyaltySummary.setSalesAmount(cashCount.getLoyaltySummaryList().get(0).getSalesAmount());
        }
    }

    /**
     * Get sales summary
     * @return ZSalesSummary object with the calculated values
     */
    public ZSalesSummary getSalesSummary(){
        return this.reportZSalesSummary;
    }

    /**
     * Builds the net-sales and gross-cash block from three sources: per-tax amounts for sales, the
     * cash control lists for cash movement, and the overpayment list for tips. Net cash is derived
     * last from the values already stored.
     */
    private void calculateNetSalesGrossCash(CashCount cashCount) {
        BigDecimal baseAmount, tipsAmount, vatAmount;
        BigDecimal netSales;
        BigDecimal cash;
        BigDecimal ccTipFee;
        BigDecimal totalTips;
        BigDecimal cashInPaidOuts;
        BigDecimal cashOutPaidOuts;
        BigDecimal discountAmount;

        this.reportNetSalesGrossCash = new ZNetSalesGrossCash();

        //Sales on document
        baseAmount = BigDecimal.ZERO;
        vatAmount = BigDecimal.ZERO;

        // Sums the taxable base and the tax quote over every tax line. With no tax lines both stay
        // zero.
        if (!cashCount.getAmountByTaxList().isEmpty()) {
            for (CashCountByTax amountByTax : cashCount.getAmountByTaxList()) {
                baseAmount = baseAmount.add(amountByTax.getAmount());
                vatAmount = vatAmount.add(amountByTax.getQuote());
            }
        }
        
        discountAmount = cashCount.getDiscountAmount();
        
        // For example, base 80, tax 16 and discount 5 give net sales 75 and total sales 75+16 =
        // 91.
        netSales = baseAmount.subtract(discountAmount);
        
        this.reportNetSalesGrossCash.setBaseAmount(baseAmount);
        this.reportNetSalesGrossCash.setTotalDiscounts(discountAmount);
        this.reportNetSalesGrossCash.setNetSales(netSales);
        this.reportNetSalesGrossCash.setTotalTaxes(vatAmount);
        this.reportNetSalesGrossCash.setTotalSales(netSales.add(vatAmount));

        cashInPaidOuts = BigDecimal.ZERO;
        cashOutPaidOuts = BigDecimal.ZERO;
        tipsAmount = BigDecimal.ZERO;
        cash = BigDecimal.ZERO;

        // Each control list feeds the same four running totals: cash-ins, cash-outs, a second
        // cash-outs total kept in tipsAmount, and sales amount as gross cash.
        if (!this.cashControlList.isEmpty()) {
            for (CashCountControl control : cashCount.getCashControlList()) {
                cashInPaidOuts = cashInPaidOuts.add(control.getCashInsAmount());
                cashOutPaidOuts = cashOutPaidOuts.add(control.getCashOutsAmount());
                tipsAmount = tipsAmount.add(control.getCashOutsAmount());
                cash = cash.add(control.getSalesAmount());
            }
        }
        
        if (!cashDroControlList.isEmpty()) {
            for (CashCountControl control : cashCount.getCashDroControlList()) {
                cashInPaidOuts = cashInPaidOuts.add(control.getCashInsAmount());
                cashOutPaidOuts = cashOutPaidOuts.add(control.getCashOutsAmount());
                tipsAmount = tipsAmount.add(control.getCashOutsAmount());
                cash = cash.add(control.getSalesAmount());
            }
        }
        
        // This loop must follow the cashdro loop. Entries already in cashDroControlList are
        // skipped by an equals-based contains check so they are not summed twice.
        if (!externalApiCashControlList.isEmpty()) {
            for (CashCountControl control : cashCount.getExternalApiCashControlList()) {
                // a count being calculated holds them in its cashdro list too, counted above
                if (cashDroControlList.contains(control))
                    continue;
                cashInPaidOuts = cashInPaidOuts.add(control.getCashInsAmount());
                cashOutPaidOuts = cashOutPaidOuts.add(control.getCashOutsAmount());
                tipsAmount = tipsAmount.add(control.getCashOutsAmount());
                cash = cash.add(control.getSalesAmount());
            }
        }
        
        this.reportNetSalesGrossCash.setPaidOuts(cashOutPaidOuts);
        this.reportNetSalesGrossCash.setPaidIns(cashInPaidOuts);

        //We consider the paymentMeanDiscountAmount and the paymentMeanChargeAmount
        this.reportNetSalesGrossCash.setCashDiscountCardFee(cashCount.getPaymentMeanChargeAmount().subtract(cashCount.getPaymentMeanDiscountAmount()));
        this.reportNetSalesGrossCash.setRefunds(cashCount.getReturnAmount().negate());
        this.reportNetSalesGrossCash.setGrossCash(cash);
        // The cash-outs total is stored negated. calculateNetCash subtracts it, which in effect
        // adds the cash-outs back.
        this.reportNetSalesGrossCash.setCashPaidOuts(tipsAmount.negate());

        totalTips = BigDecimal.ZERO;

        // Only overpayments of type 2 reach totalTips. Other types do not affect this block.
        if (!cashCount.getOverPaymentList().isEmpty()) {
            for (CashCountOverPayment overPayment : cashCount.getOverPaymentList()) {
                // type 2 is a tip
                if (overPayment.type == 2)
                    totalTips = totalTips.add(overPayment.getAmount());
            }
        }

        // shopFee is treated as a percentage of the tips and computed in double arithmetic. For
        // example, shopFee 3 and tips 20.00 give 3*20.0/100.0 = 0.6.
        ccTipFee = BigDecimal.valueOf(cashCount.shopFee * totalTips.doubleValue() / 100.0);

        this.reportNetSalesGrossCash.setCcTipFee(ccTipFee);
        this.reportNetSalesGrossCash.setTotalTips(totalTips);
        this.reportNetSalesGrossCash.setGratuity(cashCount.getChargeAmount());

        // Must run after every setter above, because calculateNetCash reads gross cash, tip fee,
        // cash paid outs and gratuity back from the object.
        this.reportNetSalesGrossCash.setNetCash(calculateNetCash(this.reportNetSalesGrossCash));
    }

    /**
     * Adds gross cash and the tip fee, then subtracts cash paid outs and gratuity, all as doubles.
     * For example, gross 500, fee 0.6, paid outs -40 and gratuity 10 give 500+0.6+40-10 = 530.6,
     * turned back into a BigDecimal through BigDecimal.valueOf.
     */
    private BigDecimal calculateNetCash(ZNetSalesGrossCash zNetSalesGrossCash) {
        return BigDecimal.valueOf(zNetSalesGrossCash.getGrossCash().doubleValue()
                + zNetSalesGrossCash.getCcTipFee().doubleValue()
                - zNetSalesGrossCash.getCashPaidOuts().doubleValue()
                - zNetSalesGrossCash.getGratuity().doubleValue()
        );
    }

    public ZNetSalesGrossCash getReportNetSalesGrossCash() {
        return reportNetSalesGrossCash;
    }
    
    //for each currency, the positive and the negative credit lines (payment mean 3) are merged into the larger one.
    //If both have the same value then both lines will be removed.
    private void mergeCreditTransactions(CashCount cashCount){
        
        // Works directly on the CashCount's calculated list. Amounts are changed and entries
        // removed in place, so the caller's data changes.
        int currencyId;
        CashCountByPaymentMean positiveCredit;
        CashCountByPaymentMean negativeCredit;
        List<Integer> currencyIdList;
        
        // Collects the distinct currency ids in first-seen order. contains on the Integer list
        // compares by value.
        currencyIdList = new ArrayList<>();
        
        if (!cashCount.getCalculatedList().isEmpty()) 
            for (CashCountByPaymentMean calculated : cashCount.getCalculatedList()) 
                if (!currencyIdList.contains(calculated.currencyId))
                    currencyIdList.add(calculated.currencyId);
        
        for (Integer currencyIdObject : currencyIdList) {
            
            currencyId = currencyIdObject;
            positiveCredit = null;
            negativeCredit = null;
            
            // If a currency has more than one credit line of the same sign, only the last one
            // scanned is kept in the local variable, and any earlier ones are left unchanged.
            for (CashCountByPaymentMean calculated : cashCount.getCalculatedList()) {
                if (calculated.currencyId == currencyId && calculated.paymentMeanId == 3) {
                    // A zero amount counts as positive here, which is why the lone-positive branch
                    // below checks for zero.
                    if (calculated.getAmount().compareTo(BigDecimal.ZERO) >= 0) {
                        positiveCredit = calculated;
                    } else {
                        negativeCredit = calculated;
                    }
                }
            }
            
            if (positiveCredit != null && negativeCredit != null) {
                
                // Compares the positive amount with the size of the negative one. For example, +50
                // and -30 leave one line of +20, -50 and +30 leave one line of -20, and +30 and
                // -30 remove both.
                if (positiveCredit.getAmount().compareTo(negativeCredit.getAmount().abs()) > 0) {
                    //if the positive value is greater than the negative value then we add the negative value to the positive value and remove the negative
                    positiveCredit.setAmount(positiveCredit.getAmount().add(negativeCredit.getAmount()));
                    cashCount.getCalculatedList().remove(negativeCredit);
                } else if (positiveCredit.getAmount().compareTo(negativeCredit.getAmount().abs()) < 0) {
                    //if the negative value is greater than the positive value then we add the positive value to the negative value and remove the positive
                    negativeCredit.setAmount(negativeCredit.getAmount().add(positiveCredit.getAmount()));
                    cashCount.getCalculatedList().remove(positiveCredit);
                } else if (positiveCredit.getAmount().compareTo(negativeCredit.getAmount().abs()) == 0) {
                    //if both values are equal, then we remove both lines
                    cashCount.getCalculatedList().remove(negativeCredit);
                    cashCount.getCalculatedList().remove(positiveCredit);
                }
                
            } else if (positiveCredit != null && positiveCredit.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                cashCount.getCalculatedList().remove(positiveCredit);
            }
        }
        
    }
    
    /**
     * The merge must come first so the summaries are built from the merged credit lines.
     */
    private void calculateCurrencySummaryLists(CashCount cashCount) {

        this.mergeCreditTransactions(cashCount);
        
        this.reportSummaryByCurrencyLists = new ArrayList<>();

        //first we generate all the calculated items
        for (CashCountByPaymentMean paymentMean : cashCount.getCalculatedList()) {
            // Lines with zDeclarationType 3 are skipped here and in the declared loop, so they
            // never appear in the currency summaries.
            if(paymentMean.zDeclarationType == 3){
                continue;
            }
            
            // Finds or creates the list for this currency, so currencies appear in first-seen
            // order until the sort at the end.
            ZCurrencySummaryList summaryList = this.getCurrencySummaryList(paymentMean.currencyId);
            summaryList.add(this.newCurrencySummary(paymentMean));
        }

        //then we add all the declared items to those lists
        for (CashCountByPaymentMean paymentMean : cashCount.getDeclaredList()) {
            if(paymentMean.zDeclarationType == 3){
                continue;
            }
            
            ZCurrencySummaryList summaryList = this.getCurrencySummaryList(paymentMean.currencyId);
            // A declared line is matched to an existing summary by both payment mean id and
            // cashdro id. On a match only the declared amount is set; otherwise a new summary row
            // is added.
            ZCurrencySummary summary = summaryList.getCurrencySummaryByPaymentMean(paymentMean.paymentMeanId, paymentMean.cashdroId);
            if (summary != null) {
                summary.setDeclaredAmount(paymentMean.getAmount());
            } else {
                summaryList.add(this.newCurrencySummary(paymentMean));
            }
        }
        
        // Ascending by currency id, using the difference of the two ids as the comparison result.
        if(!reportSummaryByCurrencyLists.isEmpty())
            Collections.sort(reportSummaryByCurrencyLists, (t1, t2) -> t1.currency.currencyId - t2.currency.currencyId);
    }


    /**
     * A summary starts with either a declared or a calculated amount, never both. The declared
     * side of a calculated row is filled later by the declared-list loop.
     */
    private ZCurrencySummary newCurrencySummary(CashCountByPaymentMean paymentMean) {

        ZCurrencySummary summary = new ZCurrencySummary();

        summary.paymentMeanId = paymentMean.paymentMeanId;
        summary.cashdroId = paymentMean.cashdroId;
        summary.setPaymentMeanName(paymentMean.paymentMeanName);
        summary.isCredit = paymentMean.isCredit;

        // A lineType of 1 marks the amount as declared. Any other value fills the calculated
        // amount.
        if (paymentMean.lineType == 1) {
            summary.setDeclaredAmount(paymentMean.getAmount());
        } else {
            summary.setCalculatedAmount(paymentMean.getAmount());
        }
        return summary;
    }


    /**
     * Find-or-create by currency id. A new list gets its Currency from getCurrencyById, so an
     * unknown id falls back to the first currency.
     */
    private ZCurrencySummaryList getCurrencySummaryList(int currencyId) {
        for (ZCurrencySummaryList summary : this.reportSummaryByCurrencyLists) {
            if (summary.currency.currencyId == currencyId) return summary;
        }

        ZCurrencySummaryList summaryList = new ZCurrencySummaryList();
        summaryList.currency = this.getCurrencyById(currencyId);
        this.reportSummaryByCurrencyLists.add(summaryList);
        return summaryList;
    }

    public List<ZCurrencySummaryList> getCurrencySummaryLists() {
        return this.reportSummaryByCurrencyLists;
    }


    /**
     * Groups overpayments by currency, then by payment mean. Type 2 goes to the tips amount and
     * any other type to the spare amount.
     */
    private void calculateOverPaymentsSummaryLists(CashCount cashCount) {

        this.reportOverPaymentsByCurrencyList = new ArrayList<>();

        for (CashCountOverPayment overPayment : cashCount.getOverPaymentList()) {

            ZOverPaymentsSummaryList summaryList = this.getOverPaymentsCurrencySummaryList(overPayment.currencyId);
            ZOverPaymentsSummary summary = summaryList.getOverPaymentsSummaryByPaymentMean(overPayment.paymentMeanId);

            if (summary != null) {
                // For a payment mean seen before, the amount is handed to the existing summary's
                // tips or spare setter instead of creating a second row.
                if (overPayment.type == 2) {
                    summary.setTipsAmount(overPayment.getAmount());
                } else {
                    summary.setSpareAmount(overPayment.getAmount());
                }

            } else {
                summary = new ZOverPaymentsSummary();
                summary.paymentMeanId = overPayment.paymentMeanId;
                summary.setPaymentMeanName(overPayment.paymentMeanName);
                if (overPayment.type == 2) {
                    summary.setTipsAmount(overPayment.getAmount());
                } else {
                    summary.setSpareAmount(overPayment.getAmount());
                }
                summaryList.add(summary);
            }
        }
        // Sorted by ascending currency id, the same way as the payment-mean summaries. No empty
        // check is needed because sorting an empty list does nothing.
        Collections.sort(this.reportOverPaymentsByCurrencyList, (p1, p2) -> p1.currency.currencyId - p2.currency.currencyId);
    }


    private ZOverPaymentsSummaryList getOverPaymentsCurrencySummaryList(int currencyId) {
        for (ZOverPaymentsSummaryList summary : this.reportOverPaymentsByCurrencyList) {
            if (summary.currency.currencyId == currencyId) return summary;
        }

        ZOverPaymentsSummaryList summaryList = new ZOverPaymentsSummaryList();
        summaryList.currency = this.getCurrencyById(currencyId);
        this.reportOverPaymentsByCurrencyList.add(summaryList);
        return summaryList;
    }


    public List<ZOverPaymentsSummaryList> getOverPaymentsCurrencySummaryLists() {
        return this.reportOverPaymentsByCurrencyList;
    }


    //seller report
    private void calculateSellerSummaryList(CashCount cashCount) {

        // A new list replaces any earlier one. Each seller becomes a row of name, transaction
        // count as a BigDecimal, and amount.
        this.reportSummarySalesBySeller = new ZSummaryList();

        for (CashCountSalesBySeller salesBySeller : cashCount.getSalesBySellerList()) {
            this.reportSummarySalesBySeller.add(new ZSummary(salesBySeller.sellerName, new BigDecimal(salesBySeller.transactionCount), salesBySeller.getAmount()));
        }

        // Runs after every row is added, so the shares are computed against the complete list.
        this.reportSummarySalesBySeller.calculatePercentages();
    }


    public ZSummaryList getSellerSummaryList() {
        return this.reportSummarySalesBySeller;
    }
    
    public CashCountLoyaltySummary getReportLoyaltySummary(){
        return this.reportLoyaltySummary;
    }
    
    private void calculateSellerReturnsList(CashCount cashCount) {

        // Same row shape as the seller sales report, built from the returns list.
        this.reportSummaryReturnsBySeller = new ZSummaryList();

        for (CashCountReturnsBySeller returnsBySeller : cashCount.getReturnsBySellerList()) {
            this.reportSummaryReturnsBySeller.add(new ZSummary(returnsBySeller.sellerName, new BigDecimal(returnsBySeller.transactionCount), returnsBySeller.getAmount()));
        }

        this.reportSummaryReturnsBySeller.calculatePercentages();
    }
    
    public ZSummaryList getSellerReturnsList() {
        return this.reportSummaryReturnsBySeller;
    }


    //sales by serie report
    private void calculateSerieSummaryList(CashCount cashCount) {

        // Serie rows also carry the lowest and highest document numbers, through the five-argument
        // ZSummary constructor.
        this.reportSummarySalesBySerie = new ZSummaryList();

        for (CashCountSalesBySerie salesBySerie : cashCount.getSalesBySerieList()) {
            // document type 39 is left out of the report
            if(salesBySerie.documentTypeId == 39)
                continue;
        
            this.reportSummarySalesBySerie.add(new ZSummary(salesBySerie.serie, new BigDecimal(salesBySerie.transactionCount), salesBySerie.getAmount(),
                    salesBySerie.MinNumber, salesBySerie.MaxNumber));
        }

        this.reportSummarySalesBySerie.calculatePercentages();
    }


    public ZSummaryList getSerieSummaryList() {
        return this.reportSummarySalesBySerie;
    }


    //taxes report
    private void calculateTaxesSummaryList(CashCount cashCount) {

        // Each row holds the tax name, taxable amount and tax quote. Unlike the other breakdowns,
        // no percentage step runs here.
        this.reportSummaryTaxes = new ZTaxesSummaryList();

        for (CashCountByTax salesByTax : cashCount.getAmountByTaxList()) {
            this.reportSummaryTaxes.add(new ZTaxesSummary(salesByTax.taxName, salesByTax.getAmount(), salesByTax.getQuote()));
        }
    }


    public ZTaxesSummaryList getTaxesSummaryList() {
        return this.reportSummaryTaxes;
    }


    //sales by family
    private void calculateFamilySales(CashCount cashCount) {

        // Rows hold units and amount rather than a transaction count.
        this.reportSummarySalesByFamily = new ZSummaryList();
        
        String familyName;

        for (CashCountByFamily salesByFamily : cashCount.getAmountByFamilyList()) {
            
            // A negative familyId gets the localized NoFamily message as its label in place of the
            // stored family name.
            if (salesByFamily.familyId < 0)
                familyName = MsgCloud.getMessage("NoFamily");
            else
                familyName = salesByFamily.familyName;

            this.reportSummarySalesByFamily.add(new ZSummary(familyName, salesByFamily.getUnits(), salesByFamily.getAmount()));
        }

        this.reportSummarySalesByFamily.calculatePercentages();
    }


    private void calculateProductSales(CashCount cashCount) {

        // Rows are labelled with productSizeName, so sizes of one product appear as separate rows.
        this.reportSummarySalesByProduct = new ZSummaryList();

        for (CashCountByProduct salesByProduct : cashCount.getAmountByProductList()) {
            this.reportSummarySalesByProduct.add(new ZSummary(salesByProduct.productSizeName, salesByProduct.getUnits(), salesByProduct.getAmount()));
        }

        this.reportSummarySalesByProduct.calculatePercentages();
    }


    private void calculateConsumableSales(CashCount cashCount) {

        // Rows come from the consumable category list, labelled through getName, with units and
        // amount and percentages computed after the loop.
        this.reportSummarySalesByConsumableCategory = new ZSummaryList();

        for (CashCountByConsumableCategory salesByCategory : cashCount.getSalesByConsumableCategoryList()) {
            this.reportSummarySalesByConsumableCategory.add(new ZSummary(salesByCategory.getName(), salesByCategory.getUnits(), salesByCategory.getAmount()));
        }

        this.reportSummarySalesByConsumableCategory.calculatePercentages();
    }


    public ZSummaryList getFamilySales() {
        return this.reportSummarySalesByFamily;
    }


    public ZSummaryList getProductSales() {
        return this.reportSummarySalesByProduct;
    }


    public ZSummaryList getConsumableCategorySales() {
        return this.reportSummarySalesByConsumableCategory;
    }


    private void calculateProductDepositSales(CashCount cashCount) {
        // Rows are labelled with the product name, carry units and amount, and get percentages
        // computed once every deposit row is in.
        this.reportSummarySalesByProductDeposit = new ZSummaryList();

        for (CashCountByProductDeposit salesByDeposit : cashCount.getAmountByProductDepositList()) {
            this.reportSummarySalesByProductDeposit.add(new ZSummary(salesByDeposit.productName, salesByDeposit.getUnits(), salesByDeposit.getAmount()));
        }

        this.reportSummarySalesByProductDeposit.calculatePercentages();
    }

    public ZSummaryList getProductDepositSales() {
        return this.reportSummarySalesByProductDeposit;
    }
}
