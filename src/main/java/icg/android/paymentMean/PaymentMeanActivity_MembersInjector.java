/*
 * Holds one provider for each of the thirteen fields a PaymentMeanActivity receives, and copies a
 * value from each into the activity. create and the constructor only store the providers.
 * injectMembers runs for each activity and reads them: the first ten go into the GuiceActivity
 * base through its own static helpers, then three go into fields of PaymentMeanActivity through
 * the static inject methods at the end. Those static methods can also set a single field on its
 * own.
 */
package icg.android.paymentMean;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.paymentMean.PaymentMeanEditor;
import icg.android.database.models.user.User;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields PaymentMeanActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then PaymentMeanActivity's own paymentMeanEditor,
 * paymentGatewayUtils and dynamicProvider are set.
 */
public final class PaymentMeanActivity_MembersInjector implements MembersInjector<PaymentMeanActivity> {
  /**
   * Providers are declared in the order injectMembers uses them: the first ten serve the base
   * class, and the last three, from paymentMeanEditorProvider on, serve the activity itself.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Source of paymentMeanEditor, which is set after every inherited field.
   */
  private final Provider<PaymentMeanEditor> paymentMeanEditorProvider;

  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  /**
   * Supplies the activity's dynamicProvider field, the last one injected.
   */
  private final Provider<DynamicProvider> dynamicProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public PaymentMeanActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentMeanEditor> paymentMeanEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DynamicProvider> dynamicProvider) {
    // No provider is asked for a value here, so a provider that fails does so only when
    // injectMembers runs.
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
    this.paymentMeanEditorProvider = paymentMeanEditorProvider;
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.dynamicProvider = dynamicProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<PaymentMeanActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentMeanEditor> paymentMeanEditorProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DynamicProvider> dynamicProvider) {
    // Each call builds a new injector, and injectors built from the same providers share them.
    return new PaymentMeanActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, paymentMeanEditorProvider,
        paymentGatewayUtilsProvider, dynamicProvider);
  }

  /**
   * Inherited fields are filled before PaymentMeanActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(PaymentMeanActivity instance) {
    // get() runs once per field on every call, so two activities receive the same object only when
    // that provider returns it twice.
    GuiceActivity_MembersInjector.injectConfiguration(instance, configurationProvider.get());
    GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, globalAuditManagerProvider.get());
    GuiceActivity_MembersInjector.injectUser(instance, userProvider.get());
    GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, externalModuleProvider.get());
    GuiceActivity_MembersInjector.injectDataProvider(instance, dataProvider.get());
    GuiceActivity_MembersInjector.injectServicesMonitor(instance, servicesMonitorProvider.get());
    GuiceActivity_MembersInjector.injectAuditManager(instance, auditManagerProvider.get());
    GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, localDocumentLoaderProvider.get());
    GuiceActivity_MembersInjector.injectPrintAuditManager(instance, printAuditManagerProvider.get());
    // Last of the base-class fields; each GuiceActivity_MembersInjector helper writes one of them.
    GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, reprintLastSaleProcessProvider.get());
    // The activity's own fields come after the inherited ones, so whatever a provider's get() does
    // here happens with the base fields already assigned.
    injectPaymentMeanEditor(instance, paymentMeanEditorProvider.get());
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    // Last assignment, so once injectMembers returns, all thirteen fields have been assigned.
    injectDynamicProvider(instance, dynamicProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay reachable from this package; a null from the
   * provider is stored as it is.
   */
  public static void injectPaymentMeanEditor(PaymentMeanActivity instance, PaymentMeanEditor paymentMeanEditor) {
    instance.paymentMeanEditor = paymentMeanEditor;
  }

  /**
   * Same direct write as injectPaymentMeanEditor, for paymentGatewayUtils.
   */
  public static void injectPaymentGatewayUtils(PaymentMeanActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * Same direct write, for dynamicProvider; it can be called on its own to replace just this
   * field.
   */
  public static void injectDynamicProvider(PaymentMeanActivity instance, DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }
}
