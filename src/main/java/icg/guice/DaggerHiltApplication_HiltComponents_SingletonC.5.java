package icg.guice;

import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubInitializer;
import icg.android.database.models.sync.DataSyncExport;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.sync.GroupImport;
import icg.android.database.models.sync.LanguageDownloader;
import icg.android.database.models.sync.ProgressMonitor;
import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.distribution.DaoRoute;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.CurrencyCoinTableImportDAO;
import icg.android.database.services.sync.CurrencyTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerPaymentConditionTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeviceConfigurationTableImportDAO;
import icg.android.database.services.sync.DeviceTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTableImportDAO;
import icg.android.database.services.sync.DiscountReasonTranslationTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.DocumentTypeTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FamilyProductTableImportDAO;
import icg.android.database.services.sync.FamilyTableImportDAO;
import icg.android.database.services.sync.FamilyTranslationTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.GroupImportDAO;
import icg.android.database.services.sync.InitializationDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.TableImportDAOBuilder;
import icg.android.database.services.taxes.DaoTax;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.services.CloudConnectionMonitor;

public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Component implementation. The private methods below build a new object graph on each call,
   * while the provider fields defer creation to whoever calls get().
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * These fields hold providers rather than DAOs so that consumers such as TableImportDAOBuilder
     * decide when, and whether, each table DAO is created. They start out null and are not final.
     */
    private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

    private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

    private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

    private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;

    private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;

    private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

    private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

    private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

    private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

    private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

    private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

    private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;

    private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;

    private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

    private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

    private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

    private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

    private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

    private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;

    private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;

    private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

    private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;

    private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;

    private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

    private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

    private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;

    private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;

    private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

    /**
     * Module instance passed to the static factory methods. It is final and is only read, never
     * reassigned, in this class.
     */
    private final Dependencies.Provider provider;

    /**
     * No DAO is built here: every argument is a Provider, not an instance, so building the builder
     * is cheap and each table DAO exists only once something calls get() on its provider. The
     * provider fields are not final and are read when this method runs, so every one must be
     * assigned before the first call, or a null provider is passed on.
     */
    private TableImportDAOBuilder tableImportDAOBuilder() {
      return new TableImportDAOBuilder(shopTableImportDAOProvider, shopConfigurationTableImportDAOProvider, posTypeTableImportDAOProvider, posTypeConfigurationTableImportDAOProvider, posTableImportDAOProvider, documentTypeTableImportDAOProvider, serieTableImportDAOProvider, cashCountersTableImportDAOProvider, shopLanguageTableImportDAOProvider, shopKioskFamilyTableImportDAOProvider, posConfigurationTableImportDAOProvider, hscScreenTableImportDAOProvider, shopCashBoxTableImportDAOProvider, posCashBoxTableImportDAOProvider, deviceTableImportDAOProvider, deviceConfigurationTableImportDAOProvider, posSharedDeviceTableImportDAOProvider, currencyTableImportDAOProvider, currencyCoinTableImportDAOProvider, taxTableImportDAOProvider, defaultShopTaxTableImportDAOProvider, paymentMeanTableImportDAOProvider, shopPaymentMeanTableImportDAOProvider, paymentConditionTableImportDAOProvider, paymentConditionLineTableImportDAOProvider, shopPaymentConditionTableImportDAOProvider, paymentMeanTranslationTableImportDAOProvider, customerPaymentConditionTableImportDAOProvider, posTypePaymentMeanTableImportDAOProvider, contactTaxesTableImportDAOProvider, discountReasonTableImportDAOProvider, discountReasonTranslationTableImportDAOProvider, shopDiscountReasonTableImportDAOProvider, returnReasonTableImportDAOProvider, shopReturnReasonTableImportDAOProvider, familyTableImportDAOProvider, productTableImportDAOProvider, familyProductTableImportDAOProvider, productImageTableImportDAOProvider, productExtraTableImportDAOProvider, informationLinkTableImportDAOProvider, productSizeTableImportDAOProvider, barCodeTableImportDAOProvider, menuOrderTableImportDAOProvider, menuOrderProductTableImportDAOProvider, modifiersGroupTableImportDAOProvider, modifierTableImportDAOProvider, productModifiersGroupTableImportDAOProvider, priceListTableImportDAOProvider, priceTableImportDAOProvider, modifierPriceTableImportDAOProvider, hiddenFamilyTableImportDAOProvider, productTaxTableImportDAOProvider, referenceTableImportDAOProvider, productSituationTableImportDAOProvider, familyTranslationTableImportDAOProvider, productTranslationTableImportDAOProvider, menuOrderTranslationTableImportDAOProvider, modifiersGroupTranslationTableImportDAOProvider, shiftTableImportDAOProvider, shiftScheduleTableImportDAOProvider, shiftExceptionTableImportDAOProvider, roomTableImportDAOProvider, posRoomTableImportDAOProvider, roomElementTableImportDAOProvider, defaultRoomProductTableImportDAOProvider, situationTableImportDAOProvider, shopSituationDeviceTableImportDAOProvider, sellerProfileTableImportDAOProvider, sellerTableImportDAOProvider, fingerprintTableImportDAOProvider, sellerImageTableImportDAOProvider, sellerScheduleTableImportDAOProvider, sellerScheduleExceptionTableImportDAOProvider, kitchenOrderTableImportDAOProvider, serviceTypeTableImportDAOProvider, serviceTypeTranslationTableImportDAOProvider, serviceTypeImageTableImportDAOProvider, receiptDesignTableImportDAOProvider, labelDesignTableImportDAOProvider, labelDesignFieldTableImportDAOProvider, customerScreenTableImportDAOProvider, customerScreenResourceTableImportDAOProvider, sellerGroupTableImportDAOProvider, sellerGroupByProductTableImportDAOProvider, sellerGroupBySellerTableImportDAOProvider, unavailableFamiliesTableImportDAOProvider, unavailableProductsTableImportDAOProvider, customerTableImportDAOProvider, serviceTableImportDAOProvider, measuringFamilyTableImportDAOProvider, measuringFamilyTranslationTableImportDAOProvider, measuringUnitTableImportDAOProvider, measuringFormatTableImportDAOProvider, measuringFormatTranslationTableImportDAOProvider, promoTypeTableImportDAOProvider, promoTableImportDAOProvider, promoProductTableImportDAOProvider, promoWhatTableImportDAOProvider, dayGroupTableImportDAOProvider, offerTableImportDAOProvider, dimensionValueTableImportDAOProvider, bonusProductSizeTableImportDAOProvider, productWeightTableImportDAOProvider, cancellationReasonTableImportDAOProvider, shopCancellationReasonTableImportDAOProvider, cashOutReasonTableImportDAOProvider, shopCashOutReasonTableImportDAOProvider, vehicleTableImportDAOProvider, shopVehicleTableImportDAOProvider, vehicleSellerTableImportDAOProvider, zoneTableImportDAOProvider, shopZoneTableImportDAOProvider, zonePostalCodeTableImportDAOProvider, zoneCoordinateTableImportDAOProvider, addressTableImportDAOProvider, contactAddressTableImportDAOProvider, sittingTranslationTableImportDAOProvider, issueTableImportDAOProvider, docTypeTableImportDAOProvider, documentAPITranslationTableImportDAOProvider, situationByTableTableImportDAOProvider, consumptionTypeImportDAOProvider, customerTypeTableImportDAOProvider, areaTableImportDAOProvider, chargeDiscountTableImportDAOProvider, productSizeChargeDiscountTableImportDAOProvider, customerChargeDiscountTableImportDAOProvider, providerChargeDiscountTableImportDAOProvider, shopChargeDiscountTableImportDAOProvider, routeTableImportDAOProvider, routeCustomerTableImportDAOProvider, noSaleReasonTableImportDAOProvider, confirmationTypeTableImportDAOProvider, productConfirmationTypeTableImportDAOProvider, confirmationTypeTranslationTableImportDAOProvider, customerFieldTableImportDAOProvider, customerFieldTranslationTableImportDAOProvider, productSizeDepositTableImportDAOProvider, labelTemplateTableImportDAOProvider, shopWarehouseTableImportDaoProvider, sellerProfilePermissionTableImportDAOProvider, sellerProfileDiscountReasonTableImportDAOProvider, shopAddressRequiredAttributeTableImportDAOProvider, receiptDesignConditionTableImportDAOProvider, receiptQrDesignTableImportDAOProvider, posTypeConfigurationDetailTableImportDaoProvider, externalModuleActionTableImportDAOProvider, externalModuleActionTranslateTableImportDAOProvider, sellerProfileDashboardTableImportDAOProvider, productAssociationImportDaoProvider, consumableCategoryTranslationTableImportDAOProvider, hioScreenOrderConfigurationImportDAOProvider, familyDiscountReasonTableImportDAOProvider);
    }

    /**
     * Each call creates its own DaoLog, so this log DAO is not the one used by groupExport().
     */
    private InitializationDAO initializationDAO() {
      return new InitializationDAO(new DaoLog());
    }

    /**
     * A new DaoCashType is created for every transaction DAO. Nothing caches the result, so
     * callers get a separate pair each time.
     */
    private DaoCashTransaction daoCashTransaction() {
      return new DaoCashTransaction(new DaoCashType());
    }

    /**
     * Each call gets its own GroupImportDAO, table builder, InitializationDAO and
     * DaoCashTransaction, so two imports built from here share none of these objects. The
     * configuration, audit and sync-parameter values are whatever their providers return at call
     * time.
     */
    private GroupImport groupImport() {
      return new GroupImport(provideSyncParametersManagerProvider.get(), new GroupImportDAO(), tableImportDAOBuilder(), initializationDAO(), daoSale(), daoCashTransaction(), new DaoRoute(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
    }

    /**
     * The hub config loader, hub DAO and cash-count setter come from this component's own factory
     * methods and are requested again on every call.
     */
    private HubInitializer hubInitializer() {
      return new HubInitializer(hubConfigLoader(), daoHub(), daoCashCountSetter());
    }

    /**
     * The configuration is taken from its provider once, when the downloader is built.
     */
    private LanguageDownloader languageDownloader() {
      return new LanguageDownloader(provideIConfigurationProvider.get());
    }

    /**
     * The thread provider itself is passed, not an instance from it, so DataSyncImport can obtain
     * thread objects when it needs them. Each import gets its own new ProgressMonitor.
     */
    private DataSyncImport dataSyncImport() {
      return new DataSyncImport(provideSyncParametersManagerProvider.get(), syncReportRequest(), new ProgressMonitor(), threadDataSyncImportProvider);
    }

    /**
     * Construction is delegated to the module method through the static factory, which receives
     * provider as its first argument. The .get() values are resolved at the moment of this call,
     * and every new Dao* argument is a fresh object, so two calls never share those DAOs.
     */
    private SplitTablesEditor splitTablesEditor() {
      return Dependencies_Provider_GetSplitTablesEditorFactory.getSplitTablesEditor(provider, daoSale(), new DaoCurrency(), new DaoRoom(), new DaoDocumentType(), new DaoTax(), new DaoPrices(), documentTypeSelector(), lineCalculator(), totalsCalculator(), hubProxy(), saleDefaultValuesLoader(), roomLoader(), getSingletonComponentProvider.get(), getKitchenScreenManagerProvider.get(), getKitchenPrintManagerProvider.get(), provideIConfigurationProvider.get(), getGlobalAuditProvider.get(), new DaoRoomState());
    }

    /**
     * Hub and sale DAOs are fetched anew for every HubSaleUtils built here.
     */
    private HubSaleUtils hubSaleUtils() {
      return new HubSaleUtils(daoHub(), daoSale(), hubConfigLoader());
    }

    /**
     * All four DAOs are new per call. Only the configuration value comes from a provider, resolved
     * when this method runs.
     */
    private MigrationManager migrationManager() {
      return new MigrationManager(new DaoConfiguration(), new DaoSync(), new DaoPos(), new DaoDevice(), provideIConfigurationProvider.get());
    }

    /**
     * Both arguments are read from their providers at call time, not captured when the component
     * is created.
     */
    private ChannelsManager channelsManager() {
      return new ChannelsManager(provideIConfigurationProvider.get(), getGlobalAuditProvider.get());
    }

    /**
     * Each call builds a fresh HubSaleUtils, MigrationManager and ChannelsManager. It also makes
     * two separate DaoConfiguration objects: one passed here directly and another inside
     * migrationManager(). Construction goes through the module's static factory with provider, so
     * the module method, not this class, decides how the monitor is put together.
     */
    private CloudConnectionMonitor cloudConnectionMonitor() {
      return Dependencies_Provider_GetCloudConnectionMonitorFactory.getCloudConnectionMonitor(provider, provideIConfigurationProvider.get(), getCashCountBuilderProvider.get(), hubSaleUtils(), new DaoConfiguration(), migrationManager(), channelsManager());
    }

    /**
     * The export DAO builder and the log DAOs are created per call. The DaoLog here is separate
     * from the one inside initializationDAO().
     */
    private GroupExport groupExport() {
      return new GroupExport(provideSyncParametersManagerProvider.get(), new LogExportDAO(), groupExportDAOBuilder(), new DaoLog());
    }

    /**
     * As with the import, the thread provider is handed over unresolved rather than a single
     * thread instance.
     */
    private DataSyncExport dataSyncExport() {
      return new DataSyncExport(provideSyncParametersManagerProvider.get(), threadDataSyncExportProvider);
    }

    /**
     * Every launcher wraps a newly built DataSyncExport. Launchers made by separate calls
     * therefore never share an exporter.
     */
    private SyncExportLauncher syncExportLauncher() {
      return new SyncExportLauncher(dataSyncExport(), getGlobalAuditProvider.get());
    }
  }
}
