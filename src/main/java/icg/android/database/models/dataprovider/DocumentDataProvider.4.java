package icg.android.database.models.dataprovider;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects the texts, amounts, images and flags a receipt layout reads when printing one document.
 * Most text getters return an empty string instead of null so a layout can print a field without
 * checking it first.
 */
public class DocumentDataProvider
{
    private final IConfiguration configuration;

    private Document document;
    private DocumentHeader documentHeader;

    private List<DataProviderReceiptLine> receiptLines;
    private List<DataProvider4FieldValue> paymentMeans;
    private List<DataProviderChargeDiscount> chargeDiscounts;
    private List<DataProviderTax> taxes;
    /**
     * Created once and never replaced. getLineTaxes hands out this same map, so entries put
     * through it are shared.
     */
    private final HashMap<Integer, DataProviderTax> lineTaxes = new HashMap<>();
    private List<DataProviderOffer> offers;
    private boolean existAnyTip;
    private List<DataProviderReceiptLine> documentReceiptLines;
    private List<DataProviderReceiptLine> documentHeaderReceiptLines;

    private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;

    private Shop shop;

    private String shopName;
    private String shopFiscalName;
    private String shopFiscalId;
    private String shopAdress;
    private String shopCityPostalCode;
    private String shopEmail;
    private String shopPhone;
    private byte[] shopLogo;
    private byte[] headerImage;
    private byte[] footerImage;

    private String companyName;
    private String companyFiscalName;
    private String companyFiscalId;
    private String companyAdress;
    private String companyCityPostalCode;
    private String companyEmail;
    private String companyPhone;
    private String companySocialCapital;

    /**
     * Like the other literal getters, this returns an empty string when the value was never
     * filled.
     */
    public String getTaxNotIncludedLiteral() {
        return (taxNotIncludedLiteral == null) ? "" : taxNotIncludedLiteral;
    }
    public String getSubtotalLiteral() {
        return (subtotalLiteral == null) ? "" : subtotalLiteral;
    }
    public String getTotalDiscountLiteral() {
        return (totalDiscountLiteral == null) ? "" : totalDiscountLiteral;
    }
    public String getTotalLinesDiscountLiteral() {
        return (totalLinesDiscountLiteral == null) ? "" : totalLinesDiscountLiteral;
    }
    public String getTaxesLiteral() {
        return (taxesLiteral == null) ? "" : taxesLiteral;
    }
    public String getSubtotalAmount() {
        return (subtotalAmount == null) ? "" : subtotalAmount;
    }
    public String getTotalTaxesAmount() {
        return (totalTaxesAmount == null) ? "" : totalTaxesAmount;
    }
    public String getTotalBaseAmount() {
        return (totalBaseAmount == null) ? "" : totalBaseAmount;
    }

    private boolean hasServiceCharge = false;
    private String serviceChargeLiteral;
    private String serviceChargeAmount;

    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    private boolean hasProductDepositLines = false;

    private boolean printSpaceToDefineTip = false;
    private boolean printSuggestedTip = false;

    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;

    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;

    public boolean hasServiceCharge() {
        return hasServiceCharge;
    }
    public boolean isServChrgBeforeDiscount() {
        return isServChrgBeforeDiscount;
    }
    public String getServiceChargeLiteral() {
        return (serviceChargeLiteral == null) ? "" : serviceChargeLiteral;
    }
    public String getServiceChargeAmount() {
        return (serviceChargeAmount == null) ? "" : serviceChargeAmount;
    }
    public boolean hasDiscount() {
        return hasDiscount;
    }
    public boolean hasProductDepositLines() {
        return hasProductDepositLines;
    }
    public boolean printSpaceToDefineTip() {
        return printSpaceToDefineTip;
    }
    public boolean printSuggestedTip() {
        return printSuggestedTip;
    }
    public boolean printTipPercentage1() {
        return printTipPercentage1;
    }
    public boolean printTipPercentage2() {
        return printTipPercentage2;
    }
    public boolean printTipPercentage3() {
        return printTipPercentage3;
    }
    public DataProviderKeyValue getTipPercentage1() {
        return tipPercentage1;
    }
    public DataProviderKeyValue getTipPercentage2() {
        return tipPercentage2;
    }
    public DataProviderKeyValue getTipPercentage3() {
        return tipPercentage3;
    }

