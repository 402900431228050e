package icg.android.database.models.dataprovider;

import android.content.Context;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.modifierFile.ModifierGroupsLoader;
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
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.DocumentSubTotalData;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Holds the values one receipt is built from: shop, company, customer and provider data, formatted
 * amounts and literals, images, and processed line lists. The state is filled by extraction and is
 * kept on the instance between calls.
 */
public class DocumentDataProvider { 
    /**
     * Fixed receipt texts printed as written; any change here changes the printed receipt wording.
     */
    public static final String HND_OC_EXENTA = "NO. O/C EXENTA";
    public static final String HND_REG_DE_LA_SAG ="NO.DE REG DE LA SAG" ;
    public static final String HND_REG_EXONERADO = "NO.REG DE EXONERADO";
    public static final String HND_CUSTOMER_COPY = "Original: Cliente";
    public static final String HND_COMMERCE_COPY = "Copia: Obligado Tributario Emisor";
    public static final String HND_TAX_INCLUDED_LEGEND = "GRAVADO = G";
    public static final String HND_TAX_EXEMPT_LEGEND = "EXENTO = E";

    private Context context;
    private IDataProviderImageProvider imageProvider;

    private String shopName, shopAdress, shopCityPostalCode, shopPhone, shopEmail, shopFiscalName;
    private String shopFiscalId;
    private byte[] shopLogo;

    private String companyName, companyAdress, companyCityPostalCode, companyPhone,companyEmail, companyFiscalName;
    private String companyFiscalId;
    private String companySocialCapital;

    private Provider provider;
    private String providerName, providerAddress, providerCityPostalCode;
    private DataProviderKeyValue providerFiscalId;

    private Customer customer;
    private String customerAddress, customerCityPostalCode, customerPhone, customerAddressObs, customerCountry;

    private String time, date, roundingAmount, createTime;

    private String resolucionDIAN;
    private String copyName, totalLiteral, quoteLiteral, prefLiteral, dupLiteral,spareLiteral;

    private String serviceChargeLiteral, serviceChargeAmount, tipLiteral, roundingLiteral;

    private String totalBaseAmount, subtotalAmount;
    private String subtotalLiteral;

    private String totalNetAmount, totalTaxesAmount;
    private String discountLiteral, discountAmount;
    private String imageUrl, automaticTipAmount, deliveryTime, itemsCount,productsCount;
    public String serviceTypeDescription;
    private String linesCount, documentName;
    private String taxNotIncludedLiteral, taxIncludedLiteral;


    private String baseLiteral,taxesLiteral, taxLiteral, totalTipsAmount, totalWithAddedTipsAmount, totalPlusAutomaticTipAmount, automaticTipLiteral;
    private String settledDocumentsLiteral;
    private String totalNetWrittenAmount;
    /**
     * Starts as an empty string rather than null, so the text can be used before any
     * other-currency total is set.
     */
    private String totalNetAmountWithOtherCurrency ="";
    /**
     * Starts as an empty string for the same reason as the amount above.
     */
    private String totalWithOtherCurrencyLiteral = "";
    private String exchangeRate, tenderedLiteral;

    private byte[] deliverQRCode;

    /**
     * These lists are final, so the same instances are reused for the whole life of the provider;
     * only their contents can change.
     */
    private final List<String> totalWithOtherCurrencyLiteralList = new ArrayList<>();
    private final List<String> totalNetAmountWithOtherCurrencyList = new ArrayList<>();

    //Totalized totals by Consumablecategory
    private final List<String> totalNetByConsumableCategoryList = new ArrayList<>();

