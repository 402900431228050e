package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.services.product.DaoProduct;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DocumentDataProvider{
    private DataProviderKeyValue amountByCover;
    private String baseLiteral;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue cashTransChange;
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyEmail;
    private String companyFiscalId;
    private String companyFiscalName;
    private String companyName;
    private String companyPhone;
    private DataProviderKeyValue concept;
    private List<DocumentCoupon> coupons;
    private DataProviderKeyValue coverNumber;
    private String createTime;
    private Customer customer;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private DataProviderKeyValue customerFiscalId;
    private DataProviderKeyValue customerName;
    private String customerPhone;
    private String date;
    private byte[] deliverQRCode;
    private String deliveryDate;
    private String deliveryTime;
    private List<ReceiptDesign> designFreeBottomLines;
    private List<ReceiptDesign> designFreeHeaderLines;
    private List<ReceiptDesign> designGiftTicketLines;
    private List<ReceiptDesign> designShopHeaderLines;
    private String discountAmount;
    private String discountLiteral;
    private Document document;
    private DataProviderKeyValue documentAlias;
    private DocumentHeader documentHeader;
    private List<DataProviderReceiptLine> documentHeaderReceiptLines;
    private int documentLanguageId;
    private DocumentLines documentLines;
    private String documentName;
    private DataProviderKeyValue documentNumber;
    private List<DataProviderDocLineValue> documentProcessedLines;
    private List<DataProviderReceiptLine> documentReceiptLines;
    private String dupLiteral;
    private String exchangeRate;
    private byte[] footerImage;
    private boolean hasCustomer;
    private boolean hasProvider;
    private boolean hasTransactionChange;
    private byte[] headerImage;
    private IDataProviderImageProvider imageProvider;
    private boolean isBar;
    private boolean isCashTransaction;
    private boolean isTableAssigned;
    private boolean isTaxIncluded;
    private String itemsCount;
    private HashMap<Integer, DocumentLinePromotion> linePromotions;
    private String linesCount;
    private List<DataProvider4FieldValue> paymentMeans;
    private PosTypeConfiguration posTypeConf;
    private String prefLiteral;
    private String productDepositNotApplicableLiteral;
    private String productsCount;
    private List<DocumentPromotion> promotions;
    private Provider provider;
    private String providerAddress;
    private String providerCityPostalCode;
    private DataProviderKeyValue providerFiscalId;
    private String providerName;
    private byte[] qrCode;
    private String quoteLiteral;
    private List<DataProviderReceiptLine> receiptLines;
    private String resolucionDIAN;
    private DataProviderKeyValue room;
    private DataProviderKeyValue sellerName;
    private String serviceChargeAmount;
    private String serviceChargeLiteral;
    private int serviceNumber;
    private List<DataProviderKeyValue> settledDocuments;
    private String settledDocumentsLiteral;
    private Shop shop;
    private String shopAdress;
    private String shopCityPostalCode;
    private String shopEmail;
    private String shopFiscalId;
    private String shopFiscalName;
    private byte[] shopLogo;
    private String shopName;
    private String shopPhone;
    private String spareLiteral;
    private String subtotalAmount;
    private String subtotalLiteral;
    private byte[] subtotalQRCode;
    private DataProviderKeyValue table;
    private DataProviderKeyValue tableBar;
    private String taxIncludedLiteral;
    private String taxLiteral;
    private String taxNotIncludedLiteral;
    private List<DataProviderTax> taxes;
    private String taxesLiteral;
    private String tenderedLiteral;
    private String time;
    private String tipLiteral;
    private String totalLiteral;
    private String totalNetAmount;
    private boolean shopHeaderExtracted = false;
    private boolean docHeaderExtracted = false;
    private boolean docVoucherExtracted = false;
    private boolean isDocumentClosed = false;
    private boolean isDocumentSubtotalized = false;
    private boolean isGiftDocument = false;
    private boolean printReceiptLines = false;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    private boolean hasProductDepositLines = false;
    private boolean printSuggestedTip = false;
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    private boolean isTakeAway = false;
    public boolean isPriceListValorated = false;
    private final IConfiguration configuration;

    public String getSerieNumberOfInvoicedDoc() {
        // Gives "" when the invoiced serie number is null or empty. The label uses the
        // documentLanguageId field, not getDocumentLanguageId(). Requires document to be set.
        if(document.getHeader().serieNumberOfInvoicedDoc!=null && !document.getHeader().serieNumberOfInvoicedDoc.isEmpty()) {
            return MsgCloud.getMessage("InvoicedFrom", documentLanguageId) + " : " + document.getHeader().serieNumberOfInvoicedDoc;
        } else {
            return "";
        }
    }

    private static class GroupedLine{
        public int taxId;
        public BigDecimal amount;
    }

    private final DaoProduct daoProduct;
    private final LineCalculator lineCalculator;
    private String automaticTipAmount;
    private String automaticTipLiteral;
    private String totalPlusAutomaticTipAmount;
    private boolean existAnyTip;
    private String totalTipsAmount;
    private String totalWithAddedTipsAmount;

    /**
     * A line without taxes is returned at its stored price unchanged.
     */
    private BigDecimal getPriceWithoutTaxes(DocumentLine line){
        if ((line.getTaxes() == null) || (line.getTaxes().isEmpty()))
            return line.getPrice();
        return lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
    }

    /**
     * A line without taxes is returned at its stored price unchanged.
     */
    private BigDecimal getPriceWithTaxes(DocumentLine line){
        if ((line.getTaxes() == null) || (line.getTaxes().isEmpty()))
            return line.getPrice();
        return lineCalculator.calculateAmountWithTaxes(line.getPrice(), line.getTaxes());
    }

    public boolean hasBonusLines() {
        Document doc = this.document;
        // Null-safe, unlike getBonusLines(), which requires document to be set.
        return (doc != null && doc.hasBonusLines());
    }

    public List<DocumentLine> getBonusLines() {
        return document.getBonusLines();
    }

    /**
     * Returns the document date plus the product's bonusValidityDays, formatted. For example, a
     * document dated 20 December with 30 validity days gives 19 January of the next year, because
     * Calendar rolls over months and years. Any failure, such as a missing product or header date,
     * is swallowed and gives null.
     */
    public String getBonusExpirationDateFormatted(DocumentLine line) {
        try {

            // Without a header there is no base date, so the result is null.
            if (documentHeader != null) {
                Product product = daoProduct.getProduct(line.productId);

                Calendar validityDate = Calendar.getInstance();
                validityDate.setTime(documentHeader.getDate());
                validityDate.add(Calendar.DAY_OF_YEAR, product.bonusValidityDays);

                return DateUtils.getDateAsString(validityDate.getTime());
            }

        } catch (Exception e) {

        }
        return null;
    }

    public byte[] buildBonusBitmapCompressedQR(DocumentLine line, int serial){

        // The QR data needs the header's document id, so nothing is built without a header.
        if (documentHeader == null) {
            return null;
        }

        // The QR content identifies one bonus unit by document, line number, serial, product and
        // size. Each serial of the same line therefore gets its own code.
        String barCodeString = BonusQRDataParser.buildBonusData(
                documentHeader.getDocumentId(),
                line.lineNumber,
                serial,
                line.productId,
                line.productSizeId
        );

        return imageProvider.generateQr(configuration, barCodeString, false);
    }

    public ImageInfo buildBonusImageInfoQR(DocumentLine line, int serial) {
        // Without a header there is no QR to describe, so the result is null.
        if (documentHeader == null) {
            return null;

        }
        return imageProvider.getImageInfo(buildBonusBitmapCompressedQR(line, serial));
    }

    /**
     * Precedence: a non-zero global Configuration.printLanguageId always wins. Next, Angola or
     * Portugal forces Portuguese. Then a receipt-specific language, if one is set. Otherwise the
     * MsgCloud default language is used.
     */
    public int getDocumentLanguageId(){

        if (Configuration.printLanguageId != 0) {
            return Configuration.printLanguageId;
        }

        if (configuration.isAngola() || isPortugal())
            return Language.PORTUGUESE.getId();

        if (isReceiptInOtherLanguage())
            return getReceiptLanguageId();
        else
            return MsgCloud.getLanguageId();
    }


    private boolean isPrintCateringReceipt = false;

    public void setPrintCateringReceipt(boolean isPrintCateringReceipt) {
        this.isPrintCateringReceipt = isPrintCateringReceipt;
    }

    public boolean isPrintCateringReceipt() {
        // The catering flag only takes effect when the configuration is for Germany.
        return configuration.isGermany() && isPrintCateringReceipt;
    }

    /**
     * Builds the German catering-expense form as fixed-width text of 48-character rows. Each
     * labelled field is followed by its value, or by a blank row when the value is empty, and then
     * an underscore rule. This keeps the form's layout the same whether or not data is present.
     */
    public List<String> getGermanyCateringReceiptLines() {

        List<String> lines = new ArrayList<>();

        String dotsAux = "________________________________________________";

        lines.add("                                                ");

        String strFirma = getCateringTicketFirma();
        lines.add("Firma                                           ");
        if(strFirma.isEmpty()){
            lines.add("                                                ");
        }else{
            lines.add(strFirma);
        }
        lines.add(dotsAux);

        String strStrasse = getCateringTicketStrasse();
        lines.add("Strasse                                         ");
        if(strStrasse.isEmpty()){
            lines.add("                                                ");
        }else{
            lines.add(strStrasse);
        }
        lines.add(dotsAux);

        String strOrt= getCateringTicketOrt();
        lines.add("Ort                                             ");
        if(strOrt.isEmpty()){
            lines.add("                                                ");
        }else{
            lines.add(strOrt);
        }
        lines.add(dotsAux);

        // This legal text is longer than the 48-character rows around it.
        lines.add("Angaben zum Nachweis der Höhe und der betrieblichen Veranlassung von Bewirtungsaufwendungen (§ 4 Abs.5 Ziff. 2 Estg)");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Bewirtete Person (en)                           ");
        lines.add("                                                ");
        lines.add(dotsAux);
        lines.add("                                                ");
        lines.add(dotsAux);
        lines.add("                                                ");
        lines.add(dotsAux);
        lines.add("                                                ");
        lines.add(dotsAux);
        lines.add("                                                ");
        lines.add(dotsAux);
        lines.add("Anlass der Bewirtung                            ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Hohe des Trinkgeldes                            ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Hohe der Aufwendungen                           ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Bewirtung im Restaurant                         ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("in anderen Fällen                               ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Ort und Datum der Bewirtung                     ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("Unterschrift                                    ");
        lines.add("                                                ");
        lines.add(dotsAux);

        lines.add("                                                ");

        return lines;
    }

    /**
     * A missing entry or a null value gives "", so the caller can test isEmpty() without a null
     * check. This requires document to be set.
     */
    private String getCateringTicketFirma() {
        DocumentData documentData = document.getDocumentData(5000002);
        if(documentData != null && documentData.value != null)
            return documentData.value;
        return "";
    }

    private String getCateringTicketStrasse() {
        DocumentData documentData = document.getDocumentData(5000003);
        if(documentData != null && documentData.value != null)
            return documentData.value;
        return "";
    }

    private String getCateringTicketOrt() {
        DocumentData documentData = document.getDocumentData(5000004);
        if(documentData != null && documentData.value != null)
            return documentData.value;
        return "";
    }

    public boolean showPrice() {
        // Prices are shown only for a valued price list, and then only if cost is not hidden or a
        // price list id is set on the header.
        return (isPriceListValorated && (!document.getHeader().isHiddenCost || document.getHeader().priceListId != 0));
    }

    /**
     * Returns every per-document field to its default so the next document printed with this
     * instance inherits nothing from the previous one. The final collaborators (configuration,
     * daoProduct, lineCalculator) are kept. isPriceListValorated and isPrintCateringReceipt are
     * not touched here, so they carry over between documents until set again.
     */
    public void resetExtractor() {

        shopHeaderExtracted = false;
        docHeaderExtracted = false;
        docVoucherExtracted = false;
        isCashTransaction = false;
        isTaxIncluded = false;
        isDocumentClosed = false;
        isDocumentSubtotalized = false;
        isGiftDocument = false;
        printReceiptLines = false;
        hasServiceCharge = false;
        isServChrgBeforeDiscount = false;
        hasDiscount = false;
        hasProductDepositLines = false;
        isTakeAway = false;
        isDelivery = false;
        isDriveThrough= false;
        isFromExternalChannel = false;
        // This flag starts from true, not false, like the other booleans reset above.
        linesHaveSameServiceType = true;
        printSuggestedTip = false;
        printTipPercentage1 = false;
        printTipPercentage2 = false;
        printTipPercentage3 = false;

        this.deliveryDate = null;
        this.deliveryTime = null;

        this.imageProvider = null;
        this.shop = null;
        this.document = null;
        this.documentHeader = null;
        this.posTypeConf = null;
        this.customer = null;
        this.provider = null;
        this.documentLines = null;

        this.designShopHeaderLines = null;
        this.designFreeHeaderLines = null;
        this.designFreeBottomLines = null;
        this.designGiftTicketLines = null;

        this.shopLogo = null;
        this.headerImage = null;
        this.footerImage = null;
        this.shopName = null;
        this.shopFiscalName = null;
        this.shopFiscalId = null;
        this.shopAdress = null;
        this.shopCityPostalCode = null;
        this.shopEmail = null;
        this.shopPhone = null;

        this.companyName = null;
        this.companyFiscalName = null;
        this.companyFiscalId = null;
        this.companyAdress = null;
        this.companyCityPostalCode = null;
        this.companyEmail = null;
        this.companyPhone = null;

        this.documentName = null;
        this.dupLiteral = null;
        this.documentNumber = null;
        this.documentAlias = null;
        this.tableBar = null;
        this.room = null;
        this.table = null;
        this.coverNumber = null;
        this.amountByCover = null;
        this.isTableAssigned = false;
        this.isBar = false;
        this.date = null;
        this.time = null;
        this.createTime = null;
        this.sellerName = null;

        this.hasCustomer = false;
        this.customerName = null;
        this.customerFiscalId = null;
        this.customerAddress = null;
        this.customerAddressObs = null;
        this.customerCityPostalCode = null;
        this.customerPhone = null;

        this.hasProvider = false;
        this.providerName = null;
        this.providerFiscalId = null;
        this.providerAddress = null;
        this.providerCityPostalCode = null;

        this.hasTransactionChange = false;
        this.settledDocumentsLiteral = null;
        this.settledDocuments = null;

        this.concept = null;
        this.cashOutReason = null;
        this.cashTransPaymentMean = null;
        this.cashTransTendered = null;
        this.cashTransChange = null;

        this.documentProcessedLines = null;

        this.productsCount = null;
        this.linesCount = null;
        this.itemsCount = null;

        this.taxNotIncludedLiteral = null;
        this.serviceChargeLiteral = null;
        this.serviceChargeAmount = null;
        this.subtotalLiteral = null;
        this.subtotalAmount = null;
        this.discountLiteral = null;
        this.discountAmount = null;
        this.productDepositNotApplicableLiteral = null;

        this.totalLiteral = null;
        this.totalNetAmount = null;
        this.taxIncludedLiteral = null;

        this.baseLiteral = null;
        this.quoteLiteral = null;
        this.taxLiteral = null;

        this.taxesLiteral = null;
        this.taxes = null;

        this.automaticTipLiteral = null;
        this.automaticTipAmount = null;
        this.totalPlusAutomaticTipAmount = null;

        // These collections are cleared in place rather than set to null, so the same instances
        // are reused for the next document.
        this.totalNetAmountWithOtherCurrencyList.clear();
        this.totalWithOtherCurrencyLiteralList.clear();
        this.totalNetByConsumableCategoryList.clear();
        this.currencyIdList.clear();
        this.otherTotalCurrencyId = 0;
        this.exchangeRate = null;
        this.totalNetAmountWithOtherCurrency = null;
        this.totalWithOtherCurrencyLiteral = null;

        this.tenderedLiteral = null;

        this.tipLiteral = null;
        this.spareLiteral = null;
        this.existAnyTip = false;
        this.paymentMeans = null;

        this.resolucionDIAN = null;
        this.prefLiteral = null;

        this.qrCode = null;
        this.deliverQRCode = null;
        this.subtotalQRCode = null;

        this.coupons = null;
        this.promotions = null;
        this.linePromotions = null;

        this.receiptLines = null;
        this.documentReceiptLines = null;
        this.documentHeaderReceiptLines = null;

        this.serviceNumber = 0;

        // Tip totals reset to an empty string rather than null, unlike the other amount fields.
        this.totalTipsAmount = "";
        this.totalWithAddedTipsAmount = "";
    }

    // Returns the key values that identify the record of the table's group for the current document
    private List<Object> getPrimaryKeysFromTable(DynamicTable table) {

        // Builds the key values used to load the dynamic-field record for the table's group. An
        // unmatched group, or missing data for a matched group, leaves the list empty.
        List<Object> primaryKeys = new ArrayList<>();

        switch(table.getGroupId()){
            case 47:
                Serie serie = null;
                // A failed serie lookup is swallowed, so this group yields no key instead of
                // aborting the print.
                try {
                    serie = daoDocumentType.getSerie(configuration.getPos().posId, document.getHeader().documentTypeId, document.getHeader().getSerie());

                    if (serie != null)
                        primaryKeys.add(serie.serieId);

                }catch (Exception e) {
                    //ignore
                }
                break;
            case 21:
                primaryKeys.add(configuration.getShop().shopId);
                break;
            case 2:
                if (document.getHeader().hasCustomer()
                        && document.getHeader().getCustomer() != null) {
                    primaryKeys.add(document.getHeader().getCustomer().customerId);
                }
                break;
            case 50:
                primaryKeys.add(configuration.getLocalConfiguration().customerId);
                break;
            case 5:
                // Unlike the other groups, the document id is passed as its string form.
                primaryKeys.add(document.getHeader().getDocumentId().toString());
                break;
            case 22:
                if (document.getHeader().getCurrency() != null)
                    primaryKeys.add(document.getHeader().getCurrency().currencyId);
                break;
            case 226:
                primaryKeys.add(configuration.getShop().getAccountingCompanyId());
                break;
            case 249:
                if (document.subTotal != null)
                    primaryKeys.add(document.subTotal.getSubTotalId());
                break;
        }

        return primaryKeys;
    }

    //region dynamic fields

    public String getDynamicParameterValueToPrint(int dynamicParameternId){

        try {
            // Any failure, such as an unknown parameter id giving a null parameter, makes the
            // whole value print as "".
            DynamicField parameter = BaseReceiptDesign.dynamicParameters.get(dynamicParameternId);
            DynamicTable table = DynamicTable.getDynamicTableByName(parameter.getTableName());

            List<Object> primaryKeys = getPrimaryKeysFromTable(table);
            daoDynamicFields.loadDynamicValues(table, primaryKeys);

            // The first field whose attribute id matches the parameter wins. If none matches, the
            // value is "".
            for (DynamicField dynamicField : table.getFields()) {
                if (dynamicField.getAttributeId() == parameter.getAttributeId()){
                    return formatDynamicValue(dynamicField);
                }
            }

        }catch(Exception e){
            return "";
        }
        return "";
    }

    private String formatDynamicValue(DynamicField dynamicField) {

        // A missing field or a null value prints as an empty string.
        if (dynamicField == null || dynamicField.getValue() == null)
            return "";

        switch (dynamicField.getType()) {
            case "GUID":    //falls through
            case "STRING":  //falls through
            case "TEXT":
                return dynamicField.getValue().toString();
            case "LONG":    //falls through
            case "FLOAT":   //falls through
            case "INTEGER":
                // Numeric types are normalised through BigDecimal. For example, "1E+3" prints as
                // "1000", while "2.50" keeps its scale and prints as "2.50". A non-numeric value
                // throws here and ends up as "" in the caller's catch.
                BigDecimal decimalValue = new BigDecimal(dynamicField.getValue().toString());
                return decimalValue.toPlainString();
            case "DATE":
                try {
                    // Parsing and re-formatting with the same format makes the printed date follow
                    // that format. A value that cannot be parsed prints as "".
                    Date date = dateFormat.parse(dynamicField.getValue().toString());
                    return dateFormat.format(date);
                }catch(ParseException e){
                    return "";
                }
            case "TIME":
                // A time is only validated, not reformatted. It is printed exactly as stored if it
                // parses with either hourFormat or usaHourFormat, and as "" if it parses with
                // neither.
                String dateStr = dynamicField.getValue().toString();
                try{
                    hourFormat.parse(dateStr);
                    return dateStr;
                }catch (ParseException e){
                    try {
                        usaHourFormat.parse(dateStr);
                        return dateStr;
                    }catch (ParseException ex) {
                        return "";
                    }
                }
            case "BOOLEAN":
                // Only the exact string "1" counts as true. "true", "TRUE" or any other value
                // prints "False".
                if (dynamicField.getValue().toString().equals("1"))
                    return "True";
                else
                    return "False";
            default:
                return "";
        }
    }

    private boolean showCurrencyOnDocumentLines(){
        // Always true, so currency is always shown on document lines.
        return true;
    }
}