    private String taxNotIncludedLiteral;
    private String subtotalLiteral;

    public String getDiscountLiteral() {
        return (discountLiteral == null) ? "" : discountLiteral;
    }
    public String getDiscountAmount() {
        return (discountAmount == null) ? "" : discountAmount;
    }
    public String getProductDepositNotApplicableLiteral() {
        return (productDepositNotApplicableLiteral == null) ? "" : productDepositNotApplicableLiteral;
    }

    public List<DataProviderKeyValue> getPaymentMeanChargeDiscountsList() {
        // The list is created once and the same instance is returned afterwards, so items a caller
        // adds stay in this provider.
        if (paymentMeanChargeDiscountsList == null) {
            paymentMeanChargeDiscountsList = new ArrayList<>();
        }
        return paymentMeanChargeDiscountsList;
    }

    private String totalDiscountLiteral;
    private String totalLinesDiscountLiteral;
    private String discountLiteral;
    private String discountAmount;
    private String productDepositNotApplicableLiteral;
    private String taxesLiteral;
    private String subtotalAmount;
    private String totalTaxesAmount;
    private String totalBaseAmount;

    private String totalLiteral;
    private String totalLineDiscounts;
    private String totalNetAmount;
    private String totalNetWrittenAmount;
    private String roundingLiteral;
    private String roundingAmount;

    private String taxIncludedLiteral;
    private String taxLiteral;
    private String baseLiteral;

    private String quoteLiteral;

    public String getTotalLiteral() {
        return (totalLiteral == null) ? "" : totalLiteral;
    }
    public String getTotalLineDiscounts() {
        return (totalLineDiscounts == null) ? "" : totalLineDiscounts;
    }
    public String getTotalNetAmount() {
        return (totalNetAmount == null) ? "" : totalNetAmount;
    }
    public String getRoundingLiteral() {
        return (roundingLiteral == null) ? "" : roundingLiteral;
    }
    public String getRoundingAmount() {
        return (roundingAmount == null) ? "" : roundingAmount;
    }
    public String totalNetWrittenAmount() {
        return (totalNetWrittenAmount == null) ? "" : totalNetWrittenAmount;
    }

    // Angola receipts never show the "tax included" literal
    public String getTaxIncludedLiteral() {
        if (configuration.isAngola())
            return "";
        return (taxIncludedLiteral == null) ? "" : taxIncludedLiteral;
    }
    public String getBaseLiteral() {
        return (baseLiteral == null) ? "" : baseLiteral;
    }
    public String getTaxLiteral() {
        return (taxLiteral == null) ? "" : taxLiteral;
    }
    public String getQuoteLiteral() {
        return (quoteLiteral == null) ? "" : quoteLiteral;
    }

    /**
     * Only an open document that has been subtotalized gets the automatic tip line. The POS type
     * must also have auto tip enabled with a percentage above zero.
     */
    public boolean printSubtotalAutomaticTip() {

        if (document.getHeader().isClosed || !document.getHeader().isSubTotalized){
            return false;
        }

        return configuration.getPosTypeConfiguration().applyAutoTip && configuration.getPosTypeConfiguration().tipPercentage > 0;
    }

    private String automaticTipLiteral;
    private String automaticTipAmount;
    private String totalPlusAutomaticTipAmount;

    public String getAutomaticTipLiteral() {
        return (automaticTipLiteral == null) ? "" : automaticTipLiteral;
    }
    public String getAutomaticTipAmount() {
        return (automaticTipAmount == null) ? "" : automaticTipAmount;
    }
    public String getTotalPlusAutomaticTipAmount() {
        return (totalPlusAutomaticTipAmount == null) ? "" : totalPlusAutomaticTipAmount;
    }

    public boolean hasTaxes() {
        // A transfer prints no tax block even when tax entries exist.
        return taxes !=null && !taxes.isEmpty() && !isTransfer();
    }

    public List<DataProviderTax> getTaxes() {
        return taxes;
    }

    public HashMap<Integer, DataProviderTax> getLineTaxes() {
        return lineTaxes;
    }

    public boolean hasChargeDiscounts() {
        return (chargeDiscounts != null && !chargeDiscounts.isEmpty());
    }