    /**
     * Optional integer and fraction digits, with up to three decimals: 2.5 gives "2.5", 3 gives
     * "3", and 0.5 gives ".5" with no leading zero. The separator follows the default locale, so
     * it may print as a comma.
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
    /**
     * Always two decimals, rounded half-even by default: 3 gives "3.00" and 0.125 gives "0.12".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Keeps one integer digit and up to three decimals: 0.5 gives "0.5" and 1.23456 gives "1.235".
     */
    private final DecimalFormat format = new DecimalFormat("0.###");
    /**
     * Up to two decimals with an optional integer digit: 0.5 gives ".5" and 2.456 gives "2.46".
     */
    private final DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Uses the device's default locale, so digits and separators can vary between terminals.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * 12-hour clock with the marker fixed to US English, so 13:05:00 prints as "01:05:00 PM"
     * whatever the device locale.
     */
    private final SimpleDateFormat usaHourFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);

    private int serviceNumber, sellerId, documentLanguageId;
    private int covers;

    private boolean isCashTransaction, hasTransactionChange;

    // These are the lines to show in receipt; grouping and some processing is done
    private List<DataProviderReceiptLine> receiptLines;

    // These are the processed document lines; just a copy of the document lines with some processing.
    private List<DataProviderDocLineValue> documentProcessedLines;

    //Stores the lines and their information as modifiers cost and quantity, etc.
    private List<DataProviderReceiptLine> documentReceiptLines;

    //Stores the special header and footer lines of free receipt design.
    private List<ReceiptDesign> designFreeHeaderLines;
    private List<ReceiptDesign> designFreeBottomLines;
    //Stores the special header lines fo each receipt design by shop.
    private List<ReceiptDesign> designShopHeaderLines;

    //Stores the special gift ticket lines
    private List<ReceiptDesign> designGiftTicketLines;

    private DocumentLines documentLines;
    private List<ModifierGroup> modifierGroups;
    private Document document;
    private DocumentHeader documentHeader;

    private PosTypeConfiguration posTypeConf;

    private List<DataProviderReceiptLine> documentHeaderReceiptLines;

    private List<DataProviderOffer> offers;
    private List<DataProvider4FieldValue> paymentMeans;
    public DocumentSubTotalData subTotalData;
    private List<DynamicTable> shopDynamicTable;
    private List<DynamicTable> customerDynamicTable;
    private List<DynamicTable> providerDynamicTable;
    private List<DynamicTable> companyDynamicTable;
    private List<DynamicTable> accountingCompanyDynamicTable;
    private List<DynamicTable> documentDynamicTable;
    private List<DynamicTable> subtotalDynamicTable;
    private List<DataProviderTax> taxes;
    /**
     * Created once and final, so entries persist across calls unless removed.
     */
    private final HashMap<Integer, DataProviderTax> lineTaxes = new HashMap<>();
    private List<DataProviderKeyValue> settledDocuments;
    private List<DataProviderKeyValue> paymentMeanChargeDiscountsList;
    private List<DocumentCoupon> coupons;

    /**
     * Public and null until assigned from outside.
     */
    public PrinterManager printerManager = null;
    
    private String blockToPrint;

    private boolean isPrint = false;

    private boolean shopHeaderExtracted = false; //Indicates if the shop header has been shown
    private boolean docHeaderExtracted = false; //Indicates if the document header has been shown
    private boolean docVoucherExtracted = false;
    private boolean isDocumentClosed = false;
    private boolean isDocumentSubtotalized = false;
    private boolean isGiftDocument = false;

    private boolean printReceiptLines = false;
    private boolean isOrderTicket = false;
    private boolean isPrintCateringReceipt = false;
    private boolean printDocumentLines = true;

    private boolean isTableAssigned;
    private boolean hasServiceCharge = false;
    private boolean isServChrgBeforeDiscount = false;
    private boolean hasDiscount = false;
    private boolean hasProductDepositLines = false;
    private String productDepositNotApplicableLiteral;
    private boolean printSpaceToDefineTip = false;
    private boolean printSuggestedTip = false;
    private boolean printTipPercentage1 = false;
    private boolean printTipPercentage2 = false;
    private boolean printTipPercentage3 = false;
    private DataProviderKeyValue tipPercentage1 = null;
    private DataProviderKeyValue tipPercentage2 = null;
    private DataProviderKeyValue tipPercentage3 = null;
    private DataProviderKeyValue concept, coverNumber, room, table, sellerName;
    private DataProviderKeyValue amountByCover, cashOutReason, cashTransPaymentMean, cashTransTendered, cashTransChange;
    private DataProviderKeyValue tableBar;
    private boolean isBar;

    //Table number assigned to an order placed from the kiosk.
    private String kioskTableNumber;

    private DataProviderKeyValue documentNumber, documentAlias, customerFiscalId, customerName, customerTVA, customerNAFCode;

    private int customerFiscalIdType;
    public int contactType;

    private boolean isTakeAway = false;
    private boolean isDelivery = false;
    private boolean isDriveThrough = false;
    private boolean isFromExternalChannel = false;

    private List<DataProviderKeyValue> subTotalFieldsHonduras;
    private List<DataProviderKeyValue> gratuityHondurasFields;

    private String deliveryDate, giftIsNotInvoice;

    private boolean hasCustomer, hasProvider;
    private boolean linesHaveSameServiceType = true;
    public boolean isUsingFiscalPrinter = false;
    public boolean useResolutionNumbers = false;
    public boolean hasTaxExemption = false;
    public boolean useDetailedTaxes;
    public boolean isMixAndMatchApplied = false;

    private boolean existAnyTip, isTaxIncluded;

    public boolean onlyPrintFiscalReceipt = false;
    public boolean printBlockToPrintOnHeader = false;
    public String cashMovementDescription = null;
    /**
     * Empty string by default, never null until reassigned.
     */
    public String printerModel = "";
    public String expirationDebtRules = null;
    public String expirationDebtDate = null;

    private Shop shop;

    private byte[] qrCode, EAN13Barcode, footerImage, QRCodeWithLines, headerImage;
    private byte[] subtotalQRCode;

    public String exchangeConversion, orderTicketNumbers, exchangeRateInfo;

    private BigDecimal subTotalAmountForFranceInvoices;

    /**
     * Starts at zero rather than null so the amount can be added to directly.
     */
    public BigDecimal totalDiscountAmount = BigDecimal.ZERO;
    public int discountKindCount = 0;
    private int otherTotalCurrencyId = 0;

    private final List<Integer> currencyIdList = new ArrayList<>();
    public boolean hasPaymentMeansWithOtherCurrencies = false;

    public boolean isPriceListValorated = false;

    /**
     * Zero by default, matching the flag below, which starts off.
     */
    private BigDecimal anotherNetAmount = BigDecimal.ZERO;
    private boolean useAnotherAmount = false;
    public boolean printSubtotalPaymentMeans = false;

    private String totalSavings, totalLineDiscounts, totalDiscountLiteral, totalLinesDiscountLiteral;

    public DataProviderKeyValue subtotalPaymentMean1 = null;
    public DataProviderKeyValue subtotalPaymentMean2 = null;
    public DataProviderKeyValue subtotalPaymentMean3 = null;
    public DataProviderKeyValue chargeAmount = null;
    public DataProviderKeyValue pendingAmount = null;

    private List<DataProviderChargeDiscount> chargeDiscounts;

    private List<Carrier> carriers;

    public boolean isInvoiceUsingQR = false;

    public boolean isPrintingGraphicMode = false;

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
    private final IConfiguration configuration;

    public ServiceTypeManager serviceTypeManager;
    public DaoDynamicFields daoDynamicFields;
    public DaoDocumentType daoDocumentType;

    /**
     * All collaborators arrive through injection. Every one is stored final except the service
     * type manager, dynamic fields DAO and document type DAO, which are public and can be replaced
     * afterwards.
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

    /**
     * Returns a fresh empty list when nothing has been loaded, so callers can iterate without a
     * null check. Anything added to that empty list is not kept, because the field stays null.
     */
    public List<DynamicTable> getCustomerDynamicTable() {
        return customerDynamicTable == null? new ArrayList<>() : customerDynamicTable;
    }

    /**
     * Same rule as the customer table: null yields a new empty list, never null.
     */
    public List<DynamicTable> getShopDynamicTable() {
        return shopDynamicTable == null? new ArrayList<>() : shopDynamicTable;
    }

    /**
     * Same rule: never null, and additions to the empty fallback are lost.
     */
    public List<DynamicTable> getProviderDynamicTable() {
        return providerDynamicTable == null ? new ArrayList<>() : providerDynamicTable;
    }

    /**
     * Same rule: never null, and additions to the empty fallback are lost.
     */
    public List<DynamicTable> getCompanyDynamicTable() {
        return  companyDynamicTable == null ? new ArrayList<>() : companyDynamicTable;
    }

    /**
     * Same rule: never null, and additions to the empty fallback are lost.
     */
    public List<DynamicTable> getAccountingCompanyDynamicTable() {
        return this.accountingCompanyDynamicTable == null ? new ArrayList<>() : this.accountingCompanyDynamicTable;
    }

    /**
     * Same rule: never null, and additions to the empty fallback are lost.
     */
    public List<DynamicTable> getDocumentDynamicTable() {
        return documentDynamicTable == null ? new ArrayList<>() : documentDynamicTable;
    }

    /**
     * Same rule: never null, and additions to the empty fallback are lost.
     */
    public List<DynamicTable> getSubtotalDynamicTable() {
        return subtotalDynamicTable == null ? new ArrayList<>() : subtotalDynamicTable;
    }

    /**
     * The amount and its flag are stored together, so a caller switching the flag off should pass
     * the amount it wants kept. By default the amount is zero and the flag is off.
     */
    public void setAnotherNetAmount (BigDecimal amount, boolean useAnotherAmount) {
        this.anotherNetAmount = amount;
        this.useAnotherAmount = useAnotherAmount;
    }

    /**
     * The image provider is likewise not injected and stays null until this setter is called.
     */
    public void setIDataProviderImageProvider(IDataProviderImageProvider dataProviderImageProvider) {
        imageProvider = dataProviderImageProvider;
    }

    /**
     * The context is not passed to the constructor, so it stays null until this setter is called.
     */
    public void setContext(Context context){
        this.context = context;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    /**
     * Replaces only the document object with an empty one; the header, lines and every extracted
     * string keep their previous values.
     */
    public void setNewDocument() {
        document = new Document();
    }

    /**
     * Forwards to the three-argument overload with both flags set to false, so this is the plain
     * form of extraction.
     */
    public void extractDataFromDocument(Document document) {
        extractDataFromDocument(document, false, false);
    }

}
