/*
 * Copies one value from each of fifteen providers into a HardwareConfigActivity on every
 * injectMembers call, so each injection asks the providers again rather than reusing earlier
 * values. Ten of the values land in base fields and five in the activity's own fields. The static
 * inject methods for those five can also be called one at a time, without an injector instance.
 */
package icg.android.hardwareConfig;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.devices.DeviceController;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields HardwareConfigActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then HardwareConfigActivity's own
 * paymentGatewayUtils, deviceController, cashCountBuilder, daoCashType and daoCashdrawerControl
 * are set.
 */
public final class HardwareConfigActivity_MembersInjector implements MembersInjector<HardwareConfigActivity> {
  /**
   * The first seven providers serve the same base fields that GiftReceiptActivity_MembersInjector
   * fills; HardwareConfigActivity also gets the three declared below.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * These three are also base fields, set through GuiceActivity_MembersInjector like the seven
   * above.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * The last five serve fields that HardwareConfigActivity declares itself, set by the static
   * methods of this class.
   */
  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<DeviceController> deviceControllerProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  private final Provider<DaoCashType> daoCashTypeProvider;

  private final Provider<DaoCashdrawerControl> daoCashdrawerControlProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public HardwareConfigActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DeviceController> deviceControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider) {
    // Assignments only: a null provider is stored as is and fails only when injectMembers calls
    // get on it.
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
    this.paymentGatewayUtilsProvider = paymentGatewayUtilsProvider;
    this.deviceControllerProvider = deviceControllerProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.daoCashTypeProvider = daoCashTypeProvider;
    this.daoCashdrawerControlProvider = daoCashdrawerControlProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<HardwareConfigActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<DeviceController> deviceControllerProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider,
      Provider<DaoCashType> daoCashTypeProvider,
      Provider<DaoCashdrawerControl> daoCashdrawerControlProvider) {
    // Returns a new injector on every call, holding exactly the providers passed.
    return new HardwareConfigActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, paymentGatewayUtilsProvider,
        deviceControllerProvider, cashCountBuilderProvider, daoCashTypeProvider,
        daoCashdrawerControlProvider);
  }

  /**
   * Inherited fields are filled before HardwareConfigActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(HardwareConfigActivity instance) {
    // A get that throws stops the run here. Fields already set keep their new values and the rest
    // stay as they were.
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
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectDeviceController(instance, deviceControllerProvider.get());
    injectCashCountBuilder(instance, cashCountBuilderProvider.get());
    injectDaoCashType(instance, daoCashTypeProvider.get());
    // Once this returns, each of the fifteen fields holds the value its provider gave during this
    // call.
    injectDaoCashdrawerControl(instance, daoCashdrawerControlProvider.get());
  }

  /**
   * Writes the field directly, so paymentGatewayUtils must be visible from this package; the value
   * is stored without a null check.
   */
  public static void injectPaymentGatewayUtils(HardwareConfigActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  /**
   * The same direct write for deviceController; calling it alone replaces just this one field.
   */
  public static void injectDeviceController(HardwareConfigActivity instance, DeviceController deviceController) {
    instance.deviceController = deviceController;
  }

  /**
   * Direct write of cashCountBuilder, with no check on the value.
   */
  public static void injectCashCountBuilder(HardwareConfigActivity instance, CashCountBuilder cashCountBuilder) {
    instance.cashCountBuilder = cashCountBuilder;
  }

  /**
   * Direct write of daoCashType; injectMembers calls it fourth among the activity's own fields.
   */
  public static void injectDaoCashType(HardwareConfigActivity instance, DaoCashType daoCashType) {
    instance.daoCashType = daoCashType;
  }

  /**
   * Direct write of daoCashdrawerControl, the last field injectMembers sets.
   */
  public static void injectDaoCashdrawerControl(HardwareConfigActivity instance, DaoCashdrawerControl daoCashdrawerControl) {
    instance.daoCashdrawerControl = daoCashdrawerControl;
  }
}
