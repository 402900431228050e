package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.ChargesByPaymentMeanCalculator;
import icg.android.database.models.documentCodes.DocumentCodesGenerator;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
import icg.android.database.models.modules.QRPrinting;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.shop.DaoShop;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects everything a receipt needs from one document into fields that the printing code reads
 * later. The same instance can be reused for many documents, so extractDataFromDocument resets the
 * per-document values it relies on. It also writes back into the document it is given: the service
 * type, the payment means, coupon images and promotion amounts.
 */
public class DocumentDataProvider {
    private boolean hasCustomer, hasProvider;
    private Customer customer;
    private Provider provider;
    private List<DocumentCoupon> coupons;
    private String blockToPrint;
    private List<DynamicTable> shopDynamicTable;
    private List<DynamicTable> subtotalDynamicTable;
    private List<Carrier> carriers;

    public void extractDataFromDocument(Document document, boolean printDocumentLinesCurrency, boolean isPrint) {
        isMixAndMatchApplied = false;
        this.isPrint = isPrint;

        modifierGroups = modifierGroupsLoader.getModifierGroups();

        isUsingFiscalPrinter = configuration.isUsingFiscalPrinter();
        onlyPrintFiscalReceipt = configuration.onlyPrintFiscalReceipt();
        printBlockToPrintOnHeader = configuration.printBlockToPrintOnHeader();
        useResolutionNumbers = configuration.useResolutionNumbers();
        useDetailedTaxes = configuration.useDetailedTaxes();
        hasTaxExemption = document.getHeader().hasTaxExemption();
        documentLanguageId = getDocumentLanguageId();

        this.document = document;

        Shop docShop;
        if (document.getHeader().shop != null) {
            docShop = document.getHeader().shop;
        } else {
            docShop = configuration.getShop();
        }

        shop = docShop;

        //Si la tienda del documento es la tienda actual, se completan
        //las imágenes que falten con las de la configuración.
        if (shop != null && document.getHeader().shopId == configuration.getShop().shopId) {
            if (shop.image == null) {
                shop.image = configuration.getShop().image;
            }

            if (shop.headerImage == null) {
                shop.headerImage = configuration.getShop().headerImage;
            }

            if (shop.footerImage == null) {
                shop.footerImage = configuration.getShop().footerImage;
            }

            if (shop.headerImageInv == null) {
                shop.headerImageInv = configuration.getShop().headerImageInv;
            }

            if (shop.footerImageInv == null) {
                shop.footerImageInv = configuration.getShop().footerImageInv;
            }
        }

        if (shop != null && isUsingFiscalPrinter) {
            shopDynamicTable = document.getHeader().shopsFiscal;
        }

        if (configuration.getShopConfiguration().printHeaderImageInvoice || configuration.getShopConfiguration().printHeaderImageTicket
                || configuration.getShopConfiguration().printHeaderImageInvoice || configuration.getShopConfiguration().printFooterImageTicket) {
            daoShop.loadPrintImages(shop);
        }

        //Primero extraemos las líneas del diseño
        designShopHeaderLines = configuration.getShopReceiptDesign().getShopVisibleHeaderLines();
        designFreeHeaderLines = configuration.getShopReceiptDesign().getHeaderLines();
        designFreeBottomLines = configuration.getShopReceiptDesign().getFooterLines();
        designGiftTicketLines = configuration.getShopReceiptDesign().getGiftTicketLines();

        this.documentHeader = document.getHeader();

        posTypeConf = configuration.getPosTypeConfiguration();

        customer = extractCustomer();
        provider = extractProvider();

        documentLines = document.getLines();

        // Take-away and drive-through also apply when all lines share service type 2 or 4.
        // Delivery also applies to header service type 7.
        isTakeAway = serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId) || serviceTypeManager.areAllLinesOfOneServiceType(2, document);
        isDelivery = serviceTypeManager.isDelivery(document.getHeader().serviceTypeId) || document.getHeader().serviceTypeId == 7;
        isDriveThrough = serviceTypeManager.isDriveThru(document.getHeader().serviceTypeId) || serviceTypeManager.areAllLinesOfOneServiceType(4, document);
        // This writes the drive-through service type back into the document header, so later steps
        // and callers see it as 4.
        if (isDriveThrough)
            document.getHeader().serviceTypeId = 4;
        isFromExternalChannel = document.getHeader().channelId > 0;
        linesHaveSameServiceType = serviceTypeManager.haveSameServiceType(document.getNormalDepositLines());
        isTaxIncluded = documentHeader.isTaxIncluded;
        isDocumentClosed = documentHeader.isClosed;
        isDocumentSubtotalized = documentHeader.isSubTotalized;
        // On scale, retail or supermarket licenses no table is treated as assigned, even if the
        // header has one.
        isTableAssigned = documentHeader.isTableAssigned() &&
                !(configuration.isHioScaleLicense()
                        || (configuration.isRetailLicense()
                        || configuration.isSupermarketLicense()));
        // Document kinds 6, 7 and 8 count as cash transactions.
        isCashTransaction = document.getDocumentKind() == 6
                || document.getDocumentKind() == 7
                || document.getDocumentKind() == 8;

