package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Centralizes and prepares for printing the fields of a document.
 */
public class DocumentDataProvider {
    private final IConfiguration configuration;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final DaoShop daoShop;
    private final DaoTax daoTax;
    private final DaoCurrency daoCurrency;
    private List<DataProviderTax> taxes;
    public DocumentSubTotalData subTotalData;
    public String orderTicketNumbers;
    public String expirationDebtRules = null;
    public String expirationDebtDate = null;
    private Document document;
    private DocumentHeader documentHeader;
    private Shop shop;
    private List<DataProviderKeyValue> gratuityHondurasFields;
    private List<DataProviderKeyValue> subTotalFieldsHonduras;
    private PosTypeConfiguration posTypeConf;
    //Print suggested tips
    private boolean printSuggestedTip = false;
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;
    private List<DataProviderOffer> offers;
    private int documentLanguageId;
    //Print space to define tip
    private boolean printSpaceToDefineTip = false;
    //Total savings because offers/lowerPrice
    private String totalSavings;
    private final DecimalFormat format = new DecimalFormat("0.###");

    /**
     * Extract all descriptive subtotal fields (discounts,tips,attended by, wait time, total savings,
     * offers, etc.).
     * <p>
     * The necessary data are extracted from the Document, and placed into a list of values that can
     * later be printed.
     * <p>
     * The fields are obtained through the class 'SubtotalFieldHelper', which is previously filled in
     * with the data present in the Document.
     */
    private void extractSubTotalFieldsHonduras() {
        try {
            //We get the Tax list
            List<Tax> taxes = daoTax.getTaxes();

            //We get the suggested tip amount, so we can add it as tip to the list of SubTotalFieldsHonduras
            //The condition is that the current document is not Closed and configuration suggests it.
            //If the document is closed it does not make sense to add the suggested tip to the SubTotal values!
            BigDecimal suggestedTipAmount = getSuggestedTipForSubTotals();

            //Total in the other currency and its amount
            Map<Currency, BigDecimal> totalWithOtherCurrency = new LinkedHashMap<Currency, BigDecimal>();
            //Code that adds the field of total in other currency
            if (posTypeConf.printWithOtherCurrency) {
                //If printWithOtherCurrency is checked but otherCurrencyTotal is 0, that means No currency selected, so no field to be calculated
                if (posTypeConf.otherCurrencyTotal != 0) {
                    //First we get the currency according to the otherCurrencyTotal
                    Currency currencyTotal = daoCurrency.getCurrency(posTypeConf.otherCurrencyTotal);
                    //We extract the total in that currency
                    BigDecimal totalWithOtherCurrencyValue = extractTotalWithOtherCurrency(currencyTotal.currencyId, false, false);
                    //We add it to the HashMap only if the value is not 0
                    if (totalWithOtherCurrencyValue.compareTo(BigDecimal.ZERO) != 0) {
                        totalWithOtherCurrency.put(currencyTotal, totalWithOtherCurrencyValue);
                    }
                }
            }
            //Code that adds the total with other currencies fields
            Map<Currency, BigDecimal> totalWithOtherCurrencies = new LinkedHashMap<Currency, BigDecimal>();
            if (posTypeConf.printWithOtherCurrencies) {
                //First we get the currencyId's to extract. If any of them is 0, it means that there is no currency saved
                List<Integer> currencyList = new ArrayList<>();
                // Slots are added in 1, 2, 3 order. A 0 means the slot is empty and is skipped.
                if (posTypeConf.otherCurrency1 != 0) {
                    currencyList.add(posTypeConf.otherCurrency1);
                }
                if (posTypeConf.otherCurrency2 != 0) {
                    currencyList.add(posTypeConf.otherCurrency2);
                }
                if (posTypeConf.otherCurrency3 != 0) {
                    currencyList.add(posTypeConf.otherCurrency3);
                }
                //We extract the totals with those currencies first
                List<BigDecimal> currencyTotalsList = extractTotalWithOtherCurrencies(currencyList);
                //We create the HashMap with the totals
                for (int i = 0; i < currencyList.size(); i++) {
                    // currencyTotalsList is matched to currencyList by index, so both must keep
                    // the same order. Because empty slots were skipped, i is not the otherCurrency
                    // slot number.
                    int currencyId = currencyList.get(i);
                    Currency currency = daoCurrency.getCurrency(currencyId);
                    BigDecimal currencyTotalValue = currencyTotalsList.get(i);
                    //We save the element in the hashMap only if it's not null and if it has a total distinct from zero
                    if (currency != null && currencyTotalValue.compareTo(BigDecimal.ZERO) != 0) {
                        // LinkedHashMap keeps the configured slot order for printing. Currencies
                        // that are not found, and totals of zero, are left out.
                        totalWithOtherCurrencies.put(currency, currencyTotalValue);
                    }
                }
            }
            //We create a SubTotalFieldHelper, which is our printing values builder for honduras
            SubTotalFieldHelper subTotalFieldHelper = new SubTotalFieldHelper();
            //Printed subtotals use the other currencies list, otherwise the single other currency total
            if (document.getHeader().isPrintedSubtotal) {
                subTotalFieldHelper.addFields(document, taxes, suggestedTipAmount, totalWithOtherCurrencies);
            } else {
                subTotalFieldHelper.addFields(document, taxes, suggestedTipAmount, totalWithOtherCurrency);
            }
            //we add the field list, the one which will be printed
            subTotalFieldsHonduras = subTotalFieldHelper.getSubTotalFieldsHonduras();
            //If there is any error, we return an empty one
        } catch (Exception e) {
            // Any failure, including in the DAO calls, leaves an empty list, so the subtotal
            // section prints nothing instead of stopping the print.
            subTotalFieldsHonduras = new ArrayList<DataProviderKeyValue>();
        }
    }

