/*
 * Fills the injected fields of a CustomerActivity from thirteen providers. The constructor, and
 * create through it, only store the providers. Each injectMembers call then asks every provider
 * for an object, hands the first ten to GuiceActivity_MembersInjector's static setters and writes
 * the last three through this class's own static setters. No state is kept besides the providers,
 * so one injector can fill any number of activities.
 */
package icg.android.customer;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.slide.SlideController;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields CustomerActivity receives by injection. The inherited fields are set through
 * GuiceActivity_MembersInjector, and then CustomerActivity's own dynamicProvider, customerEditor
 * and slideController are set.
 */
public final class CustomerActivity_MembersInjector implements MembersInjector<CustomerActivity> {
  /**
   * Providers for the fields declared in the inherited class, read in injectMembers in the order
   * they are listed here.
   */
  private final Provider<IConfiguration> configurationProvider;

  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Named dataProvider, but it supplies the DocumentDataProvider passed to injectDataProvider.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * Providers for CustomerActivity's own fields; dynamicProvider is itself a Provider whose get()
   * yields the DynamicProvider object.
   */
  private final Provider<DynamicProvider> dynamicProvider;

  private final Provider<CustomerEditor> customerEditorProvider;

  private final Provider<SlideController> slideControllerProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public CustomerActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DynamicProvider> dynamicProvider, Provider<CustomerEditor> customerEditorProvider,
      Provider<SlideController> slideControllerProvider) {
    // No argument is checked here; a null provider shows up only as a NullPointerException when
    // injectMembers calls get() on it.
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
    this.dynamicProvider = dynamicProvider;
    this.customerEditorProvider = customerEditorProvider;
    this.slideControllerProvider = slideControllerProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<CustomerActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<DynamicProvider> dynamicProvider, Provider<CustomerEditor> customerEditorProvider,
      Provider<SlideController> slideControllerProvider) {
    // Each call builds a new injector; nothing is cached between calls.
    return new CustomerActivity_MembersInjector(configurationProvider, globalAuditManagerProvider,
        userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider,
        auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider,
        reprintLastSaleProcessProvider, dynamicProvider, customerEditorProvider,
        slideControllerProvider);
  }

  /**
   * Inherited fields are filled before CustomerActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(CustomerActivity instance) {
    // get() runs at injection time, once per field, so each field holds what its provider returns
    // at that moment; a provider that throws stops the injection and leaves every later field
    // unset.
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
    injectDynamicProvider(instance, dynamicProvider.get());
    injectCustomerEditor(instance, customerEditorProvider.get());
    // Once this line runs, all thirteen fields of the instance have been assigned.
    injectSlideController(instance, slideControllerProvider.get());
  }

  /**
   * These three setters assign the fields directly, so CustomerActivity must declare them visible
   * to this package; they check nothing and can be called on their own to set a single field.
   */
  public static void injectDynamicProvider(CustomerActivity instance, DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }

  public static void injectCustomerEditor(CustomerActivity instance, CustomerEditor customerEditor) {
    instance.customerEditor = customerEditor;
  }

  public static void injectSlideController(CustomerActivity instance, SlideController slideController) {
    instance.slideController = slideController;
  }
}
