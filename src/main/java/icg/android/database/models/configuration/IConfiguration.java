/*
 * Declares what the rest of the program asks of the terminal's configuration: the hub settings,
 * the shop, pos and pos type with their configurations, licence and country questions, taxes,
 * payment means, price lists, devices, scale barcodes and printing options. Besides load() and
 * loadLocalConfiguration(), some parts have their own load or reload calls: devices, scale
 * barcodes and the receipt design. Callers hold it by injection. ComprobanteDiarioLoader reads the
 * pos id from getPos(). PriceListGetter uses the pos type configuration, the default price list
 * and getPriceListValid(). LanguageEditor writes into the local configuration.
 */
package icg.android.database.models.configuration;

import icg.android.database.models.modules.Custom2ndScreen;
import icg.android.database.models.modules.CustomWeb;
import icg.android.database.models.modules.QRPrinting;
import icg.android.database.models.user.User;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.cloud.CashdroDeviceList;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.devices.CardReaderDevice;
import icg.tpv.entities.devices.CashDrawerDevice;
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
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.tax.Tax;
import java.util.List;
import java.util.Map;

/**
 * The terminal's configuration as the rest of the program sees it: shop, pos, pos type, licence,
 * country, taxes, price lists and devices, read from the local database by load(). Configuration
 * is the one implementation, bound as a singleton.
 */
public interface IConfiguration {

    /**
     * The HUBConfig carries both cloud and net parameters. Its getServiceParams() gives the net
     * ones only when hubModel is HUB_MODEL_NET. Its isNetServer() holds only under that model,
     * with a positive posId equal to the net server's pos id. For example, posId 3 with
     * serverPosId 3 is the server, while posId 0 never is.
     */
    HUBConfig getHubConfig();

    /**
     * A HUBConfig from HubConfigLoader.getHubConfig() is the cloud model with empty parameters
     * when the local configuration is missing or its read throws. Passing such a result here
     * therefore describes a cloud hub.
     */
    void setHubConfig(HUBConfig hubConfig);

    int getDefaultLanguageId();

    void load();

    void loadLocalConfiguration();

    void setShop(Shop shop);

    void setPos(Pos pos);

    Shop getShop();

    ShopConfiguration getShopConfiguration();

    /**
     * ComprobanteDiarioLoader reads getPos().posId with no null check, so a null here would make
     * that call throw a NullPointerException.
     */
    Pos getPos();

    PosType getPosType();

    /**
     * PriceListGetter treats a null result as giving no price list per service type. Otherwise it
     * searches priceListByServiceType for the service type first and then for its parent.
     */
    PosTypeConfiguration getPosTypeConfiguration();

    PosConfiguration getPosConfiguration();

    /**
     * The shop's stored hub entity: model, net server address, port, SSL flag and server pos id.
     * HubConfigLoader combines the same entity type with the local configuration to build the
     * HUBConfig returned by getHubConfig().
     */
    HubConfiguration getHubConfiguration();

    QRPrinting getQrPrinting();

    Custom2ndScreen getCustom2ndScreen();

    CustomWeb getCustomWeb();

    /**
     * Licence questions, each a plain yes or no. They are read from what load() put in place, so
     * asking them before load() runs gives nothing to rely on.
     */
    boolean isControllerLicense();

    boolean isBasicLicense();

    boolean isRestaurantLicense();

    boolean isHospitalityLicense();

    boolean isHospitalityWithRoomScreenAsMain();

    boolean isRetailLicense();

    boolean isBakeryLicense();

    boolean isHioScaleLicense();

    boolean isSupermarketLicense();

    boolean isRetailMobileLicense();

    boolean isHiOrderLicense();

    boolean isPresentialControlLicense();

    boolean isOrderNoticerLicense();

    boolean isDistributionLicense();

    boolean usesKioskToFrontRest();

    void setUsesKioskToFrontRest(boolean usesKioskToFrontRest);

    boolean usesCrossSelling();

    void setUsesCrossSelling(boolean usesCrossSelling);

    boolean usesKioskToMultiFrontRest();

