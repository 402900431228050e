/*
 * Sets every injected field of a CashTransactionActivity from providers it has held since
 * construction. injectMembers first fills the ten fields GuiceActivity declares, through
 * GuiceActivity_MembersInjector. It then fills the twelve fields the activity declares itself,
 * through this class's static setters. No provider is read before injectMembers, so dependencies
 * are obtained at each injection. Two providers share the type DocumentDataProvider but feed
 * different fields, the base class's and the activity's own; only their names, dataProvider and
 * dataProvider2, keep them apart.
 */
package icg.android.cashTransaction;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCount.CashControl;
import icg.android.database.models.cashTransaction.CashTransactionController;
import icg.android.database.models.cashdro.CashdroStandaloneOperationsBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.loyalty.giftCard.GiftCardController;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.totalization.PaymentMeanPicker;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields CashTransactionActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then CashTransactionActivity's own cashControl,
 * controller, dataProvider, emailService, ePaymentNumberFactory, cashdroOperationsBuilder,
 * daoCashType, daoCashdrawerControl, paymentGatewayReceiptProcessor, paymentMeanPicker,
 * paymentGatewayUtils and giftCardController are set.
 */
public final class CashTransactionActivity_MembersInjector implements MembersInjector<CashTransactionActivity> {
  /**
   * The providers down to reprintLastSaleProcessProvider feed fields declared in GuiceActivity;
   * they are the same ten the cash count list injector receives.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Feeds the base class's data provider field. The activity's own field of the same name is fed
   * by dataProvider2.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * From here on, each provider feeds a field that CashTransactionActivity declares itself.
   */
  private final Provider<CashControl> cashControlProvider;

  private final Provider<CashTransactionController> controllerProvider;

  /**
   * Second provider of DocumentDataProvider. Its get() is a separate call from dataProvider.get(),
   * so whether both fields get one object depends on how that type is bound.
   */
  private final Provider<DocumentDataProvider> dataProvider2;

