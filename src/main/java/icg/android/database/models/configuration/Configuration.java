/*
 * Loads and caches one point-of-sale terminal's runtime setup from the injected DAOs: its shop,
 * terminal, terminal type, currency, taxes, payment means, price list, peripheral devices, scale
 * barcode formats and optional modules. It then answers license, country, printing and layout
 * questions from that cached state. load() is the main entry point and must run first. It reads
 * the shop, then the terminal, then decodes parameter blocks, devices and modules, and many later
 * methods dereference the shop, pos or decoded configurations it leaves behind. Device fields are
 * volatile and a few status fields are static, so their values are shared across threads or across
 * every instance.
 */
package icg.android.database.models.configuration;

import icg.android.database.models.documentDesign.ReceiptDesignLoader;
import icg.android.database.models.modules.Custom2ndScreen;
import icg.android.database.models.modules.CustomWeb;
import icg.android.database.models.modules.ModuleLoader;
import icg.android.database.models.modules.QRPrinting;
import icg.android.database.models.paymentGatewayBroadcast.PaymentGatewayBroadcastStatus;
import icg.android.database.models.portalRestOrders.PortalRestOrderStatus;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.screen.DaoCustomerScreen;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.hwdetection.HWDetector;
import icg.common.datasource.exceptions.ConnectionException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cloud.CloudMobileConfiguration;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.SetupConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.DisplayDevice;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.HotelDevice;
import icg.tpv.entities.devices.InvoicePrinterDevice;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.LabelsPrinterDevice;
import icg.tpv.entities.devices.LedDisplayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.devices.RFIDCardReaderDevice;
import icg.tpv.entities.devices.RFIDDevice;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.devices.ScannerDevice;
import icg.tpv.entities.document.CalculateOptions;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Most getters return whatever load(), loadPosDevices() or a setter last stored, and nothing is
 * recomputed until one of those runs again. A few methods, such as getHubConfiguration,
 * isTpvConfigured and isCashCountServer, ask a DAO on every call instead.
 */
public class Configuration implements IConfiguration {
    /**
     * Core entities filled by load(). Each is null until load() runs, and stays null if its DAO
     * lookup returns nothing.
     */
    private Pos pos;
    private PosConfiguration posConfig;
    private PosType posType;
    private PosTypeConfiguration posTypeConfig;
    private Shop shop;
    private ShopConfiguration shopConfiguration;
    private Currency defaultCurrency;
    private QRPrinting qrPrinting;
    private Custom2ndScreen custom2ndScreen;
    private CustomWeb customWeb;
    private PriceList defaultPriceList;

    /**
     * Replaced by hubConfigLoader on every load(), so a value stored through setHubConfig lasts
     * only until the next load.
     */
    private HUBConfig hubConfig;
    private Map<Integer, Tax> taxMap;
    /**
     * These lists are assigned in load() only when a shop exists; the getters below swap a null
     * for an empty list so callers can iterate without a null check.
     */
    private List<Tax> defaultSaleTaxes;
    private List<Tax> defaultPurchaseTaxes;
    private List<Tax> defaultTakeAwayTaxes;
    private List<PaymentMean> paymentMeans;
    private LocalConfiguration localConfiguration;

    /**
     * Device fields are written by loadPosDevices() and read by getters that may run on other
     * threads; volatile makes each reassignment visible to those readers.
     */
    volatile private PrinterDevice defaultPrinter = null;
    volatile private PrinterDevice orderTicketsPrinter = null;
    volatile private LabelsPrinterDevice defaultLabelsPrinter = null;
    volatile private ScannerDevice defaultScanner = null;
    volatile private DisplayDevice defaultDisplay = null;
    volatile private GatewayDevice defaultGateway = null;
    volatile private CashDrawerDevice defaultCashDrawer = null;
    volatile private CardReaderDevice defaultCardReader = null;
    volatile private RFIDDevice defaultRFIDDevice = null;
    volatile private RFIDCardReaderDevice defaultRFIDCardReaderDevice = null;
    volatile private ScaleDevice defaultScale = null;
    volatile private ScaleDevice secondaryScale = null;
    volatile private LedDisplayDevice defaultLedDisplay = null;
    volatile private InvoicePrinterDevice defaultInvoicePrinter = null;
    /**
     * Null until loadPosDevices() runs. getKitchenPrinter and getKitchenPrintersForSituation
     * iterate this list directly, so they need that load to have completed.
     */
    volatile private List<PrinterDevice> kitchenPrinters = null;
    volatile private List<KitchenScreenDevice> kitchenScreens = null;
    private CashdroDeviceList cashdroConfiguration;
    private String internalFilesDirPath;
    /**
     * Ten scale barcode layouts, one per device type number queried in
     * loadScaleBarcodeConfiguration. Each is null when the terminal has no device of that type or
     * when loading failed.
     */
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration1 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration2 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration3 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration4 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration5 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration6 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration7 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration8 = null;
    volatile private ScaleBarcodeConfiguration scaleBarcodeConfiguration9 = null;
    volatile private ScaleBarcodeConfiguration scaleQrConfiguration = null;
    volatile private ProductLabelPrintingConfiguration productLabelPrintingConfiguration = null;
    volatile private HotelDevice hotelConfiguration = null;

    /**
     * Runtime flags that only their setters change; load() never touches them, so they survive a
     * reload.
     */
    private boolean isInitializingSamePos = false;
    private boolean usesKioskToFrontRest = false;
    private boolean usesKioskToMultiFrontRest = false;
    private boolean isUsingFiscalPrinter = false;
    private boolean onlyPrintFiscalReceipt = false;
    private boolean printBlockToPrintOnHeader = false;
    private boolean applyDocumentFiscalGlobalChaining = false;
    private boolean usesCrossSelling =  false;
    private boolean shouldSynchronize = false;
    private boolean usesHiOfficeLabelTemplates = false;

    private CustomerScreen customerScreen;
    /**
     * Static even though it is read and written through instance methods, so every Configuration
     * instance shares the same booking configuration.
     */
    private static BookingConfiguration bookingConfiguration;

    public boolean useDefaultScreen = false;

    /**
     * Shared, immutable-reference access parameters exposed through the static getters.
     */
    private static final ICloudAccessParams cloudSetupAccessParams = new SetupConfiguration("license.example");
    private static final ICloudAccessParams cloudMobileAccessParams = new CloudMobileConfiguration();
    /**
     * Static status holders that each constructor call replaces; the static getters return
     * whichever instance was created last.
     */
    private static PortalRestOrderStatus portalRestOrderStatus = null;
    private static PaymentGatewayBroadcastStatus paymentGatewayBroadcastStatus  = null;
    public static int printLanguageId = 0;

    /**
     * Collaborators injected once through the constructor; the final fields make them fixed for
     * the object's lifetime.
     */
    private final DaoConfiguration daoConfiguration;
    private final DaoShop daoShop;
    private final DaoPos daoPos;
    private final DaoCurrency daoCurrency;
    private final DaoPrices daoPrices;
    private final DaoCashType daoCashType;
    private final DaoDevice daoDevice;
    private final DaoRoom daoRoom;
    private final DaoTax daoTax;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCustomerScreen daoCustomerScreen;
    private final DaoHioScreen daoHioScreen;
    private final DaoCashCountGetter daoCashCountGetter;
    private final DaoLabel daoLabel;
    private final ReceiptDesignLoader receipDesignLoader;
    private final ModuleLoader moduleLoader;
    private final HubConfigLoader hubConfigLoader;
    private final ServiceTypeManager serviceTypeManager;
    /**
     * Lazily filled cache: getShopReceiptDesign loads it on first use, and clearShopReceiptDesign
     * empties it to force a reload.
     */
    private ShopReceiptDesign shopReceiptDesign;

    /**
     * Stores every collaborator and creates fresh static status objects. Constructing a second
     * Configuration therefore replaces the status objects that the static getters hand out to all
     * callers.
     */
    @Inject
    public Configuration(
            ReceiptDesignLoader receipDesignLoader,
            DaoConfiguration daoConfiguration,
            DaoShop daoShop,
            DaoPos daoPos,
            DaoCurrency daoCurrency,
            DaoPrices daoPrices,
            DaoCashType daoCashType,
            DaoDevice daoDevice,
            DaoRoom daoRoom,
            DaoTax daoTax,
            DaoPaymentMean daoPaymentMean,
            DaoCustomerScreen daoCustomerScreen,
            DaoHioScreen daoHioScreen,
            DaoCashCountGetter daoCashCountGetter,
            DaoLabel daoLabel,
            ModuleLoader moduleLoader,
            HubConfigLoader hubConfigLoader,
            ServiceTypeManager serviceTypeManager
    ){
        this.daoConfiguration = daoConfiguration;
        this.daoShop = daoShop;
        this.daoPos = daoPos;
        this.daoCurrency = daoCurrency;
        this.daoPrices = daoPrices;
        this.daoCashType = daoCashType;
        this.daoDevice = daoDevice;
        this.daoRoom = daoRoom;
        this.daoTax = daoTax;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCustomerScreen = daoCustomerScreen;
        this.daoHioScreen = daoHioScreen;
        this.daoCashCountGetter = daoCashCountGetter;
        this.daoLabel = daoLabel;
        this.receipDesignLoader = receipDesignLoader;
        this.moduleLoader = moduleLoader;
        this.hubConfigLoader = hubConfigLoader;
        this.serviceTypeManager = serviceTypeManager;
        portalRestOrderStatus = new PortalRestOrderStatus();
        paymentGatewayBroadcastStatus = new PaymentGatewayBroadcastStatus();
    }