        // A subtotal prints its own block when it has a subtotal object, and the header's block
        // otherwise.
        if (isSubTotal()) {
            blockToPrint = document.subTotal != null ? document.subTotal.blockToPrint : document.getHeader().blockToPrint;
        } else {
            blockToPrint = document.getHeader().blockToPrint;
        }

        imageUrl = document.getHeader().getUrlImage();

        isOrderTicket = document.getDocumentKind() == 22;

        // Reset here so the extract steps below add up from zero for this document.
        totalDiscountAmount = BigDecimal.ZERO;
        discountKindCount = 0;

        // The extract steps read the fields set above, so they must run after them.
        shopHeaderExtracted = extractShopHeader();
        extractCompanyHeader();
        extractDocumentKind();

        isPriceListValorated = extractIsPriceListValorated();

        // Reset first so a failed extraction cannot keep the previous document's value.
        hasCustomer = false;
        hasCustomer = extractCustomerData();

        hasProvider = false;
        hasProvider = extractProviderData();

        docHeaderExtracted = extractDocHeader();
        docVoucherExtracted = extractDocVoucher();

        extractDocLines();
        extractSubtotal();
        extractPaymentMeans();

        extractResolutionNumbers();
        extractOffers();

        extractSuggestedTip();

        extractReceiptLines();

        // Receipt lines in the document currency are extracted only when the caller asks for them.
        if (printDocumentLinesCurrency)
            extractDocumentReceiptLines();

        if (document.subTotal != null) {
            subtotalDynamicTable = document.getHeader().subtotalsFiscal;
        }

        // At most one country branch runs.
        if (configuration.isAngola() || configuration.isEcuador()) extractSubTotalData();
        else if (configuration.isHonduras()) {
            extractSubTotalFieldsHonduras();
            extractGratuityHonduras();
        } else if (configuration.isFrance()) {
            extractDebtExpirationText();
        } else if (configuration.isGreece()) {
            extractOrderTicketNumbers();
        }

        // These are cleared before the checks below. Without that, a document that generates none
        // of them, or a missing image provider, would leave the previous document's images in
        // place.
        qrCode = null;
        deliverQRCode = null;
        subtotalQRCode = null;