  private final Provider<EMailService> emailServiceProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoCashdrawerControl> daoCashdrawerControlProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  private final Provider<PaymentMeanPicker> paymentMeanPickerProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<GiftCardController> giftCardControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public CashTransactionActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CashControl> cashControlProvider,
      Provider<CashTransactionController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> emailServiceProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<GiftCardController> giftCardControllerProvider) {
    // Only stores the references. A null provider is not caught here; it fails with a
    // NullPointerException when injectMembers calls get() on it.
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
    this.cashControlProvider = cashControlProvider;
    this.controllerProvider = controllerProvider;
    // A distinct slot from dataProvider. Swapping the two would put each data provider into the
    // other's field without a type error, since both have the same type.
    this.dataProvider2 = dataProvider2;
    this.emailServiceProvider = emailServiceProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.cashdroOperationsBuilderProvider = cashdroOperationsBuilderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoCashdrawerControlProvider = daoCashdrawerControlProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
    this.paymentMeanPickerProvider = paymentMeanPickerProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.giftCardControllerProvider = giftCardControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<CashTransactionActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<CashControl> cashControlProvider,
      Provider<CashTransactionController> controllerProvider,
      Provider<DocumentDataProvider> dataProvider2, Provider<EMailService> emailServiceProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<CashdroStandaloneOperationsBuilder> cashdroOperationsBuilderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider,
      Provider<PaymentMeanPicker> paymentMeanPickerProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<GiftCardController> giftCardControllerProvider) {
    // Passes the arguments straight through. Because dataProvider and dataProvider2 share a type,
    // only their position tells them apart, so the order must match the constructor exactly.
    return new CashTransactionActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, cashControlProvider,
        controllerProvider, dataProvider2, emailServiceProvider, ePaymentNumberFactoryProvider,
        cashdroOperationsBuilderProvider, daoCashTypeProvider, daoCashdrawerControlProvider,
        paymentGatewayReceiptProcessorProvider, paymentMeanPickerProvider,
        paymentGatewayUtilsProvider, giftCardControllerProvider);
  }

  /**
   * Inherited fields are filled before CashTransactionActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(CashTransactionActivity instance) {
    // Inherited fields come first, each set through GuiceActivity_MembersInjector's setter. If any
    // get() throws, injection stops there and every field after it stays unset.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    // Qualified call to the base class's injectDataProvider. The unqualified call of the same name
    // further down is this class's static method and targets the activity's own field.
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The activity's own fields follow, set through this class's setters in declaration order.
    injectCashControl(instance, cashControlProvider.get());
    injectController(instance, controllerProvider.get());
    // Unqualified, so it resolves to this class's injectDataProvider and sets the field
    // CashTransactionActivity declares, with the value from dataProvider2.
    injectDataProvider(instance, dataProvider2.get());
    injectEmailService(instance, emailServiceProvider.get());
    injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    injectCashdroOperationsBuilder(instance, cashdroOperationsBuilderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    injectDaoCashdrawerControl(instance, daoCashdrawerControlProvider.get());
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
    injectPaymentMeanPicker(instance, paymentMeanPickerProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectGiftCardController(instance, giftCardControllerProvider.get());
  }

  /**
   * Each setter is public and static and does a plain field write with no null check. Callers can
   * set one field without an injector instance, but the target field must stay visible to this
   * package.
   */
  public static void injectCashControl(CashTransactionActivity instance, CashControl cashControl) {
    instance.cashControl = cashControl;
  }

  /**
   * The activity's field named controller holds the CashTransactionController.
   */
  public static void injectController(CashTransactionActivity instance, CashTransactionController controller) {
    instance.controller = controller;
  }

  /**
   * Shares its name with GuiceActivity_MembersInjector.injectDataProvider but has a different
   * target. instance.dataProvider resolves against CashTransactionActivity's type, so it names the
   * field declared there.
   */
  public static void injectDataProvider(CashTransactionActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }

  /**
   * Overwrites any value already there, so a repeated injectMembers call replaces it with a new
   * provider result.
   */
  public static void injectEmailService(CashTransactionActivity instance, EMailService emailService) {
    instance.emailService = emailService;
  }

  public static void injectEPaymentNumberFactory(CashTransactionActivity instance, EPaymentNumberFactory ePaymentNumberFactory) {
    instance.ePaymentNumberFactory = ePaymentNumberFactory;
  }

  /**
   * The field named cashdroOperationsBuilder holds a CashdroStandaloneOperationsBuilder.
   */
  public static void injectCashdroOperationsBuilder(CashTransactionActivity instance, CashdroStandaloneOperationsBuilder cashdroOperationsBuilder) {
    instance.cashdroOperationsBuilder = cashdroOperationsBuilder;
  }

  public static void injectDaoCashType(CashTransactionActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  /**
   * The field holds the DaoCashdrawerControl instance the provider returned, unchanged.
   */
  public static void injectDaoCashdrawerControl(CashTransactionActivity instance, DaoCashdrawerControl daoCashdrawerControl) {
    instance.daoCashdrawerControl = daoCashdrawerControl;
  }

  /**
   * Sets the gateway receipt processor field on its own; the gateway utilities are set by a
   * separate setter.
   */
  public static void injectPaymentGatewayReceiptProcessor(CashTransactionActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }

  public static void injectPaymentMeanPicker(CashTransactionActivity instance, PaymentMeanPicker paymentMeanPicker) {
    instance.paymentMeanPicker = paymentMeanPicker;
  }

  public static void injectPaymentGatewayUtils(CashTransactionActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Last field set by injectMembers; once it returns without an exception, every injected field of
   * the activity has been assigned.
   */
  public static void injectGiftCardController(CashTransactionActivity instance, GiftCardController giftCardController) {
    instance.giftCardController = giftCardController;
  }
}
