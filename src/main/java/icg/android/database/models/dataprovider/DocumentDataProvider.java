/*
 * Turns a sale, cash-in/out, purchase or subtotal document into ready-to-print strings, flags,
 * images and line lists for a receipt renderer, drawing on the configuration, the injected DAOs
 * and the image provider. A caller sets the context and image provider, then calls
 * extractDataFromDocument, which fills the fields in a fixed order: shop and company headers,
 * document name, customer and provider, header data, lines, subtotal and taxes, payment means,
 * resolution numbers, offers, tips, gateway receipt lines, country extras and codes. The public
 * getters then read those fields, mostly turning unset text into empty strings. resetExtractor
 * clears most of this state so one instance can serve the next document.
 */
package icg.android.database.models.dataprovider;

import android.content.Context;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.chargesByPaymentMean.ChargesByPaymentMeanCalculator;
import icg.android.database.models.documentCodes.DocumentCodesGenerator;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.modules.QRPrinting;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentChargeDiscountGroup;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.TotalsCalculator.DocumentLineTaxExtractor;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdown;
import icg.tpv.entities.document.TotalsCalculator.TaxBreakdownList;
import icg.tpv.entities.documentDesign.BaseReceiptDesign;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.entities.utilities.write.number.NumberWriterES;
import icg.tpv.entities.utilities.write.number.NumberWriterPT;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Time;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

public class DocumentDataProvider { 
    /**
     * Fixed Honduras labels; the three registry labels match the prefixes that getHndOcExenta,
     * getHndRegExonerado and getHndRegDeLaSAG build, each followed by a colon, a space and the
     * customer's value.
     */
    public static final String HND_OC_EXENTA = "NO. O/C EXENTA";
    public static final String HND_REG_DE_LA_SAG ="NO.DE REG DE LA SAG" ;
    public static final String HND_REG_EXONERADO = "NO.REG DE EXONERADO";
    /**
     * Honduras copy labels for the customer original and the issuer copy; the two tax legends
     * explain the (G) and (E) prefixes that extractDocLines puts in front of Honduras product
     * names.
     */
    public static final String HND_CUSTOMER_COPY = "Original: Cliente";
    public static final String HND_COMMERCE_COPY = "Copia: Obligado Tributario Emisor";
    public static final String HND_TAX_INCLUDED_LEGEND = "GRAVADO = G";
    public static final String HND_TAX_EXEMPT_LEGEND = "EXENTO = E";

    /**
     * Android context, set through setContext and passed only to the block-to-print parser in
     * parseBlockToPrint.
     */
    private Context context;
    /**
     * Builds QR codes, EAN-13 barcodes and image info. When it is null, extraction skips QR,
     * barcode and coupon code generation, and the image-info getters return null. resetExtractor
     * drops it, so it must be set again before the next extraction.
     */
    private IDataProviderImageProvider imageProvider;

    /**
     * Shop header texts filled by extractShopHeader, either from the document's shop or from fixed
     * demo values; each getter turns null into an empty string.
     */
    private String shopName, shopAdress, shopCityPostalCode, shopPhone, shopEmail, shopFiscalName;
    /**
     * Shop company header fiscal id
     */
    private String shopFiscalId;
    /**
     * Copy of the shop's logo bytes taken during extractShopHeader; left untouched in the demo
     * branch.
     */
    private byte[] shopLogo;

    /**
     * Company header texts read from the local configuration in extractCompanyHeader, replaced by
     * fixed demo values for demo installations in Portugal and Angola.
     */
    private String companyName, companyAdress, companyCityPostalCode, companyPhone,companyEmail, companyFiscalName;
    private String companyFiscalId;
    /**
     * Already carries its label: the localized social capital caption, a colon and the amount
     * formatted with the default currency.
     */
    private String companySocialCapital;

    //Información del proveedor
    private Provider provider;
    /**
     * Provider texts filled by extractProviderData; extractDocVoucher can overwrite providerName
     * with a "Provider: name" form for cash documents.
     */
    private String providerName, providerAddress, providerCityPostalCode;
    /**
     * Label and fiscal id of the provider; stays null when the document has no provider or the
     * provider id is 0.
     */
    private DataProviderKeyValue providerFiscalId;

    private Customer customer;
    /**
     * Customer address parts, trimmed; a delivery address with a non-empty street replaces address
     * and city/postal code.
     */
    private String customerAddress, customerCityPostalCode, customerPhone, customerAddressObs, customerCountry;

    /**
     * Formatted date and time texts; their format depends on country (see
     * getDocumentHeaderFormattedDate), and France uses the current clock instead of the document's
     * time.
     */
    private String time, date, roundingAmount, createTime;

    /**
     * Resolution text built in extractResolutionNumbers only for closed documents when resolution
     * numbers are enabled.
     */
    private String resolucionDIAN;
    /**
     * copyName and dupLiteral are side results of extractDocumentKindLiteral; an empty dupLiteral
     * means the document is not a duplicate.
     */
    private String copyName, totalLiteral, quoteLiteral, prefLiteral, dupLiteral,spareLiteral;

    /**
     * Service charge texts; serviceChargeLiteral holds the localized caption plus the percentage,
     * e.g. "Service charge 10%".
     */
    private String serviceChargeLiteral, serviceChargeAmount, tipLiteral, roundingLiteral;

    /**
     * Subtotal and base amounts as already-formatted strings; totalBaseAmount is net minus taxes,
     * or the sum of tax bases in Portugal, Angola and France.
     */
    private String totalBaseAmount, subtotalAmount;
    private String subtotalLiteral;

    /**
     * totalNetAmount is the header net amount formatted with the document currency;
     * totalTaxesAmount the header taxes amount.
     */
    private String totalNetAmount, totalTaxesAmount;
    private String discountLiteral, discountAmount;
    /**
     * Mixed strings: the counts (itemsCount, productsCount) include their localized unit word,
     * e.g. "3 Products".
     */
    private String imageUrl, automaticTipAmount, deliveryTime, itemsCount,productsCount;
    public String serviceTypeDescription;
    /**
     * linesCount counts every document line reported by the document, before hidden lines are left
     * out.
     */
    private String linesCount, documentName;
    private String taxNotIncludedLiteral, taxIncludedLiteral;


    /**
     * Tip totals: totalTipsAmount stays empty when no payment carries a tip, and
     * totalWithAddedTipsAmount is the net amount plus all tips in the document currency.
     */
    private String baseLiteral,taxesLiteral, taxLiteral, totalTipsAmount, totalWithAddedTipsAmount, totalPlusAutomaticTipAmount, automaticTipLiteral;
    /**
     * Caption for the list of sale documents settled by a cash-in voucher.
     */
    private String settledDocumentsLiteral;
    /**
     * Total written out in words, only filled for Honduras and Angola.
     */
    private String totalNetWrittenAmount;
    /**
     * Single other-currency total and its caption; start as empty strings, though resetExtractor
     * sets them to null, which the getters turn back into "".
     */
    private String totalNetAmountWithOtherCurrency ="";
    private String totalWithOtherCurrencyLiteral = "";
    /**
     * exchangeRate is the description returned by the currency changer for the single other
     * currency.
     */
    private String exchangeRate, tenderedLiteral;

    /**
     * QR for delivery or invoice lookup; null unless one of the triggers in
     * extractDataFromDocument applies and an image provider is present.
     */
    private byte[] deliverQRCode;

    /**
     * Parallel lists with one formatted total and one caption per converted other currency; final,
     * so they are cleared in place by resetExtractor rather than replaced.
     */
    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<>();

    //Totalized totals by Consumablecategory
    private final List<String> totalNetByConsumableCategoryList = new ArrayList<>();