    public List<DataProviderChargeDiscount> getChargeDiscounts() {
        // When nothing is set, this returns a new empty list each call, and items added to that
        // list are not kept.
        return (chargeDiscounts == null) ? new ArrayList<>() : chargeDiscounts;
    }

    public boolean hasOffers() {
        return offers != null && !offers.isEmpty();
    }

    public List<DataProviderOffer> getOffers() {
        return offers;
    }

    private String tenderedLiteral;
    private String tipLiteral;
    private String spareLiteral;

    public String getTenderedLiteral() {
        return (tenderedLiteral == null) ? "" : tenderedLiteral;
    }
    public String getTipLiteral() {
        return (tipLiteral == null) ? "" : tipLiteral;
    }
    public String getSpareLiteral() {
        return (spareLiteral == null) ? "" : spareLiteral;
    }

    public boolean hasPaymentMeans() {
        return paymentMeans !=null && !paymentMeans.isEmpty();
    }

    public List<DataProvider4FieldValue> getPaymentMeans() {
        return paymentMeans;
    }

    public void setPaymentMeans(List<DataProvider4FieldValue> paymentMeans) {
        this.paymentMeans = paymentMeans;
    }

    public boolean existAnyTip() {
        return existAnyTip;
    }

    private String totalTipsAmount;

    public String getTotalTipsAmount() {
        return (totalTipsAmount == null) ? "" : totalTipsAmount;
    }

    private String totalWithAddedTipsAmount;

    public String getTotalWithAddedTipsAmount() {
        // Unlike the other amount getters, this one falls back to "0.00" rather than an empty
        // string, so a printed total always shows a number.
        return (totalWithAddedTipsAmount == null) ? "0.00" : totalWithAddedTipsAmount;
    }

    private byte[] qrCode;

    private String resolucionDIAN;

    public String getResolucionDIAN() {
        return (resolucionDIAN == null) ? "" : resolucionDIAN;
    }

    /**
     * A TipoAmbiente of 2 gives "Habilitado" and every other value gives "Autorizado". The leading
     * newline puts the state on its own line after whatever precedes it.
     */
    public String getStateDIAN(int TipoAmbiente) {
        if (TipoAmbiente == 2)
            return "\nHabilitado";
        else
            return "\nAutorizado";
    }

    private String prefLiteral;

    public String getPrefLiteral() {
        return (prefLiteral == null) ? "" : prefLiteral;
    }

    private IDataProviderImageProvider imageProvider;
    private int documentLanguageId;

    public boolean hasReceiptLines() {
        return (receiptLines != null && !receiptLines.isEmpty());
    }
    public boolean hasDocumentReceiptLines() {
        return (documentReceiptLines != null && !documentReceiptLines.isEmpty());
    }
    public boolean hasDocumentHeaderReceiptLines() {
        return (documentHeaderReceiptLines != null && !documentHeaderReceiptLines.isEmpty());
    }

    public boolean hasQrCode(){
        // A QR code counts as present only when it has at least one byte.
        return (this.qrCode != null && this.qrCode.length > 0);
    }

    public byte[] getQrCode(){
        return this.qrCode;
    }

    public ImageInfo getQrCodeImageInfo(){
        if (imageProvider != null)
            return imageProvider.getImageInfo(this.qrCode);

        return null;
    }

    public byte[] getFreeLinesQrBytes(String text) {
        // Without an image provider, no QR bytes are produced and null is returned.
        if (imageProvider != null)
            return imageProvider.generateQr(configuration, text, false);
        return null;
    }

    public ImageInfo generateFreeLinesQr(String text) {
        if (imageProvider != null) {
            // The QR is generated and converted in one step. Without an image provider nothing is
            // generated and null is returned.
            byte[] qr = imageProvider.generateQr(configuration, text, false);
            return imageProvider.getImageInfo(qr);
        }
        return null;
    }

    private byte[] deliverQRCode;

    public boolean hasDeliverQRCode(){
        return (this.deliverQRCode != null && this.deliverQRCode.length > 0);
    }

    public byte[] getDeliverQRCode(){
        return this.deliverQRCode;
    }

    public ImageInfo getDeliverQRCodeImageInfo(){
        if (imageProvider != null)
            return imageProvider.getImageInfo(this.deliverQRCode);

        return null;
    }

    private byte[] subtotalQRCode;

