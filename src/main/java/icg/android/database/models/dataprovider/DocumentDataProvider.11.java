package icg.android.database.models.dataprovider;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**We use this class to encapsulates methods to convert document information into strings that can be easily printed using formatters.
 *
 */
public class DocumentDataProvider
{
    private final IConfiguration configuration;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;
    private boolean isOrderTicket = false;
    public boolean useResolutionNumbers = false;
    public boolean onlyPrintFiscalReceipt = false; //When true, only receipt lines of the fiscal printer are kept.

    private Customer customer;
    private Document document;
    private DocumentHeader documentHeader;
    private List<DataProvider4FieldValue> paymentMeans;
    private List<DataProviderReceiptLine> receiptLines;
    private List<DataProviderReceiptLine> documentReceiptLines;
    public boolean hasPaymentMeansWithOtherCurrencies = false;
    public String exchangeRateInfo;
    public String exchangeConversion;
    private List<DataProviderReceiptLine> documentHeaderReceiptLines;
    private String totalTipsAmount;
    private IDataProviderImageProvider imageProvider;
    private String resolucionDIAN;
    private String prefLiteral;
    private final DecimalFormat format = new DecimalFormat("0.###");

    private int documentLanguageId;
    private String tenderedLiteral;
    private String tipLiteral;
    private String spareLiteral;

    private boolean existAnyTip;

    private void extractPaymentMeans()
    {
        tenderedLiteral = MsgCloud.getMessage("Tendered", documentLanguageId);
        tipLiteral = MsgCloud.getMessage("Tip", documentLanguageId);

        if (isAustralia() && document.getPaymentMeans().existsAnyRelatedSpare())
            spareLiteral = MsgCloud.getMessage("Surcharge",  documentLanguageId);

        DocumentPaymentMeans documentPaymentMeans = document.getPaymentMeans();
        // With no payment means only the total is set. paymentMeans is not built, so it keeps its
        // previous value, which is null on a fresh provider.
        if (documentPaymentMeans == null || documentPaymentMeans.isEmpty()){

            totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getNetAmount());
            return;
        }

        // Tips must be refreshed before existsAnyTip and the per-line tip amounts are read below.
        documentPaymentMeans.refreshTipsInPaymentMeanLines();

        paymentMeans = new ArrayList<>();

        existAnyTip = documentPaymentMeans.existsAnyTip();

        DataProvider4FieldValue dp4FieldValue;
        String paymentDate;
        String paymentAmount;
        String paymentTip;
        String paymentSpare;

        BigDecimal netPaidAmount = BigDecimal.ZERO;

        List<DocumentPaymentMean> spareLines = new ArrayList<>();