    /**
     * Extract those fields referred to the gratuity part of the ticket/invoice.
     * <p>
     * The necessary data are extracted from the Document, and placed into a list of values that can
     * later be printed as they are.
     * <p>
     * The fields are obtained through the class 'GratuityHelper', which is previously filled in
     * with the data present in the Document.
     */
    private void extractGratuityHonduras() {
        try {
            //We get the suggested tip amount
            //The condition is that the current document is not Closed and configuration suggests it.
            BigDecimal suggestedTipAmount = getSuggestedTipForSubTotals();

            //We create a GratuityHelper, which is our printing values builder for honduras
            GratuityHelper gratuityHelper = new GratuityHelper();

            //Now we add the document information to the gratuityHelper, so it can later be printed
            gratuityHelper.addFields(document, suggestedTipAmount);

            //we add the field list, the one which will be printed
            gratuityHondurasFields = gratuityHelper.getGratuityFieldsHonduras();

            //If there is any error, we return an empty one
        } catch (Exception e) {
            // On any failure the gratuity section is left empty instead of aborting.
            gratuityHondurasFields = new ArrayList<DataProviderKeyValue>();
        }
    }

    /**
     * Extract the order ticket numbers from the document in order to print them later.
     * <p>
     * The document data is needful.
     */
    private void extractOrderTicketNumbers() {
        // An empty value is treated as absent, so orderTicketNumbers is either non-empty or null.
        DocumentData docData = document.getDocumentData(7500000);
        //We check if the value is in the docData
        if (docData != null && docData.value != null && !docData.value.isEmpty()) {
            orderTicketNumbers = docData.value;
        } else {
            orderTicketNumbers = null;
        }

    }