        // For document type 11 the QR holds only the document id. Otherwise the configured QR, the
        // deliver QR and the subtotal QR are considered.
        if (document.getHeader().documentTypeId == 11 && imageProvider != null) {
            String uuid = document.getHeader().getDocumentId().toString();
            qrCode = imageProvider.generateQr(configuration, uuid, false);
        } else if (imageProvider != null) {
            QRPrinting qrPrinting = configuration.getQrPrinting();
            if (configuration.getPos().isModuleActive(17) && qrPrinting != null) {
                String value = qrPrinting.getValueToPrint(document);
                if (value != null && !value.isEmpty()) {
                    qrCode = imageProvider.generateQr(configuration, value, false);
                }
            }

            boolean isDeliverySTType = documentHeader != null && (serviceTypeManager.isDelivery(documentHeader.serviceTypeId)
                    || documentHeader.serviceTypeId == 7);

            boolean isPickupSTType = documentHeader != null && (serviceTypeManager.isPickup(documentHeader.serviceTypeId));

            isInvoiceUsingQR = false;
            boolean generatedDeliverQR;
            // A deliver QR is made when a deliver, delivery or pickup setting applies. It is not
            // made for type 5, for type 4 with a negative net amount, or for a subtotal that is
            // closed or not on a kiosk license.
            if ((configuration.getPosType().getPosTypeConfiguration().isPrintDeliverQR() ||
                    (configuration.getShopReceiptDesign().hasProperty(39) && (document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 10)) ||
                    (isDeliverySTType && configuration.getPosType().getPosTypeConfiguration().isPrintDeliveryQR()) || (isPickupSTType)) &&
                    !(document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && document.getHeader().documentTypeId == 4)
                    && !(document.getHeader().documentTypeId == 5) && !(isSubTotal() && (documentHeader.isClosed || !configuration.isKioskLicense()))) {
                // With receipt design property 39, and except for type 2, the QR encodes an
                // invoice link built from the license shop id and the serialized uuid.
                if (configuration.getShopReceiptDesign().hasProperty(39) && !(document.getHeader().documentTypeId == 2)) {
                    isInvoiceUsingQR = true;
                    String value = "https://invoices.example/invoice?idShop=" + configuration.getLocalConfiguration().licenseShopId + "&uuid=" + getUuidSerialized();
                    deliverQRCode = imageProvider.generateQr(configuration, value, false);
                } else {
                    deliverQRCode = imageProvider.generateQr(configuration, getUuidSerialized(), false);
                }
                generatedDeliverQR = true;
            } else {
                generatedDeliverQR = false;
                deliverQRCode = null;
            }

            //Si el documento está subtotalizado y no se ha generado el QR de entrega,
            //se genera el QR del subtotal.
            if (isSubTotal() && !generatedDeliverQR) {
                if (!document.getQrURL().isEmpty()) {
                    subtotalQRCode = imageProvider.generateQr(configuration, document.getQrURL(), false);
                } else if (configuration.getPosTypeConfiguration().printQrSubtotal) {
                    subtotalQRCode = imageProvider.generateQr(configuration, getUuidSerialized(), false);
                } else
                    subtotalQRCode = null;
            } else
                subtotalQRCode = null;

            // Coupons are not attached to credit-totalized documents. Each printable coupon gets
            // its EAN-13 image set in place.
            if (!document.isCreditTotalized()) {
                coupons = document.getPrintableCoupons();
                for (DocumentCoupon coupon : coupons) {
                    byte[] imgEan13 = imageProvider.generateEAN13(configuration, coupon.getEan(), true);
                    coupon.setEanCode(imgEan13);
                }
            }
        }

