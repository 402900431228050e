package icg.guice;

import android.view.View;
import dagger.internal.Preconditions;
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
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BarCodeTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashCountersTableImportDAO;
import icg.android.database.services.sync.CashCountsGroupExportDAO;
import icg.android.database.services.sync.CashInsGroupExportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.CashOutsGroupExportDAO;
import icg.android.database.services.sync.CashdrawerCtrlGroupExportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionExportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.ContactTaxesTableImportDAO;
import icg.android.database.services.sync.ContainerChangeTableExportDAO;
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
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DefaultShopTaxTableImportDAO;
import icg.android.database.services.sync.DeletedServicesGroupExportDAO;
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
import icg.android.database.services.sync.GlobalAuditTableExportDAO;
import icg.android.database.services.sync.HiddenFamilyTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.HscScreenTableImportDAO;
import icg.android.database.services.sync.InformationLinkTableImportDAO;
import icg.android.database.services.sync.InventoriesGroupExportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.LogGroupExportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.MenuOrderProductTableImportDAO;
import icg.android.database.services.sync.MenuOrderTableImportDAO;
import icg.android.database.services.sync.MenuOrderTranslationTableImportDAO;
import icg.android.database.services.sync.ModifierPriceTableImportDAO;
import icg.android.database.services.sync.ModifierTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ModifiersGroupTranslationTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.OrderTicketExportDAO;
import icg.android.database.services.sync.PaymentConditionLineTableImportDAO;
import icg.android.database.services.sync.PaymentConditionTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTableImportDAO;
import icg.android.database.services.sync.PaymentMeanTranslationTableImportDAO;
import icg.android.database.services.sync.PaymentReceiptExportDAO;
import icg.android.database.services.sync.PosCashBoxTableImportDAO;
import icg.android.database.services.sync.PosConfigurationTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.android.database.services.sync.PosSharedDeviceTableImportDAO;
import icg.android.database.services.sync.PosTableImportDAO;
import icg.android.database.services.sync.PosTypeConfigurationDetailTableImportDao;
import icg.android.database.services.sync.PosTypeConfigurationTableImportDAO;
import icg.android.database.services.sync.PosTypePaymentMeanTableImportDAO;
import icg.android.database.services.sync.PosTypeTableImportDAO;
import icg.android.database.services.sync.PriceListTableImportDAO;
import icg.android.database.services.sync.PriceTableImportDAO;
import icg.android.database.services.sync.PrintAuditTableExportDAO;
import icg.android.database.services.sync.PrintCountCtrlGroupExportDAO;
import icg.android.database.services.sync.ProductAssociationImportDao;
import icg.android.database.services.sync.ProductConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ProductExtraTableImportDAO;
import icg.android.database.services.sync.ProductImageTableImportDAO;
import icg.android.database.services.sync.ProductModifiersGroupTableImportDAO;
import icg.android.database.services.sync.ProductSituationTableImportDAO;
import icg.android.database.services.sync.ProductSizeChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ProductSizeDepositTableImportDAO;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.theftControl.TheftControlManager;
import icg.webservice.central.client.facades.SyncRemote;