        for (DocumentPaymentMean paymentMean: documentPaymentMeans)
        {
            // Types 0 and 4 are the tendered lines. Types 1 and 3 are handled only in the change
            // loop below.
            if(paymentMean.type == 0 || paymentMean.type == 4)
            {
                paymentAmount = "";
                paymentTip = "";
                paymentSpare = "";
                paymentDate = getPaymentMeanTranslation(paymentMean);

                if (paymentMean.getDueDate() != null)
                {
                    paymentDate = paymentDate + " ("  + DateUtils.getLocalizedDate(paymentMean.getDueDate()) + ")"; //Include the due date in the payment mean string
                }

                BigDecimal netAmount = paymentMean.getNetAmount();
                if(paymentMean.getTipAmount().compareTo(BigDecimal.ZERO) != 0){
                    paymentTip = getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getTipAmount());
                    netAmount = netAmount.add(paymentMean.getTipAmount());
                }

                // In Australia the printed amount is net plus tip plus the related surcharge line,
                // for example 10.00 + 1.50 + 0.30 = 11.80. Otherwise it is the payment's own
                // amount, and the tip added above is not included.
                if (documentPaymentMeans.existsAnyRelatedSpare() && configuration.isAustralia()) {
                    DocumentPaymentMean spare = documentPaymentMeans.getRelatedSpareLine(paymentMean.lineNumber);
                    // Related surcharge lines are collected here so that the change loop below
                    // skips them instead of printing one as the change line.
                    spareLines.add(spare);
                    if (spare.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                        paymentSpare = getRightFormattedAmount(spare.getCurrency(), spare.getNetAmount());
                        netAmount = netAmount.add(spare.getNetAmount());
                    }
                } else {
                    netAmount = paymentMean.getAmount();
                }

                paymentAmount = getRightFormattedAmount(paymentMean.getCurrency(), netAmount);

                dp4FieldValue = new DataProvider4FieldValue(paymentDate, paymentAmount, paymentTip, paymentSpare);
                dp4FieldValue.dynamicTables = paymentMean.docPaymentMeansFiscal;
                paymentMeans.add(dp4FieldValue);

                //here we calculate the sum of all payment means of type 0 that are credit payment means
                if(configuration.isFrance())
                {
                    try {
                        PaymentMean pm = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId);
                        if(pm != null && pm.isCredit){
                            netPaidAmount = netPaidAmount.add(paymentMean.getAmount());
                        }

                    } catch (Exception ignored) {}
                }
            }

        }

        if(configuration.isFrance())
        {
            // This total is always formatted in the default currency, whatever the currencies of
            // the payments.
            String netPayable = getRightFormattedAmount(configuration.getDefaultCurrency(), netPaidAmount);
            dp4FieldValue = new DataProvider4FieldValue("Net a payer", netPayable, "", "");
            paymentMeans.add(dp4FieldValue);
        }


        // Only type 0 lines count towards tips. The total printed with tips is the header net plus
        // this sum, for example 20.00 + 2.00 = 22.00.
        BigDecimal totalTipAmount = getTipsAmountSum(documentPaymentMeans, document.getHeader().getCurrency());
        BigDecimal grossAmount = document.getHeader().getNetAmount().add(totalTipAmount);

        totalTipsAmount = "";
        // totalTipsAmount stays empty when tips sum to zero, so the tips line can be left out.
        if(totalTipAmount.compareTo(BigDecimal.ZERO) != 0){
            totalTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), totalTipAmount);
        }
        totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), grossAmount);

        for (DocumentPaymentMean paymentMean: documentPaymentMeans)
        {
            String changeAmount;
            String spareAmount;
            // Only the first type 1 or type 3 line that is not a related surcharge is printed.
            // Type 1 shows its amount as "Change" and type 3 its net amount as "Spare".
            if (paymentMean.type == 1 || paymentMean.type == 3) {

                if (spareLines.contains(paymentMean)) {
                    continue;
                }

                switch (paymentMean.type) {
                    case 1:
                        changeAmount = MsgCloud.getMessage("Change", documentLanguageId);
                        spareAmount = getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getAmount());
                        break;
                    case 3:
                        changeAmount = MsgCloud.getMessage("Spare", documentLanguageId);
                        spareAmount = getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getNetAmount());
                        break;
                    default:
                        spareAmount = "";
                        changeAmount = "";
                }

                dp4FieldValue = new DataProvider4FieldValue(changeAmount, spareAmount, "", "");

                paymentMeans.add(dp4FieldValue);
                break; //Only one change line
            }
        }

        if (configuration.isCostaRica()) {
            hasPaymentMeansWithOtherCurrencies = false;

            for (DocumentPaymentMean paymentMean : documentPaymentMeans) {
                if (paymentMean.type == 0 || paymentMean.type == 4) {
                    if (paymentMean.currencyId != document.getHeader().currencyId) //have payment in other currency?
                    {
                        try {
                            // The flag is set before the currency lookup and formatting, so it
                            // stays true even if they throw. In that case the loop goes on to the
                            // next payment in another currency.
                            hasPaymentMeansWithOtherCurrencies = true;

                            Currency paymentMeanCurrency = daoCurrency.getCurrency(paymentMean.currencyId);
                            Currency documentCurrency = document.getHeader().getCurrency();

                            // The rate is shown inverted, as one divided by the payment's exchange
                            // rate, priced in the document currency.
                            BigDecimal invertedExchangeRate = BigDecimal.valueOf(1 / paymentMean.exchangeRate);
                            exchangeRateInfo = DecimalUtils.getAmountAsStringWithoutSpaces(invertedExchangeRate, paymentMeanCurrency.decimalCount, paymentMeanCurrency.getInitials(), paymentMeanCurrency.initialsBefore) + " x " + documentCurrency.getName();

                            // The converted amount is computed in double and then formatted with
                            // the document currency's decimals.
                            double convertedAmount = paymentMean.getNetAmount().doubleValue() * paymentMean.exchangeRate;

                            exchangeConversion = DecimalUtils.getAmountAsStringWithoutSpaces(paymentMean.getNetAmount(), paymentMeanCurrency.decimalCount, paymentMeanCurrency.getInitials(), paymentMeanCurrency.initialsBefore) + " x " + DecimalUtils.getAmountAsStringWithoutSpaces(BigDecimal.valueOf(paymentMean.exchangeRate), documentCurrency.decimalCount, documentCurrency.getInitials(), documentCurrency.initialsBefore) + " = " + DecimalUtils.getAmountAsStringWithoutSpaces(BigDecimal.valueOf(convertedAmount), documentCurrency.decimalCount, documentCurrency.getInitials(), documentCurrency.initialsBefore);
                            break; //Only the first payment in another currency is shown
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }

    private String getPaymentMeanTranslation(DocumentPaymentMean paymentMean) {
        PaymentMean paymentMeanFromDb;
        try {
            // Falls back to the name stored on the document line when the database has no
            // translated payment mean or the lookup throws.
            paymentMeanFromDb = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId, documentLanguageId, true);
            if (paymentMeanFromDb != null) {
                return paymentMeanFromDb.getName();
            }
        } catch (Exception ignored) {}

        return paymentMean.getPaymentMeanName();
    }

    private BigDecimal getTipsAmountSum(List<DocumentPaymentMean> payments, Currency targetCurrency) {
        Currency paymentCurrency;
        // The sum is taken in double and then rounded HALF_UP to the document currency's decimals.
        // A tip of 1.00 in a currency with rate 0.9 adds 0.90. If either currency is null, no
        // conversion is made.
        double result = 0D;
        for (DocumentPaymentMean payment: payments) {
            if (payment.type == 0) {
                paymentCurrency = payment.getCurrency();
                BigDecimal tipAmount = payment.getTipAmount();

                if (tipAmount.compareTo(BigDecimal.ZERO) != 0) {
                    double amount = 0;
                    amount += tipAmount.doubleValue();
                    if (paymentCurrency != null && targetCurrency != null && paymentCurrency.currencyId != targetCurrency.currencyId) {
                        amount *= paymentCurrency.getExchangeRate().doubleValue();
                    }
                    result += amount;
                }
            }
        }
        return new BigDecimal(result).setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
    }

    public int getCurrencyDecimals() {
        // Two decimals are used when the header has no currency.
        return (document.getHeader().getCurrency() != null) ? document.getHeader().getCurrency().decimalCount : 2;
    }

    private void extractResolutionNumbers()
    {
        String serie = document.getHeader().getSerie();

        // Resolution texts are built only for closed documents and only when resolution numbers
        // are enabled. Otherwise resolucionDIAN and prefLiteral keep their previous values.
        if (useResolutionNumbers && document.getHeader().isClosed)
        {
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            if (configuration.isHonduras())
            {
                resolucionDIAN = "C.A.I. " +  document.getHeader().getResolutionNumber();

                String desdeHasta = "";

                String limiteEmision = "";
                if (document.getHeader().getResolutionDate() != null){
                    limiteEmision ="\nfecha límite de emisión: " + df.format(document.getHeader().getResolutionDate());
                }

                // 7500100 : Rango autorizado
                DocumentData dd = document.getDocumentData(7500100);
                if (dd != null && dd.value != null && !dd.value.isEmpty()){
                    // The value is read as "from-to". With at least two parts only the first two
                    // are used, so series A and "1-500" give "A-1 a la A-500". A value without a
                    // hyphen leaves prefLiteral unchanged.
                    String[] rangoData = dd.value.split("-");
                    if (rangoData.length > 1){
                        desdeHasta = "Rango autorizado\n" + serie + "-" + rangoData[0].trim() + " a la " + serie + "-" + rangoData[1].trim() +
                                limiteEmision;

                        prefLiteral = desdeHasta;
                    }
                }
            }
            else
            {
                String muestraFecha = "";
                String tipoInstancia = configuration.isParaguay() ? "Timbrado" : "Resolución DIAN";
                resolucionDIAN = tipoInstancia + "  " +  document.getHeader().getResolutionNumber();

                // The validity period is shown only in Colombia or Paraguay when the resolution
                // date and both series dates are present. Otherwise only the resolution date is
                // shown, if any.
                if (document.getHeader().getResolutionDate() != null && document.getSerieInitDate() != null && !document.getSerieInitDate().isEmpty() && document.getSerieExpirationDate() != null && !document.getSerieExpirationDate().isEmpty()  && (configuration.isColombia() || configuration.isParaguay())) {
                    if (configuration.isParaguay()) {
                        muestraFecha = "\nFecha inicio " + document.getSerieInitDate() + "\nFecha fin vigencia " + document.getSerieExpirationDate();
                    } else {
                        muestraFecha = "\nDesde " + document.getSerieInitDate() + " hasta " + document.getSerieExpirationDate();
                    }
                } else {
                    muestraFecha = (document.getHeader().getResolutionDate() == null) ? "" :"\nFecha " + df.format(document.getHeader().getResolutionDate());
                }

                resolucionDIAN += muestraFecha;

                if(configuration.isParaguay()) {
                    // 9000003 / 9000004: start and end of the authorized range
                    int desde = document.getDocumentDataValue(9000003);
                    int hasta = document.getDocumentDataValue(9000004);

                    // The range in brackets is shown only when both limits are positive.
                    String rangoMsgAddress = (desde > 0 && hasta > 0) ? " (Desde " + desde + " hasta " + hasta + ") " : "";

                    prefLiteral = "RANGO" + " " + serie +  rangoMsgAddress;
                } else { // 7500100: prefijo autorizado
                    DocumentData dd = document.getDocumentData(7500100);
                    if (dd != null && dd.value != null && !dd.value.isEmpty()) {
                        prefLiteral = "RANGO" + " " + serie + " " + "(" + dd.value + ")";
                    }
                }

                if (configuration.isColombia()) {
                    prefLiteral = prefLiteral + getStateDIAN(document.getHeader().serieResolutionStateId);
                }
            }
        }
    }

    private void extractReceiptLines()
    {
        receiptLines = new ArrayList<>();

        for (DocumentPaymentMean pm : document.getPaymentMeans())
        {
            // One output line is added per gateway line even when its type is unknown or its value
            // is null. Those become empty entries, so the output keeps one entry per source line.
            for (DocumentGatewayReceiptLine line : pm.getGatewayReceiptLines())
            {
                DataProviderReceiptLine dpLine = new DataProviderReceiptLine();
                switch(line.type)
                {
                    case 1:
                        if(line.textValue != null){

                            dpLine.setValue(line.textValue);
                            dpLine.setFormatCodes(line.formatCodes);
                        }
                        break;
                    case 2:
                        if(line.imageValue != null){
                            byte[] imageBytes = line.imageValue;
                            dpLine.setValue(imageBytes);
                            dpLine.setImageInfoValue(getImageInfo(imageBytes));
                        }
                        break;
                }
                receiptLines.add(dpLine);
            }
        }
    }

    public List<DataProviderReceiptLine> convertReceiptLines(List<DocumentGatewayReceiptLine> gatewayReceiptLines)
    {
        List<DataProviderReceiptLine> dataProviderReceiptLines = new ArrayList<>();

        // Same mapping as the receipt lines of the payment means: one output line per input line,
        // left empty for unknown types or null values.
        for (DocumentGatewayReceiptLine line : gatewayReceiptLines)
        {
            DataProviderReceiptLine dpLine = new DataProviderReceiptLine();

            switch(line.type)
            {
                case 1:
                    if(line.textValue != null){

                        dpLine.setValue(line.textValue);
                        dpLine.setFormatCodes(line.formatCodes);
                    }
                    break;
                case 2:
                    if(line.imageValue != null){
                        byte[] imageBytes = line.imageValue;
                        dpLine.setValue(imageBytes);
                        dpLine.setImageInfoValue(getImageInfo(imageBytes));
                    }
                    break;
            }
            dataProviderReceiptLines.add(dpLine);
        }
        return dataProviderReceiptLines;
    }

    public void extractDocumentReceiptLines(Document document)
    {
        // This replaces the document that every other extraction in this provider reads.
        this.document = document;
        this.extractDocumentReceiptLines();
    }

    public void extractDocumentReceiptLines()
    {
        documentReceiptLines = new ArrayList<>();
        documentHeaderReceiptLines = new ArrayList<>();

        for (DocumentReceiptLine line : document.getReceiptLines())
        {
            DataProviderReceiptLine dpLine = new DataProviderReceiptLine();
            // Types 1 and 3 are text, 2 and 4 are images; 3 and 4 belong to the header
            switch(line.type)
            {
                case 1:
                case 3:
                    // When onlyPrintFiscalReceipt is set, lines of other device types become empty
                    // entries but are still added to their list.
                    if(line.textValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)){

                        dpLine.setValue(line.textValue);
                        dpLine.setFormatCodes(line.formatCodes);
                        dpLine.setDeviceTypeId(line.getDeviceTypeId());
                    }
                    break;
                case 2:
                case 4:
                    if(line.imageValue != null && (line.getDeviceTypeId() == 1001 || !onlyPrintFiscalReceipt)){

                        byte[] imageBytes = line.imageValue;
                        dpLine.setValue(imageBytes);
                        dpLine.setImageInfoValue(getImageInfo(imageBytes));
                        dpLine.setDeviceTypeId(line.getDeviceTypeId());
                    }
                    break;
            }

            // Lines of types other than 1 to 4 are dropped here, not kept as empty entries.
            switch(line.type){
                case 1:
                case 2:
                    documentReceiptLines.add(dpLine);
                    break;
                case 3:
                case 4:
                    documentHeaderReceiptLines.add(dpLine);
                    break;
            }
        }
    }
    private boolean showCurrency()
    {
        return  !configuration.isFrance();
    }

    private boolean showCurrencyOnSubTotal()
    {
        return  !configuration.isCostaRica();
    }

    public boolean hasFreeLines(){
        String[] freeLines = null;
        String observations = (documentHeader!=null)? documentHeader.getObservations() : null;
        if (observations != null && !observations.isEmpty()){
            // Observations made only of line breaks split into an empty array, because trailing
            // empty strings are removed, so they count as no free lines.
            freeLines = observations.split("\\n");
        }
        return freeLines != null && freeLines.length > 0;
    }

    public List<String> getFreeLines()
    {
        List<String> lines = null;

        if(documentHeader != null){
            String observations = documentHeader.getObservations();
            String[] freeLines = null;
            if (observations != null && !observations.isEmpty()){
                freeLines = observations.split("\\n");
            }
            if (freeLines != null && freeLines.length > 0){
                // The list is fixed-size when built from the observations. Callers cannot add or
                // remove items, unlike the empty LinkedList returned otherwise.
                lines = Arrays.asList(freeLines);
            }else{
                lines = new LinkedList<>();
            }
        }else{
            lines = new LinkedList<>();
        }

        return lines;
    }

    public boolean printTotalWithAddedTips(){
        return configuration.isColombia() || configuration.isParaguay() || configuration.isNicaragua();
    }

    private String totalWithAddedTipsAmount;

    public String getHndOcExenta(){

        // Without a customer the label is still printed, with an empty value.
        return "NO. O/C EXENTA: " + (customer == null ? "" : customer.getNumeroOrdenCompraExenta());
    }

    public String getHndRegExonerado(){

        return "NO.REG DE EXONERADO: " + (customer == null ? "" : customer.getNumeroConstanciaRegistroExonerado());
    }

    public String getHndRegDeLaSAG(){

        return "NO.DE REG DE LA SAG: " + (customer == null ? "" : customer.getNumeroRegistroSAG());
    }


    private ImageInfo getImageInfo(byte[] imageBytes)
    {
        if(imageProvider != null){
            return imageProvider.getImageInfo(imageBytes);
        }
        return null;
    }

    private String getTaxName(int taxId)
    {
        // An empty name is returned when there is no tax map or the id is not in it.
        if(configuration.getTaxMap() != null){

            if(configuration.getTaxMap().containsKey(taxId)){

                Tax tax = (Tax) configuration.getTaxMap().get(taxId);
                return tax.getName();
            }
        }
        return "";
    }

    private String getRightFormattedAmount(BigDecimal amount)
    {
        amount = (amount == null) ? BigDecimal.ZERO : amount;
        Currency documentCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnDocumentLines(), documentCurrency, amount);
    }

    private String getRightFormattedAmountSubTotal(BigDecimal amount){

        amount = (amount == null) ? BigDecimal.ZERO : amount;
        Currency documentCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnSubTotal(), documentCurrency, amount);
    }

    private String getRightFormattedAmount(Currency documentCurrency, BigDecimal amount){
        return getRightFormattedAmount(showCurrency(), documentCurrency, amount);
    }

    private String getRightFormattedAmountWithFixedDecimals(BigDecimal amount){

        amount = (amount == null) ? BigDecimal.ZERO : amount;
        Currency documentCurrency = configuration.getDefaultCurrency();
        if(showCurrencyOnDocumentLines()){
            // Always three decimals, whatever the currency's decimal count.
            return DecimalUtils.getAmountAsString(amount, 3, documentCurrency.getInitials(), documentCurrency.initialsBefore);
        }else{
            return DecimalUtils.getAmountAsString(amount, 3, true);
        }
    }


    private String getRightFormattedAmount(boolean withSymbol, Currency documentCurrency, BigDecimal amount){

        // A null amount prints as zero and a null currency falls back to the default currency. For
        // Portugal negative invoices the sign is dropped.
        amount = (amount == null) ? BigDecimal.ZERO : amount;

        if (showAbsoluteAmounts()) {
            amount = amount.abs();
        }

        if (documentCurrency == null){
            documentCurrency = configuration.getDefaultCurrency();
        }

        if(withSymbol){

            return DecimalUtils.getAmountAsString(amount, documentCurrency.decimalCount, documentCurrency.getInitials(), documentCurrency.initialsBefore);
        }else{

            return DecimalUtils.getAmountAsString(amount, documentCurrency.decimalCount, true);
        }
    }

    private String getRightFormattedAmountForDiscount(boolean withSymbol, Currency documentCurrency, BigDecimal amount) {

        String formatedDiscountAmount;
        // A positive discount is printed with "-" and a zero or negative one with "+", followed by
        // the absolute amount, so 5.00 gives "-5.00". Portugal and Angola print no sign. The
        // amount must not be null here, unlike in the other formatters.
        if(!configuration.isPortugal() && !configuration.isAngola()){
            formatedDiscountAmount = (amount.compareTo(BigDecimal.ZERO) > 0) ? "-" : "+";
        }else{
            formatedDiscountAmount = "";
        }
        return  formatedDiscountAmount + getRightFormattedAmount(withSymbol, documentCurrency, amount.abs());
    }

    private boolean showAbsoluteAmounts() {

        // Only Portugal documents of kind 1 or 9 with a negative amount are printed as absolute
        // values.
        if (isPortugal() && (document.getHeader().documentKind == 1 || document.getHeader().documentKind == 9) && document.isNegativeAmount()) {
            return true;
        }

        return false;
    }

    public String getSerieNumberOfReturn() {

        // Order tickets always use the translated "ReturnOrder" label and skip the country
        // literals.
        if (isOrderTicket) {
            if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
                return MsgCloud.getMessage("ReturnOrder", documentLanguageId) + " : " + document.getHeader().serieNumberOfReturn;
            } else {
                return "";
            }
        } else {
            if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
                String returnDocumentName;
                // The configured return name is used unless France, Angola (document types 3 and
                // 4) or Portugal force their own literal. An empty configured name falls back to
                // the translated message.
                if (!configuration.getPosTypeConfiguration().getDocumentNameForReturn().isEmpty()) {
                    returnDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
                } else {
                    returnDocumentName =  MsgCloud.getMessage("ReturnDocName", documentLanguageId);
                }

                if (configuration.isFrance()) {
                    returnDocumentName = (document.getHeader().documentTypeId == 4) ? "FACTURE AVOIR" : "TICKET AVOIR";
                } else if (configuration.isAngola() &&
                        (document.getHeader().documentTypeId == 4 || document.getHeader().documentTypeId == 3)) {
                    returnDocumentName = (document.isFullReturn) ? "ANULAÇAO REFERENTE A" : "RETIFICAÇAO REFERENTE A";
                } else if (isPortugal()) {
                    returnDocumentName = "REFERENTE A";
                }

                return returnDocumentName + " : " + document.getHeader().serieNumberOfReturn;
            } else {
                return "";
            }
        }
    }
    public String getResolutionNumberOfReturn() {
        // Only Paraguay prints the resolution number of the returned invoice. Every other country
        // gets an empty string.
        if (configuration.isParaguay()) {
            if (document.getHeader().resolutionNumberOfReturn != null && !document.getHeader().resolutionNumberOfReturn.isEmpty()) {
                return "Nro Timbrado Factura : " + document.getHeader().resolutionNumberOfReturn;
            } else {
                return "";
            }
        }
        return "";
    }
}