    public boolean hasSubtotalQRCode(){
        return (this.subtotalQRCode != null && this.subtotalQRCode.length > 0);
    }

    public byte[] getSubtotalQRCode(){
        return this.subtotalQRCode;
    }

    public ImageInfo getSubtotalQRCodeImageInfo(){
        if (imageProvider != null)
            return imageProvider.getImageInfo(this.subtotalQRCode);

        return null;
    }

    private byte[] EAN13Barcode;

    public boolean hasEAN13Barcode(){
        // Only null is checked here, so an empty array still counts as a barcode.
        return (this.EAN13Barcode != null);
    }

    public byte[] getEAN13Barcode(){
        return this.EAN13Barcode;
    }

    public ImageInfo getEAN13BarcodeImageInfo(){
        if (imageProvider != null)
            return imageProvider.getImageInfo(this.EAN13Barcode);

        return null;
    }

    private byte[] QRCodeWithLines;

    public boolean hasQRCodeWithLines(){
        return (this.QRCodeWithLines != null);
    }

    public byte[] getQRCodeWithLines(){
        return this.QRCodeWithLines;
    }

    public ImageInfo getQRCodeWithLinesImageInfo(){
        if (imageProvider != null)
            return imageProvider.getImageInfo(this.QRCodeWithLines);

        return null;
    }

    private List<DocumentCoupon> coupons;

    public boolean hasCoupons(){
        return (this.coupons != null && !this.coupons.isEmpty());
    }

    public List<DocumentCoupon> getCoupons(){
        return this.coupons;
    }

    public ImageInfo getCouponEanCodeImageInfo(DocumentCoupon coupon){
        if (imageProvider != null)
            return imageProvider.getImageInfo(coupon.getEanCode());

        return null;
    }

    private List<DocumentPromotion> promotions;

    public boolean hasPromotions() {
        // True as soon as one promotion is shown for this document type. The result depends on
        // isMixAndMatchApplied, which must be set before this is called.
        if (this.promotions != null && !this.promotions.isEmpty()) {
            int documentType = document.getHeader().documentTypeId;
            for (DocumentPromotion promo : this.promotions)
                if (promo.showPromotionForDocument(documentType, isMixAndMatchApplied))
                    return true;
        }
        return false;
    }

    public List<DocumentPromotion> getPromotions() {
        return this.promotions;
    }

    /**
     * Read by both hasPromotions and hasLinePromotions to decide which promotions are shown.
     */
    public boolean isMixAndMatchApplied = false;

    private HashMap<Integer, DocumentLinePromotion> linePromotions;

    public boolean hasLinePromotions() {
        if (this.linePromotions != null && !this.linePromotions.isEmpty()) {
            int documentType = document.getHeader().documentTypeId;
            for (DocumentLinePromotion linePromo : linePromotions.values()) {
                if (linePromo.showLinePromotionForDocument(documentType, isMixAndMatchApplied))
                    return true;
            }
        }
        return false;
    }

    public List<DocumentLinePromotion> getLinePromotions() {
        // Returns a copy of the map's values, so changes to the list do not affect the map. The
        // order follows HashMap iteration and is not defined.
        return new ArrayList<>(this.linePromotions.values());
    }

    public List<DataProviderReceiptLine> getReceiptLines() {
        return this.receiptLines;
    }

    public void setReceiptLines(List<DataProviderReceiptLine> receiptLines) {
        this.receiptLines = receiptLines;
    }

    public List<DataProviderReceiptLine> getDocumentReceiptLines() {
        return this.documentReceiptLines;
    }

    public List<DataProviderReceiptLine> getDocumentHeaderReceiptLines() {
        return this.documentHeaderReceiptLines;
    }

    private Customer extractCustomer() {
        if (documentHeader == null)
            return null;
        // When documentHeader is unset, this returns null without reading the document.
        return document.getHeader().getCustomer();
    }

    private Provider extractProvider() {
        if (documentHeader == null)
            return null;
        return document.getHeader().provider;
    }