    @Override
    public HUBConfig getHubConfig() {
        return hubConfig;
    }

    @Override
    public void setHubConfig(HUBConfig hubConfig) {
        this.hubConfig = hubConfig;
    }

    /**
     * Maps the configured language id through the shop's country code. It dereferences getShop(),
     * so a shop must already be loaded.
     */
    @Override
    public int getDefaultLanguageId() {
        return LanguageUtils.getLocalizedLanguageId(getShop().getCountryIsoCode(), daoConfiguration.getLanguageId());
    }

    @Override
    public void load() {
        try {

            int shopId = daoConfiguration.getShopId();
            setShop(daoShop.getShopById(shopId));
            // A new ShopConfiguration is created after setShop, so the decode that setShop runs on
            // reload goes into the old object. The explicit reset and decode further down fill
            // this new one.
            shopConfiguration = new ShopConfiguration();

            // May be null when the shop has no stored customer screen; the hardware branch below
            // can replace it.
            customerScreen = daoCustomerScreen.loadCustomerScreen(shopId);

            // On the hardware this detector reports, a missing screen or one with resourceType 0
            // is replaced by an in-memory default with id -1. The other fields are fixed as shown,
            // so the customer screen getter never returns null on that device.
            if(HWDetector.isRockchipM10()){
                if(customerScreen == null ||  customerScreen.resourceType == 0) {
                    customerScreen = new CustomerScreen();
                    customerScreen.customerScreenId = -1;
                    customerScreen.shopId = shopId;
                    customerScreen.resourceType = 102;
                    customerScreen.timeInterval = 0;
                    customerScreen.showQr = false;
                    customerScreen.timeIntervalQr = 0;
                    customerScreen.colorTheme = 0;
                    customerScreen.showTicketDetail = true;
                    customerScreen.showLoyaltyInformation = false;
                }
            }

            if (shop != null) {

                // Sets the date format country early so date handling during the rest of the load
                // uses the shop's country; the same call is repeated once loading ends.
                DateUtils.setCountryISO(getShop().getCountryIsoCode());

                //shop parameters
                shop.setParameters(daoShop.getShopParameters(shopId));
                // Shop parameters are fetched only now, after setShop has run, so they are reset
                // and decoded again here to reach the fresh ShopConfiguration.
                shopConfiguration.resetParameters();
                shopConfiguration.decodeParameters(shop.getParameters());

                defaultCurrency = daoCurrency.getCurrency(shop.getMainCurrencyId());
                // 1 = sale, 2 = purchase, 3 = take away
                defaultSaleTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 1);
                defaultPurchaseTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 2);
                defaultTakeAwayTaxes = daoShop.getDefaultShopTaxes(shop.shopId, 3);
            }

            // Taxes and visible payment means load whether or not a shop was found.
            taxMap = daoTax.getTaxesMap();
            paymentMeans = daoPaymentMean.getVisiblePaymentMeanList();

            int posId = daoConfiguration.getPosId();
            // setPos only stores the value. Nothing else about the terminal is read until the
            // shop-and-pos block below.
            setPos(daoPos.getPosById(posId));

            // Writes '0' into module slot 3 for retail licenses before devices load, and
            // loadKitchenPrinters checks module 3. When pos is null, isRetailLicense returns
            // false, so this line is never reached with a null pos.
            if (isRetailLicense()) pos.setModuleValue(3, '0');

            // Everything terminal-specific runs only when both shop and pos exist; otherwise
            // posType, posTypeConfig, posConfig, the price list and the devices keep their
            // previous values (null on first load).
            if (shop != null && pos != null) {
                posType = daoPos.getPosTypeById(pos.posTypeId);
                // Must run before posTypeConfig.decodeParameters below, so the defaults it appends
                // to posType's parameter list are decoded with the stored ones.
                loadPosTypeDefaultParams(posType);
                localConfiguration = daoConfiguration.getLocalConfiguration();
                pos.setSeries(daoPos.getPosSeries(pos.posId));

                // Price list selection: the terminal's own list when its id is positive, else the
                // shop's id; an id of 0 falls back to the first list. For example, terminal 0 with
                // shop 8 loads list 8, and terminal 0 with shop 0 loads the first list.
                int priceListId;

                if (pos.defaultPriceListId > 0)
                    priceListId = pos.defaultPriceListId;
                else
                    priceListId = shop.getDefaultPriceListId();

                if (priceListId != 0)
                    defaultPriceList = daoPrices.getPriceList(priceListId);
                else
                    defaultPriceList = daoPrices.getFirstPriceList();

                // For retail licenses an invalid list may be swapped for its alternative, or
                // become null.
                defaultPriceList = getPriceListValid(defaultPriceList);
                // Second attempt after a null result. The shop list is tried only when the
                // terminal had its own id (so the shop list was not the one already tried) and the
                // shop has one; otherwise the first list is used.
                if (defaultPriceList == null) {
                    if (pos.defaultPriceListId > 0 && shop.getDefaultPriceListId() > 0)
                        defaultPriceList = daoPrices.getPriceList(shop.getDefaultPriceListId());
                    else
                        defaultPriceList = daoPrices.getFirstPriceList();
                    defaultPriceList = getPriceListValid(defaultPriceList);
                }
                // Guarantees a non-null default price list once this block runs, even when no
                // valid list exists.
                if (defaultPriceList == null) defaultPriceList = new PriceList();

                //pos type parameters
                posTypeConfig = new PosTypeConfiguration();

                // The service charge tax is looked up only when the charge is enabled with a
                // nonzero tax id. When the shop has sale taxes, the first one becomes the charge's
                // default sale tax.
                if (posType != null) {
                    posTypeConfig.decodeParameters(posType.getParameters(), getPos().getLicenseType());
                    if (posTypeConfig.getServiceCharge().isEnabled && posTypeConfig.getServiceCharge().taxId != 0)
                        posTypeConfig.getServiceCharge().tax = daoTax.getTaxById(posTypeConfig.getServiceCharge().taxId);
                    if (!getDefaultSaleTaxes().isEmpty())
                        posTypeConfig.getServiceCharge().defaultSaleTax = getDefaultSaleTaxes().get(0);
                }

                //pos parameters
                posConfig = new PosConfiguration();

                if (pos != null) {
                    posConfig.decodeParameters(pos.getParameters());
                }

                //load devices
                loadPosDevices();

                //load scale barcode configuration
                loadScaleBarcodeConfiguration();

                //load scale barcode product configuration
                loadScaleProductBarcodeConfiguration();

                // A non-positive default room id is replaced by the first room's id, and the
                // change is written onto the cached Pos object.
                if (pos.defaultRoomId <= 0) pos.defaultRoomId = daoRoom.getFirstRoomId();

                //modules
                if (pos.isModuleActive(17))
                    qrPrinting = moduleLoader.loadQRPrintingModule(pos);
                // Each optional module object is loaded only when its module flag is active. When
                // the flag is off, the field keeps its earlier value (null on first load), so its
                // getter can return null.
                if (pos.isModuleActive(18))
                    custom2ndScreen = moduleLoader.loadCustom2ndScreen(pos);
                if (pos.isModuleActive(23))
                    customWeb = moduleLoader.loadCustomWeb(pos);
            }

            // Uses the localConfiguration read in the block above and rewrites its language id for
            // the shop's country.
            if (getShop() != null)
                localConfiguration.languageId = LanguageUtils.getLocalizedLanguageId(getShop().getCountryIsoCode(), localConfiguration.languageId);

            // The hub configuration is reloaded on every call and overwrites anything set through
            // setHubConfig.
            hubConfig = hubConfigLoader.getHubConfig();

            setUsesHiOfficeLabelTemplates();

            //set default format date
            DateUtils.setCountryISO(this.getCountryIsoCode());

