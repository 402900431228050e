package icg.guice;

import dagger.internal.DoubleCheck;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.user.User;
import icg.android.database.services.sync.ActionAuditTableExportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
import icg.android.database.services.sync.CurrencyCoinTableImportDAO;
import icg.android.database.services.sync.CurrencyTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
import icg.android.database.services.sync.DeviceConfigurationTableImportDAO;
import icg.android.database.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.webservice.central.client.facades.SyncRemote;

/**
 * Holds the application-wide component. Its implementation is a private static nested class, so it
 * can only be constructed from inside this class.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * One instance of this component serves the whole application. Objects it hands out through
   * DoubleCheck-wrapped fields are shared by everything injected from it, while the unwrapped
   * fields produce a new object per request.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * These fields are set only in initialize, not at declaration, so they stay null until it has
     * run. A lookup through any of them before then fails with a NullPointerException.
     */
    private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;
    private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;
    private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;
    private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;
    private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;
    private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;
    private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;
    private dagger.internal.Provider<Configuration> configurationProvider;
    private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;
    private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;
    private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;
    private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;
    private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;
    private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;
    private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;
    private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;
    private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;
    private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;
    private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;
    private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;
    private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;
    private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;
    private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;
    private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;
    private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;
    private dagger.internal.Provider<ActionAuditManager> getActionAuditManagerProvider;
    private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;
    private dagger.internal.Provider<DocumentDataProvider> getDataProvider;
    private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;
    private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;
    private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;
    private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;
    private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;
    private dagger.internal.Provider<LocalDocumentLoader> getLocalDocumentLoaderProvider;
    private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;
    private dagger.internal.Provider<PrintAuditManager> getPrintAuditManagerProvider;
    private dagger.internal.Provider<ReprintLastSaleProcess> getReprintLastSaleProcessProvider;
    private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;
    /**
     * Despite its name, this field supplies a single shared User instance, built by the binding
     * with id 2.
     */
    private dagger.internal.Provider<User> getSingletonComponentProvider;
    private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;
    private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;
    private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;
    private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;
    private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;
    private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;
    private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;
    private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;
    /**
     * Passed to every SwitchingProvider so that its get() can reach the other provider fields of
     * this component. Because this is the same object rather than a copy, fields assigned later in
     * initialize are already set by the time a get() runs after initialize has finished.
     */
    private final SingletonCImpl singletonCImpl = this;

    // Singletons are wrapped in DoubleCheck; the sync DAOs get a fresh instance per request.
    private void initialize(final Dependencies.Provider providerParam) {
      // configurationProvider keeps the bare SwitchingProvider, while
      // provideIConfigurationProvider gets the DoubleCheck wrapper around that same object. Only
      // the wrapped field hands out one shared Configuration. Calling get() on
      // configurationProvider directly builds a new Configuration each time, so code that needs
      // the shared instance must go through provideIConfigurationProvider.
      provideIConfigurationProvider = DoubleCheck.provider(configurationProvider = new SwitchingProvider(singletonCImpl,
          1));
      // DoubleCheck creates the wrapped object lazily on the first get() and at most once, even
      // when several threads call get() at the same time. Later calls return that same instance
      // for the life of this component.
      getSingletonComponentProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 2));
      // The number passed to SwitchingProvider selects which object its get() builds; it is not
      // tied to the order of assignment here. Id 0 is assigned after ids 1 and 2, and
      // DoubleCheck.provider does not call get(), so reordering these lines does not change what
      // each field hands out. Changing a number makes a field hand out a different binding, which
      // no longer matches its declared type.
      getGlobalAuditProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
      provideSyncParametersManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
      getDynamicSyncProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
      getExternalModuleProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
      getPaymentGatewayUtilsProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 7));
      getDataProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
      getServicesMonitorProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 8));
      // Audit, document, kitchen and payment managers are each created once and shared; any state
      // they hold is visible to every class that injects them from this component.
      getActionAuditManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 9));
      getLocalDocumentLoaderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 10));
      getPrintAuditManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
      getCashCountBuilderProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 13));
      getReprintLastSaleProcessProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
      getKitchenPrintManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 14));
      getKitchenScreenManagerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 15));
      dallasKeyControllerProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 16));
      // From here on the providers are not wrapped, so every get() constructs a new DAO and no two
      // callers share one DAO instance. Wrapping one of these in DoubleCheck would turn it into a
      // single instance shared for the life of the component, including any state it keeps between
      // calls.
      timeClocksGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 17);
      salesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 18);
      purchasesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 19);
      cashInsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 20);
      cashOutsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 21);
      cashCountsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 22);
      inventoriesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 23);
      logGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 24);
      cashdrawerCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 25);
      servicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 26);
      deletedServicesGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 27);
      actionAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 28);
      printAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 29);
      subtotalsGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 30);
      globalAuditTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 31);
      containerChangeTableExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 32);
      orderTicketExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 33);
      consumptionExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 34);
      printCountCtrlGroupExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 35);
      paymentReceiptExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 36);
      routeHistoricalExportDAOProvider = new SwitchingProvider<>(singletonCImpl, 37);
      // Unlike the DAOs around it, SyncRemote is wrapped in DoubleCheck. Every consumer resolved
      // through this field therefore shares one instance, created on first use.
      getSyncRemoteProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 38));
      // The table import DAOs follow the same rule as the export DAOs above. Each get() returns a
      // new object, so an import DAO carries nothing over from one request to the next.
      shopTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 40);
      shopConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 41);
      posTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 42);
      posTypeConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 43);
      posTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 44);
      documentTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 45);
      serieTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 46);
      cashCountersTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 47);
      shopLanguageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 48);
      shopKioskFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 49);
      posConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 50);
      hscScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 51);
      shopCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 52);
      posCashBoxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 53);
      deviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 54);
      deviceConfigurationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 55);
      posSharedDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 56);
      currencyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 57);
      currencyCoinTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 58);
      taxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 59);
      defaultShopTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 60);
      paymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 61);
      shopPaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 62);
      paymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 63);
      paymentConditionLineTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 64);
      shopPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 65);
      paymentMeanTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 66);
      customerPaymentConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 67);
      posTypePaymentMeanTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 68);
      contactTaxesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 69);
      discountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 70);
      discountReasonTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 71);
      shopDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 72);
      returnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 73);
      shopReturnReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 74);
      familyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 75);
      productTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 76);
      familyProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 77);
      productImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 78);
      productExtraTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 79);
      informationLinkTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 80);
      productSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 81);
      barCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 82);
      menuOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 83);
      menuOrderProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 84);
      modifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 85);
      modifierTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 86);
      productModifiersGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 87);
      priceListTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 88);
      priceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 89);
      modifierPriceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 90);
      hiddenFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 91);
      productTaxTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 92);
      referenceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 93);
      productSituationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 94);
      familyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 95);
      productTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 96);
      menuOrderTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 97);
      modifiersGroupTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 98);
      shiftTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 99);
    }
  }
}
