/*
 * Declares the Dagger wiring for the app. The abstract module uses @Binds to map sync, database,
 * payment, kitchen and configuration interfaces to their concrete classes. The nested Provider
 * module uses @Provides to build the audit, document, kitchen, sync and editor objects from their
 * collaborators. Dagger fills each constructor argument from other bindings, so chains cross the
 * file. For example, DocumentDataProvider needs IPaymentGatewayUtils, which resolves to the
 * singleton PaymentGatewayUtils, which in turn needs ExternalModuleProvider and
 * GlobalAuditManager. Methods marked @Singleton yield one shared instance per component, and
 * unmarked ones build a new object on every injection.
 */
package icg.guice;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.database.ControllerDatabase;
import icg.android.database.models.database.IControllerDatabase;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.ISaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.defaultValuesLoader.SaleDefaultValuesLoader;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.documentType.DocumentTypeSelector;
import icg.android.database.models.document.saleCombine.SaleCombineEditor;
import icg.android.database.models.document.split.SplitDocumentEditor;
import icg.android.database.models.document.split.SplitDocumentSaver;
import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.database.models.documentReturn.IICGDocumentReturnManager;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.gallery.GalleryLoader;
import icg.android.database.models.gateway.loader.PaymentGatewayLoader;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.modifierSelection.ModifierGroupsLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.printJobs.IKitchenPrintJobsBuilder;
import icg.android.database.models.product.CostCalculator;
import icg.android.database.models.product.old.ProductBuilder;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubSaleUtils;
import icg.android.database.models.saleOnHold.LocalProxy;
import icg.android.database.models.sync.DataSyncExport;
import icg.android.database.models.sync.DataSyncImport;
import icg.android.database.models.sync.SyncExportLauncher;
import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.models.sync.api.IDataSyncExport;
import icg.android.database.models.sync.api.IDataSyncImport;
import icg.android.database.models.sync.api.ISyncExportLauncher;
import icg.android.database.models.user.User;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.audit.DaoAudit;
import icg.android.database.services.audit.DaoGlobalAudit;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.android.database.services.cloud.other.IKitchenScreenService;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.SalesOnHoldServiceLocal;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoBarCode;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoArea;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.sync.GroupExportDAOBuilder;
import icg.android.database.services.sync.GroupImportDAO;
import icg.android.database.services.sync.LogExportDAO;
import icg.android.database.services.sync.SyncParametersDAO;
import icg.android.database.services.sync.TableImportDAOBuilder;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;
import icg.android.database.services.sync.api.IGroupImportDAO;
import icg.android.database.services.sync.api.ILogExportDAO;
import icg.android.database.services.sync.api.ISyncParametersDAO;
import icg.android.database.services.sync.api.ITableImportDAOBuilder;
import icg.android.database.services.taxes.DaoTax;
import icg.android.database.services.translation.DaoTranslation;
import icg.android.document.ICGDocument.ICGDocumentBuilder;
import icg.android.documentReturn.ICGDocumentReturn.ICGDocumentReturnManager;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModuleLoader;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.ExternalModuleUpdater;
import icg.android.external.module.documentAPI.DocumentReceiptEditor;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hioScreen.client.HioScreenClientFactory;
import icg.android.hioScreen.service.HioScreenService;
import icg.android.modifierSelection.ModifierScaleController;
import icg.android.reservationNew.models.ChannelsManager;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.CloudConnectionMonitor;
import icg.android.services.KitchenPrintJobsBuilder;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.theftControl.TheftControlManager;
import icg.webservice.central.client.facades.SyncRemote;

import javax.inject.Singleton;

@Module public abstract class Dependencies {

    /**
     * SyncParametersDAO serves ISyncParametersDAO. SyncParametersManager in the Provider module
     * takes this interface, so changing the implementation here changes the DAO that manager is
     * built with.
     */
    @Binds public abstract ISyncParametersDAO provideISyncParametersDAO(SyncParametersDAO syncParametersDAO);

