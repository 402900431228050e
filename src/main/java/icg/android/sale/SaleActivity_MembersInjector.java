/*
 * Fills the injectable fields of a SaleActivity from forty-two javax.inject Provider objects, as a
 * Dagger MembersInjector. The providers are handed in once, through create or the constructor, and
 * kept in final fields. Each call to injectMembers then asks every provider for a value and writes
 * it into the given activity. The first ten values go through the static setters of
 * GuiceActivity_MembersInjector, and the other thirty-two through this class's own static inject
 * methods, each of which assigns one field of SaleActivity directly. The injector holds no state
 * but the providers, so one instance can fill any number of activities.
 */
package icg.android.sale;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.brokenSale.BrokenSaleController;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.PriceListGetter;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.stockchecker.StockSynchronizer;
import icg.android.database.models.lostSale.LostSaleController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.priceList.PriceListLoader;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.sellerSelection.SellerSelectionController;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.TableMinAmountTester;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.discountReason.DiscountReasonChecker;
import icg.android.document.deposit.DepositManager;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.processor.LoyaltyModuleController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sale.model.lastSalesModel.LastSalesModel;
import icg.android.sale.model.productSelector.ProductSelectorModel;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Implements MembersInjector for SaleActivity only, and it never constructs the activity. It only
 * fills an instance that already exists, so creating the activity stays with the caller of
 * injectMembers.
 */
public final class SaleActivity_MembersInjector implements MembersInjector<SaleActivity> {
  /**
   * Each Provider field below is set once in the constructor and only read afterwards, in
   * injectMembers. The field order mirrors the parameter order of the constructor and of create.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Supplies the DocumentDataProvider passed to the base-type setter
   * GuiceActivity_MembersInjector.injectDataProvider. A second provider of the same type,
   * dataProvider2, feeds this class's own injectDataProvider instead.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  private final Provider<ProductSelectorModel> productSelectorModelProvider;

  /**
   * Supplies the DocumentController that injectController stores in the activity's field named
   * controller.
   */
  private final Provider<DocumentController> controllerProvider;

  private final Provider<DocumentApiController> documentApiControllerProvider;

  private final Provider<HotelApiController> hotelApiControllerProvider;

  private final Provider<LastSalesModel> lastSalesModelProvider;

  private final Provider<MixAndMatch> mixAndMatchProvider;

  private final Provider<MixAndMatchERP> mixAndMatchERPProvider;

  private final Provider<PriceListLoader> priceListLoaderProvider;

  private final Provider<PriceListGetter> priceListGetterProvider;

  /**
   * Supplies a CloudDocumentLoader, which ends up in the activity's documentLoader field. The
   * LocalDocumentLoader comes from localDocumentLoaderProvider further up and goes to the
   * base-type setter instead.
   */
  private final Provider<CloudDocumentLoader> documentLoaderProvider;

  private final Provider<CustomerLoader> customerLoaderProvider;

  private final Provider<CashCountChecker> cashCountCheckerProvider;

  private final Provider<CashControl> cashControlProvider;

  private final Provider<DepositEntryEditor> depositEntryEditorProvider;

  private final Provider<SubTotalEditor> subTotalEditorProvider;

  private final Provider<TableMinAmountTester> tableMinAmountTesterProvider;

  /**
   * Second Provider of DocumentDataProvider. Its value goes to injectDataProvider on this class,
   * which writes SaleActivity.dataProvider directly, while the value of dataProvider goes to
   * GuiceActivity_MembersInjector.injectDataProvider. The two are separate references, and whether
   * they yield the same object depends on what the caller passes in.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> eMailServiceProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<ReopenCheckEditor> reopenCheckEditorProvider;

  private final Provider<LoyaltyModuleController> loyaltyModuleControllerProvider;

  private final Provider<BrokenSaleController> brokenSaleControllerProvider;

  private final Provider<LostSaleController> lostSaleControllerProvider;

  private final Provider<StockSynchronizer> stockSynchronizerProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  private final Provider<SellerSelectionController> sellerSelectionControllerProvider;

  private final Provider<DepositManager> depositManagerProvider;

  private final Provider<ServiceTypeManager> serviceTypeManagerProvider;

  private final Provider<ProductConfirmationManager> productConfirmationManagerProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<HubConfigLoader> hubConfigLoaderProvider;

  /**
   * Last of the provider fields. Together with the forty-one above it, each is read exactly once
   * per call to injectMembers.
   */
  private final Provider<DiscountReasonChecker> discountReasonCheckerProvider;

