package icg.guice;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.sync.ThreadDataSyncImport;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.customer.screen.DaoCustomerScreen;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.shop.DaoShop;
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
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTranslationTableImportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentConditionLineTableImportDAO;
import icg.android.database.services.sync.PaymentConditionTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTranslationTableImportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PosCashBoxTableImportDAO;
import icg.android.database.services.sync.PosConfigurationTableImportDAO;
import icg.android.database.services.sync.PosSharedDeviceTableImportDAO;
import icg.android.database.services.sync.PosTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationTableImportDAO;
import icg.android.database.services.sync.PosTypePaymentMeanTableImportDAO;
import icg.android.database.services.sync.PosTypeTableImportDAO;
import icg.android.database.services.sync.PriceListTableImportDAO;
import icg.android.database.services.sync.PriceTableImportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.ProductExtraTableImportDAO;
import icg.android.database.services.sync.ProductImageTableImportDAO;
import icg.android.database.services.sync.ProductModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ProductSituationTableImportDAO;
import icg.android.database.services.sync.ProductSizeTableImportDAO;
import icg.android.database.services.sync.ProductTableImportDAO;
import icg.android.database.services.sync.ProductTaxTableImportDAO;
import icg.android.database.services.sync.ProductTranslationTableImportDAO;
import icg.android.database.services.sync.PurchasesGroupExportDAO;
import icg.android.database.services.sync.ReferenceTableImportDAO;
import icg.android.database.services.sync.ReturnReasonTableImportDAO;
import icg.android.database.services.sync.RouteHistoricalExportDAO;
import icg.android.database.services.sync.SalesGroupExportDAO;
import icg.android.database.services.sync.SerieTableImportDAO;
import icg.android.database.services.sync.ServicesGroupExportDAO;
import icg.android.database.services.sync.ShiftTableImportDAO;
import icg.android.database.services.sync.ShopCashBoxTableImportDAO;
import icg.android.database.services.sync.ShopConfigurationTableImportDAO;
import icg.android.database.services.sync.ShopDiscountReasonTableImportDAO;
import icg.android.database.services.sync.ShopKioskFamilyTableImportDAO;
import icg.android.database.services.sync.ShopLanguageTableImportDAO;
import icg.android.database.services.sync.ShopPaymentConditionTableImportDAO;
import icg.android.database.services.sync.ShopPaymentMeanTableImportDAO;
import icg.android.database.services.sync.ShopReturnReasonTableImportDAO;
import icg.android.database.services.sync.ShopTableImportDAO;
import icg.android.database.services.sync.SubtotalsGroupExportDAO;
import icg.android.database.services.sync.SyncParametersDAO;
import icg.android.database.services.sync.TaxTableImportDAO;
import icg.android.database.services.sync.TimeClocksGroupExportDAO;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.hioScreen.client.HioScreenClientFactory;
import icg.android.hioScreen.service.HioScreenService;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Holds the provider fields and helper methods that the switching provider reads when it builds
   * each binding.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * This self-reference lets code in the component address itself through singletonCImpl, the
     * same name the nested providers use.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * A single provider type serves many bindings. The id chooses which object get0 builds, so no
     * separate provider class is needed for each binding.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      /**
       * The component whose provider fields and helper methods every case reads from.
       */
      private final SingletonCImpl singletonCImpl;
      /**
       * Set at construction and final, so a given instance always builds the same binding.
       */
      private final int id;

      // Builds the singleton dependency registered under ids 0 to 99.
      private T get0() {
        // The (T) casts in every case are unchecked because T is erased, so an id paired with the
        // wrong requested type does not fail here; the ClassCastException only shows up later,
        // where the caller uses the value. Each id must stay bound to the type its case returns.
        switch (id) {
          case 0:
          // The configuration and singleton-component providers are resolved through get() before
          // the global audit is built, so their construction comes first.
          return (T) Dependencies_Provider_GetGlobalAuditFactory.getGlobalAudit(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoGlobalAudit());

          case 1:
          // Each pass through this case builds a new Configuration with fresh DAO instances and
          // calls the loader and manager helper methods again. It reads no provider field of the
          // component directly.
          return (T) new Configuration(singletonCImpl.receiptDesignLoader(), new DaoConfiguration(), new DaoShop(), new DaoPos(), new DaoCurrency(), new DaoPrices(), new DaoCashType(), new DaoDevice(), new DaoRoom(), new DaoTax(), new DaoPaymentMean(), new DaoCustomerScreen(), new DaoHioScreen(), new DaoCashCountGetter(), new DaoLabel(), singletonCImpl.moduleLoader(), singletonCImpl.hubConfigLoader(), singletonCImpl.serviceTypeManager());

          case 2:
          return (T) Dependencies_Provider_GetSingletonComponentFactory.getSingletonComponent(singletonCImpl.provider);

          case 3:
          // This case calls getGlobalAuditProvider.get(), so requesting the external module
          // provider also resolves the global audit. The DaoPrices and DaoArea passed here are new
          // instances, separate from those given to other cases.
          return (T) Dependencies_Provider_GetExternalModuleProviderFactory.getExternalModuleProvider(singletonCImpl.provider, singletonCImpl.externalModuleLoader(), singletonCImpl.externalModuleUpdater(), singletonCImpl.dynamicProvider(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.daoFamily(), new DaoPrices(), new DaoArea(), singletonCImpl.daoDynamicFields(), new DocumentReceiptEditor(), singletonCImpl.daoSale());

          case 4:
          // The sync parameters manager is obtained through its provider before the dynamic sync
          // is built.
          return (T) Dependencies_Provider_GetDynamicSyncFactory.getDynamicSync(singletonCImpl.provider, singletonCImpl.provideSyncParametersManagerProvider.get(), singletonCImpl.daoDynamicFields());

          case 5:
          return (T) Dependencies_Provider_ProvideSyncParametersManagerFactory.provideSyncParametersManager(singletonCImpl.provider, new SyncParametersDAO());

          case 6:
          // The twenty arguments are positional and must follow getDataProvider's parameter list
          // exactly. The payment gateway utils and the configuration arrive through their
          // providers, so both are resolved before the data provider is built.
          return (T) Dependencies_Provider_GetDataProviderFactory.getDataProvider(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), new DaoTax(), new DaoCurrency(), singletonCImpl.cashBoxDescriptor(), new DaoShop(), new DaoDocType(), new DaoSeller(), new DaoPaymentMean(), singletonCImpl.modifierGroupsLoader(), singletonCImpl.getPaymentGatewayUtilsProvider.get(), singletonCImpl.lineCalculator(), singletonCImpl.currencyChanger(), new DaoDiscountReasons(), singletonCImpl.serviceTypeLoader(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.serviceTypeManager(), singletonCImpl.daoDynamicFields(), new DaoDocumentType());

          case 7:
          // The payment gateway utils pull in the external module provider and the global audit,
          // so building them also resolves those two and whatever they need.
          return (T) Dependencies_Provider_GetPaymentGatewayUtilsFactory.getPaymentGatewayUtils(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.paymentGatewayLoader(), singletonCImpl.getExternalModuleProvider.get(), singletonCImpl.getGlobalAuditProvider.get());

          case 8:
          return (T) Dependencies_Provider_GetServicesMonitorFactory.getServicesMonitor(singletonCImpl.provider, singletonCImpl.licenseValidator(), singletonCImpl.provideIConfigurationProvider.get());

          case 9:
          return (T) Dependencies_Provider_GetActionAuditManagerFactory.getActionAuditManager(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit(), new DaoDocumentType());

          case 10:
          return (T) Dependencies_Provider_GetLocalDocumentLoaderFactory.getLocalDocumentLoader(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoSale(), new DaoSeller(), singletonCImpl.daoProduct(), singletonCImpl.serviceTypeManager());

          case 11:
          return (T) Dependencies_Provider_GetPrintAuditManagerFactory.getPrintAuditManager(singletonCImpl.provider, singletonCImpl.getSingletonComponentProvider.get(), new DaoAudit());

          case 12:
          // The reprint process reads six other providers: configuration, local document loader,
          // cash count builder, singleton component, print audit and action audit. Requesting it
          // resolves all of them first, in argument order, and a failure in any of them propagates
          // out of this call.
          return (T) Dependencies_Provider_GetReprintLastSaleProcessFactory.getReprintLastSaleProcess(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.daoDynamicFields(), singletonCImpl.paymentReceiptEditor(), singletonCImpl.getLocalDocumentLoaderProvider.get(), singletonCImpl.getCashCountBuilderProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.getPrintAuditManagerProvider.get(), singletonCImpl.getActionAuditManagerProvider.get(), singletonCImpl.documentCloudEditor());

          case 13:
          // The cash count builder needs the payment gateway utils, which in turn need the
          // external module provider and the global audit. Building a cash count builder therefore
          // resolves that whole chain.
          return (T) Dependencies_Provider_GetCashCountBuilderFactory.getCashCountBuilder(singletonCImpl.provider, singletonCImpl.provideIConfigurationProvider.get(), new DaoCashCountCalculator(), new DaoCashCountGetter(), singletonCImpl.daoCashCountSetter(), new DaoCashType(), new DaoPaymentMean(), singletonCImpl.hubConfigLoader(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.getPaymentGatewayUtilsProvider.get());

          case 14:
          return (T) Dependencies_Provider_GetKitchenPrintManagerFactory.getKitchenPrintManager(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getSingletonComponentProvider.get(), singletonCImpl.daoKitchenPrint(), new DaoDevice(), new DaoCustomer(), new DaoRoom(), new DaoLog(), singletonCImpl.kitchenPrintJobsBuilder(), singletonCImpl.getGlobalAuditProvider.get());

          case 15:
          // HioScreenService and HioScreenClientFactory are constructed inline rather than taken
          // from providers, so each build of the kitchen screen manager gets its own instances.
          return (T) Dependencies_Provider_GetKitchenScreenManagerFactory.getKitchenScreenManager(singletonCImpl.provider, singletonCImpl.daoSale(), singletonCImpl.daoProduct(), new DaoRoom(), singletonCImpl.provideIConfigurationProvider.get(), new DaoKitchenScreen(), new DaoHioScreen(), new HioScreenService(), singletonCImpl.daoKitchenPrint(), singletonCImpl.daoHub(), singletonCImpl.getGlobalAuditProvider.get(), singletonCImpl.serviceTypeManager(), new HioScreenClientFactory());

          case 16:
          // This case and the DAO cases 17, 22 to 37 and 40 to 99 take no arguments, so they
          // depend on nothing else in the component.
          return (T) new DallasKeyController();

          case 17:
          return (T) new TimeClocksGroupExportDAO();

          case 18:
          // The sales, purchases, cash-in and cash-out exports each call
          // dynamicDocumentGroupExportDAO() separately, so each one receives the result of its own
          // call.
          return (T) new SalesGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 19:
          return (T) new PurchasesGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO(), singletonCImpl.daoPurchase());

          case 20:
          return (T) new CashInsGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 21:
          return (T) new CashOutsGroupExportDAO(singletonCImpl.dynamicDocumentGroupExportDAO());

          case 22:
          return (T) new CashCountsGroupExportDAO();

          case 23:
          return (T) new InventoriesGroupExportDAO();

          case 24:
          return (T) new LogGroupExportDAO();

          case 25:
          return (T) new CashdrawerCtrlGroupExportDAO();

          case 26:
          return (T) new ServicesGroupExportDAO();

          case 27:
          return (T) new DeletedServicesGroupExportDAO();

          case 28:
          return (T) new ActionAuditTableExportDAO();

          case 29:
          return (T) new PrintAuditTableExportDAO();

          case 30:
          return (T) new SubtotalsGroupExportDAO();

          case 31:
          return (T) new GlobalAuditTableExportDAO();

          case 32:
          return (T) new ContainerChangeTableExportDAO();

          case 33:
          return (T) new OrderTicketExportDAO();

          case 34:
          return (T) new ConsumptionExportDAO();

          case 35:
          return (T) new PrintCountCtrlGroupExportDAO();

          case 36:
          return (T) new PaymentReceiptExportDAO();

          case 37:
          return (T) new RouteHistoricalExportDAO();

          case 38:
          // The sync remote needs nothing beyond singletonCImpl.provider.
          return (T) Dependencies_Provider_GetSyncRemoteFactory.getSyncRemote(singletonCImpl.provider);

          case 39:
          // The import thread takes the dynamic sync through its provider, which needs the sync
          // parameters manager in turn. groupImport(), hubInitializer() and languageDownloader()
          // are all called at construction time.
          return (T) new ThreadDataSyncImport(singletonCImpl.groupImport(), singletonCImpl.provideIConfigurationProvider.get(), singletonCImpl.getDynamicSyncProvider.get(), new DaoPos(), singletonCImpl.hubInitializer(), singletonCImpl.languageDownloader());

          case 40:
          // Each table import DAO from here to case 99 is created with no arguments and reads
          // nothing from the component.
          return (T) new ShopTableImportDAO();

          case 41:
          return (T) new ShopConfigurationTableImportDAO();

          case 42:
          return (T) new PosTypeTableImportDAO();

          case 43:
          return (T) new PosTypeConfigurationTableImportDAO();

          case 44:
          return (T) new PosTableImportDAO();

          case 45:
          return (T) new DocumentTypeTableImportDAO();

          case 46:
          return (T) new SerieTableImportDAO();

          case 47:
          return (T) new CashCountersTableImportDAO();

          case 48:
          return (T) new ShopLanguageTableImportDAO();

          case 49:
          return (T) new ShopKioskFamilyTableImportDAO();

          case 50:
          return (T) new PosConfigurationTableImportDAO();

          case 51:
          return (T) new HscScreenTableImportDAO();

          case 52:
          return (T) new ShopCashBoxTableImportDAO();

          case 53:
          return (T) new PosCashBoxTableImportDAO();

          case 54:
          return (T) new DeviceTableImportDAO();

          case 55:
          return (T) new DeviceConfigurationTableImportDAO();

          case 56:
          return (T) new PosSharedDeviceTableImportDAO();

          case 57:
          return (T) new CurrencyTableImportDAO();

          case 58:
          return (T) new CurrencyCoinTableImportDAO();

          case 59:
          return (T) new TaxTableImportDAO();

          case 60:
          return (T) new DefaultShopTaxTableImportDAO();

          case 61:
          return (T) new PaymentMeanTableImportDAO();

          case 62:
          return (T) new ShopPaymentMeanTableImportDAO();

          case 63:
          return (T) new PaymentConditionTableImportDAO();

          case 64:
          return (T) new PaymentConditionLineTableImportDAO();

          case 65:
          return (T) new ShopPaymentConditionTableImportDAO();

          case 66:
          return (T) new PaymentMeanTranslationTableImportDAO();

          case 67:
          return (T) new CustomerPaymentConditionTableImportDAO();

          case 68:
          return (T) new PosTypePaymentMeanTableImportDAO();

          case 69:
          return (T) new ContactTaxesTableImportDAO();

          case 70:
          return (T) new DiscountReasonTableImportDAO();

          case 71:
          return (T) new DiscountReasonTranslationTableImportDAO();

          case 72:
          return (T) new ShopDiscountReasonTableImportDAO();

          case 73:
          return (T) new ReturnReasonTableImportDAO();

          case 74:
          return (T) new ShopReturnReasonTableImportDAO();

          case 75:
          return (T) new FamilyTableImportDAO();

          case 76:
          return (T) new ProductTableImportDAO();

          case 77:
          return (T) new FamilyProductTableImportDAO();

          case 78:
          return (T) new ProductImageTableImportDAO();

          case 79:
          return (T) new ProductExtraTableImportDAO();

          case 80:
          return (T) new InformationLinkTableImportDAO();

          case 81:
          return (T) new ProductSizeTableImportDAO();

          case 82:
          return (T) new BarCodeTableImportDAO();

          case 83:
          return (T) new MenuOrderTableImportDAO();

          case 84:
          return (T) new MenuOrderProductTableImportDAO();

          case 85:
          return (T) new ModifiersGroupTableImportDAO();

          case 86:
          return (T) new ModifierTableImportDAO();

          case 87:
          return (T) new ProductModifiersGroupTableImportDAO();

          case 88:
          return (T) new PriceListTableImportDAO();

          case 89:
          return (T) new PriceTableImportDAO();

          case 90:
          return (T) new ModifierPriceTableImportDAO();

          case 91:
          return (T) new HiddenFamilyTableImportDAO();

          case 92:
          return (T) new ProductTaxTableImportDAO();

          case 93:
          return (T) new ReferenceTableImportDAO();

          case 94:
          return (T) new ProductSituationTableImportDAO();

          case 95:
          return (T) new FamilyTranslationTableImportDAO();

          case 96:
          return (T) new ProductTranslationTableImportDAO();

          case 97:
          return (T) new MenuOrderTranslationTableImportDAO();

          case 98:
          return (T) new ModifiersGroupTranslationTableImportDAO();

          case 99:
          return (T) new ShiftTableImportDAO();

          default:
          // Any id outside 0 to 99 ends here. The AssertionError carries the id, so the unmatched
          // value appears in the trace.
          throw new AssertionError(id);
        }
      }
    }
  }
}
