/*
 * Dagger MembersInjector that fills a KDSStartActivity's injected fields from 37 providers. create
 * and the constructor only store the providers, and nothing is fetched until injectMembers runs.
 * injectMembers calls get() on each provider and hands the value to the GuiceActivity and
 * StartActivity member injectors for inherited fields. It ends with injectDaoPos for this class's
 * own field. Constructor parameters, fields and injection calls all follow one order, so adding a
 * dependency means changing all three in step.
 */
package src.icg.android.hioscreen.activities.start;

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
import icg.android.database.services.pos.DaoPos;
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
import icg.android.start.StartActivity_MembersInjector;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

public final class KDSStartActivity_MembersInjector implements MembersInjector<KDSStartActivity> {

	/**
	 * The providers from here through reprintLastSaleProcessProvider feed fields that
	 * GuiceActivity_MembersInjector sets.
	 */
	private final Provider<IConfiguration> configurationProvider;
	private final Provider<GlobalAuditManager> globalAuditManagerProvider;
	private final Provider<User> userProvider;
	private final Provider<ExternalModuleProvider> externalModuleProvider;
	/**
	 * Feeds the GuiceActivity data provider field; dataProvider2 feeds the StartActivity one.
	 */
	private final Provider<DocumentDataProvider> dataProvider;
	private final Provider<ServicesMonitor> servicesMonitorProvider;
	private final Provider<ActionAuditManager> auditManagerProvider;
	private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;
	private final Provider<PrintAuditManager> printAuditManagerProvider;
	private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;
	/**
	 * The providers from here through serviceTypeManagerProvider feed fields set through
	 * StartActivity_MembersInjector.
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
	 * Same type as dataProvider but a separate Provider with its own get() call, so whether both
	 * fields share one instance depends on the binding behind each.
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
	 * The only provider for a field declared in KDSStartActivity itself.
	 */
	private final Provider<DaoPos> daoPosProvider;