  /**
   * Stores the forty-two providers exactly as passed, with no null checks. Nothing is asked of any
   * provider until injectMembers runs, so building the injector creates none of the dependencies.
   * A null provider is only noticed later, as a NullPointerException at its get call.
   */
  public SaleActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductSelectorModel> productSelectorModelProvider,
      Provider<DocumentController> controllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<LastSalesModel> lastSalesModelProvider,
      Provider<MixAndMatch> mixAndMatchProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<PriceListLoader> priceListLoaderProvider,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<CashControl> cashControlProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<TableMinAmountTester> tableMinAmountTesterProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<EMailService> eMailServiceProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<ReopenCheckEditor> reopenCheckEditorProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<LostSaleController> lostSaleControllerProvider,
      Provider<StockSynchronizer> stockSynchronizerProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<DepositManager> depositManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // Assignments follow the parameter list one to one. Because the fields are final, this
    // constructor is the only place they can be set.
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
    this.productSelectorModelProvider = productSelectorModelProvider;
    this.controllerProvider = controllerProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
    this.hotelApiControllerProvider = hotelApiControllerProvider;
    this.lastSalesModelProvider = lastSalesModelProvider;
    this.mixAndMatchProvider = mixAndMatchProvider;
    this.mixAndMatchERPProvider = mixAndMatchERPProvider;
    this.priceListLoaderProvider = priceListLoaderProvider;
    this.priceListGetterProvider = priceListGetterProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.customerLoaderProvider = customerLoaderProvider;
    this.cashCountCheckerProvider = cashCountCheckerProvider;
    this.cashControlProvider = cashControlProvider;
    this.depositEntryEditorProvider = depositEntryEditorProvider;
    this.subTotalEditorProvider = subTotalEditorProvider;
    this.tableMinAmountTesterProvider = tableMinAmountTesterProvider;
    // dataProvider and dataProvider2 have the same type, so swapping them here still compiles. The
    // only sign would be which DocumentDataProvider ends up behind each of the two data-provider
    // setters in injectMembers.
    this.dataProvider2 = dataProvider2;
    this.eMailServiceProvider = eMailServiceProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.reopenCheckEditorProvider = reopenCheckEditorProvider;
    this.loyaltyModuleControllerProvider = loyaltyModuleControllerProvider;
    this.brokenSaleControllerProvider = brokenSaleControllerProvider;
    this.lostSaleControllerProvider = lostSaleControllerProvider;
    this.stockSynchronizerProvider = stockSynchronizerProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    this.sellerSelectionControllerProvider = sellerSelectionControllerProvider;
    this.depositManagerProvider = depositManagerProvider;
    this.serviceTypeManagerProvider = serviceTypeManagerProvider;
    this.productConfirmationManagerProvider = productConfirmationManagerProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.hubConfigLoaderProvider = hubConfigLoaderProvider;
    this.discountReasonCheckerProvider = discountReasonCheckerProvider;
  }

  /**
   * Static factory taking the same forty-two providers in the same order as the constructor. It
   * returns the injector typed as MembersInjector of SaleActivity, so callers depend on the
   * interface rather than on this class.
   */
  public static MembersInjector<SaleActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductSelectorModel> productSelectorModelProvider,
      Provider<DocumentController> controllerProvider,
      Provider<DocumentApiController> documentApiControllerProvider,
      Provider<HotelApiController> hotelApiControllerProvider,
      Provider<LastSalesModel> lastSalesModelProvider,
      Provider<MixAndMatch> mixAndMatchProvider,
      Provider<MixAndMatchERP> mixAndMatchERPProvider,
      Provider<PriceListLoader> priceListLoaderProvider,
      Provider<PriceListGetter> priceListGetterProvider,
      Provider<CloudDocumentLoader> documentLoaderProvider,
      Provider<CustomerLoader> customerLoaderProvider,
      Provider<CashCountChecker> cashCountCheckerProvider,
      Provider<CashControl> cashControlProvider,
      Provider<DepositEntryEditor> depositEntryEditorProvider,
      Provider<SubTotalEditor> subTotalEditorProvider,
      Provider<TableMinAmountTester> tableMinAmountTesterProvider,
      Provider<DocumentDataProvider> dataProvider2,
      Provider<EMailService> eMailServiceProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<ReopenCheckEditor> reopenCheckEditorProvider,
      Provider<LoyaltyModuleController> loyaltyModuleControllerProvider,
      Provider<BrokenSaleController> brokenSaleControllerProvider,
      Provider<LostSaleController> lostSaleControllerProvider,
      Provider<StockSynchronizer> stockSynchronizerProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<SellerSelectionController> sellerSelectionControllerProvider,
      Provider<DepositManager> depositManagerProvider,
      Provider<ServiceTypeManager> serviceTypeManagerProvider,
      Provider<ProductConfirmationManager> productConfirmationManagerProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<HubConfigLoader> hubConfigLoaderProvider,
      Provider<DiscountReasonChecker> discountReasonCheckerProvider) {
    // Arguments are passed by position, so this list must keep the constructor's parameter order.
    // For most parameters the types would catch a slip, but not for the two Provider of
    // DocumentDataProvider parameters, dataProvider and dataProvider2.
    return new SaleActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, productSelectorModelProvider, controllerProvider, documentApiControllerProvider, hotelApiControllerProvider, lastSalesModelProvider, mixAndMatchProvider, mixAndMatchERPProvider, priceListLoaderProvider, priceListGetterProvider, documentLoaderProvider, customerLoaderProvider, cashCountCheckerProvider, cashControlProvider, depositEntryEditorProvider, subTotalEditorProvider, tableMinAmountTesterProvider, dataProvider2, eMailServiceProvider, paymentGatewayUtilsProvider, reopenCheckEditorProvider, loyaltyModuleControllerProvider, brokenSaleControllerProvider, lostSaleControllerProvider, stockSynchronizerProvider, paymentMeanPickerProvider, sellerSelectionControllerProvider, depositManagerProvider, serviceTypeManagerProvider, productConfirmationManagerProvider, daoCashTypeProvider, hubConfigLoaderProvider, discountReasonCheckerProvider);
  }

  /**
   * Fills every injectable field of the given activity in a fixed order: first the ten members
   * handled by GuiceActivity_MembersInjector, then the thirty-two belonging to SaleActivity. Each
   * call asks its provider for a value at that moment. Whether the activity gets a shared object
   * or a fresh one therefore depends on how that provider was bound, not on this method. If any
   * get call throws, the method stops there and the fields later in the list keep their earlier
   * values.
   */
  @Override
  public void injectMembers(SaleActivity instance) {
    // The base-type setters run first, so everything GuiceActivity_MembersInjector sets is already
    // in place before any SaleActivity field is written. The same activity reference is passed to
    // every setter.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here on the values go through this class's static methods, each writing a single field
    // of SaleActivity.
    injectProductSelectorModel(instance, productSelectorModelProvider.get());
    injectController(instance, controllerProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
    injectHotelApiController(instance, hotelApiControllerProvider.get());
    injectLastSalesModel(instance, lastSalesModelProvider.get());
    injectMixAndMatch(instance, mixAndMatchProvider.get());
    injectMixAndMatchERP(instance, mixAndMatchERPProvider.get());
    injectPriceListLoader(instance, priceListLoaderProvider.get());
    injectPriceListGetter(instance, priceListGetterProvider.get());
    injectDocumentLoader(instance, documentLoaderProvider.get());
    injectCustomerLoader(instance, customerLoaderProvider.get());
    injectCashCountChecker(instance, cashCountCheckerProvider.get());
    injectCashControl(instance, cashControlProvider.get());
    injectDepositEntryEditor(instance, depositEntryEditorProvider.get());
    injectSubTotalEditor(instance, subTotalEditorProvider.get());
    injectTableMinAmountTester(instance, tableMinAmountTesterProvider.get());
    // This call uses dataProvider2 and runs after the base-type injectDataProvider call above.
    // With the order shown, the value from dataProvider2 is the later of the two data-provider
    // writes.
    injectDataProvider(instance, dataProvider2.get());
    injectEMailService(instance, eMailServiceProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectReopenCheckEditor(instance, reopenCheckEditorProvider.get());
    injectLoyaltyModuleController(instance, loyaltyModuleControllerProvider.get());
    injectBrokenSaleController(instance, brokenSaleControllerProvider.get());
    injectLostSaleController(instance, lostSaleControllerProvider.get());
    injectStockSynchronizer(instance, stockSynchronizerProvider.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    injectSellerSelectionController(instance, sellerSelectionControllerProvider.get());
    injectDepositManager(instance, depositManagerProvider.get());
    injectServiceTypeManager(instance, serviceTypeManagerProvider.get());
    injectProductConfirmationManager(instance, productConfirmationManagerProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectHubConfigLoader(instance, hubConfigLoaderProvider.get());
    // Ends the sequence. The method returns nothing and keeps no reference to the activity, so the
    // injector can be reused for another instance.
    injectDiscountReasonChecker(instance, discountReasonCheckerProvider.get());
  }

  /**
   * Each static inject method below assigns one value to one field of SaleActivity and nothing
   * else: no null check and no call on the value. Being public and static, they let other code set
   * a single field on an existing activity without building the whole injector. Because they write
   * the fields directly, those SaleActivity fields must be visible inside the icg.android.sale
   * package.
   */
  public static void injectProductSelectorModel(SaleActivity instance,
      ProductSelectorModel productSelectorModel) {
    instance.productSelectorModel = productSelectorModel;
  }

  public static void injectController(SaleActivity instance, DocumentController controller) {
    instance.controller = controller;
  }

  public static void injectDocumentApiController(SaleActivity instance,
      DocumentApiController documentApiController) {
    instance.documentApiController = documentApiController;
  }

  public static void injectHotelApiController(SaleActivity instance,
      HotelApiController hotelApiController) {
    instance.hotelApiController = hotelApiController;
  }

  public static void injectLastSalesModel(SaleActivity instance, LastSalesModel lastSalesModel) {
    instance.lastSalesModel = lastSalesModel;
  }

  public static void injectMixAndMatch(SaleActivity instance, MixAndMatch mixAndMatch) {
    instance.mixAndMatch = mixAndMatch;
  }

  public static void injectMixAndMatchERP(SaleActivity instance, MixAndMatchERP mixAndMatchERP) {
    instance.mixAndMatchERP = mixAndMatchERP;
  }

  public static void injectPriceListLoader(SaleActivity instance, PriceListLoader priceListLoader) {
    instance.priceListLoader = priceListLoader;
  }

  public static void injectPriceListGetter(SaleActivity instance, PriceListGetter priceListGetter) {
    instance.priceListGetter = priceListGetter;
  }

  /**
   * The parameter type is CloudDocumentLoader while the field is named documentLoader. The local
   * loader is a separate value, handed to the base-type setter injectLocalDocumentLoader in
   * injectMembers.
   */
  public static void injectDocumentLoader(SaleActivity instance,
      CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectCustomerLoader(SaleActivity instance, CustomerLoader customerLoader) {
    instance.customerLoader = customerLoader;
  }

  public static void injectCashCountChecker(SaleActivity instance,
      CashCountChecker cashCountChecker) {
    instance.cashCountChecker = cashCountChecker;
  }

  public static void injectCashControl(SaleActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  public static void injectDepositEntryEditor(SaleActivity instance,
      DepositEntryEditor depositEntryEditor) {
    instance.depositEntryEditor = depositEntryEditor;
  }

  public static void injectSubTotalEditor(SaleActivity instance, SubTotalEditor subTotalEditor) {
    instance.subTotalEditor = subTotalEditor;
  }

  public static void injectTableMinAmountTester(SaleActivity instance,
      TableMinAmountTester tableMinAmountTester) {
    instance.tableMinAmountTester = tableMinAmountTester;
  }

  /**
   * Receives the value that injectMembers takes from dataProvider2, not from dataProvider. Calling
   * it on its own replaces whatever the dataProvider field held, because the assignment is
   * unconditional.
   */
  public static void injectDataProvider(SaleActivity instance,
      DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  public static void injectEMailService(SaleActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectPaymentGatewayUtils(SaleActivity instance,
      PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectReopenCheckEditor(SaleActivity instance,
      ReopenCheckEditor reopenCheckEditor) {
    instance.reopenCheckEditor = reopenCheckEditor;
  }

  public static void injectLoyaltyModuleController(SaleActivity instance,
      LoyaltyModuleController loyaltyModuleController) {
    instance.loyaltyModuleController = loyaltyModuleController;
  }

  public static void injectBrokenSaleController(SaleActivity instance,
      BrokenSaleController brokenSaleController) {
    instance.brokenSaleController = brokenSaleController;
  }

  public static void injectLostSaleController(SaleActivity instance,
      LostSaleController lostSaleController) {
    instance.lostSaleController = lostSaleController;
  }

  public static void injectStockSynchronizer(SaleActivity instance,
      StockSynchronizer stockSynchronizer) {
    instance.stockSynchronizer = stockSynchronizer;
  }

  public static void injectPaymentMeanPicker(SaleActivity instance,
      PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  public static void injectSellerSelectionController(SaleActivity instance,
      SellerSelectionController sellerSelectionController) {
    instance.sellerSelectionController = sellerSelectionController;
  }

  public static void injectDepositManager(SaleActivity instance, DepositManager depositManager) {
    instance.depositManager = depositManager;
  }

  public static void injectServiceTypeManager(SaleActivity instance,
      ServiceTypeManager serviceTypeManager) {
    instance.serviceTypeManager = serviceTypeManager;
  }

  public static void injectProductConfirmationManager(SaleActivity instance,
      ProductConfirmationManager productConfirmationManager) {
    instance.productConfirmationManager = productConfirmationManager;
  }

  /**
   * Stores the reference it is given, as every setter here does, so the activity shares that
   * DaoCashType object with the caller rather than holding a copy.
   */
  public static void injectDaoCashType(SaleActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  public static void injectHubConfigLoader(SaleActivity instance, HubConfigLoader hubConfigLoader) {
    instance.hubConfigLoader = hubConfigLoader;
  }

  /**
   * Last setter of the list and the last call in injectMembers. A new injectable field would need
   * its own method like this one, plus a matching provider field, constructor parameter, create
   * parameter and injectMembers call, all kept in the same position.
   */
  public static void injectDiscountReasonChecker(SaleActivity instance,
      DiscountReasonChecker discountReasonChecker) {
    instance.discountReasonChecker = discountReasonChecker;
  }
}
