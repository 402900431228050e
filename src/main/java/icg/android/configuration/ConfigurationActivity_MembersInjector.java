/*
 * Injects ConfigurationActivity from fourteen providers, kept from the constructor or from create.
 * injectMembers asks each provider for its object once per call. The first ten objects go through
 * GuiceActivity_MembersInjector's static setters into the inherited fields. The last four go into
 * ConfigurationActivity's own fields through the static inject methods at the end, which write
 * each field directly. Nothing is read from a provider before injectMembers runs.
 */
package icg.android.configuration;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ConfigurationActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then ConfigurationActivity's own paymentGatewayUtils,
 * slideController, languageEditor and documentApiController are set.
 */
public final class ConfigurationActivity_MembersInjector implements MembersInjector<ConfigurationActivity> {
  /**
   * Feeds the inherited configuration field through injectConfiguration.
   */
  private final Provider<IConfiguration> configurationProvider;

  /**
   * Feeds injectGlobalAuditManager.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Feeds the inherited user field through injectUser.
   */
  private final Provider<User> userProvider;

  /**
   * Gives the ExternalModuleProvider object, set through injectExternalModuleProvider.
   */
  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Gives the DocumentDataProvider, set through injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  /**
   * Feeds injectServicesMonitor.
   */
  private final Provider<ServicesMonitor> servicesMonitorProvider;

  /**
   * Gives the ActionAuditManager, set through injectAuditManager rather than a setter named after
   * its type.
   */
  private final Provider<ActionAuditManager> auditManagerProvider;

  /**
   * Feeds injectLocalDocumentLoader.
   */
  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  /**
   * Feeds injectPrintAuditManager.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * The last of the ten inherited fields, set through injectReprintLastSaleProcess.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * The first of the four providers for ConfigurationActivity's own fields.
   */
  private final Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider;

  private final Provider<SlideController> slideControllerProvider;

  private final Provider<LanguageEditor> languageEditorProvider;

  /**
   * The last provider; its object is the last one set by injectMembers.
   */
  private final Provider<DocumentApiController> documentApiControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public ConfigurationActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<LanguageEditor> languageEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // No provider is checked for null here; a null one fails with a NullPointerException only when
    // injectMembers calls get on it.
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
    this.slideControllerProvider = slideControllerProvider;
    this.languageEditorProvider = languageEditorProvider;
    this.documentApiControllerProvider = documentApiControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<ConfigurationActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<PaymentGatewayUtils> paymentGatewayUtilsProvider,
      Provider<SlideController> slideControllerProvider,
      Provider<LanguageEditor> languageEditorProvider,
      Provider<DocumentApiController> documentApiControllerProvider) {
    // Passes the fourteen providers unchanged; swapping two of the same type would inject the
    // wrong objects without any error.
    return new ConfigurationActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, paymentGatewayUtilsProvider,
        slideControllerProvider, languageEditorProvider, documentApiControllerProvider);
  }

  /**
   * Inherited fields are filled before ConfigurationActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(ConfigurationActivity instance) {
    // Each get happens now, at injection time; whether the activity gets a shared object or its
    // own depends on how the provider is bound.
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
    // The inherited fields are already set when these four run; nothing here reads them.
    injectPaymentGatewayUtils(instance, paymentGatewayUtilsProvider.get());
    injectSlideController(instance, slideControllerProvider.get());
    injectLanguageEditor(instance, languageEditorProvider.get());
    injectDocumentApiController(instance, documentApiControllerProvider.get());
  }

  /**
   * Public and static, so this one field can be set without running injectMembers; the direct
   * write needs the field to be visible from this package.
   */
  public static void injectPaymentGatewayUtils(ConfigurationActivity instance, PaymentGatewayUtils paymentGatewayUtils) {
    instance.paymentGatewayUtils = paymentGatewayUtils;
  }

  public static void injectSlideController(ConfigurationActivity instance, SlideController slideController) {
    // A direct assignment, so a null argument simply leaves the field null.
    instance.slideController = slideController;
  }

  public static void injectLanguageEditor(ConfigurationActivity instance, LanguageEditor languageEditor) {
    // A direct write, as the other setters do, with no check on the argument.
    instance.languageEditor = languageEditor;
  }

  public static void injectDocumentApiController(ConfigurationActivity instance, DocumentApiController documentApiController) {
    // The last field injectMembers sets.
    instance.documentApiController = documentApiController;
  }
}