    void setUsesKioskToMultiFrontRest(boolean usesKioskToMultiFrontRest);

    boolean isHairDresserLicense();

    boolean isHairDresserOrScheduleLicense();

    boolean usePremiumHairDresserFeatures();

    boolean isHioScheduleLicense();

    boolean isHioDeliveryLicense();

    boolean isSittingLicense();

    boolean isCustomerSittingLicense();

    boolean isKioskTabletLicense();

    boolean isKioskLicense();

    boolean isRKioskLicense();

    boolean isSelfCheckoutLicense();

    boolean isKDS();

    boolean isElectronicMenuLicense();

    boolean isTabletLicense();

    boolean isHioStockLicense();

    boolean isHandheldDevice();

    boolean useAmountTaxes();

    boolean isDoorControlDevice();

    boolean isKioskLayout();

    /**
     * Country questions, one per country. getCountryIsoCode() and getCountryName() give the
     * country itself.
     */
    boolean isColombia();

    boolean isParaguay();

    boolean isCostaRica();

    boolean isHonduras();

    boolean isMalta();

    boolean isUSA();

    boolean isPortugal();

    boolean isAngola();

    boolean isFrance();

    boolean isGreece();

    boolean isHungary();

    boolean isCyprus();

    boolean isEcuador();

    boolean isPeru();

    boolean isSweden();

    boolean isSwitzerland();

    boolean isSpain();

    boolean isMexico();

    boolean isArgentina();

    boolean isAustralia();

    boolean isNicaragua();

    boolean isGermany();

    boolean isBelgium();

    boolean isBrunei();

    boolean sentEmailTicket();

    boolean shouldSynchronize();

    void setShouldSynchronize(boolean shouldSynchronize);

    boolean useResolutionNumbers();

    void setUseDefaultScreen(boolean useDefaultScreen);

    boolean useECommerceSaleScreen();

    boolean useWebApiSaleScreen();

    boolean useDetailedTaxes();

    boolean allowDeleteLinesWithSubtotal();

    boolean useDeliveryModule();

    boolean useHomeDelivery();

    boolean usePickup();

    boolean useHioPosCloudLoyaltyModule();

    boolean useHiOfficeLoyaltyModule();

    String getCountryIsoCode();

    String getCountryName();

    Currency getDefaultCurrency();

    List<Tax> getDefaultSaleTaxes();

    List<Tax> getDefaultPurchaseTaxes();

    List<Tax> getDefaultTakeAwayTaxes();

    Map<Integer, Tax> getTaxMap();

    List<PaymentMean> getPaymentMeans();

    PaymentMean getPaymentMean(int paymentMeanId);

    List<PaymentMean> getTQuioskConfigurablePaymentMeans(int tquioskId);

    /**
     * PriceListGetter falls back to this list when the service type gives none, and returns 0 when
     * this is null.
     */
    PriceList getDefaultPriceList();

    /**
     * PriceListGetter passes in the list read from the DAO and takes priceListId from the result.
     * It maps a null result, or any exception, to 0, meaning no usable list.
     */
    PriceList getPriceListValid(PriceList priceList);

    boolean canWorkWithoutConnection();

    /**
     * LanguageEditor checks this for null before writing languageId into the returned object, so
     * callers have to expect null.
     */
    LocalConfiguration getLocalConfiguration();

    boolean isStartingApp();

    void setStartingApp(boolean startingApp);

    void loadPosDevices();

    PrinterDevice getDefaultPrinter();

    PrinterDevice getOrderTicketsPrinter();

    CashDrawerDevice getDefaultCashDrawer();

    RFIDDevice getDefaultRFIDDevice();

    RFIDCardReaderDevice getDefaultRFIDCardReaderDevice();

    ScannerDevice getDefaultScanner();

    DisplayDevice getDefaultDisplay();

    GatewayDevice getDefaultGateway();

    CardReaderDevice getDefaultCardReader();

    ScaleDevice getDefaultScale();

    ScaleDevice getSecondaryScale();

    LedDisplayDevice getDefaultLedDisplay();

