/*
 * Fills the injectable fields of an already constructed TotalizationActivity from 43 javax.inject
 * providers held by one MembersInjector. The create method and the constructor only store the
 * providers. Nothing is resolved until injectMembers runs: it calls get() on each provider once,
 * in declaration order, and hands each result to a static setter. The first ten values go through
 * GuiceActivity_MembersInjector's static setters, and the remaining thirty-three go through this
 * class's own setters, each of which is a single field assignment on the activity. Because the
 * providers are kept rather than their values, every injectMembers call asks each provider again.
 */
package icg.android.totalization;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashdro.CashdroInbox;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.display.DisplayManager;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.total.TotalController;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.taxes.DaoTax;
import icg.android.document.EPaymentReturnController;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.riskModel.RiskModel;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * The injector holds one provider per injected value and reuses the same provider objects for
 * every activity passed to injectMembers. Whether an activity receives a fresh object or a shared
 * one is decided by each provider's binding, not here.
 */
public final class TotalizationActivity_MembersInjector implements MembersInjector<TotalizationActivity> {
  /**
   * This provider and the next nine feed GuiceActivity_MembersInjector's setters in injectMembers.
   * The providers from controllerProvider onward feed setters declared in this class.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * This is one of two DocumentDataProvider providers. Its value goes to
   * GuiceActivity_MembersInjector.injectDataProvider, while dataProvider2 goes to this class's own
   * injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * This is the first provider handled by a setter declared here. Its value fills the activity's
   * TotalController field named controller.
   */
  private final Provider<TotalController> controllerProvider;

  private final Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<DisplayManager> displayManagerProvider;

  /**
   * This field has the same type as dataProvider, so the two are told apart only by their position
   * in the constructor and create parameter lists. Passing them in swapped order still compiles
   * and silently exchanges which setter gets which object.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  /**
   * PaymentMeanPicker needs no import because it is in the same package as this injector, unlike
   * RiskModel, which comes from the riskModel subpackage.
   */
  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentConditionBuilder> paymentConditionBuilderProvider;

  private final Provider<RiskModel> riskModelProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<GroupExport> groupExportProvider;

  private final Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<ProductSearch> productSearchProvider;

  private final Provider<CurrencyChanger> currencyChangerProvider;

  private final Provider<CashdroInbox> cashdroInboxProvider;

  private final Provider<MixAndMatch> mixAndMatchProvider;

  private final Provider<DocumentAPIEditor> documentAPIEditorProvider;

  private final Provider<CustomerEditor> customerEditorProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<LoyaltyModuleController> loyaltyModuleControllerProvider;

  /**
   * This provider feeds the activity's hotelApiController field, even though
   * injectHotelApiController names its parameter controller.
   */
  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<EPaymentReturnController> ePaymentReturnControllerProvider;