    /**
     * Helper function that takes the orderTicketNumbers list and formats them for a being printed
     * correctly in several lines of a fixed length.
     * <p>
     * As the orderTicketNumbers data must be printed in several lines, this function takes the string
     * in the class orderTicketNumbers field and splits the numbers by the commas.
     * <p>
     * The resulting list contains several lines correctly formatted to the passed length and prepared
     * to be printed.
     *
     * @param lineWidth The necessary width in order to print correctly the list as it is. The list
     *                  must be shown in several lines, so this is the length of those lines.
     * @return A list with several strings, each one of them is a needed line. They are ready to be
     * printed.
     */
    public List<String> formatOrderTicketNumbers(int lineWidth) {
        List<String> orderNumbersFormatted = new ArrayList<>();
        //This is the part preceding the order numbers
        StringBuilder orderNumbersLine = new StringBuilder();
        orderNumbersLine.append("Δ.Π: ");
        //We split the order ticket numbers by comma
        String[] orderTicketNumbersArray = orderTicketNumbers.split(",");

        //We check for each element in the array if it can be added to the current line (it checks if the
        //length of the current line plus the element will not exceed the limit)
        //If it does exceed the max line length, we add the current line, and we create a new one
        for (int i = 0; i < orderTicketNumbersArray.length; i++) {
            String orderTicketNumberItem = orderTicketNumbersArray[i];
            // A line breaks when its length plus the next number reaches lineWidth, so no line
            // holds more than lineWidth - 1 characters. For example, with lineWidth 12 and numbers
            // "101,102,103", the output is "Δ.Π: 101," (9 characters), because 9 + 3 reaches 12,
            // then "102,103". The 5-character prefix only counts against the first line. If the
            // first number alone is too long, the prefix is emitted as a line by itself.
            if (orderNumbersLine.toString().length() + orderTicketNumberItem.length() >= lineWidth) {
                orderNumbersFormatted.add(orderNumbersLine.toString());
                orderNumbersLine = new StringBuilder();
            }
            //We add the element to the current line
            orderNumbersLine.append(orderTicketNumberItem);
            //We check if it is not the lastOne, case in which we add the comma only if it does not
            //exceed the lineWidth
            if (i < orderTicketNumbersArray.length - 1 && orderNumbersLine.toString().length() + 1 < lineWidth) {
                orderNumbersLine.append(",");
            }
        }
        //We add the last line only if it's not empty
        if (!orderNumbersLine.toString().isEmpty()) {
            orderNumbersFormatted.add(orderNumbersLine.toString());
        }
        return orderNumbersFormatted;
    }

    /**
     * Extracts the information related to the date when the payments by debt are to be made.
     */
    private void extractDebtExpirationText() {
        DocumentData docData = document.getDocumentData(5000060);
        //We extract the line data only if it contains the expiration date
        if (docData != null && docData.value != null) {
            // The shop parameter supplies the debt rules text, with the given text as the fallback
            // default.
            expirationDebtRules = daoShop.getShopParameterString(document.getHeader().shopId, 350, "En cas de retard de paiement à l’échéance , des intérêts de retard au taux annuel de 12% sur le montant impayé seront dus de plein droit, ainsi qu’une indemnité forfaitaire de 40 € pour les professionnels. (Art L 441-3 et L441-6 du code de commerce)");
            expirationDebtDate = "A régler le: " + document.getDocumentData(5000060).value;
            // The return skips the reset below, which only runs when no expiration date is stored.
            return;
        }
        // Both fields are cleared so text from a previously processed document is not printed
        // again.
        expirationDebtRules = null;
        expirationDebtDate = null;
    }

    /**
     * Creates the subTotal document data and calculates it from the Document.
     * The Document is needful.
     */
    private void extractSubTotalData() {
        // A new object is created on each call, so earlier subtotal values are never reused.
        subTotalData = new DocumentSubTotalData();
        subTotalData.calculate(this.document);
    }

