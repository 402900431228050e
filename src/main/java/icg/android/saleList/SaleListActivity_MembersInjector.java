/*
 * Fills the dependency fields of a SaleListActivity from javax.inject Providers held by one
 * injector object. The constructor, or the static create factory, takes 44 providers and only
 * stores them. Each injectMembers call then calls get() on every provider once and hands each
 * value to a static setter. The first ten values go through GuiceActivity_MembersInjector's
 * setters and the other 34 through this class's own setters, which assign straight to fields of
 * the activity. Two types, DocumentDataProvider and PrintAuditManager, each arrive through two
 * separate providers, one per group.
 */
package icg.android.saleList;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BatchDocumentPrinter;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.DocumentDateTester;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mailing.MailingManager;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.saleList.SaleListController;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.models.total.VoucherManager;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond the providers, so one injector can fill any number of SaleListActivity
 * instances. Each injectMembers call asks every provider afresh, and whether two activities then
 * share an object depends on how that provider was bound.
 */
public final class SaleListActivity_MembersInjector implements MembersInjector<SaleListActivity> {
  /**
   * The ten providers declared from here through reprintLastSaleProcessProvider feed the
   * superclass-level setters in GuiceActivity_MembersInjector. Every provider declared after them
   * feeds one of this class's own setters.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Also yields a DocumentDataProvider, like dataProvider2 further down, but it is read only for
   * GuiceActivity_MembersInjector.injectDataProvider. Swapping the two would still compile, so
   * match them by position in the constructor.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Same type as printAuditManagerProvider2. This one is consumed by the superclass setter, and
   * the second one by this class's injectPrintAuditManager.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the ten superclass-level providers. Its value is read just before the activity's own
   * fields start being set.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * First provider whose value this class assigns itself, through injectActionAuditHelper.
   */
  private final Provider<ActionAuditHelper> actionAuditHelperProvider;

  private final Provider<CloudDocumentLoader> cloudDocumentLoaderProvider;

  private final Provider<BatchDocumentPrinter> batchPrinterProvider;

  private final Provider<PosLoader> posLoaderProvider;

  private final Provider<ShopListLoader> shopLoaderProvider;

  private final Provider<InvoiceBuilder> invoiceBuilderProvider;

  private final Provider<TipAdjustmentEditor> tipAdjustmentEditorProvider;

  private final Provider<EMailService> eMailServiceProvider;

  /**
   * Its value lands in the activity field cloudLicenseMailingManager, which takes a plain
   * MailingManager. The provider name follows the field, not the type.
   */
  private final Provider<MailingManager> cloudLicenseMailingManagerProvider;

  /**
   * Second DocumentDataProvider source. Its get() is a separate call from dataProvider's, and its
   * result goes to this class's injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider;

  /**
   * Second PrintAuditManager source, passed to this class's injectPrintAuditManager rather than to
   * the superclass setter.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider2;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  private final Provider<DocumentDateTester> documentDateTesterProvider;

  private final Provider<DaoPaymentMean> daoPaymentMeanProvider;

  private final Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider;

  /**
   * Supplies a DeliverManagementController that the activity stores under the field name
   * deliveryController.
   */
  private final Provider<DeliverManagementController> deliveryControllerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  /**
   * Supplies the SaleListController that injectController stores as the activity's controller
   * field.
   */
  private final Provider<SaleListController> controllerProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<PaymentReceiptEditor> paymentReceiptEditorProvider;

  /**
   * Provides a SaleEditor that the activity keeps in its documentEditor field.
   */
  private final Provider<SaleEditor> documentEditorProvider;

  private final Provider<DaoDiscountReasons> daoDiscountReasonsProvider;

  private final Provider<DaoProduct> daoProductProvider;

  private final Provider<DaoSale> daoSaleProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<DaoTax> daoTaxProvider;

  private final Provider<ProductSearch> productSearchProvider;

  private final Provider<VoucherManager> voucherManagerProvider;

  private final Provider<TotalValidator> totalValidatorProvider;

