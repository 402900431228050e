package icg.guice;

import android.app.Activity;
import dagger.internal.Preconditions;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.taxes.DaoTax;
import icg.android.start.StartActivity_MembersInjector;
import icg.android.web.CustomWebActivity;
import icg.android.web.CustomWebActivity_MembersInjector;
import icg.android.zone.ZoneActivity;
import icg.android.zone.ZoneActivity_MembersInjector;
import icg.android.zoneList.ZoneListActivity;
import icg.android.zoneList.ZoneListActivity_MembersInjector;

import src.icg.android.hioscreen.activities.KDSProductDataActivity;
import src.icg.android.hioscreen.activities.KDSProductDataActivity_MembersInjector;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity_MembersInjector;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity_MembersInjector;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity_MembersInjector;
import src.icg.android.hioscreen.activities.hioscreen.KDSController;
import src.icg.android.hioscreen.activities.hioscreen.KDSController_MembersInjector;
import src.icg.android.hioscreen.activities.start.KDSStartActivity;
import src.icg.android.hioscreen.activities.start.KDSStartActivity_MembersInjector;

/**
 * Holds the activity-level component and its builder as nested classes, so both can reach the
 * singleton component's providers and helper methods directly.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Activity-level component. Each inject method fills one activity's fields and hands the same
   * object back. Every value comes from the singleton component, from a helper on this class, or
   * from a fresh constructor call.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Only singletonCImpl is stored. Nothing injected below reads the retained component or the
     * activity passed in, so those two arguments do not affect which objects an activity receives.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * The public overrides only forward to the private *2 methods. Those return the instance, so
     * one body serves both the void signatures and the returning one.
     */
    @Override
    public void injectCustomWebActivity(CustomWebActivity customWebActivity) {
      injectCustomWebActivity2(customWebActivity);
    }

    @Override
    public void injectZoneActivity(ZoneActivity zoneActivity) {
      injectZoneActivity2(zoneActivity);
    }

    @Override
    public void injectZoneListActivity(ZoneListActivity zoneListActivity) {
      injectZoneListActivity2(zoneListActivity);
    }

    /**
     * Returns the same object it was given, now with its GuiceActivity members set. It does not
     * create a new activity.
     */
    @Override
    public GuiceActivity injectGuiceActivity(GuiceActivity guiceActivity) {
      return injectGuiceActivity2(guiceActivity);
    }

    @Override
    public void injectKDSProductDataActivity(KDSProductDataActivity kDSProductDataActivity) {
      injectKDSProductDataActivity2(kDSProductDataActivity);
    }

    @Override
    public void injectKDSConfigurationActivity(
        KDSConfigurationActivity kDSConfigurationActivity) {
      injectKDSConfigurationActivity2(kDSConfigurationActivity);
    }

    @Override
    public void injectKDSPosTypeConfigurationActivity(
        KDSPosTypeConfigurationActivity kDSPosTypeConfigurationActivity) {
      injectKDSPosTypeConfigurationActivity2(kDSPosTypeConfigurationActivity);
    }

    @Override
    public void injectKDSActivity(KDSActivity kDSActivity) {
      injectKDSActivity2(kDSActivity);
    }

    @Override
    public void injectKDSStartActivity(KDSStartActivity kDSStartActivity) {
      injectKDSStartActivity2(kDSStartActivity);
    }

    /**
     * Every inject method sets the ten GuiceActivity members first, in the same order, and only
     * then the members the subclass declares. A member added to GuiceActivity needs a matching
     * line in each of these methods, or that activity type is left with the field unset.
     */
    private CustomWebActivity injectCustomWebActivity2(CustomWebActivity instance) {
      // Each get() runs once per injection. Whether two activities share one object depends on how
      // that provider is scoped in SingletonCImpl, not on anything in this method.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The payment gateway utilities come from the same provider that KDSStartActivity uses for
      // its gateway member.
      CustomWebActivity_MembersInjector.injectPaymentGatewayUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      return instance;
    }

    private ZoneActivity injectZoneActivity2(ZoneActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The editor comes from a helper on this activity component. The product DAO and the service
      // type manager come from the singleton component.
      ZoneActivity_MembersInjector.injectEditor(instance, zoneEditor());
      ZoneActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      ZoneActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      return instance;
    }

    private ZoneListActivity injectZoneListActivity2(ZoneListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Both loaders are built by helpers on this component. Only the ten GuiceActivity members go
      // through the singleton providers.
      ZoneListActivity_MembersInjector.injectLoader(instance, zoneLoader());
      ZoneListActivity_MembersInjector.injectShopListLoader(instance, shopListLoader());
      return instance;
    }

    private GuiceActivity injectGuiceActivity2(GuiceActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      return instance;
    }

    private KDSProductDataActivity injectKDSProductDataActivity2(KDSProductDataActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // This type adds only a product loader on top of the GuiceActivity members.
      KDSProductDataActivity_MembersInjector.injectProductLoader(instance, productLoader());
      return instance;
    }

    private KDSConfigurationActivity injectKDSConfigurationActivity2(
        KDSConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Both the configuration activity and the POS type activity get their POS type controller
      // from the same posTypeController() helper.
      KDSConfigurationActivity_MembersInjector.injectPosEditor(instance, posEditor());
      KDSConfigurationActivity_MembersInjector.injectPosTypeController(instance, posTypeController());
      return instance;
    }

    private KDSPosTypeConfigurationActivity injectKDSPosTypeConfigurationActivity2(
        KDSPosTypeConfigurationActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      KDSPosTypeConfigurationActivity_MembersInjector.injectPosTypeController(instance, posTypeController());
      return instance;
    }

    /**
     * Sets the controller's DaoRoom. A new DaoRoom is created for every controller injected here,
     * so it is never the DaoRoom instance given to any activity.
     */
    private KDSController injectKDSController(KDSController instance) {
      KDSController_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      return instance;
    }

    private KDSActivity injectKDSActivity2(KDSActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // The controller, seller authentication and user loader come from helpers on this component,
      // not from singleton providers.
      KDSActivity_MembersInjector.injectController(instance, kDSController());
      KDSActivity_MembersInjector.injectSellerAuthentication(instance, sellerAuthentication());
      KDSActivity_MembersInjector.injectUserLoader(instance, userLoader());
      return instance;
    }

    private KDSStartActivity injectKDSStartActivity2(KDSStartActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get());
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get());
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get());
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get());
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get());
      // Members declared on the start-activity base are set through StartActivity_MembersInjector.
      // Only DaoPos goes through KDSStartActivity's own injector, and it is set last.
      StartActivity_MembersInjector.injectLicenseValidator(instance, singletonCImpl.licenseValidator());
      StartActivity_MembersInjector.injectVersionValidator(instance, versionValidator());
      StartActivity_MembersInjector.injectUserLoader(instance, userLoader());
      StartActivity_MembersInjector.injectBrokenSalesCleaner(instance, brokenSalesCleaner());
      // DAOs written as new are built per injection. Two launches of this activity therefore hold
      // separate DaoLog, DaoDocumentType, DaoRoom, DaoTax, DaoConfiguration, DaoPrices,
      // DaoCurrency, DaoOrderTicket, DaoShop and DaoCashdro objects.
      StartActivity_MembersInjector.injectDaoLog(instance, new DaoLog());
      StartActivity_MembersInjector.injectDaoDocumentType(instance, new DaoDocumentType());
      StartActivity_MembersInjector.injectGroupExport(instance, groupExport());
      StartActivity_MembersInjector.injectGatewayPaymentUtils(instance, singletonCImpl.getPaymentGatewayUtilsProvider.get());
      StartActivity_MembersInjector.injectStartAppValidation(instance, startAppValidation());
      // The start-activity data-provider member is filled with its own get() call, separate from
      // the GuiceActivity one above. If that provider is unscoped, the two fields can refer to
      // different objects.
      StartActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      StartActivity_MembersInjector.injectDaoRoom(instance, new DaoRoom());
      StartActivity_MembersInjector.injectDaoTax(instance, new DaoTax());
      // The product, dynamic-field, sale and family DAOs and the dynamic provider come from
      // helpers on the singleton component, unlike the DAOs built with new around them.
      StartActivity_MembersInjector.injectDaoProduct(instance, singletonCImpl.daoProduct());
      StartActivity_MembersInjector.injectDaoDynamicFields(instance, singletonCImpl.daoDynamicFields());
      StartActivity_MembersInjector.injectDynamicProvider(instance, singletonCImpl.dynamicProvider());
      StartActivity_MembersInjector.injectDaoConfiguration(instance, new DaoConfiguration());
      StartActivity_MembersInjector.injectDaoPrices(instance, new DaoPrices());
      StartActivity_MembersInjector.injectDaoCurrency(instance, new DaoCurrency());
      StartActivity_MembersInjector.injectDaoSale(instance, singletonCImpl.daoSale());
      StartActivity_MembersInjector.injectDaoOrderTicket(instance, new DaoOrderTicket());
      StartActivity_MembersInjector.injectDaoFamily(instance, singletonCImpl.daoFamily());
      StartActivity_MembersInjector.injectDaoShop(instance, new DaoShop());
      StartActivity_MembersInjector.injectDaoPurchase(instance, daoPurchase());
      StartActivity_MembersInjector.injectDaoCashdro(instance, new DaoCashdro());
      StartActivity_MembersInjector.injectCashTransactionGenerator(instance, cashTransactionGenerator());
      // The same serviceTypeManager() helper also feeds ZoneActivity.
      StartActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager());
      KDSStartActivity_MembersInjector.injectDaoPos(instance, new DaoPos());
      return instance;
    }
  }

  /**
   * Builder for the activity component. The singleton and retained components are fixed when the
   * builder is created, and the activity is the only value the caller supplies.
   */
  private static final class ActivityCBuilder implements HiltApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Stays null until activity() is called. build() refuses to proceed while it is still null.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Rejects null at once with a NullPointerException, so a null activity cannot be stored.
      // Calling this again replaces the earlier activity and returns the same builder for
      // chaining.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException when activity() was never called, before any component is
      // created.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // Every build() call returns a new ActivityCImpl. The builder can be reused, and each result
      // shares the same singleton component.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

}