    /**
     * This method calculates how much it has to be added to the subTotal fields for the suggested tip.
     * This calculation depends on the configuration of the pos type (auto tip applied or not and its
     * tip percentage), and on whether the tip is calculated before taxes.
     *
     * @return 0 if the document is closed or the pos type does not apply the auto tip. Otherwise the
     * tip percentage of the net amount minus charges/discounts (minus taxes if calculated before
     * taxes), rounded to 2 decimals.
     */
    private BigDecimal getSuggestedTipForSubTotals() {
        BigDecimal suggestedTipForSubTotals;
        // A closed document or a pos type without auto tip contributes a tip of zero to the
        // subtotals.
        if (documentHeader.isClosed || !configuration.getPosTypeConfiguration().applyAutoTip) {
            suggestedTipForSubTotals = BigDecimal.ZERO;
        } else {
            double tipPercentage = configuration.getPosTypeConfiguration().tipPercentage;
            boolean calculateBeforeTaxes = configuration.getPosTypeConfiguration().calculateBeforeTaxes;
            // Example: net 110, charges/discounts 10, taxes 10, tipPercentage 15 gives 100 × 15% =
            // 15.00. With calculateBeforeTaxes the base is 90, giving 13.50.
            double amount = this.document.getHeader().getNetAmount().doubleValue() - this.document.getTotalChargesDiscountsAmount().doubleValue();
            double taxesAmount = this.document.getHeader().getTaxesAmount().doubleValue();
            amount = calculateBeforeTaxes ? amount - taxesAmount : amount;
            // The double result is converted exactly and only then rounded to 2 decimals HALF_UP,
            // so the stored tip always has scale 2.
            suggestedTipForSubTotals = new BigDecimal(amount * tipPercentage / 100).setScale(2, RoundingMode.HALF_UP);
        }
        return suggestedTipForSubTotals;
    }

    private void extractSuggestedTip() {
        // Without a shop, all tip flags keep their current values and no suggested tip is built.
        if (shop == null) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // A space for a handwritten tip is printed only on closed documents that use tips. It is
        // skipped when tips already exist unless additional tips are accepted. It is also skipped
        // when an embedded card gateway asks for tip and signature on screen, and it needs a
        // payment mean that requests the tip input.
        this.printSpaceToDefineTip = documentHeader.isClosed && configuration.getPosTypeConfiguration().useTip &&
                (!existAnyTip() ||
                        (existAnyTip() && configuration.getPosTypeConfiguration().acceptAdditionalTips)) &&
                !isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() &&
                paymentMeanConfigurationRequireToPrintTipInput();

        //Document kinds 1 and 9 only
        this.printSuggestedTip = ((documentHeader.isClosed && paymentMeanConfigurationRequireToShowSuggestedTips() &&
                (!isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen())) ||
                (!documentHeader.isClosed && configuration.getPosTypeConfiguration().printSuggestedTipsSubtotal)) &&
                        (configuration.getPosTypeConfiguration().useTip) &&
                        (document.getDocumentKind() == 1 || document.getDocumentKind() == 9) &&
                        !document.isNegativeAmount();

        // This is the same base as getSuggestedTipForSubTotals: net minus taxes when calculating
        // before taxes, then minus charges/discounts.
        double amount = configuration.getPosTypeConfiguration().calculateBeforeTaxes ?
                document.getHeader().getNetAmount().subtract(document.getHeader().getTaxesAmount()).doubleValue() :
                document.getHeader().getNetAmount().doubleValue();
        amount = amount - document.getTotalChargesDiscountsAmount().doubleValue();

        double tipPercentage1 = getSuggestedTipPercentage1();
        // The amount is not rounded here. The "0.00" DecimalFormat rounds it when printing, using
        // DecimalFormat's default HALF_EVEN mode, so it can differ in the last cent from the
        // HALF_UP value used for subtotals.
        double tipQuantity1 = tipPercentage1 * amount / 100;

        // Only a positive percentage produces a row. For example, 15 and an amount of 100 give the
        // row "15.00%" → "15.00".
        this.printTipPercentage1 = tipPercentage1 > 0;
        if (this.printTipPercentage1) {
            String percentage1 = decimalFormat.format(tipPercentage1);
            String amount1 = decimalFormat.format(tipQuantity1);
            this.tipPercentage1 = new DataProviderKeyValue(percentage1 + "%", amount1);
        }

        double tipPercentage2 = getSuggestedTipPercentage2();
        double tipQuantity2 = tipPercentage2 * amount / 100;

        this.printTipPercentage2 = tipPercentage2 > 0;
        if (this.printTipPercentage2) {
            String percentage2 = decimalFormat.format(tipPercentage2);
            String amount2 = decimalFormat.format(tipQuantity2);
            this.tipPercentage2 = new DataProviderKeyValue(percentage2 + "%", amount2);
        }

        double tipPercentage3 = getSuggestedTipPercentage3();
        double tipQuantity3 = tipPercentage3 * amount / 100;

        this.printTipPercentage3 = tipPercentage3 > 0;
        if (this.printTipPercentage3) {
            String percentage3 = decimalFormat.format(tipPercentage3);
            String amount3 = decimalFormat.format(tipQuantity3);
            this.tipPercentage3 = new DataProviderKeyValue(percentage3 + "%", amount3);
        }

        boolean printAnyPercentageTip = this.printTipPercentage1 || this.printTipPercentage2 || this.printTipPercentage3;
        // Suggested tips print only if at least one of the three percentages produced a row.
        this.printSuggestedTip = this.printSuggestedTip && printAnyPercentageTip;
    }