  /**
   * Last of the 44 providers. Its value is also the last one set by injectMembers.
   */
  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  /**
   * Stores the 44 providers without calling get() on any of them, so no dependency is built until
   * injectMembers runs. Nothing here checks for null. A null provider is only noticed later, as a
   * NullPointerException when injectMembers reaches its get() call and the earlier fields are
   * already set. Arguments are matched by position, and both same-type pairs must keep their
   * order.
   */
  public SaleListActivity_MembersInjector(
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
      Provider<ActionAuditHelper> actionAuditHelperProvider,
      Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
      Provider<BatchDocumentPrinter> batchPrinterProvider,
      Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<InvoiceBuilder> invoiceBuilderProvider,
      Provider<TipAdjustmentEditor> tipAdjustmentEditorProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentDateTester> documentDateTesterProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<SaleListController> controllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<SaleEditor> documentEditorProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<DaoSale> daoSaleProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DaoTax> daoTaxProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<TotalValidator> totalValidatorProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Plain field copies. The fields are final, so each provider is fixed for the life of this
    // injector.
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
    this.actionAuditHelperProvider = actionAuditHelperProvider;
    this.cloudDocumentLoaderProvider = cloudDocumentLoaderProvider;
    this.batchPrinterProvider = batchPrinterProvider;
    this.posLoaderProvider = posLoaderProvider;
    this.shopLoaderProvider = shopLoaderProvider;
    this.invoiceBuilderProvider = invoiceBuilderProvider;
    this.tipAdjustmentEditorProvider = tipAdjustmentEditorProvider;
    this.eMailServiceProvider = eMailServiceProvider;
    this.cloudLicenseMailingManagerProvider = cloudLicenseMailingManagerProvider;
    this.dataProvider2 = dataProvider2;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.taxFreeReceiptProcessorProvider = taxFreeReceiptProcessorProvider;
    this.printAuditManagerProvider2 = printAuditManagerProvider2;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
    this.documentDateTesterProvider = documentDateTesterProvider;
    this.daoPaymentMeanProvider = daoPaymentMeanProvider;
    this.fiscalPrinterHelperProvider = fiscalPrinterHelperProvider;
    this.deliveryControllerProvider = deliveryControllerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.controllerProvider = controllerProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.paymentReceiptEditorProvider = paymentReceiptEditorProvider;
    this.documentEditorProvider = documentEditorProvider;
    this.daoDiscountReasonsProvider = daoDiscountReasonsProvider;
    this.daoProductProvider = daoProductProvider;
    this.daoSaleProvider = daoSaleProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.daoTaxProvider = daoTaxProvider;
    this.productSearchProvider = productSearchProvider;
    this.voucherManagerProvider = voucherManagerProvider;
    this.totalValidatorProvider = totalValidatorProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
  }

