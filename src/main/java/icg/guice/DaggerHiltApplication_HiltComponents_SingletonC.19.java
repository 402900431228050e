package icg.guice;

import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.addressSelection.AddressSelectionActivity_MembersInjector;
import icg.android.area.AreaActivity;
import icg.android.area.AreaActivity_MembersInjector;
import icg.android.areaList.AreaListActivity;
import icg.android.areaList.AreaListActivity_MembersInjector;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.BakeryActivity_MembersInjector;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.delivery.DeliveryActivity_MembersInjector;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity_MembersInjector;
import icg.android.bakery.production.ProductionActivity;
import icg.android.bakery.production.ProductionActivity_MembersInjector;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barDocuments.BarDocumentsActivity_MembersInjector;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.tableRangeSelector.TableRangeSelectorActivity;
import icg.android.tableShift.TableShiftActivity;
import icg.android.tax.TaxActivity;
import icg.android.taxAssignment.TaxAssignmentActivity;
import icg.android.taxList.TaxListActivity;
import icg.android.testSignatureFrance.TestSignatureFranceActivity;
import icg.android.theftControl.TheftControlActivity;
import icg.android.timeBilling.TimeBillingActivity;
import icg.android.timeClockEditor.TimeClockEditorActivity;
import icg.android.tipsSelector.TipsSelectorActivity;
import icg.android.totalization.TotalizationActivity;
import icg.android.transferOrder.TransferOrderActivity;
import icg.android.transferReason.TransferReasonActivity;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.translationEditor.TranslationEditorActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.vehicle.VehicleActivity;
import icg.android.vehicleList.VehicleListActivity;
import icg.android.warehouseSelection.WarehouseSelectionActivity;
import icg.android.web.CustomWebActivity;
import icg.android.zone.ZoneActivity;
import icg.android.zoneList.ZoneListActivity;

import src.icg.android.hioscreen.activities.KDSProductDataActivity;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.activities.start.KDSStartActivity;