            System.out.println("HIOPOS > HUBConfig model (configuration load) : " + hubConfig.hubModel);

        } catch (Exception ex) {
            // Any exception stops the remaining steps and is only printed. Fields already assigned
            // keep their new values and the rest keep their old ones, so the caller gets no error
            // and may see a partly refreshed state.
            System.out.println("HIOPOS > Error loading configuration (Configuration.load()): " + ex.getMessage());
        }
    }

    //only for some countries
    private void loadPosTypeDefaultParams(PosType posType) {

        // Only for shops whose country is the United States; isUSA dereferences the shop.
        // Parameters 63, 64 and 65 are appended with decimal values 15, 18 and 20 only when
        // absent, so stored values always win.
        if (isUSA()) {
            if (!posType.containsParameter(63)) {
                SystemParameterRecord particularParam = new SystemParameterRecord();
                particularParam.configurationId = 63;
                particularParam.decimalValue = 15;
                // Adds to posType's own parameter list in place, so the defaults become part of
                // the cached PosType object.
                posType.getParameters().add(particularParam);
            }

            if (!posType.containsParameter(64)) {
                SystemParameterRecord particularParam = new SystemParameterRecord();
                particularParam.configurationId = 64;
                particularParam.decimalValue = 18;
                posType.getParameters().add(particularParam);
            }

            if (!posType.containsParameter(65)) {
                SystemParameterRecord particularParam = new SystemParameterRecord();
                particularParam.configurationId = 65;
                particularParam.decimalValue = 20;
                posType.getParameters().add(particularParam);
            }
        }
    }

    @Override
    public void loadLocalConfiguration() {
        // Refreshes only the local configuration. A failure is printed and the previous value
        // stays.
        try {
            localConfiguration = daoConfiguration.getLocalConfiguration();
        } catch (Exception ex) {
            System.out.println("Error loading local configuration: " + ex.getMessage());
        }
    }

    @Override
    public void setShop(Shop shop) {
        // Once shopConfiguration exists, replacing the shop re-decodes its parameters, which
        // requires a non-null shop. Before the first load, the shop is only stored.
        this.shop = shop;

        if (shopConfiguration != null) {
            shopConfiguration.resetParameters();
            shopConfiguration.decodeParameters(shop.getParameters());
        }
    }

    @Override
    public void setPos(Pos pos) {
        this.pos = pos;
    }

    @Override
    public Shop getShop() {
        return shop;
    }

    @Override
    public ShopConfiguration getShopConfiguration() {
        return shopConfiguration;
    }

    @Override
    public Pos getPos() {
        return pos;
    }

    @Override
    public PosType getPosType() {
        return posType;
    }

    @Override
    public PosTypeConfiguration getPosTypeConfiguration() {
        return posTypeConfig;
    }

    @Override
    public PosConfiguration getPosConfiguration() {
        return posConfig;
    }

    @Override
    public HubConfiguration getHubConfiguration() {
        return daoShop.getHubConfiguration();
    }

    @Override
    public QRPrinting getQrPrinting() {
        return qrPrinting;
    }

    @Override
    public Custom2ndScreen getCustom2ndScreen() {
        return custom2ndScreen;
    }

    @Override
    public CustomWeb getCustomWeb() {
        return customWeb;
    }

    /**
     * Unlike most license checks here, this one and isBasicLicense do not test pos for null, so
     * they require a loaded terminal.
     */
    @Override
    public boolean isControllerLicense() {
        return getPos().getLicenseType() == LicenseType.CONTROLLER;
    }

    @Override
    public boolean isBasicLicense() {
        return getPos().getLicenseType() == LicenseType.BASIC;
    }

    @Override
    public boolean isRestaurantLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.REST;
    }

    @Override
    public boolean isHospitalityLicense() {
        // True for the five hospitality license types listed below; a distribution license returns
        // false at once.
        if (isDistributionLicense()) return false;
        return (getPos() != null && (getPos().getLicenseType() == LicenseType.REST
                || getPos().getLicenseType() == LicenseType.HIORDER
                || getPos().getLicenseType() == LicenseType.KIOSK
                || getPos().getLicenseType() == LicenseType.KIOSKTABLET
                || getPos().getLicenseType() == LicenseType.ELECTRONICMENU));
    }

    @Override
    public boolean isHospitalityWithRoomScreenAsMain() {
        // Combines three license types with useRoomScreenAsMain, which reads posTypeConfig, so a
        // decoded terminal-type configuration must exist when one of the licenses matches.
        return (isRestaurantLicense() || isHiOrderLicense() || isBasicLicense()) && useRoomScreenAsMain();
    }

    @Override
    public boolean isRetailLicense() {
        // The retail family covers three license types: plain retail, retail mobile and RKIOSK.
        // Other checks such as isDoorControlDevice test plain retail on its own.
        return (getPos() != null && (getPos().getLicenseType() == LicenseType.RETAIL
                || getPos().getLicenseType() == LicenseType.RETAIL_MOBILE
                || getPos().getLicenseType() == LicenseType.RKIOSK));
    }

    @Override
    public boolean isBakeryLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.BAKERY;
    }

    @Override
    public boolean isHioScaleLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.TS20;
    }

    @Override
    public boolean isSupermarketLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.MARKET;
    }

    @Override
    public boolean isRetailMobileLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.RETAIL_MOBILE;
    }

    @Override
    public boolean isHiOrderLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.HIORDER;
    }

    @Override
    public boolean isPresentialControlLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.PRESENTIALCONTROL;
    }

    @Override
    public boolean isOrderNoticerLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.ORDER_NOTICER;
    }

    @Override
    public boolean isDistributionLicense() {
        return (getPos() != null && getPos().getLicenseType() == LicenseType.DISTRIBUTION);
    }

    @Override
    public boolean usesKioskToFrontRest() {
        return usesKioskToFrontRest;
    }

    @Override
    public void setUsesKioskToFrontRest(boolean usesKioskToFrontRest) {
        this.usesKioskToFrontRest = usesKioskToFrontRest;
    }

    @Override
    public boolean usesCrossSelling() {
        return usesCrossSelling;
    }

    @Override
    public void setUsesCrossSelling(boolean usesCrossSelling) {
        this.usesCrossSelling = usesCrossSelling;
    }

    @Override
    public boolean usesKioskToMultiFrontRest() {
        return usesKioskToMultiFrontRest;
    }

    @Override
    public void setUsesKioskToMultiFrontRest(boolean usesKioskToMultiFrontRest) {
        this.usesKioskToMultiFrontRest = usesKioskToMultiFrontRest;
    }

    @Override
    public boolean isHairDresserLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.HAIRDRESSER;
    }

    @Override
    public boolean isHairDresserOrScheduleLicense() {
        // True when the license is either the hairdresser or the schedule type; each check is
        // null-safe on pos.
        return isHairDresserLicense() || isHioScheduleLicense();
    }

    @Override
    public boolean usePremiumHairDresserFeatures() {
        // Needs both localConfiguration and posTypeConfig loaded whenever the license is the
        // hairdresser type.
        return isHairDresserLicense() &&
                !localConfiguration.isLiteMode && posTypeConfig.useScheduleScreenAsMain;
    }

    @Override
    public boolean isHioScheduleLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.HIOSCHEDULE;
    }

    @Override
    public boolean isHioDeliveryLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.HIODELIVERY;
    }

    @Override
    public boolean isSittingLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.SITTING;
    }

    @Override
    public boolean isCustomerSittingLicense() {
        // Currently identical to isSittingLicense; callers use either name.
        return isSittingLicense();
    }

    @Override
    public boolean isKioskTabletLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.KIOSKTABLET;
    }

    @Override
    public boolean isKioskLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.KIOSK;
    }

    @Override
    public boolean isRKioskLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.RKIOSK;
    }

    @Override
    public boolean isSelfCheckoutLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.SELF_CHECKOUT;
    }

    @Override
    public boolean isKDS() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.KDS;
    }

    @Override
    public boolean isElectronicMenuLicense() {
        // Matches both the plain and the S_ variant of the electronic menu license.
        return getPos() != null && (getPos().getLicenseType() == LicenseType.ELECTRONICMENU ||
                getPos().getLicenseType() == LicenseType.S_ELECTRONICMENU);
    }

    @Override
    public boolean isTabletLicense() {
        // Groups the S_ electronic menu and kiosk tablet licenses; the plain electronic menu
        // license is not a tablet here.
        return getPos() != null && (getPos().getLicenseType() == LicenseType.S_ELECTRONICMENU ||
                getPos().getLicenseType() == LicenseType.KIOSKTABLET);
    }

    @Override
    public boolean isHioStockLicense() {
        return getPos() != null && getPos().getLicenseType() == LicenseType.HIOSTOCK;
    }

    @Override
    public boolean isHandheldDevice() {
        // Union of the license checks treated as handheld. Used by isHorizontalMode to rule out
        // horizontal layout.
        return (isHiOrderLicense() || isHioStockLicense() || isHioScheduleLicense() || isHioDeliveryLicense()
                || isCustomerSittingLicense() || isOrderNoticerLicense() || isRetailMobileLicense());
    }

    @Override
    public boolean useAmountTaxes() {
        // True only for Colombia and Argentina shops; requires a loaded shop.
        return isColombia() || isArgentina();
    }

    @Override
    public boolean isDoorControlDevice() {
        // Only the plain RETAIL type counts here, not RETAIL_MOBILE. RKIOSK is added separately in
        // the return.
        boolean isLicenseWhitDrawer = (getPos() != null && getPos().getLicenseType() == LicenseType.RETAIL);
        return isSelfCheckoutLicense() || isKioskLicense() || isLicenseWhitDrawer
                || isRestaurantLicense() || isHairDresserLicense() || isRKioskLicense();
    }

    @Override
    public boolean isKioskLayout() {
        // Every license whose screen uses the kiosk layout. getLocalLanguagesIds and
        // isHorizontalMode depend on this grouping.
        return isElectronicMenuLicense() || isKioskLicense() || isRKioskLicense() || isKioskTabletLicense()
                || isSelfCheckoutLicense();
    }

    /**
     * Each country check upper-cases the shop's ISO code and compares it with the country's
     * alpha-3 code. Most of them dereference getShop() and so need a loaded shop.
     */
    @Override
    public boolean isColombia() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Colombia.getISOCodeAlpha3());
    }

    @Override
    public boolean isParaguay() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Paraguay.getISOCodeAlpha3());
    }

    @Override
    public boolean isCostaRica() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.CostaRica.getISOCodeAlpha3());
    }

    @Override
    public boolean isHonduras() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Honduras.getISOCodeAlpha3());
    }

    @Override
    public boolean isMalta() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Malta.getISOCodeAlpha3());
    }

    @Override
    public boolean isUSA() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.UnitedStates.getISOCodeAlpha3());
    }

    @Override
    public boolean isPortugal() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Portugal.getISOCodeAlpha3());
    }

    @Override
    public boolean isAngola() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Angola.getISOCodeAlpha3());
    }

    @Override
    public boolean isFrance() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.France.getISOCodeAlpha3());
    }

    @Override
    public boolean isGreece() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Greece.getISOCodeAlpha3());
    }

    @Override
    public boolean isHungary() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Hungary.getISOCodeAlpha3());
    }

    @Override
    public boolean isCyprus() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Cyprus.getISOCodeAlpha3());
    }

    @Override
    public boolean isEcuador() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Ecuador.getISOCodeAlpha3());
    }

    @Override
    public boolean isPeru() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Peru.getISOCodeAlpha3());
    }

    @Override
    public boolean isSweden() {
        // Unlike most country checks, this one and isSwitzerland return false when no shop is
        // loaded.
        return getShop() != null && getShop().getCountryIsoCode().toUpperCase().equals(Country.Sweden.getISOCodeAlpha3());
    }

    @Override
    public boolean isSwitzerland() {
        return getShop() != null && getShop().getCountryIsoCode().toUpperCase().equals(Country.Switzerland.getISOCodeAlpha3());
    }

    @Override
    public boolean isSpain() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Spain.getISOCodeAlpha3());
    }

    @Override
    public boolean isMexico() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Mexico.getISOCodeAlpha3());
    }

    @Override
    public boolean isArgentina() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Argentina.getISOCodeAlpha3());
    }

    @Override
    public boolean isAustralia() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Australia.getISOCodeAlpha3());
    }

    @Override
    public boolean isNicaragua() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Nicaragua.getISOCodeAlpha3());
    }

    @Override
    public boolean isGermany() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Germany.getISOCodeAlpha3());
    }

    @Override
    public boolean isBelgium() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Belgium.getISOCodeAlpha3());
    }

    @Override
    public boolean isBrunei() {
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Brunei.getISOCodeAlpha3());
    }

    /**
     * Follows the same country comparison as the overridden checks; used by
     * isCountryThatNotUsesInvoiceByDefault.
     */
    public boolean isRomania(){
        return getShop().getCountryIsoCode().toUpperCase().equals(Country.Romania.getISOCodeAlpha3());
    }

    @Override
    public boolean sentEmailTicket() {
        // The terminal-type setting is a nullable flag. Only when it is unset does the terminal's
        // kiosk send-ticket flag decide.
        if (getPosTypeConfiguration().sendEmailTicket == null)
            return getPosConfiguration().kioskSendTicket;
        else
            return getPosTypeConfiguration().sendEmailTicket;
    }

    @Override
    public boolean shouldSynchronize() {
        return shouldSynchronize;
    }

    @Override
    public void setShouldSynchronize(boolean shouldSynchronize) {
        this.shouldSynchronize = shouldSynchronize;
    }

    @Override
    public boolean useResolutionNumbers() {
        // True for Colombia, Honduras and Paraguay shops.
        return isColombia() || isHonduras() || isParaguay();
    }

    @Override
    public void setUseDefaultScreen(boolean useDefaultScreen) {
        this.useDefaultScreen = useDefaultScreen;
    }

    @Override
    public boolean useECommerceSaleScreen() {
        // useDefaultScreen overrides everything. Otherwise an active web API screen wins, and
        // module 19 alone is enough only with a web-view license. For example, module 23 active on
        // a retail license gives true through useWebApiSaleScreen.
        if (useDefaultScreen)
            return false;

        if (useWebApiSaleScreen())
            return true;

        if (getPos().isModuleActive(19))
            return isWebViewValidLicense();

        return false;
    }

    @Override
    public boolean useWebApiSaleScreen() {
        if (useDefaultScreen)
            return false;

        // Module 23 enables the web API screen only for licenses accepted by
        // isWebViewValidLicense; any other license gives false even with the module on.
        if (getPos().isModuleActive(23))
            return isWebViewValidLicense();

        return false;
    }

    public boolean isWebViewValidLicense()
    {
        return isRetailLicense() || isHospitalityLicense() || isKioskLicense() || isDistributionLicense();
    }

    @Override
    public boolean useDetailedTaxes() {
        // Shops in France, Portugal, Angola, Switzerland and Malta use detailed taxes.
        // Switzerland's check is null-safe, the others need a shop.
        return isFrance() || isPortugal() || isAngola() || isSwitzerland() || isMalta();
    }

    @Override
    public boolean allowDeleteLinesWithSubtotal() {
        // Deleting lines after a subtotal is refused for France, Portugal and Angola shops.
        return !isFrance() && !isPortugal() && !isAngola();
    }

    @Override
    public boolean useDeliveryModule() {
        return this.isHospitalityLicense() || this.isRetailLicense();
    }

    @Override
    public boolean useHomeDelivery() {
        // Read from the decoded shop parameters, so it needs shopConfiguration, which load()
        // creates.
        return this.getShopConfiguration().allowDelivery;
    }

    @Override
    public boolean usePickup() {
        return this.getShopConfiguration().allowPickUp;
    }

    @Override
    public boolean useHioPosCloudLoyaltyModule(){
        return getShopConfiguration().isHioPosLoyaltyConfigured;
    }

    @Override
    public boolean useHiOfficeLoyaltyModule() {
        // Reads module 4 from the local configuration rather than from the terminal's module
        // flags.
        return localConfiguration.isHiOfficeModuleActive(4);
    }

    @Override
    public String getCountryIsoCode() {
        // Returns an empty string instead of failing when no shop is loaded.
        if (getShop() != null)
            return getShop().getCountryIsoCode().toUpperCase();
        return "";
    }

    @Override
    public String getCountryName() {
        // Needs a loaded shop. An ISO code with no matching Country entry yields an empty string.
        Country country = Country.getCountryByISOCodeAlpha3(getShop().getCountryIsoCode().toUpperCase());

        if (country != null)
            return country.getCountryNameTranslated();

        return "";
    }

    @Override
    public Currency getDefaultCurrency() {
        return defaultCurrency;
    }

    @Override
    public List<Tax> getDefaultSaleTaxes() {
        // Returns the cached list itself, so additions made by a caller persist until the next
        // load().
        if (defaultSaleTaxes == null)
            defaultSaleTaxes = new ArrayList<>();
        return defaultSaleTaxes;
    }

    @Override
    public List<Tax> getDefaultPurchaseTaxes() {
        if (defaultPurchaseTaxes == null)
            defaultPurchaseTaxes = new ArrayList<>();
        return defaultPurchaseTaxes;
    }

    @Override
    public List<Tax> getDefaultTakeAwayTaxes() {
        if (defaultTakeAwayTaxes == null)
            defaultTakeAwayTaxes = new ArrayList<>();
        return defaultTakeAwayTaxes;
    }

    @Override
    public Map<Integer, Tax> getTaxMap() {
        return taxMap;
    }

    @Override
    public List<PaymentMean> getPaymentMeans() {
        // Same lazy empty-list replacement as the tax getters. The returned list is the cached
        // one.
        if (paymentMeans == null)
            paymentMeans = new ArrayList<PaymentMean>();
        return paymentMeans;
    }

    @Override
    public PaymentMean getPaymentMean(int paymentMeanId) {
        // Linear search that returns the first payment mean with the id, or null when none matches
        // or the list is empty.
        for (PaymentMean paymentMean : getPaymentMeans()) {
            if (paymentMean.paymentMeanId == paymentMeanId)
                return paymentMean;
        }

        return null;
    }

    @Override
    public List<PaymentMean> getTQuioskConfigurablePaymentMeans(int tquioskId) {
        // Queries the DAO on every call. Any exception is swallowed and an empty list is returned.
        try {
            return daoPaymentMean.getPaymentMeanListAssignableToTQuiosk(tquioskId);
        } catch (Exception ex) {
        }
        return new ArrayList<>();
    }

    @Override
    public PriceList getDefaultPriceList() {
        return defaultPriceList;
    }

    @Override
    public PriceList getPriceListValid(PriceList priceList) {
        // Replaces an invalid list only for retail licenses; other licenses get an invalid list
        // back unchanged. The alternative is validated recursively: if list 4 is invalid and its
        // alternative is 9, list 9 is loaded and checked in turn. An alternative id of 0, or any
        // exception, gives null.
        try {
            if (priceList != null)
                if (!priceList.isValid() && isRetailLicense()) {
                    int alternativeId = daoPrices.getAlternativePriceList(priceList.priceListId);
                    if (alternativeId != 0)
                        priceList = getPriceListValid(daoPrices.getPriceList(alternativeId));
                    else priceList = null;
                }
        } catch (Exception ex) {
            priceList = null;
        }
        return priceList;
    }

    @Override
    public boolean canWorkWithoutConnection() {
        // Before load() has decoded the terminal type, working offline is allowed by default.
        return getPosTypeConfiguration() == null || getPosTypeConfiguration().allowWorkWithoutConnection;
    }

    @Override
    public LocalConfiguration getLocalConfiguration() {
        return localConfiguration;
    }

    public static ICloudAccessParams getCloudSetupAccessParams(){
        return cloudSetupAccessParams;
    }

    public static ICloudAccessParams getCloudMobileServiceAccessParams(){
        return cloudMobileAccessParams;
    }

    public static PortalRestOrderStatus getPortalRestOrderStatus(){
        return portalRestOrderStatus;
    }

    public static PaymentGatewayBroadcastStatus getPaymentGatewayBroadcastStatus(){
        return paymentGatewayBroadcastStatus;
    }

    /**
     * Static flag reached through instance methods, so every instance sees the same starting
     * state.
     */
    private static boolean isStartingApp = false;
    @Override
    public boolean isStartingApp() {
        return isStartingApp;
    }

    @Override
    public void setStartingApp(boolean startingApp) {
        isStartingApp = startingApp;
    }

    @Override
    public void loadPosDevices() {
        // Loads each device in turn for the current terminal. Every loader dereferences pos, so
        // load() must have set it. An exception from one loader skips all later ones, which keep
        // their previous values, and is only printed.
        try {
            defaultPrinter = loadDefaultPrinter();
            orderTicketsPrinter = loadOrderTicketsPrinter();
            defaultCashDrawer = loadDefaultCashDrawer();
            defaultScanner = loadDefaultScanner();
            defaultDisplay = loadDefaultDisplay();
            defaultGateway = loadDefaultGateway();
            defaultCardReader = loadDefaultCardReader();
            kitchenPrinters = loadKitchenPrinters();
            kitchenScreens = loadKitchenScreens();
            cashdroConfiguration = loadCashdroConfiguration();
            defaultLabelsPrinter = loadDefaultLabelsPrinter();
            defaultScale = loadDefaultScale();
            secondaryScale = loadSecondaryScale();
            defaultInvoicePrinter = loadDefaultInvoicePrinter();
            defaultLedDisplay = loadDefaultLedDisplay();
            defaultRFIDDevice = loadDefaultRFIDDevice();
            defaultRFIDCardReaderDevice = loadDefaultRFIDCardReaderDevice();
            hotelConfiguration = loadHotelConfiguration();
        } catch (Exception ex) {
            System.out.println("Error al cargar dispositivos: " + ex.getMessage());
        }
    }

    /**
     * Shared loading pattern: ask the DAO for this terminal's default device id under a type
     * number; a positive id loads the device, attaches its configuration list and converts it
     * through DeviceFactory. A printer with an empty model is treated as absent and returns null.
     */
    private PrinterDevice loadDefaultPrinter() throws Exception {
        PrinterDevice printer = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 1);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                printer = DeviceFactory.loadPrinterFromDevice(device);
                if (printer.getModel().isEmpty())
                    printer = null;
            }
        }
        return printer;
    }

    /**
     * Same pattern as the default printer, using device type 29, including the empty-model check.
     */
    private PrinterDevice loadOrderTicketsPrinter() throws Exception {
        PrinterDevice printer = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 29);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                printer = DeviceFactory.loadPrinterFromDevice(device);
                if (printer.getModel().isEmpty())
                    printer = null;
            }
        }
        return printer;
    }

    /**
     * Same pattern with type 2 but without an empty-model check, so any stored device becomes a
     * drawer object.
     */
    private CashDrawerDevice loadDefaultCashDrawer() throws Exception {
        CashDrawerDevice drawer = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 2);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                drawer = DeviceFactory.loadCashDrawerFromDevice(device);
            }
        }
        return drawer;
    }

    private ScannerDevice loadDefaultScanner() throws Exception {
        ScannerDevice scanner = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 3);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                scanner = DeviceFactory.loadScannerFromDevice(device);
            }
        }
        return scanner;
    }

    /**
     * Never returns null: every id in the DAO list that resolves to a device is converted and
     * added. The module flag comes from module 9, so an empty list can still report the module
     * active.
     */
    private CashdroDeviceList loadCashdroConfiguration() throws Exception {
        CashdroDeviceList cashdroConfiguration = new CashdroDeviceList();
        List<Integer> cashdroIdList = daoDevice.getCashDroIdList(pos.posId);

        for (int deviceId : cashdroIdList) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                cashdroConfiguration.getList().add(DeviceFactory.loadCashdroFromDevice(device));
            }
        }

        cashdroConfiguration.isModuleActive = getPos().isModuleActive(9);
        return cashdroConfiguration;
    }

    private DisplayDevice loadDefaultDisplay() throws Exception {
        DisplayDevice display = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 4);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                display = DeviceFactory.loadDisplayFromDevice(device);
            }
        }
        return display;
    }

    /**
     * Returns an empty list when the terminal exists, module 3 is off and the license is not KDS.
     * Because load() writes '0' to module 3 for retail licenses, retail terminals normally end up
     * here.
     */
    private List<PrinterDevice> loadKitchenPrinters() throws Exception {
        if ((getPos() != null && !getPos().isModuleActive(3)) &&
                getPos().getLicenseType() != LicenseType.KDS)
            return new ArrayList<>();

        List<Device> devices = daoDevice.getKitchenPrinters();
        List<PrinterDevice> printers = new ArrayList<>();
        PrinterDevice printer;

        if (devices != null && !devices.isEmpty()) {
            for (Device device : devices) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
                printer = DeviceFactory.loadPrinterFromDevice(device);
                // Attaches the service types allowed for this printer from its configuration
                // entries before the situation filter runs.
                printer.setAllowedServiceTypeIds(getAllowedServiceTypeIdsFromConfiguration(device.getDeviceConfigurationList()));
                // Only printers with a positive situation are kept; printers with situation 0 or
                // below are dropped.
                if (printer.situation > 0)
                    printers.add(printer);
            }
        } else
            return new ArrayList<>();

        return printers;
    }

    /**
     * Collects intValue from every configuration entry whose id lies in 11000 to 11999 inclusive.
     * For example, ids 11000 with value 2, 11005 with value 5 and 10999 with value 7 give [2, 5].
     */
    private List<Integer> getAllowedServiceTypeIdsFromConfiguration(List<DeviceConfiguration> deviceConfigs){
        List<Integer> serviceTypeIds = new ArrayList<>();
        for(DeviceConfiguration dc : deviceConfigs){
            if(dc.configurationId >= 11000 && dc.configurationId <= 11999) {
                serviceTypeIds.add(dc.intValue);
            }
        }
        return serviceTypeIds;
    }

    /**
     * Returns an empty list when the terminal has module 8 off. Otherwise it keeps online screens
     * with a non-blank address and a situation within the shop's count, merging screens that share
     * an address into one entry.
     */
    private List<KitchenScreenDevice> loadKitchenScreens() throws Exception {
        if ((getPos() != null && !getPos().isModuleActive(8)))
            return new ArrayList<>();

        List<KitchenScreenDevice> devices = new ArrayList<>();
        List<Device> listOfDevices = daoDevice.getKitchenScreens();
        boolean exists;

        if(listOfDevices == null || listOfDevices.isEmpty())
            return devices;

        for (Device device : listOfDevices) {
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(device.deviceId));
            KitchenScreenDevice kitchenScreen = DeviceFactory.loadKitchenScreenFromDevice(device);

            // The situation must lie between 1 and getKitchenSituationCount(), because the arrays
            // below are indexed with situation - 1.
            if(!kitchenScreen.isOffLine && !kitchenScreen.getIpAddress().trim().isEmpty() &&
                    kitchenScreen.situation <= getKitchenSituationCount()) {
                // screens sharing an IP address are merged into one device with several situations
                exists = false;
                for (KitchenScreenDevice screen : devices) {
                    // Addresses compare case-insensitively. For example, a screen at situation 2
                    // and another at situation 5 on the same address become one entry with slots 1
                    // and 4 set and both names stored.
                    if (screen.getIpAddress().equalsIgnoreCase(kitchenScreen.getIpAddress())) {
                        screen.getSituations()[kitchenScreen.situation - 1] = true;
                        screen.getSituationNames()[kitchenScreen.situation - 1] = kitchenScreen.getDeviceName();
                        exists = true;
                        break;
                    }
                }

                // The first screen seen for an address becomes that address's entry, with its own
                // situation marked.
                if (!exists) {
                    kitchenScreen.getSituations()[kitchenScreen.situation - 1] = true;
                    kitchenScreen.getSituationNames()[kitchenScreen.situation - 1] = kitchenScreen.getDeviceName();
                    devices.add(kitchenScreen);
                }
            }
        }

        return devices;
    }

    private GatewayDevice loadDefaultGateway() throws Exception {
        GatewayDevice gateway = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 5);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                gateway = DeviceFactory.loadGatewayFromDevice(device);
            }

        }
        return gateway;
    }

    private CardReaderDevice loadDefaultCardReader() throws Exception {
        CardReaderDevice card = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 6);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                card = DeviceFactory.loadCardReaderFromDevice(device);
            }
        }
        return card;
    }

    private ScaleDevice loadDefaultScale() throws Exception {
        ScaleDevice scale = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 14);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                scale = DeviceFactory.loadScaleFromDevice(device);
            }

        }
        return scale;
    }

