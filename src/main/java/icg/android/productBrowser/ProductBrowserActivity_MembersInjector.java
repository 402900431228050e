/*
 * Holds one Provider for each field the products activity receives, and in injectMembers asks each
 * one for a value and writes it into the given instance. The constructor and create only keep the
 * providers, so nothing is resolved until injectMembers runs. The public static inject... methods
 * each assign one of ProductBrowserActivity's own fields directly and can be called on their own.
 * Because they write those fields from outside the class, the fields cannot be private.
 */
package icg.android.productBrowser;

import dagger.MembersInjector;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.family.FamilyEditor;
import icg.android.database.models.family.HiddenFamilyEditor;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.database.models.seller.SellerGroupRelationsEditor;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.guice.GuiceActivity_MembersInjector;

import javax.inject.Provider;

/**
 * Fills the fields ProductBrowserActivity receives by injection. The inherited fields are set
 * through GuiceActivity_MembersInjector, and then ProductBrowserActivity's own
 * measuringUnitLoader, productBuilder, familyEditor, hiddenFamilyEditor, groupRelationsEditor,
 * dynamicProvider, sorter, userLoader and daoChargeDiscount are set.
 */
public final class ProductBrowserActivity_MembersInjector implements MembersInjector<ProductBrowserActivity> {
  /**
   * The first ten providers feed fields declared in GuiceActivity and go through
   * GuiceActivity_MembersInjector; each is read only in injectMembers.
   */
  private final Provider<IConfiguration> configurationProvider;

  /**
   * Read once per injectMembers call and stored through
   * GuiceActivity_MembersInjector.injectGlobalAuditManager.
   */
  private final Provider<GlobalAuditManager> globalAuditManagerProvider;

  /**
   * Feeds the inherited user field; it is separate from userLoaderProvider, which feeds
   * userLoader.
   */
  private final Provider<User> userProvider;

  private final Provider<ExternalModuleProvider> externalModuleProvider;

  /**
   * Holds the Provider<DocumentDataProvider> for the inherited dataProvider field, not the value
   * itself.
   */
  private final Provider<DocumentDataProvider> dataProvider;

  private final Provider<ServicesMonitor> servicesMonitorProvider;

  private final Provider<ActionAuditManager> auditManagerProvider;

  private final Provider<LocalDocumentLoader> localDocumentLoaderProvider;

  private final Provider<PrintAuditManager> printAuditManagerProvider;

  /**
   * Last of the inherited fields in injection order; reprintLastSaleProcess is set just before the
   * activity's own fields.
   */
  private final Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider;

  /**
   * The last nine providers feed ProductBrowserActivity's own fields, each through the static
   * setter with the matching name.
   */
  private final Provider<MeasuringUnitLoader> measuringUnitLoaderProvider;

  /**
   * Feeds productBuilder through injectProductBuilder.
   */
  private final Provider<ProductBuilder> productBuilderProvider;

  private final Provider<FamilyEditor> familyEditorProvider;

  private final Provider<HiddenFamilyEditor> hiddenFamilyEditorProvider;

  private final Provider<SellerGroupRelationsEditor> groupRelationsEditorProvider;

  /**
   * Like dataProvider and externalModuleProvider, this is named without a Provider suffix, yet it
   * holds a Provider<DynamicProvider> whose get() gives the value.
   */
  private final Provider<DynamicProvider> dynamicProvider;

  private final Provider<ProductSizeSorter> sorterProvider;

  private final Provider<UserLoader> userLoaderProvider;

  /**
   * Last of the nineteen providers; its value is the last one written in injectMembers.
   */
  private final Provider<DaoChargeDiscount> daoChargeDiscountProvider;

  /**
   * Stores the providers only. Each one is read when injectMembers runs.
   */
  public ProductBrowserActivity_MembersInjector(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductBuilder> productBuilderProvider, Provider<FamilyEditor> familyEditorProvider,
      Provider<HiddenFamilyEditor> hiddenFamilyEditorProvider,
      Provider<SellerGroupRelationsEditor> groupRelationsEditorProvider,
      Provider<DynamicProvider> dynamicProvider, Provider<ProductSizeSorter> sorterProvider,
      Provider<UserLoader> userLoaderProvider,
      Provider<DaoChargeDiscount> daoChargeDiscountProvider) {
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
    this.measuringUnitLoaderProvider = measuringUnitLoaderProvider;
    this.productBuilderProvider = productBuilderProvider;
    this.familyEditorProvider = familyEditorProvider;
    this.hiddenFamilyEditorProvider = hiddenFamilyEditorProvider;
    this.groupRelationsEditorProvider = groupRelationsEditorProvider;
    this.dynamicProvider = dynamicProvider;
    this.sorterProvider = sorterProvider;
    this.userLoaderProvider = userLoaderProvider;
    this.daoChargeDiscountProvider = daoChargeDiscountProvider;
  }

