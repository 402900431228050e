package icg.guice;

import android.app.Activity;
import android.app.Service;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import icg.android.bakery.delivery.batchFrame.model.DeliveryNotesFactory;
import icg.android.carrierSelection.CarrierLoader;
import icg.android.database.models.area.AreaEditor;
import icg.android.database.models.area.AreaLoader;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.models.hairdresser.SyncHairDresserLauncher;
import icg.android.database.models.hub.SyncHubLauncher;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.models.message.MessageLauncher;
import icg.android.database.models.saleOnHold.hubChecker.HubChecker;
import icg.android.database.models.total.DocumentNumberResolver;
import icg.android.database.models.total.TotalValidator;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.CustomersLocalService;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.print.DaoPrintManager;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.returnReasons.DaoReturnReasons;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.taxes.DaoTax;
import icg.android.documentReturn.DocumentReturnController;
import icg.android.external.module.documentAPI.DocumentAPIEditor;
import icg.android.nanohttpd.DoorControlServer;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CashdroOpenOperationService_MembersInjector;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.CloudConnectionMonitorService_MembersInjector;
import icg.android.services.HubServerService;
import icg.android.services.HubServerService_MembersInjector;
import icg.android.services.PortalRestMonitor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PortalRestOrdersService_MembersInjector;
import icg.android.services.PrintManagerMonitor;
import icg.android.services.PrintManagerService;
import icg.android.services.PrintManagerService_MembersInjector;
import icg.android.services.SendMessageService;
import icg.android.services.SendMessageService_MembersInjector;
import icg.android.services.SyncExportService;
import icg.android.services.SyncExportService_MembersInjector;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHairDresserService_MembersInjector;
import icg.android.services.SyncHubService;
import icg.android.services.SyncHubService_MembersInjector;
import icg.android.statistics.FragmentFilters;
import icg.android.statistics.FragmentFilters_MembersInjector;
import icg.android.statistics.FragmentMenu;
import icg.android.statistics.FragmentMenu_MembersInjector;
import icg.android.statistics.FragmentReportBase;
import icg.android.statistics.FragmentReportBase_MembersInjector;
import icg.android.statistics.FragmentTimeSales;
import icg.android.statistics.FragmentTimeSales_MembersInjector;

