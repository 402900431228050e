package icg.guice;
import icg.android.database.models.KioskModifierSelection.KioskModifierSelectionController;
import icg.android.database.models.KioskModifierSelection.KioskModifierTreeBuilder;
import icg.android.database.models.KioskModifierSelection.MenuAvailableChecker;
import icg.android.database.models.ServiceType.ServiceTypeEditor;
import icg.android.database.models.configuration.HUBConfigEditor;
import icg.android.database.models.devices.CardReaderEditor;
import icg.android.database.models.devices.CashDrawerEditor;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.devices.DisplayEditor;
import icg.android.database.models.devices.GatewayConfigController;
import icg.android.database.models.devices.HotelConfigController;
import icg.android.database.models.devices.HotelDeviceEditor;
import icg.android.database.models.devices.InvoicePrinterEditor;
import icg.android.database.models.devices.LabelsPrinterEditor;
import icg.android.database.models.devices.LedDisplayEditor;
import icg.android.database.models.devices.PosDeviceEditor;
import icg.android.database.models.devices.PrinterEditor;
import icg.android.database.models.devices.RFIDCardReaderEditor;
import icg.android.database.models.devices.RFIDEditor;
import icg.android.database.models.devices.ScaleEditor;
import icg.android.database.models.devices.ScannerEditor;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.document.taxFreeReceiptEditor.TaxFreeReceiptEditor;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.android.database.models.documentReturn.purchase.PurchaseReturnEditor;
import icg.android.database.models.documentReturn.purchase.SaleOrderReturnController;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.exchangeRates.ExchangeRatesEditor;
import icg.android.database.models.fileExport.FileExporter;
import icg.android.database.models.fileimport.FileImportController;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.database.models.giftReceipt.GiftReceiptBuilder;
import icg.android.database.models.giftReceipt.GiftReceiptController;
import icg.android.database.models.invoicing.InvoiceGenerator;
import icg.android.database.models.invoicing.InvoicingModule;
import icg.android.database.models.invoicing.ReturnGenerator;
import icg.android.database.models.issue.IssueEditor;
import icg.android.database.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.KioskLiteralsEditor;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.measuringFormat.MeasuringFormatEditor;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.models.product.ExternalProductBuilder;
import icg.android.database.models.provider.ProviderLoader;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubSynchronizer;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cashCount.DaoLoyaltyBalance;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.filesystem.FileSystemService;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoFormat;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.LocalSalesService;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.documentTransferReception.TransferReceptionController;
import icg.android.drivers.DriversController;
import icg.android.drivers.VehiclesController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFreeController;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.receipt.ExternalReceiptProcessor;
import icg.android.hioScale.ScaleLineBuilder;
import icg.android.hioScale.ScaleSaleController;
import icg.android.invoicing.InvoicingController;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.customerActivity.KioskCustomerController;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerController;
import icg.android.kioskApp.KioskCashdroImporter;
import icg.android.loyalty.LoyaltyBalanceUpdater;
import icg.android.loyalty.LoyaltyPrerequisites;
import icg.android.selfCheckout.ProductWeightChecker;
import icg.android.selfCheckout.scale.ScaleManager;

public final class DaggerHiltApplication_HiltComponents_SingletonC {

    /**
     * Activity-level object graph. Every factory method here builds new instances on each call and
     * stores nothing except singletonCImpl. Two calls never hand back the same object, so anything
     * meant to be shared has to come through singletonCImpl's providers or methods.
     */
    private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {

        /**
         * Final, so it is fixed for the life of this component. Every dependency not constructed
         * locally is read through it.
         */
        private final SingletonCImpl singletonCImpl;

        private DocumentReceiveController documentReceiveController() {
            return new DocumentReceiveController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(),
                    singletonCImpl.getGlobalAuditProvider.get());
        }

        /**
         * The receipt processor is built right here, so each TaxFreeController owns its own
         * TaxFreeReceiptProcessor and, through it, its own TaxFreeReceiptEditor.
         */
        private TaxFreeController taxFreeController() {
            return new TaxFreeController(singletonCImpl.getExternalModuleProvider.get(), cloudDocumentLoader(),
                    taxFreeReceiptProcessor());
        }