	/**
	 * Stores each provider without calling get(), so building the injector resolves no
	 * dependencies.
	 */
	public KDSStartActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
											Provider<GlobalAuditManager> globalAuditManagerProvider,
											Provider<User> userProvider,
											Provider<ExternalModuleProvider> externalModuleProvider,
											Provider<DocumentDataProvider> dataProvider,
											Provider<ServicesMonitor> servicesMonitorProvider,
											Provider<ActionAuditManager> auditManagerProvider,
											Provider<LocalDocumentLoader> localDocumentLoaderProvider,
											Provider<PrintAuditManager> printAuditManagerProvider,
											Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
											Provider<LicenseValidator> licenseValidatorProvider,
											Provider<VersionValidator> versionValidatorProvider,
											Provider<UserLoader> userLoaderProvider,
											Provider<BrokenSalesCleaner> brokenSalesCleanerProvider,
											Provider<DaoLog> daoLogProvider,
											Provider<DaoDocumentType> daoDocumentTypeProvider,
											Provider<GroupExport> groupExportProvider,
											Provider<PaymentGatewayUtils> gatewayPaymentUtilsProvider,
											Provider<StartAppValidation> startAppValidationProvider,
											Provider<DocumentDataProvider> dataProvider2,
											Provider<DaoRoom> daoRoomProvider,
											Provider<DaoTax> daoTaxProvider,
											Provider<DaoProduct> daoProductProvider,
											Provider<DaoDynamicFields> daoDynamicFieldsProvider,
											Provider<DynamicProvider> dynamicProvider,
											Provider<DaoConfiguration> daoConfigurationProvider,
											Provider<DaoPrices> daoPricesProvider,
											Provider<DaoCurrency> daoCurrencyProvider,
											Provider<DaoSale> daoSaleProvider,
											Provider<DaoOrderTicket> daoOrderTicketProvider,
											Provider<DaoFamily> daoFamilyProvider,
											Provider<DaoShop> daoShopProvider,
											Provider<DaoPurchase> daoPurchaseProvider,
											Provider<DaoCashdro> daoCashdroProvider,
											Provider<CashTransactionGenerator> cashTransactionGeneratorProvider,
											Provider<ServiceTypeManager> serviceTypeManagerProvider,
											Provider<DaoPos> daoPosProvider) {
		// Each final field must be assigned here or the class will not compile, and matching
		// parameter and field names keep each pair together.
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
		// dataProvider2 is the twentieth parameter and dataProvider the fifth; which one sits
		// where decides which class level receives which instance.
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
		this.daoPosProvider = daoPosProvider;
	}

	/**
	 * Static factory that passes its arguments unchanged to the constructor.
	 */
	public static MembersInjector<KDSStartActivity> create(Provider<IConfiguration> configurationProvider,
														   Provider<GlobalAuditManager> globalAuditManagerProvider,
														   Provider<User> userProvider,
														   Provider<ExternalModuleProvider> externalModuleProvider,
														   Provider<DocumentDataProvider> dataProvider,
														   Provider<ServicesMonitor> servicesMonitorProvider,
														   Provider<ActionAuditManager> auditManagerProvider,
														   Provider<LocalDocumentLoader> localDocumentLoaderProvider,
														   Provider<PrintAuditManager> printAuditManagerProvider,
														   Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
														   Provider<LicenseValidator> licenseValidatorProvider,
														   Provider<VersionValidator> versionValidatorProvider,
														   Provider<UserLoader> userLoaderProvider,
														   Provider<BrokenSalesCleaner> brokenSalesCleanerProvider,
														   Provider<DaoLog> daoLogProvider,
														   Provider<DaoDocumentType> daoDocumentTypeProvider,
														   Provider<GroupExport> groupExportProvider,
														   Provider<PaymentGatewayUtils> gatewayPaymentUtilsProvider,
														   Provider<StartAppValidation> startAppValidationProvider,
														   Provider<DocumentDataProvider> dataProvider2,
														   Provider<DaoRoom> daoRoomProvider,
														   Provider<DaoTax> daoTaxProvider,
														   Provider<DaoProduct> daoProductProvider,
														   Provider<DaoDynamicFields> daoDynamicFieldsProvider,
														   Provider<DynamicProvider> dynamicProvider,
														   Provider<DaoConfiguration> daoConfigurationProvider,
														   Provider<DaoPrices> daoPricesProvider,
														   Provider<DaoCurrency> daoCurrencyProvider,
														   Provider<DaoSale> daoSaleProvider,
														   Provider<DaoOrderTicket> daoOrderTicketProvider,
														   Provider<DaoFamily> daoFamilyProvider,
														   Provider<DaoShop> daoShopProvider,
														   Provider<DaoPurchase> daoPurchaseProvider,
														   Provider<DaoCashdro> daoCashdroProvider,
														   Provider<CashTransactionGenerator> cashTransactionGeneratorProvider,
														   Provider<ServiceTypeManager> serviceTypeManagerProvider,
														   Provider<DaoPos> daoPosProvider) {
		// Argument order must match the constructor exactly. The two DocumentDataProvider
		// providers, at positions five and twenty, have the same type, so swapping them would
		// still compile.
		return new KDSStartActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, licenseValidatorProvider, versionValidatorProvider, userLoaderProvider, brokenSalesCleanerProvider, daoLogProvider, daoDocumentTypeProvider, groupExportProvider, gatewayPaymentUtilsProvider, startAppValidationProvider, dataProvider2, daoRoomProvider, daoTaxProvider, daoProductProvider, daoDynamicFieldsProvider, dynamicProvider, daoConfigurationProvider, daoPricesProvider, daoCurrencyProvider, daoSaleProvider, daoOrderTicketProvider, daoFamilyProvider, daoShopProvider, daoPurchaseProvider, daoCashdroProvider, cashTransactionGeneratorProvider, serviceTypeManagerProvider, daoPosProvider);
	}

	/**
	 * Calls get() once per provider and assigns each value in the order of the fields. A get()
	 * that throws leaves earlier fields set and later ones unset.
	 */
	@Override
	public void injectMembers(KDSStartActivity instance) {
		// Fields inherited from GuiceActivity are set first.
		GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
		GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
		GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
		GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
		// The first of the two DocumentDataProvider values, for the GuiceActivity field.
		GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
		GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
		GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
		GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
		GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
		GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
		// StartActivity's fields follow, after all GuiceActivity fields are in place.
		StartActivity_MembersInjector.injectLicenseValidator(instance, licenseValidatorProvider.get());
		StartActivity_MembersInjector.injectVersionValidator(instance, versionValidatorProvider.get());
		StartActivity_MembersInjector.injectUserLoader(instance, userLoaderProvider.get());
		StartActivity_MembersInjector.injectBrokenSalesCleaner(instance, brokenSalesCleanerProvider.get());
		StartActivity_MembersInjector.injectDaoLog(instance, daoLogProvider.get());
		StartActivity_MembersInjector.injectDaoDocumentType(instance, daoDocumentTypeProvider.get());
		StartActivity_MembersInjector.injectGroupExport(instance, groupExportProvider.get());
		StartActivity_MembersInjector.injectGatewayPaymentUtils(instance, gatewayPaymentUtilsProvider.get());
		StartActivity_MembersInjector.injectStartAppValidation(instance, startAppValidationProvider.get());
		// The second DocumentDataProvider value, set on StartActivity's field rather than
		// GuiceActivity's.
		StartActivity_MembersInjector.injectDataProvider(instance, dataProvider2.get());
		StartActivity_MembersInjector.injectDaoRoom(instance, daoRoomProvider.get());
		StartActivity_MembersInjector.injectDaoTax(instance, daoTaxProvider.get());
		StartActivity_MembersInjector.injectDaoProduct(instance, daoProductProvider.get());
		StartActivity_MembersInjector.injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
		StartActivity_MembersInjector.injectDynamicProvider(instance, dynamicProvider.get());
		StartActivity_MembersInjector.injectDaoConfiguration(instance, daoConfigurationProvider.get());
		StartActivity_MembersInjector.injectDaoPrices(instance, daoPricesProvider.get());
		StartActivity_MembersInjector.injectDaoCurrency(instance, daoCurrencyProvider.get());
		StartActivity_MembersInjector.injectDaoSale(instance, daoSaleProvider.get());
		StartActivity_MembersInjector.injectDaoOrderTicket(instance, daoOrderTicketProvider.get());
		StartActivity_MembersInjector.injectDaoFamily(instance, daoFamilyProvider.get());
		StartActivity_MembersInjector.injectDaoShop(instance, daoShopProvider.get());
		StartActivity_MembersInjector.injectDaoPurchase(instance, daoPurchaseProvider.get());
		StartActivity_MembersInjector.injectDaoCashdro(instance, daoCashdroProvider.get());
		StartActivity_MembersInjector.injectCashTransactionGenerator(instance, cashTransactionGeneratorProvider.get());
		StartActivity_MembersInjector.injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
		// This class's own field comes last; loadKDSDevices later reads it on the startup thread.
		injectDaoPos(instance, daoPosProvider.get());
	}

	/**
	 * Static, so it can set the field without an instance of this injector.
	 */
	public static void injectDaoPos(KDSStartActivity instance, DaoPos daoPos) {
		// A direct write to a package-private field, which works because this injector shares
		// KDSStartActivity's package.
		instance.daoPos = daoPos;
	}

}
