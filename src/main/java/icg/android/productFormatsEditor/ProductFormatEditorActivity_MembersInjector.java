/*
 * Fills the dependency fields of a ProductFormatEditorActivity from fifteen Dagger providers. The
 * create factory and the constructor only store the providers, and nothing is resolved until
 * injectMembers runs. That method calls get on each provider once per call and passes each value
 * to a setter. The first ten values go through the static setters of
 * GuiceActivity_MembersInjector, and the last five go through the static setters declared here,
 * each of which is a plain field assignment on the activity.
 */
package icg.android.productFormatsEditor;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.productFormatsEditor.ProductsFormatEditor;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.productSize.SizeConverterEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoFormat;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector contract for ProductFormatEditorActivity. The injector holds
 * no state besides its final provider references, so one instance can inject any number of
 * activities.
 */
public final class ProductFormatEditorActivity_MembersInjector
    implements MembersInjector<ProductFormatEditorActivity> {
  /**
   * One provider field per injected value. Each is read only in injectMembers, where its get call
   * supplies the value for the matching activity field.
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

  private final Provider<ProductsFormatEditor> editorProvider;

  private final Provider<SizeConverterEditor> sizeConverterEditorProvider;

  private final Provider<MeasuringUnitLoader> measuringUnitLoaderProvider;

  private final Provider<ProductSizeSorter> sorterProvider;

  private final Provider<DaoFormat> daoFormatProvider;

  /**
   * Keeps the providers exactly as given and does no validation or lookups, so building the
   * injector is cheap and has no side effects on the dependency graph.
   */
  public ProductFormatEditorActivity_MembersInjector(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductsFormatEditor> editorProvider,
      Provider<SizeConverterEditor> sizeConverterEditorProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductSizeSorter> sorterProvider, Provider<DaoFormat> daoFormatProvider) {
    // Nothing here checks for null. A null provider goes unnoticed until injectMembers calls get
    // on it, and that call throws a NullPointerException partway through injection, after the
    // earlier fields have already been set.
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
    this.editorProvider = editorProvider;
    this.sizeConverterEditorProvider = sizeConverterEditorProvider;
    this.measuringUnitLoaderProvider = measuringUnitLoaderProvider;
    this.sorterProvider = sorterProvider;
    this.daoFormatProvider = daoFormatProvider;
  }

  /**
   * Static entry point for obtaining the injector as a MembersInjector. It only forwards its
   * arguments to the constructor in the same order.
   */
  public static MembersInjector<ProductFormatEditorActivity> create(
      Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<ProductsFormatEditor> editorProvider,
      Provider<SizeConverterEditor> sizeConverterEditorProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductSizeSorter> sorterProvider, Provider<DaoFormat> daoFormatProvider) {
    return new ProductFormatEditorActivity_MembersInjector(configurationProvider, globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider, servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider, printAuditManagerProvider, reprintLastSaleProcessProvider, editorProvider, sizeConverterEditorProvider, measuringUnitLoaderProvider, sorterProvider, daoFormatProvider);
  }

  @Override
  public void injectMembers(ProductFormatEditorActivity instance) {
    // The ten inherited members come first, in the order of these calls, before any field specific
    // to the product format editor. Each provider's get call happens right before its setter, so a
    // failing provider stops the sequence at that point.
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
    // The remaining five values are the activity's own collaborators: the format editor, the size
    // converter editor, the measuring unit loader, the size sorter and the format data access
    // object.
    injectEditor(instance, editorProvider.get());
    injectSizeConverterEditor(instance, sizeConverterEditorProvider.get());
    injectMeasuringUnitLoader(instance, measuringUnitLoaderProvider.get());
    injectSorter(instance, sorterProvider.get());
    injectDaoFormat(instance, daoFormatProvider.get());
  }

  /**
   * Public static setters let a caller assign one field directly without creating the injector or
   * its providers. Each setter stores the reference as given and overwrites any earlier value.
   */
  public static void injectEditor(ProductFormatEditorActivity instance,
      ProductsFormatEditor editor) {
    instance.editor = editor;
  }

  public static void injectSizeConverterEditor(ProductFormatEditorActivity instance,
      SizeConverterEditor sizeConverterEditor) {
    instance.sizeConverterEditor = sizeConverterEditor;
  }

  public static void injectMeasuringUnitLoader(ProductFormatEditorActivity instance,
      MeasuringUnitLoader measuringUnitLoader) {
    instance.measuringUnitLoader = measuringUnitLoader;
  }

  /**
   * Like the other setters, this one does no null check, so passing null leaves the sorter field
   * empty.
   */
  public static void injectSorter(ProductFormatEditorActivity instance, ProductSizeSorter sorter) {
    instance.sorter = sorter;
  }

  /**
   * This is the last assignment injectMembers makes. Once it returns, all fifteen fields hold
   * their provided values.
   */
  public static void injectDaoFormat(ProductFormatEditorActivity instance, DaoFormat daoFormat) {
    instance.daoFormat = daoFormat;
  }
}