        private TaxFreeReceiptProcessor taxFreeReceiptProcessor() {
            // A new TaxFreeReceiptEditor is created for each processor.
            return new TaxFreeReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get(), new TaxFreeReceiptEditor());
        }

        private PurchaseReturnEditor purchaseReturnEditor() {
            return new PurchaseReturnEditor(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(),
                    totalsCalculator());
        }

        private SaleOrderLoader saleOrderLoader() {
            return new SaleOrderLoader(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(),
                    singletonCImpl.lineCalculator(), totalsCalculator());
        }

        /**
         * purchaseReturnEditor() and saleOrderLoader() each call totalsCalculator() and
         * singletonCImpl.lineCalculator() on their own. cloudDocumentLoader() is called a third
         * time for the controller itself.
         */
        private SaleOrderReturnController saleOrderReturnController() {
            return new SaleOrderReturnController(cloudDocumentLoader(), purchaseReturnEditor(), saleOrderLoader());
        }

        private DocumentTracking documentTracking() {
            return new DocumentTracking(cloudDocumentLoader());
        }

        private FiscalPrinterHelper fiscalPrinterHelper() {
            return new FiscalPrinterHelper(singletonCImpl.daoProduct(), saleEditor());
        }

        private TransferReceptionController transferReceptionController() {
            return new TransferReceptionController(singletonCImpl.provideIConfigurationProvider.get(), cloudDocumentLoader(),
                    singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoProduct());
        }

        private DriversController driversController() {
            return new DriversController(singletonCImpl.provideIConfigurationProvider.get(), localSalesService(),
                    singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.serviceTypeManager());
        }

        private VehiclesController vehiclesController() {
            return new VehiclesController(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Wraps singletonCImpl.daoSale(). DriversController receives a new LocalSalesService each
         * time driversController() runs.
         */
        private LocalSalesService localSalesService() {
            return new LocalSalesService(singletonCImpl.daoSale());
        }

        /**
         * Gets its own DaoTax. Totals come from totalsCalculator() and per-line values from
         * singletonCImpl.lineCalculator(), both passed in.
         */
        private EBTCalculator eBTCalculator() {
            return new EBTCalculator(singletonCImpl.daoProduct(), singletonCImpl.daoSale(),
                    singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(),
                    new DaoTax(), singletonCImpl.lineCalculator());
        }

        private ProviderLoader providerLoader() {
            return new ProviderLoader(singletonCImpl.provideIConfigurationProvider.get());
        }

        private SellerEditor sellerEditor() {
            return new SellerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(),
                    singletonCImpl.getSingletonComponentProvider.get());
        }

        private ExchangeRatesEditor exchangeRatesEditor() {
            return new ExchangeRatesEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency());
        }

        private HotelDeviceEditor hotelDeviceEditor() {
            return new HotelDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        /**
         * hotelDeviceEditor() is rebuilt per call, so this controller never shares its editor with
         * any other caller.
         */
        private HotelConfigController hotelConfigController() {
            return new HotelConfigController(singletonCImpl.provideIConfigurationProvider.get(), hotelDeviceEditor());
        }

        private FileExporter fileExporter() {
            return new FileExporter(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Both the ExternalProductBuilder and the FileSystemService are created per import
         * controller.
         */
        private FileImportController fileImportController() {
            return new FileImportController(externalProductBuilder(), new FileSystemService());
        }

        private ExternalProductBuilder externalProductBuilder() {
            return new ExternalProductBuilder(singletonCImpl.provideIConfigurationProvider.get());
        }

        private Fiscalizer fiscalizer() {
            return new Fiscalizer(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop());
        }

        private MeasuringFormatEditor measuringFormatEditor() {
            return new MeasuringFormatEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoFormat());
        }

        private GatewayConfigController gatewayConfigController() {
            return new GatewayConfigController(singletonCImpl.provideIConfigurationProvider.get(), gatewayEditor());
        }

        private GiftReceiptController giftReceiptController() {
            // cloudDocumentLoader() and giftReceiptBuilder() are called afresh for every
            // controller.
            return new GiftReceiptController(cloudDocumentLoader(), giftReceiptBuilder(), singletonCImpl.daoSale());
        }

        /**
         * Like the other document builders here, it is given both a line calculator and a totals
         * calculator rather than building either itself.
         */
        private GiftReceiptBuilder giftReceiptBuilder() {
            return new GiftReceiptBuilder(singletonCImpl.lineCalculator(), totalsCalculator(),
                    singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Each editor argument is a fresh object with its own new DaoDevice, so no two editors in
         * this controller share a DAO instance. The arguments are positional and follow the
         * DeviceController constructor's parameter order.
         */
        private DeviceController deviceController() {
            return new DeviceController(singletonCImpl.provideIConfigurationProvider.get(), posDeviceEditor(), printerEditor(),
                    cashDrawerEditor(), displayEditor(), scannerEditor(), cardReaderEditor(), labelsPrinterEditor(), scaleEditor(),
                    invoicePrinterEditor(), ledDisplayEditor(), rFIDEditor(), rFIDCardReaderEditor(), printerEditor());
        }

        private PosDeviceEditor posDeviceEditor() {
            return new PosDeviceEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private PrinterEditor printerEditor() {
            return new PrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CashDrawerEditor cashDrawerEditor() {
            return new CashDrawerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private DisplayEditor displayEditor() {
            return new DisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScannerEditor scannerEditor() {
            return new ScannerEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private CardReaderEditor cardReaderEditor() {
            return new CardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LabelsPrinterEditor labelsPrinterEditor() {
            return new LabelsPrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleEditor scaleEditor() {
            return new ScaleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private InvoicePrinterEditor invoicePrinterEditor() {
            return new InvoicePrinterEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private LedDisplayEditor ledDisplayEditor() {
            return new LedDisplayEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDEditor rFIDEditor() {
            return new RFIDEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private RFIDCardReaderEditor rFIDCardReaderEditor() {
            return new RFIDCardReaderEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDevice());
        }

        private ScaleLineBuilder scaleLineBuilder() {
            return new ScaleLineBuilder(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(),
                    new DaoPrices(), new DaoTax());
        }

        /**
         * Takes productSearch(), not the self-checkout productSearch2() below. It also receives
         * its own saleEditor() and the hioScale seller loader from sellerLoader2().
         */
        private ScaleSaleController scaleSaleController() {
            return new ScaleSaleController(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), sellerLoader2(), saleEditor(), hubProxy(), productSearch(),
                    productSearchCloud(), scaleLineBuilder(), timeBillingModel());
        }

        /**
         * The qualified name pins this to the hioScale SellerLoader class, independent of imports.
         * Each call wraps a new sellerRegister() result.
         */
        private icg.android.hioScale.SellerLoader sellerLoader2() {
            return new icg.android.hioScale.SellerLoader(sellerRegister());
        }

        private InvoicingController invoicingController() {
            return new InvoicingController(singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * returnGenerator() and invoiceGenerator() each create their own DaoDocumentType, DaoTax
         * and DaoCurrency, and the module receives a third DaoDocumentType of its own. None of
         * these instances is shared between them.
         */
        private InvoicingModule invoicingModule() {
            return new InvoicingModule(singletonCImpl.provideIConfigurationProvider.get(), returnGenerator(),
                    invoiceGenerator(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.daoSale(),
                    new DaoDocumentType(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ReturnGenerator returnGenerator() {
            return new ReturnGenerator(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(),
                    new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(),
                    singletonCImpl.lineCalculator());
        }

        /**
         * Takes the same first nine arguments, in the same order, as ReturnGenerator, and adds
         * documentNumberResolver() as the last one.
         */
        private InvoiceGenerator invoiceGenerator() {
            return new InvoiceGenerator(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.getSingletonComponentProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(),
                    new DaoTax(), new DaoCurrency(), documentResolutionNumbers(), totalsCalculator(),
                    singletonCImpl.lineCalculator(), documentNumberResolver());
        }

        /**
         * The cash-count getter is a new DaoCashCountGetter per synchronizer, while the setter
         * comes from singletonCImpl.daoCashCountSetter().
         */
        private HubSynchronizer hubSynchronizer() {
            // Seven collaborators, of which DaoCashCountGetter, DaoHioScreen and DaoSync are
            // created here on every call.
            return new HubSynchronizer(singletonCImpl.provideIConfigurationProvider.get(), daoHub(), new DaoCashCountGetter(),
                    singletonCImpl.daoCashCountSetter(), new DaoHioScreen(), singletonCImpl.hubConfigLoader(), new DaoSync());
        }

        /**
         * Builds a new HubSynchronizer on every call. daoHub() is called once for this editor and
         * again inside hubSynchronizer().
         */
        private HUBConfigEditor hUBConfigEditor() {
            return new HUBConfigEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoShop(), daoHub(),
                    new DaoConfiguration(), new DaoPos(), singletonCImpl.daoCashCountSetter(), singletonCImpl.hubConfigLoader(),
                    singletonCImpl.getGlobalAuditProvider.get(), hubSynchronizer());
        }

        private IssueEditor issueEditor() {
            return new IssueEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskConfigurationEditor kioskConfigurationEditor() {
            // Needs POS, shop and family data. Only daoFamily() comes through singletonCImpl; the
            // other two DAOs are new.
            return new KioskConfigurationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoPos(), new DaoShop(),
                    singletonCImpl.daoFamily());
        }

        private KioskCustomerController kioskCustomerController() {
            return new KioskCustomerController(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskDynamicCustomerController kioskDynamicCustomerController() {
            // Argument order differs from most factories here: the DAO comes first and the
            // configuration second.
            return new KioskDynamicCustomerController(new DaoRequiredFields(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskProductLoader kioskProductLoader() {
            // A new DaoModifier and DaoPrices are created for every loader; families and products
            // come through singletonCImpl.
            return new KioskProductLoader(singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoModifier(),
                    new DaoPrices(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Rebuilds the whole kiosk graph on each call, including nested builders such as
         * kioskProductLoader(), menuAvailableChecker() and kioskCashTransactionController(). DAO
         * types that appear both here and inside those builders (DaoModifier, DaoPrices, DaoTax,
         * DaoPos, DaoShop, DaoDevice) arrive as separate instances. Arguments are positional and
         * must follow the KioskSaleController constructor's order.
         */
        private KioskSaleController kioskSaleController() {
            return new KioskSaleController(lineBuilder(), productSearch(), productLocator(), saleEditor(),
                    gatewayReceiptEditor(), new DaoServiceType(), singletonCImpl.daoProduct(), new DaoPrices(),
                    singletonCImpl.daoSale(), new DaoPos(), new DaoTax(), singletonCImpl.getKitchenPrintManagerProvider.get(),
                    singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.provideIConfigurationProvider.get(),
                    fiscalPrinterTotalizationHelper(), documentLineGrouper(), new DaoLog(), new DaoModifier(),
                    new DaoDiscountReasons(), singletonCImpl.getGlobalAuditProvider.get(), hubProxy(), new DaoRoom(), posEditor(),
                    serviceTypeEditor(), consumptionBuilder(), depositConsumptionGenerator(), voucherManager(),
                    menuAvailableChecker(), new DaoShop(), new DaoRequiredFields(), mixAndMatchERP(),
                    singletonCImpl.getExternalModuleProvider.get(), eMailService(), externalReceiptProcessor(), userLoader(),
                    new DaoSeller(), kioskModifierSelectionController(), subTotalEditor(),
                    singletonCImpl.getPaymentGatewayUtilsProvider.get(), new DaoDevice(), loyaltyBalanceUpdater(),
                    loyaltyPrerequisites(), singletonCImpl.getDataProvider.get(), kioskCashTransactionController(),
                    kioskProductLoader(), kioskCashdroImporter(), paymentGatewayReceiptProcessor(), cashdroPaymentManager(),
                    singletonCImpl.hubConfigLoader(), new DaoCashType(), paymentMeanPicker(), gatewayPaymentController(),
                    ePaymentNumberFactory(), logHelper(), documentApiController(), productImageSearch(),
                    productAssociationManager(), loyaltyCardEditor());
        }

        /**
         * This method and kioskModifierTreeBuilder() each call modifierGroupsLoader() separately
         * and each create their own DaoModifier.
         */
        private MenuAvailableChecker menuAvailableChecker() {
            return new MenuAvailableChecker(new DaoModifier(), modifierGroupsLoader(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private ServiceTypeEditor serviceTypeEditor() {
            return new ServiceTypeEditor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private PosEditor posEditor() {
            // DaoDocumentType and DaoPos are new per editor. Configuration, the singleton
            // component and audit come from singletonCImpl providers.
            return new PosEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(),
                    new DaoDocumentType(), new DaoPos(), singletonCImpl.getGlobalAuditProvider.get());
        }

        private ProductImageSearch productImageSearch() {
            return new ProductImageSearch(singletonCImpl.provideIConfigurationProvider.get());
        }

        private ExternalReceiptProcessor externalReceiptProcessor() {
            return new ExternalReceiptProcessor(singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskModifierTreeBuilder kioskModifierTreeBuilder() {
            // Receives modifierGroupsLoader() and the audit provider in addition to the product,
            // modifier and price DAOs.
            return new KioskModifierTreeBuilder(new DaoModifier(), singletonCImpl.daoProduct(), new DaoPrices(),
                    singletonCImpl.provideIConfigurationProvider.get(), modifierGroupsLoader(),
                    singletonCImpl.getGlobalAuditProvider.get());
        }

        private KioskModifierSelectionController kioskModifierSelectionController() {
            return new KioskModifierSelectionController(kioskModifierTreeBuilder(),
                    singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * gatewayReceiptEditor() is called here and again directly by kioskSaleController(), so
         * the cash-transaction controller and the sale controller receive results of separate
         * calls.
         */
        private KioskCashTransactionController kioskCashTransactionController() {
            return new KioskCashTransactionController(singletonCImpl.provideIConfigurationProvider.get(), cashTransactionEditor(),
                    new DaoPaymentMean(), gatewayReceiptEditor());
        }

        /**
         * Uses the local daoCashCount() alongside singletonCImpl.hubConfigLoader(). Every updater
         * gets a new DaoLoyaltyBalance and DaoCashType.
         */
        private LoyaltyBalanceUpdater loyaltyBalanceUpdater() {
            return new LoyaltyBalanceUpdater(new DaoLoyaltyBalance(), singletonCImpl.getExternalModuleProvider.get(),
                    singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get(),
                    singletonCImpl.hubConfigLoader(), new DaoCashType(), daoCashCount());
        }

        private LoyaltyPrerequisites loyaltyPrerequisites() {
            return new LoyaltyPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean(),
                    new DaoDiscountReasons());
        }

        private KioskLiteralsEditor kioskLiteralsEditor() {
            // The DAO comes before the configuration, matching the KioskLiteralsEditor
            // constructor.
            return new KioskLiteralsEditor(new DaoTranslation(), singletonCImpl.provideIConfigurationProvider.get());
        }

        private KioskSelectLanguageEditor kioskSelectLanguageEditor() {
            // Same order as above: a new DaoShop first, the configuration second.
            return new KioskSelectLanguageEditor(new DaoShop(), singletonCImpl.provideIConfigurationProvider.get());
        }

        /**
         * Mixes singletonCImpl.cashTransactionDefaultValuesLoader() with a locally built
         * daoCashTransaction() and four new DAOs per importer.
         */
        private KioskCashdroImporter kioskCashdroImporter() {
            return new KioskCashdroImporter(singletonCImpl.provideIConfigurationProvider.get(), new DaoCurrency(),
                    new DaoPaymentMean(), new DaoSeller(), new DaoCashdro(),
                    singletonCImpl.cashTransactionDefaultValuesLoader(), daoCashTransaction(),
                    singletonCImpl.getSingletonComponentProvider.get());
        }

        /**
         * Fully qualified to build icg.android.selfCheckout.ProductSearch. The kiosk and scale
         * controllers here call productSearch() instead, not this method.
         */
        private icg.android.selfCheckout.ProductSearch productSearch2() {
            return new icg.android.selfCheckout.ProductSearch(singletonCImpl.provideIConfigurationProvider.get(),
                    singletonCImpl.daoProduct(), new DaoTax(), new DaoPrices());
        }

        private ProductWeightChecker productWeightChecker() {
            return new ProductWeightChecker(singletonCImpl.daoProduct());
        }

        private ScaleManager scaleManager() {
            return new ScaleManager(singletonCImpl.provideIConfigurationProvider.get());
        }
    }
}