  /**
   * The constructor stores each provider as given, with no null checks. A null provider is only
   * found when injectMembers calls get() on it, and that call throws NullPointerException.
   * Parameters are positional and must stay in the same order as the fields and the create method.
   */
  public TotalizationActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<TotalController> controllerProvider,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<DisplayManager> displayManagerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentConditionBuilder> paymentConditionBuilderProvider,
      Provider<RiskModel> riskModelProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<GroupExport> groupExportProvider,
      Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider,
      Provider<DaoTax> daoTaxProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<CurrencyChanger> currencyChangerProvider,
      Provider<CashdroInbox> cashdroInboxProvider,
      Provider<MixAndMatch> mixAndMatchProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider) {
    // These are assignments only. The constructor calls no provider, so building the injector
    // creates no dependency objects, even if some provider's get() would be slow or would fail.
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
    this.controllerProvider = controllerProvider;
    this.epaymentNumberFactoryProvider = epaymentNumberFactoryProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.displayManagerProvider = displayManagerProvider;
    this.dataProvider2 = dataProvider2;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.paymentConditionBuilderProvider = paymentConditionBuilderProvider;
    this.riskModelProvider = riskModelProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.taxFreeReceiptProcessorProvider = taxFreeReceiptProcessorProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.paymentGatewayBroadcastProcessorProvider = paymentGatewayBroadcastProcessorProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;
    this.groupExportProvider = groupExportProvider;
    this.groupExportDAOBuilderProvider = groupExportDAOBuilderProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.productSearchProvider = productSearchProvider;
    this.currencyChangerProvider = currencyChangerProvider;
    this.cashdroInboxProvider = cashdroInboxProvider;
    this.mixAndMatchProvider = mixAndMatchProvider;
    this.documentAPIEditorProvider = documentAPIEditorProvider;
    this.customerEditorProvider = customerEditorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.loyaltyModuleControllerProvider = loyaltyModuleControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.ePaymentReturnControllerProvider = ePaymentReturnControllerProvider;
  }

  /**
   * Returns a new injector on each call, wrapping the given providers unchanged, and takes exactly
   * the constructor's 43 parameters in the same order. Adding a dependency therefore means editing
   * the field list, the constructor, this parameter list, the argument list below and
   * injectMembers together, keeping one position for it in all of them.
   */
  public static MembersInjector<TotalizationActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider,
      Provider<User> userProvider, 
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<TotalController> controllerProvider,
      Provider<EPaymentNumberFactory> epaymentNumberFactoryProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<DisplayManager> displayManagerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentConditionBuilder> paymentConditionBuilderProvider,
      Provider<RiskModel> riskModelProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentGatewayBroadcastProcessor> paymentGatewayBroadcastProcessorProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<GroupExport> groupExportProvider,
      Provider<GroupExportDAOBuilder> groupExportDAOBuilderProvider,
      Provider<DaoTax> daoTaxProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<CurrencyChanger> currencyChangerProvider,
      Provider<CashdroInbox> cashdroInboxProvider,
      Provider<MixAndMatch> mixAndMatchProvider,
      Provider<DocumentAPIEditor> documentAPIEditorProvider,
      Provider<CustomerEditor> customerEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<EPaymentReturnController> ePaymentReturnControllerProvider) {  
    // Each argument lands in the constructor parameter at the same position. A reordering that
    // keeps the types compatible, such as swapping dataProvider and dataProvider2, would not be
    // caught by the compiler.
    return new TotalizationActivity_MembersInjector(
        configurationProvider,
        globalAuditManagerProvider,
        userProvider,
        externalModuleProvider,
        dataProvider,
        servicesMonitorProvider,
        auditManagerProvider,
        localDocumentLoaderProvider,
        printAuditManagerProvider,
        reprintLastSaleProcessProvider,
        controllerProvider,
        epaymentNumberFactoryProvider,
        eMailServiceProvider,
        displayManagerProvider, 
        dataProvider2,
        paymentMeanPickerProvider,
		    paymentGatewayUtilsProvider,
        paymentConditionBuilderProvider, 
		    riskModelProvider,
		    daoPaymentMeanProvider,
    		serviceTypeManagerProvider,
    		paymentGatewayReceiptProcessorProvider,
        taxFreeReceiptProcessorProvider,
        mixAndMatchERPProvider,
        daoDynamicFieldsProvider,        
        paymentGatewayBroadcastProcessorProvider,
        hubConfigLoaderProvider,
        daoCashTypeProvider,
        daoProductProvider,
        daoDiscountReasonsProvider,
        groupExportProvider,
        groupExportDAOBuilderProvider,
        daoTaxProvider,        
        productSearchProvider,
        currencyChangerProvider,
        cashdroInboxProvider,
        mixAndMatchProvider,
        documentAPIEditorProvider,
        customerEditorProvider,
        documentApiControllerProvider,
        loyaltyModuleControllerProvider,
        hotelApiControllerProvider,
        ePaymentReturnControllerProvider
    );
  }

  /**
   * Sets fields on an activity that already exists. Each provider's get() is called exactly once
   * per call, and its result is assigned immediately, in this fixed order. If a get() throws, the
   * exception leaves the method: fields from earlier lines stay set and later fields keep their
   * prior values. Calling this twice on the same activity asks every provider again and overwrites
   * each field.
   */
  @Override
  public void injectMembers(TotalizationActivity instance) {
    // These ten lines reuse GuiceActivity_MembersInjector's static setters, so what they assign is
    // decided by that class's setters, not by the setters declared below.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    // The User object is whatever userProvider returns at this moment. A later change of user is
    // only picked up if injectMembers runs again on the activity.
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here on, each value goes through a setter declared below, which writes one
    // TotalizationActivity field directly.
    injectController(instance, controllerProvider.get());
    injectEpaymentNumberFactory(instance, epaymentNumberFactoryProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectDisplayManager(instance, displayManagerProvider.get());
    // This runs after the GuiceActivity_MembersInjector.injectDataProvider call above, with a
    // value from a different provider. This setter writes instance.dataProvider, so if that
    // earlier setter writes the same field, the value from dataProvider2 is the one left in place.
    injectDataProvider(instance, dataProvider2.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());    
    injectPaymentConditionBuilder(instance, paymentConditionBuilderProvider.get());
    // RiskModel and the payment objects around it are resolved independently. No value obtained
    // here is passed to another provider, so their relative order only matters when a get()
    // throws.
    injectRiskModel(instance, riskModelProvider.get());
    injectDaoPaymentMean(instance, daoPaymentMeanProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessorProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    // Like every line here, this stores the object the provider returns and does not register or
    // start it. Any setup it needs must happen inside the provider or in the activity.
    injectPaymentGatewayBroadcastProcessor(instance, paymentGatewayBroadcastProcessorProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectDaoDiscountReasons(instance, daoDiscountReasonsProvider.get());
    // groupExport and groupExportDAOBuilder are filled from separate providers, so each holds
    // whatever its own binding returns. Nothing here links one to the other.
    injectGroupExport(instance, groupExportProvider.get());
    injectGroupExportDAOBuilder(instance, groupExportDAOBuilderProvider.get());
    injectDaoTax(instance, daoTaxProvider.get());
    injectProductSearch(instance, productSearchProvider.get());
    injectCurrencyChanger(instance, currencyChangerProvider.get());
    injectCashdroInbox(instance, cashdroInboxProvider.get());
    // mixAndMatch and mixAndMatchERP, set a few lines earlier, come from separate providers and
    // separate types, so the activity receives both objects.
    injectMixAndMatch(instance, mixAndMatchProvider.get());
    injectDocumentAPIEditor(instance, documentAPIEditorProvider.get());
    injectCustomerEditor(instance, customerEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectLoyaltyModuleController(instance, loyaltyModuleControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    // This is the last assignment. Only when it returns without throwing have all 43 values been
    // delivered to the activity.
    injectEPaymentReturnController(instance, ePaymentReturnControllerProvider.get());
  }

  /**
   * Each setter below is a plain field write with no null check and no return value, and it
   * overwrites whatever the field held. Because the setters are public and static, a caller can
   * set one field without building an injector. The target field must be visible from this package
   * for the write to compile.
   */
  public static void injectController(TotalizationActivity instance, TotalController controller) {
    instance.controller = controller;
  }

  /**
   * The factory passed in is stored as is, so the activity shares it with anyone else the provider
   * hands the same object to.
   */
  public static void injectEpaymentNumberFactory(TotalizationActivity instance, EPaymentNumberFactory epaymentNumberFactory) {
    instance.epaymentNumberFactory = epaymentNumberFactory;
  }

  public static void injectEMailService(TotalizationActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectDisplayManager(TotalizationActivity instance, DisplayManager displayManager) {
    instance.displayManager = displayManager;
  }

  /**
   * Writes the activity field named dataProvider. injectMembers passes the value from the
   * dataProvider2 provider here, not the one from the dataProvider provider.
   */
  public static void injectDataProvider(TotalizationActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * A null picker would be stored without complaint. No setter here checks its argument.
   */
  public static void injectPaymentMeanPicker(TotalizationActivity instance, PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  public static void injectPaymentGatewayUtils(TotalizationActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }
  
  /**
   * This has no dependency on the setters called before it. Each setter touches only its own
   * field, so calling one alone gives the same result as the matching line in injectMembers.
   */
  public static void injectPaymentConditionBuilder(TotalizationActivity instance, PaymentConditionBuilder paymentConditionBuilder) {
    instance.paymentConditionBuilder = paymentConditionBuilder;
  }

  public static void injectRiskModel(TotalizationActivity instance, RiskModel riskModel) {
    instance.riskModel = riskModel;
  }
  
  /**
   * Replaces any DaoPaymentMean already on the activity. Calling it after injectMembers swaps in a
   * different object for this one field only.
   */
  public static void injectDaoPaymentMean(TotalizationActivity instance, DaoPaymentMean daoPaymentMean) {
    instance.daoPaymentMean = daoPaymentMean;
  }
 
  public static void injectServiceTypeManager(TotalizationActivity instance, ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
 
  public static void injectPaymentGatewayReceiptProcessor(TotalizationActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }
 
  public static void injectTaxFreeReceiptProcessor(TotalizationActivity instance, TaxFreeReceiptProcessor taxFreeReceiptProcessor) {
    instance.taxFreeReceiptProcessor = taxFreeReceiptProcessor;
  }
 
  /**
   * Only mixAndMatchERP is assigned here. The MixAndMatch field is written separately by
   * injectMixAndMatch.
   */
  public static void injectMixAndMatchERP(TotalizationActivity instance, MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }
 
  public static void injectDaoDynamicFields(TotalizationActivity instance, DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectPaymentGatewayBroadcastProcessor(TotalizationActivity instance, PaymentGatewayBroadcastProcessor paymentGatewayBroadcastProcessor) {
    instance.paymentGatewayBroadcastProcessor = paymentGatewayBroadcastProcessor;
  }
  
  public static void injectHubConfigLoader(TotalizationActivity instance, HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  /**
   * Like the other Dao setters, this stores the object and does not open, query or validate
   * anything.
   */
  public static void injectDaoCashType(TotalizationActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectDaoProduct(TotalizationActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  public static void injectDaoDiscountReasons(TotalizationActivity instance, DaoDiscountReasons daoDiscountReasons) {
    instance.daoDiscountReasons = daoDiscountReasons;
  }

  public static void injectGroupExport(TotalizationActivity instance, GroupExport groupExport) {
    instance.groupExport = groupExport;
  }

  public static void injectGroupExportDAOBuilder(TotalizationActivity instance, GroupExportDAOBuilder groupExportDAOBuilder) {
    instance.groupExportDAOBuilder = groupExportDAOBuilder;
  }

  /**
   * The DaoTax instance is stored directly; scope and sharing are decided by the provider that
   * produced it.
   */
  public static void injectDaoTax(TotalizationActivity instance, DaoTax daoTax) {
    instance.daoTax = daoTax;
  }

  public static void injectProductSearch(TotalizationActivity instance, ProductSearch productSearch) {
    instance.productSearch = productSearch;
  }

  /**
   * The CurrencyChanger passed in becomes the activity's currencyChanger with no copying done
   * here.
   */
  public static void injectCurrencyChanger(TotalizationActivity instance, CurrencyChanger currencyChanger) {
    instance.currencyChanger = currencyChanger;
  }
  
  public static void injectCashdroInbox(TotalizationActivity instance, CashdroInbox cashdroInbox) {
    instance.cashdroInbox = cashdroInbox;
  }

  public static void injectMixAndMatch(TotalizationActivity instance, MixAndMatch mixAndMatch) {
    instance.mixAndMatch = mixAndMatch;
  }
  
  /**
   * documentAPIEditor and documentApiController, set just below, are distinct fields of distinct
   * types, each filled by its own setter.
   */
  public static void injectDocumentAPIEditor(TotalizationActivity instance, DocumentAPIEditor documentAPIEditor) {
    instance.documentAPIEditor = documentAPIEditor;
  }

  public static void injectCustomerEditor(TotalizationActivity instance, CustomerEditor customerEditor) {
    instance.customerEditor = customerEditor;
  }

  /**
   * This assigns the DocumentApiController only. It does not touch the hotelApiController or
   * controller fields, despite the similar names.
   */
  public static void injectDocumentApiController(TotalizationActivity instance, DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectLoyaltyModuleController(TotalizationActivity instance, LoyaltyModuleController loyaltyModuleController) {
    instance.loyaltyModuleController = loyaltyModuleController;
  }

  /**
   * The parameter is named controller, yet the value goes to hotelApiController. The
   * TotalController field named controller is set only by injectController.
   */
  public static void injectHotelApiController(TotalizationActivity instance, HotelApiController controller) {
    instance.hotelApiController = controller;
  }

  /**
   * This is the last setter called by injectMembers. Like the others, it can also be called on its
   * own to replace just this field after injection.
   */
  public static void injectEPaymentReturnController(TotalizationActivity instance, EPaymentReturnController ePaymentReturnController) {
    instance.ePaymentReturnController = ePaymentReturnController;
  }
}