  /**
   * Arguments are positional and match the constructor.
   */
  public static MembersInjector<ProductBrowserActivity> create(Provider<IConfiguration> configurationProvider,
      Provider<GlobalAuditManager> globalAuditManagerProvider, Provider<User> userProvider,
      Provider<ExternalModuleProvider> externalModuleProvider,
      Provider<DocumentDataProvider> dataProvider,
      Provider<ServicesMonitor> servicesMonitorProvider,
      Provider<ActionAuditManager> auditManagerProvider,
      Provider<LocalDocumentLoader> localDocumentLoaderProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ReprintLastSaleProcess> reprintLastSaleProcessProvider,
      Provider<MeasuringUnitLoader> measuringUnitLoaderProvider,
      Provider<ProductBuilder> productBuilderProvider, Provider<FamilyEditor> familyEditorProvider,
      Provider<HiddenFamilyEditor> hiddenFamilyEditorProvider,
      Provider<SellerGroupRelationsEditor> groupRelationsEditorProvider,
      Provider<DynamicProvider> dynamicProvider, Provider<ProductSizeSorter> sorterProvider,
      Provider<UserLoader> userLoaderProvider,
      Provider<DaoChargeDiscount> daoChargeDiscountProvider) {
    // All nineteen provider types differ, and Provider is invariant in its type argument, so
    // passing two in the wrong order fails to compile instead of wiring the wrong field.
    return new ProductBrowserActivity_MembersInjector(configurationProvider,
        globalAuditManagerProvider, userProvider, externalModuleProvider, dataProvider,
        servicesMonitorProvider, auditManagerProvider, localDocumentLoaderProvider,
        printAuditManagerProvider, reprintLastSaleProcessProvider, measuringUnitLoaderProvider,
        productBuilderProvider, familyEditorProvider, hiddenFamilyEditorProvider,
        groupRelationsEditorProvider, dynamicProvider, sorterProvider, userLoaderProvider,
        daoChargeDiscountProvider);
  }

  /**
   * Inherited fields are filled before ProductBrowserActivity's own, in the order they are declared.
   */
  @Override
  public void injectMembers(ProductBrowserActivity instance) {
    // Each get() is called once per injection. Whether it returns a shared or a new object depends
    // on the provider's binding, so two activities may or may not receive the same instance.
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
    // From here on the fields belong to ProductBrowserActivity itself. If any get() throws, the
    // fields set before it keep their values and the rest stay unset.
    injectMeasuringUnitLoader(instance, measuringUnitLoaderProvider.get());
    injectProductBuilder(instance, productBuilderProvider.get());
    injectFamilyEditor(instance, familyEditorProvider.get());
    injectHiddenFamilyEditor(instance, hiddenFamilyEditorProvider.get());
    injectGroupRelationsEditor(instance, groupRelationsEditorProvider.get());
    injectDynamicProvider(instance, dynamicProvider.get());
    injectSorter(instance, sorterProvider.get());
    injectUserLoader(instance, userLoaderProvider.get());
    injectDaoChargeDiscount(instance, daoChargeDiscountProvider.get());
  }

  /**
   * Writes the value as given, with no null check; every setter below works the same way.
   */
  public static void injectMeasuringUnitLoader(ProductBrowserActivity instance, MeasuringUnitLoader measuringUnitLoader) {
    instance.measuringUnitLoader = measuringUnitLoader;
  }

  public static void injectProductBuilder(ProductBrowserActivity instance, ProductBuilder productBuilder) {
    instance.productBuilder = productBuilder;
  }

  public static void injectFamilyEditor(ProductBrowserActivity instance, FamilyEditor familyEditor) {
    instance.familyEditor = familyEditor;
  }

  public static void injectHiddenFamilyEditor(ProductBrowserActivity instance, HiddenFamilyEditor hiddenFamilyEditor) {
    instance.hiddenFamilyEditor = hiddenFamilyEditor;
  }

  /**
   * The field is groupRelationsEditor although its type is SellerGroupRelationsEditor; the setter
   * name follows the field.
   */
  public static void injectGroupRelationsEditor(ProductBrowserActivity instance, SellerGroupRelationsEditor groupRelationsEditor) {
    instance.groupRelationsEditor = groupRelationsEditor;
  }

  public static void injectDynamicProvider(ProductBrowserActivity instance, DynamicProvider dynamicProvider) {
    instance.dynamicProvider = dynamicProvider;
  }

  public static void injectSorter(ProductBrowserActivity instance, ProductSizeSorter sorter) {
    instance.sorter = sorter;
  }

  public static void injectUserLoader(ProductBrowserActivity instance, UserLoader userLoader) {
    instance.userLoader = userLoader;
  }

  public static void injectDaoChargeDiscount(ProductBrowserActivity instance, DaoChargeDiscount daoChargeDiscount) {
    instance.daoChargeDiscount = daoChargeDiscount;
  }
}