/**
 * Holds the root singleton component with the nested builders and implementations. The chain runs
 * singleton, activity retained, activity, fragment, and services are built directly under the
 * singleton.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  private static final class ActivityRetainedCBuilder implements HiltApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder(...) was never called. The setter
      // already rejects null with a NullPointerException.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  private static final class FragmentCBuilder implements HiltApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.FragmentC build() {
      // Fails the same way if fragment(...) was never called, so a FragmentC always has its
      // fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  private static final class ServiceCBuilder implements HiltApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltApplication_HiltComponents.ServiceC build() {
      // Fails if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Builder for the root component. The root is the parent of every other component here, and
   * children receive it through their constructors.
   */
  public static final class Builder {
    private Dependencies.Provider provider;

    private Builder() {
    }

    /** The application context module is not used by this component; the argument is only checked. */
    @Deprecated
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder provider(Dependencies.Provider provider) {
      this.provider = Preconditions.checkNotNull(provider);
      return this;
    }

    public HiltApplication_HiltComponents.SingletonC build() {
      // Supplying a provider is optional, and a default Dependencies.Provider is created when none
      // was set. Passing null to provider(...) throws instead of falling back to this default.
      if (provider == null) {
        provider = new Dependencies.Provider();
      }
      return new SingletonCImpl(provider);
    }
  }

  /**
   * Activity-scoped factories. Each method builds a new object on every call, while the
   * configuration and other shared values come from the singleton's providers.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private CarrierLoader carrierLoader() {
      return new CarrierLoader(singletonCImpl.provideIConfigurationProvider.get());
    }

    private AreaEditor areaEditor() {
      return new AreaEditor(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private AreaLoader areaLoader() {
      return new AreaLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoArea());
    }

    private TotalsCalculator totalsCalculator() {
      return new TotalsCalculator(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.currencyChanger(), new DaoPaymentMean(), singletonCImpl.getSingletonComponentProvider.get(), new DaoTax(), new DaoDiscountReasons(), singletonCImpl.daoProduct());
    }

    private DeliveryNotesFactory deliveryNotesFactory() {
      // Uses this component's totalsCalculator(), so each delivery notes factory gets its own
      // calculator instead of sharing one.
      return new DeliveryNotesFactory(singletonCImpl.provideIConfigurationProvider.get(), new DaoSeller(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.lineCalculator(), totalsCalculator(), singletonCImpl.getCashCountBuilderProvider.get());
    }

    /**
     * A new DaoCustomer on every call, so each customerLoader() call gets a fresh local service.
     */
    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }
  }

  private static final class FragmentCImpl extends HiltApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * This self reference is handed to the view builder so views can reach this fragment
     * component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Fragments reuse their activity's factory instead of building their own.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder on each call, carrying the full parent chain down to this fragment.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * The public inject methods forward to private helpers, and the helpers' return value is
     * ignored here.
     */
    @Override
    public void injectFragmentFilters(FragmentFilters fragmentFilters) {
      injectFragmentFilters2(fragmentFilters);
    }

    @Override
    public void injectFragmentMenu(FragmentMenu fragmentMenu) {
      injectFragmentMenu2(fragmentMenu);
    }

    @Override
    public void injectFragmentReportBase(FragmentReportBase fragmentReportBase) {
      injectFragmentReportBase2(fragmentReportBase);
    }

    @Override
    public void injectFragmentTimeSales(FragmentTimeSales fragmentTimeSales) {
      injectFragmentTimeSales2(fragmentTimeSales);
    }

    private FragmentFilters injectFragmentFilters2(FragmentFilters instance) {
      FragmentFilters_MembersInjector.injectPosLoader(instance, activityCImpl.posLoader());
      return instance;
    }

    private FragmentMenu injectFragmentMenu2(FragmentMenu instance) {
      FragmentMenu_MembersInjector.injectSlideController(instance, activityCImpl.slideController());
      FragmentMenu_MembersInjector.injectUser(instance, singletonCImpl.getSingletonComponentProvider.get());
      return instance;
    }

    private FragmentReportBase injectFragmentReportBase2(FragmentReportBase instance) {
      FragmentReportBase_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private FragmentTimeSales injectFragmentTimeSales2(FragmentTimeSales instance) {
      FragmentTimeSales_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }
  }

  /**
   * Service-scoped graph with no cached results. Every injection builds a new object tree. For
   * PortalRestOrdersService, one call creates a PortalRestMonitor and its
   * PortalRestOrderProcessor, and beneath that a DocumentReturnController, a TotalValidator and a
   * DocumentAPIEditor.
   */
  private static final class ServiceCImpl extends HiltApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    @Override
    public void injectCashdroOpenOperationService(
        CashdroOpenOperationService cashdroOpenOperationService) {
      injectCashdroOpenOperationService2(cashdroOpenOperationService);
    }

    @Override
    public void injectCloudConnectionMonitorService(
        CloudConnectionMonitorService cloudConnectionMonitorService) {
      injectCloudConnectionMonitorService2(cloudConnectionMonitorService);
    }

    @Override
    public void injectHubServerService(HubServerService hubServerService) {
      injectHubServerService2(hubServerService);
    }

    @Override
    public void injectPortalRestOrdersService(
        PortalRestOrdersService portalRestOrdersService) {
      injectPortalRestOrdersService2(portalRestOrdersService);
    }

    @Override
    public void injectPrintManagerService(PrintManagerService printManagerService) {
      injectPrintManagerService2(printManagerService);
    }

    @Override
    public void injectSendMessageService(SendMessageService sendMessageService) {
      injectSendMessageService2(sendMessageService);
    }

    @Override
    public void injectSyncExportService(SyncExportService syncExportService) {
      injectSyncExportService2(syncExportService);
    }

    @Override
    public void injectSyncHairDresserService(SyncHairDresserService syncHairDresserService) {
      injectSyncHairDresserService2(syncHairDresserService);
    }

    @Override
    public void injectSyncHubService(SyncHubService syncHubService) {
      injectSyncHubService2(syncHubService);
    }

    private DocumentReturnController documentReturnController() {
      return new DocumentReturnController(singletonCImpl.provideIConfigurationProvider.get(), returnEditor(), singletonCImpl.cloudDocumentLoader(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.daoSale(), new DaoPaymentMean(), new DaoReturnReasons(), voucherManager(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), saleOrderController(), consumptionApplier(), iCGDocumentReturnManager(), singletonCImpl.lineCalculator(), singletonCImpl.totalsCalculator());
    }

    private DocumentNumberResolver documentNumberResolver() {
      return new DocumentNumberResolver(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private TotalValidator totalValidator() {
      // A new DocumentNumberResolver is built for each validator.
      return new TotalValidator(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), new DaoCustomer(), singletonCImpl.daoSale(), singletonCImpl.daoDynamicFields(), documentNumberResolver(), singletonCImpl.serviceTypeManager());
    }

    private icg.android.database.models.modifierSelection.ModifierGroupsLoader modifierGroupsLoader() {
      return new icg.android.database.models.modifierSelection.ModifierGroupsLoader(singletonCImpl.provideIConfigurationProvider.get(), new DaoModifier());
    }

    private ProductSearch productSearch() {
      return new ProductSearch(singletonCImpl.daoProduct(), new DaoBarCode(), singletonCImpl.provideIConfigurationProvider.get(), new DaoPrices(), new DaoModifier(), modifierGroupsLoader());
    }

    private CustomersLocalService customersLocalService() {
      return new CustomersLocalService(new DaoCustomer());
    }

    private CustomerLoader customerLoader() {
      return new CustomerLoader(singletonCImpl.provideIConfigurationProvider.get(), customersLocalService());
    }

    private DocumentAPIEditor documentAPIEditor() {
      // productSearch() already builds one ModifierGroupsLoader and modifierGroupsLoader() here
      // builds a second, so the search and the editor each hold their own loader.
      return new DocumentAPIEditor(productSearch(), singletonCImpl.saleEditor(), customerLoader(), modifierGroupsLoader(), singletonCImpl.daoProduct(), new DaoPrices(), new DaoPaymentMean(), singletonCImpl.provideIConfigurationProvider.get(), new DaoTax(), singletonCImpl.lineCalculator(), singletonCImpl.serviceTypeManager());
    }

    private PortalRestOrderProcessor portalRestOrderProcessor() {
      // Arguments match the PortalRestOrderProcessor constructor by position. Each call also
      // builds a new DocumentReturnController, TotalValidator and DocumentAPIEditor.
      return new PortalRestOrderProcessor(singletonCImpl.provideIConfigurationProvider.get(), new DaoDocumentType(), singletonCImpl.daoSale(), new DaoCashType(), new DaoCurrency(), new DaoPrintManager(), rawDocumentGenerator(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getKitchenScreenManagerProvider.get(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.fiscalPrinterTotalizationHelper(), subTotalEditor(), singletonCImpl.saleEditor(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), documentReturnController(), singletonCImpl.getActionAuditManagerProvider.get(), singletonCImpl.hubProxy(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.documentResolutionNumbers(), singletonCImpl.serviceTypeManager(), totalValidator(), documentAPIEditor());
    }

    private PortalRestMonitor portalRestMonitor() {
      return new PortalRestMonitor(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getExternalModuleProvider.get(), portalRestOrderProcessor(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private EMailService eMailService() {
      return new EMailService(singletonCImpl.provideIConfigurationProvider.get());
    }

    private PrintManagerMonitor printManagerMonitor() {
      return new PrintManagerMonitor(singletonCImpl.provideIConfigurationProvider.get(), eMailService(), new DaoPrintManager(), singletonCImpl.getGlobalAuditProvider.get());
    }

    private HubChecker hubChecker() {
      return new HubChecker(singletonCImpl.provideIConfigurationProvider.get());
    }

    private MessageLauncher messageLauncher() {
      return new MessageLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubChecker());
    }

    private DoorControlServer doorControlServer() {
      return new DoorControlServer(doorControlProxy());
    }

    private SyncHairDresserLauncher syncHairDresserLauncher() {
      return new SyncHairDresserLauncher(singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoService(), new DaoSync());
    }

    private SyncHubLauncher syncHubLauncher() {
      return new SyncHubLauncher(singletonCImpl.provideIConfigurationProvider.get(), hubSynchronizer(), singletonCImpl.hubConfigLoader());
    }

    /**
     * Members are set only when the matching inject method runs, and until then the service's
     * injected fields stay unset.
     */
    private CloudConnectionMonitorService injectCloudConnectionMonitorService2(
        CloudConnectionMonitorService instance) {
      CloudConnectionMonitorService_MembersInjector.injectMonitor(instance, singletonCImpl.cloudConnectionMonitor());
      return instance;
    }

    private CashdroOpenOperationService injectCashdroOpenOperationService2(
        CashdroOpenOperationService instance) {
      CashdroOpenOperationService_MembersInjector.injectManager(instance, cashdroOpenOperationManager());
      return instance;
    }

    private HubServerService injectHubServerService2(HubServerService instance) {
      // Three fields are set in turn. The local server is built for this injection, while the
      // audit manager and the configuration come from singleton providers.
      HubServerService_MembersInjector.injectLocalServer(instance, localServer());
      HubServerService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      HubServerService_MembersInjector.injectConfiguration(instance, singletonCImpl.provideIConfigurationProvider.get());
      return instance;
    }

    private PrintManagerService injectPrintManagerService2(PrintManagerService instance) {
      PrintManagerService_MembersInjector.injectManager(instance, printManagerMonitor());
      return instance;
    }

    private PortalRestOrdersService injectPortalRestOrdersService2(PortalRestOrdersService instance) {
      PortalRestOrdersService_MembersInjector.injectMonitor(instance, portalRestMonitor());
      return instance;
    }

    private SendMessageService injectSendMessageService2(SendMessageService instance) {
      SendMessageService_MembersInjector.injectMessageLauncher(instance, messageLauncher());
      SendMessageService_MembersInjector.injectGlobalAuditManager(instance, singletonCImpl.getGlobalAuditProvider.get());
      return instance;
    }

    private SyncExportService injectSyncExportService2(SyncExportService instance) {
      SyncExportService_MembersInjector.injectSyncExportLauncher(instance, singletonCImpl.syncExportLauncher());
      // A new DoorControlServer is built on every injection around whatever doorControlProxy()
      // returns.
      SyncExportService_MembersInjector.injectDoorControlServer(instance, doorControlServer());
      return instance;
    }

    private SyncHairDresserService injectSyncHairDresserService2(SyncHairDresserService instance) {
      SyncHairDresserService_MembersInjector.injectSyncHairDresserLauncher(instance, syncHairDresserLauncher());
      return instance;
    }

    private SyncHubService injectSyncHubService2(SyncHubService instance) {
      SyncHubService_MembersInjector.injectSyncHubLauncher(instance, syncHubLauncher());
      return instance;
    }
  }

  private static final class ActivityRetainedCImpl extends HiltApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * This self reference is passed to SwitchingProvider and to child builders so they link back
     * to this retained component.
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private dagger.internal.Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck creates the lifecycle lazily once and then reuses it, so every
      // getActivityRetainedLifecycle call on this component returns the same object. Without the
      // wrapper each call would create a new lifecycle. Id 0 must stay in step with case 0 in
      // SwitchingProvider.get.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new activity builder whose parent is this retained component.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Repeated calls return the one lifecycle cached by the DoubleCheck provider.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Each instance serves one binding chosen by id. The id given at construction must match the
     * case whose result fits T, because the cast in get() is unchecked and a mismatch would only
     * surface later as a ClassCastException at the caller.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The cast holds only because id 0 is created solely with T bound to
          // ActivityRetainedLifecycle.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // An id with no case throws AssertionError carrying that id. Adding a binding means
          // adding both a case here and a provider constructed with the same id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