    HotelDevice getHotelConfiguration();

    CashdroDeviceList getCashdroConfiguration();

    boolean isAndroidHioScreenConfigured();

    int getAndroidHioScreensCount();

    int getKitchenSituationCount();

    List<PrinterDevice> getKitchenPrinters();

    /**
     * There is a single printer per kitchen situation here and a list per situation below;
     * getKitchenSituationCount() gives how many situations there are.
     */
    PrinterDevice getKitchenPrinter(int situation);

    List<PrinterDevice> getKitchenPrintersForSituation(int situation);

    List<KitchenScreenDevice> getKitchenScreens();

    void clearShopReceiptDesign();

    ShopReceiptDesign getShopReceiptDesign();

    void reloadShopReceiptDesign();

    LabelsPrinterDevice getDefaultLabelsPrinter();

    InvoicePrinterDevice getDefaultInvoicePrinter();

    boolean hasDefaultInvoicePrinter();

    boolean useDefaultInvoicePrinter(int documentTypeId);

    boolean useHiOfficeTemplatePrinting(int documentTypeId);

    boolean mustBreakDownMenuTaxes();

    long getNextNumericId();

    void setInternalFilesDirPath(String path);

    String getInternalFilesDirPath();

    CustomerScreen getCustomerScreen();

    void loadScaleBarcodeConfiguration();

    void loadScaleProductBarcodeConfiguration();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration1();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration2();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration3();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration4();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration5();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration6();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration7();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration8();

    ScaleBarcodeConfiguration getScaleBarcodeConfiguration9();

    ScaleBarcodeConfiguration getScaleQrConfiguration();

    ProductLabelPrintingConfiguration getProductLabelPrintingConfiguration();

    int getCurrentZ();

    int getSaleWarehouseId();

    boolean isOmnichannelAllowed();

    boolean isTpvConfigured();

    /**
     * This pair sets and clears a pending reset.
     */
    void setResetPending();

    void setResetNotPending();

    boolean isInitializingSamePos();

    void setInitializingSamePos(boolean isInitializingSamePos);

    boolean isHorizontalMode();

    boolean isKioskHorizontal(boolean isKioskHorizontalMode);

    boolean useRoomScreenAsMain();

    int getSittingMode();

    void saveHioScreenSituations(String situations);

    /**
     * The number of copies can be asked either from a whole document header or from a document
     * type, a service type and a room-charge flag.
     */
    int getNumberOfCopies(DocumentHeader documentHeader);

    int getNumberOfCopies(int documentTypeId, int serviceTypeId, boolean isRoomCharge);

    boolean isLicenseWithoutModules();

    boolean generateSerieNumberOnSubtotal();

    String getCalculateOptions();

    boolean mustPrintTotalCash();

    boolean isGroupSaleLines();

    void setBookingConfiguration(BookingConfiguration bookingConfiguration);

    BookingConfiguration getBookingConfiguration();

    boolean isUsingFiscalPrinter();

    void setIsUsingFiscalPrinter(boolean isUsingFiscalPrinter);

    boolean onlyPrintFiscalReceipt();

    void setOnlyPrintFiscalReceipt(boolean onlyPrintFiscalReceipt);

    boolean printBlockToPrintOnHeader();

    void setPrintBlockToPrintOnHeader(boolean printBlockToPrintOnHeader);

    boolean usesHiOfficeLabelTemplates();

    boolean isCountryThatNotUsesInvoiceByDefault();

    boolean isInterventionAllowed(User user);

    boolean existOffersWithCoupon();

    boolean applyDocumentFiscalGlobalChaining();

    void setApplyDocumentFiscalGlobalChaining(boolean applyDocumentFiscalGlobalChaining);

    boolean isCashCountClient();

    boolean isCashCountServer();

    boolean isStandAlone();

    List<Integer> getLocalLanguagesIds();

    boolean existKitchenPrinterValored();

    boolean needDestinationWarehouseData();

    boolean areAllKitchenPrintersValued();

    boolean isKioskSupportedHardware();
}