    /**
     * "#.###" prints up to three decimals without trailing zeros, e.g. 2.5 becomes "2.5" and 21.0
     * becomes "21".
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
    /**
     * "0.00" always prints two decimals, e.g. 3 becomes "3.00"; used for Angola unit prices and
     * brut columns.
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * "0.###" is given RoundingMode.DOWN in extractDocLines, so Colombian units 2.5678 print as
     * "2.567".
     */
    private final DecimalFormat format = new DecimalFormat("0.###");
    /**
     * "#.##" has no forced integer digit, so 0.5 prints as ".5" and 6.0 as "6"; used for modifier
     * units and measure texts. extractSubtotal and extractResolutionNumbers declare their own
     * local df that hides this field.
     */
    private final DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Formats used by formatDynamicValue: dates are normalized to year-month-day, times are only
     * checked against a 24-hour or a US 12-hour pattern.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat usaHourFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);

    /**
     * documentLanguageId is computed once per extraction and used for every localized literal;
     * serviceNumber 0 means no service number is printed.
     */
    private int serviceNumber, sellerId, documentLanguageId;
    /**
     * Cover count copied from the header; getCovers hides it when 0.
     */
    private int covers;

    /**
     * isCashTransaction is true for document kinds 6, 7 and 8. hasTransactionChange is only ever
     * set true during extraction and goes back to false in resetExtractor.
     */
    private boolean isCashTransaction, hasTransactionChange;

    // These are the lines to show in receipt; grouping and some processing is done
    private List<DataProviderReceiptLine> receiptLines;

    // These are the processed document lines; just a copy of the document lines with some processing.
    private List<DataProviderDocLineValue> documentProcessedLines;

    //Stores the lines and their information as modifiers cost and quantity, etc.
    private List<DataProviderReceiptLine> documentReceiptLines;

    //Stores the special header and footer lines of free receipt design.
    private List<ReceiptDesign> designFreeHeaderLines;
    /**
     * Bottom free lines of the receipt design, refreshed from the shop receipt design at the start
     * of every extraction.
     */
    private List<ReceiptDesign> designFreeBottomLines;
    //Stores the special header lines fo each receipt design by shop.
    private List<ReceiptDesign> designShopHeaderLines;

    //Stores the special gift ticket lines
    private List<ReceiptDesign> designGiftTicketLines;

    //Lista de artículos:
    private DocumentLines documentLines;
    /**
     * Modifier groups loaded afresh on every extraction; their printMode decides which modifiers
     * and prices are shown.
     */
    private List<ModifierGroup> modifierGroups;
    /**
     * The document being extracted; several getters read its header directly, so most of them need
     * an extraction or setNewDocument first.
     */
    private Document document;
    /**
     * Document data
     */
    private DocumentHeader documentHeader;

    /**
     * POS type configuration cached at extraction; extractDocumentKind and the Honduras subtotal
     * fields read it.
     */
    private PosTypeConfiguration posTypeConf;

    /**
     * Receipt lines of types 3 and 4, meant for the header area; filled by
     * extractDocumentReceiptLines.
     */
    private List<DataProviderReceiptLine> documentHeaderReceiptLines;

    /**
     * Offer summary rows; paymentMeans holds one four-field row per shown payment plus optional
     * "Net a payer" and change rows.
     */
    private List<DataProviderOffer> offers;
    private List<DataProvider4FieldValue> paymentMeans;
    /**
     * Subtotal data computed only for Angola and Ecuador.
     */
    public DocumentSubTotalData subTotalData;
    /**
     * Fiscal dynamic tables copied from the header; the getters return a fresh empty list when a
     * table list is null.
     */
    private List<DynamicTable> shopDynamicTable;
    //Información del liquidaciones por cliente:
    private List<DynamicTable> customerDynamicTable;
    //Información de las liquidaciones por proveedor
    private List<DynamicTable> providerDynamicTable;
    /**
     * Company and accounting-company fiscal tables, taken from the header in extractCompanyHeader.
     */
    private List<DynamicTable> companyDynamicTable;
    private List<DynamicTable> accountingCompanyDynamicTable;
    // liquidaciones x mesa
    private List<DynamicTable> documentDynamicTable;
    /**
     * Subtotal fiscal tables, set only when the document has a subtotal.
     */
    private List<DynamicTable> subtotalDynamicTable;
    /**
     * Tax rows built by extractSubtotal, one per document tax with a non-zero tax id.
     */
    private List<DataProviderTax> taxes;
    /**
     * Tax id to formatted per-line tax totals; final and rebuilt in place by extractDocLines.
     */
    private final HashMap<Integer, DataProviderTax> lineTaxes = new HashMap<>();
    /**
     * Sale documents settled by a cash-in voucher, as "serie-number" and formatted amount.
     */
    private List<DataProviderKeyValue> settledDocuments;
    /**
     * Payment-mean charge or discount rows created lazily by getPaymentMeanChargeDiscountsList.
     */
    private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;
    private List<DocumentCoupon> coupons;

    public PrinterManager printerManager = null;
    
    /**
     * Free text block printed with the document; null means there is none, and getBlockToPrint
     * then returns "".
     */
    private String blockToPrint;

    /**
     * True when extraction runs for printing; some electronic invoice names are only used when not
     * printing an open document.
     */
    private boolean isPrint = false;

    /**
     * These flags record which extraction steps produced data; the getters that depend on them are
     * only meaningful after extractDataFromDocument.
     */
    private boolean shopHeaderExtracted = false; //Indicates if the shop header has been shown
    private boolean docHeaderExtracted = false; //Indicates if the document header has been shown
    private boolean docVoucherExtracted = false;
    /**
     * Copies of the header's closed and subtotalized flags, used by isSubTotal.
     */
    private boolean isDocumentClosed = false;
    private boolean isDocumentSubtotalized = false;
    private boolean isGiftDocument = false;

    /**
     * Set from outside; isPrintCateringReceipt also requires Germany.
     */
    private boolean printReceiptLines = false;
    private boolean isOrderTicket = false;
    private boolean isPrintCateringReceipt = false;
    /**
     * Defaults to true; when false under a hospitality license, extractDocLines prints one summary
     * line instead of the detail.
     */
    private boolean printDocumentLines = true;

    /**
     * True only when the header has a table and the license is not scale, retail or supermarket.
     */
    private boolean isTableAssigned;
    private boolean hasServiceCharge = false;
    /**
     * True only when there is a service charge flagged to apply before the discount.
     */
    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    /**
     * True when any line is a product deposit; then a "not applicable" note is shown if header
     * adjustments exist.
     */
    private boolean hasProductDepositLines = false;
    private String productDepositNotApplicableLiteral;
    //Print space to define tip
    private boolean printSpaceToDefineTip = false;
    //Print suggested tips
    private boolean printSuggestedTip = false;
    /**
     * Each suggested-tip flag is true when its percentage resolves above zero.
     */
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    /**
     * Key is the percentage with two decimals and a percent sign, value the tip amount with two
     * decimals, e.g. "15.00%" and "6.00".
     */
    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;
    /**
     * Header key/value pairs: keys carry the localized label and separator, values the data.
     */
    private DataProviderKeyValue concept, coverNumber, room, table, sellerName;
    /**
     * Cash-transaction pairs filled by extractDocVoucher; tendered and change are only set when
     * the tendered amount differs from the net.
     */
    private DataProviderKeyValue amountByCover, cashOutReason, cashTransPaymentMean, cashTransTendered, cashTransChange;
    /**
     * Bar table pair; getTable prefers it over table when set.
     */
    private DataProviderKeyValue tableBar;
    /**
     * True when the assigned room element's type is a bar.
     */
    private boolean isBar;

    //Table number assigned to an order placed from the kiosk.
    private String kioskTableNumber;

    /**
     * Number and alias pairs built by extractDocHeader; documentAlias is skipped for kind 22
     * documents and when identifier printing is off.
     */
    private DataProviderKeyValue documentNumber, documentAlias, customerFiscalId, customerName, customerTVA, customerNAFCode;

    /**
     * Customer fiscal id document type; contactType is the customer's contact type id.
     */
    private int customerFiscalIdType;
    //Información del cliente:
    public int contactType;

    /**
     * Service type flags derived from the header and line service types in
     * extractDataFromDocument.
     */
    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isDriveThrough = false;
    private boolean isFromExternalChannel = false;

    /**
     * Honduras subtotal and gratuity rows; on any error during their extraction each becomes an
     * empty list.
     */
    private List<DataProviderKeyValue> subTotalFieldsHonduras;
    private List<DataProviderKeyValue> gratuityHondurasFields;

    /**
     * giftIsNotInvoice is only loaded when the document is marked as a gift.
     */
    private String deliveryDate, giftIsNotInvoice;

    private boolean hasCustomer, hasProvider;
    /**
     * Defaults to true so a reset provider assumes uniform service types.
     */
    private boolean linesHaveSameServiceType = true;
    /**
     * Configuration flags copied at the start of each extraction; hasTaxExemption comes from the
     * header.
     */
    public boolean isUsingFiscalPrinter = false;
    public boolean useResolutionNumbers = false;
    public boolean hasTaxExemption = false;
    public boolean useDetailedTaxes;
    /**
     * Becomes true when any line carries a net amount from before a promotion; reset at the start
     * of each extraction.
     */
    public boolean isMixAndMatchApplied = false;

    /**
     * existAnyTip is only set when the document has payment means.
     */
    private boolean existAnyTip, isTaxIncluded;

    /**
     * When true, receipt lines from device types other than the fiscal one are left empty.
     */
    public boolean onlyPrintFiscalReceipt = false;
    public boolean printBlockToPrintOnHeader = false;
    /**
     * Cash movement description from the cash box descriptor for cash vouchers.
     */
    public String cashMovementDescription = null;
    public String printerModel = "";
    /**
     * French late-payment notice and due date text, only filled when the document has a due date
     * entry.
     */
    public String expirationDebtRules = null;
    public String expirationDebtDate = null;

    /**
     * The shop printed in the header: the document's own shop or, if missing, the current one.
     */
    private Shop shop;

    /**
     * Generated code images and the header/footer images picked for ticket or invoice.
     */
    private byte[] qrCode, EAN13Barcode, footerImage, QRCodeWithLines, headerImage;
    private byte[] subtotalQRCode;

    /**
     * Costa Rica exchange texts and Greece order ticket numbers.
     */
    public String exchangeConversion, orderTicketNumbers, exchangeRateInfo;

    //For France invoices, the subtotal is the sum of the line Amounts
    private BigDecimal subTotalAmountForFranceInvoices;

    /**
     * Sum of line discounts and the header discount; discountKindCount counts which of those two
     * sources were non-zero (0, 1 or 2).
     */
    public BigDecimal totalDiscountAmount = BigDecimal.ZERO;
    public int discountKindCount = 0;
    /**
     * Currency id of the single other-currency total; 0 means none.
     */
    private int otherTotalCurrencyId = 0;

    /**
     * The three configured other currencies, possibly including zeros, which
     * extractTotalWithOtherCurrency skips.
     */
    private final List<Integer> currencyIdList = new ArrayList<>();
    /**
     * Costa Rica only: true when a payment was made in a currency other than the document's.
     */
    public boolean hasPaymentMeansWithOtherCurrencies = false;

    /**
     * True when the document type has a valued price list.
     */
    public boolean isPriceListValorated = false;

    /**
     * One-shot override of the amount converted to another currency; useAnotherAmount goes back to
     * false after the first conversion that reaches a known currency.
     */
    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;
    /**
     * Printed subtotal payment means; each pair holds the payment mean name and the total it would
     * charge.
     */
    public boolean printSubtotalPaymentMeans = false;

    private String totalSavings, totalLineDiscounts, totalDiscountLiteral, totalLinesDiscountLiteral;

    public DataProviderKeyValue subtotalPaymentMean1 = null;
    public DataProviderKeyValue subtotalPaymentMean2 = null;
    public DataProviderKeyValue subtotalPaymentMean3 = null;
    /**
     * Pending and on-account amounts, only filled when the header has a positive minimum amount.
     */
    public DataProviderKeyValue chargeAmount = null;
    public DataProviderKeyValue pendingAmount = null;

    /**
     * Charge/discount groups from the document, each with description, line amount and net amount.
     */
    private List<DataProviderChargeDiscount> chargeDiscounts;

    /**
     * Carriers, only taken from the document for kind 19.
     */
    private List<Carrier> carriers;

    /**
     * True when the delivery QR encodes an invoice address rather than a bare id.
     */
    public boolean isInvoiceUsingQR = false;

    public boolean isPrintingGraphicMode = false;

    /**
     * Promotion id to a copy of its line promotion with summed card points; only built while the
     * document has promotions.
     */
    private HashMap<Integer, DocumentLinePromotion> linePromotions;

    private List<DocumentPromotion> promotions;

    //PAYMENT GATEWAYS
    private final IPaymentGatewayUtils paymentGatewayUtils;

    private final ModifierGroupsLoader modifierGroupsLoader;
    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final DaoRoom daoRoom;
    private final DaoTax daoTax;
    private final DaoDocType daoDocType;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final CashBoxDescriptor cashBoxDescriptor;
    private final LineCalculator lineCalculator;
    private final CurrencyChanger currencyChanger;
    private final DaoShop daoShop;
    private final DaoSeller daoSeller;
    private final DaoDiscountReasons daoDiscountReasons;
    private final ServiceTypeLoader serviceTypeLoader;
    //region Miembros
    private final IConfiguration configuration;

    public ServiceTypeManager serviceTypeManager;
    public DaoDynamicFields daoDynamicFields;
    public DaoDocumentType daoDocumentType;

    /**
     * Dependencies are injected and only stored; nothing is read until extractDataFromDocument
     * runs.
     */
    @Inject
    public DocumentDataProvider(DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, DaoTax daoTax, DaoCurrency daoCurrency,
                                CashBoxDescriptor cashBoxDescriptor, DaoShop daoShop, DaoDocType daoDocType, DaoSeller daoSeller,
                                DaoPaymentMean daoPaymentMean, ModifierGroupsLoader modifierGroupsLoader, IPaymentGatewayUtils paymentGatewayUtils,
                                LineCalculator lineCalculator, CurrencyChanger currencyChanger, DaoDiscountReasons daoDiscountReasons,
                                ServiceTypeLoader serviceTypeLoader, IConfiguration configuration, ServiceTypeManager serviceTypeManager,
                                DaoDynamicFields daoDynamicFields, DaoDocumentType daoDocumentType) {

        this.modifierGroupsLoader = modifierGroupsLoader;
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.daoRoom = daoRoom;
        this.daoTax = daoTax;
        this.daoDocType = daoDocType;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.cashBoxDescriptor = cashBoxDescriptor;
        this.lineCalculator = lineCalculator;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.currencyChanger = currencyChanger;
        this.daoShop = daoShop;
        this.daoSeller = daoSeller;
        this.daoDiscountReasons = daoDiscountReasons;
        this.serviceTypeLoader = serviceTypeLoader;
        this.configuration = configuration;
        this.serviceTypeManager = serviceTypeManager;
        this.daoDynamicFields = daoDynamicFields;
        this.daoDocumentType = daoDocumentType;
    }

    public List<DynamicTable> getCustomerDynamicTable() {
        // A fresh empty list is returned when null, so callers can iterate without a null check
        // but adding to that list has no effect here.
        return customerDynamicTable == null? new ArrayList<>() : customerDynamicTable;
    }

    public List<DynamicTable> getShopDynamicTable() {
        return shopDynamicTable == null? new ArrayList<>() : shopDynamicTable;
    }

    public List<DynamicTable> getProviderDynamicTable() {
        return providerDynamicTable == null ? new ArrayList<>() : providerDynamicTable;
    }

    public List<DynamicTable> getCompanyDynamicTable() {
        return  companyDynamicTable == null ? new ArrayList<>() : companyDynamicTable;
    }

    public List<DynamicTable> getAccountingCompanyDynamicTable() {
        return this.accountingCompanyDynamicTable == null ? new ArrayList<>() : this.accountingCompanyDynamicTable;
    }

    public List<DynamicTable> getDocumentDynamicTable() {
        return documentDynamicTable == null ? new ArrayList<>() : documentDynamicTable;
    }

    public List<DynamicTable> getSubtotalDynamicTable() {
        return subtotalDynamicTable == null ? new ArrayList<>() : subtotalDynamicTable;
    }

    /**
     * The amount replaces the header net amount in the next other-currency conversion only, since
     * that conversion clears useAnotherAmount.
     */
    public void setAnotherNetAmount (BigDecimal amount, boolean useAnotherAmount) {
        this.anotherNetAmount = amount;
        this.useAnotherAmount = useAnotherAmount;
    }

    /**
     * Must be set before extraction for any QR, barcode or coupon image to be produced.
     */
    public void setIDataProviderImageProvider(IDataProviderImageProvider dataProviderImageProvider) {
        imageProvider = dataProviderImageProvider;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    /**
     * Replaces only the document; the other extracted fields keep their values.
     */
    public void setNewDocument() {
        document = new Document();
    }

    /**
     * Extracts without the document line currency receipt lines and as a non-print extraction.
     */
    public void extractDataFromDocument(Document document) {
        extractDataFromDocument(document, false, false);
    }

    /**
     * Fills all fields from the document. The order matters: literals need documentLanguageId,
     * customer and provider need documentHeader, lines set the mix-and-match flag read by the
     * promotion formatting, and payment means set existAnyTip read by the tip steps.
     */
    public void extractDataFromDocument(Document document, boolean printDocumentLinesCurrency, boolean isPrint) {
        // calculateDiscountFields only ever switches this flag on, so it must start false for each
        // document.
        isMixAndMatchApplied = false;
        this.isPrint = isPrint;

        modifierGroups = modifierGroupsLoader.getModifierGroups();

        isUsingFiscalPrinter = configuration.isUsingFiscalPrinter();
        onlyPrintFiscalReceipt = configuration.onlyPrintFiscalReceipt();
        printBlockToPrintOnHeader = configuration.printBlockToPrintOnHeader();
        useResolutionNumbers = configuration.useResolutionNumbers();
        useDetailedTaxes = configuration.useDetailedTaxes();
        hasTaxExemption = document.getHeader().hasTaxExemption();
        // Computed before any localized literal is built; it reads the configuration only, not the
        // document.
        documentLanguageId = getDocumentLanguageId();

        // Stored before the first step that reads this.document through the extract methods.
        this.document = document;

        Shop docShop;
        // The document's own shop wins; otherwise the current shop from the configuration is used.
        if (document.getHeader().shop != null) {
            docShop = document.getHeader().shop;
        } else {
            docShop = configuration.getShop();
        }

        shop = docShop;

        //Si la tienda del documento es la tienda actual, se completan
        //las imágenes que falten con las de la configuración.
        if (shop != null && document.getHeader().shopId == configuration.getShop().shopId) {
            // Only for documents of the current shop: missing images are filled from the
            // configured shop. This writes into the shop object itself, so the document's shop
            // keeps these images afterwards.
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

        // Shop fiscal tables are only shown when printing through a fiscal printer.
        if (shop != null && isUsingFiscalPrinter) {
            shopDynamicTable = document.getHeader().shopsFiscal;
        }

        // Print images are loaded into the shop only when at least one header or footer image
        // option is enabled.
        if (configuration.getShopConfiguration().printHeaderImageInvoice || configuration.getShopConfiguration().printHeaderImageTicket
                || configuration.getShopConfiguration().printFooterImageInvoice || configuration.getShopConfiguration().printFooterImageTicket) {
            daoShop.loadPrintImages(shop);
        }

        //Primero extraemos las líneas del diseño
        designShopHeaderLines = configuration.getShopReceiptDesign().getShopVisibleHeaderLines();
        designFreeHeaderLines = configuration.getShopReceiptDesign().getHeaderLines();
        designFreeBottomLines = configuration.getShopReceiptDesign().getFooterLines();
        designGiftTicketLines = configuration.getShopReceiptDesign().getGiftTicketLines();

        // extractCustomer and extractProvider below return null while documentHeader is null, so
        // this assignment must come first.
        this.documentHeader = document.getHeader();

        posTypeConf = configuration.getPosTypeConfiguration();

        customer = extractCustomer();
        provider = extractProvider();

        documentLines = document.getLines();

        // Take-away if the header's service type is take-away or every line is of service type 2;
        // delivery also accepts header service type 7.
        isTakeAway = serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId) || serviceTypeManager.areAllLinesOfOneServiceType(2, document);
        isDelivery = serviceTypeManager.isDelivery(document.getHeader().serviceTypeId) || document.getHeader().serviceTypeId == 7;
        isDriveThrough = serviceTypeManager.isDriveThru(document.getHeader().serviceTypeId) || serviceTypeManager.areAllLinesOfOneServiceType(4, document);
        // Drive-through documents get their header service type forced to 4, which changes the
        // document passed in.
        if (isDriveThrough)
            document.getHeader().serviceTypeId = 4;
        // Any positive channel id marks an order from an external channel.
        isFromExternalChannel = document.getHeader().channelId > 0;
        linesHaveSameServiceType = serviceTypeManager.haveSameServiceType(document.getNormalDepositLines());
        isTaxIncluded = documentHeader.isTaxIncluded;
        isDocumentClosed = documentHeader.isClosed;
        isDocumentSubtotalized = documentHeader.isSubTotalized;
        isTableAssigned = documentHeader.isTableAssigned() &&
                !(configuration.isHioScaleLicense()
                        || (configuration.isRetailLicense()
                        || configuration.isSupermarketLicense()));
        // Document kinds 6, 7 and 8 are treated as cash transactions: they print a plain number
        // and go through extractDocVoucher.
        isCashTransaction = document.getDocumentKind() == 6
                || document.getDocumentKind() == 7
                || document.getDocumentKind() == 8;

        if (isSubTotal()) {
            // An open subtotal prints the subtotal's block when a subtotal exists, otherwise the
            // header's.
            blockToPrint = document.subTotal != null ? document.subTotal.blockToPrint : document.getHeader().blockToPrint;
        } else {
            blockToPrint = document.getHeader().blockToPrint;
        }

        imageUrl = document.getHeader().getUrlImage();

        isOrderTicket = document.getDocumentKind() == 22;

        // Both accumulators are added to by extractDocLines and extractSubtotal, so they are reset
        // before those run.
        totalDiscountAmount = BigDecimal.ZERO;
        discountKindCount = 0;

        // Shop header, company header and document name come first; the document name step also
        // sets dupLiteral and copyName.
        shopHeaderExtracted = extractShopHeader();
        extractCompanyHeader();
        extractDocumentKind();

        isPriceListValorated = extractIsPriceListValorated();

        hasCustomer = false;
        hasCustomer = extractCustomerData();

        hasProvider = false;
        hasProvider = extractProviderData();

        // extractDocVoucher runs after extractDocHeader and overwrites number, seller, date and
        // time for cash documents.
        docHeaderExtracted = extractDocHeader();
        docVoucherExtracted = extractDocVoucher();

        // Lines before subtotal: both add to totalDiscountAmount, and the lines step sets
        // isMixAndMatchApplied.
        extractDocLines();
        extractSubtotal();
        // Payment means before the tip step, which reads existAnyTip.
        extractPaymentMeans();

        extractResolutionNumbers();
        extractOffers();

        extractSuggestedTip();

        extractReceiptLines();

        // Document receipt lines are only built when the caller asks for line currency output.
        if (printDocumentLinesCurrency)
            extractDocumentReceiptLines();

        if (document.subTotal != null) {
            subtotalDynamicTable = document.getHeader().subtotalsFiscal;
        }

        // Country-specific extras; each country runs at most one branch.
        if (configuration.isAngola() || configuration.isEcuador()) extractSubTotalData();
        else if (configuration.isHonduras()) {
            extractSubTotalFieldsHonduras();
            extractGratuityHonduras();
        } else if (configuration.isFrance()) {
            extractDebtExpirationText();
        } else if (configuration.isGreece()) {
            extractOrderTicketNumbers();
        }

        // All three QR images are cleared first, so they stay null when no image provider is set.
        qrCode = null;
        deliverQRCode = null;
        subtotalQRCode = null;

        // Document type 11 gets a QR holding the document id.
        if (document.getHeader().documentTypeId == 11 && imageProvider != null) {
            String uuid = document.getHeader().getDocumentId().toString();
            qrCode = imageProvider.generateQr(configuration, uuid, false);
        } else if (imageProvider != null) {
            QRPrinting qrPrinting = configuration.getQrPrinting();
            // Otherwise a QR is printed only when module 17 is active, QR printing is configured
            // and it yields a non-empty value.
            if (configuration.getPos().isModuleActive(17) && qrPrinting != null) {
                String value = qrPrinting.getValueToPrint(document);
                if (value != null && !value.isEmpty()) {
                    qrCode = imageProvider.generateQr(configuration, value, false);
                }
            }

            // Delivery here includes service type 7, the same as isDelivery above.
            boolean isDeliverySTType = documentHeader != null && (serviceTypeManager.isDelivery(documentHeader.serviceTypeId)
                    || documentHeader.serviceTypeId == 7);

            boolean isPickupSTType = documentHeader != null && (serviceTypeManager.isPickup(documentHeader.serviceTypeId));

            isInvoiceUsingQR = false;
            boolean generatedDeliverQR;
            // A deliver QR needs at least one trigger (POS option, design property 39 for types 1
            // or 10, delivery with its option, or pickup) and none of the exclusions: a negative
            // type 4 document, a type 5 document, or a subtotal unless it is still open under a
            // kiosk license.
            if ((configuration.getPosType().getPosTypeConfiguration().isPrintDeliverQR() ||
                    (configuration.getShopReceiptDesign().hasProperty(39) && (document.getHeader().documentTypeId == 1 || document.getHeader().documentTypeId == 10)) ||
                    (isDeliverySTType && configuration.getPosType().getPosTypeConfiguration().isPrintDeliveryQR()) || (isPickupSTType)) &&
                    !(document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO) < 0 && document.getHeader().documentTypeId == 4)
                    && !(document.getHeader().documentTypeId == 5) && !(isSubTotal() && (documentHeader.isClosed || !configuration.isKioskLicense()))) {
                // With design property 39, documents other than type 2 get a web address built
                // from the license shop id and the serialized id, and isInvoiceUsingQR is set.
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

            // Coupons are skipped for credit-totalized documents; each printable coupon gets its
            // EAN-13 image stored on the coupon itself.
            if (!document.isCreditTotalized()) {
                coupons = document.getPrintableCoupons();
                for (DocumentCoupon coupon : coupons) {
                    byte[] imgEan13 = imageProvider.generateEAN13(configuration, coupon.getEan(), true);
                    coupon.setEanCode(imgEan13);
                }
            }
        }

        promotions = document.getDocumentPromotions();
        // Promotions are formatted with the document currency; under mix and match both amounts
        // are shown negated, except promotions that top up card credit.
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
        // Scale licenses only: property 23 adds an EAN-13 of the document's barcode data when
        // present, property 24 a QR listing the document lines.
        if (configuration.isHioScaleLicense() && imageProvider != null) {
            if (!document.getEAN13BarcodeData().isEmpty() && configuration.getShopReceiptDesign().hasProperty(23))
                EAN13Barcode = imageProvider.generateEAN13(configuration, document.getEAN13BarcodeData(), true);
            if (configuration.getShopReceiptDesign().hasProperty(24))
                QRCodeWithLines = imageProvider.generateQr(configuration, DocumentCodesGenerator.generateQRWithDocumentLinesInfo(document), false);
        }

        // Printed open subtotals with at least one configured subtotal payment mean show what each
        // would charge.
        if (isSubTotal() && documentHeader.isPrintedSubtotal && configuration.getPosTypeConfiguration().printSubtotalPaymentMeans
                && (configuration.getPosTypeConfiguration().subTotalPaymentMean1 > 0 ||
                configuration.getPosTypeConfiguration().subTotalPaymentMean2 > 0 ||
                configuration.getPosTypeConfiguration().subTotalPaymentMean3 > 0)) {


            if (!document.getPaymentMeans().isEmpty()) {
                // The document's payment means are cleared here; calculateNetByPaymentMean may
                // then leave one synthetic payment line per charge-bearing payment mean, the last
                // one winning.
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

        // Carriers are only read for kind 19 documents.
        if (document.getDocumentKind() == 19) {
            carriers = document.carriers;
        }
    }

    private String getUuidSerialized() {
        // An open, subtotalized document with a subtotal uses the subtotal id when the
        // kiosk-to-front setting is on; every other case uses the document id.
        if (documentHeader.isSubTotalized && !documentHeader.isClosed && document.subTotal != null && configuration.usesKioskToFrontRest()) {
            return document.subTotal.getSubTotalId().toString();
        } else {
            return documentHeader.getDocumentId().toString();
        }
    }

    /**
     * Returns the payment mean name and the amount it would charge, or null for ids of 0 or less,
     * unknown payment means or any exception. For charge/discount payment means it replaces the
     * document's payment lines with one line of that payment mean so the charges calculator sees
     * it.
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
                    // Starts from the header net amount; a charge or discount of the payment mean
                    // is added next, then the automatic tip.
                    BigDecimal baseDecimalAmount = document.getHeader().getNetAmount();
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

                        // Adds the sum of charges and discounts that the calculator derives for
                        // the payment line just added.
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

                        // The tip is computed as a double and then rounded half up to two decimals
                        // before being added.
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

    public boolean mustHidePrice() {
        // Prices are hidden for gift receipts and for document types 12 and 5 when the header
        // marks the cost as hidden.
        return isGiftDocument ||
                ((documentHeader.documentTypeId == 12 ||
                        documentHeader.documentTypeId == 5) && documentHeader.isHiddenCost);
    }

    public boolean isOrderTicket() {
        return isOrderTicket;
    }

    public void setGiftDocument(boolean isGiftDocument) {
        this.isGiftDocument = isGiftDocument;
        // The literal is only loaded when marking as gift; hasGiftIsNotInvoiceLiteral also checks
        // the flag, so an old literal is not shown after unmarking.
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

    public String getTotalNetWithOtherCurrency() {
        return totalNetAmountWithOtherCurrency != null ? totalNetAmountWithOtherCurrency : "";
    }

    public String getTotalWithOtherCurrencyLiteral() {
        return totalWithOtherCurrencyLiteral != null ? totalWithOtherCurrencyLiteral : "";
    }

    public String getExchangeRate() {
        return exchangeRate != null ? exchangeRate : "";
    }

    /**
     * Must be called before extraction; extractDocLines reads the flag through
     * isHospitalyTiquetWithoutDetail.
     */
    public void setPrintDcoumentLines(boolean printLines) {
        printDocumentLines = printLines;
    }

    public boolean isHospitalyTiquetWithoutDetail() {
        // Only hospitality licenses collapse the lines; other licenses ignore the flag.
        return !printDocumentLines && configuration.isHospitalityLicense();
    }

    public void setPrintReceiptLines(boolean printReceiptLines) {
        this.printReceiptLines = printReceiptLines;
    }

    public boolean isDocumentClosed() {
        return isDocumentClosed;
    }

    public boolean isDocumentSubtotalized() {
        return isDocumentSubtotalized;
    }

    public boolean isSubTotal() {
        // An open subtotalized document or any document of type 22; reads documentHeader, so it
        // needs an extraction first.
        return (isDocumentSubtotalized() && !isDocumentClosed()) || documentHeader.documentTypeId == 22;
    }

    public boolean isShrinkage() {
        return document.getHeader().documentTypeId == 31;
    }

    public boolean isAustralia() {
        return configuration.isAustralia();
    }

    public boolean isColombia() {
        return configuration.isColombia();
    }

    public boolean isParaguay() {
        return configuration.isParaguay();
    }

    public boolean isHonduras() {
        return configuration.isHonduras();
    }

    public boolean isPortugal() {
        // Angola is treated as Portugal here, which many formatting branches rely on.
        return configuration.isPortugal() || configuration.isAngola();
    }

    public boolean isAngola() {
        return configuration.isAngola();
    }

    public boolean isEcuador() {
        return configuration.isEcuador();
    }

    public boolean isFrance() {
        return configuration.isFrance();
    }

    public boolean isHungary() {
        return configuration.isHungary();
    }

    public boolean isMalta() {
        return configuration.isMalta();
    }

    public boolean isBelgium() {
        return configuration.isBelgium();
    }

    public boolean isCostaRica() {
        return configuration.isCostaRica();
    }

    public boolean isSweden() {
        return configuration.isSweden();
    }

    public boolean isGreece() {
        return configuration.isGreece();
    }

    public boolean isDemo() {
        return configuration.getLocalConfiguration().isDemo;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public boolean isDriveThrough() {
        return isDriveThrough;
    }

    public boolean isFromExternalChannel() {
        return isFromExternalChannel;
    }

    public boolean linesHaveSameServiceType() {
        return linesHaveSameServiceType;
    }

    public boolean areAllLinesOmnichannel() {
        // False for an empty document. Only product lines of type 0 or 5 must be omnichannel;
        // other line types are ignored.
        if (documentLines.isEmpty()) {
            return false;
        }

        for (DocumentLine line : documentLines){
            boolean isOmnichannelLine = serviceTypeManager.isOmnichannel(line);
            if (!isOmnichannelLine &&
                    (line.lineType == 0 || line.lineType == 5)) {
                return false;
            }
        }

        return true;
    }

    public List<Carrier> getCarriers() {
        return carriers == null ? new ArrayList<>() : carriers;
    }

    public boolean aliasIsTakeAwayLiteral() {
        if (getDocumentAlias() == null)
            return false;

        // Compares the local service type name with the alias value, ignoring case; true means the
        // alias only repeats the service type.
        String serviceTypeNameWithoutDots = getServiceTypeName();
        String aliasWithoutDots = getDocumentAlias().getValue();

        return serviceTypeNameWithoutDots.equalsIgnoreCase(aliasWithoutDots);
    }

    public List<ReceiptDesign> getDesignShopHeaderLines() {
        return designShopHeaderLines;
    }

    public List<ReceiptDesign> getDesignFreeHeaderLines() {
        return designFreeHeaderLines;
    }

    public List<ReceiptDesign> getDesignFreeBottomLines() {
        return designFreeBottomLines;
    }

    public List<ReceiptDesign> getDesignGiftTicketLines() {
        return designGiftTicketLines;
    }

    public boolean hasFreeLines(List<ReceiptDesign> freeLines) {
        // The header list is matched by identity. For document kind 3 it is treated as empty
        // unless the country is Costa Rica, Honduras, Ecuador, Colombia, Paraguay or the USA.
        if (freeLines == designFreeHeaderLines) {
            if (document.getDocumentKind() == 3 &&
                    !(configuration.isCostaRica() || configuration.isHonduras() || configuration.isEcuador()
                            || configuration.isColombia() || configuration.isParaguay() || configuration.isUSA())) {
                return false;
            }
            return designFreeHeaderLines != null && !designFreeHeaderLines.isEmpty();
        } else {
            return freeLines != null && !freeLines.isEmpty();
        }
    }

    public boolean hasTotalRounding() {
        return document.getHeader().getTotalRounding().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean isThereBlockToPrint() {
        return blockToPrint != null;
    }

    public boolean hasGiftIsNotInvoiceLiteral() {
        return isGiftDocument && giftIsNotInvoice != null;
    }

    public String getGiftIsNotInvoiceLiteral() {
        if (hasGiftIsNotInvoiceLiteral())
            return giftIsNotInvoice;

        return "";
    }

    public String getBlockToPrint() {
        if (isThereBlockToPrint()) {
            return blockToPrint;
        }
        return "";
    }

    public String getUrlImage() {
        return imageUrl;
    }

    public List<BlockToPrintParser.BlockToPrintItem> parseBlockToPrint(String blockToString, int widthPixels) {
        BlockToPrintParser parser = new BlockToPrintParser();

        // For a document printed twice the pattern is "DUPLICATA/2/"; when no duplicate label is
        // due, that text is replaced by "Signature: " before parsing.
        String dupligatePattern = "DUPLICATA/" + documentHeader.printCount + "/";
        String blockToPrintText = blockToString;

        if (!mustPrintDuplicateLabel()) {
            if (blockToString.contains(dupligatePattern)) {
                blockToPrintText = blockToString.replace(dupligatePattern, "Signature: ");
            }
        }
        return parser.parse(blockToPrintText, widthPixels, imageProvider, configuration, getUrlImage(), context);
    }

    public boolean isShopHeaderExtracted() {
        // Also requires the design header lines, which are null after resetExtractor.
        return shopHeaderExtracted && designShopHeaderLines != null;
    }

    public byte[] getShopImage() {
        return shopLogo;
    }

    public ImageInfo getShopImageInfo() {
        // Image info is only built when an image provider exists.
        if (imageProvider != null) {
            return imageProvider.getLogoImageInfo(shopLogo);
        }

        return null;
    }

    public byte[] getHeaderImage() {
        return headerImage;
    }

    public ImageInfo getHeaderImageInfo() {
        if (getHeaderImage() != null && imageProvider != null) {
            return imageProvider.getImageInfo(headerImage);
        }

        return null;
    }

    public byte[] getFooterImage() {
        return footerImage;
    }

    public ImageInfo getFooterImageInfo() {
        if (getFooterImage() != null && imageProvider != null) {
            return imageProvider.getImageInfo(footerImage);
        }

        return null;
    }

    /**
     * Shop company header name
     */
    public String getShopName() {
        return shopName == null ? "" : shopName;
    }

    /**
     * Shop company header fiscal name
     */
    public String getShopFiscalName() {
        return shopFiscalName == null ? "" : shopFiscalName;
    }

    /**
     * Shop company header fiscal id
     */
    public String getShopFiscalId() {
        return shopFiscalId == null ? "" : shopFiscalId;
    }

    /**
     * Shop company header adress
     */
    public String getShopAdress() {
        return shopAdress == null ? "" : shopAdress;
    }

    /**
     * Shop company header city and postal code
     */
    public String getShopCityPostalCode() {
        return shopCityPostalCode == null ? "" : shopCityPostalCode;
    }

    /**
     * Shop company header email
     */
    public String getShopEmail() {
        return shopEmail == null ? "" : shopEmail;
    }

    /**
     * Shop company header phone
     */
    public String getShopPhone() {
        return shopPhone == null ? "" : shopPhone;
    }

    /**
     * Company header data: Company Name, Company Fiscal Name, Company Fiscal Id, Company Adress,
     * Company City/Postal code, Company Email, Company Phone, Company Social Capital
     */
    public String getCompanyName() {
        return companyName == null ? "" : companyName;
    }

    public String getCompanyFiscalName() {
        return companyFiscalName == null ? "" : companyFiscalName;
    }

    public String getCompanyFiscalId() {
        return companyFiscalId == null ? "" : companyFiscalId;
    }

    public String getCompanyAddress() {
        return companyAdress == null ? "" : companyAdress;
    }

    public String getCompanyCityPostalCode() {
        return companyCityPostalCode == null ? "" : companyCityPostalCode;
    }

    public String getCompanyEmail() {
        return companyEmail == null ? "" : companyEmail;
    }

    public String getCompanyPhone() {
        return companyPhone == null ? "" : companyPhone;
    }

    public String getCompanySocialCapital() {
        return companySocialCapital == null ? "" : companySocialCapital;
    }

    /**
     * Document type name
     */
    public String getDocumentName() {
        // A gift receipt always shows the localized gift receipt title instead of the extracted
        // name.
        String docName = isGiftDocument
                ? MsgCloud.getMessage("GiftReceipt", documentLanguageId)
                : documentName;

        return docName == null ? "" : docName;
    }

    /**
     * Flag to know if the document shown is a duplicated document
     */
    public boolean isDuplicate() {
        // dupLiteral is set by extractDocumentKindLiteral for reprinted documents and kind 16.
        return (dupLiteral != null && !dupLiteral.isEmpty());
    }

    /**
     * Flag to know if the duplicate label must be printed
     */
    public boolean mustPrintDuplicateLabel() {
        // French hospitality tickets without detail never print the duplicate label.
        if (configuration.isFrance() && isHospitalyTiquetWithoutDetail())
            return false;

        return isDuplicate();
    }

    /**
     * Literal printed on duplicated documents, empty when there is none
     */
    public String getDuplicateLiteral() {
        return dupLiteral == null ? "" :dupLiteral;
    }

    public String getCopyName() {
        return copyName == null ? "" : copyName;
    }

    public boolean hasCustomer() {
        return hasCustomer;
    }

    public DataProviderKeyValue getCustomerName() {
        return customerName;
    }

    public DataProviderKeyValue getCustomerFiscalId() {
        return customerFiscalId;
    }

    public String getCustomerAddress() {return customerAddress == null ? "" : customerAddress;}

    public String getCustomerAddressObs() {
        return customerAddressObs == null ? "" : customerAddressObs;
    }

    public int getCustomerFiscalIdType() {
        return customerFiscalIdType;
    }

    /**
     * Cuts text into fixed-width chunks without looking at word boundaries; maxLen must be
     * positive. Example: "ABCDEFGHIJ" with 4 gives "ABCD", "EFGH", "IJ". Null gives an empty list.
     */
    public List<String> getMultilinedField(String text, int maxLen) {
        List<String> lines = new ArrayList<>();
        int subStringBegin = 0;
        int subStringEnd = maxLen;

        if (text == null) {
            return lines;
        }

        if (text.length() <= maxLen) {
            lines.add(text);
            return lines;
        }

        // Each pass takes a full chunk while more text follows; the loop stops when the next end
        // reaches or passes the length.
        while (subStringEnd < text.length()) {
            lines.add(text.substring(subStringBegin, subStringEnd));
            subStringBegin = subStringEnd;
            subStringEnd = subStringEnd + maxLen;
        }

        // Whatever is left, shorter than or equal to maxLen, becomes the last line.
        if (subStringBegin < text.length()) {
            lines.add(text.substring(subStringBegin));
        }

        return lines;
    }

    /**
     * Like getMultilinedField, but lines after the first are indented and narrowed so every line
     * keeps maxLen characters; ident must be smaller than maxLen. Example: "ABCDEFGHIJ", 4, 1
     * gives "ABCD", " EFG", " HIJ".
     */
    public List<String> getMultilinedField2(String text, int maxLen, int ident) {
        List<String> lines = new ArrayList<>();
        int subStringBegin = 0;
        int subStringEnd = maxLen;

        StringBuilder identString = new StringBuilder();
        identString.append(" ".repeat(Math.max(0, ident)));//ident is the number of blank characters added to the beginning of the line

        int countPrint = 0;//Variable used for first line count to avoid to print ident on first line

        if (text == null) {
            return lines;
        }

        //Text that fits in one line doesn't need ident
        if (text.length() <= maxLen) {
            lines.add(text);
            return lines;
        }

        //Normal rule text + ident if it's bigger than maxLen
        while (subStringEnd < text.length()) {
            String lineToAdd = (countPrint == 0 ? "" : identString.toString()) + text.substring(subStringBegin, subStringEnd);
            lines.add(lineToAdd);

            countPrint ++;

            // After the first line the width shrinks by the indent, so an indented line has the
            // same total length as the first.
            if (countPrint==1)//First line is without ident so it has different rule
                maxLen = (maxLen - ident);

            subStringBegin = subStringEnd;
            subStringEnd = subStringEnd + maxLen;
        }


        if (subStringBegin < text.length()) {
            // The remainder always gets the indent, since at least one full line has already been
            // added by now.
            lines.add(identString + text.substring(subStringBegin));
        }

        return lines;
    }

    public String getCustomerCityPostalCode() {
        return customerCityPostalCode == null ? "" : customerCityPostalCode;
    }

    public String getCustomerPhone() {
        return customerPhone == null ? "" : customerPhone;
    }

    public String getCustomerCountry() {
        return customerCountry == null ? "" : customerCountry;
    }

    public DataProviderKeyValue getCustomerNafCode() {
        return customerNAFCode;
    }

    public DataProviderKeyValue getCustomerTVA() {
        return customerTVA;
    }

    public boolean hasProvider() {
        return hasProvider;
    }

    public String getProviderName() {
        return providerName == null ? "" : providerName;
    }

    public DataProviderKeyValue getProviderFiscalId() {
        return providerFiscalId;
    }

    public String getProviderAddress() {
        return providerAddress == null ? "" : providerAddress;
    }

    public String getProviderCityPostalCode() {
        return providerCityPostalCode == null ? "" : providerCityPostalCode;
    }

    public boolean hasDocumentHeader() {
        return documentHeader != null;
    }

    public boolean isDocumentHeaderExtracted() {
        return docHeaderExtracted;
    }

    public DataProviderKeyValue getDocumentNumber() {
        return documentNumber;
    }

    public DataProviderKeyValue getDocumentAlias() {
        return documentAlias;
    }

    public String getKioskTableNumber() {
        return kioskTableNumber == null ? "" : kioskTableNumber;
    }

    public DataProviderKeyValue getSellerName() {
        return sellerName;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getServiceNumber() {
        // A service number of 0 prints nothing.
        return serviceNumber == 0 ? "" : String.valueOf(serviceNumber);
    }

    public String getCovers() {
        // Example: 4 covers gives the localized "Covers: 4"; 0 gives an empty string.
        return covers == 0 ? "" : MsgCloud.getMessage("Covers", documentLanguageId) + ": " + covers;
    }

    public boolean printServiceNumber() {
        // Hairdresser licenses never print the service number.
        return serviceNumber != 0 && !configuration.isHairDresserLicense();
    }

    public boolean isTableAssigned() {
        return isTableAssigned;
    }

    public DataProviderKeyValue getRoom() {
        return room;
    }

    public DataProviderKeyValue getTable() {
        // A bar table takes precedence over a regular table.
        return tableBar != null ? tableBar : table;
    }

    public DataProviderKeyValue getCoverNumber() {
        return coverNumber;
    }

    public DataProviderKeyValue getAmountByCover() {
        return amountByCover;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getTime() {
        // Design property 34 hides the time entirely.
        return configuration.getShopReceiptDesign().hasProperty(34) ? "" :
                time == null ? "" : time;
    }

    public String getCreateTime() {
        // The creation time is only shown with design property 40.
        return configuration.getShopReceiptDesign().hasProperty(40) ?
                createTime == null ? "" : createTime : "";
    }

    public String getDeliveryDate() {
        return deliveryDate == null ? "" : deliveryDate;
    }

    public String getSaleOrderDeliveryLiteral() {
        // Concatenates deliveryDate as stored, without the empty-string mapping of
        // getDeliveryDate.
        return MsgCloud.getMessage("DeliveryDate", documentLanguageId) + " : " + deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime == null ? "" : deliveryTime;
    }

    public boolean isDocVoucherExtracted() {
        return docVoucherExtracted;
    }

    public String getSettledDocumentsLiteral() {
        return settledDocumentsLiteral;
    }

    public boolean hasSettledDocuments() {
        return settledDocuments != null && !settledDocuments.isEmpty();
    }

    public List<DataProviderKeyValue> getSettledDocuments() {
        return settledDocuments;
    }

    public DataProviderKeyValue getConcept() {
        return concept;
    }

    public DataProviderKeyValue getCashOutReason() {
        return cashOutReason;
    }

    public DataProviderKeyValue getCashTransPaymentMean() {
        return cashTransPaymentMean;
    }

    public boolean hasTransactionChange() {
        return hasTransactionChange;
    }

    public DataProviderKeyValue getCashTransTendered() {
        return cashTransTendered;
    }

    public DataProviderKeyValue getCashTransChange() {
        return cashTransChange;
    }

    public boolean isPrintLinesTranslation() {
        // A design language id above 0 for property 20 means line translations are printed.
        return getPrintLinesLanguageId() > 0;
    }

    public int getPrintLinesLanguageId() {
        // Integer.parseInt throws NumberFormatException if the design value is not numeric.
        String printLinesLanguageIdString = configuration.getShopReceiptDesign().getPrintLinesLanguageId(20, false);
        return Integer.parseInt(printLinesLanguageIdString);
    }

    public boolean isReceiptInOtherLanguage() {
        return getReceiptLanguageId() > 0;
    }

    public int getReceiptLanguageId() {
        // Design property 29 holds the language for the whole receipt; above 0 means another
        // language.
        String receiptLanguageId = configuration.getShopReceiptDesign().getPrintLinesLanguageId(29, false);
        return Integer.parseInt(receiptLanguageId);
    }

    public boolean isPrintWithDoubleLine() {
        return configuration.getShopReceiptDesign().hasProperty(22);
    }

    public boolean isDontPrintProductsWithPriceZero() {
        // Option 11 hides zero-priced products; option 12 prints them only when they carry a
        // discount.
        return getConfigIdPrintPriceZero() == 11;
    }

    public boolean isPrintProductsWithFullDiscount() {
        return getConfigIdPrintPriceZero() == 12;
    }

    // The design line of type 110 holds the configured option; otherwise it falls back to property 25
    private int getConfigIdPrintPriceZero() {
        ReceiptDesign lineToPrintIfPriceZero = ShopReceiptDesign.getLineByType(110,
                configuration.getShopReceiptDesign().getReceiptDesignProperties());

        // Example: a type 110 design line with description "12" yields 12, so
        // isPrintProductsWithFullDiscount becomes true.
        if (lineToPrintIfPriceZero != null && !lineToPrintIfPriceZero.getDescription().isEmpty()) {
            return Integer.parseInt(lineToPrintIfPriceZero.getDescription());
        }

        // Without a type 110 setting, property 25 selects hiding zero prices; 10 is the default of
        // printing them.
        if (configuration.getShopReceiptDesign().hasProperty(25)) {
            return 11;
        }

        return 10;
    }

    public boolean isDontPrintModifPriceZero() {
        return configuration.getShopReceiptDesign().hasProperty(26);
    }

    public boolean isDontPrintModifiers(DataProviderDocLineValue line) {
        PrintModifiersType printModifiersType =
                ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        // No modifiers print when the design says NONE; otherwise only zero-priced lines are left
        // out, if property 26 asks for it.
        if (printModifiersType == PrintModifiersType.NONE)
            return true;

        return isDontPrintModifPriceZero() && line.isPriceZero;
    }

    public boolean isDontPrintCustomerData() {
        // Customer data is hidden for non-invoices with property 27 outside external channels, for
        // Honduras type 19 documents, and always for type 31.
        return (!document.isInvoice() && configuration.getShopReceiptDesign().hasProperty(27) && document.getHeader().channelId == 0)
                || (isHonduras() && getDocument().getHeader().documentTypeId == 19)
                || getDocument().getHeader().documentTypeId == 31;
    }

    public boolean isDontPrintSellerName() {
        return configuration.getShopReceiptDesign().hasProperty(38);
    }

    public boolean dontPrintReceiptTaxes() {
        // Only types 1, 3, 7, 22 and subtotalized type 0 documents can hide taxes, and only with
        // design property 28.
        boolean documentAllowsPrintTaxes =
                (documentHeader.documentTypeId == 1
                || documentHeader.documentTypeId == 3
                || documentHeader.documentTypeId == 7
                || documentHeader.documentTypeId == 22
                || (isDocumentSubtotalized && documentHeader.documentTypeId == 0));

        if (documentAllowsPrintTaxes) {
            return configuration.getShopReceiptDesign().hasProperty(28);
        } else {
            return false;
        }
    }

    public boolean printReference() {
        return configuration.getShopReceiptDesign().hasProperty(30);
    }

    public boolean dontPrintIdentifier() {
        return configuration.getShopReceiptDesign().hasProperty(31);
    }

    public boolean hasDocumentLines() {
        return documentProcessedLines != null && !documentProcessedLines.isEmpty();
    }

    public List<DataProviderDocLineValue> getDocumentProcessedLines() {
        return documentProcessedLines;
    }

    public String getFirstOmniChannelDescription() {
        // Returns the first non-empty omnichannel description in line order; requires processed
        // lines to exist.
        String description = "";

        for (DataProviderDocLineValue line : documentProcessedLines) {
            if (!line.getOmnichannelDescription().isEmpty()) {
                description = line.getOmnichannelDescription();
                break;
            }
        }
        return description;
    }

    public String getProductsCount() {
        return productsCount == null ? "" : productsCount;
    }

    public String getLinesCount() {
        return linesCount == null ? "" : linesCount;
    }

    public String getItemsCount() {
        return itemsCount == null ? "" : itemsCount;
    }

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
        // Created on first use and then reused, so the clear and add calls in
        // extractPaymentMeanChargeDiscounts work on the same list.
        if (paymentMeanChargeDiscountsList == null) {
            paymentMeanChargeDiscountsList = new ArrayList<>();
        }
        return paymentMeanChargeDiscountsList;
    }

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
        // Angola receipts never show the tax included literal, whatever was extracted.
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

    public boolean printSubtotalAutomaticTip() {

        // Only open, subtotalized documents print the automatic tip.
        if (document.getHeader().isClosed || !document.getHeader().isSubTotalized){
            return false;
        }

        // Also needs auto tip enabled on the POS type and a positive percentage.
        return configuration.getPosTypeConfiguration().applyAutoTip && configuration.getPosTypeConfiguration().tipPercentage > 0;
    }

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
        // Transfers never show taxes, even when the tax list is filled.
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
        return (chargeDiscounts == null) ? new ArrayList<>() : chargeDiscounts;
    }

    public boolean hasOffers() {
        return offers != null && !offers.isEmpty();
    }

    public List<DataProviderOffer> getOffers() {
        return offers;
    }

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

    public String getTotalTipsAmount() {
        return (totalTipsAmount == null) ? "" : totalTipsAmount;
    }

    public String getTotalWithAddedTipsAmount() {
        // Unlike most getters, an unset value falls back to "0.00".
        return (totalWithAddedTipsAmount == null) ? "0.00" : totalWithAddedTipsAmount;
    }

    public String getResolucionDIAN() {
        return (resolucionDIAN == null) ? "" : resolucionDIAN;
    }

    public String getStateDIAN(int TipoAmbiente) {
        // Environment 2 gives "Habilitado", anything else "Autorizado"; the leading newline puts
        // it on its own line after the range text.
        if (TipoAmbiente == 2)
            return "\nHabilitado";
        else
            return "\nAutorizado";
    }

    public String getPrefLiteral() {
        return (prefLiteral == null) ? "" : prefLiteral;
    }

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
        // An empty byte array counts as no code.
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
        // Builds a QR for arbitrary free-line text; null without an image provider.
        if (imageProvider != null)
            return imageProvider.generateQr(configuration, text, false);
        return null;
    }

    public ImageInfo generateFreeLinesQr(String text) {
        if (imageProvider != null) {
            byte[] qr = imageProvider.generateQr(configuration, text, false);
            return imageProvider.getImageInfo(qr);
        }
        return null;
    }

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

    public boolean hasEAN13Barcode(){
        // Only checks for null, unlike the QR checks which also reject empty arrays.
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

    public boolean hasPromotions() {
        // True when at least one promotion should show for this document type under the current
        // mix-and-match state.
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
        // Returns a new list, so changing it does not touch the map; the map is only built when
        // the document had promotions, so callers check hasLinePromotions first.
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
        // Returns null until documentHeader has been assigned in extractDataFromDocument.
        if (documentHeader == null)
            return null;
        return document.getHeader().getCustomer();
    }

    private Provider extractProvider() {
        if (documentHeader == null)
            return null;
        return document.getHeader().provider;
    }

    private boolean extractShopHeader() {
        // True when shop data was filled, from demo values or the shop; false when there is no
        // shop.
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
            shopLogo = shop.image;

            // Invoices and tickets each use their own header and footer image, only when the
            // matching option is on; otherwise no image.
            if (document.isInvoice() && configuration.getShopConfiguration().printHeaderImageInvoice)
                headerImage = shop.headerImageInv;
            else if (document.isTicket() && configuration.getShopConfiguration().printHeaderImageTicket)
                headerImage = shop.headerImage;
            else
                headerImage = null;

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
            // USA shops use their own city and postal code layout.
            shopCityPostalCode = configuration.isUSA() ? shop.getCityWithPostalCodeUSA() : shop.getCityWithPostalCode();
            shopEmail = shop.getEmail();
            shopPhone = shop.getPhone();
        } else
            result = false;

        return result;
    }

    private void extractCompanyHeader() {
        if (configuration.getLocalConfiguration() != null) {
            companyName = configuration.getLocalConfiguration().getCompanyName();
            companyFiscalName = configuration.getLocalConfiguration().getCompanyTradeName();
            companyFiscalId = configuration.getLocalConfiguration().getCompanyFiscalId();
            companyAdress = configuration.getLocalConfiguration().getCompanyAddress();
            companyCityPostalCode = configuration.getLocalConfiguration().getCompanyCityWithPostalCode();
            companyEmail = configuration.getLocalConfiguration().getCompanyEmail();
            companyPhone = configuration.getLocalConfiguration().getCompanyPhone();
            // Fiscal tables for the company and accounting company always come from the document
            // header.
            companyDynamicTable = document.getHeader().companiesFiscal;
            accountingCompanyDynamicTable= document.getHeader().accountingCompaniesFiscal;

            Currency currency = configuration.getDefaultCurrency();
            // A missing default currency is replaced by an empty Currency so the social capital
            // can still be formatted.
            if (currency == null)
                currency = new Currency();

            String socialCapitalStr;

            if((configuration.isAngola() || configuration.isPortugal()) && configuration.getLocalConfiguration().isDemo) {
                companyName = "DEMO";
                companyFiscalName = "Empresa demonstração LDA";
                companyFiscalId = "123456789";
                companyAdress = "Rua demonstração, 123";
                companyCityPostalCode = "1234-567 Demonstração";
                companyEmail = "";
                companyPhone = "";
                socialCapitalStr = "1,234.56 €";
            }else {
                // Social capital is formatted with the default currency's decimals and symbol
                // placement.
                socialCapitalStr = DecimalUtils.getAmountAsString(configuration.getLocalConfiguration().getCompanySocialCapital(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            }

            // The stored text already includes the caption, e.g. the localized "Social capital :
            // amount".
            companySocialCapital = MsgCloud.getMessage("SocialCapital", documentLanguageId) + " : " + socialCapitalStr;
        }
    }

    public boolean printDocLineSellerName() {
        // Sellers per line are only printed for hairdresser licenses with design property 21.
        return  (configuration.getShopReceiptDesign().hasProperty(21) && configuration.isHairDresserLicense());
    }

	private void extractDocumentKind(){
		// Colombia uses the POS type's document name unless it is empty or the text "null".
		if (configuration.isColombia() && !posTypeConf.getDocumentName().isEmpty() && !posTypeConf.getDocumentName().equals("null")){
			documentName = posTypeConf.getDocumentName();
		}
		else {
			documentName = extractDocumentKindLiteral();
		}
	}

	/**
	 * Returns the upper-cased document title and, as side effects, sets dupLiteral for reprints
	 * and copyName for numbered copies. Configured names are assumed non-null, since isEmpty is
	 * called on them.
	 */
	private String extractDocumentKindLiteral(){
		String text = "";
		String ticketName = configuration.getPosTypeConfiguration().getDocumentNameForSale();
		String subtotalName = configuration.getPosTypeConfiguration().getDocumentNameForSubtotal();
		String invoiceName = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments();
		String saleInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForInvoice();
		String invitationName = configuration.getPosTypeConfiguration().getDocumentNameForInvitation();
		String refundTicket = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
		String refundInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn();
		String deliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForPurchases();
		String proforma = configuration.getPosTypeConfiguration().getDocumentNameForPurchaseOrder();
		String saleOrder = configuration.getPosTypeConfiguration().getDocumentNameForSaleOrder();
		String deliveryTransfer = configuration.getPosTypeConfiguration().getDocumentNameForTransfer();
		String saleDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote();
		String refundDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleVoidDeliveryNote();
		String paymentInName = configuration.getPosTypeConfiguration().getDocumentNameForCashIn();
		String paymentOutName = configuration.getPosTypeConfiguration().getDocumentNameForCashOut();
		String electronicInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice();
		String contingenceInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice();
		String electronicVoidInvoiceName = configuration.getPosTypeConfiguration().getDocumentNameForElectronicVoidInvoice();
		String servicesAndGoodsTicketName = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsTicket();
		String selfDeliveryTicketName = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryTicket();
		String servicesAndGoodsVoidTicketName = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsVoidTicket();
		String selfDeliveryVoidTicketName = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryVoidTicket();

		// A document already printed, or any kind 16 document, gets the duplicate literal;
		// Portugal and Angola use their own wording.
		if (documentHeader.printCount > 0 || document.getDocumentKind() == 16) {

			String msgDuplicate = MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase();

			if (configuration.isPortugal()) {
				msgDuplicate = "2ª Via";
			} else if (configuration.isAngola()) {
				msgDuplicate = "2ª Via, em conformidade com o original";
			}

			if (documentHeader != null) {
				dupLiteral = msgDuplicate;
			}
		}
		else {
			dupLiteral = "";
		}

		// The title is chosen by document kind; unlisted kinds keep an empty title.
		switch (document.getDocumentKind()) {

			case 0:
				// Kind 0 only gets a title when it is a type 31 document.
				if (document.getHeader().documentTypeId == 31) {
					text = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
				}
				break;

			case 22:
				text = MsgCloud.getMessage("OrderAtTable", documentLanguageId).toUpperCase();
				break;

			case 26:
				text = MsgCloud.getMessage("ProductionOrder", documentLanguageId).toUpperCase();
				break;

			case 20:
				text = MsgCloud.getMessage("Shrinkage", documentLanguageId).toUpperCase();
				break;

			case 21:
				text = MsgCloud.getMessage("SelfConsumption", documentLanguageId).toUpperCase();
				break;

			case 19:
				// A configured transfer name wins over the localized default; the same pattern
				// repeats for most kinds below.
				if (!deliveryTransfer.isEmpty())
					text = deliveryTransfer;
				else
					text = MsgCloud.getMessage("Transfer", documentLanguageId).toUpperCase();
				break;

			case 16:
				// Kind 16 uses the configured subtotal name, then country wording, then the
				// localized default.
				if (!subtotalName.isEmpty()){
					text = subtotalName;
				} else {

					if (configuration.isPortugal() || configuration.isAngola()) {
						text = "CONSULTA DE MESA";
					} else if (configuration.isFrance()) {
						text = "NOTE VENTE";
					} else {
						text = MsgCloud.getMessage("Subtotal", documentLanguageId);
					}
				}

				break;

			case 6:
				// France uses fixed French wording for cash in and out regardless of configured
				// names.
				text = configuration.isFrance() ? "ENCAISSEMENT" : (!paymentInName.isEmpty()) ? paymentInName : MsgCloud.getMessage("ProofOfPaymentReceived", documentLanguageId).toUpperCase();
				break;

			case 7:
				text = configuration.isFrance() ? "DÉCAISSEMENT" : (!paymentOutName.isEmpty()) ? paymentOutName : MsgCloud.getMessage("ProofOfPayment", documentLanguageId).toUpperCase();
				break;

			case 8:
				text = MsgCloud.getMessage("ProofOfDeposit", documentLanguageId).toUpperCase();
				break;

			case 10:

				// Kind 10 is a room charge, or a delivery note for type 10, or a return note for
				// type 57; other types leave the title empty.
				if (!document.getHeader().isRoomCharge) {

					if (document.getHeader().documentTypeId == 10) {
						text = (!saleDeliveryNote.isEmpty()) ? saleDeliveryNote : MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
					}
					else if (document.getHeader().documentTypeId == 57) {
						text = (!refundDeliveryNote.isEmpty()) ? refundDeliveryNote : MsgCloud.getMessage("Return", documentLanguageId).toUpperCase();
					}
				}
				else {
					text = MsgCloud.getMessage("RoomCharge", documentLanguageId).toUpperCase();
				}
				break;

			case 11:

				if (!deliveryNote.isEmpty())
					text = deliveryNote;
				else {
					if (configuration.isPortugal() || configuration.isAngola()) {
						text = "ENTRADA PRODUCTOS";
					} else if (configuration.isFrance()) {
						text = "BON D'ACHAT";
					}
					else {
						text = MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
					}
				}
				break;

			case 17:
				// Kind 17 is a sale order for type 11 and a purchase order otherwise.
				if (document.getHeader().documentTypeId == 11) {
					text = !saleOrder.isEmpty() ? saleOrder : MsgCloud.getMessage("SaleOrder", documentLanguageId);
				} else {
					text = !proforma.isEmpty() ? proforma : MsgCloud.getMessage("PrePurchase", documentLanguageId);
				}
				break;

			case 3:

				// For kind 3 France always uses its fixed wording, ahead of any configured name.
				if (configuration.isFrance()){
					text = "BON D'ACHAT";
				}else if (!deliveryNote.isEmpty())
					text = deliveryNote;
				else if (configuration.isPortugal() || configuration.isAngola())
					text = "ENTRADA PRODUCTOS";
				else
					text = MsgCloud.getMessage("DeliveryNote", documentLanguageId).toUpperCase();
				break;

			case 1:
			case 9:

				// Kinds 1 and 9 check, in this order: nullified (internal state 5), negative
				// amount, the special document types, an open subtotal, and finally the plain
				// ticket or invoice title.
				if (document.getHeader().internalState == 5) {
					text = MsgCloud.getMessage("NullifiedDocument", documentLanguageId);
				}
				else if (document.isNegativeAmount()) {

					// Negative documents: France by type, configured return names for types 3 and
					// 4, then country wording, then electronic and special void types.
					if (configuration.isFrance()){
						text = document.getHeader().documentTypeId == 4 ? "FACTURE AVOIR" : "TIQUET AVOIR" ;
					}
					else if (!refundTicket.isEmpty() && document.getHeader().documentTypeId == 3)
						text = refundTicket;
					else if (!refundInvoice.isEmpty() && document.getHeader().documentTypeId == 4)
						text = refundInvoice;
					else if (configuration.isHonduras()) {
						text = "Nota crédito";
					}
					else if (configuration.isPortugal() || configuration.isAngola()) {
						text = "NOTA DE CRÉDITO";
					}
					else if (!(isPrint && !documentHeader.isClosed) && document.getHeader().documentTypeId == 28) {
						text = (!electronicVoidInvoiceName.isEmpty()) ? electronicVoidInvoiceName : "Abono factura electrónica";
					}
					else if (!(isPrint && !documentHeader.isClosed) && document.getHeader().documentTypeId == 51) {
						text = (!servicesAndGoodsVoidTicketName.isEmpty()) ? servicesAndGoodsVoidTicketName : MsgCloud.getMessage("ServicesAndGoodsVoidTicket", documentLanguageId);
					}
					else if (document.getHeader().documentTypeId == 52) {
						text = (!selfDeliveryVoidTicketName.isEmpty()) ? selfDeliveryVoidTicketName : MsgCloud.getMessage("SelfDeliveryVoidTicket", documentLanguageId);
					}
					else {
						text = MsgCloud.getMessage("Return", documentLanguageId);
					}
				}
				else if (document.getHeader().documentTypeId == 7 ) {
					text = (!invitationName.isEmpty()) ? invitationName : MsgCloud.getMessage("Invitation", documentLanguageId);
				}
				else if (document.getHeader().documentTypeId == 6) {
					text = (!invoiceName.isEmpty()) ? invoiceName : MsgCloud.getMessage("NoPrinted", documentLanguageId);
				}
				else if ((!isPrint || documentHeader.isClosed) && document.getHeader().documentTypeId == 26) {
					text = (!electronicInvoiceName.isEmpty()) ? electronicInvoiceName : "Factura electrónica";
				}
				else if ((!isPrint || documentHeader.isClosed) && document.getHeader().documentTypeId == 27) {
					text = (!contingenceInvoiceName.isEmpty()) ? contingenceInvoiceName : "Factura contingencia";
				}
				else if (document.getHeader().documentTypeId == 49) {
					text = (!servicesAndGoodsTicketName.isEmpty()) ? servicesAndGoodsTicketName : MsgCloud.getMessage("ServicesAndGoodsTicket", documentLanguageId);
				}
				else if (document.getHeader().documentTypeId == 50) {
					text = (!selfDeliveryTicketName.isEmpty()) ? selfDeliveryTicketName : MsgCloud.getMessage("SelfDeliveryTicket", documentLanguageId);
				}
				//open subtotalized document
				else if (!documentHeader.isClosed && documentHeader.isSubTotalized) {
					if (!subtotalName.isEmpty()) {
						text = subtotalName;
					} else if (configuration.isPortugal() || configuration.isAngola()) {
						text = "CONSULTA DE MESA";
					} else if (configuration.isFrance()) {
						text = "NOTE VENTE";
					} else {
						text = MsgCloud.getMessage("Subtotal", documentLanguageId);
					}
				}
				else {

					if (configuration.isHonduras()){
						// Honduras chooses between the sale receipt and the sale invoice from the
						// decoded calculation options.
						if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras) {
							text = (!ticketName.isEmpty()) ? ticketName : "Boleta venta";
						}
						else {
							text = (!saleInvoiceName.isEmpty()) ? saleInvoiceName : "Factura venta";
						}
					}
					else {

						if (configuration.isFrance()){
							int documentTypeId = document.getHeader().documentTypeId;
							if (documentTypeId == 1) {
								text = "TICKET VENTE";
							}else if (documentTypeId == 2) {
								text = "FACTURE VENTE";
							}
						}
						else if ((configuration.isPortugal() || configuration.isAngola()) && document.getHeader().documentTypeId == 5) {
							text = "ENTRADA PRODUCTOS";
						}
						else {
							// Kind 9 prints the invoice title; kind 1 the ticket title, with Costa
							// Rica and Angola wording as defaults.
							if (document.getDocumentKind() == 9) {
								text = (!saleInvoiceName.isEmpty()) ? saleInvoiceName : MsgCloud.getMessage("Invoice", documentLanguageId);
							} else {
								text = (!ticketName.isEmpty()) ? ticketName : (configuration.isCostaRica()) ? "Factura" : (configuration.isAngola()) ? "Venda a Dinheiro" : MsgCloud.getMessage("TicketPrint", documentLanguageId);
							}
						}
					}
				}
				break;
			default:
		}

		// Copy labels are never printed in France; copies 1 to 5 get their localized label and any
		// other value gets none.
		if (document.copyToPrint > 0 && !configuration.isFrance()) {
			switch (document.copyToPrint) {
				case 1:
					if(configuration.isParaguay()){ //already printed documents get no "original" label
						copyName = (documentHeader.printCount <= 0 ) ? MsgCloud.getMessage("Original", documentLanguageId).toUpperCase() : "";
					}else{
						copyName = MsgCloud.getMessage("Original", documentLanguageId).toUpperCase();
					}
					break;
				case 2:
					// Sweden prints its own word for the second copy.
					copyName = configuration.isSweden() ? "KOPIA" : MsgCloud.getMessage("Duplicate", documentLanguageId).toUpperCase(); //this is a duplicate
					break;
				case 3:
					copyName = MsgCloud.getMessage("Triplicate", documentLanguageId).toUpperCase(); //this is a triplicate
					break;
				case 4:
					copyName = MsgCloud.getMessage("Quadrupled", documentLanguageId).toUpperCase(); //this is a quadruplicate
					break;
				case 5:
					copyName = MsgCloud.getMessage("Quintupled", documentLanguageId).toUpperCase(); //this is a quintuple
					break;
				default:
					copyName = ""; //is not a copy, return an empty string
					break;
			}
		}
		else {
			copyName = ""; //is not a copy, return an empty string
		}

		// Upper-casing here means configured names also print in capitals.
		return text.toUpperCase();
	}

	private boolean extractDocHeader() {
		if (documentHeader != null) {
			documentNumber = extractDocumentNumber();
			// The alias is skipped for kind 22 documents and when design property 31 hides
			// identifiers.
			if (documentHeader.documentKind != 22 && !dontPrintIdentifier()){
				documentAlias = extractDocumentAlias();
			}

			// Kiosk layouts print the alias as table number for service type 5.
			if (configuration.isKioskLayout() && documentHeader.serviceTypeId == 5 && documentHeader.alias != null) {
				kioskTableNumber = documentHeader.alias;
			}
			else {
				kioskTableNumber = null;
			}

			sellerName = extractSellerName();
			sellerId = documentHeader.cashierId;

			// Room and table are only looked up when the table counts as assigned.
			if (isTableAssigned)
				extractRoomAndTable(documentHeader.roomId, documentHeader.tableId, documentLanguageId, documentHeader.alias, useResolutionNumbers);

			coverNumber = extractCoverNumber();
			amountByCover = extractAmountByCover();
			documentDynamicTable = documentHeader.salesFiscal;

			// Pending and on-account amounts exist only with a positive minimum amount; otherwise
			// both are cleared.
			if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) {
				pendingAmount = extractPendingAmount();
				chargeAmount = extractChargeAmount();
			}
			else {
				pendingAmount = null;
				chargeAmount = null;
			}

			// France prints the current date; type 5 documents use the document date and the rest
			// the real date.
			if (configuration.isFrance()) {
				date = getDocumentHeaderFormattedDate(new Date());
			}
			else {

				if (documentHeader.documentTypeId == 5) {
					date = getDocumentHeaderFormattedDate(documentHeader.getDocumentDate());
				} else {
					date = getDocumentHeaderFormattedDate(documentHeader.getRealDate());
				}
			}

			// Pickup wins over delivery when both match; otherwise no service type description.
			if (serviceTypeManager.isPickup(documentHeader.serviceTypeId)) {
				serviceTypeDescription = MsgCloud.getMessage("PickUp", documentLanguageId);
			}
			else {
				if (serviceTypeManager.isDelivery(documentHeader.serviceTypeId)){
					serviceTypeDescription = MsgCloud.getMessage("Delivery", documentLanguageId);
				}
				else {
					serviceTypeDescription = null;
				}
			}

			if (documentHeader.getDeliveryDate() != null)  {
				// The delivery time is added in hours and minutes unless shouldPrintHour hides it.
				deliveryDate = getDocumentHeaderFormattedDate(documentHeader.getDeliveryDate());
				deliveryTime = shouldPrintHour() ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(documentHeader.getDeliveryDate()) : "";
			}
			else if (serviceTypeDescription != null && configuration.isHospitalityLicense()) {
				deliveryDate = MsgCloud.getMessage("Today", documentLanguageId);
				deliveryTime = MsgCloud.getMessage("Immediately", documentLanguageId);
			}
			else {
				deliveryDate = null;
				deliveryTime = null;
			}

			if (configuration.isFrance()) {
				// France prints the current time with seconds rather than the document time.
				time = documentHeader.getTimeAsStringWithSeconds(new Date().getTime());
			}
			else {
				time = documentHeader.getTimeAsString();
			}

			createTime = documentHeader.getCreateTimeAsString();

			// Only documents without a table and not of type 22 take the header's service number;
			// type 22 documents under a kiosk license use the subtotal's when one exists.
			if (!documentHeader.isTableAssigned() && documentHeader.documentTypeId != 22){
				serviceNumber = documentHeader.serviceNumber;
			}
			else if (configuration.isKioskLicense() && documentHeader.documentTypeId == 22){
				if (document.subTotal != null) {
					serviceNumber = document.subTotal.serviceNumber;
				}
			}else{
				serviceNumber = 0;
			}

			covers = documentHeader.coverCount;

			return true;
		}
		else {
			return false;
		}
	}

	private boolean shouldPrintHour() {
		// For types 11 and 12 a midnight delivery time means no hour was given, so it is hidden;
		// 14:30 would be printed.
		if (getDocument().getHeader().documentTypeId == 11 || getDocument().getHeader().documentTypeId == 12) {
			if (getDeliveryDate() != null) {
				Time localTime = new Time(document.getHeader().getDeliveryDate().getTime());
				return DateUtils.getTimeAsHour(localTime).compareTo("00:00") != 0;
			}
		}
		return true;
	}

	private String getDocumentHeaderFormattedDate(Date documentHeaderDate){
		if (documentHeaderDate != null) {
			// Portugal and Angola use day-month-year with dashes, Ecuador with slashes, language
			// 23 year, short month and day; the rest use the localized date of the document
			// language.
			if (configuration.isPortugal() || configuration.isAngola()) {
				return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(documentHeaderDate);
			} else if (configuration.isEcuador()) {
				return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(documentHeaderDate);
			} else if (configuration.getDefaultLanguageId() == 23) {
				return new SimpleDateFormat("yyyy MMM dd", Locale.getDefault()).format(documentHeaderDate);
			} else {
				return DateUtils.getLanguageDateAsString(documentHeaderDate, documentLanguageId);
			}
		}
		else {
			return "";
		}
	}

    //endregion

    //region Obtención de datos (Data Extracting)

    private DataProviderKeyValue extractDocumentNumber() {
        // convierte un DocumentHeader en una linea unica para mostrar
        // por ejemplo el numero de ticket
        // Personaliza contenido según pais

        boolean isFrance = configuration.isFrance();

        // France appends "/1" and Colombia separates with a space, so serie A and number 15 print
        // as "A-15/1" in France and "A 15" in Colombia.
        String frenchCashNumberClosure = "";
        if (isFrance)
            frenchCashNumberClosure = "/1";

        String serieNUmberSeparator = "-";
        if (configuration.isColombia())
            serieNUmberSeparator = " ";




        // Cash transactions print the plain number. Others prefer the ISO id, then for open
        // documents without serie the subtotal numbering or the alias, then serie and number.
        if (!isCashTransaction) {
            // Comprueba si el documentHeader.getIsoDocumentId() no es empty
            if (!documentHeader.getIsoDocumentId().isEmpty())
                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", documentHeader.isoDocumentId);
            else {
                // comprueba si el documento no está cerrado ni tiene serie y número
                if (!documentHeader.isClosed && !documentHeader.hasSerieNumber()) {
                    // An open subtotalized document shows the subtotal's ISO id, its serie and
                    // number, or an empty value.
                    if (documentHeader.isSubTotalized && (document.subTotal != null)) {
                        // buscamos primero la serie y numero del subTotal
                        if (!document.subTotal.getIsoDocumentId().isEmpty())
                            return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", document.subTotal.getIsoDocumentId());
                        else {
                            if (document.subTotal.hasSerieNumber())
                                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", document.subTotal.serie + serieNUmberSeparator + document.subTotal.number + frenchCashNumberClosure);
                            else
                                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", "");
                        }
                    }
                    String identifier = "";
                    if (documentHeader.alias != null)
                        identifier = MsgCloud.getMessage("Identifier", documentLanguageId) + ": " + documentHeader.alias;

                    // When "Identifier: alias" is longer than 20 characters the value is the bare
                    // alias; otherwise the value repeats the label, e.g. "Identifier: T5".
                    if (identifier.length() > 20)
                        return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", documentHeader.alias);
                    else
                        return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", identifier);
                } else {
                    //para Francia, en tickets de hostelería sin detalle se usa el recibo de pago;
                    //si no, usamos la serie si la hubiera.
                    if (configuration.isFrance() && isHospitalyTiquetWithoutDetail() && document.paymentReceipt != null)
                        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ",
                                document.paymentReceipt.serie + serieNUmberSeparator + document.paymentReceipt.number + frenchCashNumberClosure);


                    // Closed or numbered documents print serie, separator, number and the French
                    // suffix; French hospitality tickets without detail use the payment receipt's
                    // numbering first.
                    if (documentHeader.hasSerieNumber())
                        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ",
                                documentHeader.getSerie() + serieNUmberSeparator + documentHeader.getDocumentNumberAsString() + frenchCashNumberClosure);
                }
            }
        } else
            return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));

        // Any case that found nothing prints the label with an empty value.
        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", "");
    }

    private DataProviderKeyValue extractDocumentAlias() {
        // The alias is only extracted when the number line did not already show it, that is
        // whenever the number came from an id, a serie or a subtotal.
        if (isCashTransaction || !documentHeader.getIsoDocumentId().isEmpty() || documentHeader.isClosed ||
                documentHeader.hasSerieNumber() || (documentHeader.isSubTotalized && (document.subTotal != null))) {

            String identifier = "";
            if (documentHeader.alias != null)
                identifier = MsgCloud.getMessage("Identifier", documentLanguageId) + ": " + documentHeader.alias;

            // A UUID alias with a hub sale locator prints the locator instead, without the label.
            if (UuidUtils.isValidUUID(documentHeader.alias) && !documentHeader.getHubSaleLocator().isEmpty())
                identifier = documentHeader.getHubSaleLocator();

            // The same 20-character rule as for the number line applies.
            if (identifier.length() > 20)
                return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", documentHeader.alias);
            else
                return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", identifier);
        } else //no tiene alias
        {
            return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", "");
        }
    }

    private DataProviderKeyValue extractSellerName() {
        //minimiza el texto del objeto vendedor a su cadena equivalente.

        Seller seller = documentHeader.seller;
        // Falls back to loading the seller by the cashier id; a connection error leaves no seller
        // and null is returned.
        if (seller == null) {
            try {
                seller = daoSeller.getSellerById(documentHeader.cashierId);
            } catch (ConnectionException e) {
                //do nothing
            }

        }
        if (seller != null) {
            String text = "";
            // The first given name is preferred to the full name when present.
            if (!seller.getGivenName1().isEmpty())
                text = seller.getGivenName1();
            else
                text = seller.getName();

            return new DataProviderKeyValue(MsgCloud.getMessage("Seller", documentLanguageId) + ": ", text);
        }

        return null;
    }

    /**
     * Fills room and either table or tableBar. Bars append the assignment code unless short ids
     * are requested, e.g. table "B1" with code "7" gives "B1-7".
     */
    public void extractRoomAndTable(int roomId, int tableId, int languageId, String tableAssignmentCode, boolean showShortBarTableId) {
        //tableAssignmentCode se agrega a las barras, si lo hay
        //muestra el nombre de la mesa (actualmente, son identificadores)

        RoomElement table;
        String roomName;
        String localRoomName;

        try {
            table = daoRoom.getRoomElement(roomId, tableId);
            localRoomName = daoRoom.getRoomName(roomId);
            // An empty room name falls back to the room id as text.
            if (!localRoomName.isEmpty())
                roomName = localRoomName;
            else
                roomName = String.valueOf(roomId);

            isBar = false;
            if (table != null && RoomItemType.isBar(table.type))
                isBar = true;

        } catch (Exception ex) {
            // Any lookup failure treats the element as a plain table named by its id.
            isBar = false;
            table = new RoomElement();
            roomName = String.valueOf(roomId);
        }

        String labelRoom = MsgCloud.getMessage("Room", languageId);
        String labelTable = MsgCloud.getMessage("Table", languageId);
        String labelBar = MsgCloud.getMessage("Bar", languageId);

        this.room = new DataProviderKeyValue(labelRoom + " - ", roomName);

        String tableName;
        // A table without a name prints its id.
        if (table != null && table.name != null)
            tableName = table.name;
        else
            tableName = String.valueOf(tableId);

        if (isBar) {
            if (tableAssignmentCode == null)
                tableAssignmentCode = "";

            if (showShortBarTableId) {
                this.tableBar = new DataProviderKeyValue(labelBar + " - ", tableName);
            } else
                this.tableBar = new DataProviderKeyValue(labelBar + " - ", tableName + "-" + tableAssignmentCode);
        } else
            this.table = new DataProviderKeyValue(labelTable + " - ", tableName);
    }

    private DataProviderKeyValue extractCoverNumber() {
        //muestra el número de comensales.

        if (configuration.getPosTypeConfiguration().printCoverNumber && this.isTableAssigned)
            if (documentHeader.coverCount > 0) {
                String coverNumber = String.valueOf(documentHeader.coverCount);
                return new DataProviderKeyValue(MsgCloud.getMessage("CoverNumber", documentLanguageId) + ":", coverNumber);
            }

        return null;
    }

    private DataProviderKeyValue extractAmountByCover() {
        //muestra el importe dividido por el número de comensales.

        if (configuration.getPosTypeConfiguration().printAmountByCover && this.isTableAssigned) {
            if (documentHeader.coverCount > 0) {
                // Net divided by covers, rounded half up to two decimals: 100 over 3 covers gives
                // 33.33 per cover.
                BigDecimal coverAmount = documentHeader.getNetAmount().divide(BigDecimal.valueOf(documentHeader.coverCount), 2, RoundingMode.HALF_UP);

                String coverAmountString = getRightFormattedAmount(documentHeader.getCurrency(), coverAmount);

                String msgCover = MsgCloud.getMessage("Cover", documentLanguageId).toLowerCase();

                return new DataProviderKeyValue(MsgCloud.getMessage("AmountByCover", documentLanguageId) + ":", coverAmountString + "/" + msgCover);
            }
        }

        return null;
    }

    private DataProviderKeyValue extractPendingAmount() //Solo trataremos con un importe mínimo
    {
        //muestra el importe necesario para tener saldo positivo que se aplicará a un ticket-cargo.
        BigDecimal chargeAmount;

        // The charge is the larger of minimum and net, less any loyalty card balance: minimum 50,
        // net 30 and balance 20 give 30.
        if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) //Si existe uno mínimo.
        {
            //Establecemos la cantidad a cobrar.
            if (documentHeader.getMinAmount().compareTo(documentHeader.getNetAmount()) > 0)
                chargeAmount = documentHeader.getMinAmount();
            else
                chargeAmount = documentHeader.getNetAmount();

            if (document.loyaltyCard != null)
                chargeAmount = chargeAmount.subtract(document.loyaltyCard.getBalance());

            String chargeAmountString = getRightFormattedAmount(documentHeader.getCurrency(), chargeAmount);
            return new DataProviderKeyValue(MsgCloud.getMessage("PendingToCharge", documentLanguageId) + ":", chargeAmountString);
        }

        return null;
    }

    private DataProviderKeyValue extractChargeAmount() {
        //muestra el saldo de la tarjeta de fidelización, si la hay.

        if (document.loyaltyCard != null) {
            // The loyalty card balance is shown as the amount on account.
            BigDecimal chargeAmount = document.loyaltyCard.getBalance();
            String chargeAmountString = getRightFormattedAmount(documentHeader.getCurrency(), chargeAmount);
            return new DataProviderKeyValue(MsgCloud.getMessage("OnAccount", documentLanguageId) + ":", chargeAmountString);
        }

        return null;
    }

    private boolean extractDocVoucher() {
        // Cash documents (kinds 6, 7 and 8) replace number, seller, date, time and fiscal tables
        // with voucher data.
        if (documentHeader != null && (this.document.getDocumentKind() == 6 || this.document.getDocumentKind() == 7 || this.document.getDocumentKind() == 8)) {
            this.documentNumber = new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));

            this.sellerName = extractSellerName();
            this.sellerId = documentHeader.cashierId;
            this.date = getDocumentHeaderFormattedDate(this.documentHeader.getDate());
            this.time = this.documentHeader.getTimeAsString();
            this.createTime = this.documentHeader.getCreateTimeAsString();

            this.documentDynamicTable = this.document.docsFiscal;

            // Checks the header's provider but reads the name from the provider field, which
            // extractProvider took from the same header.
            if (this.document.getHeader().provider != null)
                this.providerName = MsgCloud.getMessage("Provider", documentLanguageId) + ": " + this.provider.getName();

            cashMovementDescription = cashBoxDescriptor.getCashTransactionDescription(this.document);

            // Each settled sale shows "serie-number" and its amount; Colombia uses a space as
            // separator.
            if (!this.document.getCashInDocuments().isEmpty()) {
                settledDocumentsLiteral = MsgCloud.getMessage("SettledDocuments", documentLanguageId) + ": ";
                String documentNumber;
                String itemAmount;
                String separator = "-";
                settledDocuments = new ArrayList<>();
                for (CashInDocument document : this.document.getCashInDocuments()) {
                    itemAmount = getRightFormattedAmount(document.currency, document.getNetAmount());

                    if (configuration.isColombia())
                        separator = " ";

                    documentNumber = document.saleSerie + separator + document.saleNumber;

                    settledDocuments.add(new DataProviderKeyValue(documentNumber, itemAmount));
                }
            }

            this.concept = new DataProviderKeyValue(MsgCloud.getMessage("Concept", documentLanguageId) + ": ", documentHeader.alias == null ? "" : documentHeader.alias);

            // Only cash-out documents with a reason id print the payment reason.
            if (documentHeader.documentKind == 7)
                if (documentHeader.cashOutReasonId != 0)
                    this.cashOutReason = new DataProviderKeyValue(MsgCloud.getMessage("PaymentReason", documentLanguageId) + ": ", documentHeader.cashOutReason);

            // Only the first payment mean is shown; tendered 50 for net 20 adds a change line of
            // 30.
            if (!this.document.getPaymentMeans().isEmpty()) {
                DocumentPaymentMean documentPaymentMean = this.document.getPaymentMeans().get(0);
                this.cashTransPaymentMean = new DataProviderKeyValue(documentPaymentMean.getPaymentMeanName(), getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getNetAmount()));
                if (documentPaymentMean.getAmount().compareTo(documentPaymentMean.getNetAmount()) != 0) {
                    hasTransactionChange = true;
                    this.cashTransTendered = new DataProviderKeyValue(MsgCloud.getMessage("Tendered", documentLanguageId) + ": ", getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getAmount()));
                    this.cashTransChange = new DataProviderKeyValue(MsgCloud.getMessage("Change", documentLanguageId) + ": ", getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getAmount().subtract(documentPaymentMean.getNetAmount())));
                }
            }
            return true;
        }
        return false;
    }

    public String getCountryIsoCode() {
        return configuration.getShop().getCountryIsoCode();
    }

    private boolean extractCustomerData() {
        // Fills all customer fields and returns true; the literal "Customer: " key is localized.
        if (customer != null) {
            this.contactType = customer.contactTypeId;
            this.customerFiscalIdType = this.customer.getFiscalIdDocumentType();
            this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", this.customer.getName().trim());
            this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", this.customer.getFiscalId().trim());

            //para portugal, si el cliente no tiene NIF, se imprime el literal 'cliente final' de la traducción
            if ((configuration.isPortugal() || configuration.isAngola()) && this.customer.getFiscalId().trim().isEmpty())
                this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());

            // Ecuador prints "CONSUMIDOR FINAL" as name when the fiscal id is the fixed all-nines
            // value.
            if (configuration.isEcuador() && (this.customer.getFiscalId() != null) && this.customer.getFiscalId().equals("9999999999999"))
                this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", "CONSUMIDOR FINAL");

            this.customerAddress = this.customer.getComposedAddress().trim();

            this.customerCityPostalCode = (configuration.isUSA() ? customer.getPostalCodeAnCityUSA() : this.customer.getPostalCodeAndCity()).trim();

            this.customerPhone = this.customer.getPhone().trim();

            // A delivery address with a street replaces the customer's address and city, and adds
            // its observations.
            if (serviceTypeManager.getDeliveryAddress(document) != null && !serviceTypeManager.getDeliveryAddress(document).getAddress().isEmpty()) {
                Address deliveryAddress = serviceTypeManager.getDeliveryAddress(document);
                this.customerAddress = deliveryAddress.getComposedAddress();
                this.customerCityPostalCode = (configuration.isUSA() ? deliveryAddress.getPostalCodeAnCityUSA() : deliveryAddress.getPostalCodeAndCity()).trim();
                if (deliveryAddress.observations != null)
                    this.customerAddressObs = deliveryAddress.observations.trim();
            }

            // Portugal and Angola print the country only for foreign customers, France always,
            // other countries never.
            if ((configuration.isPortugal() || configuration.isAngola()) && (this.customer.countryCode != Country.Portugal.getCountryId()))
                this.customerCountry = this.customer.getCountryName();
            else //for Portugal , only foreign countries
            {
                if (configuration.isFrance())
                    this.customerCountry = this.customer.getCountryName(); //for France all the countries
                else
                    this.customerCountry = "";
            }

            this.customerNAFCode = new DataProviderKeyValue("NAF Code: ", this.customer.getNafCode());
            this.customerTVA = new DataProviderKeyValue("TVA: ", this.customer.getTVA());

            // si el documento tiene cliente y la impresora es fiscal, se incluyen las liquidaciones en la info del cliente
            if (document.getHeader().hasCustomer() && configuration.isUsingFiscalPrinter()) {
                this.customerDynamicTable = document.getHeader().getCustomer().customersFiscal;
            }

            // Without a customer, Honduras, Portugal and Angola (except type 5 documents) print a
            // final customer entry and still report a customer.
            return true;
        } else if ((configuration.isHonduras() || configuration.isPortugal() || configuration.isAngola()) && !(getDocument().getHeader().documentTypeId == 5)) {
            //if this is the scenario, the customer was not selected then it is consumidor final or cliente final (Portugal)
            if (configuration.isHonduras()) {
                this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
                this.customerFiscalId = new DataProviderKeyValue("", "");
            } else if (configuration.isPortugal() || configuration.isAngola()) {
                this.customerName = new DataProviderKeyValue("", "");
                this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            //other fields will not be included
            this.customerAddress = "";
            this.customerAddressObs = "";
            this.customerCityPostalCode = "";

            return true;
        } else
            return false;
    }

    private boolean extractProviderData() {
        if (provider != null) {
            // A provider with id 0 is treated as no provider.
            if (provider.providerId == 0) {
                return false;
            }

            this.providerName = this.provider.getName();
            this.providerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", this.provider.getFiscalId().trim());

            // si la impresora es fiscal, se incluyen las liquidaciones en la info del proveedor
            if (configuration.isUsingFiscalPrinter()) {
                this.providerDynamicTable = document.getHeader().providersFiscal;
            }

            this.providerAddress = this.provider.getComposedAddress();
            this.providerCityPostalCode = (configuration.isUSA() ? this.provider.getPostalCodeAnCityUSA() : this.provider.getPostalCodeAndCity()).trim();

            return true;
        }
        return false;
    }

    //endregion

    //region Refinamiento de datos (Data Refinement)

    /**
     * @return Si el tipo de documento (19, 30 o 31) tiene la tarifa valorada.
     */
    private boolean extractIsPriceListValorated() {
        // Only document types 19, 30 and 31 can have a valued price list; others are never valued.
        if (document.getHeader().documentTypeId == 19
                || document.getHeader().documentTypeId == 30
                || document.getHeader().documentTypeId == 31) {

            return daoDocType.isPriceListValorated(document.getHeader().documentTypeId);
        }

        return false;
    }

    public boolean hasToPrintGratuity() {
        //agrega la propina para Honduras
        return isHonduras()
                && document.getHeader().documentTypeId != 31
                && document.getHeader().documentTypeId != 19
                && (existAnyTip || printSubtotalAutomaticTip());

    }

    private List<DataProviderDocLineValue> groupLinesByTaxPortugal()
    //agrupa los artículos (tarifas) por impuesto. Sólo Portugal
    {
        // Returns one "Lunch" line per first tax id with the summed net amount; lines without
        // taxes are left out and the group order follows the hash map.
        List<DataProviderDocLineValue> groupedDocumentLines = new ArrayList<>();

        if (documentLines == null || documentLines.isEmpty())
            return groupedDocumentLines;

        final HashMap<Integer, GroupedLine> groupedAmounts = new HashMap<>();

        DataProviderDocLineValue docLine;
        String name;
        int taxId;
        GroupedLine existingTax;

        for (DocumentLine line : documentLines) {
            if (!line.getTaxes().isEmpty()) {
                // Lines are grouped by their first tax only: nets of 10 and 5 under tax 1 become a
                // single line of 15.
                taxId = line.getTaxes().get(0).taxId;

                if (!groupedAmounts.containsKey(taxId)) {
                    existingTax = new GroupedLine();
                    existingTax.taxId = taxId;
                    existingTax.amount = line.getNetAmount();

                    groupedAmounts.put(taxId, existingTax);
                } else {
                    existingTax = groupedAmounts.get(taxId);
                    existingTax.amount = existingTax.amount.add(line.getNetAmount());
                }
            }
        }

        for (GroupedLine item : groupedAmounts.values()) {
            docLine = new DataProviderDocLineValue();

            name = getTaxName(item.taxId);
            // Each group prints as one unit whose price and amount equal the group total.
            docLine.setProductUnits("1");
            docLine.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));
            docLine.setLineTaxId(name);

            String formatedAmount = getRightFormattedAmount(item.amount);
            docLine.setProductPrice(formatedAmount);
            docLine.setLineAmount(formatedAmount);
            docLine.setLineBrutAmount(formatedAmount);

            groupedDocumentLines.add(docLine);
        }

        return groupedDocumentLines;
    }

    public ServiceTypeRecord getServiceType() {
        // Uses the current message language, not the document language.
        return serviceTypeLoader.getServiceType(document.getHeader().serviceTypeId, MsgCloud.getLanguageId());

    }

    public String getServiceTypeName() {
        return serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, documentLanguageId, configuration.getCountryIsoCode());
    }

    //endregion
    //region Clase interna: GroupedLine
    private static class GroupedLine {
        /**
         * Running net total for one tax id while grouping.
         */
        public BigDecimal amount;
        public int taxId;
    }

	/**
	 * Builds documentProcessedLines from the document lines and, as side results, the per-tax
	 * totals, category subtotals, counts and the line discount total.
	 */
	private void extractDocLines() {

		// Hospitality tickets without detail print either per-tax groups (Portugal, Angola) or one
		// line with the full net amount, and skip every other step below.
		if (isHospitalyTiquetWithoutDetail()) {

			documentProcessedLines = new ArrayList<>();

			if(configuration.isPortugal()||configuration.isAngola()) {
				 documentProcessedLines = groupLinesByTaxPortugal();
				 return;
			}
			else{
				DataProviderDocLineValue docLineValue = new DataProviderDocLineValue();

				docLineValue.lineNumber = 1;
				docLineValue.setProductUnits("1");
				docLineValue.setProductName(configuration.isFrance() ? "REPAS COMPLET" :
						MsgCloud.getMessage("Lunch", documentLanguageId));

				String strAmount = getRightFormattedAmount(document.getHeader().getNetAmount());
				docLineValue.setProductPrice(strAmount);
				docLineValue.setLineAmount(strAmount);
				docLineValue.setLineBrutAmount(strAmount);
				documentProcessedLines.add(docLineValue);
				return;
			}
		}

		// Reset here because calculateAmountFields adds to it for each line.
		subTotalAmountForFranceInvoices = BigDecimal.ZERO;

		// No lines: counts, taxes and discount totals are not recalculated.
		if (documentLines == null || documentLines.isEmpty())
			return;

		DataProviderDocLineValue docLineValue;
		documentProcessedLines = new ArrayList<>();

		BigDecimal discountTotalAmount = BigDecimal.ZERO;

		HashMap<Integer, DocumentLineTax> lineTaxes = new HashMap<>();
		final List<Integer> returnedLineNumbers = new ArrayList<>();

		List<String> categoriesPosId = new ArrayList<>();
		TreeMap<Integer, BigDecimal> netAmountByCategory = new TreeMap<>();

		for (DocumentLine docLine : documentLines) {

			// Kept lines are types 0 or below, type 5, and type 2 with a positive product id; all
			// other types are skipped.
			if (docLine.lineType > 0 && docLine.lineType != 5 && (docLine.lineType != 2 || docLine.productId <= 0))
				continue;

			//check returned lines if the document is not return
			if (document.getHeader().getNetAmount().compareTo(BigDecimal.ZERO)>0) {
				if (docLine.isReturned() && docLine.returnSaleId == null) {
					returnedLineNumbers.add(docLine.returnLineNumber);
					continue;
				}
				if (returnedLineNumbers.contains(docLine.lineNumber)) {
					continue;
				}
			}

			docLineValue = new DataProviderDocLineValue();
			docLineValue.lineNumber = docLine.lineNumber;
			docLineValue.documentLineData = new DocumentLineData();
			docLineValue.documentLineData.calculate(document, docLine);
			docLineValue.setSellerId(docLine.sellerId);
			docLineValue.setSellerName(docLine.sellerName);
			docLineValue.setShrinkageReasonId(docLine.shrinkageReasonId);
			docLineValue.setShrinkageReasonName(docLine.getShrinkageReasonName());

			String reference = "";

			// With references on, a cloud product reference wins over the local one; a barcode is
			// only looked up when no reference was found.
			if (printReference()) {
				String ref = getReference(docLine);
				boolean isReferenceEmpty = ref == null || ref.isEmpty();

				if (configuration.getPosTypeConfiguration().useCloudProducts && docLine.productReference != null && !docLine.productReference.isEmpty())
					docLineValue.setProductReference(docLine.productReference);
				else if (!isReferenceEmpty) {
					docLineValue.setProductReference(ref);
				}
				reference = ref;
			}

			if (reference == null || reference.isEmpty()) {
				docLineValue.setProductBarCode(getBarCode(docLine));
			}

			String strName = docLine.getProductSizeName();

			// In Honduras, value must be provided with prefix (E) or (G) (or blank line in case is not provided)
			if (configuration.isHonduras()) {
				// Any tax with a non-zero percentage gives (G); otherwise (E).
				boolean hasTax = hasDocLineTax(docLine);
				strName = (hasTax ? "(G) " : "(E) ") + strName;
			} else if (configuration.isMalta()) {
				// Malta prints (E) for lines without taxes and the tax name otherwise.
				if (docLine.getTaxes().isEmpty()) {
					docLineValue.setLineTaxId("(E)");
				} else {
					int taxId = docLine.getTaxes().get(0).taxId;
					docLineValue.setLineTaxId(getTaxName(taxId));
				}
			}
			else {
				if (useDetailedTaxes && !docLine.getTaxes().isEmpty()) {

					boolean excludeTax = configuration.isFrance() && isSubTotal();  // Aqui indica que el valor del tax no se muestra en el Subtotal, ya que el Subtotal en Francia funciona diferente que en los demas paises.

					if (!excludeTax) {
						int lineTaxId = docLine.getTaxes().get(0).taxId;
						Tax tax = configuration.getTaxMap().get(lineTaxId);

						if (tax != null) {
							String strTax;
							// French invoices print the tax percentage; other detailed-tax cases
							// print the tax id in parentheses.
							if (document.getHeader().documentTypeId == 2 && configuration.isFrance())
								strTax = " " + tax.getPercentageAsString(true);
							else
								strTax = "(" + lineTaxId + ")";
							docLineValue.setLineTaxId(strTax);
						}
					}
				}
			}

			// Translation source priority: a global print language, then line translations from
			// the design, then a receipt in another language.
			if (Configuration.printLanguageId != 0) {
				String translation = getLineTranslation(docLine, Configuration.printLanguageId);
				docLineValue.setProductNameTranslated(translation);
			} else if (this.isPrintLinesTranslation()) {
				String translation = getLineTranslation(docLine, this.getPrintLinesLanguageId());

				docLineValue.setProductNameTranslated(translation);
			}else if (this.isReceiptInOtherLanguage()) {
				docLineValue.setProductNameTranslated(getLineTranslation(docLine, this.getReceiptLanguageId()));
			}

			// Belgium and Colombia also carry the line's tax percentage.
			if ((configuration.isBelgium()||configuration.isColombia()) && !docLine.getTaxes().isEmpty()) {
				int lineTaxId = docLine.getTaxes().get(0).taxId;
				Tax tax = configuration.getTaxMap().get(lineTaxId);
				if (tax != null) {
					docLineValue.setLineTaxPercentage(tax.percentage);
				}
			}
			docLineValue.setProductName(strName);
			docLineValue.setMeasuringInitials(docLine.measureInitials);
			double units = docLine.getUnits();
			// Portugal and Angola show positive units on returns.
			if((configuration.isPortugal() || configuration.isAngola()) && document.isReturn())
				units = Math.abs(units);

			format.setRoundingMode(RoundingMode.DOWN);
			// Colombia cuts units to three decimals (2.5678 gives "2.567"); others use
			// Double.toString, so 2 prints as "2.0" unless the scale module formatting applies.
			String strUnits = configuration.isColombia() ? format.format(units) : Double.toString(units);
			if (configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null && !configuration.getDefaultScale().getModel().isEmpty()) {
				strUnits = docLine.isProductByWeight ? ScaleFormatter.formatWeightedUnits(units) : ScaleFormatter.formatUnits(units);
			}
			docLineValue.isProductByWeight = docLine.isProductByWeight;
			docLineValue.setProductUnits(strUnits);

			if (docLine.returnedUnits != 0) {
				String strReturnedUnits = docLine.isProductByWeight ? ScaleFormatter.formatWeightedUnits(docLine.returnedUnits) : ScaleFormatter.formatUnits(docLine.returnedUnits);
				docLineValue.setReturnedUnits(strReturnedUnits);
			}

			// Distribution licenses show the base quantity: 2 units of measure 6 at price 12 give
			// "2 x 6 u = 12 u  (2.00)", with the price shown in currency format.
			if (configuration.isDistributionLicense() && docLine.measure != null && docLine.measure.compareTo(BigDecimal.ONE) != 0) {
				double baseUnits = docLine.getUnits() * docLine.measure.doubleValue();
				double basePrice = docLine.getPrice().doubleValue() / docLine.measure.doubleValue();

				// A missing measure initial is set to "u" on the document line itself.
				if (docLine.measureInitials == null)
					docLine.measureInitials = "u";
				String measureStr = df.format(docLine.getUnits()) + " x " + df.format(docLine.measure) + " " + docLine.measureInitials + " = " + df.format(baseUnits) + " " + docLine.measureInitials;
				String priceStr = "  (" + getRightFormattedAmount(documentHeader.getCurrency(), BigDecimal.valueOf(basePrice)) + ")";

				docLineValue.measureInfo = measureStr + priceStr;
			}

			// Discount fields first, then amounts and price; the returned discount is summed for
			// the total line discounts.
			BigDecimal discount=calculateDiscountFields(docLine, docLineValue);
			discountTotalAmount=discountTotalAmount.add(discount);
			calculateAmountFields(docLine, docLineValue);
			calculatePrice(docLine, docLineValue);

			docLineValue.setIsOmnichannel(serviceTypeManager.isOmnichannel(docLine));
			// Omnichannel lines show a delivery note only while delivery is pending, or a pickup
			// note with the warehouse id.
			if (serviceTypeManager.isOmnichannel(docLine)) {
				String omnichannelMsg = "";
				if (serviceTypeManager.isDelivery(docLine.serviceTypeId) && docLine.isDeliveryPending())
					omnichannelMsg = MsgCloud.getMessage("Delivery", documentLanguageId);
				else if (serviceTypeManager.isPickup(docLine.serviceTypeId))
					omnichannelMsg = MsgCloud.getMessage("PickUp", documentLanguageId) + " : " + docLine.warehouseId;

				docLineValue.setOmnichannelDescription(omnichannelMsg);
			}
			docLineValue.setIsTakeAway(serviceTypeManager.isTakeAway(docLine));
			docLineValue.setIsDriveThrough(docLine.isDriveThrough());
			docLineValue.setLineSerialNumbers(docLine.getLineSerialNumbers());

			if (!docLine.isMenu) {//If it's a menu line, this value will be calculated in extract modifiers
				docLineValue.isPriceZero = docLine.getNetAmount().compareTo(BigDecimal.ZERO) == 0;
			}

			// Menu lines pass their product so its print mode can be used for the components.
			if (docLine.hasVisibleModifiers()) {
				extractModifiers(docLineValue, docLine, docLine.isMenu ? getProduct(docLine.productId) : null);
			}

			if (docLine.hasChargesDiscounts()) {
				extractChargesDiscounts(docLineValue, docLine);
			}

			// A zero-priced parent counts as priced when any shown modifier has a price.
			if (docLineValue.isPriceZero && docLineValue.hasModifiers()) {
				boolean hasWithPrice = false;
				for (DataProviderDocLineValue modifier : docLineValue.getModifiers()) {
					if (!modifier.isPriceZero) {
						hasWithPrice = true;
						break;
					}
				}
				if (hasWithPrice) {
					docLineValue.isPriceZero = false;
				}

			}
			// Product size ids 0 and -1 mark comment lines.
			docLineValue.isComment = (docLine.productSizeId == 0 || docLine.productSizeId == -1);
			docLineValue.dynamicLineTables = docLine.docLinesFiscal;
			docLineValue.setTaxes(docLine.getTaxes());
			docLineValue.timeBillingType = docLine.timeBillingType;

			boolean applyLinkedTax = document.getHeader().getCustomer() != null &&
					document.getHeader().getCustomer().applyLinkedTax;

			// Per-line tax breakdown from net amount, units and taxes, later summed per tax id.
			TaxBreakdownList lineTaxList = DocumentLineTaxExtractor.extractLineTaxes(
					docLine.getNetAmount().doubleValue(),
					docLine.getUnits(),
					docLine.getTaxes(),
					document.getHeader().isTaxIncluded,
					applyLinkedTax);

			extractLineTaxes(lineTaxes, lineTaxList);

			documentProcessedLines.add(docLineValue);

			//Subtotal by Category:
			if(configuration.getPosTypeConfiguration().printSubtotalByCategory) {
				extractSubtotalByCategory(netAmountByCategory, categoriesPosId, docLine);
			}
		}

		if (configuration.getPosTypeConfiguration().printSubtotalByCategory) {
			String descSubTotal = MsgCloud.getMessage("Subtotal") + " ";
			int index = 0;
			// Names were inserted at their id's rank, so index i matches the i-th map value in
			// ascending id order.
			for (BigDecimal subtotal : netAmountByCategory.values()) {
				String categoryName = categoriesPosId.get(index) + ": ";
				totalNetByConsumableCategoryList.add(descSubTotal + categoryName + getRightFormattedAmount(documentHeader.getCurrency(), subtotal));
				index++;
			}
		}

		// Formatted with the default currency's symbol but the document currency's decimals.
		Currency currency = configuration.getDefaultCurrency();
		// Cleared and refilled in place, so map references held elsewhere see the new totals.
		this.lineTaxes.clear();

		for (Integer taxId : lineTaxes.keySet()) {
			final DocumentLineTax lineTax = lineTaxes.get(taxId);

			if (lineTax != null) {
				String baseAmount = DecimalUtils.getAmountAsString(lineTax.getBaseAmount(), this.getCurrencyDecimals(), currency.getInitials(), currency.initialsBefore);
				String taxAmount = DecimalUtils.getAmountAsString(lineTax.getTaxAmount(), this.getCurrencyDecimals(), currency.getInitials(), currency.initialsBefore);
				String percentage = unitsFormat.format(lineTax.percentage) + " %";
				DataProviderTax dataProviderTax = new DataProviderTax(percentage, baseAmount, taxAmount, "", true, "", "", "", lineTax.percentage);
				this.lineTaxes.put(taxId, dataProviderTax);
			}
		}

		// Lines counts every document line; products and items leave out lines hidden by the
		// zero-price options.
		final int totalQuantity = document.getLinesCount();
		final int totalProductQuantity = document.getProductsCount() - countIgnoredLines(false);
		final int totalItems = totalQuantity - countIgnoredLines(true);

		productsCount = totalProductQuantity + " " + (totalProductQuantity == 1 ? MsgCloud.getMessage("Product", documentLanguageId) : MsgCloud.getMessage("Products", documentLanguageId));
		linesCount = totalQuantity + " " + (totalQuantity == 1 ? MsgCloud.getMessage("Line", documentLanguageId) : MsgCloud.getMessage("Lines", documentLanguageId));
		itemsCount = totalItems + " " + (totalItems == 1 ? "Ítem" : "Ítems");
		// A positive discount total prints with a leading "-".
		totalLineDiscounts = (discountTotalAmount.compareTo(BigDecimal.ZERO) > 0 ? "-" : "") + getRightFormattedAmount(discountTotalAmount);
		totalDiscountAmount=totalDiscountAmount.add(discountTotalAmount);
		// Line discounts count as one discount kind when non-zero.
		if(discountTotalAmount.doubleValue()!=0)
			discountKindCount++;
	}

	/**
	 * Counts hidden lines: one per line when counting items or for weighed products, otherwise the
	 * line's units cut to an integer (2.5 units count as 2).
	 */
	private int countIgnoredLines(boolean isCountingUnitsByItem) {
		int count = 0;
		for(DataProviderDocLineValue lineValue : documentProcessedLines) {
			if(shouldNotPrintLine(lineValue)) {

				if(isCountingUnitsByItem || lineValue.isProductByWeight)
					count++;

				else
					count += (int) lineValue.getProductUnitsDouble();
			}
		}
		return count;
	}

	// A zero-priced line is skipped when products with price zero are hidden,
	// or when fully discounted products are printed and the line has no discount.
	public boolean shouldNotPrintLine(DataProviderDocLineValue lineValue){
		// && binds before ||, so the second case is "full-discount mode and the line has no
		// discount".
		return lineValue.isPriceZero
				&& (isDontPrintProductsWithPriceZero()
				|| isPrintProductsWithFullDiscount() && lineValue.getLineDiscount().isEmpty());
	}

	/**
	 * Sums base and tax amount per tax id; the percentage of the first breakdown seen for a tax id
	 * is kept.
	 */
	private void extractLineTaxes(HashMap<Integer, DocumentLineTax> lineTaxes, TaxBreakdownList lineTaxList) {

		for (TaxBreakdown lineTax : lineTaxList) {
			if (!lineTaxes.containsKey(lineTax.taxId)) {
				DocumentLineTax documentLineTax = new DocumentLineTax();
				documentLineTax.percentage = lineTax.taxPercentage;
				documentLineTax.setBaseAmount(BigDecimal.valueOf(lineTax.base));
				documentLineTax.setTaxAmount(BigDecimal.valueOf(lineTax.quote));
				lineTaxes.put(lineTax.taxId, documentLineTax);
			} else {
				DocumentLineTax documentLineTax = lineTaxes.get(lineTax.taxId);
				documentLineTax.setBaseAmount(documentLineTax.getBaseAmount().add(BigDecimal.valueOf(lineTax.base)));
				documentLineTax.setTaxAmount(documentLineTax.getTaxAmount().add(BigDecimal.valueOf(lineTax.quote)));
			}
		}
	}

	public String totalDiscountToString(){
		return getRightFormattedAmount(totalDiscountAmount);
	}

	private String getBarCode(DocumentLine docLine) {
		try {
			// Any DAO failure gives an empty barcode.
			return daoProduct.getBarCode(docLine.productSizeId);
		} catch (Exception ex) {
			return "";
		}
	}

	private String getReference(DocumentLine docLine) {
		try {
			// Any DAO failure gives an empty reference.
			return daoProduct.getProductReference(docLine.productId);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Fills the line's discount texts and returns the discount amount to add to the total; lines
	 * with mix-and-match discounts return zero.
	 */
	private BigDecimal calculateDiscountFields(DocumentLine docLine, DataProviderDocLineValue docLineValue) {
		// Once a line has a before-promotion net amount the flag stays on, so every later line
		// uses before-promotion values.
		if (!isMixAndMatchApplied)
			isMixAndMatchApplied = !docLine.isEmptyField(docLine.netAmountBeforePromo);

		if (docLine.lineHasNotMixMatchDiscounts()) {
			boolean isDiscountByAmount = docLine.isDiscountByAmount;
			double discount = docLine.discount;
			BigDecimal discountAmount = docLine.getDiscountAmount();
			BigDecimal discountAmountWithTaxes = docLine.getDiscountAmountWithTaxes();
			BigDecimal aggregateDiscountAmount = docLine.getAggregateDiscount();
			BigDecimal aggregateDiscountAmountWithTaxes = docLine.getAggregateDiscountWithTaxes();
			BigDecimal netAmount = docLine.getNetAmount();
			BigDecimal taxesAmount = docLine.getTaxesAmount();
			BigDecimal aggregateAmountWithTaxes = docLine.getAggregateAmountWithTaxes();

			// With mix and match promotions, the values before the promotion are used
			if (isMixAndMatchApplied) {
				// Under mix and match a discount counts as by amount when there was no percentage
				// before the promotion.
				isDiscountByAmount = docLine.discountBeforePromo == 0;
				discount = docLine.discountBeforePromo;
				netAmount = docLine.netAmountBeforePromo == null ? BigDecimal.ZERO : docLine.netAmountBeforePromo;
				taxesAmount = docLine.taxesBeforePromo == null ? BigDecimal.ZERO : docLine.taxesBeforePromo;
				if (isTaxIncluded)
					discountAmountWithTaxes = docLine.discountAmountBeforePromo == null ? BigDecimal.ZERO : docLine.discountAmountBeforePromo;
				else
					discountAmount = docLine.discountAmountBeforePromo == null ? BigDecimal.ZERO : docLine.discountAmountBeforePromo;
			}

			docLineValue.setIsDiscountByAmount(isDiscountByAmount);

			String discountInfo, symbol;
			// By-amount discounts take their sign from the units; percentage discounts from the
			// discount: 10 gives "-10 %", -5 gives "+5 %".
			if (isDiscountByAmount) {
				symbol = docLine.getUnits() >= 0 ? "-" : "+";

				if (isTaxIncluded()) {
					discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? discountAmountWithTaxes.abs() :  discountAmountWithTaxes);
				} else {
					discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? discountAmount.abs() : discountAmount);
				}
			} else {
				symbol = discount > 0 ? "-" : "+";
				discountInfo = unitsFormat.format(configuration.isPortugal() || configuration.isAngola() ? Math.abs(discount) : discount);
			}

			// A formatted "0" means no discount text.
			if (discountInfo.equals("0")) {
				docLineValue.setLineDiscount("");
			} else {
				// Portugal and Angola print the discount without sign.
				if(configuration.isPortugal() || configuration.isAngola())
					docLineValue.setLineDiscount(discountInfo + (isDiscountByAmount ? "" : " %"));
				else
					docLineValue.setLineDiscount(symbol + discountInfo + (isDiscountByAmount ? "" : " %"));
			}

			docLineValue.setLineDiscountReasonName(daoDiscountReasons.getDiscountReasonName(docLine.discountReasonId, true));

			BigDecimal totalLineDiscountAmount=null;
			// Kinds 3 and 11 use the line's own discount; other kinds use the aggregate discount
			// including modifiers, unless mix and match applies.
			if (document.getDocumentKind() == 3 || document.getDocumentKind() == 11) {

				if (!isTaxIncluded || configuration.isHonduras()) {
					totalLineDiscountAmount = discountAmount;
				}
				else {
					totalLineDiscountAmount = discountAmountWithTaxes;
				}
			}
			else {

				if (!isMixAndMatchApplied) {
					if (isTaxIncluded && !configuration.isHonduras()) {
						totalLineDiscountAmount = aggregateDiscountAmountWithTaxes;
					} else {
						totalLineDiscountAmount = aggregateDiscountAmount;
					}
				}
				else {
					if (!isTaxIncluded || configuration.isHonduras()) {
						totalLineDiscountAmount = discountAmount;
					}
					else {
						totalLineDiscountAmount = discountAmountWithTaxes;
					}
				}
			}

			// Zero prints nothing; Portugal and Angola wrap the absolute value in parentheses,
			// others prefix the sign.
			if (totalLineDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
				docLineValue.setLineDiscountAmount("");
			}
			else if(configuration.isPortugal() || configuration.isAngola())
				docLineValue.setLineDiscountAmount("(" + getRightFormattedAmount(totalLineDiscountAmount.abs()) + ")");
			else
				docLineValue.setLineDiscountAmount(symbol + getRightFormattedAmount(totalLineDiscountAmount.abs()));

			// Units times price, with units rounded half up to four decimals; Honduras
			// tax-included lines use the price without taxes.
			BigDecimal docLineUnits = BigDecimal.valueOf(docLine.getUnits()).setScale(4, RoundingMode.HALF_UP);
			BigDecimal amount = configuration.isHonduras() && isTaxIncluded ? docLineUnits.multiply(getPriceWithoutTaxes(docLine)) : docLineUnits.multiply(docLine.getPrice());

			BigDecimal realDiscountAmount;
			if (document.getDocumentKind() == 3 || document.getDocumentKind() == 11) {
				if (isTaxIncluded && !configuration.isHonduras()) {
					// Real discount is the amount after discounts minus the undiscounted amount:
					// units 2, price 10 and net with taxes 18 give -2.
					realDiscountAmount = netAmount.subtract(amount);
				} else {
					realDiscountAmount = netAmount.subtract(taxesAmount).subtract(amount);
				}
			}
			else {
				if (isTaxIncluded && !configuration.isHonduras()) {
					realDiscountAmount = aggregateAmountWithTaxes.subtract(amount);
				} else {
					realDiscountAmount = aggregateAmountWithTaxes.subtract(taxesAmount).subtract(amount);
				}
			}

			// Portugal and Angola show absolute values in parentheses.
			if(configuration.isPortugal() || configuration.isAngola()) {
				docLineValue.setLineRealDiscount("(" + getRightFormattedAmount(realDiscountAmount.abs()) + ")");
				docLineValue.setLineDiscountWithoutTaxes("(" + getRightFormattedAmount(discountAmount.abs()) + ")");
			} else {
				docLineValue.setLineRealDiscount(getRightFormattedAmount(realDiscountAmount));
				docLineValue.setLineDiscountWithoutTaxes(getRightFormattedAmount(discountAmount));
			}
			return totalLineDiscountAmount;
		}
		return BigDecimal.ZERO;
	}

    public String getProductName(DataProviderDocLineValue value) {
        // The translated name replaces the original only for receipts in another language or a
        // global print language.
        if (!value.getProductNameTranslated().isEmpty()
                && (isReceiptInOtherLanguage() || Configuration.printLanguageId != 0))
            return value.getProductNameTranslated();
        else
            return value.getProductName();
    }

    public boolean mustPrintLineTranslation(DataProviderDocLineValue value) {
        // A separate translation line prints only for design line translations, never under a
        // global print language.
        return !value.getProductNameTranslated().isEmpty() && isPrintLinesTranslation()
                && Configuration.printLanguageId == 0;
    }

    private ModifierGroup getModifierGroup(DocumentLine line, List<ModifierGroup> modifierGroups) {
        // Linear search by group id; null list or no match gives null.
        if (modifierGroups != null) {
            for (ModifierGroup modifierGroup : modifierGroups)
                if (line.modifierGroupId == modifierGroup.modifiersGroupId)
                    return modifierGroup;
        }

        return null;
    }

    /**
     * True when a modifier that will not be printed still carries a price, so its amount must be
     * folded into the parent. Detailed prices return false at the first modifier, and an empty
     * list gives false.
     */
    private boolean noPrintedModifiersHavePriceInc(DocumentLine line) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        for (DocumentLine modifier : line.getModifiers()) {
            switch (printModifiersType) {
                case WITH_DETAILED_PRICE:
                    return false;
                case WITH_GROUPED_PRICE:
                case NONE:
                    if (hasModifierPriceInc(modifier))
                        return true;
            }
            // Also true when the modifier's group uses print mode 2 and the modifier has a price.
            ModifierGroup group = getModifierGroup(modifier, modifierGroups);
            int printMode = group == null ? 0 : group.printMode;
            if (printMode == 2 && hasModifierPriceInc(modifier))
                return true;
        }
        return false;
    }

    private boolean noPrintedMenuLinesHavePriceInc(DocumentLine line) {
        // True when any menu component or its descendants has a price.
        for (DocumentLine menuLine : line.getModifiers())
            if (hasModifierPriceInc(menuLine))
                return true;
        return false;
    }

    private boolean mustNoPrintMenuLines(Product menu) {
        // Detailed prices show menu lines, grouped prices and NONE hide them; otherwise menus with
        // print mode 2 hide them.
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
            case NONE:
                return true;
            default: {
                int printMode = menu == null ? 0 : menu.printMode;
                return printMode == 2;
            }
        }
    }

    private boolean haveModifiersWithNoPrintMode(DocumentLine documentLine) {
        // Like mustNoPrintMenuLines, but for modifiers: print mode 2 in any modifier's group
        // counts.
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
            case NONE:
                return true;
            default:
                for (DocumentLine line : documentLine.getModifiers()) {
                    ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                    if (modifierGroup != null && modifierGroup.printMode == 2)
                        return true;
                }
                return false;
        }
    }

    private boolean mustPrintMenuModifierPrice()  {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        // Only the grouped-price design hides modifier prices.
        return printModifiersType != PrintModifiersType.WITH_GROUPED_PRICE;
    }

    /**
     * Decides whether a modifier is printed, depending on the receipt design and the print mode of its modifiers group
     */
    private boolean mustPrintMenuModifier(DocumentLine line, List<ModifierGroup> modifierGroups) {
        // Comment modifiers (type 4) are hidden unless the POS type prints comments.
        if (line.modifierType == 4 && !configuration.getPosTypeConfiguration().printComments)
            return false;

        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                // With price designs, zero-priced modifiers are hidden only when property 26 asks
                // for it.
                return !isDontPrintModifPriceZero() || line.getNetAmount().compareTo(BigDecimal.ZERO) != 0;
            case NONE:
                return false;
            case MENU_MODIFIER:
                ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                int printMode = modifierGroup == null ? 0 : modifierGroup.printMode;
                // Print mode 1 shows only modifiers with a price, mode 2 none, and any other mode
                // all.
                switch(printMode) {
                    case 1:
                        return hasModifierPriceInc(line);
                    case 2:
                        return false;
                    default:
                        return true;
                }
        }
        return true;
    }

    /**
     * Menu version: the print mode comes from the menu product, and a NONE design prints nothing.
     */
    private boolean mustPrintMenuModifier(Product menu, DocumentLine line) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                return !isDontPrintModifPriceZero() || line.getNetAmount().compareTo(BigDecimal.ZERO) != 0;
            case MENU_MODIFIER:
                int printMode =  menu == null? 0 : menu.printMode;
                switch(printMode) {
                    case 1:
                        return hasModifierPriceInc(line);
                    case 2:
                        return false;
                    default:
                        return true;
                }
        }

        return false;
    }

    /**
     * Sets the line and brut amount texts. Brut is units times price (without taxes for Honduras
     * tax-included lines), rounded half up to the currency decimals.
     */
    private void calculateAmountFields(DocumentLine line, DataProviderDocLineValue value) {
        double units = line.getUnits();
        BigDecimal baseAmount = line.getBaseAmount();
        BigDecimal discountAmount = line.getDiscountAmount();
        BigDecimal netAmount = line.getNetAmount();
        BigDecimal discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
        BigDecimal lineAmount, brutAmount;

        if (configuration.isHonduras() && isTaxIncluded) {
            brutAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line)).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
        } else {
            brutAmount = BigDecimal.valueOf(units).multiply(line.getPrice()).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
        }
        lineAmount = baseAmount;

        // Without shown modifiers, tax-included lines show net plus discount with taxes (net 9 and
        // discount 1 give 10). French invoices keep the base amount and add it to the French
        // subtotal.
        if (!line.hasVisibleModifiers()) {
            if (isTaxIncluded && !configuration.isHonduras()) {
                if (configuration.isFrance() && isInvoice()) {
                    subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(baseAmount);
                } else {
                    lineAmount = netAmount.add(discountAmountWithTaxes);
                }
            } else {
                lineAmount = baseAmount.add(discountAmount);
            }
        } else {
            // With shown modifiers the amount before discount is taken with or without taxes in
            // the same way.
            if (isTaxIncluded) {
                if(configuration.isFrance() && isInvoice() || configuration.isHonduras()) {
                    lineAmount = baseAmount.add(discountAmount);
                } else {
                    lineAmount = netAmount.add(discountAmountWithTaxes);
                }
            }
            else {
                lineAmount = baseAmount.add(discountAmount);
            }

            Product menu = line.isMenu ? getProduct(line.productId) : null;

            // When hidden modifiers or menu components carry prices, the aggregate amounts
            // including them are shown instead.
            if ((line.isMenu && mustNoPrintMenuLines(menu) && noPrintedMenuLinesHavePriceInc(line)) || (!line.isMenu && haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line))) {
                lineAmount = documentHeader.isTaxIncluded && !configuration.isHonduras() ? line.getAggregateAmountWithTaxes() : line.getAggregateAmount();
                if (documentHeader.isTaxIncluded && !configuration.isHonduras()) {
                    brutAmount = line.getAggregateAmountWithTaxes();
                } else {
                    brutAmount = line.getAggregateAmount();
                }
            }
            // Added for every line with shown modifiers, whatever the country.
            subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(lineAmount);

        }
        // Portugal and Angola show absolute amounts.
        if(configuration.isPortugal() ||configuration.isAngola() ){
            lineAmount = lineAmount.abs();
            brutAmount = brutAmount.abs();
        }

        BigDecimal finalAmount = lineAmount == null ? BigDecimal.ZERO : lineAmount;
        BigDecimal brutFinalAmount = brutAmount == null ? BigDecimal.ZERO : brutAmount;
        value.setLineAmount(ScaleFormatter.formatAmount(finalAmount));
        value.setLineBrutAmount(ScaleFormatter.formatAmount(brutFinalAmount));
        value.hasMixAndMatchPromotions = line.hasMixAndMatchPromotions();
        value.aggregateAmountWithTaxes = ScaleFormatter.formatAmount(line.getAggregateAmountWithTaxes());
        value.baseAmount = ScaleFormatter.formatAmount(line.getBaseAmount());
        if (line.netAmountBeforePromo != null) {
            value.lineAmountBeforePromo = ScaleFormatter.formatAmount(line.netAmountBeforePromo);
        }
    }

    /**
     * Sets the unit price text; when hidden priced modifiers exist their amount is spread over the
     * units.
     */
    private void calculatePrice(DocumentLine line, DataProviderDocLineValue value) {
        //by default we set product unit price format
        BigDecimal productUnitPrice = line.getPrice();
        double units = line.getUnits();
        boolean takeAggregate = false;
        BigDecimal lineAmount;
        if (configuration.isHonduras() && isTaxIncluded) {
            lineAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line));
        } else {
            lineAmount = BigDecimal.valueOf(units).multiply(line.getPrice());
        }

        if (line.hasVisibleModifiers()) {
            Product menu = line.isMenu ? getProduct(line.productId) : null;

            if ((line.isMenu && mustNoPrintMenuLines(menu) && noPrintedMenuLinesHavePriceInc(line)) || (!line.isMenu && haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line)))
                takeAggregate = true;

            if (takeAggregate) {
                BigDecimal newPrice;
                if (documentHeader.isTaxIncluded && !configuration.isHonduras()) {
                    newPrice = line.getAggregateAmountWithTaxes().subtract(lineAmount);
                } else {
                    newPrice = line.getAggregateAmount().subtract(lineAmount);
                }

                // Example: price 10, 2 units and aggregate 26 give (26 - 20) / 2 = 3 extra, so the
                // unit price is 13.
                productUnitPrice = productUnitPrice.add(newPrice.divide(new BigDecimal(units), 2, RoundingMode.HALF_UP));
            }
        }
        // French invoices and Honduras show tax-included prices without taxes.
        if ((configuration.isFrance() && isInvoice() || configuration.isHonduras()) && isTaxIncluded) {
            productUnitPrice = getPriceWithoutTaxes(line);
        }

        String productUnitPriceStr = line.isProductByWeight ? ScaleFormatter.formatWeightedPrice(productUnitPrice) : ScaleFormatter.formatPrice(productUnitPrice);
        // Angola and Greece also fill the brut amount with or without taxes; Angola also prints
        // the unit price with two decimals.
        if (configuration.isAngola() || configuration.isGreece()) {
            BigDecimal withTax, withOutTax;
            if (this.isTaxIncluded) {
                withOutTax = getPriceWithoutTaxes(line);
                if (!configuration.isGreece())
                    productUnitPriceStr = priceFormat.format(withOutTax);
                withOutTax = BigDecimal.valueOf((withOutTax.doubleValue() * line.getUnits()));
                value.setLineBrutWithoutTaxes(configuration.isGreece() ? ScaleFormatter.formatAmount(withOutTax) : priceFormat.format(withOutTax));
            } else {
                if (!configuration.isGreece())
                    productUnitPriceStr = priceFormat.format(line.getPrice());
                withTax = BigDecimal.valueOf(getPriceWithTaxes(line).doubleValue() * line.getUnits());
                value.setLineBrutWithTaxes(configuration.isGreece() ? ScaleFormatter.formatAmount(withTax) : priceFormat.format(withTax));
            }
        }
        value.setProductPrice(productUnitPriceStr);
    }

    /**
     * Builds one row per charge or discount attached to the line and may set the parent's tax id
     * and percentage.
     */
    private void extractChargesDiscounts(DataProviderDocLineValue parentProduct, DocumentLine documentLine) {
        List<DataProviderDocLineValue> chargesDiscounts = new ArrayList<>();
        parentProduct.isMenu = documentLine.isMenu;

        for (DocumentLine chargeDiscountLine : documentLine.getChargesDiscounts()) {

            DataProviderDocLineValue miscChargeDiscount = new DataProviderDocLineValue();
            miscChargeDiscount.lineNumber = chargeDiscountLine.lineNumber;
            miscChargeDiscount.documentModifierData = new DocumentModifierData();
            miscChargeDiscount.documentModifierData.calculate(document, chargeDiscountLine);

            double lineUnits;
            if (configuration.isPortugal() || configuration.isAngola()) {
                // we need to always show positive values
                lineUnits = Math.abs(chargeDiscountLine.getUnits());
            } else
                lineUnits = chargeDiscountLine.getUnits();

            miscChargeDiscount.setProductUnits(df.format(lineUnits));
            miscChargeDiscount.setProductName(chargeDiscountLine.getProductName());
            miscChargeDiscount.setModifierLvl(chargeDiscountLine.modifierLevel);

            // Non-zero charges show their amount before discount, "+" for positive; Portugal and
            // Angola strip the minus and always show "+".
            if (chargeDiscountLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amount;
                if (isTaxIncluded && !configuration.isHonduras()) {
                    amount = chargeDiscountLine.getNetAmount().add(chargeDiscountLine.getDiscountAmountWithTaxes());
                } else {
                    amount = chargeDiscountLine.getBaseAmount().add(chargeDiscountLine.getDiscountAmount());
                }
                String sign = "";
                if (chargeDiscountLine.getNetAmount().doubleValue() > 0)
                    sign = "+";
                
                String amountStr= ScaleFormatter.formatAmount(amount);
                if (configuration.isPortugal() || configuration.isAngola()) {
                    amountStr = amountStr.replaceFirst("-", "");  //there are no negatives in portugal
                    sign = "+";
                }

                miscChargeDiscount.setLineAmount(sign + amountStr);

            }

            if (Configuration.printLanguageId != 0) {
                miscChargeDiscount.setProductNameTranslated(getLineTranslation(chargeDiscountLine, Configuration.printLanguageId));
            } else if (isReceiptInOtherLanguage()) {
                miscChargeDiscount.setProductNameTranslated(getLineTranslation(chargeDiscountLine, getReceiptLanguageId()));
            }

            // Detailed taxes set the parent's tax id from the charge's first tax, except for
            // French subtotals.
            if (useDetailedTaxes && !chargeDiscountLine.getTaxes().isEmpty()) {
                boolean isFranceWithSubtotal = configuration.isFrance() && isSubTotal();
                boolean isFranceInvoice = configuration.isFrance() && document.getHeader().documentTypeId == 2;

                if (!isFranceWithSubtotal) {
                    int taxId = chargeDiscountLine.getTaxes().get(0).taxId;
                    Tax tax = configuration.getTaxMap().get(taxId);
                    if (tax != null)
                        parentProduct.setLineTaxId(isFranceInvoice ? " " + tax.getPercentageAsString(true) : configuration.isMalta() ? tax.getName() : "(" + taxId + ")");
                }
            }

            // Belgium and Colombia copy the parent line's tax percentage.
            if ((configuration.isBelgium() || configuration.isColombia()) && !documentLine.getTaxes().isEmpty()) {
                int taxId = documentLine.getTaxes().get(0).taxId;
                parentProduct.setLineTaxPercentage(configuration.getTaxMap().get(taxId).percentage);
            }

            chargesDiscounts.add(miscChargeDiscount);
        }// for

        parentProduct.setChargesDiscounts(chargesDiscounts);
    }

    /**
     * Recursively builds the shown modifier rows; menus decide by the menu's print mode and other
     * lines by each modifier's group.
     */
    private void extractModifiers(DataProviderDocLineValue parentProduct, DocumentLine documentLine, Product menu) {
        List<DataProviderDocLineValue> modifiers = new ArrayList<>();
        parentProduct.isMenu = documentLine.isMenu;

        for (DocumentLine modifierLine : documentLine.getModifiers()) {
            boolean mustPrint = false;

            //modifier or comment (only if the config is set to print comments)
            if (!modifierLine.isHidden) {
                // Hidden modifiers are never printed.
                if (documentLine.isMenu)
                    mustPrint = mustPrintMenuModifier(menu, modifierLine);
                else
                    mustPrint = mustPrintMenuModifier(modifierLine, modifierGroups);
            }

            if (mustPrint) {
                DataProviderDocLineValue modifier = new DataProviderDocLineValue();
                modifier.lineNumber = modifierLine.lineNumber;
                modifier.documentModifierData = new DocumentModifierData();
                modifier.documentModifierData.calculate(document, modifierLine);

                double lineUnits;
                if (configuration.isPortugal() || configuration.isAngola()) {
                    // we need to always show positive values
                    lineUnits = Math.abs(modifierLine.getUnits());
                } else
                    lineUnits = modifierLine.getUnits();

                modifier.setProductUnits(df.format(lineUnits));

                String productName = modifierLine.getProductSizeName();
                // A positive portion id adds the portion name to the modifier name.
                if (modifierLine.portionId > 0)
                    productName = productName + " " + ModifierPortionType.getPortionName(modifierLine.portionId);
                modifier.setProductName(productName);

                if (Configuration.printLanguageId != 0) {
                    modifier.setProductNameTranslated(getModifierTranslation(modifierLine, Configuration.printLanguageId));
                } else if (isReceiptInOtherLanguage()) {
                    modifier.setProductNameTranslated(getModifierTranslation(modifierLine, getReceiptLanguageId()));
                }

                modifier.setMeasuringInitials(modifierLine.measureInitials);
                modifier.setModifierLvl(modifierLine.modifierLevel);
                // Only size id 0 marks a comment here.
                modifier.isComment = modifierLine.productSizeId == 0;
                BigDecimal price;

                if (isTaxIncluded && !configuration.isHonduras()) {
                    price = modifierLine.getNetAmount().add(modifierLine.getDiscountAmountWithTaxes());
                } else {
                    price = modifierLine.getBaseAmount().add(modifierLine.getDiscountAmount());
                }

                if (!documentLine.isMenu) {
                    modifier.isPriceZero = price.compareTo(BigDecimal.ZERO) == 0;
                }

                // Priced modifiers show their price with their own hidden sub-modifiers folded in;
                // "+" is left out for lines with time billing type 2.
                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    if (mustPrintMenuModifierPrice()) {
                        if (haveModifiersWithNoPrintMode(modifierLine) && noPrintedModifiersHavePriceInc(modifierLine)) {
                            price = price.add(modifierLine.getModifiersAmount(getCurrencyDecimals()));
                        }

                        String sign = "";
                        if (modifierLine.getNetAmount().doubleValue() > 0 && documentLine.timeBillingType != 2)
                            sign = "+";
                        
                        String amountStr= ScaleFormatter.formatAmount(price);
                        if (configuration.isPortugal() || configuration.isAngola()) {
                            amountStr = amountStr.replaceFirst("-", "");  //there are no negatives in portugal
                            sign = "+";
                        }

                        modifier.setLineAmount(sign + amountStr);
                    }
                } else  if (((documentLine.isMenu && !documentLine.getTaxes().isEmpty()) || documentLine.modifierType == 2)
                        && modifierLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    price = modifierLine.getPrice().multiply(BigDecimal.valueOf(modifierLine.getUnits()));
                    modifier.isPriceZero = price.compareTo(BigDecimal.ZERO) == 0;
                    String amountStr = ScaleFormatter.formatAmount(price);
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        modifier.setLineAmount(amountStr.replaceFirst("-", ""));  //there are no negatives in portugal
                    } else
                        modifier.setLineAmount("+"+ amountStr);
                }

                // Detailed taxes set the parent's tax id from the modifier's first tax, except for
                // French subtotals.
                if (useDetailedTaxes && !modifierLine.getTaxes().isEmpty()) {
                    boolean isFranceWithSubtotal = configuration.isFrance() && isSubTotal();
                    boolean isFranceInvoice = configuration.isFrance() && document.getHeader().documentTypeId == 2;

                    if (!isFranceWithSubtotal) {
                        int taxId = modifierLine.getTaxes().get(0).taxId;
                        Tax tax = configuration.getTaxMap().get(taxId);
                        if (tax != null)
                            parentProduct.setLineTaxId(isFranceInvoice ? " " + tax.getPercentageAsString(true) : configuration.isMalta() ? tax.getName() : "(" + taxId + ")");
                    }
                }

                if (configuration.isBelgium() || configuration.isColombia()) {
                    if(!modifierLine.getTaxes().isEmpty()) {
                        int taxId = modifierLine.getTaxes().get(0).taxId;
                        Tax tax = configuration.getTaxMap().get(taxId);
                        if (tax != null)
                            modifier.setLineTaxPercentage(tax.percentage);
                    }
                }

                // Menu components show their pro-rated amount and "units x price", the price with
                // three decimals.
                if (parentProduct.isMenu) {
                    if (modifierLine.menuProRatedAmount != null)
                        modifier.setWeightedAmount(getRightFormattedAmount(configuration.isPortugal() || configuration.isAngola() ? modifierLine.menuProRatedAmount.abs() : modifierLine.menuProRatedAmount));
                    else
                        modifier.setWeightedAmount("");

                    double menuLineUnits;
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        // we need to always show positive values
                        menuLineUnits = Math.abs(modifierLine.getUnits());
                    } else
                        menuLineUnits = modifierLine.getUnits();
                    modifier.setweightedUnitsXPrice(df.format(menuLineUnits) + "x " + getRightFormattedAmountWithFixedDecimals(modifierLine.menuProRatedPrice));

                    String menuTaxId = "";
                    if (modifierLine.menuComponentTaxId > 0)
                        menuTaxId = "(" + modifierLine.menuComponentTaxId + ")";

                    modifier.setMenuComponentTaxId(menuTaxId);
                }

                // Sub-modifiers become rows under this modifier, so the row tree follows the
                // modifier tree.
                if (modifierLine.hasModifiers())
                    extractModifiers(modifier, modifierLine, menu);

                modifiers.add(modifier);

            }
        }
        parentProduct.setModifiers(modifiers);
    }

    public boolean isInvoice() {
        // Document types treated as invoices for amounts and titles.
        return documentHeader.documentTypeId == 2 ||
                documentHeader.documentTypeId == 4 ||
                documentHeader.documentTypeId == 26 ||
                documentHeader.documentTypeId == 28 ||
                documentHeader.documentTypeId == 50 ||
                documentHeader.documentTypeId == 52;
    }

    public boolean isTransfer() {
        return documentHeader.documentTypeId == 19;
    }

    private Product getProduct(int productId) {
        try {
            int language;
            // A global print language wins over the current message language.
            if (Configuration.printLanguageId != 0)
                language = Configuration.printLanguageId;
            else
                language = MsgCloud.getLanguageId();

            return daoProduct.getProduct(productId, language);
        } catch (Exception ex) {
            return null;
        }
    }

    public String getSubtotalForFranceInvoices() {
        return getRightFormattedAmount(subTotalAmountForFranceInvoices);
    }

    private String getLineTranslation(DocumentLine line, int languageId) {
        try {
            // Falls back to the line's product name on any failure.
            return daoSale.getLineTranslation(line, languageId, "");
        } catch (Exception ex) {
            return line.getProductName();
        }

    }

    private String getModifierTranslation(DocumentLine line, int languageId) {

        String modifierTranslation = getLineTranslation(line, languageId);
        if (line.portionId > 0) {
            // Portion names are translated with the same language.
            return modifierTranslation + " " + ModifierPortionType.getPortionName(line.portionId, languageId);
        } else {
            return modifierTranslation;
        }
    }

    private boolean hasDocLineTax(DocumentLine documentLine) {
        // Any tax with a non-zero percentage counts; a line with only 0% taxes counts as untaxed.
        for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
            if (documentLineTax.percentage != 0)
                return true;
        }
        return false;
    }

    /**
     * True when the line's total before discount, or that of any descendant modifier, is non-zero.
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

        // Local "0.#" format: 10.0 prints "10" and 12.5 prints "12.5".
        DecimalFormat df = new DecimalFormat("0.#");

        if (configuration.isHonduras()) {
            taxNotIncludedLiteral = null;
        }
        else {
            taxNotIncludedLiteral = MsgCloud.getMessage("TaxNotIncluded", documentLanguageId);
        }

        ServiceCharge serviceCharge = documentHeader.serviceCharge;
        Discount headerDiscount = documentHeader.getDiscount();

        // A service charge exists when its percentage or its amount is non-zero.
        this.hasServiceCharge = serviceCharge != null && (serviceCharge.percentage != 0 || serviceCharge.getAmount().compareTo(BigDecimal.ZERO) != 0);
        this.isServChrgBeforeDiscount = this.hasServiceCharge && serviceCharge.applyBeforeDiscount;
        this.hasDiscount = headerDiscount != null && (headerDiscount.discountPercentage != 0 || headerDiscount.discountByAmount != 0);
        this.hasProductDepositLines = document.getLines().existsProductDepositLines();

        // Run first because the subtotal and deposit checks below look at this list.
        extractPaymentMeanChargeDiscounts(document);

        // The subtotal amount is only set when the document has header charges/discounts or excludes taxes.
        if (this.isTaxIncluded() && !hasDiscount && !hasServiceCharge && getPaymentMeanChargeDiscountsList().isEmpty()){
            if (configuration.isFrance())
                this.subtotalLiteral = "TOTAL HT";
            else
                this.subtotalLiteral = MsgCloud.getMessage("Subtotal", this.documentLanguageId);
        } else{
            String spanishTitle = "Base imponible ISV";

            if (configuration.isHonduras())
                this.subtotalLiteral = spanishTitle;
            else  {
                if (configuration.isFrance())
                    this.subtotalLiteral = "TOTAL HT";
                else
                    this.subtotalLiteral = MsgCloud.getMessage("Subtotal", this.documentLanguageId);
            }

            // Honduras asks the document for its own subtotal calculation.
            this.subtotalAmount = getRightFormattedAmountSubTotal(document.getSubTotal(configuration.isHonduras()));
        }

        this.taxesLiteral =  configuration.isFrance() ? "TOTAL TVA" : MsgCloud.getMessage("Taxes", this.documentLanguageId);

        this.totalTaxesAmount = this.getRightFormattedAmountSubTotal(documentHeader.getTaxesAmount());
        // Base is net minus taxes: net 121 with taxes 21 gives 100.
        this.totalBaseAmount = this.getRightFormattedAmountSubTotal(documentHeader.getNetAmount().subtract(documentHeader.getTaxesAmount()));

        // SERVICE CHARGE
        if (this.hasServiceCharge && serviceCharge != null) {
            String percentageText = "";

            if (serviceCharge.percentage != 0) {
                // Only a percentage charge adds "10%"-style text to the caption.
                percentageText = " " + df.format(serviceCharge.percentage) + "%";
            }

            this.serviceChargeLiteral = MsgCloud.getLocalizedMessage("ServiceCharge", this.configuration.getCountryIsoCode()) + percentageText;

            if (documentHeader.isTaxIncluded) {
                this.serviceChargeAmount = this.getRightFormattedAmountSubTotal(serviceCharge.getAmountWithTaxes());
            }
            else {
                this.serviceChargeAmount = this.getRightFormattedAmountSubTotal(serviceCharge.getAmount());
            }
        }

        // DISCOUNT
        if (this.hasDiscount && headerDiscount != null) {

            // Percentage text is only appended for percentage discounts.
            String percentageText = df.format(headerDiscount.discountPercentage) + "%";

            if (headerDiscount.mustBePrinted && (headerDiscount.discountReasonName != null) && (!headerDiscount.discountReasonName.isEmpty())) {
                this.discountLiteral = headerDiscount.discountReasonName + (headerDiscount.discountByAmount != 0 ? "" : " " + percentageText);
            } else {
                this.discountLiteral = MsgCloud.getMessage("Discount", this.documentLanguageId) + (headerDiscount.discountByAmount != 0 ? "" : " " + percentageText);
            }

            // Portugal and Angola print the absolute discount in parentheses.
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

                // A non-zero header discount counts as a discount kind and adds to the total
                // discount.
                if (tmDiscountAmount.doubleValue() != 0) {
                    this.discountKindCount++;
                    this.totalDiscountAmount = this.totalDiscountAmount.add(tmDiscountAmount);
                }

                // Honduras tax-included documents show the header discount without taxes.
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

            // Example: net 110, taxes 10, no charges, 10% before taxes give 10.00 and a total of
            // 120.00.
            double amount = configuration.getPosTypeConfiguration().calculateBeforeTaxes ? (this.document.getHeader().getNetAmount().subtract(this.getDocument().getHeader().getTaxesAmount()).doubleValue() -
                    this.document.getTotalChargesDiscountsAmount().doubleValue()) * configuration.getPosTypeConfiguration().tipPercentage / 100.0 :
                    (this.document.getHeader().getNetAmount().doubleValue() - this.document.getTotalChargesDiscountsAmount().doubleValue()) * configuration.getPosTypeConfiguration().tipPercentage / 100.0;

            BigDecimal tipAmount = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
            this.automaticTipAmount = getRightFormattedAmount(currency, tipAmount);

            this.totalPlusAutomaticTipAmount = getRightFormattedAmount(currency, this.document.getHeader().getNetAmount().add(tipAmount).setScale(2, RoundingMode.HALF_UP));
        } else {
            this.automaticTipLiteral = null;
            this.automaticTipAmount = null;
            this.totalPlusAutomaticTipAmount = null;
        }

        // Deposits & Returnable packaging.
        if (this.hasProductDepositLines) {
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

        // Each configured currency adds an entry to the other-currency lists; zeros are skipped by
        // the conversion.
        if (configuration.getPosTypeConfiguration().printWithOtherCurrencies) {

            this.currencyIdList.clear();
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency1);
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency2);
            this.currencyIdList.add(configuration.getPosTypeConfiguration().otherCurrency3);

            this.extractTotalWithOtherCurrencies(currencyIdList);
        }

        // The single other-currency total is only shown outside subtotals and uses the document's
        // exchange rate.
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

            // Honduras writes the total in words: 125.50 gives the words for 125, "LEMPIRAS" and
            // "50/100".
            double documentTotal = documentHeader.getNetAmount().doubleValue();

            if ((int) documentTotal == 0) {
                if (documentTotal < 0)
                    moneda = "MENOS ";
            }

            moneda = moneda + numberWriter.writeNumber(((int) documentTotal), true);

            // Cents come from the fraction: abs(125.50) x 100 mod 100 gives 50.
            String centesimos = ((int) Math.round(Math.abs(documentTotal) * 100.0 % 100.0)) + "/100";
            String nombreMoneda = "LEMPIRA";

            if ((int) Math.abs(documentTotal) != 1){
                nombreMoneda = "LEMPIRAS";  //plural de la moneda
            }

            // A currency whose name does not contain "lempira" prints its own name in capitals,
            // with "DÓLARES" above one dollar.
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

            this.totalNetWrittenAmount = "(" + moneda.toUpperCase() + " " + nombreMoneda + " CON "+ centesimos + " CENTAVOS)";
        } else if (configuration.isAngola()) {
            // Angola writes the total with its own number writer and the currency name.
            this.totalNetWrittenAmount = NumberWriterPT.writeNumber(documentHeader.getNetAmount(), currency.decimalCount) + " " + currency.getName();
        }

        // Brunei stops here, so tax literals, tax rows and charge/discount rows are not rebuilt.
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
        // Several taxes also when a header discount or service charge percentage exists.
        boolean hasSeveralTaxes = document.getTaxes().size() > 1 ||
                documentHeader.getDiscountPercentage().doubleValue() != 0 ||
                documentHeader.getServiceChargePercentage().doubleValue() != 0;

        BigDecimal totalTaxableAmount = BigDecimal.ZERO;

        // Extract a collection of the taxes applied on this document.
        for (DocumentTax documentTax : document.getTaxes()) {

            // Tax id 0 rows are left out.
            if (documentTax.taxId != 0) {
                // The tax percentage replaces the tax name when detailed taxes are forced,
                // for some countries, or when there is a tax exemption.
                boolean showTaxRatePercentage = useDetailedTaxes || configuration.isHonduras() || configuration.isCostaRica() || hasTaxExemption || configuration.isMalta();

                String taxDetails = "";

                // Malta prefixes the tax name and detailed taxes the id, e.g. "(1) ".
                if (configuration.isMalta()) {
                    taxDetails = getTaxName(documentTax.taxId) + " ";
                } else if (useDetailedTaxes) {
                    taxDetails = "(" + documentTax.taxId + ") ";
                }

                String col_tax_desc;
                // Language 23 prints "%21.0 ", others "21.0 %", when percentages replace tax
                // names.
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

                // Only Belgium passes the percentage; others pass -1.
                double taxPercentageTaxable = this.configuration.isBelgium() ? documentTax.percentage : -1;

                DataProviderTax docTax = new DataProviderTax(col_tax_desc, valor_cobranca, valor_taxa, valor_total, hasSeveralTaxes, taxFiscalId, taxExemptReason, taxExemptReasonLaw, taxPercentageTaxable);
                docTax.setDynamicTables(documentTax.docTaxesFiscal);
                this.taxes.add(docTax);
            }
        }

        // extract charges/discounts grouped by name/type.
        this.chargeDiscounts = new ArrayList<>();
        // Each group keeps its description, line amount and net amount.
        for (DocumentChargeDiscountGroup chargeDiscountGroup : this.document.getGroupedChargeDiscount()) {

            String category_descricao = chargeDiscountGroup.getDescription();
            String category_cobranca = getRightFormattedAmount(chargeDiscountGroup.getLineAmount());

            String category_total = getRightFormattedAmount(chargeDiscountGroup.getChargeNetAmount());

            DataProviderChargeDiscount dataProviderChargeDiscount = new DataProviderChargeDiscount(category_descricao, category_cobranca, category_total);

            chargeDiscounts.add(dataProviderChargeDiscount);
        }

        // Portugal, Angola and France use the sum of tax bases as base.
        if ((configuration.isPortugal()) || (configuration.isAngola()) || (configuration.isFrance())) {
            this.totalBaseAmount = getRightFormattedAmount(currency, totalTaxableAmount);
        }
    }

    /**
     * Adds a line's net amount to its consumable category; category ids of 0 or less are ignored.
     * A name is looked up and inserted at its id's position only the first time a category is
     * seen, so categoryNames follows the map's ascending id order. Any exception leaves the line
     * uncounted.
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
                    categoryNames.add(lineSubtotalsByCategory.headMap(line.consumableCategoryId).size(), categoryName);
                    lineSubtotalsByCategory.put(line.consumableCategoryId, line.getNetAmount());
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns one total per id in the same order, with zero for skipped or failed ids, and fills
     * the other-currency lists.
     */
    private List<BigDecimal> extractTotalWithOtherCurrencies(List<Integer> currencyList) {

        List<BigDecimal> otherCurrencyTotals = new ArrayList<>();
        for (int currencyId : currencyList) {
            otherCurrencyTotals.add(this.extractTotalWithOtherCurrency(currencyId, true, false));
        }
        return otherCurrencyTotals;
    }

    /**
     * Converts the net amount plus any added tips. With isWithOtherCurrencies it appends to the
     * lists; otherwise it sets the single total, caption and rate. Returns zero when nothing was
     * converted.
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
            // Cash-in documents convert from their first payment's currency.
            int exchangeCurrencyId = getExchangeCurrencyId();

            if (currency != null) {
                BigDecimal add_tips_to_total = BigDecimal.ZERO;

                // Colombia, Paraguay and Nicaragua add the paid tips before converting.
                if (this.printTotalWithAddedTips()) {
                    add_tips_to_total = getTipsAmountSum(this.document.getPaymentMeans(), this.document.getHeader().getCurrency());
                }

                BigDecimal exchangeRateFromDocument = null;

                //if document has exchange rate
                if (useDocumentExchangeRate) {
                    // The document's stored rate is used when present and non-zero; otherwise the
                    // exchange currency's rate. A non-numeric stored value throws and ends in the
                    // zero result.
                    DocumentData documentData = this.document.getDocumentData(9300001);
                    if (documentData != null && (documentData.value != null) && !documentData.value.trim().isEmpty()) {
                        String currencyValueAsString = documentData.value.trim();
                        exchangeRateFromDocument = new BigDecimal(currencyValueAsString);
                    }
                    if (exchangeRateFromDocument == null || exchangeRateFromDocument.compareTo(BigDecimal.ZERO) == 0) {  //if not found rate or = 0 rate
                        exchangeRateFromDocument = this.daoCurrency.getCurrency(exchangeCurrencyId).getExchangeRate();
                    }

                    BigDecimal myAmount = useAnotherAmount ? anotherNetAmount : this.document.getHeader().getNetAmount();

                    myAmount = myAmount.add(add_tips_to_total);

                    totalWithOtherCurrency = this.currencyChanger.getAmountWithOtherCurrency(myAmount, exchangeRateFromDocument, currency.getExchangeRate());

                } else {
                    BigDecimal myAmount = useAnotherAmount ? anotherNetAmount : this.document.getHeader().getNetAmount();

                    myAmount = myAmount.add(add_tips_to_total);
                    totalWithOtherCurrency = this.currencyChanger.getAmountWithOtherCurrency(myAmount, exchangeCurrencyId, currencyId);
                }
                // The override amount is used once.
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
            // Any failure is written to standard output and gives zero.
            System.out.println("EX "+ ex.getClass() +" " +ex.getMessage());
            ex.printStackTrace(System.out);
        }
        return BigDecimal.ZERO;
    }

    private int getExchangeCurrencyId() {
        // Cash-in documents with payments take the first payment's currency; all others the
        // document currency.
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
                    int currencyId = currencyList.get(i);
                    Currency currency = daoCurrency.getCurrency(currencyId);
                    BigDecimal currencyTotalValue = currencyTotalsList.get(i);
                    //We save the element in the hashMap only if it's not null and if it has a total distinct from zero
                    if (currency != null && currencyTotalValue.compareTo(BigDecimal.ZERO) != 0) {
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
            gratuityHondurasFields = new ArrayList<DataProviderKeyValue>();
        }
    }

    /**
     * Extract the order ticket numbers from the document in order to print them later.
     * <p>
     * The document data is needful.
     */
    private void extractOrderTicketNumbers() {
        // Greece order ticket numbers are stored as comma-separated text in a document data entry.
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
        // Example with width 12 and "12,345,6789": "Δ.Π: 12,345" then "6789". A comma is only
        // added when it fits, so breaks drop it. Requires orderTicketNumbers to be set.
        orderNumbersLine.append("Δ.Π: ");
        //We split the order ticket numbers by comma
        String[] orderTicketNumbersArray = orderTicketNumbers.split(",");

        //We check for each element in the array if it can be added to the current line (it checks if the
        //length of the current line plus the element will not exceed the limit)
        //If it does exceed the max line length, we add the current line, and we create a new one
        for (int i = 0; i < orderTicketNumbersArray.length; i++) {
            String orderTicketNumberItem = orderTicketNumbersArray[i];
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
            // Reads shop parameter 350 and falls back to the built-in French late-payment notice.
            expirationDebtRules = daoShop.getShopParameterString(document.getHeader().shopId, 350, "En cas de retard de paiement à l’échéance , des intérêts de retard au taux annuel de 12% sur le montant impayé seront dus de plein droit, ainsi qu’une indemnité forfaitaire de 40 € pour les professionnels. (Art L 441-3 et L441-6 du code de commerce)");
            expirationDebtDate = "A régler le: " + document.getDocumentData(5000060).value;
            return;
        }
        expirationDebtRules = null;
        expirationDebtDate = null;
    }

    /**
     * Creates the subTotal document data and calculates it from the Document.
     * The Document is needful.
     */
    private void extractSubTotalData() {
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
        if (documentHeader.isClosed || !configuration.getPosTypeConfiguration().applyAutoTip) {
            suggestedTipForSubTotals = BigDecimal.ZERO;
        } else {
            double tipPercentage = configuration.getPosTypeConfiguration().tipPercentage;
            boolean calculateBeforeTaxes = configuration.getPosTypeConfiguration().calculateBeforeTaxes;
            // Example: net 100, no charges, taxes 20, before taxes at 10% give 8.00.
            double amount = this.document.getHeader().getNetAmount().doubleValue() - this.document.getTotalChargesDiscountsAmount().doubleValue();
            double taxesAmount = this.document.getHeader().getTaxesAmount().doubleValue();
            amount = calculateBeforeTaxes ? amount - taxesAmount : amount;
            suggestedTipForSubTotals = new BigDecimal(amount * tipPercentage / 100).setScale(2, RoundingMode.HALF_UP);
        }
        return suggestedTipForSubTotals;
    }

    private void extractSuggestedTip() {
        // Without a shop nothing is computed and the flags keep their values.
        if (shop == null) {
            return;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Space for a tip is printed on closed documents with tips on, when no tip yet or
        // additional tips are accepted, no embedded gateway asks on screen, and a payment mean
        // asks for it.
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

        // Tips are a share of net (before taxes if configured) less charges and discounts: 15% of
        // 40 gives "6.00".
        double amount = configuration.getPosTypeConfiguration().calculateBeforeTaxes ?
                document.getHeader().getNetAmount().subtract(document.getHeader().getTaxesAmount()).doubleValue() :
                document.getHeader().getNetAmount().doubleValue();
        amount = amount - document.getTotalChargesDiscountsAmount().doubleValue();

        double tipPercentage1 = getSuggestedTipPercentage1();
        double tipQuantity1 = tipPercentage1 * amount / 100;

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
        // Suggested tips print only when at least one percentage resolves above zero.
        this.printSuggestedTip = this.printSuggestedTip && printAnyPercentageTip;
    }

    private boolean paymentMeanConfigurationRequireToShowSuggestedTips() {
        // True when any of the document's payment means shows suggested tips.
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = configuration.getPaymentMean(docPaymentMean.paymentMeanId);
            if (configPaymentMean != null && configPaymentMean.showSuggestedTips)
                return true;
        }
        return false;
    }

    private boolean paymentMeanConfigurationRequireToPrintTipInput() {
        // True when any of the document's payment means asks for a tip field on print.
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = configuration.getPaymentMean(docPaymentMean.paymentMeanId);
            if (configPaymentMean != null && configPaymentMean.showTipInputOnPrint)
                return true;
        }
        return false;
    }

    private boolean isThereACreditCardPaymentAndIsConfiguredSignatureAndTipInPOSScreen() {
        if (document == null || document.getPaymentMeans().isEmpty())
            return false;

        //Only the first payment mean with an embedded gateway is checked
        for (DocumentPaymentMean docPaymentMean : document.getPaymentMeans()) {
            PaymentMean configPaymentMean = paymentGatewayUtils.getPaymentMean(docPaymentMean.paymentMeanId);
            // The first payment with an embedded gateway decides; it needs a device configured to
            // ask for tip and signature on screen.
            if (paymentGatewayUtils.canExecutePaymentGateway(configPaymentMean) && paymentGatewayUtils.isPaymentGatewayEmbedded(configPaymentMean)) {
                GatewayDevice device = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(configPaymentMean);
                return device != null && device.askCustomerForTipAndSignatureInScreen;
            }
        }

        return false;
    }

    private double getSuggestedTipPercentage1() {
        // The POS type's percentage wins; the shop's is the fallback, and 0 means none.
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage1 > 0)
            return configuration.getPosTypeConfiguration().suggestedTipPercentage1;
        else if (configuration.getShopConfiguration().percentageTip1 > 0)
            return configuration.getShopConfiguration().percentageTip1;

        return 0;
    }

    private double getSuggestedTipPercentage2() {
        if (configuration.getPosTypeConfiguration().suggestedTipPercentage2 > 0)
            return configuration.getPosTypeConfiguration().suggestedTipPercentage2;
        else if (configuration.getShopConfiguration().percentageTip2 > 0)
            return configuration.getShopConfiguration().percentageTip2;

        return 0;
    }

    private double getSuggestedTipPercentage3() {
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
            // Only type 3 header lines are payment-mean charges or discounts; positive ones get
            // "+".
            if (line.lineType == 3) {
                String key = line.getProductName();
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
            // Lines sold below their before-offer price add before-offer price times units minus
            // net: 5 x 3 - 12 saves 3. The before-discount amount is written back to the line.
            if (docLine.hasOffer && docLine.beforeOfferPrice != null && docLine.getPrice().compareTo(docLine.beforeOfferPrice) != 0) {
                docLine.beforeDiscountAmount = docLine.beforeOfferPrice.multiply(BigDecimal.valueOf(docLine.getUnits())).setScale(2, RoundingMode.HALF_UP);
                totalDiscountAmount = totalDiscountAmount.add(docLine.beforeDiscountAmount.subtract(docLine.getNetAmount()));
                offerUnits++;
            }
        }

        // A single row sums all such savings; its count is the number of lines, not units.
        if (totalDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            String amount = getRightFormattedAmount(document.getHeader().getCurrency(), totalDiscountAmount.negate());
            DataProviderOffer off = new DataProviderOffer(offerUnits + " x ", MsgCloud.getMessage("DiscountedPrices", documentLanguageId), amount);
            offers.add(off);
        }

        //The document must have offers in order to continue
        if (document.offers != null && !document.offers.isEmpty()) {
            // Each document offer adds units, name and discounted amount.
            for (DocumentOffer docOffer : document.offers) {
                //We order the names-values in order do display them
                String units = docOffer.units + " x ";
                String name = (docOffer.offerName == null) ? "" : docOffer.offerName;
                String discount = getRightFormattedAmount(documentHeader.getCurrency(), docOffer.discountedAmount);
                //We create a new dataOffer with the name-values data
                DataProviderOffer dataOffer = new DataProviderOffer(units, name, discount);
                offers.add(dataOffer);
            }
        }

        // Total savings are only shown when non-zero.
        if (document.getHeader().getTotalSavings().compareTo(BigDecimal.ZERO) != 0) {
            //We format the total savings of the document.
            totalSavings = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getTotalSavings());
        } else {
            totalSavings = null;
        }
    }

    private void extractPaymentMeans()
    {
        tenderedLiteral = MsgCloud.getMessage("Tendered", documentLanguageId);
        tipLiteral = MsgCloud.getMessage("Tip", documentLanguageId);

        // Australia shows a surcharge caption when a payment has a related spare line.
        if (isAustralia() && document.getPaymentMeans().existsAnyRelatedSpare())
            spareLiteral = MsgCloud.getMessage("Surcharge",  documentLanguageId);

        DocumentPaymentMeans documentPaymentMeans = document.getPaymentMeans();
        // Without payments only the total with tips is set, as the plain net amount.
        if (documentPaymentMeans == null || documentPaymentMeans.isEmpty()){

            totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), document.getHeader().getNetAmount());
            return;
        }

        // Tips are refreshed on the payment lines before they are read.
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
            // Types 0 and 4 are payment rows; types 1 and 3 are handled as change below.
            if(paymentMean.type == 0 || paymentMean.type == 4)
            {
                paymentAmount = "";
                paymentTip = "";
                paymentSpare = "";
                paymentDate = getPaymentMeanTranslation(paymentMean);

                // A due date is appended in parentheses.
                if (paymentMean.getDueDate() != null)
                {
                    paymentDate = paymentDate + " ("  + DateUtils.getLocalizedDate(paymentMean.getDueDate()) + ")"; //Include the due date in the payment mean string
                }

                BigDecimal netAmount = paymentMean.getNetAmount();
                if(paymentMean.getTipAmount().compareTo(BigDecimal.ZERO) != 0){
                    paymentTip = getRightFormattedAmount(paymentMean.getCurrency(), paymentMean.getTipAmount());
                    netAmount = netAmount.add(paymentMean.getTipAmount());
                }

                // Australia adds the related spare to the amount; elsewhere the shown amount is
                // the payment's amount, replacing the net plus tip value computed above.
                if (documentPaymentMeans.existsAnyRelatedSpare() && configuration.isAustralia()) {
                    DocumentPaymentMean spare = documentPaymentMeans.getRelatedSpareLine(paymentMean.lineNumber);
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
            String netPayable = getRightFormattedAmount(configuration.getDefaultCurrency(), netPaidAmount);
            dp4FieldValue = new DataProvider4FieldValue("Net a payer", netPayable, "", "");
            paymentMeans.add(dp4FieldValue);
        }


        // Tips are summed in the document currency and added to the net for the total with tips.
        BigDecimal totalTipAmount = getTipsAmountSum(documentPaymentMeans, document.getHeader().getCurrency());
        BigDecimal grossAmount = document.getHeader().getNetAmount().add(totalTipAmount);

        totalTipsAmount = "";
        if(totalTipAmount.compareTo(BigDecimal.ZERO) != 0){
            totalTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), totalTipAmount);
        }
        totalWithAddedTipsAmount = getRightFormattedAmount(documentHeader.getCurrency(), grossAmount);

        // Only the first change or spare line not already shown with a payment is added.
        for (DocumentPaymentMean paymentMean: documentPaymentMeans)
        {
            String changeAmount;
            String spareAmount;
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

        // Costa Rica shows the conversion of the first payment in another currency: a rate of 0.5
        // shows "2 x name" and 10 x 0.5 = 5.
        if (configuration.isCostaRica()) {
            hasPaymentMeansWithOtherCurrencies = false;

            for (DocumentPaymentMean paymentMean : documentPaymentMeans) {
                if (paymentMean.type == 0 || paymentMean.type == 4) {
                    if (paymentMean.currencyId != document.getHeader().currencyId) //have payment in other currency?
                    {
                        try {
                            hasPaymentMeansWithOtherCurrencies = true;

                            Currency paymentMeanCurrency = daoCurrency.getCurrency(paymentMean.currencyId);
                            Currency documentCurrency = document.getHeader().getCurrency();

                            BigDecimal invertedExchangeRate = BigDecimal.valueOf(1 / paymentMean.exchangeRate);
                            exchangeRateInfo = DecimalUtils.getAmountAsStringWithoutSpaces(invertedExchangeRate, paymentMeanCurrency.decimalCount, paymentMeanCurrency.getInitials(), paymentMeanCurrency.initialsBefore) + " x " + documentCurrency.getName();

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
            // Falls back to the name stored on the payment line when the lookup fails.
            paymentMeanFromDb = daoPaymentMean.getPaymentMeanById(paymentMean.paymentMeanId, documentLanguageId, true);
            if (paymentMeanFromDb != null) {
                return paymentMeanFromDb.getName();
            }
        } catch (Exception ignored) {}

        return paymentMean.getPaymentMeanName();
    }

    /**
     * Sums tips of type 0 payments as doubles, converting with the payment currency's rate when it
     * differs (5 at rate 2 gives 10), then rounds half up to the document's decimals.
     */
    private BigDecimal getTipsAmountSum(List<DocumentPaymentMean> payments, Currency targetCurrency) {
        Currency paymentCurrency;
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
        // Two decimals when the document has no currency.
        return (document.getHeader().getCurrency() != null) ? document.getHeader().getCurrency().decimalCount : 2;
    }

    private void extractResolutionNumbers()
    {
        String serie = document.getHeader().getSerie();

        // Only closed documents print resolution data, and only when resolution numbers are
        // enabled.
        if (useResolutionNumbers && document.getHeader().isClosed)
        {
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            if (configuration.isHonduras())
            {
                // Honduras prints the C.A.I., and its range from a "from-to" value: "1-500" with
                // serie A gives "A-1 a la A-500".
                resolucionDIAN = "C.A.I. " +  document.getHeader().getResolutionNumber();

                String desdeHasta = "";

                String limiteEmision = "";
                if (document.getHeader().getResolutionDate() != null){
                    limiteEmision ="\nfecha límite de emisión: " + df.format(document.getHeader().getResolutionDate());
                }

                // 7500100 : Rango autorizado
                DocumentData dd = document.getDocumentData(7500100);
                if (dd != null && dd.value != null && !dd.value.isEmpty()){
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
                // Paraguay and Colombia print the resolution with its dates when the serie has
                // start and end dates; otherwise only the resolution date.
                String tipoInstancia = configuration.isParaguay() ? "Timbrado" : "Resolución DIAN";
                resolucionDIAN = tipoInstancia + "  " +  document.getHeader().getResolutionNumber();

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

                // Paraguay prints the range from two integer data values, omitted unless both are
                // positive.
                if(configuration.isParaguay()) {
                    // 9000003 / 9000004: start and end of the authorized range
                    int desde = document.getDocumentDataValue(9000003);
                    int hasta = document.getDocumentDataValue(9000004);

                    String rangoMsgAddress = (desde > 0 && hasta > 0) ? " (Desde " + desde + " hasta " + hasta + ") " : "";

                    prefLiteral = "RANGO" + " " + serie +  rangoMsgAddress;
                } else { // 7500100: prefijo autorizado
                    DocumentData dd = document.getDocumentData(7500100);
                    if (dd != null && dd.value != null && !dd.value.isEmpty()) {
                        prefLiteral = "RANGO" + " " + serie + " " + "(" + dd.value + ")";
                    }
                }

                // Colombia appends the resolution state on its own line.
                if (configuration.isColombia()) {
                    prefLiteral = prefLiteral + getStateDIAN(document.getHeader().serieResolutionStateId);
                }
            }
        }
    }

    private void extractReceiptLines()
    {
        // Type 1 gateway lines become text and type 2 images; other types still add an empty line.
        receiptLines = new ArrayList<>();

        for (DocumentPaymentMean pm : document.getPaymentMeans())
        {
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

    /**
     * Same conversion for a given list, without touching this provider's fields.
     */
    public List<DataProviderReceiptLine> convertReceiptLines(List<DocumentGatewayReceiptLine> gatewayReceiptLines)
    {
        List<DataProviderReceiptLine> dataProviderReceiptLines = new ArrayList<>();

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
        // Replaces the document before building the lines.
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
                    // When only fiscal receipts print, lines from other devices stay empty but are
                    // still added.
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

            // Types 1 and 2 go to the body list, 3 and 4 to the header list; other types are
            // dropped.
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
        // France prints amounts without the currency symbol in currency-based formatting.
        return  !configuration.isFrance();
    }

    private boolean showCurrencyOnSubTotal()
    {
        // Costa Rica subtotals print without the symbol.
        return  !configuration.isCostaRica();
    }

    public boolean hasFreeLines(){
        // Observations split on newlines; any non-empty observations give at least one line.
        String[] freeLines = null;
        String observations = (documentHeader!=null)? documentHeader.getObservations() : null;
        if (observations != null && !observations.isEmpty()){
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
                // Arrays.asList gives a fixed-size list, so callers cannot add to it.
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
        // Countries where tips are added to the other-currency totals.
        return configuration.isColombia() || configuration.isParaguay() || configuration.isNicaragua();
    }

    public String getHndOcExenta(){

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
        if(configuration.getTaxMap() != null){

            if(configuration.getTaxMap().containsKey(taxId)){

                Tax tax = configuration.getTaxMap().get(taxId);
                return tax.getName();
            }
        }
        return "";
    }

    /**
     * Line amounts always show the default currency symbol.
     */
    private String getRightFormattedAmount(BigDecimal amount)
    {
        amount = (amount == null) ? BigDecimal.ZERO : amount;
        Currency documentCurrency = configuration.getDefaultCurrency();
        return getRightFormattedAmount(showCurrencyOnDocumentLines(), documentCurrency, amount);
    }

    /**
     * Subtotal amounts use the default currency, with the symbol unless in Costa Rica.
     */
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
            return DecimalUtils.getAmountAsString(amount, 3, documentCurrency.getInitials(), documentCurrency.initialsBefore);
        }else{
            return DecimalUtils.getAmountAsString(amount, 3, true);
        }
    }

    /**
     * Null becomes zero, Portugal's negative sales print as absolute values, and a null currency
     * falls back to the default.
     */
    private String getRightFormattedAmount(boolean withSymbol, Currency documentCurrency, BigDecimal amount){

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

    /**
     * Positive discounts print with "-" and others with "+", then the absolute amount: 5 gives
     * "-5"; Portugal and Angola add no sign.
     */
    private String getRightFormattedAmountForDiscount(boolean withSymbol, Currency documentCurrency, BigDecimal amount) {

        String formatedDiscountAmount;
        if(!configuration.isPortugal() && !configuration.isAngola()){
            formatedDiscountAmount = (amount.compareTo(BigDecimal.ZERO) > 0) ? "-" : "+";
        }else{
            formatedDiscountAmount = "";
        }
        return  formatedDiscountAmount + getRightFormattedAmount(withSymbol, documentCurrency, amount.abs());
    }

    private boolean showAbsoluteAmounts() {

        // Portugal and Angola negative tickets or invoices (kinds 1 and 9) print absolute amounts.
        if (isPortugal() && (document.getHeader().documentKind == 1 || document.getHeader().documentKind == 9) && document.isNegativeAmount()) {
            return true;
        }

        return false;
    }

    public String getSerieNumberOfReturn() {

        // Order tickets print "Return order : serie"; others use the configured or localized
        // return name with country overrides.
        if (isOrderTicket) {
            if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
                return MsgCloud.getMessage("ReturnOrder", documentLanguageId) + " : " + document.getHeader().serieNumberOfReturn;
            } else {
                return "";
            }
        } else {
            if (document.getHeader().serieNumberOfReturn != null && !document.getHeader().serieNumberOfReturn.isEmpty()) {
                String returnDocumentName;
                if (!configuration.getPosTypeConfiguration().getDocumentNameForReturn().isEmpty()) {
                    returnDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForReturn();
                } else {
                    returnDocumentName =  MsgCloud.getMessage("ReturnDocName", documentLanguageId);
                }

                if (configuration.isFrance()) {
                    returnDocumentName = (document.getHeader().documentTypeId == 4) ? "FACTURE AVOIR" : "TICKET AVOIR";
                } else if (configuration.isAngola() &&
                        (document.getHeader().documentTypeId == 4 || document.getHeader().documentTypeId == 3)) {
                    // Angola types 3 and 4 say annulment for full returns and rectification
                    // otherwise.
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
        // Only Paraguay prints the return's resolution number.
        if (configuration.isParaguay()) {
            if (document.getHeader().resolutionNumberOfReturn != null && !document.getHeader().resolutionNumberOfReturn.isEmpty()) {
                return "Nro Timbrado Factura : " + document.getHeader().resolutionNumberOfReturn;
            } else {
                return "";
            }
        }
        return "";
    }

    public String getSerieNumberOfInvoicedDoc() {
        // Invoices made from another document print its serie and number.
        if(document.getHeader().serieNumberOfInvoicedDoc!=null && !document.getHeader().serieNumberOfInvoicedDoc.isEmpty()) {
            return MsgCloud.getMessage("InvoicedFrom", documentLanguageId) + " : " + document.getHeader().serieNumberOfInvoicedDoc;
        } else {
            return "";
        }
    }

    private BigDecimal getPriceWithoutTaxes(DocumentLine line){
        // Lines without taxes return their price unchanged.
        if ((line.getTaxes() == null) || (line.getTaxes().isEmpty()))
            return line.getPrice();
        return lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
    }

    private BigDecimal getPriceWithTaxes(DocumentLine line){
        if ((line.getTaxes() == null) || (line.getTaxes().isEmpty()))
            return line.getPrice();
        return lineCalculator.calculateAmountWithTaxes(line.getPrice(), line.getTaxes());
    }

    public boolean hasBonusLines() {
        Document doc = this.document;
        return (doc != null && doc.hasBonusLines());
    }

    public List<DocumentLine> getBonusLines() {
        return document.getBonusLines();
    }

    public String getBonusExpirationDateFormatted(DocumentLine line) {
        try {

            // Expiration is the document date plus the product's validity days; any failure
            // returns null.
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

        if (documentHeader == null) {
            return null;
        }

        // The QR encodes document id, line number, serial and product ids.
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
        if (documentHeader == null) {
            return null;

        }
        return imageProvider.getImageInfo(buildBonusBitmapCompressedQR(line, serial));
    }

    public int getDocumentLanguageId(){

        // Priority: global print language, Portuguese for Portugal and Angola, then the receipt
        // language, then the current message language.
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

    public void setPrintCateringReceipt(boolean isPrintCateringReceipt) {
        this.isPrintCateringReceipt = isPrintCateringReceipt;
    }

    public boolean isPrintCateringReceipt() {
        // Catering receipts only print in Germany.
        return configuration.isGermany() && isPrintCateringReceipt;
    }

    /**
     * Builds the fixed German catering form of 48-character lines; empty company, street or city
     * values print as a blank line.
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

    private String getCateringTicketFirma() {
        // Company, street and city come from document data entries; missing values give "".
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
        // Prices show for valued price lists unless cost is hidden with no price list.
        return (isPriceListValorated && (!document.getHeader().isHiddenCost || document.getHeader().priceListId != 0));
    }

    /**
     * Clears most extracted state so the next document starts fresh; the image provider is also
     * dropped.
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

        // Reset to empty strings, while getTotalWithAddedTipsAmount turns null, not "", into
        // "0.00".
        this.totalTipsAmount = "";
        this.totalWithAddedTipsAmount = "";
    }

    // Returns the key values that identify the record of the table's group for the current document
    private List<Object> getPrimaryKeysFromTable(DynamicTable table) {

        List<Object> primaryKeys = new ArrayList<>();

        // Picks the key for the table's group from the document or configuration; unknown groups
        // give an empty list.
        switch(table.getGroupId()){
            case 47:
                Serie serie = null;
                try {
                    // Serie lookup failures leave the key list empty.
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

        // Loads the dynamic table for the parameter and returns its matching field's formatted
        // value; any failure gives "".
        try {
            DynamicField parameter = BaseReceiptDesign.dynamicParameters.get(dynamicParameternId);
            DynamicTable table = DynamicTable.getDynamicTableByName(parameter.getTableName());

            List<Object> primaryKeys = getPrimaryKeysFromTable(table);
            daoDynamicFields.loadDynamicValues(table, primaryKeys);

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

        if (dynamicField == null || dynamicField.getValue() == null)
            return "";

        // Numbers use plain notation, dates are normalized, times must match a 24-hour or US
        // 12-hour pattern, and "1" means True.
        switch (dynamicField.getType()) {
            case "GUID":    //falls through
            case "STRING":  //falls through
            case "TEXT":
                return dynamicField.getValue().toString();
            case "LONG":    //falls through
            case "FLOAT":   //falls through
            case "INTEGER":
                // "1E+3" prints as "1000" through toPlainString.
                BigDecimal decimalValue = new BigDecimal(dynamicField.getValue().toString());
                return decimalValue.toPlainString();
            case "DATE":
                try {
                    Date date = dateFormat.parse(dynamicField.getValue().toString());
                    return dateFormat.format(date);
                }catch(ParseException e){
                    return "";
                }
            case "TIME":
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
                if (dynamicField.getValue().toString().equals("1"))
                    return "True";
                else
                    return "False";
            default:
                return "";
        }
    }

    private boolean showCurrencyOnDocumentLines(){
        // Line amounts always include the currency symbol.
        return true;
    }

}
