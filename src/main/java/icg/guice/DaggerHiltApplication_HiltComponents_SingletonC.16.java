package icg.guice;
import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import icg.android.addressSelection.AddressSelectionActivity;
import icg.android.area.AreaActivity;
import icg.android.areaList.AreaListActivity;
import icg.android.bakery.BakeryActivity;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.barDocuments.BarDocumentsActivity;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity;
import icg.android.blindReception.BlindReceptionActivity;
import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.database.models.ServiceType.ServiceTypeController;
import icg.android.database.models.country.CountryLoader;
import icg.android.database.models.customer.screen.CustomerScreenEditor;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.android.database.models.document.DocumentsCounter;
import icg.android.database.models.document.productSearch.ProductBatchSearch;
import icg.android.database.models.document.productSearch.ProductSerialNumberSearch;
import icg.android.database.models.document.saleOnHoldAccess.LockEraser;
import icg.android.database.models.fiscalModule.FiscalModuleController;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.database.models.measuringFormat.MeasuringFormatLoader;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.paymentCondition.PaymentConditionBuilder;
import icg.android.database.models.priceList.DiscontinuedPriceListEraser;
import icg.android.database.models.product.ProductExpirationDaysLoader;
import icg.android.database.models.salesOnHoldConflicts.SalesOnHoldConflictsController;
import icg.android.database.models.scaleConfiguration.ScaleConfigurationController;
import icg.android.database.models.schedule.ScheduleController;
import icg.android.database.models.schedule.ScheduleEditor;
import icg.android.database.models.schedule.ServicesCounter;
import icg.android.database.models.seller.SellerGroupEditor;
import icg.android.database.models.seller.SellerProfileEditor;
import icg.android.database.models.setup.AccountAccess;
import icg.android.database.models.shift.EmployeePlanningEditor;
import icg.android.database.models.shift.ShiftEditor;
import icg.android.database.models.shift.ShiftExceptionEditor;
import icg.android.database.models.shop.ShopGroupEditor;
import icg.android.database.models.shop.ShopListController;
import icg.android.database.models.shrinkageReason.ShrinkageReasonEditor;
import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;
import icg.android.database.models.sizeTable.SizeTableEditor;
import icg.android.database.models.sizeTable.SizeTableLoader;
import icg.android.database.models.startAppValidation.StartAppValidation;
import icg.android.database.models.statistics.ReportFactory;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.systemConfiguration.ProfileFrameController;
import icg.android.database.models.tax.TaxEditor;
import icg.android.database.models.tax.TaxLoader;
import icg.android.database.models.timeclock.TimeClockEditor;
import icg.android.database.models.total.TotalController;
import icg.android.database.models.transferReason.TransferReasonEditor;
import icg.android.database.models.transferReason.TransferReasonLoader;
import icg.android.database.models.translation.TranslationEditor;
import icg.android.database.models.unavailableproducts.UnavailableProductsController;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.models.vehicle.VehicleEditor;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.models.zone.ZoneLoader;
import icg.android.database.services.ServiceType.DaoServiceType;
import icg.android.database.services.cancellationReasons.DaoCancellationReasons;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.modules.DaoModules;
import icg.android.database.services.paymentCondition.DaoPaymentCondition;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.posSqlExecution.DaoPosSqlExecution;
import icg.android.database.services.product.DaoMenu;
import icg.android.database.services.product.DaoModifiersGroup;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoTimeBilling;
import icg.android.database.services.product.DaoUnavailableProducts;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shift.DaoShift;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.database.services.vehicle.DaoVehicle;
import icg.android.database.services.zone.DaoZone;
import icg.android.delivery.DeliveryPrerequisites;
import icg.android.posSqlExecution.PosSqlExecutionController;
import icg.android.schedule.WeekViewController;
import icg.android.selfCheckout.weightInput.WeightInputController;
import icg.android.shiftConfiguration.employeePlanning.AbsencesController;
import icg.android.shiftConfiguration.employeePlanning.DeletePlanningController;
import icg.android.shiftConfiguration.employeePlanning.PlanningController;
import icg.android.timeBilling.TimeBillingEditor;
import icg.android.totalization.riskModel.RiskModel;
import java.util.Set;
import src.icg.android.hioscreen.activities.hioscreen.KDSController;
import src.icg.android.hioscreen.activities.hioscreen.KDSController_Factory;
import src.icg.android.hioscreen.controllers.KDSOrderListController;
import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Activity-level component. It builds the controllers, editors and DAOs that activities use and
   * injects them. It keeps the singleton and retained components it was created under, and every
   * dependency is either read from them or built fresh here.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    /**
     * Source of application-wide dependencies. Configuration, audit and the other shared providers
     * are always reached through this field, never built in this class.
     */
    private final SingletonCImpl singletonCImpl;

    /**
     * Handed on to the view model, fragment and view builders so their components hang under the
     * same retained component as this activity.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self reference passed to the fragment and view builders, which take this component as their
     * parent.
     */
    private final ActivityCImpl activityCImpl = this;

    /**
     * The factory methods in this class keep no instance. Each call constructs a new object graph,
     * including fresh DAOs such as new DaoSeller(). Two callers share an object only when it comes
     * from a singletonCImpl provider.
     */
    private SalesOnHoldConflictsController salesOnHoldConflictsController() {
      return new SalesOnHoldConflictsController(singletonCImpl.daoSale(), new DaoSeller(), new DaoPos(), singletonCImpl.provideIConfigurationProvider.get(), totalsCalculator(), singletonCImpl.lineCalculator(), hubProxy());
    }

    private ScaleConfigurationController scaleConfigurationController() {
      return new ScaleConfigurationController(singletonCImpl.provideIConfigurationProvider.get(), scaleEditor());
    }

    private ScheduleEditor scheduleEditor() {
      return new ScheduleEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoShift(), new DaoSeller(), new DaoCancellationReasons());
    }

    /**
     * The ScheduleEditor used here is a new one from scheduleEditor(). It is not the editor handed
     * to scheduleMobileController() or to any other caller.
     */
    private ScheduleController scheduleController() {
      return new ScheduleController(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), singletonCImpl.daoProduct(), shiftLocalService(), scheduleEditor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private WeekViewController weekViewController() {
      return new WeekViewController(scheduleController());
    }

    private ScheduleMobileController scheduleMobileController() {
      return new ScheduleMobileController(singletonCImpl.provideIConfigurationProvider.get(), shiftLocalService(), scheduleEditor());
    }

    private WeightInputController weightInputController() {
      return new WeightInputController(singletonCImpl.provideIConfigurationProvider.get(), scaleManager(), productSearch2(), productImageSearch(), singletonCImpl.daoProduct());
    }

    private SellerGroupEditor sellerGroupEditor() {
      return new SellerGroupEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private SellerProfileEditor sellerProfileEditor() {
      return new SellerProfileEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller());
    }

    private ProfileFrameController profileFrameController() {
      // sellerProfileEditor() is called here, so this controller's profile editor is separate from
      // any other SellerProfileEditor created by this component.
      return new ProfileFrameController(sellerProfileEditor(), userLoader(), singletonCImpl.getSingletonComponentProvider.get(), new DaoSeller(), singletonCImpl.provideIConfigurationProvider.get(), new DaoModules());
    }

    private DocumentsCounter documentsCounter() {
      return new DocumentsCounter(hubProxy());
    }

    private ServicesCounter servicesCounter() {
      return new ServicesCounter(shiftLocalService());
    }

    private DeliveryPrerequisites deliveryPrerequisites() {
      return new DeliveryPrerequisites(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private PosSqlExecutionController posSqlExecutionController() {
      return new PosSqlExecutionController(new DaoPosSqlExecution(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ProductBatchSearch productBatchSearch() {
      return new ProductBatchSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductExpirationDaysLoader productExpirationDaysLoader() {
      return new ProductExpirationDaysLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ProductSerialNumberSearch productSerialNumberSearch() {
      return new ProductSerialNumberSearch(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ServiceTypeController serviceTypeController() {
      return new ServiceTypeController(singletonCImpl.provideIConfigurationProvider.get(), new DaoServiceType(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private VersionValidator versionValidator() {
      return new VersionValidator(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AccountAccess accountAccess() {
      return new AccountAccess(new DaoConfiguration(), singletonCImpl.provideIConfigurationProvider.get(), new DaoRoom(), singletonCImpl.licenseValidator());
    }

    private GroupExport groupExport() {
      // Sync parameters come from a provider held by the singleton component. LogExportDAO and
      // DaoLog are new for every GroupExport.
      return new GroupExport(singletonCImpl.provideSyncParametersManagerProvider.get(), new LogExportDAO(), singletonCImpl.groupExportDAOBuilder(), new DaoLog());
    }

    private ShiftEditor shiftEditor() {
      return new ShiftEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShiftExceptionEditor shiftExceptionEditor() {
      return new ShiftExceptionEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * planningController(), absencesController() and deletePlanningController() each call this. So
     * each controller owns its own EmployeePlanningEditor and its own DaoShift.
     */
    private EmployeePlanningEditor employeePlanningEditor() {
      return new EmployeePlanningEditor(new DaoShift(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private PlanningController planningController() {
      return new PlanningController(employeePlanningEditor());
    }

    private AbsencesController absencesController() {
      return new AbsencesController(employeePlanningEditor());
    }

    private DeletePlanningController deletePlanningController() {
      return new DeletePlanningController(employeePlanningEditor());
    }

    private ShopGroupEditor shopGroupEditor() {
      return new ShopGroupEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CustomerScreenEditor customerScreenEditor() {
      return new CustomerScreenEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoLog(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private ShopListController shopListController() {
      // customerScreenEditor() builds a new CustomerScreenEditor with its own DaoLog for each
      // ShopListController.
      return new ShopListController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), shopEditor(), customerScreenEditor(), new DaoLabel());
    }

    private ShrinkageReasonEditor shrinkageReasonEditor() {
      return new ShrinkageReasonEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private ShrinkageReasonLoader shrinkageReasonLoader() {
      return new ShrinkageReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private CountryLoader countryLoader() {
      return new CountryLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableEditor sizeTableEditor() {
      return new SizeTableEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    private SizeTableLoader sizeTableLoader() {
      return new SizeTableLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MeasuringFormatLoader measuringFormatLoader() {
      return new MeasuringFormatLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private BrokenSalesCleaner brokenSalesCleaner() {
      return new BrokenSalesCleaner(singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private StartAppValidation startAppValidation() {
      return new StartAppValidation(singletonCImpl.daoSale());
    }

    private CashTransactionGenerator cashTransactionGenerator() {
      return new CashTransactionGenerator(singletonCImpl.provideIConfigurationProvider.get(), new DaoCashType(), new DaoSeller(), new DaoPaymentMean(), daoCashTransaction(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private ReportFactory reportFactory() {
      return new ReportFactory(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get());
    }

    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), singletonCImpl.provideIConfigurationProvider.get());
    }

    private LockEraser lockEraser() {
      // The LockEraser receives the broken-sales recovery object built at the same moment. Nothing
      // else holds that object.
      return new LockEraser(singletonCImpl.provideIConfigurationProvider.get(), brokenSalesRecover());
    }

    private DiscontinuedPriceListEraser discontinuedPriceListEraser() {
      return new DiscontinuedPriceListEraser(singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices());
    }

    private TaxEditor taxEditor() {
      return new TaxEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTax());
    }

    private TaxLoader taxLoader() {
      return new TaxLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private FiscalModuleController fiscalModuleController() {
      return new FiscalModuleController(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TimeBillingEditor timeBillingEditor() {
      return new TimeBillingEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoProduct(), new DaoTimeBilling());
    }

    private TimeClockEditor timeClockEditor() {
      return new TimeClockEditor(singletonCImpl.provideIConfigurationProvider.get());
    }

    /**
     * Arguments are matched to the TotalController constructor by position, so this list has to
     * follow the constructor's parameter order exactly. Each call also builds a new SaleEditor,
     * CustomerEditor, VoucherManager and the other sub-objects created by the local methods.
     */
    private TotalController totalController() {
      return new TotalController(saleEditor(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), new DaoDiscountReasons(), new DaoCashdrawerControl(), new DaoPrices(), new DaoTax(), hubProxy(), customerLoader(), customerEditor(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.getKitchenPrintManagerProvider.get(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), loyaltyCardLoader(), loyaltyCardEditor(), voucherManager(), totalGenerator(), totalSplitter(), singletonCImpl.getCashCountBuilderProvider.get(), fiscalPrinterTotalizationHelper(), lineBuilder(), new DaoCashType(), singletonCImpl.documentCloudEditor(), tableMinAmountTester(), new DaoCurrency(), new DaoPaymentMean(), applyCustomerTaxes(), bonusConsumptionManager(), singletonCImpl.serviceTypeManager(), orderTicketEditor(), new DaoDocumentType());
    }

    private PaymentConditionBuilder paymentConditionBuilder() {
      return new PaymentConditionBuilder(new DaoPaymentMean(), new DaoPaymentCondition());
    }

    private RiskModel riskModel() {
      return new RiskModel(singletonCImpl.provideIConfigurationProvider.get(), new DaoPaymentMean());
    }

    private TransferReasonEditor transferReasonEditor() {
      return new TransferReasonEditor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TransferReasonLoader transferReasonLoader() {
      return new TransferReasonLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private TranslationEditor translationEditor() {
      return new TranslationEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoTranslation(), new DaoMenu(), singletonCImpl.daoFamily(), new DaoModifiersGroup());
    }

    private UnavailableProductsController unavailableProductsController() {
      return new UnavailableProductsController(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoFamily(), singletonCImpl.daoProduct(), new DaoUnavailableProducts());
    }

    private VehicleEditor vehicleEditor() {
      return new VehicleEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoVehicle());
    }

    private ZoneEditor zoneEditor() {
      return new ZoneEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoZone());
    }

    private ZoneLoader zoneLoader() {
      return new ZoneLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private DaoScreenOrderLine daoScreenOrderLine() {
      // Construction chain: the line modifier DAO goes into the line DAO, which goes into the
      // header DAO. Each level receives the one below it through its constructor.
      return new DaoScreenOrderLine(new DaoScreenOrderLineModifier());
    }

    private DaoScreenOrderHeader daoScreenOrderHeader() {
      return new DaoScreenOrderHeader(daoScreenOrderLine());
    }

    /**
     * Besides the header and line DAOs passed in, the header DAO wraps a line DAO of its own. One
     * call therefore yields two separate DaoScreenOrderLine instances.
     */
    private DaoScreenOrder daoScreenOrder() {
      return new DaoScreenOrder(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrderHeader(), daoScreenOrderLine(), singletonCImpl.daoSale());
    }

    /**
     * The header and line DAOs passed here are new instances. They are distinct from those inside
     * the DaoScreenOrder built in the same argument list, so state held in one is not visible
     * through the other.
     */
    private KDSOrderListController kDSOrderListController() {
      return new KDSOrderListController(singletonCImpl.provideIConfigurationProvider.get(), daoScreenOrder(), daoScreenOrderHeader(), daoScreenOrderLine(), singletonCImpl.daoSale());
    }

    /**
     * The constructor runs first, and then injectKDSController fills in the member-injected
     * fields. The KDSController constructor can therefore rely only on its five arguments, not on
     * injected members.
     */
    private KDSController kDSController() {
      // new DaoRoom() gives this controller its own room DAO, separate from the one inside
      // accountAccess().
      return injectKDSController(KDSController_Factory.newInstance(singletonCImpl.provideIConfigurationProvider.get(), kDSOrderListController(), posEditor(), singletonCImpl.getGlobalAuditProvider.get(), new DaoRoom()));
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The empty key set means no view model is registered for activities under this component.
      // It has to stay equal to the set returned by getViewModelKeys(). A new ViewModelCBuilder is
      // made on every call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ImmutableSet.<String>of(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Must hold the same keys as the set passed in getHiltInternalFactoryFactory(). Both are
      // currently empty.
      return ImmutableSet.<String>of();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a new builder per call, tied to the same singleton and retained components as this
      // activity.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment components receive all three parents, so a fragment can resolve singleton,
      // retained and activity bindings.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // View components get the same three parents as fragments.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Every public inject method here only forwards to a private counterpart with a numeric
     * suffix, which performs the actual injection into the activity.
     */
    @Override
    public void injectAddressSelectionActivity(AddressSelectionActivity arg0) {
      injectAddressSelectionActivity2(arg0);
    }

    @Override
    public void injectAreaActivity(AreaActivity arg0) {
      injectAreaActivity2(arg0);
    }

    @Override
    public void injectAreaListActivity(AreaListActivity arg0) {
      injectAreaListActivity2(arg0);
    }

    @Override
    public void injectBakeryActivity(BakeryActivity arg0) {
      injectBakeryActivity2(arg0);
    }

    @Override
    public void injectDeliveryActivity(DeliveryActivity arg0) {
      injectDeliveryActivity2(arg0);
    }

    /**
     * This overload is for icg.android.delivery.DeliveryActivity, a different class from the
     * imported icg.android.bakery.delivery.DeliveryActivity above. The argument's static type
     * picks the overload. This one forwards to injectDeliveryActivity3, not
     * injectDeliveryActivity2.
     */
    @Override
    public void injectDeliveryActivity(icg.android.delivery.DeliveryActivity arg0) {
      injectDeliveryActivity3(arg0);
    }

    @Override
    public void injectFormulaCalculatorActivity(FormulaCalculatorActivity arg0) {
      injectFormulaCalculatorActivity2(arg0);
    }

    @Override
    public void injectProductionActivity(ProductionActivity arg0) {
      injectProductionActivity2(arg0);
    }

    @Override
    public void injectBarDocumentsActivity(BarDocumentsActivity arg0) {
      injectBarDocumentsActivity2(arg0);
    }

    @Override
    public void injectBarcodeConfigurationActivity(BarcodeConfigurationActivity arg0) {
      injectBarcodeConfigurationActivity2(arg0);
    }

    @Override
    public void injectEAN13ConfigurationActivity(EAN13ConfigurationActivity arg0) {
      injectEAN13ConfigurationActivity2(arg0);
    }

    @Override
    public void injectEAN13DocumentConfigurationActivity(EAN13DocumentConfigurationActivity arg0) {
      injectEAN13DocumentConfigurationActivity2(arg0);
    }

    @Override
    public void injectBlindReceptionActivity(BlindReceptionActivity arg0) {
      injectBlindReceptionActivity2(arg0);
    }
  }
}