/**
 * Holds the component classes that wire the application's objects together. Each nested class is
 * private and static, so nothing outside this file can create one or depend on its layout.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

    /**
     * Builds one view-level component on top of the singleton, retained-activity and activity
     * components it was created from. A view must be supplied through view() before build() is
     * called.
     */
    private static final class ViewCBuilder implements HiltApplication_HiltComponents.ViewC.Builder {
        /**
         * This field is the only builder state callers can change. It stays null until view() is
         * called, and build() relies on that to detect a missing view.
         */
        private View view;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        /**
         * The three parent components are fixed when the builder is made and passed unchanged to
         * every component it builds. Objects those parents supply are therefore shared with the
         * view component rather than recreated. Because the builder holds the activity component,
         * keeping it after the activity is gone also keeps that activity's objects reachable.
         */
        private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            // A null argument throws NullPointerException here, at the call that passed it,
            // instead of surfacing later inside the component. Calling view() again replaces the
            // earlier view.
            this.view = Preconditions.checkNotNull(view);
            // The builder returns itself so view(...).build() can be chained.
            return this;
        }

        @Override
        public HiltApplication_HiltComponents.ViewC build() {
            // This step covers a different failure from the null check in view(). If view() was
            // never called, the field is still null and Dagger throws IllegalStateException naming
            // View. Removing it would let build() create a component with no view.
            Preconditions.checkBuilderRequirement(view, View.class);
            // Each call makes a new component. Calling build() twice gives two separate components
            // over the same view and the same parents.
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * Keeps one provider per object the application-wide component can supply, for the import and
     * export DAOs, managers and helpers listed below. None of the fields is final or assigned
     * where it is declared, so each is null until set. Calling get() on one before then throws
     * NullPointerException. Whether get() returns one shared instance or a new object on every
     * call depends on how the field is assigned. Scoped bindings are usually wrapped in
     * DoubleCheck so they are created once.
     */
    private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
        /**
         * Every field uses Dagger's own dagger.internal.Provider type, written out in full, not
         * javax.inject.Provider. Keep new fields the same type as the rest.
         */
        private dagger.internal.Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;

        /**
         * A field name does not always match what it supplies; the type argument is the reliable
         * guide. This one supplies GlobalAuditManager.
         */
        private dagger.internal.Provider<GlobalAuditManager> getGlobalAuditProvider;

        private dagger.internal.Provider<LogGroupExportDAO> logGroupExportDAOProvider;

        private dagger.internal.Provider<DallasKeyController> dallasKeyControllerProvider;

        private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

        /**
         * Supplies ExternalModuleProvider, which is itself a provider class, so get() here returns
         * that object and not a module.
         */
        private dagger.internal.Provider<ExternalModuleProvider> getExternalModuleProvider;

        private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

        private dagger.internal.Provider<PaymentGatewayUtils> getPaymentGatewayUtilsProvider;

        private dagger.internal.Provider<ReprintLastSaleProcess> getReprintLastSaleProcessProvider;

        /**
         * Providers are not sorted by import or export. Export DAOs such as this one,
         * ActionAuditTableExportDAO, ConsumptionExportDAO, OrderTicketExportDAO and
         * PrintAuditTableExportDAO are scattered among the import DAOs. Search by type rather than
         * by position.
         */
        private dagger.internal.Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;

        private dagger.internal.Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;

        private dagger.internal.Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;

        private dagger.internal.Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;

        private dagger.internal.Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;

        private dagger.internal.Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;

        private dagger.internal.Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;

        private dagger.internal.Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;

        /**
         * The TableImportDAO providers from here on follow no alphabetical or dependency order.
         * Adding one anywhere in the list changes nothing else.
         */
        private dagger.internal.Provider<CurrencyTableImportDAO> currencyTableImportDAOProvider;

        private dagger.internal.Provider<CurrencyCoinTableImportDAO> currencyCoinTableImportDAOProvider;

        private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

        private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

        private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

        private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

        private dagger.internal.Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;

        private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

        private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

        private dagger.internal.Provider<ContactTaxesTableImportDAO> contactTaxesTableImportDAOProvider;

        private dagger.internal.Provider<HiddenFamilyTableImportDAO> hiddenFamilyTableImportDAOProvider;

        private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderProductTableImportDAO> menuOrderProductTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTranslationTableImportDAO> familyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ModifierTableImportDAO> modifierTableImportDAOProvider;

        private dagger.internal.Provider<ModifierPriceTableImportDAO> modifierPriceTableImportDAOProvider;

        private dagger.internal.Provider<ProductModifiersGroupTableImportDAO> productModifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionLineTableImportDAO> paymentConditionLineTableImportDAOProvider;

        private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeDepositTableImportDAO> productSizeDepositTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTableImportDAO> menuOrderTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

        private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

        private dagger.internal.Provider<ProductImageTableImportDAO> productImageTableImportDAOProvider;

        private dagger.internal.Provider<MenuOrderTranslationTableImportDAO> menuOrderTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ProductExtraTableImportDAO> productExtraTableImportDAOProvider;

        private dagger.internal.Provider<PosTypeTableImportDAO> posTypeTableImportDAOProvider;

        private dagger.internal.Provider<PosCashBoxTableImportDAO> posCashBoxTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

        private dagger.internal.Provider<PosTypePaymentMeanTableImportDAO> posTypePaymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PaymentConditionTableImportDAO> paymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<CustomerPaymentConditionTableImportDAO> customerPaymentConditionTableImportDAOProvider;

        private dagger.internal.Provider<DocumentTypeTableImportDAO> documentTypeTableImportDAOProvider;

        private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

        private dagger.internal.Provider<PosTableImportDAO> posTableImportDAOProvider;

        private dagger.internal.Provider<DefaultShopTaxTableImportDAO> defaultShopTaxTableImportDAOProvider;

        private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

        private dagger.internal.Provider<PaymentMeanTranslationTableImportDAO> paymentMeanTranslationTableImportDAOProvider;

        private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

        private dagger.internal.Provider<HscScreenTableImportDAO> hscScreenTableImportDAOProvider;

        private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTableImportDAO> discountReasonTableImportDAOProvider;

        private dagger.internal.Provider<DiscountReasonTranslationTableImportDAO> discountReasonTranslationTableImportDAOProvider;

        private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

        private dagger.internal.Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;

        private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ProductSizeChargeDiscountTableImportDAO> productSizeChargeDiscountTableImportDAOProvider;

        private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

        private dagger.internal.Provider<FamilyTableImportDAO> familyTableImportDAOProvider;

        private dagger.internal.Provider<PosConfigurationTableImportDAO> posConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

        /**
         * This type and ProductAssociationImportDao end in "Dao", not "DAO". Use the exact
         * spelling when adding or looking up a provider.
         */
        private dagger.internal.Provider<PosTypeConfigurationDetailTableImportDao> posTypeConfigurationDetailTableImportDaoProvider;

        private dagger.internal.Provider<PosTypeConfigurationTableImportDAO> posTypeConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

        private dagger.internal.Provider<ProductAssociationImportDao> productAssociationImportDaoProvider;

        private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTranslationTableImportDAO> modifiersGroupTranslationTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

        private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

        private dagger.internal.Provider<ModifiersGroupTableImportDAO> modifiersGroupTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

        private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

        private dagger.internal.Provider<BarCodeTableImportDAO> barCodeTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

        private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

        private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<ProductSituationTableImportDAO> productSituationTableImportDAOProvider;

        private dagger.internal.Provider<ProductConfirmationTypeTableImportDAO> productConfirmationTypeTableImportDAOProvider;

        private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

        private dagger.internal.Provider<PriceListTableImportDAO> priceListTableImportDAOProvider;

        private dagger.internal.Provider<CashCountersTableImportDAO> cashCountersTableImportDAOProvider;

        private dagger.internal.Provider<PriceTableImportDAO> priceTableImportDAOProvider;

        private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

        private dagger.internal.Provider<PosSharedDeviceTableImportDAO> posSharedDeviceTableImportDAOProvider;

        private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

        private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

        private dagger.internal.Provider<ConsumptionExportDAO> consumptionExportDAOProvider;

        private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

        private dagger.internal.Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;

        /**
         * PaymentMeanTableImportDAO sits apart from PaymentMeanTranslationTableImportDAO, declared
         * much earlier. Related tables are not kept next to each other.
         */
        private dagger.internal.Provider<PaymentMeanTableImportDAO> paymentMeanTableImportDAOProvider;

        private dagger.internal.Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;

        private dagger.internal.Provider<DeviceTableImportDAO> deviceTableImportDAOProvider;

        private dagger.internal.Provider<DeviceConfigurationTableImportDAO> deviceConfigurationTableImportDAOProvider;

        private dagger.internal.Provider<InformationLinkTableImportDAO> informationLinkTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

        private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

        private dagger.internal.Provider<FamilyProductTableImportDAO> familyProductTableImportDAOProvider;

        /**
         * From here on, most fields supply managers, loaders and helpers rather than table DAOs.
         * Most are named get...Provider after the object they return.
         */
        private dagger.internal.Provider<DynamicSync> getDynamicSyncProvider;

        /**
         * Supplies Configuration directly, not a DAO. Its name breaks the get...Provider pattern
         * used by the fields around it.
         */
        private dagger.internal.Provider<Configuration> configurationProvider;

        /**
         * Despite the name, this field supplies User instances. Code asking for the current User
         * goes through it, not through anything named after a component.
         */
        private dagger.internal.Provider<User> getSingletonComponentProvider;

        /**
         * Supplies SyncRemote, the only client-facade type in this list. Everything else here
         * comes from the android packages.
         */
        private dagger.internal.Provider<SyncRemote> getSyncRemoteProvider;

        private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

        /**
         * The short name hides the type: this field supplies DocumentDataProvider.
         */
        private dagger.internal.Provider<DocumentDataProvider> getDataProvider;

        private dagger.internal.Provider<LocalDocumentLoader> getLocalDocumentLoaderProvider;

        private dagger.internal.Provider<KitchenScreenManager> getKitchenScreenManagerProvider;

        private dagger.internal.Provider<KitchenPrintManager> getKitchenPrintManagerProvider;

        private dagger.internal.Provider<ServicesMonitor> getServicesMonitorProvider;

        private dagger.internal.Provider<CashCountBuilder> getCashCountBuilderProvider;

        private dagger.internal.Provider<PrintAuditManager> getPrintAuditManagerProvider;

        /**
         * The three audit managers are supplied separately here, at 159 and at 395. Their matching
         * export DAOs are GlobalAuditTableExportDAO, PrintAuditTableExportDAO and
         * ActionAuditTableExportDAO.
         */
        private dagger.internal.Provider<ActionAuditManager> getActionAuditManagerProvider;
    }
}