  /**
   * Static factory with the same 44 parameters in the same order as the constructor. It returns
   * the MembersInjector interface, so callers don't depend on this concrete class.
   */
  public static MembersInjector<SaleListActivity> create(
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
      Provider<ActionAuditHelper> actionAuditHelperProvider,
      Provider<CloudDocumentLoader> cloudDocumentLoaderProvider,
      Provider<BatchDocumentPrinter> batchPrinterProvider,
      Provider<PosLoader> posLoaderProvider,
      Provider<ShopListLoader> shopLoaderProvider,
      Provider<InvoiceBuilder> invoiceBuilderProvider,
      Provider<TipAdjustmentEditor> tipAdjustmentEditorProvider,
      Provider<EMailService> eMailServiceProvider,
      Provider<MailingManager> cloudLicenseMailingManagerProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<TaxFreeReceiptProcessor> taxFreeReceiptProcessorProvider,
      Provider<PrintAuditManager> printAuditManagerProvider2,
      Provider<DocumentCloudEditor> documentCloudEditorProvider,
      Provider<DocumentDateTester> documentDateTesterProvider,
      Provider<DaoPaymentMean> daoPaymentMeanProvider,
      Provider<FiscalPrinterHelper> fiscalPrinterHelperProvider,
      Provider<DeliverManagementController> deliveryControllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<SaleListController> controllerProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<SaleEditor> documentEditorProvider,
      Provider<DaoDiscountReasons> daoDiscountReasonsProvider,
      Provider<DaoProduct> daoProductProvider,
      Provider<DaoSale> daoSaleProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DaoTax> daoTaxProvider,
      Provider<ProductSearch> productSearchProvider,
      Provider<VoucherManager> voucherManagerProvider,
      Provider<TotalValidator> totalValidatorProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider) {
    // Forwards every argument unchanged and in order. A fresh injector is built on each call, and
    // nothing is cached between calls.
    return new SaleListActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, actionAuditHelperProvider, cloudDocumentLoaderProvider, batchPrinterProvider, posLoaderProvider, shopLoaderProvider, invoiceBuilderProvider, tipAdjustmentEditorProvider, eMailServiceProvider, cloudLicenseMailingManagerProvider, dataProvider2, paymentGatewayUtilsProvider, paymentGatewayReceiptProcessorProvider, taxFreeReceiptProcessorProvider, printAuditManagerProvider2, documentCloudEditorProvider, documentDateTesterProvider, daoPaymentMeanProvider, fiscalPrinterHelperProvider, deliveryControllerProvider, documentApiControllerProvider, hotelApiControllerProvider, controllerProvider, daoDynamicFieldsProvider, paymentReceiptEditorProvider, documentEditorProvider, daoDiscountReasonsProvider, daoProductProvider, daoSaleProvider, cashCountBuilderProvider, daoTaxProvider, productSearchProvider, voucherManagerProvider, totalValidatorProvider, serviceTypeManagerProvider);
  }

  /**
   * Order matters here. The superclass setters run first and this class's setters after them. If
   * any field is reached by both groups, it ends up holding the later value. A provider that
   * throws stops the sequence partway, leaving the fields before it set and those after it
   * untouched.
   */
  @Override
  public void injectMembers(SaleListActivity instance) {
    // Superclass-level fields come first, each through a static setter of
    // GuiceActivity_MembersInjector that takes the activity as its target.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // The first of the two DocumentDataProvider values, taken from dataProvider and given to the
    // superclass setter.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    // The first PrintAuditManager value, from printAuditManagerProvider, set through the
    // superclass setter.
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here on, every value goes through this class's own static setters, starting with the
    // audit helper.
    injectActionAuditHelper(instance, actionAuditHelperProvider.get());
    injectCloudDocumentLoader(instance, cloudDocumentLoaderProvider.get());
    injectBatchPrinter(instance, batchPrinterProvider.get());
    injectPosLoader(instance, posLoaderProvider.get());
    injectShopLoader(instance, shopLoaderProvider.get());
    injectInvoiceBuilder(instance, invoiceBuilderProvider.get());
    injectTipAdjustmentEditor(instance, tipAdjustmentEditorProvider.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectCloudLicenseMailingManager(instance, cloudLicenseMailingManagerProvider.get());
    // The second DocumentDataProvider value comes from its own get() call on dataProvider2. It is
    // written to instance.dataProvider as seen from SaleListActivity, after the superclass
    // injection has already run.
    injectDataProvider(instance, dataProvider2.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectTaxFreeReceiptProcessor(instance, taxFreeReceiptProcessorProvider.get());
    // The second PrintAuditManager value, from printAuditManagerProvider2, goes to
    // instance.printAuditManager through this class's setter, after the superclass one.
    injectPrintAuditManager(instance, printAuditManagerProvider2.get());
    injectDocumentCloudEditor(instance, documentCloudEditorProvider.get());
    injectDocumentDateTester(instance, documentDateTesterProvider.get());
    injectDaoPaymentMean(instance, daoPaymentMeanProvider.get());
    injectFiscalPrinterHelper(instance, fiscalPrinterHelperProvider.get());
    injectDeliveryController(instance, deliveryControllerProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    // The list controller is set after the API controllers and before the DAO fields. None of
    // these setters calls into the activity, so their relative order only matters if two of them
    // wrote the same field.
    injectController(instance, controllerProvider.get());
    injectDaoDynamicFields(instance, daoDynamicFieldsProvider.get());
    injectPaymentReceiptEditor(instance, paymentReceiptEditorProvider.get());
    injectDocumentEditor(instance, documentEditorProvider.get());
    injectDaoDiscountReasons(instance, daoDiscountReasonsProvider.get());
    injectDaoProduct(instance, daoProductProvider.get());
    injectDaoSale(instance, daoSaleProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectDaoTax(instance, daoTaxProvider.get());
    injectProductSearch(instance, productSearchProvider.get());
    injectVoucherManager(instance, voucherManagerProvider.get());
    injectTotalValidator(instance, totalValidatorProvider.get());
    // The final assignment. Once it returns, all 44 values have been handed to the activity.
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
  }

  /**
   * These public static setters can also be called on their own, so other code can set a single
   * field without building the full injector. Each one is a bare assignment with no null check, so
   * a null argument simply leaves the field null. They write SaleListActivity fields directly, so
   * those fields must stay visible from this package, and renaming or privatising one stops this
   * class compiling.
   */
  public static void injectActionAuditHelper(SaleListActivity instance,
      ActionAuditHelper actionAuditHelper) {
    instance.actionAuditHelper = actionAuditHelper;
  }

  /**
   * Assigns the cloud loader. The local loader is not set here, because it goes through the
   * superclass setter in injectMembers.
   */
  public static void injectCloudDocumentLoader(SaleListActivity instance,
      CloudDocumentLoader cloudDocumentLoader) {
    instance.cloudDocumentLoader = cloudDocumentLoader;
  }

  /**
   * Stores the BatchDocumentPrinter under the activity's batchPrinter field. The parameter name
   * follows the field, not the type.
   */
  public static void injectBatchPrinter(SaleListActivity instance,
      BatchDocumentPrinter batchPrinter) {
    instance.batchPrinter = batchPrinter;
  }

  public static void injectPosLoader(SaleListActivity instance, PosLoader posLoader) {
    instance.posLoader = posLoader;
  }

  /**
   * The field is named shopLoader but takes a ShopListLoader.
   */
  public static void injectShopLoader(SaleListActivity instance, ShopListLoader shopLoader) {
    instance.shopLoader = shopLoader;
  }

  public static void injectInvoiceBuilder(SaleListActivity instance,
      InvoiceBuilder invoiceBuilder) {
    instance.invoiceBuilder = invoiceBuilder;
  }

  public static void injectTipAdjustmentEditor(SaleListActivity instance,
      TipAdjustmentEditor tipAdjustmentEditor) {
    instance.tipAdjustmentEditor = tipAdjustmentEditor;
  }

  /**
   * Replaces whatever the field held before, so calling it twice keeps only the last service
   * passed.
   */
  public static void injectEMailService(SaleListActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  /**
   * Assigns a MailingManager to the field cloudLicenseMailingManager. The field name and the type
   * differ, so search by field name when tracing its use.
   */
  public static void injectCloudLicenseMailingManager(SaleListActivity instance,
      MailingManager cloudLicenseMailingManager) {
    instance.cloudLicenseMailingManager = cloudLicenseMailingManager;
  }

  /**
   * Shares its name with GuiceActivity_MembersInjector.injectDataProvider, but this is the static
   * method of this class. In injectMembers it is reached without a class prefix and receives
   * dataProvider2's value.
   */
  public static void injectDataProvider(SaleListActivity instance,
      DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectPaymentGatewayUtils(SaleListActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Sets the receipt processor for the payment gateway. The gateway utilities get a separate
   * setter with a separate provider.
   */
  public static void injectPaymentGatewayReceiptProcessor(SaleListActivity instance,
      PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectTaxFreeReceiptProcessor(SaleListActivity instance,
      TaxFreeReceiptProcessor taxFreeReceiptProcessor) {
    instance.taxFreeReceiptProcessor = taxFreeReceiptProcessor;
  }

  /**
   * Also shares a name with a superclass-injector method. The unprefixed call in injectMembers
   * resolves to this one and passes printAuditManagerProvider2's value.
   */
  public static void injectPrintAuditManager(SaleListActivity instance,
      PrintAuditManager printAuditManager) {
    instance.printAuditManager = printAuditManager;
  }

  public static void injectDocumentCloudEditor(SaleListActivity instance,
      DocumentCloudEditor documentCloudEditor) {
    instance.documentCloudEditor = documentCloudEditor;
  }

  public static void injectDocumentDateTester(SaleListActivity instance,
      DocumentDateTester documentDateTester) {
    instance.documentDateTester = documentDateTester;
  }

  /**
   * A bare assignment, like the other setters. Whatever DaoPaymentMean instance is passed, shared
   * or fresh, is kept as is.
   */
  public static void injectDaoPaymentMean(SaleListActivity instance, DaoPaymentMean daoPaymentMean) {
    instance.daoPaymentMean = daoPaymentMean;
  }

  public static void injectFiscalPrinterHelper(SaleListActivity instance,
      FiscalPrinterHelper fiscalPrinterHelper) {
    instance.fiscalPrinterHelper = fiscalPrinterHelper;
  }

  /**
   * Takes a DeliverManagementController for the field deliveryController.
   */
  public static void injectDeliveryController(SaleListActivity instance,
      DeliverManagementController deliveryController) {
    instance.deliveryController = deliveryController;
  }

  public static void injectDocumentApiController(SaleListActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectHotelApiController(SaleListActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  /**
   * Sets the activity's controller field to a SaleListController. This is the same value
   * controllerProvider yields in injectMembers.
   */
  public static void injectController(SaleListActivity instance, SaleListController controller) {
    instance.controller = controller;
  }

  public static void injectDaoDynamicFields(SaleListActivity instance,
      DaoDynamicFields daoDynamicFields) {
    instance.daoDynamicFields = daoDynamicFields;
  }

  public static void injectPaymentReceiptEditor(SaleListActivity instance,
      PaymentReceiptEditor paymentReceiptEditor) {
    instance.paymentReceiptEditor = paymentReceiptEditor;
  }

  /**
   * The field documentEditor receives a SaleEditor, the more specific type its provider supplies.
   */
  public static void injectDocumentEditor(SaleListActivity instance, SaleEditor documentEditor) {
    instance.documentEditor = documentEditor;
  }

  public static void injectDaoDiscountReasons(SaleListActivity instance,
      DaoDiscountReasons daoDiscountReasons) {
    instance.daoDiscountReasons = daoDiscountReasons;
  }

  public static void injectDaoProduct(SaleListActivity instance, DaoProduct daoProduct) {
    instance.daoProduct = daoProduct;
  }

  /**
   * Assigns the sale DAO. The product, tax, discount-reason and payment-mean DAOs each have a
   * separate setter of the same form.
   */
  public static void injectDaoSale(SaleListActivity instance, DaoSale daoSale) {
    instance.daoSale = daoSale;
  }

  /**
   * Stores the cash count builder, with no check on the argument.
   */
  public static void injectCashCountBuilder(SaleListActivity instance,
      CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  public static void injectDaoTax(SaleListActivity instance, DaoTax daoTax) {
    instance.daoTax = daoTax;
  }

  /**
   * Assigns the product search helper directly, like the other setters.
   */
  public static void injectProductSearch(SaleListActivity instance, ProductSearch productSearch) {
    instance.productSearch = productSearch;
  }

  public static void injectVoucherManager(SaleListActivity instance,
      VoucherManager voucherManager) {
    instance.voucherManager = voucherManager;
  }

  /**
   * Stores the TotalValidator. It is set just after the voucher manager in injectMembers, but
   * neither setter reads the other's field.
   */
  public static void injectTotalValidator(SaleListActivity instance,
      TotalValidator totalValidator) {
    instance.totalValidator = totalValidator;
  }

  /**
   * Last setter. It is reached only after every other field in injectMembers has been assigned, so
   * a failure earlier in that method leaves this field at whatever it held before.
   */
  public static void injectServiceTypeManager(SaleListActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }
}