    private boolean paymentMeanConfigurationRequireToShowSuggestedTips() {
        // One payment mean with showSuggestedTips is enough. Payment means missing from the
        // configuration are ignored.
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = configuration.getPaymentMean(docPaymentMean.paymentMeanId);
            if (configPaymentMean != null && configPaymentMean.showSuggestedTips)
                return true;
        }
        return false;
    }

    private boolean paymentMeanConfigurationRequireToPrintTipInput() {
        // One payment mean with showTipInputOnPrint is enough. Payment means missing from the
        // configuration are ignored.
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = configuration.getPaymentMean(docPaymentMean.paymentMeanId);
            if (configPaymentMean != null && configPaymentMean.showTipInputOnPrint)
                return true;
        }
        return false;
    }

    private boolean isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() {
        // A document with no payment means cannot have an on-screen tip and signature.
        if (document == null || document.getPaymentMeans().isEmpty())
            return false;

        //Only the first payment mean with an embedded gateway is checked
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = paymentGatewayUtils.getPaymentMean(docPaymentMean.paymentMeanId);
            if (paymentGatewayUtils.canExecutePaymentGateway(configPaymentMean) && paymentGatewayUtils.isPaymentGatewayEmbedded(configPaymentMean)) {
                GatewayDevice device = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(configPaymentMean);
                // The result depends on the first gateway-capable embedded payment mean alone. Any
                // later payment means are never examined.
                return device != null && device.askCustomerForTipAndSignatureInScreen;
            }
        }

        return false;
    }

    private double getSuggestedTipPercentage1() {
        // A positive pos type percentage takes priority over the shop one. Zero or negative values
        // in both give 0, which hides that row.
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0)
            return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
        else if (configuration.getShopConfiguration().percentageTip1 > 0)
            return configuration.getShopConfiguration().percentageTip1;

        return 0;
    }

    private double getSuggestedTipPercentage2() {
        // A positive pos type percentage takes priority over the shop one. Zero or negative values
        // in both give 0, which hides that row.
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0)
            return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
        else if (configuration.getShopConfiguration().percentageTip2 > 0)
            return configuration.getShopConfiguration().percentageTip2;

        return 0;
    }

    private double getSuggestedTipPercentage3() {
        // A positive pos type percentage takes priority over the shop one. Zero or negative values
        // in both give 0, which hides that row.
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage3 > 0)
            return configuration.getPosTypeConfiguration().suggestedTipPercentage3;
        else if (configuration.getShopConfiguration().percentageTip3 > 0)
            return configuration.getShopConfiguration().percentageTip3;

        return 0;
    }

    /**
     * Extract the additional charges/discounts related with payment means.
     *
     * @param doc The document that we picked to extract the data acoording with it.
     */
    private void extractPaymentMeanChargeDiscounts(Document doc) {
        //First of all we clear any existing data.
        getPaymentMeanChargeDiscountsList().clear();
        //According to the line type, those are payment mean charges/discounts
        for (DocumentLine line : doc.getHeader().getHeaderDiscountLines()) {
            // Only header discount lines of type 3 are listed as payment mean charges/discounts.
            if (line.lineType == 3) {
                String key = line.getProductName();
                // Only positive amounts get a "+" prefix. Zero and negative amounts are printed as
                // formatted.
                String prefix = line.getNetAmount().compareTo(BigDecimal.ZERO) > 0 ? "+" : "";
                //Depending on the tax included flag we print a amountWithTaxes or without
                String amount = doc.getHeader().isTaxIncluded ? prefix + getRightFormattedAmountSubTotal(line.getNetAmount()) : prefix + getRightFormattedAmountSubTotal(line.getBaseAmount());

                DataProviderKeyValue keyValue = new DataProviderKeyValue(key, amount);
                getPaymentMeanChargeDiscountsList().add(keyValue);
            }
        }
    }

    /**
     * Extract and display the information about offers applied in the document.
     * Both documentLines data and documentOffer data are displayed.
     * <p>
     * The data is extracted from {@link DocumentDataProvider#document}.
     */
    private void extractOffers() {
        offers = new ArrayList<>();

        BigDecimal totalDiscountAmount = BigDecimal.ZERO;
        int offerUnits = 0;
        for (DocumentLine docLine : document.getLines()) {
            // Only lines whose price actually differs from beforeOfferPrice count. An offer flag
            // with an unchanged price adds nothing.
            if (docLine.hasOffer && docLine.beforeOfferPrice != null && docLine.getPrice().compareTo(docLine.beforeOfferPrice) != 0) {
                // This overwrites beforeDiscountAmount on the document's own line. For example,
                // beforeOfferPrice 2.50 × 3 units = 7.50; with a net amount of 6.00, that line
                // adds 1.50 to the discount.
                docLine.beforeDiscountAmount = docLine.beforeOfferPrice.multiply(BigDecimal.valueOf(docLine.getUnits())).setScale(2, RoundingMode.HALF_UP);
                totalDiscountAmount = totalDiscountAmount.add(docLine.beforeDiscountAmount.subtract(docLine.getNetAmount()));
                // This counts offer lines, not units, so the printed "n x" is the number of
                // discounted lines.
                offerUnits++;
            }
        }

        if (totalDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            // The total is negated so the saving prints as a negative amount.
            String amount = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscountAmount.negate());
            DataProviderOffer off = new DataProviderOffer(offerUnits + " x ", MsgCloud.getMessage("DiscountedPrices", documentLanguageId), amount);
            offers.add(off);
        }

        //The document must have offers in order to continue
        if (document.offers != null && !document.offers.isEmpty()) {
            for (DocumentOffer docOffer : document.offers) {
                //We order the names-values in order do display them
                String units = docOffer.units + " x ";
                // A missing offer name prints as blank, leaving only the units and the discount.
                String name = (docOffer.offerName == null) ? "" : docOffer.offerName;
                String discount = getRightFormattedAmount(documentHeader.getCurrency(), docOffer.discountedAmount);
                //We create a new dataOffer with the name-values data
                DataProviderOffer dataOffer = new DataProviderOffer(units, name, discount);
                offers.add(dataOffer);
            }
        }

        // When there are no savings, totalSavings is null rather than a formatted zero.
        if (document.getHeader().getTotalSavings().compareTo(BigDecimal.ZERO) != 0) {
            //We format the total savings of the document.
            totalSavings = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getTotalSavings());
        } else {
            totalSavings = null;
        }
    }

}