    private boolean extractShopHeader() {
        boolean result = true;

        // Demo installations in Portugal and Angola print fixed sample data
        if ((configuration.isPortugal() || configuration.isAngola()) && configuration.getLocalConfiguration().isDemo) {
            shopName = "DEMO";
            shopFiscalName = "Empresa demonstração LDA";
            shopFiscalId = "123456789";
            shopAdress = "Rua demonstração, 123";
            shopCityPostalCode = "1234-567 Demonstração";
            shopEmail = "";
            shopPhone = "";

        } else if (shop != null) {
            // The logo is taken from the shop for every document type.
            shopLogo = shop.image;

            // Invoices use the invoice-specific header image and tickets use the regular one, each
            // only when its print option is on. Any other case sets null so an image from a
            // previously prepared document is not printed.
            if (document.isInvoice() && configuration.getShopConfiguration().printHeaderImageInvoice)
                headerImage = shop.headerImageInv;
            else if (document.isTicket() && configuration.getShopConfiguration().printHeaderImageTicket)
                headerImage = shop.headerImage;
            else
                headerImage = null;

            // Footer images follow the same invoice/ticket rule as the header image.
            if (document.isInvoice() && configuration.getShopConfiguration().printFooterImageInvoice)
                footerImage = shop.footerImageInv;
            else if (document.isTicket() && configuration.getShopConfiguration().printFooterImageTicket)
                footerImage = shop.footerImage;
            else
                footerImage = null;

            shopName = shop.getName();
            shopFiscalName = shop.getTradeName();
            shopFiscalId = shop.getFiscalId();
            shopAdress = shop.getAddress();
            // USA configurations use their own city and postal code layout.
            shopCityPostalCode = configuration.isUSA() ? shop.getCityWithPostalCodeUSA() : shop.getCityWithPostalCode();
            shopEmail = shop.getEmail();
            shopPhone = shop.getPhone();
        } else
            result = false;

        return result;
    }

    private List<DynamicTable> companyDynamicTable;
    private List<DynamicTable> accountingCompanyDynamicTable;

    private void extractCompanyHeader() {
        // Without a local configuration, no company field is set, including the social capital
        // line.
        if (configuration.getLocalConfiguration() != null) {
            companyName = configuration.getLocalConfiguration().getCompanyName();
            companyFiscalName = configuration.getLocalConfiguration().getCompanyTradeName();
            companyFiscalId = configuration.getLocalConfiguration().getCompanyFiscalId();
            companyAdress = configuration.getLocalConfiguration().getCompanyAddress();
            companyCityPostalCode = configuration.getLocalConfiguration().getCompanyCityWithPostalCode();
            companyEmail = configuration.getLocalConfiguration().getCompanyEmail();
            companyPhone = configuration.getLocalConfiguration().getCompanyPhone();
            // The fiscal dynamic tables come from the document header and are not replaced in demo
            // mode.
            companyDynamicTable = document.getHeader().companiesFiscal;
            accountingCompanyDynamicTable= document.getHeader().accountingCompaniesFiscal;

            Currency currency = configuration.getDefaultCurrency();
            // A default Currency keeps the formatting call below from needing a null check. Its
            // decimal count and initials are whatever that default instance holds.
            if (currency == null)
                currency = new Currency();

            String socialCapitalStr;

            // The demo branch runs after the real company values are read so that it overwrites
            // them. Moving it earlier would let the real data through.
            if((configuration.isAngola() || configuration.isPortugal()) && configuration.getLocalConfiguration().isDemo) {
                companyName = "DEMO";
                companyFiscalName = "Empresa demonstração LDA";
                companyFiscalId = "123456789";
                companyAdress = "Rua demonstração, 123";
                companyCityPostalCode = "1234-567 Demonstração";
                companyEmail = "";
                companyPhone = "";
                // The demo social capital is a fixed string and is not formatted with the default
                // currency.
                socialCapitalStr = "1,234.56 €";
            }else {
                socialCapitalStr = DecimalUtils.getAmountAsString(configuration.getLocalConfiguration().getCompanySocialCapital(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            }

            // The result is the localized "SocialCapital" message followed by " : " and the
            // amount. For example, in demo mode it reads "<message> : 1,234.56 €".
            companySocialCapital = MsgCloud.getMessage("SocialCapital", documentLanguageId) + " : " + socialCapitalStr;
        }
    }

    public boolean printDocLineSellerName() {
        // Seller names print on document lines only when the receipt design has property 21 and
        // the license is a hairdresser license.
        return  (configuration.getShopReceiptDesign().hasProperty(21) && configuration.isHairDresserLicense());
    }
}
