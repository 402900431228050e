package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentChargeDiscountGroup;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.write.number.NumberWriterES;
import icg.tpv.entities.utilities.write.number.NumberWriterPT;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class DocumentDataProvider {

    private Document document;
    private DocumentHeader documentHeader;
    private int documentLanguageId; // language used for the document's texts
    private boolean isTaxIncluded;

    private final DaoProduct daoProduct;
    private final DaoCurrency daoCurrency;
    private final CurrencyChanger currencyChanger;
    private final IConfiguration configuration;

    private String subtotalLiteral;
    private String subtotalAmount;
    private String taxesLiteral;
    private String totalTaxesAmount;
    private String totalBaseAmount;
    private String totalLiteral;
    private String totalNetAmount;

    private boolean hasDiscount = false;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false;
    private String serviceChargeLiteral;
    private String serviceChargeAmount;
    private String discountLiteral;//Literal of discount
    private String discountAmount;//Amount of discount
    private String roundingLiteral; //Rounding literal (if there's a rounding on the document)
    private String roundingAmount; //Rounding amount
    private String totalNetWrittenAmount;

    private String automaticTipLiteral;
    private String automaticTipAmount;
    private String totalPlusAutomaticTipAmount;
    private String productDepositNotApplicableLiteral;
    private String taxNotIncludedLiteral;
    private String taxIncludedLiteral;
    private String baseLiteral;
    private String quoteLiteral;
    private String taxLiteral;
    private String totalDiscountLiteral;
    private String totalLinesDiscountLiteral;
    private String exchangeRate;
    private List<DataProviderTax> taxes;
    private List<DataProviderChargeDiscount> chargeDiscounts;
    private List<DataProviderKeyValue> subTotalFieldsHonduras;
    private List<DataProviderKeyValue> gratuityHondurasFields;

    public boolean useDetailedTaxes;

    private boolean hasProductDepositLines = false;

    public boolean hasTaxExemption = false;

    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<>();

    private String totalNetAmountWithOtherCurrency = "";
    private String totalWithOtherCurrencyLiteral = "";
    public BigDecimal totalDiscountAmount = BigDecimal.ZERO;
    public int discountKindCount = 0;

    private int otherTotalCurrencyId = 0;

    private final List<Integer> currencyIdList = new ArrayList<> ();

    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;

    /**
     * True when this line, or any modifier nested under it at any depth, has a nonzero amount
     * before its line discount. The discount is added back, so a line discounted to zero still
     * counts. With taxes included this is net plus discount with taxes; otherwise it is base plus
     * discount. The search stops at the first modifier that qualifies.
     */
    private boolean hasModifierPriceInc(DocumentLine documentLine) {

        BigDecimal lineTotal = isTaxIncluded ? documentLine.getNetAmount().add(documentLine.getDiscountAmountWithTaxes()) : documentLine.getBaseAmount().add(documentLine.getDiscountAmount());
        boolean other = false;
        if (documentLine.hasModifiers()) {
            for (DocumentLine modifierLine : documentLine.getModifiers()) {
                if (hasModifierPriceInc(modifierLine)) {
                    other = true;
                    break;
                }
            }
        }
        return lineTotal.abs().compareTo(BigDecimal.ZERO) > 0 || other;
    }

    private void extractSubtotal(){

        // Prints at most one decimal, so a percentage of 10.0 shows as "10" and 12.5 shows as
        // "12.5".
        DecimalFormat df = new DecimalFormat("0.#");

        if (configuration.isHonduras()) {
            taxNotIncludedLiteral = null;
        }
        else {
            taxNotIncludedLiteral = MsgCloud.getMessage("TaxNotIncluded", documentLanguageId);
        }

        ServiceCharge serviceCharge = documentHeader.serviceCharge;
        Discount headerDiscount = documentHeader.getDiscount();

        // A service charge counts only if it exists and has either a nonzero percentage or a
        // nonzero amount. A discount counts on the same rule, using its percentage or its amount.
        this.hasServiceCharge = serviceCharge != null && (serviceCharge.percentage != 0 || serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
        this.isServChrgBeforeDiscount = this.hasServiceCharge && serviceCharge.applyBeforeDiscount;
        this.hasDiscount = headerDiscount != null && (headerDiscount.discountPercentage != 0 || headerDiscount.discountByAmount != 0);
        this.hasProductDepositLines = document.getLines().existsProductDepositLines();

        // This must run before the checks below, which read getPaymentMeanChargeDiscountsList().
        extractPaymentMeanChargeDiscounts(document);

        // The subtotal amount is only set when the document has header charges/discounts or excludes taxes.
        if (this.isTaxIncluded() && !hasDiscount && !hasServiceCharge && getPaymentMeanChargeDiscountsList().isEmpty()){
            if (configuration.isFrance())
                this.subtotalLiteral = "TOTAL HT";
            else
                this.subtotalLiteral = MsgCloud.getMessage("Subtotal", this.documentLanguageId);
        } else{
            // Honduras always uses this fixed Spanish title, whatever the document language.
            String spanishTitle = "Base imponible ISV";

            if (configuration.isHonduras())
                this.subtotalLiteral = spanishTitle;
            else  {
                if (configuration.isFrance())
                    this.subtotalLiteral = "TOTAL HT";
                else
                    this.subtotalLiteral = MsgCloud.getMessage("Subtotal", this.documentLanguageId);
            }

            this.subtotalAmount = getRightFormattedAmountSubTotal(document.getSubTotal(configuration.isHonduras()));
        }

        this.taxesLiteral =  configuration.isFrance() ? "TOTAL TVA" : MsgCloud.getMessage("Taxes", this.documentLanguageId);

        this.totalTaxesAmount = this.getRightFormattedAmountSubTotal(documentHeader.getTaxesAmount());
        // Base is net minus taxes; for example, net 121.00 with taxes 21.00 gives 100.00.
        // Portugal, Angola and France replace this value at the end with the sum of the tax bases.
        this.totalBaseAmount = this.getRightFormattedAmountSubTotal(documentHeader.getNetAmount().subtract(documentHeader.getTaxesAmount()));

        // SERVICE CHARGE
        if (this.hasServiceCharge && serviceCharge != null) {
            String percentageText = "";

            // The percentage suffix is added only when there is a percentage, so a charge given
            // only as an amount prints its name alone.
            if (serviceCharge.percentage != 0) {
                percentageText = " " + df.format(serviceCharge.percentage) + "%";
            }

            // This literal follows the configured country code, not documentLanguageId.
            this.serviceChargeLiteral = MsgCloud.getLocalizedMessage("ServiceCharge", this.configuration.getCountryIsoCode()) + percentageText;

            // This reads the header's own isTaxIncluded flag, not the isTaxIncluded field used by
            // the discount below.
            if (documentHeader.isTaxIncluded) {
                this.serviceChargeAmount = this.getRightFormattedAmountSubTotal(serviceCharge.getAmountWithTaxes());
            }
            else {
                this.serviceChargeAmount = this.getRightFormattedAmountSubTotal(serviceCharge.getAmount());
            }
        }

        // DISCOUNT
        if (this.hasDiscount && headerDiscount != null) {

            String percentageText = df.format(headerDiscount.discountPercentage) + "%";

            if (headerDiscount.mustBePrinted && (headerDiscount.discountReasonName != null) && (!headerDiscount.discountReasonName.isEmpty())) {
                // When the discount is given by amount the percentage is left out, since it would
                // not match the printed amount.
                this.discountLiteral = headerDiscount.discountReasonName + (headerDiscount.discountByAmount != 0 ? "" : " " + percentageText);
            } else {
                this.discountLiteral = MsgCloud.getMessage("Discount", this.documentLanguageId) + (headerDiscount.discountByAmount != 0 ? "" : " " + percentageText);
            }

            // In this branch the discount is not added to discountKindCount or
            // totalDiscountAmount. Only the else branch counts it.
            if ((configuration.isPortugal()) || (configuration.isAngola())) {
                // the absolute discount amount is shown between parentheses
                this.discountAmount = isTaxIncluded ? this.getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), headerDiscount.getDiscountAmountWithTaxes().abs()) : this.getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), headerDiscount.getDiscountAmount().abs());

                this.discountAmount = "(" + this.discountAmount + ")";

            } else {
                BigDecimal tmDiscountAmount;
                if ((isTaxIncluded)) {
                    tmDiscountAmount = headerDiscount.getDiscountAmountWithTaxes();
                } else {

                    tmDiscountAmount = headerDiscount.getDiscountAmount();
                }

                this.discountAmount = this.getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), tmDiscountAmount);

                // Only nonzero header discounts are counted and summed. These public totals are
                // added to on each call and are not reset in this method.
                if (tmDiscountAmount.doubleValue() != 0) {
                    this.discountKindCount++;
                    this.totalDiscountAmount = this.totalDiscountAmount.add(tmDiscountAmount);
                }

                // In Honduras with taxes included, the printed amount becomes the negated discount
                // without taxes. totalDiscountAmount above still holds the value with taxes.
                if (configuration.isHonduras()) {
                    if (isTaxIncluded) {
                        this.discountAmount = this.getRightFormattedAmountForDiscount(showCurrencyOnSubTotal(), documentHeader.getCurrency(), documentHeader.getHeaderDiscountAmountWithoutTaxes().negate());
                    }
                }
            }
        }

        Currency currency = documentHeader.getCurrency();

        // AUTOMATIC TIP
        if (this.printSubtotalAutomaticTip()) {

            this.automaticTipLiteral = MsgCloud.getMessage("Tip", documentLanguageId) + " " + configuration.getPosTypeConfiguration().tipPercentage + " %";

            // Tip = (net − charges/discounts) × tip% / 100, with taxes also taken off the net
            // first when calculateBeforeTaxes is set. For example, net 110.00, taxes 10.00, no
            // charges and 10% gives 10.00 before taxes and 11.00 otherwise.
            double amount = configuration.getPosTypeConfiguration().calculateBeforeTaxes ? (this.document.getHeader().getNetAmount().subtract(this.getDocument().getHeader().getTaxesAmount()).doubleValue() -
                    this.document.getTotalChargesDiscountsAmount().doubleValue()) * configuration.getPosTypeConfiguration().tipPercentage / 100.0 :
                    (this.document.getHeader().getNetAmount().doubleValue() - this.document.getTotalChargesDiscountsAmount().doubleValue()) * configuration.getPosTypeConfiguration().tipPercentage / 100.0;

            // The double result is rounded HALF_UP to cents; for example, 10.125 becomes 10.13.
            BigDecimal tipAmount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
            this.automaticTipAmount = getRightFormattedAmount(currency, tipAmount);

            // The tip is added to the full net amount, without taking off charges or discounts.
            this.totalPlusAutomaticTipAmount = getRightFormattedAmount(currency, this.document.getHeader().getNetAmount().add(tipAmount).setScale(2, RoundingMode.HALF_UP));
        } else {
            this.automaticTipLiteral = null;
            this.automaticTipAmount = null;
            this.totalPlusAutomaticTipAmount = null;
        }

        // Deposits & Returnable packaging.
        if (this.hasProductDepositLines) {
            // Deposit lines are not affected by header or payment-mean charges and discounts, so
            // the note is only printed when one of those exists.
            if (( this.hasServiceCharge && serviceCharge != null) ||
                (this.hasDiscount && headerDiscount != null) ||
                (!this.getPaymentMeanChargeDiscountsList().isEmpty())) {

                this.productDepositNotApplicableLiteral = "(" + MsgCloud.getMessage("ProductDepositNotApplicable", documentLanguageId) + ")";
            }
        }

        if (this.hasTotalRounding()) {
            this.roundingLiteral = MsgCloud.getMessage("Rounding", documentLanguageId);
            this.roundingAmount = this.getRightFormattedAmountSubTotal(documentHeader.getTotalRounding());
        }

        this.totalLiteral = configuration.isFrance() ? "TOTAL TTC" : MsgCloud.getMessage("Total", documentLanguageId).toUpperCase();
        this.totalNetAmount = this.getRightFormattedAmount(currency, documentHeader.getNetAmount());

        // Each of the three configured currencies adds one entry to the literal and amount lists,
        // unless it is 0, the document currency, or cannot be converted. Those lists are never
        // cleared here, so a second call appends again.
        if (configuration.getPosTypeConfiguration().printWithOtherCurrencies) {

            this.currencyIdList.clear();
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency1);
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency2);
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency3);

            this.extractTotalWithOtherCurrencies(currencyIdList);
        }

        // The single alternative total is skipped for subtotals and may use the rate stored in the
        // document.
        if (configuration.getPosTypeConfiguration().printWithOtherCurrency) {
            if (!this.isSubTotal()) {
                this.otherTotalCurrencyId = configuration.getPosTypeConfiguration().otherCurrencyTotal;
                this.extractTotalWithOtherCurrency(otherTotalCurrencyId, false, true);
            }
        }

        // Total written in words
        if (configuration.isHonduras()) {
            NumberWriterES numberWriter = new NumberWriterES();
            String moneda = "";

            double documentTotal = documentHeader.getNetAmount().doubleValue();

            // When the total lies strictly between −1 and 0, the cast to int gives 0 and drops the
            // sign, so "MENOS " is added by hand. Other negative totals reach the writer as a
            // negative int.
            if ((int) documentTotal == 0) {
                if (documentTotal < 0)
                    moneda = "MENOS ";
            }

            moneda = moneda + numberWriter.writeNumber(((int) documentTotal), true);

            // The cents come from the absolute total; for example, 125.40 gives "40/100" while the
            // words cover 125.
            String centesimos = ((int) Math.round(Math.abs(documentTotal) * 100.0 % 100.0)) + "/100";
            String nombreMoneda = "LEMPIRA";

            // The singular is used only when the whole part is exactly 1.
            if ((int) Math.abs(documentTotal) != 1){
                nombreMoneda = "LEMPIRAS";  //plural de la moneda
            }

            // For a currency whose name does not contain "lempira", its upper-cased name replaces
            // LEMPIRA(S). Plural dollars become "DÓLARES". In every other non-lempira case "una"
            // is turned into "un" in the words. A null currency keeps the lempira name.
            if (currency != null){
                if (!currency.getName().contains("lempira")){
                    nombreMoneda = currency.getName().toUpperCase(Locale.ROOT);
                    if (currency.getName().contains("dolar") && (int) Math.abs(documentTotal) > 1){
                        nombreMoneda = "DÓLARES";
                    }
                    else
                        moneda = moneda.replace("una", "un");
                }
            }

            // The result has the form "(<WORDS> LEMPIRAS CON 40/100 CENTAVOS)".
            this.totalNetWrittenAmount = "(" + moneda.toUpperCase() + " " + nombreMoneda + " CON "+ centesimos + " CENTAVOS)";
        } else if (configuration.isAngola()) {
            // This needs a non-null currency, because its decimalCount and name are read directly.
            this.totalNetWrittenAmount = NumberWriterPT.writeNumber(documentHeader.getNetAmount(), currency.decimalCount) + " " + currency.getName();
        }

        // Brunei stops here. The tax and charge/discount lists and the remaining literals are not
        // rebuilt, so they keep any earlier values, or null on the first call.
        if (configuration.isBrunei()) {
            return;
        }

        this.taxIncludedLiteral = MsgCloud.getMessage("TaxIncluded", documentLanguageId);

        this.baseLiteral = MsgCloud.getMessage("Base", documentLanguageId);
        this.quoteLiteral = MsgCloud.getMessage("Quote", documentLanguageId);
        this.taxLiteral = MsgCloud.getMessage("Tax", documentLanguageId);
        this.totalDiscountLiteral = MsgCloud.getMessage("TotalDiscount", documentLanguageId);
        this.totalLinesDiscountLiteral = MsgCloud.getMessage("TotalLineDiscount", documentLanguageId);

        this.taxes = new ArrayList<>();
        // A single tax is still shown as "several" when the header has a discount or service
        // charge percentage.
        boolean hasSeveralTaxes = document.getTaxes().size() > 1 ||
                documentHeader.getDiscountPercentage().doubleValue() != 0 ||
                documentHeader.getServiceChargePercentage().doubleValue() != 0;

        BigDecimal totalTaxableAmount = BigDecimal.ZERO;

        // Extract a collection of the taxes applied on this document.
        for (DocumentTax documentTax : document.getTaxes()) {

            // Entries with taxId 0 are left out of both the list and totalTaxableAmount.
            if (documentTax.taxId != 0) {
                // The tax percentage replaces the tax name when detailed taxes are forced,
                // for some countries, or when there is a tax exemption.
                boolean showTaxRatePercentage = useDetailedTaxes || configuration.isHonduras() || configuration.isCostaRica() || hasTaxExemption || configuration.isMalta();

                String taxDetails = "";

                if (configuration.isMalta()) {
                    // Malta prefixes the tax name, while detailed taxes prefix "(taxId) ". In both
                    // cases the percentage then takes the place of the name.
                    taxDetails = getTaxName(documentTax.taxId) + " ";
                } else if (useDetailedTaxes) {
                    taxDetails = "(" + documentTax.taxId + ") ";
                }

                String col_tax_desc;
                // Language 23 puts the sign first ("%<rate> "); all others put it after ("<rate>
                // %").
                if (configuration.getDefaultLanguageId() == 23) {
                    col_tax_desc = taxDetails + (showTaxRatePercentage ? "%" + documentTax.percentage + " " : getTaxName(documentTax.taxId));
                } else {
                    col_tax_desc = taxDetails + (showTaxRatePercentage ? (documentTax.percentage + " %") : getTaxName(documentTax.taxId));
                }

                BigDecimal taxableAmount = documentTax.getTaxBase();
                totalTaxableAmount = totalTaxableAmount.add(taxableAmount);

                String valor_cobranca = getRightFormattedAmountSubTotal(taxableAmount);

                String valor_taxa = getRightFormattedAmountSubTotal(documentTax.getTaxAmount());

                String valor_total = getRightFormattedAmountSubTotal(documentTax.getTaxBase().add(documentTax.getTaxAmount()));

                String taxFiscalId = documentTax.fiscalId;
                String taxExemptReason = documentTax.getExemptReason();
                String taxExemptReasonLaw = documentTax.getExemptReasonLaw();

                // -1 marks that no taxable percentage is passed; only Belgium passes the rate.
                double taxPercentageTaxable = this.configuration.isBelgium() ? documentTax.percentage : -1;

                DataProviderTax docTax = new DataProviderTax(col_tax_desc, valor_cobranca, valor_taxa, valor_total, hasSeveralTaxes, taxFiscalId, taxExemptReason, taxExemptReasonLaw, taxPercentageTaxable);
                docTax.setDynamicTables(documentTax.docTaxesFiscal);
                this.taxes.add(docTax);
            }
        }

        // extract charges/discounts grouped by name/type.
        this.chargeDiscounts = new ArrayList<>();
        for (DocumentChargeDiscountGroup chargeDiscountGroup : this.document.getGroupedChargeDiscount()) {

            String category_descricao = chargeDiscountGroup.getDescription();
            // These use the single-argument formatter, without the document currency.
            String category_cobranca = getRightFormattedAmount(chargeDiscountGroup.getLineAmount());

            String category_total = getRightFormattedAmount(chargeDiscountGroup.getChargeNetAmount());

            DataProviderChargeDiscount dataProviderChargeDiscount = new DataProviderChargeDiscount(category_descricao, category_cobranca, category_total);

            chargeDiscounts.add(dataProviderChargeDiscount);
        }

        // The tax table's base replaces net minus taxes, so the printed base equals the sum of the
        // listed bases.
        if ((configuration.isPortugal()) || (configuration.isAngola()) || (configuration.isFrance())) {
            this.totalBaseAmount = getRightFormattedAmount(currency, totalTaxableAmount);
        }
    }

    /**
     * Adds a line's net amount to its consumable category; category ids of 0 or less are ignored.
     * A name is looked up and appended only the first time a category is seen. categoryNames
     * therefore follows first appearance, while the map iterates by ascending id. Any exception
     * leaves the line uncounted.
     */
    private void extractSubtotalByCategory(TreeMap<Integer, BigDecimal> lineSubtotalsByCategory, List<String> categoryNames, DocumentLine line) {

        try {
            if (line.consumableCategoryId > 0) {
                if(lineSubtotalsByCategory.containsKey(line.consumableCategoryId)) {
                    BigDecimal amount = lineSubtotalsByCategory.get(line.consumableCategoryId).add(line.getNetAmount());
                    lineSubtotalsByCategory.put(line.consumableCategoryId, amount);
                }
                else {
                    // add name.
                    String categoryName = daoProduct.getConsumableCategoryName(line.consumableCategoryId, this.documentLanguageId);
                    categoryNames.add(categoryName);
                    lineSubtotalsByCategory.put(line.consumableCategoryId, line.getNetAmount());
                }
            }
        } catch (Exception ex) {
        }
    }

    private List<BigDecimal> extractTotalWithOtherCurrencies(List<Integer> currencyList) {

        List<BigDecimal> otherCurrencyTotals = new ArrayList<>();
        for (int currencyId : currencyList) {
            otherCurrencyTotals.add(this.extractTotalWithOtherCurrency(currencyId, true, false));
        }
        return otherCurrencyTotals;
    }

    /**
     * Returns the converted net total (plus tips when enabled), or ZERO when the currency is 0, is
     * the document currency, or is the first payment currency of a cash-in document. It also
     * returns ZERO when the currency is not found or anything throws. isWithOtherCurrencies
     * chooses between appending to the lists and setting the single-currency fields.
     */
    private BigDecimal extractTotalWithOtherCurrency(int currencyId, boolean isWithOtherCurrencies, boolean useDocumentExchangeRate) {

        BigDecimal totalWithOtherCurrency;

        try {
            // Nothing to convert when the currency is missing or is the document's currency.
            if (currencyId == this.document.getHeader().currencyId || (currencyId == 0)) {
                return BigDecimal.ZERO;
            }
            // Nor when it is the currency of the first payment mean of a cash-in document.
            if (!this.document.getCashInDocuments().isEmpty()) {
                if (!this.document.getPaymentMeans().isEmpty()) {
                    if (currencyId == this.document.getPaymentMeans().get(0).currencyId)
                        return BigDecimal.ZERO;
                }
            }

            Currency currency = daoCurrency.getCurrency(currencyId);
            int exchangeCurrencyId = getExchangeCurrencyId();

            if (currency != null) {
                BigDecimal add_tips_to_total = BigDecimal.ZERO;

                if (this.printTotalWithAddedTips()) {
                    add_tips_to_total = getTipsAmountSum(this.document.getPaymentMeans(), this.document.getHeader().getCurrency());
                }

                BigDecimal exchangeRateFromDocument = null;

                //if document has exchange rate
                if (useDocumentExchangeRate) {
                    // A value here that does not parse as a number throws and is caught below,
                    // giving ZERO.
                    DocumentData documentData = this.document.getDocumentData(9300001);
                    if (documentData != null && (documentData.value != null) && !documentData.value.trim().isEmpty()) {
                        String currencyValueAsString = documentData.value.trim();
                        exchangeRateFromDocument = new BigDecimal(currencyValueAsString);
                    }
                    // A missing or zero stored rate falls back to the rate of the exchange
                    // currency.
                    if (exchangeRateFromDocument == null || exchangeRateFromDocument.compareTo(BigDecimal.ZERO) == 0) {  //if not found rate or = 0 rate
                        exchangeRateFromDocument = this.daoCurrency.getCurrency(exchangeCurrencyId).getExchangeRate();
                    }

                    // anotherNetAmount applies to one conversion only; useAnotherAmount is cleared
                    // right after, whichever branch runs.
                    BigDecimal myAmount = useAnotherAmount ? anotherNetAmount : this.document.getHeader().getNetAmount();

                    myAmount = myAmount.add(add_tips_to_total);

                    totalWithOtherCurrency = this.currencyChanger.getAmountWithOtherCurrency(myAmount, exchangeRateFromDocument, currency.getExchangeRate());

                } else {
                    BigDecimal myAmount = useAnotherAmount ? anotherNetAmount : this.document.getHeader().getNetAmount();

                    myAmount = myAmount.add(add_tips_to_total);
                    totalWithOtherCurrency = this.currencyChanger.getAmountWithOtherCurrency(myAmount, exchangeCurrencyId, currencyId);
                }
                useAnotherAmount = false;

                if ( !isWithOtherCurrencies) {
                    this.totalNetAmountWithOtherCurrency = this.getRightFormattedAmount(currency, totalWithOtherCurrency);
                    this.totalWithOtherCurrencyLiteral = MsgCloud.getMessage("Total", this.documentLanguageId) + " (" + currency.getName() + ")";
                    this.exchangeRate = this.currencyChanger.getExchangeRateDescription(exchangeCurrencyId, currencyId);
                } else {
                    totalNetAmountWithOtherCurrencyList.add(this.getRightFormattedAmount(currency, totalWithOtherCurrency));
                    totalWithOtherCurrencyLiteralList.add(MsgCloud.getMessage("Total", this.documentLanguageId) + " (" + currency.getName() + ")");
                }
                return totalWithOtherCurrency;

            }
        }
        catch (Exception ex){
            System.out.println("EX "+ ex.getClass() +" " +ex.getMessage());
            ex.printStackTrace(System.out);
        }
        return BigDecimal.ZERO;
    }

    /**
     * This is the currency the total is converted from: the first payment mean's currency for
     * cash-in documents that have payments, otherwise the header currency.
     */
    private int getExchangeCurrencyId() {
        if (!this.document.getCashInDocuments().isEmpty()) {
            if (!this.document.getPaymentMeans().isEmpty()) {
                return this.document.getPaymentMeans().get(0).currencyId;
            }
            else {
                return this.document.getHeader().currencyId;
            }
        }
        else {
            return this.document.getHeader().currencyId;
        }
    }

    public List<DataProviderKeyValue> getSubTotalFieldsHonduras() {
        return subTotalFieldsHonduras;
    }
    public List<DataProviderKeyValue> getGratuityHondurasFields() {
        return gratuityHondurasFields;
    }
}
