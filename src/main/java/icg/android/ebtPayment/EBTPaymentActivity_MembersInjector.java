/*
 * Writes the injected fields of an EBTPaymentActivity from fourteen providers held since
 * construction. injectMembers calls get() on every provider once, in field order. It hands the
 * first ten values to GuiceActivity_MembersInjector's static setters and the last four to this
 * class's own setters, which assign the activity's fields directly. Nothing is fetched until
 * injectMembers runs, and running it again fetches and assigns all fourteen anew.
 */
package icg.android.ebtPayment;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.ebtCalculator.EBTCalculator;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields EBTPaymentActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then EBTPaymentActivity's own ebtCalculator,
 * ePaymentNumberFactory, paymentGatewayUtils and paymentGatewayReceiptProcessor are set.
 */
public final class EBTPaymentActivity_MembersInjector implements MembersInjector<EBTPaymentActivity> {
  /**
   * Providers for the ten fields on the GuiceActivity side, consumed by injectMembers in this
   * declaration order.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Supplies the DocumentDataProvider that injectDataProvider receives.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Supplies the ReprintLastSaleProcess, the last inherited field to be set.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Providers for EBTPaymentActivity's own four fields, set after the inherited ones.
   */
  private final Provider<EBTCalculator> ebtCalculatorProvider;

  private final Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public EBTPaymentActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<EBTCalculator> ebtCalculatorProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider) {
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
    this.ebtCalculatorProvider = ebtCalculatorProvider;
    this.ePaymentNumberFactoryProvider = ePaymentNumberFactoryProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.paymentGatewayReceiptProcessorProvider = paymentGatewayReceiptProcessorProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<EBTPaymentActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<EBTCalculator> ebtCalculatorProvider,
      Provider<EPaymentNumberFactory> ePaymentNumberFactoryProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<PaymentGatewayReceiptProcessor> paymentGatewayReceiptProcessorProvider) {
    // Each call builds a new injector; nothing is cached between calls.
    return new EBTPaymentActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, ebtCalculatorProvider, ePaymentNumberFactoryProvider,
        paymentGatewayUtilsProvider, paymentGatewayReceiptProcessorProvider);
  }

  /**
   * Inherited fields are filled before EBTPaymentActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(EBTPaymentActivity instance) {
    // Each get() runs at this moment, once per injectMembers call; whether it returns a fresh or a
    // shared object depends on how the type is bound, not on this class.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    // The ActionAuditManager goes to auditManager, separate from the GlobalAuditManager set above
    // and the PrintAuditManager set after it.
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // From here the activity's own fields are set through the static setters below.
    injectEbtCalculator(instance, ebtCalculatorProvider.get());
    injectEPaymentNumberFactory(instance, ePaymentNumberFactoryProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    // If any get() throws, the exception leaves injectMembers with the earlier fields already set
    // and the later ones untouched.
    injectPaymentGatewayReceiptProcessor(instance, paymentGatewayReceiptProcessorProvider.get());
  }

  /**
   * Public and static so any injector holding an EBTPaymentActivity can set this one field; the
   * direct write means ebtCalculator cannot be private.
   */
  public static void injectEbtCalculator(EBTPaymentActivity instance, EBTCalculator ebtCalculator) {
    instance.ebtCalculator = ebtCalculator;
  }

  /**
   * Writes the field directly with no null check, so a null argument leaves ePaymentNumberFactory
   * null.
   */
  public static void injectEPaymentNumberFactory(EBTPaymentActivity instance, EPaymentNumberFactory ePaymentNumberFactory) {
    instance.ePaymentNumberFactory = ePaymentNumberFactory;
  }

  /**
   * The same direct write for paymentGatewayUtils; calling it again replaces the earlier value.
   */
  public static void injectPaymentGatewayUtils(EBTPaymentActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * The last setter called by injectMembers; it writes paymentGatewayReceiptProcessor directly.
   */
  public static void injectPaymentGatewayReceiptProcessor(EBTPaymentActivity instance, PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor) {
    instance.paymentGatewayReceiptProcessor = paymentGatewayReceiptProcessor;
  }
}
