/*
 * Fills the dependency fields of a StartActivity using the Dagger MembersInjector contract,
 * pulling every value from a javax.inject.Provider held since construction. The create factory or
 * the constructor captures 36 providers, and each call to injectMembers then calls get() on each
 * of them once, in a fixed order. The first ten values are handed to static helpers on
 * GuiceActivity_MembersInjector. The other 26 are written straight onto StartActivity fields by
 * this class's own static setters. No state is kept between calls apart from the providers
 * themselves, so one injector can fill any number of activity instances.
 */
package icg.android.start;

import dagger.MembersInjector;

import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.startAppValidation.StartAppValidation;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Has no mutable state: all 36 fields are final providers assigned once in the constructor.
 * Whether two injected activities share an object depends on how each provider's get() behaves,
 * for example scoped versus unscoped bindings, not on this class.
 */
public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
    /**
     * This field and the nine after it, through reprintLastSaleProcessProvider, feed the
     * GuiceActivity_MembersInjector helpers rather than this class's own setters.
     */
    private final Provider<IConfiguration> configurationProvider;
    private final Provider<GlobalAuditManager> globalAuditManagerProvider;
    private final Provider<User> userProvider;
    private final Provider<ExternalModuleProvider> externalModuleProvider;
    /**
     * One of two providers of the same type, DocumentDataProvider. This one goes to
     * GuiceActivity_MembersInjector.injectDataProvider, while dataProvider2 goes to the local
     * injectDataProvider.
     */
    private final Provider<DocumentDataProvider> dataProvider;
    private final Provider<ServicesMonitor> servicesMonitorProvider;
    private final Provider<ActionAuditManager> auditManagerProvider;
    private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;
    private final Provider<PrintAuditManager> printAuditManagerProvider;
    private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;
    /**
     * From here to the last field, each provider is matched one to one with a local static setter
     * of the same suffix.
     */
    private final Provider<LicenseValidator> licenseValidatorProvider;
    private final Provider<VersionValidator> versionValidatorProvider;
    private final Provider<UserLoader> userLoaderProvider;
    private final Provider<BrokenSalesCleaner> brokenSalesCleanerProvider;
    private final Provider<DaoLog> daoLogProvider;
    private final Provider<DaoDocumentType> daoDocumentTypeProvider;
    private final Provider<GroupExport> groupExportProvider;
    private final Provider<PaymentGatewayUtils> gatewayPaymentUtilsProvider;
    private final Provider<StartAppValidation> startAppValidationProvider;
    /**
     * Separate from dataProvider even though the type is the same. Its value is fetched with its
     * own get() call, so the two targets receive the same object only if that provider returns a
     * shared instance.
     */
    private final Provider<DocumentDataProvider> dataProvider2;
    private final Provider<DaoRoom> daoRoomProvider;
    private final Provider<DaoTax> daoTaxProvider;
    private final Provider<DaoProduct> daoProductProvider;
    private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;
    private final Provider<DynamicProvider> dynamicProvider;
    private final Provider<DaoConfiguration> daoConfigurationProvider;
    private final Provider<DaoPrices> daoPricesProvider;
    private final Provider<DaoCurrency> daoCurrencyProvider;
    private final Provider<DaoSale> daoSaleProvider;
    private final Provider<DaoOrderTicket> daoOrderTicketProvider;
    private final Provider<DaoFamily> daoFamilyProvider;
    private final Provider<DaoShop> daoShopProvider;
    private final Provider<DaoPurchase> daoPurchaseProvider;
    private final Provider<DaoCashdro> daoCashdroProvider;
    private final Provider<CashTransactionGenerator> cashTransactionGeneratorProvider;
    private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

    /**
     * Stores each provider without calling get() and without checking for null. A null provider is
     * only noticed later, as a NullPointerException when injectMembers reaches it, after the
     * earlier fields have already been set.
     */
    public StartActivity_MembersInjector(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<LocalDocumentLoader> localDocumentLoaderProvider, Provider<PrintAuditManager> printAuditManagerProvider, Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider, Provider<LicenseValidator> licenseValidatorProvider, Provider<VersionValidator> versionValidatorProvider, Provider<UserLoader> userLoaderProvider, Provider<BrokenSalesCleaner> brokenSalesCleanerProvider, Provider<DaoLog> daoLogProvider, Provider<DaoDocumentType> daoDocumentTypeProvider, Provider<GroupExport> groupExportProvider, Provider<PaymentGatewayUtils> gatewayPaymentUtilsProvider, Provider<StartAppValidation> startAppValidationProvider, Provider<DocumentDataProvider> dataProvider2, Provider<DaoRoom> daoRoomProvider, Provider<DaoTax> daoTaxProvider, Provider<DaoProduct> daoProductProvider, Provider<DaoDynamicFields> daoDynamicFieldsProvider, Provider<DynamicProvider> dynamicProvider, Provider<DaoConfiguration> daoConfigurationProvider, Provider<DaoPrices> daoPricesProvider, Provider<DaoCurrency> daoCurrencyProvider, Provider<DaoSale> daoSaleProvider, Provider<DaoOrderTicket> daoOrderTicketProvider, Provider<DaoFamily> daoFamilyProvider, Provider<DaoShop> daoShopProvider, Provider<DaoPurchase> daoPurchaseProvider, Provider<DaoCashdro> daoCashdroProvider, Provider<CashTransactionGenerator> cashTransactionGeneratorProvider, Provider<ServiceTypeManager> serviceTypeManagerProvider) {
        this.configurationProvider = configurationProvider;
        this.globalAuditManagerProvider = globalAuditManagerProvider;
        this.userProvider = userProvider;
        this.externalModuleProvider = externalModuleProvider;
        this.dataProvider = dataProvider;
        this.servicesMonitorProvider = servicesMonitorProvider;
        this.auditManagerProvider = auditManagerProvider;
        this.localDocumentLoaderProvider = localDocumentLoaderProvider;
        this.printAuditManagerProvider = printAuditManagerProvider;
        this.reprintLastSaleProcessProvider = reprintLastSaleProcessProvider;
        this.licenseValidatorProvider = licenseValidatorProvider;
        this.versionValidatorProvider = versionValidatorProvider;
        this.userLoaderProvider = userLoaderProvider;
        this.brokenSalesCleanerProvider = brokenSalesCleanerProvider;
        this.daoLogProvider = daoLogProvider;
        this.daoDocumentTypeProvider = daoDocumentTypeProvider;
        this.groupExportProvider = groupExportProvider;
        this.gatewayPaymentUtilsProvider = gatewayPaymentUtilsProvider;
        this.startAppValidationProvider = startAppValidationProvider;
        this.dataProvider2 = dataProvider2;
        this.daoRoomProvider = daoRoomProvider;
        this.daoTaxProvider = daoTaxProvider;
        this.daoProductProvider = daoProductProvider;
        this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
        this.dynamicProvider = dynamicProvider;
        this.daoConfigurationProvider = daoConfigurationProvider;
        this.daoPricesProvider = daoPricesProvider;
        this.daoCurrencyProvider = daoCurrencyProvider;
        this.daoSaleProvider = daoSaleProvider;
        this.daoOrderTicketProvider = daoOrderTicketProvider;
        this.daoFamilyProvider = daoFamilyProvider;
        this.daoShopProvider = daoShopProvider;
        this.daoPurchaseProvider = daoPurchaseProvider;
        this.daoCashdroProvider = daoCashdroProvider;
        this.cashTransactionGeneratorProvider = cashTransactionGeneratorProvider;
        this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    }

    /**
     * Static factory that forwards its arguments in the same order as the constructor. Argument
     * position matters most for dataProvider and dataProvider2: both have type
     * Provider<DocumentDataProvider>, so swapping them would compile without error and send each
     * value to the other target.
     */
    public static MembersInjector<StartActivity> create(Provider<IConfiguration> configurationProvider, Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider, Provider<ExternalModuleProvider> externalModuleProvider, Provider<DocumentDataProvider> dataProvider, Provider<ServicesMonitor> servicesMonitorProvider, Provider<ActionAuditManager> auditManagerProvider, Provider<LocalDocumentLoader> localDocumentLoaderProvider, Provider<PrintAuditManager> printAuditManagerProvider, Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider, Provider<LicenseValidator> licenseValidatorProvider, Provider<VersionValidator> versionValidatorProvider, Provider<UserLoader> userLoaderProvider, Provider<BrokenSalesCleaner> brokenSalesCleanerProvider, Provider<DaoLog> daoLogProvider, Provider<DaoDocumentType> daoDocumentTypeProvider, Provider<GroupExport> groupExportProvider, Provider<PaymentGatewayUtils> gatewayPaymentUtilsProvider, Provider<StartAppValidation> startAppValidationProvider, Provider<DocumentDataProvider> dataProvider2, Provider<DaoRoom> daoRoomProvider, Provider<DaoTax> daoTaxProvider, Provider<DaoProduct> daoProductProvider, Provider<DaoDynamicFields> daoDynamicFieldsProvider, Provider<DynamicProvider> dynamicProvider, Provider<DaoConfiguration> daoConfigurationProvider, Provider<DaoPrices> daoPricesProvider, Provider<DaoCurrency> daoCurrencyProvider, Provider<DaoSale> daoSaleProvider, Provider<DaoOrderTicket> daoOrderTicketProvider, Provider<DaoFamily> daoFamilyProvider, Provider<DaoShop> daoShopProvider, Provider<DaoPurchase> daoPurchaseProvider, Provider<DaoCashdro> daoCashdroProvider, Provider<CashTransactionGenerator> cashTransactionGeneratorProvider, Provider<ServiceTypeManager> serviceTypeManagerProvider) {
        return new StartActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, licenseValidatorProvider, versionValidatorProvider, userLoaderProvider, brokenSalesCleanerProvider, daoLogProvider, daoDocumentTypeProvider, groupExportProvider, gatewayPaymentUtilsProvider, startAppValidationProvider, dataProvider2, daoRoomProvider, daoTaxProvider, daoProductProvider, daoDynamicFieldsProvider, dynamicProvider, daoConfigurationProvider, daoPricesProvider, daoCurrencyProvider, daoSaleProvider, daoOrderTicketProvider, daoFamilyProvider, daoShopProvider, daoPurchaseProvider, daoCashdroProvider, cashTransactionGeneratorProvider, serviceTypeManagerProvider);
    }

    /**
     * Resolves and assigns all dependencies in field order. For example, a single call performs 36
     * get() calls, ten through GuiceActivity_MembersInjector and 26 through the setters below. If
     * a get() throws partway, the fields assigned before it keep their values and the rest stay
     * unassigned, because nothing here catches or rolls back.
     */
    @Override
    public void injectMembers(StartActivity instance) {
        // The GuiceActivity_MembersInjector helpers run first, so any logic in those helpers sees
        // none of StartActivity's own fields assigned yet.
        GuiceActivity_MembersInjector.injectConfiguration(instance, this.configurationProvider.get());
        GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, this.globalAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectUser(instance, this.userProvider.get());
        GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, this.externalModuleProvider.get());
        GuiceActivity_MembersInjector.injectDataProvider(instance, this.dataProvider.get());
        GuiceActivity_MembersInjector.injectServicesMonitor(instance, this.servicesMonitorProvider.get());
        GuiceActivity_MembersInjector.injectAuditManager(instance, this.auditManagerProvider.get());
        GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, this.localDocumentLoaderProvider.get());
        GuiceActivity_MembersInjector.injectPrintAuditManager(instance, this.printAuditManagerProvider.get());
        GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, this.reprintLastSaleProcessProvider.get());
        // Local setters begin here. Their order matches both the field declarations and the
        // constructor parameters.
        injectLicenseValidator(instance, this.licenseValidatorProvider.get());
        injectVersionValidator(instance, this.versionValidatorProvider.get());
        injectUserLoader(instance, this.userLoaderProvider.get());
        injectBrokenSalesCleaner(instance, this.brokenSalesCleanerProvider.get());
        injectDaoLog(instance, this.daoLogProvider.get());
        injectDaoDocumentType(instance, this.daoDocumentTypeProvider.get());
        injectGroupExport(instance, this.groupExportProvider.get());
        injectGatewayPaymentUtils(instance, this.gatewayPaymentUtilsProvider.get());
        injectStartAppValidation(instance, this.startAppValidationProvider.get());
        // Assigns a second DocumentDataProvider through the local setter after the Guice helper
        // has already received one from dataProvider at the earlier step. A second get() is made
        // here rather than reusing the earlier value.
        injectDataProvider(instance, this.dataProvider2.get());
        injectDaoRoom(instance, this.daoRoomProvider.get());
        injectDaoTax(instance, this.daoTaxProvider.get());
        injectDaoProduct(instance, this.daoProductProvider.get());
        injectDaoDynamicFields(instance, this.daoDynamicFieldsProvider.get());
        // Uses the provider named dynamicProvider, which is a Provider<DynamicProvider>, not the
        // dataProvider fields above.
        injectDynamicProvider(instance, this.dynamicProvider.get());
        injectDaoConfiguration(instance, this.daoConfigurationProvider.get());
        injectDaoPrices(instance, this.daoPricesProvider.get());
        injectDaoCurrency(instance, this.daoCurrencyProvider.get());
        injectDaoSale(instance, this.daoSaleProvider.get());
        injectDaoOrderTicket(instance, this.daoOrderTicketProvider.get());
        injectDaoFamily(instance, this.daoFamilyProvider.get());
        injectDaoShop(instance, this.daoShopProvider.get());
        injectDaoPurchase(instance, this.daoPurchaseProvider.get());
        injectDaoCashdro(instance, this.daoCashdroProvider.get());
        injectCashTransactionGenerator(instance, this.cashTransactionGeneratorProvider.get());
        // Last assignment. Once this returns, every one of the 36 targets has been given whatever
        // its provider returned, null included, since no value is checked.
        injectServiceTypeManager(instance, this.serviceTypeManagerProvider.get());
    }

    /**
     * Each static setter here writes one field directly, so the field must be visible from package
     * icg.android.start. Callers can also use these setters to set a single dependency without
     * building the whole injector. A null instance throws NullPointerException on the assignment.
     */
    public static void injectLicenseValidator(StartActivity instance, LicenseValidator licenseValidator) {
        instance.licenseValidator = licenseValidator;
    }

    public static void injectVersionValidator(StartActivity instance, VersionValidator versionValidator) {
        instance.versionValidator = versionValidator;
    }

    /**
     * Stores the value as given, with no null check or copy. This holds for every setter in this
     * class.
     */
    public static void injectUserLoader(StartActivity instance, UserLoader userLoader) {
        instance.userLoader = userLoader;
    }

    public static void injectBrokenSalesCleaner(StartActivity instance, BrokenSalesCleaner brokenSalesCleaner) {
        instance.brokenSalesCleaner = brokenSalesCleaner;
    }

    public static void injectDaoLog(StartActivity instance, DaoLog daoLog) {
        instance.daoLog = daoLog;
    }

    /**
     * Like the others, it overwrites any value already present, so calling injectMembers twice
     * replaces each field with a fresh get() result.
     */
    public static void injectDaoDocumentType(StartActivity instance, DaoDocumentType daoDocumentType) {
        instance.daoDocumentType = daoDocumentType;
    }

    public static void injectGroupExport(StartActivity instance, GroupExport groupExport) {
        instance.groupExport = groupExport;
    }

    public static void injectGatewayPaymentUtils(StartActivity instance, PaymentGatewayUtils gatewayPaymentUtils) {
        instance.gatewayPaymentUtils = gatewayPaymentUtils;
    }

    public static void injectStartAppValidation(StartActivity instance, StartAppValidation startAppValidation) {
        instance.startAppValidation = startAppValidation;
    }

    /**
     * Sets StartActivity's own dataProvider field. Its value comes from dataProvider2 in
     * injectMembers, not from the provider named dataProvider.
     */
    public static void injectDataProvider(StartActivity instance, DocumentDataProvider dataProvider) {
        instance.dataProvider = dataProvider;
    }

    public static void injectDaoRoom(StartActivity instance, DaoRoom daoRoom) {
        instance.daoRoom = daoRoom;
    }

    public static void injectDaoTax(StartActivity instance, DaoTax daoTax) {
        instance.daoTax = daoTax;
    }

    public static void injectDaoProduct(StartActivity instance, DaoProduct daoProduct) {
        instance.daoProduct = daoProduct;
    }

    public static void injectDaoDynamicFields(StartActivity instance, DaoDynamicFields daoDynamicFields) {
        instance.daoDynamicFields = daoDynamicFields;
    }

    /**
     * Takes the object returned by the dynamicProvider provider, whose type is DynamicProvider,
     * and stores it in the activity field of the same name.
     */
    public static void injectDynamicProvider(StartActivity instance, DynamicProvider dynamicProvider) {
        instance.dynamicProvider = dynamicProvider;
    }

    public static void injectDaoConfiguration(StartActivity instance, DaoConfiguration daoConfiguration) {
        instance.daoConfiguration = daoConfiguration;
    }

    public static void injectDaoPrices(StartActivity instance, DaoPrices daoPrices) {
        instance.daoPrices = daoPrices;
    }

    public static void injectDaoCurrency(StartActivity instance, DaoCurrency daoCurrency) {
        instance.daoCurrency = daoCurrency;
    }

    public static void injectDaoSale(StartActivity instance, DaoSale daoSale) {
        instance.daoSale = daoSale;
    }

    /**
     * Has the same shape as its neighbours: a single field write with no side effects beyond it.
     */
    public static void injectDaoOrderTicket(StartActivity instance, DaoOrderTicket daoOrderTicket) {
        instance.daoOrderTicket = daoOrderTicket;
    }

    public static void injectDaoFamily(StartActivity instance, DaoFamily daoFamily) {
        instance.daoFamily = daoFamily;
    }

    public static void injectDaoShop(StartActivity instance, DaoShop daoShop) {
        instance.daoShop = daoShop;
    }

    public static void injectDaoPurchase(StartActivity instance, DaoPurchase daoPurchase) {
        instance.daoPurchase = daoPurchase;
    }

    /**
     * Calling this after injectMembers replaces the injected value, which lets a caller substitute
     * a different instance for this one field.
     */
    public static void injectDaoCashdro(StartActivity instance, DaoCashdro daoCashdro) {
        instance.daoCashdro = daoCashdro;
    }

    /**
     * No ordering rule ties this setter to the others: each one touches only its own field, so
     * calling any subset in any order leaves the remaining fields untouched.
     */
    public static void injectCashTransactionGenerator(StartActivity instance, CashTransactionGenerator cashTransactionGenerator) {
        instance.cashTransactionGenerator = cashTransactionGenerator;
    }

    /**
     * The final setter, called last by injectMembers, so it is also the last field to be assigned.
     */
    public static void injectServiceTypeManager(StartActivity instance, ServiceTypeManager serviceTypeManager) {
        instance.serviceTypeManager = serviceTypeManager;
    }
}