/**
 * Dependency-injection component for the Hilt application. The activity-level component below sets
 * the fields of each activity type it is handed.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Activity-level component. It resolves shared dependencies through the parent singleton
   * component and builds the per-activity ones itself. Each inject method works on the instance
   * passed in and returns that same instance.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Parent component. Every GuiceActivity field below is read from one of its providers, so how
     * widely those objects are shared is decided there, not per activity.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Fills the ten GuiceActivity base fields, then the carrier loader that
     * AddressSelectionActivity adds.
     */
    private AddressSelectionActivity injectAddressSelectionActivity2(AddressSelectionActivity instance) {
      // The base-class fields come first, in the same order in every inject method below. The
      // subclass's own fields follow. Keep that order when adding a field, so every activity type
      // is filled the same way.
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      // The user field is filled from getSingletonComponentProvider, not from a provider named
      // after the user type. Keep this pairing as it stands when editing the list.
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Built by this activity component's carrierLoader(), not taken from a singleton provider.
      AddressSelectionActivity_MembersInjector.injectCarrierLoader(instance, carrierLoader());
      return instance;
    }

    /**
     * Same base fields as the other activities, plus the area editor.
     */
    private AreaActivity injectAreaActivity2(AreaActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Comes from this component's areaEditor(), not from the singleton component.
      AreaActivity_MembersInjector.injectAreaEditor(instance, areaEditor());
      return instance;
    }

    /**
     * Same base fields, plus the area loader used by the list screen.
     */
    private AreaListActivity injectAreaListActivity2(AreaListActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Comes from this component's areaLoader(), not from a singleton provider.
      AreaListActivity_MembersInjector.injectAreaLoader(instance, areaLoader());
      return instance;
    }

    /**
     * Same base fields, plus a warehouse DAO.
     */
    private BakeryActivity injectBakeryActivity2(BakeryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // A new DaoShopWarehouse is created on every call. The instance is not shared with other
      // activities or with other instances of this one.
      BakeryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * This is the bakery DeliveryActivity (icg.android.bakery.delivery), the one imported by
     * simple name. The other DeliveryActivity is handled by injectDeliveryActivity3.
     */
    private DeliveryActivity injectDeliveryActivity2(DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The delivery-notes factory comes from this component, and the DAO is a fresh instance for
      // this activity only.
      DeliveryActivity_MembersInjector.injectDeliveryNotesFactory(instance, deliveryNotesFactory());
      DeliveryActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * This activity shares its simple name with the imported bakery DeliveryActivity. It and its
     * members injector must stay fully qualified, or the two would clash.
     */
    private icg.android.delivery.DeliveryActivity injectDeliveryActivity3(icg.android.delivery.DeliveryActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The controller, document API controller and shop list loader all come from this
      // component's own methods.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectController(instance, deliveryController())
      ;
      icg.android.delivery.DeliveryActivity_MembersInjector.injectDocumentApiController(instance, documentApiController())
      ;
      icg.android.delivery.DeliveryActivity_MembersInjector.injectShopListLoader(instance, shopListLoader())
      ;
      // Read from a method on the singleton component, not through a provider field as the base
      // fields are.
      icg.android.delivery.DeliveryActivity_MembersInjector.injectServiceTypeManager(instance, singletonCImpl.serviceTypeManager())
      ;
      return instance;
    }

    /**
     * Same base fields, plus a warehouse DAO created just for this activity.
     */
    private FormulaCalculatorActivity injectFormulaCalculatorActivity2(FormulaCalculatorActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // A fresh DaoShopWarehouse, separate from the ones given to the other bakery screens.
      FormulaCalculatorActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * Same base fields, plus the production-order factory and a warehouse DAO.
     */
    private ProductionActivity injectProductionActivity2(ProductionActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // The factory comes from this component. The DAO on the next line is a new object, not
      // shared with BakeryActivity or the delivery screens.
      ProductionActivity_MembersInjector.injectProductionOrderFactory(instance, productionOrderFactory());
      ProductionActivity_MembersInjector.injectDaoShopWarehouse(instance, new DaoShopWarehouse());
      return instance;
    }

    /**
     * Same base fields, plus the bar-documents controller.
     */
    private BarDocumentsActivity injectBarDocumentsActivity2(BarDocumentsActivity instance) {
      GuiceActivity_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get())
      ;
      GuiceActivity_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get())
      ;
      GuiceActivity_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      GuiceActivity_MembersInjector.injectExternalModuleProvider(instance, singletonCImpl.getExternalModuleProvider.get())
      ;
      GuiceActivity_MembersInjector.injectDataProvider(instance, singletonCImpl.getDataProvider.get());
      GuiceActivity_MembersInjector.injectServicesMonitor(instance, singletonCImpl.getServicesMonitorProvider.get())
      ;
      GuiceActivity_MembersInjector.injectAuditManager(instance, singletonCImpl.getActionAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectLocalDocumentLoader(instance, singletonCImpl.getLocalDocumentLoaderProvider.get())
      ;
      GuiceActivity_MembersInjector.injectPrintAuditManager(instance, singletonCImpl.getPrintAuditManagerProvider.get())
      ;
      GuiceActivity_MembersInjector.injectReprintLastSaleProcess(instance, singletonCImpl.getReprintLastSaleProcessProvider.get())
      ;
      // Built by this component's barDocumentsController().
      BarDocumentsActivity_MembersInjector.injectController(instance, barDocumentsController());
      return instance;
    }

    /**
     * Entry point for this activity type. It delegates to the private method that sets the fields
     * and ignores the returned instance. Every override below follows the same pattern.
     */
    @Override
    public void injectSynchronizationActivity(SynchronizationActivity arg0) {
      injectSynchronizationActivity2(arg0);
    }

    @Override
    public void injectTableRangeSelectorActivity(TableRangeSelectorActivity arg0) {
      injectTableRangeSelectorActivity2(arg0);
    }

    @Override
    public void injectTableShiftActivity(TableShiftActivity arg0) {
      injectTableShiftActivity2(arg0);
    }

    @Override
    public void injectTaxActivity(TaxActivity arg0) {
      injectTaxActivity2(arg0);
    }

    @Override
    public void injectTaxAssignmentActivity(TaxAssignmentActivity arg0) {
      injectTaxAssignmentActivity2(arg0);
    }

    @Override
    public void injectTaxListActivity(TaxListActivity arg0) {
      injectTaxListActivity2(arg0);
    }

    @Override
    public void injectTestSignatureFranceActivity(TestSignatureFranceActivity arg0) {
      injectTestSignatureFranceActivity2(arg0);
    }

    @Override
    public void injectTheftControlActivity(TheftControlActivity arg0) {
      injectTheftControlActivity2(arg0);
    }

    @Override
    public void injectTimeBillingActivity(TimeBillingActivity arg0) {
      injectTimeBillingActivity2(arg0);
    }

    @Override
    public void injectTimeClockEditorActivity(TimeClockEditorActivity arg0) {
      injectTimeClockEditorActivity2(arg0);
    }

    @Override
    public void injectTipsSelectorActivity(TipsSelectorActivity arg0) {
      injectTipsSelectorActivity2(arg0);
    }

    @Override
    public void injectTotalizationActivity(TotalizationActivity arg0) {
      injectTotalizationActivity2(arg0);
    }

    @Override
    public void injectTransferOrderActivity(TransferOrderActivity arg0) {
      injectTransferOrderActivity2(arg0);
    }

    @Override
    public void injectTransferReasonActivity(TransferReasonActivity arg0) {
      injectTransferReasonActivity2(arg0);
    }

    @Override
    public void injectTransferReasonListActivity(TransferReasonListActivity arg0) {
      injectTransferReasonListActivity2(arg0);
    }

    @Override
    public void injectTranslationEditorActivity(TranslationEditorActivity arg0) {
      injectTranslationEditorActivity2(arg0);
    }

    @Override
    public void injectUnavailableProductsActivity(UnavailableProductsActivity arg0) {
      injectUnavailableProductsActivity2(arg0);
    }

    @Override
    public void injectVehicleActivity(VehicleActivity arg0) {
      injectVehicleActivity2(arg0);
    }

    @Override
    public void injectVehicleListActivity(VehicleListActivity arg0) {
      injectVehicleListActivity2(arg0);
    }

    @Override
    public void injectWarehouseSelectionActivity(WarehouseSelectionActivity arg0) {
      injectWarehouseSelectionActivity2(arg0);
    }

    @Override
    public void injectCustomWebActivity(CustomWebActivity arg0) {
      injectCustomWebActivity2(arg0);
    }

    @Override
    public void injectZoneActivity(ZoneActivity arg0) {
      injectZoneActivity2(arg0);
    }

    @Override
    public void injectZoneListActivity(ZoneListActivity arg0) {
      injectZoneListActivity2(arg0);
    }

    /**
     * The GuiceActivity base class has its own entry point, so an activity with no extra fields
     * can still be injected.
     */
    @Override
    public void injectGuiceActivity(GuiceActivity arg0) {
      injectGuiceActivity2(arg0);
    }

    /**
     * KDS screens live in a different package tree (src.icg.android.hioscreen) but use the same
     * entry-point pattern as the other activities.
     */
    @Override
    public void injectKDSProductDataActivity(KDSProductDataActivity arg0) {
      injectKDSProductDataActivity2(arg0);
    }

    @Override
    public void injectKDSConfigurationActivity(KDSConfigurationActivity arg0) {
      injectKDSConfigurationActivity2(arg0);
    }

    /**
     * Separate entry point from KDSConfigurationActivity. Each activity class needs its own
     * method, even when the classes are related.
     */
    @Override
    public void injectKDSPosTypeConfigurationActivity(KDSPosTypeConfigurationActivity arg0) {
      injectKDSPosTypeConfigurationActivity2(arg0);
    }

    @Override
    public void injectKDSActivity(KDSActivity arg0) {
      injectKDSActivity2(arg0);
    }

    @Override
    public void injectKDSStartActivity(KDSStartActivity arg0) {
      injectKDSStartActivity2(arg0);
    }
  }
}