/**
 * Second scale, loaded with the same pattern from device type 30.
 */
private ScaleDevice loadSecondaryScale() throws Exception {
    ScaleDevice scale = null;
    int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 30);
    if (deviceId > 0) {
        Device device = daoDevice.getDevice(deviceId);
        if (device != null) {
            device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
            scale = DeviceFactory.loadScaleFromDevice(device);
        }

    }
    return scale;
}

    private LedDisplayDevice loadDefaultLedDisplay() throws Exception {
        LedDisplayDevice display = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 19);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                display = DeviceFactory.loadLedDisplayFromDevice(device);
            }
        }
        return display;
    }

    private RFIDDevice loadDefaultRFIDDevice() throws Exception {
        RFIDDevice display = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 22);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                display = DeviceFactory.loadRFIDFromDevice(device);
            }
        }
        return display;
    }

    private RFIDCardReaderDevice loadDefaultRFIDCardReaderDevice() throws Exception {
        RFIDCardReaderDevice display = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 27);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                display = DeviceFactory.loadRFIDCardReaderFromDevice(device);
            }
        }
        return display;
    }

    private LabelsPrinterDevice loadDefaultLabelsPrinter() throws Exception {
        LabelsPrinterDevice printer = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 12);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                printer = DeviceFactory.loadLabelsPrinterFromDevice(device);
                if (printer.getModel().isEmpty()) printer = null;
            }
        }
        return printer;
    }

    private InvoicePrinterDevice loadDefaultInvoicePrinter() throws Exception {
        InvoicePrinterDevice printer = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 18);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                printer = DeviceFactory.loadInvoicePrinterFromDevice(device);
            }
        }
        return printer;
    }

    private HotelDevice loadHotelConfiguration() throws Exception {
        HotelDevice hotel = null;
        // Uses device type 2000 in the same lookup pattern as the other default devices.
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 2000);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                hotel = DeviceFactory.loadHotelFromDevice(device);
            }
        }
        return hotel;
    }

    @Override
    public PrinterDevice getDefaultPrinter() {

        // Kiosk and RKIOSK terminals with no usable printer get a built-in fallback with 42
        // columns, connection 3 and the vendor and product ids shown. It replaces the cached
        // field, so later calls return the same object.
        if ((isKioskLicense() || isRKioskLicense()) && (defaultPrinter == null
                || defaultPrinter.getModel().isEmpty())) {
            defaultPrinter = new PrinterDevice();
            defaultPrinter.setModel(ResourceGetter.Printer.ESCPOS.getName());
            defaultPrinter.numCols = 42;
            defaultPrinter.connection = 3;
            defaultPrinter.vendorId = "1317";
            defaultPrinter.productId = "42752";
        }

        // The stored printer is mutated on each call to force graphic mode for the listed models;
        // APOS_A8 also gets 380 horizontal dots. Repeating this is harmless because the same
        // values are written each time.
        if (defaultPrinter != null && defaultPrinter.getModel().equals(ResourceGetter.Printer.ACLAS.getName()))
            defaultPrinter.graphicMode = true;

        if (defaultPrinter != null && defaultPrinter.getModel().equals(ResourceGetter.Printer.APOS_A8.getName())) {
            defaultPrinter.graphicMode = true;
            defaultPrinter.horizontalDots = 380;
        }

        if (defaultPrinter != null && defaultPrinter.isStarPrinter())
            defaultPrinter.graphicMode = true;

        return defaultPrinter;
    }

    @Override
    public PrinterDevice getOrderTicketsPrinter() {
        // Applies the same model-specific graphic settings as getDefaultPrinter but has no kiosk
        // fallback, so it can return null.
        if (orderTicketsPrinter != null && orderTicketsPrinter.getModel().equals(ResourceGetter.Printer.ACLAS.getName()))
            orderTicketsPrinter.graphicMode = true;

        if (orderTicketsPrinter != null && orderTicketsPrinter.getModel().equals(ResourceGetter.Printer.APOS_A8.getName())) {
            orderTicketsPrinter.graphicMode = true;
            orderTicketsPrinter.horizontalDots = 380;
        }

        if (orderTicketsPrinter != null && orderTicketsPrinter.isStarPrinter())
            orderTicketsPrinter.graphicMode = true;

        return orderTicketsPrinter;
    }

    @Override
    public CashDrawerDevice getDefaultCashDrawer() {
        return defaultCashDrawer;
    }

    @Override
    public RFIDDevice getDefaultRFIDDevice() {
        return defaultRFIDDevice;
    }

    @Override
    public RFIDCardReaderDevice getDefaultRFIDCardReaderDevice() {
        return defaultRFIDCardReaderDevice;
    }

    @Override
    public ScannerDevice getDefaultScanner() {
        return defaultScanner;
    }

    @Override
    public DisplayDevice getDefaultDisplay() {
        return defaultDisplay;
    }

    @Override
    public GatewayDevice getDefaultGateway() {
        return defaultGateway;
    }

    @Override
    public CardReaderDevice getDefaultCardReader() {
        return defaultCardReader;
    }

    @Override
    public ScaleDevice getDefaultScale() {
        // A scale stored with a null or empty model is reported as absent, although the cached
        // object stays in place.
        if (defaultScale != null && (defaultScale.getModel() == null || defaultScale.getModel().isEmpty()))
            return null;

        return defaultScale;
    }

    @Override
    public ScaleDevice getSecondaryScale() {
        if (secondaryScale != null && (secondaryScale.getModel() == null || secondaryScale.getModel().isEmpty()))
            return null;

        return secondaryScale;
    }

    @Override
    public LedDisplayDevice getDefaultLedDisplay() {
        return defaultLedDisplay;
    }

    @Override
    public HotelDevice getHotelConfiguration() {
        return hotelConfiguration;
    }

    @Override
    public CashdroDeviceList getCashdroConfiguration() {
        return cashdroConfiguration;
    }

    @Override
    public boolean isAndroidHioScreenConfigured() {
        // DAO failures are hidden: the configured check answers false and the count below answers
        // 0.
        try {
            return daoHioScreen.isAndroidHioScreenConfigured();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getAndroidHioScreensCount() {
        try {
            return daoHioScreen.getHioScreenDevicesCount();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getKitchenSituationCount() {
        try {
            // Falls back to 20 situations when reading the shop configuration throws, for example
            // before load() has created it.
            return shopConfiguration.shopKitchenSituations;
        } catch (Exception e) {
            return 20;
        }
    }

    @Override
    public List<PrinterDevice> getKitchenPrinters() {
        return kitchenPrinters;
    }

    @Override
    public PrinterDevice getKitchenPrinter(int situation) {
        // Returns the first printer for the situation even when several share it;
        // getKitchenPrintersForSituation returns all of them.
        for (PrinterDevice printer : kitchenPrinters) {
            if (printer != null && printer.situation == situation)
                return printer;
        }
        return null;
    }

    @Override
    public List<PrinterDevice> getKitchenPrintersForSituation(int situation) {
        List<PrinterDevice> printers = new ArrayList<>();
        for (PrinterDevice printer : kitchenPrinters) {
            if (printer != null && printer.situation == situation)
                printers.add(printer);
        }
        return printers;
    }

    @Override
    public List<KitchenScreenDevice> getKitchenScreens() {
        return kitchenScreens;
    }

    @Override
    public void clearShopReceiptDesign() {
        shopReceiptDesign = null;
    }

    @Override
    public ShopReceiptDesign getShopReceiptDesign() {
        // Loads the receipt design on first request. After clearShopReceiptDesign, the next call
        // reloads it.
        if (shopReceiptDesign == null) reloadShopReceiptDesign();
        return shopReceiptDesign;
    }

    @Override
    public void reloadShopReceiptDesign() {
        shopReceiptDesign = receipDesignLoader.loadReceiptDesign();
    }

    @Override
    public LabelsPrinterDevice getDefaultLabelsPrinter() {
        return defaultLabelsPrinter;
    }

    @Override
    public InvoicePrinterDevice getDefaultInvoicePrinter() {
        return defaultInvoicePrinter;
    }

    @Override
    public boolean hasDefaultInvoicePrinter() {
        // An invoice printer counts only when one is configured and reports itself enabled.
        return defaultInvoicePrinter != null && defaultInvoicePrinter.isEnabled();
    }

    @Override
    public boolean useDefaultInvoicePrinter(int documentTypeId) {
        // Requires an enabled invoice printer, plus one of three conditions: the first
        // terminal-type invoice flag, an invoice-only rule from mustPrintOnlyInvoices, or a print
        // template id above 0 for the document type. For example, type 2 with either A4 invoice
        // flag set and an enabled printer gives true.
        return hasDefaultInvoicePrinter() &&
                (getPosTypeConfiguration().useLaBoscanaInvoice ||
                        mustPrintOnlyInvoices(documentTypeId) ||
                        getPosTypeConfiguration().getPrintTemplateForDocType(documentTypeId) > 0);
    }

    /**
     * Limits the two invoice-only flags to the document types named below; any other type returns
     * false even with a flag set.
     */
    private boolean mustPrintOnlyInvoices(int documentTypeId) {
        // 2 = invoice, 4 = invoice return
        return (getPosTypeConfiguration().useTousInvoice ||
                getPosTypeConfiguration().useGenericA4Invoice) &&
                (documentTypeId == 2 ||
                        documentTypeId == 4);
    }

    @Override
    public boolean useHiOfficeTemplatePrinting(int documentTypeId) {
        // A template id above 0 selects template printing unless either of the two dedicated
        // invoice flags is set.
        return getPosTypeConfiguration().getPrintTemplateForDocType(documentTypeId) > 0 &&
                !getPosTypeConfiguration().useTousInvoice &&
                !getPosTypeConfiguration().useLaBoscanaInvoice;
    }

    @Override
    public boolean mustBreakDownMenuTaxes() {
        // The terminal-type flag turns on menu tax breakdown anywhere, and the listed countries
        // always have it.
        return getPosTypeConfiguration().breakDownMenuTaxes || isPortugal() || isAngola() || isFrance()
                || isGermany() || isHungary() || isCyprus();
    }

    /**
     * Builds a terminal-scoped id as posId times one billion plus the DAO counter. For example,
     * posId 12 and counter 345 give 12000000345. The long literal keeps the multiplication from
     * overflowing int.
     */
    @Override
    public long getNextNumericId() {
        long nextId;
        long firstPart;
        int secondPart;

        // Synchronizing on this keeps two threads in this object from interleaving the counter
        // read. Any exception returns 0 instead of an id.
        synchronized (this) {
            try {
                firstPart = localConfiguration.posId * 1000000000L;
                secondPart = daoConfiguration.getNextIdCounter();
                nextId = firstPart + secondPart;
            } catch (Exception ex) {
                System.out.println("ERROR: " + ex.getMessage());
                return 0;
            }
        }
        return nextId;
    }

    @Override
    public void setInternalFilesDirPath(String path) {
        internalFilesDirPath = path;
    }

    @Override
    public String getInternalFilesDirPath() {
        // Never returns null; an unset path is reported as an empty string.
        return (internalFilesDirPath == null) ? "" : internalFilesDirPath;
    }

    @Override
    public CustomerScreen getCustomerScreen() {
        return customerScreen;
    }

    /**
     * Loads the ten barcode layouts from device types 15, 16, 17, 20, 21, 23, 24, 25 and 26 for
     * slots 1 to 9, and type 28 for the QR layout. Any failure clears all ten, including those
     * already loaded.
     */
    @Override
    public void loadScaleBarcodeConfiguration(){

        try{
            scaleBarcodeConfiguration1 =  loadScaleBarcodeConfiguration(15);
            scaleBarcodeConfiguration2 =  loadScaleBarcodeConfiguration(16);
            scaleBarcodeConfiguration3 =  loadScaleBarcodeConfiguration(17);
            scaleBarcodeConfiguration4 =  loadScaleBarcodeConfiguration(20);
            scaleBarcodeConfiguration5 =  loadScaleBarcodeConfiguration(21);
            scaleBarcodeConfiguration6 =  loadScaleBarcodeConfiguration(23);
            scaleBarcodeConfiguration7 =  loadScaleBarcodeConfiguration(24);
            scaleBarcodeConfiguration8 =  loadScaleBarcodeConfiguration(25);
            scaleBarcodeConfiguration9 =  loadScaleBarcodeConfiguration(26);
            scaleQrConfiguration = loadScaleBarcodeConfiguration(28);
        } catch (Exception ex){
            scaleBarcodeConfiguration1 = null;
            scaleBarcodeConfiguration2 = null;
            scaleBarcodeConfiguration3 = null;
            scaleBarcodeConfiguration4 = null;
            scaleBarcodeConfiguration5 = null;
            scaleBarcodeConfiguration6 = null;
            scaleBarcodeConfiguration7 = null;
            scaleBarcodeConfiguration8 = null;
            scaleBarcodeConfiguration9 = null;
            scaleQrConfiguration = null;
        }
    }

    /**
     * Same default-device pattern as the device loaders. It returns null when the terminal has no
     * device of the given type.
     */
    private ScaleBarcodeConfiguration loadScaleBarcodeConfiguration(int type) throws Exception {
        ScaleBarcodeConfiguration config = null;
        int deviceId = daoDevice.getDefaultDeviceId(pos.posId, type);
        if (deviceId > 0) {
            Device device = daoDevice.getDevice(deviceId);
            if (device != null) {
                device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                config = DeviceFactory.loadScaleBarcodeConfigurationFromDevice(device);
            }

        }
        return config;
    }

    @Override
    public void loadScaleProductBarcodeConfiguration(){

        // Loads the product label layout from device type 13. No device gives null, and a failure
        // also leaves null.
        try{
            ProductLabelPrintingConfiguration product = null;

            int deviceId = daoDevice.getDefaultDeviceId(pos.posId, 13);
            if (deviceId > 0) {
                Device device = daoDevice.getDevice(deviceId);
                if (device != null) {
                    device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
                    product = DeviceFactory.loadProductLabelPrintingConfigurationFromDevice(device);
                }
            }
            productLabelPrintingConfiguration = product;

        } catch (Exception ex){
            productLabelPrintingConfiguration = null;
        }
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration1(){
        return scaleBarcodeConfiguration1;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration2(){
        return scaleBarcodeConfiguration2;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration3(){
        return scaleBarcodeConfiguration3;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration4(){
        return scaleBarcodeConfiguration4;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration5(){
        return scaleBarcodeConfiguration5;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration6(){
        return scaleBarcodeConfiguration6;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration7(){
        return scaleBarcodeConfiguration7;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration8(){
        return scaleBarcodeConfiguration8;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleBarcodeConfiguration9(){
        return scaleBarcodeConfiguration9;
    }

    @Override
    public ScaleBarcodeConfiguration getScaleQrConfiguration(){
        return scaleQrConfiguration;
    }

    @Override
    public ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration(){
        return productLabelPrintingConfiguration;
    }

    @Override
    public int getCurrentZ(){

        try {
            // Next number for cash type 6 on this terminal. A connection failure is reported as
            // -1, and getPos() must be set.
            return daoCashType.getNextNumber(6, getPos().posId);
        } catch (ConnectionException e) {
            return -1;
        }
    }

    @Override
    public int getSaleWarehouseId(){
        return daoConfiguration.getSaleWarehouseId();
    }

    @Override
    public boolean isOmnichannelAllowed() {
        return isRetailLicense() && getPos().isOmnichannelAllowed;
    }

    @Override
    public boolean isTpvConfigured() {
        // Reads the local configuration fresh from the DAO instead of the cached copy, so it
        // reflects changes made elsewhere.
        LocalConfiguration localConfig = daoConfiguration.getLocalConfiguration();
        return localConfig.initialized && !localConfig.resetPending;
    }

    @Override
    public void setResetPending() {
        // Writes the database first and updates the cached flag only after that succeeds; a
        // failure is printed and both stay as they were.
        try {
            daoConfiguration.setResetPending(true);
            localConfiguration.resetPending = true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public void setResetNotPending() {
        try {
            daoConfiguration.setResetPending(false);
            localConfiguration.resetPending = false;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    @Override
    public boolean isInitializingSamePos() {
        return isInitializingSamePos;
    }

    @Override
    public void setInitializingSamePos(boolean isInitializingSamePos) {
        this.isInitializingSamePos = isInitializingSamePos;
    }

    @Override
    public boolean isHorizontalMode() {
        // Requires the terminal's horizontal flag and excludes distribution, handheld and
        // kiosk-layout licenses.
        return getPos().isHorizontalMode && !isDistributionLicense() && !isHandheldDevice() && !isKioskLayout();
    }

    @Override
    public boolean isKioskHorizontal(boolean isKioskHorizontalMode) {
        // Only for RKIOSK and self-checkout licenses; either the terminal flag or the caller's
        // argument enables horizontal mode.
        return ((isRKioskLicense() || isSelfCheckoutLicense()) && (getPos().isHorizontalMode || isKioskHorizontalMode));
    }

    @Override
    public boolean useRoomScreenAsMain(){
        // Room screen as main is cancelled when the terminal type uses single sale by seller.
        return getPosTypeConfiguration().useRoomScreenAsMain() && !getPosTypeConfiguration().singleSaleBySeller;
    }

    @Override
    public int getSittingMode(){
        // Reads the configuration held on the Pos object itself, not the posConfig field that
        // load() decodes.
        return getPos().getPosConfiguration().sittingMode;
    }

    @Override
    public void saveHioScreenSituations(String situations){
        try{
            // Connection errors while saving are ignored, so the caller cannot tell whether the
            // situations were stored.
            daoConfiguration.saveHioScreenSituations(situations);
        }catch(ConnectionException ce){

        }
    }

    @Override
    public int getNumberOfCopies(DocumentHeader documentHeader) {
        return getNumberOfCopies(documentHeader.documentTypeId, documentHeader.serviceTypeId, documentHeader.isRoomCharge);
    }

    /**
     * Starts from the terminal-type count for the document type, then raises it to the
     * service-type minimum. Sweden returns 1 early for tickets, ticket returns and invitations,
     * skipping the service-type step. Unlisted document types start at 0.
     */
    @Override
    public int getNumberOfCopies(int documentTypeId, int serviceTypeId, boolean isRoomCharge) {
        int numberOfCopies = 0;

        switch (documentTypeId) {
            case 1: // ticket
                if (isSweden()) return 1;
                numberOfCopies = getPosTypeConfiguration().copiesForTicket;
                break;
            case 3: // ticket return
                if (isSweden()) return 1;
                numberOfCopies = getPosTypeConfiguration().copiesForTicketReturn;
                break;
            case 2: // invoice
                numberOfCopies = getPosTypeConfiguration().copiesForInvoice;
                break;
            case 4: // invoice return
                numberOfCopies = getPosTypeConfiguration().copiesForInvoiceReturn;
                break;
            case 7: // invitation
                if (isSweden()) return 1;
                numberOfCopies = getPosTypeConfiguration().copiesForInvitation;
                break;
            case 22: // subtotal, not affected by the service type
                return getPosTypeConfiguration().copiesForSubTotal;
            case 10: // delivery note
                if (isRoomCharge) numberOfCopies = getPosTypeConfiguration().copiesForRoomCharge;
                else
                    numberOfCopies = getPosTypeConfiguration().copiesForDeliveryNote;
                break;
            case 11: // sale order
                numberOfCopies = getPosTypeConfiguration().copiesForSaleOrder;
                break;
            // Document type 28 shares the invoice-return copy count.
            case 28:
                numberOfCopies = getPosTypeConfiguration().copiesForInvoiceReturn;
                break;
            case 57: // delivery note void
                numberOfCopies = getPosTypeConfiguration().copiesForDeliveryNoteVoid;
                break;
        }

        // The first matching service-type rule applies, and Math.max only raises the count. For
        // example, a ticket with 1 copy on a delivery service with a delivery minimum of 2 prints
        // 2. Service type id 7 is treated as delivery here.
        if (serviceTypeManager.isDelivery(serviceTypeId) || (serviceTypeId == 7))
            numberOfCopies = Math.max(numberOfCopies, getPosTypeConfiguration().copiesForDelivery);
        else if (serviceTypeManager.isTakeAway(serviceTypeId) || serviceTypeManager.isPickup(serviceTypeId))
            numberOfCopies = Math.max(numberOfCopies, getPosTypeConfiguration().copiesForTakeAway);
        else if (serviceTypeManager.isDriveThru(serviceTypeId))
            numberOfCopies = Math.max(numberOfCopies, getPosTypeConfiguration().copiesForDriveThru);

        return numberOfCopies;
    }

    @Override
    public boolean isLicenseWithoutModules() {
        // Lists the license types that run without modules; every other type returns false. It
        // requires a loaded pos.
        switch (getPos().getLicenseType()) {
            case KDS:
            case SITTING:
            case ELECTRONICMENU:
            case S_ELECTRONICMENU:
            case HIOSTOCK:
            case CONTROLLER:
            case ORDER_NOTICER:
            case HIOSCREEN:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean generateSerieNumberOnSubtotal() {
        // The terminal's subtotal series flag applies only while module 15 is off.
        return  getPosConfiguration().generateSerieNumberOnSubtotal && !pos.isModuleActive(15);
    }

    @Override
    public String getCalculateOptions() {

        // Honduras and Ecuador use fixed receipt number widths of 8 and 9 digits. In Honduras the
        // boleta flag is true when the series for document type 2 does not require a customer.
        // Other countries take both settings from the terminal type.
        CalculateOptions calculateOptions = new CalculateOptions();

        if (isHonduras()) {
            calculateOptions.useLeftZerosInReceiptNumber = true;
            calculateOptions.digitCountInReceiptNumber = 8;
            calculateOptions.isBoletaHonduras = !getPos().getSerieByDocumentType(2).isCustomerRequired;
        } else if (isEcuador()) {
            calculateOptions.useLeftZerosInReceiptNumber = true;
            calculateOptions.digitCountInReceiptNumber = 9;
            calculateOptions.isBoletaHonduras = false;
        } else {
            calculateOptions.useLeftZerosInReceiptNumber = getPosTypeConfiguration().useLeftZerosInReceiptNumber;
            calculateOptions.digitCountInReceiptNumber = getPosTypeConfiguration().digitCountInReceiptNumber;
            calculateOptions.isBoletaHonduras = false;
        }

        return calculateOptions.getOptionsAsString();
    }

    @Override
    public boolean mustPrintTotalCash() {
        return getPosTypeConfiguration().printTotalCash;
    }

    @Override
    public boolean isGroupSaleLines(){
        // Sweden always groups sale lines, whatever the terminal-type setting says.
        return getPosTypeConfiguration().groupSaleLines || isSweden();
    }

    @Override
    public void setBookingConfiguration(BookingConfiguration bookingConfiguration) {
        // Writes the static field, so the booking configuration changes for every instance.
        Configuration.bookingConfiguration = bookingConfiguration;
    }

    @Override
    public BookingConfiguration getBookingConfiguration() {
        return bookingConfiguration;
    }

    @Override
    public boolean isUsingFiscalPrinter() {
        return isUsingFiscalPrinter;
    }

    @Override
    public void setIsUsingFiscalPrinter(boolean isUsingFiscalPrinter) {
        this.isUsingFiscalPrinter = isUsingFiscalPrinter;
    }

    @Override
    public boolean onlyPrintFiscalReceipt() {
        return this.onlyPrintFiscalReceipt;
    }

    @Override
    public void setOnlyPrintFiscalReceipt(boolean onlyPrintFiscalReceipt) {
        this.onlyPrintFiscalReceipt = onlyPrintFiscalReceipt;
    }

    @Override
    public boolean printBlockToPrintOnHeader() {
        return printBlockToPrintOnHeader;
    }

    @Override
    public void setPrintBlockToPrintOnHeader(boolean printBlockToPrintOnHeader) {
        this.printBlockToPrintOnHeader = printBlockToPrintOnHeader;
    }

    public void setUsesHiOfficeLabelTemplates() {
        // Asks the DAO and caches the answer; load() calls this near its end, so the flag is
        // refreshed on each load.
        this.usesHiOfficeLabelTemplates = daoLabel.usesHiOfficeLabelTemplates();
    }

    @Override
    public boolean usesHiOfficeLabelTemplates() {
        return usesHiOfficeLabelTemplates;
    }

    @Override
    public boolean isCountryThatNotUsesInvoiceByDefault(){
        // Shops in these seven countries do not use invoices by default. Every check here needs a
        // loaded shop.
        return isPortugal() || isAngola() || isFrance() || isArgentina() || isSpain() || isRomania() || isGreece();
    }

    @Override
    public boolean isInterventionAllowed(User user) {
        // Allowed for retail and hospitality licenses except supermarket, and only when the user
        // has no interventor.
        return (isRetailLicense() || isHospitalityLicense()) && !isSupermarketLicense() && !user.hasInterventor();
    }

    @Override
    public boolean existOffersWithCoupon() {
        return daoPrices.existOffersWithCoupon();
    }

    @Override
    public boolean applyDocumentFiscalGlobalChaining(){
        return applyDocumentFiscalGlobalChaining;
    }

    @Override
    public void setApplyDocumentFiscalGlobalChaining(boolean applyDocumentFiscalGlobalChaining){
        this.applyDocumentFiscalGlobalChaining = applyDocumentFiscalGlobalChaining;
    }

    @Override
    public boolean isCashCountClient() {
        // A terminal is a cash count client when it points to a different terminal. For example,
        // posId 3 with cashCountPosId 1 is a client, while cashCountPosId 3 or 0 is not.
        return getPos() != null && getPos().cashCountPosId > 0 && getPos().cashCountPosId != getPos().posId;
    }

    @Override
    public boolean isCashCountServer() {
        return getPos() != null && daoCashCountGetter.isCashCountServer(getPos().posId);
    }

    @Override
    public boolean isStandAlone() {
        // Standalone means neither client nor server; the server half asks the DAO on every call.
        return !isCashCountClient() && !isCashCountServer();
    }

    @Override
    public List<Integer> getLocalLanguagesIds() {
        try {
            // The DAO list is extended in place: the terminal's language and, for kiosk layouts,
            // the kiosk default language are added when nonzero and absent.
            List<Integer> ids = daoShop.getShopLanguages(getShop().shopId);
            int defaultTpvLanguageId = daoConfiguration.getLanguageId();
            if (defaultTpvLanguageId != 0 && !ids.contains(defaultTpvLanguageId))
                ids.add(defaultTpvLanguageId);

            if (isKioskLayout() && getPosConfiguration().defaultKioskLanguageId != 0 && !ids.contains(getPosConfiguration().defaultKioskLanguageId))
                ids.add(getPosConfiguration().defaultKioskLanguageId);

            // Callback ids are gathered in a separate list and added after the loop, because
            // adding to ids while iterating it would throw. Any exception gives an empty list.
            List<Integer> callbackIds = new ArrayList<>();
            for (Integer id : ids) {
                int callbackLanguageId = Language.getCallBackLanguageId(id);
                if (!ids.contains(callbackLanguageId))
                    callbackIds.add(callbackLanguageId);
            }

            ids.addAll(callbackIds);

            return ids;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean existKitchenPrinterValored(){

        // A null printer list counts as no priced printer; otherwise one printer printing prices
        // per line is enough.
        if(getKitchenPrinters() == null)
            return false;

        for(PrinterDevice printer : getKitchenPrinters()){
            if(printer != null && printer.printPricesPerLine)
                return true;
        }

        return false;
    }

    @Override
    public boolean needDestinationWarehouseData(){
        return isPortugal();
    }

    @Override
    public boolean areAllKitchenPrintersValued(){

        // A null list returns false, but an empty list returns true, since no printer fails the
        // check.
        if(getKitchenPrinters() == null)
            return false;

        for(PrinterDevice printer : getKitchenPrinters()){
            if(printer != null && !printer.printPricesPerLine)
                return false;
        }

        return true;
    }

    @Override
    public boolean isKioskSupportedHardware() {
        // Licenses other than self-checkout are always supported. Self-checkout is supported only
        // on the four hardware kinds listed.
        return (!isSelfCheckoutLicense() || HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_1)
                || HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SHIMETA_3568A)
                || HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.MASUNG_TQUIOSK)
                || HWDetector.getKindOfHardware().equals(HWDetector.POSHardware.SELF_QUIOSK_HOR));
    }
}