        promotions = document.getDocumentPromotions();
        for (DocumentPromotion promotion : promotions) {
            //con mix and match el importe de la promoción se muestra en negativo
            if (isMixAndMatchApplied && !promotion.isToUpCardCredit()) {
                promotion.setFormattedAmount(getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(promotion.getAmount()).negate()));
                promotion.setFormattedAmountWithTaxes(getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(promotion.getAmountWithTaxes()).negate()));
            } else {
                promotion.setFormattedAmount(getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(promotion.getAmount())));
                promotion.setFormattedAmountWithTaxes(getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(promotion.getAmountWithTaxes())));
            }

            //recojo todos los puntos de las promociones
            linePromotions = new HashMap<>();
            for (DocumentLine line : document.getLines()) {
                for (DocumentLinePromotion linePromotion : line.getLinePromotions()) {
                    if (linePromotion.getPointsCardBalance() != 0 && isMixAndMatchApplied) {
                        if (!linePromotions.containsKey(linePromotion.getPromotionId())) {
                            DocumentLinePromotion newLinePromotion = new DocumentLinePromotion();
                            newLinePromotion.assign(linePromotion);
                            linePromotions.put(linePromotion.getPromotionId(), newLinePromotion);
                        } else {
                            DocumentLinePromotion promotionLine = linePromotions.get(linePromotion.getPromotionId());
                            if (promotionLine != null) {
                                promotionLine.setPointsCardBalance(promotionLine.getPointsCardBalance() + linePromotion.getPointsCardBalance());
                            }
                        }
                    }
                }
            }
        }

        EAN13Barcode = null;
        QRCodeWithLines = null;
        // The scale barcodes are reset first and are only generated on a scale license with an
        // image provider. Each one is tied to its own receipt design property.
        if (configuration.isHioScaleLicense() && imageProvider != null) {
            if (!document.getEAN13BarcodeData().isEmpty() && configuration.getShopReceiptDesign().hasProperty(23))
                EAN13Barcode = imageProvider.generateEAN13(configuration, document.getEAN13BarcodeData(), true);
            if (configuration.getShopReceiptDesign().hasProperty(24))
                QRCodeWithLines = imageProvider.generateQr(configuration, DocumentCodesGenerator.generateQRWithDocumentLinesInfo(document), false);
        }

        // Subtotal payment means are printed only for a printed open subtotal with at least one
        // configured payment mean id above 0. The document's payment means are cleared first, so
        // each calculation starts from an empty list. Any id of 0 or less yields null.
        if (isSubTotal() && documentHeader.isPrintedSubtotal && configuration.getPosTypeConfiguration().printSubtotalPaymentMeans
                && (configuration.getPosTypeConfiguration().subTotalPaymentMean1 > 0 ||
                configuration.getPosTypeConfiguration().subTotalPaymentMean2 > 0 ||
                configuration.getPosTypeConfiguration().subTotalPaymentMean3 > 0)) {


            if (!document.getPaymentMeans().isEmpty()) {
                document.getPaymentMeans().clear();
            }

            printSubtotalPaymentMeans = true;
            subtotalPaymentMean1 = calculateNetByPaymentMean(this.document, configuration.getPosTypeConfiguration().subTotalPaymentMean1);
            subtotalPaymentMean2 = calculateNetByPaymentMean(this.document, configuration.getPosTypeConfiguration().subTotalPaymentMean2);
            subtotalPaymentMean3 = calculateNetByPaymentMean(this.document, configuration.getPosTypeConfiguration().subTotalPaymentMean3);

        } else {
            printSubtotalPaymentMeans = false;
            subtotalPaymentMean1 = null;
            subtotalPaymentMean2 = null;
            subtotalPaymentMean3 = null;
        }

        // Carriers are taken only for document kind 19.
        if (document.getDocumentKind() == 19) {
            carriers = document.carriers;
        }
    }

    /**
     * The subtotal id is used only for an open subtotalized document that has a subtotal, and only
     * when kiosk-to-front-rest is in use. In every other case the document id is used.
     */
    private String getUuidSerialized() {
        if (documentHeader.isSubTotalized && !documentHeader.isClosed && document.subTotal != null && configuration.usesKioskToFrontRest()) {
            return document.subTotal.getSubTotalId().toString();
        } else {
            return documentHeader.getDocumentId().toString();
        }
    }

    /**
     * Returns null when paymentMeanId is 0 or less, when no payment mean has that id, or when any
     * step throws. Otherwise it returns the payment mean name with the amount it would charge,
     * formatted in the document currency.
     */
    private DataProviderKeyValue calculateNetByPaymentMean(Document document, int paymentMeanId) {
        // Varias cosas son las que realizamos en función al medio de pago seleccionado:
        // 1. Si tiene recargo añadirlo al cálculo del importe
        // 2. Calcular cuanto supone el importe total con el tip (si aplica)
        if (paymentMeanId > 0) {
            DataProviderKeyValue keyValue = new DataProviderKeyValue("", "");
            try {
                PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(paymentMeanId);
                if (paymentMean != null) {
                    BigDecimal baseDecimalAmount = document.getHeader().getNetAmount();
                    // The charges calculator works from the document's own payment means. So they
                    // are replaced by a single line for this payment mean, and the document keeps
                    // that line after the call. Calling this for several payment means leaves only
                    // the last one with a charge on the document.
                    if (paymentMean.typeOfChargeDiscount != 0) {
                        document.getPaymentMeans().clear();
                        DocumentPaymentMean docPaymentMean = document.getPaymentMeans().addNewLine(0);
                        docPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
                        docPaymentMean.isCreditPaymentMean = paymentMean.isCredit;
                        docPaymentMean.paymentMeanChargeDiscountType = paymentMean.typeOfChargeDiscount;
                        docPaymentMean.paymentMeanChargeDiscountValue = paymentMean.chargeOrDiscountValue;
                        docPaymentMean.paymentMeanChargeDiscountTaxId = paymentMean.chargeDiscountTaxId;
                        docPaymentMean.setPaymentMeanName(paymentMean.getName());
                        docPaymentMean.setCurrency(document.getHeader().getCurrency());
                        docPaymentMean.exchangeRate = 1;
                        docPaymentMean.setNetAmount(baseDecimalAmount);
                        docPaymentMean.setAmount(baseDecimalAmount);

                        baseDecimalAmount = baseDecimalAmount.add(ChargesByPaymentMeanCalculator.getTotalChargesAndDiscounts(document, configuration));
                    }


                    //Cálculo del tip automático si está configurado
                    if (printSubtotalAutomaticTip()) {
                        double importTip = 0;
                        if (configuration.getPosTypeConfiguration().calculateBeforeTaxes) {
                            importTip = baseDecimalAmount.subtract(getDocument().getHeader().getTaxesAmount()).doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100.0d;
                        } else {
                            importTip = baseDecimalAmount.doubleValue() * configuration.getPosTypeConfiguration().tipPercentage / 100.0d;
                        }

                        baseDecimalAmount = baseDecimalAmount.add(new BigDecimal(importTip).setScale(2, RoundingMode.HALF_UP));
                    }

                    String netByPaymentMean = DecimalUtils.getAmountAsString(baseDecimalAmount, document.getHeader().getCurrency());
                    keyValue.setData(paymentMean.getName(), netByPaymentMean);

                    return keyValue;
                }

            } catch (Exception e) {
            }
        }

        return null;
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public Document getDocument() {
        return document;
    }

    public Shop getShop() {
        return shop;
    }

    public boolean isCashTransaction() {
        return isCashTransaction;
    }

    public boolean isTaxIncluded() {
        return isTaxIncluded;
    }

    public boolean isGiftDocument() {
        return isGiftDocument;
    }

    /**
     * Gift documents always hide prices. Types 12 and 5 hide them only when the header marks the
     * cost as hidden.
     */
    public boolean mustHidePrice() {
        return isGiftDocument ||
                ((documentHeader.documentTypeId == 12 ||
                        documentHeader.documentTypeId == 5) && documentHeader.isHiddenCost);
    }

    public boolean isOrderTicket() {
        return isOrderTicket;
    }

    /**
     * The message uses the language id from the last extractDataFromDocument call, which is 0
     * before any call. Setting false keeps the previous message.
     */
    public void setGiftDocument(boolean isGiftDocument) {
        this.isGiftDocument = isGiftDocument;
        if (isGiftDocument) {
            giftIsNotInvoice = MsgCloud.getMessage("GiftIsNotInvoice", documentLanguageId);
        }
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public String getPrinterModel() {
        return printerModel;
    }

    public boolean isPrintReceiptLines() {
        return printReceiptLines;
    }

    public List<String> getTotalNetWithOtherCurrencies() {
        return totalNetAmountWithOtherCurrencyList;
    }

    public List<String> getTotalWithOtherCurrenciesLiteral() {
        return totalWithOtherCurrencyLiteralList;
    }

    public List<String> getTotalNetByConsumableCategoryList() {
        return totalNetByConsumableCategoryList;
    }

    /**
     * Returns an empty string instead of null.
     */
    public String getTotalNetWithOtherCurrency() {
        return totalNetAmountWithOtherCurrency != null ? totalNetAmountWithOtherCurrency : "";
    }

    public String getTotalWithOtherCurrencyLiteral() {
        return totalWithOtherCurrencyLiteral != null ? totalWithOtherCurrencyLiteral : "";
    }

    public String getExchangeRate() {
        return exchangeRate != null ? exchangeRate : "";
    }

    public void setPrintDcoumentLines(boolean printLines) {
        printDocumentLines = printLines;
    }

    /**
     * True only after setPrintDcoumentLines(false) on a hospitality license.
     */
    public boolean isHospitalyTiquetWithoutDetail() {
        return !printDocumentLines && configuration.isHospitalityLicense();
    }

    public void setPrintReceiptLines(boolean printReceiptLines) {
        this.printReceiptLines = printReceiptLines;
    }

    private final ModifierGroupsLoader modifierGroupsLoader;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoShop daoShop;
    private final IConfiguration configuration;
    public ServiceTypeManager serviceTypeManager;

    private Shop shop;
    private Document document;

    private DocumentHeader documentHeader;
    private DocumentLines documentLines;
    private int documentLanguageId;
    private PosTypeConfiguration posTypeConf;
    private IDataProviderImageProvider imageProvider;
    private boolean isCashTransaction;
    private String imageUrl;
    private boolean isTaxIncluded;
    private boolean isGiftDocument = false;
    private String giftIsNotInvoice;
    private boolean isOrderTicket = false;
    private List<ModifierGroup> modifierGroups;
    private List<DocumentPromotion> promotions;
    private HashMap<Integer, DocumentLinePromotion> linePromotions;
    private String exchangeRate;

    private byte[] qrCode;
    private byte[] deliverQRCode;
    private byte[] subtotalQRCode;
    private byte[] EAN13Barcode;
    private byte[] QRCodeWithLines;

    public boolean useDetailedTaxes;
    private boolean isPrint = false;
    private boolean printReceiptLines = false;
    private boolean printDocumentLines = true;
    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isDriveThrough = false;
    private boolean isFromExternalChannel = false;
    private boolean linesHaveSameServiceType = true;
    public boolean isUsingFiscalPrinter = false;
    public boolean useResolutionNumbers = false;
    public boolean hasTaxExemption = false;
    public boolean isMixAndMatchApplied = false;
    public boolean onlyPrintFiscalReceipt = false;
    public boolean printBlockToPrintOnHeader = false;
    public String printerModel = "";

    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<>();
    private final List<String> totalNetByConsumableCategoryList = new ArrayList<>();

    private String totalNetAmountWithOtherCurrency = "";
    private String totalWithOtherCurrencyLiteral = "";
    public BigDecimal totalDiscountAmount = BigDecimal.ZERO;
    public int discountKindCount = 0;
    public boolean isPriceListValorated = false;
    public boolean printSubtotalPaymentMeans = false;
    public DataProviderKeyValue subtotalPaymentMean1 = null;
    public DataProviderKeyValue subtotalPaymentMean2 = null;
    public DataProviderKeyValue subtotalPaymentMean3 = null;
    public boolean isInvoiceUsingQR = false;
    private boolean isDocumentClosed = false;
    private boolean isDocumentSubtotalized = false;
    private boolean isTableAssigned;


    private List<ReceiptDesign> designShopHeaderLines;

    private boolean shopHeaderExtracted = false;
    private List<ReceiptDesign> designFreeHeaderLines;

    private boolean docHeaderExtracted = false;
    private boolean docVoucherExtracted = false;
    private List<ReceiptDesign> designFreeBottomLines;
    private List<ReceiptDesign> designGiftTicketLines;    //gift ticket

    public boolean isDocumentClosed() {
        return isDocumentClosed;
    }

    public boolean isDocumentSubtotalized() {
        return isDocumentSubtotalized;
    }

    /**
     * An open subtotalized document or a type 22 document counts as a subtotal. This reads
     * documentHeader, so extractDataFromDocument must have run first.
     */
    public boolean isSubTotal() {
        return (isDocumentSubtotalized() && !isDocumentClosed()) || documentHeader.documentTypeId == 22;
    }
}