    @Binds public abstract ITableImportDAOBuilder provideITableImportDAOBuilder(TableImportDAOBuilder tableImportDAOBuilder);
    @Binds public abstract ILogExportDAO provideILogExportDAO(LogExportDAO logExportDAO);
    @Binds public abstract IGroupExportDAOBuilder provideIGroupExportDAOBuilder(GroupExportDAOBuilder groupExportDAOBuilder);
    @Binds public abstract IGroupImportDAO provideIGroupImportDAO(GroupImportDAO groupImportDAO);
    @Binds public abstract IDataSyncExport provideIDataSyncExport(DataSyncExport dataSyncExport);
    @Binds public abstract ISyncExportLauncher provideISyncExportLauncher(SyncExportLauncher syncExportLauncher);
    @Binds public abstract IDataSyncImport provideIDataSyncImport(DataSyncImport dataSyncImport);
    /**
     * HioScreenClientFactory serves IHioScreenClientFactory, which KitchenScreenManager receives
     * alongside the kitchen-screen service bound below.
     */
    @Binds public abstract IHioScreenClientFactory provideIHioScreenClientFactory(HioScreenClientFactory hioScreenClientFactory);
    @Binds public abstract IControllerDatabase provideIControllerDatabase(ControllerDatabase controllerDatabase);
    /**
     * Points at PaymentGatewayUtils, which the Provider module builds as a singleton, so every
     * IPaymentGatewayUtils injection, such as in DocumentDataProvider and CashCountBuilder,
     * delegates to that one object.
     */
    @Binds public abstract IPaymentGatewayUtils provideIPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils);
    /**
     * SaleDefaultValuesLoader serves ISaleDefaultValuesLoader, which SplitTablesEditor takes
     * below.
     */
    @Binds public abstract ISaleDefaultValuesLoader provideISaleDefaultValuesLoader(SaleDefaultValuesLoader saleDefaultValuesLoader);
    @Binds public abstract ICashTransactionDefaultValuesLoader provideICashTransactionDefaultValuesLoader(CashTransactionDefaultValuesLoader cashTransactionDefaultValuesLoader);
    /**
     * KitchenPrintJobsBuilder serves IKitchenPrintJobsBuilder, which KitchenPrintManager consumes.
     */
    @Binds public abstract IKitchenPrintJobsBuilder provideIKitchenPrintJobsBuilder(KitchenPrintJobsBuilder kitchenPrintJobsBuilder);
    /**
     * The kitchen-screen service interface is implemented by HioScreenService;
     * KitchenScreenManager receives it typed as IKitchenScreenService.
     */
    @Binds public abstract IKitchenScreenService provideIKitchenScreenService(HioScreenService hioScreenService);

    /**
     * This is the only scoped bind in this module. IConfiguration is cached once per component, so
     * every consumer below that takes IConfiguration sees the same instance and its state. Code
     * that injects Configuration directly gets Configuration's own binding, which this scope does
     * not govern.
     */
    @Binds @Singleton public abstract IConfiguration provideIConfiguration(Configuration configuration);

    @Module static class Provider {

        /**
         * One User per component. Every audit manager, the kitchen print manager, the reprint
         * process and both split editors receive this same object, so state set on it is seen by
         * all of them.
         */
        @Provides @Singleton public User getSingletonComponent() {
            return new User();
        }

        /**
         * As a singleton, the reprint process keeps the same collaborators for the life of the
         * component. Its LocalDocumentLoader, CashCountBuilder and both audit managers are
         * themselves singletons shared with other consumers.
         */
        @Provides @Singleton public ReprintLastSaleProcess getReprintLastSaleProcess(
            IConfiguration configuration, DaoDynamicFields daoDynamicFields, PaymentReceiptEditor paymentReceiptEditor, LocalDocumentLoader documentLoader, CashCountBuilder cashCountBuilder, User user, PrintAuditManager printAuditManager, ActionAuditManager actionAuditManager, DocumentCloudEditor documentCloudEditor) {
            return new ReprintLastSaleProcess(configuration, daoDynamicFields, paymentReceiptEditor, documentLoader, cashCountBuilder, user, printAuditManager, actionAuditManager, documentCloudEditor);
        }

        /**
         * Builds the singleton document data provider from twenty collaborators. The argument
         * order must match the constructor, which takes DaoDocType and DaoDocumentType as separate
         * types. Because the provider is created once, the unscoped LineCalculator it receives
         * stays one instance for its whole life, separate from the ones given to the editors
         * below.
         */
        @Provides @Singleton public DocumentDataProvider getDataProvider(
            DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, DaoTax daoTax, DaoCurrency daoCurrency, CashBoxDescriptor cashBoxDescriptor, DaoShop daoShop, DaoDocType daoDocType, DaoSeller daoSeller, DaoPaymentMean daoPaymentMean, ModifierGroupsLoader modifierGroupsLoader, IPaymentGatewayUtils iPaymentGatewayUtils, LineCalculator lineCalculator, CurrencyChanger currencyChanger, DaoDiscountReasons daoDiscountReasons, ServiceTypeLoader serviceTypeLoader, IConfiguration configuration, ServiceTypeManager serviceTypeManager, DaoDynamicFields daoDynamicFields, DaoDocumentType daoDocumentType) {
            return new DocumentDataProvider(daoSale, daoProduct, daoRoom, daoTax, daoCurrency, cashBoxDescriptor, daoShop, daoDocType, daoSeller, daoPaymentMean, modifierGroupsLoader, iPaymentGatewayUtils, lineCalculator, currencyChanger, daoDiscountReasons, serviceTypeLoader, configuration, serviceTypeManager, daoDynamicFields, daoDocumentType);
        }

        /**
         * A shared action audit manager built from the singleton User and IConfiguration plus the
         * audit and document-type DAOs; ReprintLastSaleProcess receives this same instance.
         */
        @Provides @Singleton public ActionAuditManager getActionAuditManager(
            IConfiguration configuration, User user, DaoAudit daoAudit, DaoDocumentType daoDocumentType) {
            return new ActionAuditManager(configuration, user, daoAudit, daoDocumentType);
        }

        /**
         * One document loader per component, combining the sale, seller and product DAOs with the
         * service-type manager; ReprintLastSaleProcess is one consumer.
         */
        @Provides @Singleton public LocalDocumentLoader getLocalDocumentLoader(
            IConfiguration configuration,
            DaoSale daoSale,
            DaoSeller daoSeller,
            DaoProduct daoProduct,  ServiceTypeManager serviceTypeManager) {
                return new LocalDocumentLoader(configuration, daoSale, daoSeller, daoProduct, serviceTypeManager);
        }

        /**
         * Print audit needs only the shared User and the audit DAO, the same DaoAudit type the
         * action audit manager uses.
         */
        @Provides @Singleton public PrintAuditManager getPrintAuditManager(
            User user,
            DaoAudit daoAudit) {
            return new PrintAuditManager(user, daoAudit);
        }

        /**
         * DynamicSync depends on the singleton SyncParametersManager provided just below. That
         * manager's DAO comes through the ISyncParametersDAO bind, so the chain runs DynamicSync,
         * SyncParametersManager, ISyncParametersDAO, SyncParametersDAO.
         */
        @Provides @Singleton public DynamicSync getDynamicSync(
            SyncParametersManager syncParametersManager,
            DaoDynamicFields daoDynamicFields) {
            return new DynamicSync(syncParametersManager, daoDynamicFields);
        }

        /**
         * Dagger orders construction by dependency, not by method position, so declaring this
         * provider after its consumer is fine.
         */
        @Provides @Singleton public SyncParametersManager provideSyncParametersManager(
            ISyncParametersDAO syncParametersDAO) {
            return new SyncParametersManager(syncParametersDAO);
        }

        /**
         * Takes ten collaborators, including the IKitchenPrintJobsBuilder bound to
         * KitchenPrintJobsBuilder and the shared GlobalAuditManager. As a singleton, it is also
         * the instance SplitTablesEditor receives.
         */
        @Provides @Singleton public KitchenPrintManager getKitchenPrintManager(
            DaoSale daoSale,
            IConfiguration configuration,
            User user,
            DaoKitchenPrint daoKitchenPrint,
            DaoDevice daoDevice,
            DaoCustomer daoCustomer,
            DaoRoom daoRoom,
            DaoLog daoLog, IKitchenPrintJobsBuilder printJobsBuilder, GlobalAuditManager globalAuditManager) {
            return new KitchenPrintManager(daoSale, configuration, user, daoKitchenPrint, daoDevice, daoCustomer, daoRoom, daoLog, printJobsBuilder, globalAuditManager);
        }

        /**
         * Takes twelve collaborators. The IKitchenScreenService argument resolves to
         * HioScreenService and the client factory to HioScreenClientFactory through the outer
         * binds, and DaoKitchenScreen and DaoHioScreen are passed separately. SplitTablesEditor
         * receives this singleton.
         */
        @Provides @Singleton public KitchenScreenManager getKitchenScreenManager(
            DaoSale daoSale,
            DaoProduct daoProduct,
            DaoRoom daoRoom,
            IConfiguration configuration,
            DaoKitchenScreen daoKitchenScreen,
            DaoHioScreen daoHioScreen,
            IKitchenScreenService kitchenScreenService,
            DaoKitchenPrint daoKitchenPrint,
            DaoHub daoHub,
            GlobalAuditManager globalAuditManager,
            ServiceTypeManager serviceTypeManager, IHioScreenClientFactory hioScreenClientFactory) {

            return new KitchenScreenManager(daoSale, daoProduct, daoRoom, configuration, daoKitchenScreen, daoHioScreen, kitchenScreenService, daoKitchenPrint, daoHub, globalAuditManager, serviceTypeManager, hioScreenClientFactory);
        }

        /**
         * The singleton external module provider. PaymentGatewayUtils below depends on it, so it
         * must be constructible before any payment gateway utility is.
         */
        @Provides @Singleton public ExternalModuleProvider getExternalModuleProvider(
            ExternalModuleLoader externalModuleLoader,
            ExternalModuleUpdater externalModuleUpdater,
            DynamicProvider dynamicProvider,
            GlobalAuditManager globalAuditManager,
            DaoFamily daoFamily,
            DaoPrices daoPrices,
            DaoArea daoArea,
            DaoDynamicFields daoDynamicFields,
            DocumentReceiptEditor documentReceiptEditor, DaoSale daoSale) {
            return new ExternalModuleProvider(
                externalModuleLoader, externalModuleUpdater,
                dynamicProvider, globalAuditManager, daoFamily,
                daoPrices, daoArea, daoDynamicFields, documentReceiptEditor, daoSale);
        }

        /**
         * Returns the concrete type so the IPaymentGatewayUtils bind can delegate to it.
         * DocumentDataProvider and CashCountBuilder reach this method through that bind, and from
         * here the chain continues to ExternalModuleProvider and GlobalAuditManager.
         */
        @Provides @Singleton public PaymentGatewayUtils getPaymentGatewayUtils(
            IConfiguration configuration,
            PaymentGatewayLoader paymentGatewayLoader,
            ExternalModuleProvider externalModuleProvider,
            GlobalAuditManager globalAuditManager) {
            return new PaymentGatewayUtils(configuration, paymentGatewayLoader, externalModuleProvider, globalAuditManager);
        }

        /**
         * Built from configuration alone, once per component.
         */
        @Provides @Singleton public TheftControlManager getTheftControlManager(
            IConfiguration configuration
            ) {
            return new TheftControlManager(configuration);
        }

        /**
         * A no-argument singleton, giving one SyncRemote per component.
         */
        @Provides @Singleton public SyncRemote getSyncRemote() {
            return new SyncRemote();
        }

        /**
         * Unscoped, so each injection site gets its own monitor, though all of them share the
         * singleton CashCountBuilder and configuration.
         */
        @Provides public CloudConnectionMonitor getCloudConnectionMonitor(
            IConfiguration configuration,
            CashCountBuilder cashCountBuilder,
            HubSaleUtils hubSaleUtils,
            DaoConfiguration daoConfiguration, MigrationManager migrationManager, ChannelsManager channelsManager) {
            return new CloudConnectionMonitor(configuration, cashCountBuilder, hubSaleUtils, daoConfiguration, migrationManager, channelsManager);
        }

        /**
         * An unscoped editor built per injection. It gets both HubProxy and LocalProxy, and a
         * fresh LineCalculator each time because that provider is unscoped too.
         */
        @Provides public SaleCombineEditor getSaleCombineEditor(IConfiguration configuration, DaoSale daoSale,
            DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax, DaoPrices daoPrices,
            DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator, TotalsCalculator totalsCalculator,
            HubProxy hubProxy, LocalProxy localProxy, DaoService daoService) {
            return new SaleCombineEditor(configuration, daoSale, daoCurrency, daoDocumentType, daoTax,daoPrices, documentTypeSelector, lineCalculator, totalsCalculator, hubProxy, localProxy, daoService);
        }

        /**
         * Unscoped, so every consumer gets its own LineCalculator built from DaoTax and
         * configuration. The consumers are DocumentDataProvider, SaleCombineEditor and both split
         * editors.
         */
        @Provides public LineCalculator getLineCalculator(DaoTax daoTax, IConfiguration configuration) {
            return new LineCalculator(daoTax, configuration);
        }

        /**
         * A new editor per injection. The scopes of the concrete SaleEditor and SplitDocumentSaver
         * it takes are decided by their own bindings, not here.
         */
        @Provides public SplitDocumentEditor getSplitDocumentEditor(
            DaoSale daoSale, DaoCurrency daoCurrency, DaoDocumentType daoDocumentType, DaoTax daoTax, DaoPrices daoPrices, DocumentTypeSelector documentTypeSelector, LineCalculator lineCalculator, TotalsCalculator totalsCalculator, HubProxy hubProxy, DaoPos daoPos, IConfiguration configuration, User user, SaleEditor saleEditor, SplitDocumentSaver splitDocumentSaver) {
            return new SplitDocumentEditor(daoSale, daoCurrency, daoDocumentType, daoTax, daoPrices, documentTypeSelector, lineCalculator, totalsCalculator, hubProxy, daoPos, configuration, user, saleEditor, splitDocumentSaver);
        }

        /**
         * A new editor per injection, but the KitchenScreenManager, KitchenPrintManager and
         * GlobalAuditManager it receives are the component singletons. The
         * ISaleDefaultValuesLoader parameter, named like its type, resolves to
         * SaleDefaultValuesLoader.
         */
        @Provides public SplitTablesEditor getSplitTablesEditor(
            DaoSale daoSale,
            DaoCurrency daoCurrency,
            DaoRoom daoRoom,
            DaoDocumentType daoDocumentType,
            DaoTax daoTax,
            DaoPrices daoPrices,
            DocumentTypeSelector documentTypeSelector,
            LineCalculator lineCalculator,
            TotalsCalculator totalsCalculator,
            HubProxy hubProxy,
            ISaleDefaultValuesLoader ISaleDefaultValuesLoader,
            RoomLoader roomLoader,
            User user,
            KitchenScreenManager kitchenScreenManager,
            KitchenPrintManager kitchenPrintManager, IConfiguration configuration, GlobalAuditManager globalAuditManager, DaoRoomState daoRoomState) {
            return new SplitTablesEditor(daoSale, daoCurrency, daoRoom, daoDocumentType, daoTax, daoPrices, documentTypeSelector, lineCalculator, totalsCalculator, hubProxy, ISaleDefaultValuesLoader, roomLoader, user, kitchenScreenManager, kitchenPrintManager, configuration, globalAuditManager, daoRoomState);
        }

        /**
         * A local sales-on-hold service built from the sale and hub DAOs, new per injection.
         */
        @Provides public SalesOnHoldServiceLocal getSalesOnHoldServiceLocal(DaoSale daoSale, DaoHub daoHub) {
            return new SalesOnHoldServiceLocal(daoSale, daoHub);
        }

        /**
         * A singleton services monitor that needs only the license validator and configuration.
         */
        @Provides @Singleton public ServicesMonitor getServicesMonitor(LicenseValidator licenseValidator, IConfiguration configuration) {
            return new ServicesMonitor(licenseValidator, configuration);
        }

        /**
         * Bound under the interface type only, so injecting the concrete ICGDocumentReturnManager
         * is not served by this method. A new manager is built per injection.
         */
        @Provides public IICGDocumentReturnManager getICGDocumentReturnManager(IConfiguration configuration, ICGDocumentBuilder documentBuilder) {
            return new ICGDocumentReturnManager(configuration, documentBuilder);
        }

        /**
         * A singleton cash count builder shared by ReprintLastSaleProcess and every
         * CloudConnectionMonitor. It takes the calculator, getter and setter cash-count DAOs
         * alongside the IPaymentGatewayUtils that resolves to the singleton PaymentGatewayUtils.
         */
        @Provides @Singleton public CashCountBuilder getCashCountBuilder(
            IConfiguration configuration, DaoCashCountCalculator daoCashCountCalculator, DaoCashCountGetter daoCashCountGetter, DaoCashCountSetter daoCashCountSetter, DaoCashType daoCashType, DaoPaymentMean daoPaymentMean, HubConfigLoader hubConfigLoader, GlobalAuditManager globalAuditManager, IPaymentGatewayUtils iPaymentGatewayUtils) {
            return new CashCountBuilder(configuration, daoCashCountCalculator, daoCashCountGetter, daoCashCountSetter, daoCashType, daoPaymentMean, hubConfigLoader, globalAuditManager, iPaymentGatewayUtils);
        }

        /**
         * No arguments and unscoped, so a new object is built on every injection.
         */
        @Provides public ModifierScaleController getModifierScaleController() {
            return new ModifierScaleController();
        }

        /**
         * No arguments and unscoped, so each injection gets its own GalleryLoader.
         */
        @Provides public GalleryLoader getGalleryLoader() {
            return new GalleryLoader();
        }

        /**
         * An unscoped product builder built from eight DAOs plus the cost calculator; each
         * injection gets a new one.
         */
        @Provides ProductBuilder getProductBuilder(
            IConfiguration configuration, DaoProduct daoProduct, DaoFamily daoFamily, DaoTax daoTax,
            DaoBarCode daoBarCode, DaoPrices daoPrices, DaoTranslation daoTranslation, DaoModifier daoModifier, DaoChargeDiscount daoChargeDiscount, CostCalculator costCalculator
        ) {
            return new ProductBuilder(configuration, daoProduct, daoFamily, daoTax, daoBarCode, daoPrices, daoTranslation, daoModifier, daoChargeDiscount, costCalculator);
        }

        /**
         * A shared global audit manager. KitchenPrintManager, KitchenScreenManager,
         * ExternalModuleProvider, PaymentGatewayUtils, CashCountBuilder and SplitTablesEditor all
         * depend on it and receive this one instance.
         */
        @Provides @Singleton public GlobalAuditManager getGlobalAudit(
            IConfiguration configuration,
            User user,
            DaoGlobalAudit daoGlobalAudit) {
            return new GlobalAuditManager(configuration, user, daoGlobalAudit);
        }
    }

}
