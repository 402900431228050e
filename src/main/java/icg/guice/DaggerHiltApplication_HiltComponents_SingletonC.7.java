package icg.guice;

import com.google.common.collect.ImmutableSet;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.DoubleCheck;
import icg.android.database.services.sync.AddressTableImportDAO;
import icg.android.database.services.sync.AreaTableImportDAO;
import icg.android.database.services.sync.BonusProductSizeTableImportDAO;
import icg.android.database.services.sync.CancellationReasonTableImportDAO;
import icg.android.database.services.sync.CashOutReasonTableImportDAO;
import icg.android.database.services.sync.ChargeDiscountTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTableImportDAO;
import icg.android.database.services.sync.ConfirmationTypeTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumableCategoryTranslationTableImportDAO;
import icg.android.database.services.sync.ConsumptionTypeImportDAO;
import icg.android.database.services.sync.ContactAddressTableImportDAO;
import icg.android.database.services.sync.CustomerChargeDiscountTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTableImportDAO;
import icg.android.database.services.sync.CustomerFieldTranslationTableImportDAO;
import icg.android.database.services.sync.CustomerScreenResourceTableImportDAO;
import icg.android.database.services.sync.CustomerScreenTableImportDAO;
import icg.android.database.services.sync.CustomerTableImportDAO;
import icg.android.database.services.sync.CustomerTypeTableImportDAO;
import icg.android.database.services.sync.DayGroupTableImportDAO;
import icg.android.database.services.sync.DefaultRoomProductTableImportDAO;
import icg.android.database.services.sync.DimensionValueTableImportDAO;
import icg.android.database.services.sync.DocTypeTableImportDAO;
import icg.android.database.services.sync.DocumentAPITranslationTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTableImportDAO;
import icg.android.database.services.sync.ExternalModuleActionTranslateTableImportDAO;
import icg.android.database.services.sync.FamilyDiscountReasonTableImportDAO;
import icg.android.database.services.sync.FingerprintTableImportDAO;
import icg.android.database.services.sync.HioScreenOrderConfigurationImportDAO;
import icg.android.database.services.sync.IssueTableImportDAO;
import icg.android.database.services.sync.KitchenOrderTableImportDAO;
import icg.android.database.services.sync.LabelDesignFieldTableImportDAO;
import icg.android.database.services.sync.LabelDesignTableImportDAO;
import icg.android.database.services.sync.LabelTemplateTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTableImportDAO;
import icg.android.database.services.sync.MeasuringFamilyTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTableImportDAO;
import icg.android.database.services.sync.MeasuringFormatTranslationTableImportDAO;
import icg.android.database.services.sync.MeasuringUnitTableImportDAO;
import icg.android.database.services.sync.NoSaleReasonTableImportDAO;
import icg.android.database.services.sync.OfferTableImportDAO;
import icg.android.database.services.sync.PosRoomTableImportDAO;
import icg.android.external.module.externalApi.LogExternalApiReceiver;
import icg.android.external.module.externalApi.LogExternalApiReceiver_MembersInjector;
import icg.android.startup.LogApiFiscalReceiver;
import icg.android.startup.LogApiFiscalReceiver_MembersInjector;
import icg.android.theftControl.TheftControlManager;
import java.util.Set;

/**
 * Outer holder for the singleton component implementation. It is final, so it cannot be
 * subclassed.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

  /**
   * Holds one provider field per binding of the singleton component. The fields are not final
   * because initialize2 assigns them after declaration, so a read before that sees null.
   */
  private static final class SingletonCImpl extends HiltApplication_HiltComponents.SingletonC {
    /**
     * The import DAO providers below are listed alphabetically, but their ids are set in
     * initialize2 and do not follow this order.
     */
    private dagger.internal.Provider<AddressTableImportDAO> addressTableImportDAOProvider;

    private dagger.internal.Provider<AreaTableImportDAO> areaTableImportDAOProvider;

    private dagger.internal.Provider<BonusProductSizeTableImportDAO> bonusProductSizeTableImportDAOProvider;

    private dagger.internal.Provider<CancellationReasonTableImportDAO> cancellationReasonTableImportDAOProvider;

    private dagger.internal.Provider<CashOutReasonTableImportDAO> cashOutReasonTableImportDAOProvider;

    private dagger.internal.Provider<ChargeDiscountTableImportDAO> chargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTableImportDAO> confirmationTypeTableImportDAOProvider;

    private dagger.internal.Provider<ConfirmationTypeTranslationTableImportDAO> confirmationTypeTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ConsumableCategoryTranslationTableImportDAO> consumableCategoryTranslationTableImportDAOProvider;

    private dagger.internal.Provider<ConsumptionTypeImportDAO> consumptionTypeImportDAOProvider;

    private dagger.internal.Provider<ContactAddressTableImportDAO> contactAddressTableImportDAOProvider;

    private dagger.internal.Provider<CustomerChargeDiscountTableImportDAO> customerChargeDiscountTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTableImportDAO> customerFieldTableImportDAOProvider;

    private dagger.internal.Provider<CustomerFieldTranslationTableImportDAO> customerFieldTranslationTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenResourceTableImportDAO> customerScreenResourceTableImportDAOProvider;

    private dagger.internal.Provider<CustomerScreenTableImportDAO> customerScreenTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTableImportDAO> customerTableImportDAOProvider;

    private dagger.internal.Provider<CustomerTypeTableImportDAO> customerTypeTableImportDAOProvider;

    private dagger.internal.Provider<DayGroupTableImportDAO> dayGroupTableImportDAOProvider;

    private dagger.internal.Provider<DefaultRoomProductTableImportDAO> defaultRoomProductTableImportDAOProvider;

    private dagger.internal.Provider<DimensionValueTableImportDAO> dimensionValueTableImportDAOProvider;

    private dagger.internal.Provider<DocTypeTableImportDAO> docTypeTableImportDAOProvider;

    private dagger.internal.Provider<DocumentAPITranslationTableImportDAO> documentAPITranslationTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTableImportDAO> externalModuleActionTableImportDAOProvider;

    private dagger.internal.Provider<ExternalModuleActionTranslateTableImportDAO> externalModuleActionTranslateTableImportDAOProvider;

    private dagger.internal.Provider<FamilyDiscountReasonTableImportDAO> familyDiscountReasonTableImportDAOProvider;

    private dagger.internal.Provider<FingerprintTableImportDAO> fingerprintTableImportDAOProvider;

    /**
     * This is the one provider among these fields that is wrapped in DoubleCheck, so it hands out
     * a single TheftControlManager per component.
     */
    private dagger.internal.Provider<TheftControlManager> getTheftControlManagerProvider;

    private dagger.internal.Provider<HioScreenOrderConfigurationImportDAO> hioScreenOrderConfigurationImportDAOProvider;

    private dagger.internal.Provider<IssueTableImportDAO> issueTableImportDAOProvider;

    private dagger.internal.Provider<KitchenOrderTableImportDAO> kitchenOrderTableImportDAOProvider;

    private dagger.internal.Provider<LabelDesignFieldTableImportDAO> labelDesignFieldTableImportDAOProvider;

    private dagger.internal.Provider<LabelDesignTableImportDAO> labelDesignTableImportDAOProvider;

    private dagger.internal.Provider<LabelTemplateTableImportDAO> labelTemplateTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFamilyTableImportDAO> measuringFamilyTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFamilyTranslationTableImportDAO> measuringFamilyTranslationTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFormatTableImportDAO> measuringFormatTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringFormatTranslationTableImportDAO> measuringFormatTranslationTableImportDAOProvider;

    private dagger.internal.Provider<MeasuringUnitTableImportDAO> measuringUnitTableImportDAOProvider;

    private dagger.internal.Provider<NoSaleReasonTableImportDAO> noSaleReasonTableImportDAOProvider;

    private dagger.internal.Provider<OfferTableImportDAO> offerTableImportDAOProvider;

    private dagger.internal.Provider<PosRoomTableImportDAO> posRoomTableImportDAOProvider;

    /**
     * Assigns the second batch of provider fields. The dependenciesProvider parameter is not read
     * in this body.
     */
    private void initialize2(final Dependencies.Provider dependenciesProvider) {
      // Each field gets its own id, counting up from 100. Reusing an id for a second field would
      // leave two providers built from the same component and the same number, with nothing to
      // tell them apart. Every field assigned here stays null until this method has run.
      this.shiftScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 100);
      this.shiftExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 101);
      this.roomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 102);
      this.posRoomTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 103);
      this.roomElementTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 104);
      this.defaultRoomProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 105);
      this.situationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 106);
      this.shopSituationDeviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 107);
      this.sellerProfileTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 108);
      this.sellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 109);
      this.fingerprintTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 110);
      this.sellerImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 111);
      this.sellerScheduleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 112);
      this.sellerScheduleExceptionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 113);
      this.kitchenOrderTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 114);
      this.serviceTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 115);
      this.serviceTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 116);
      this.serviceTypeImageTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 117);
      this.receiptDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 118);
      this.labelDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 119);
      this.labelDesignFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 120);
      this.customerScreenTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 121);
      this.customerScreenResourceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 122);
      this.sellerGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 123);
      this.sellerGroupByProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 124);
      this.sellerGroupBySellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 125);
      this.unavailableFamiliesTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 126);
      this.unavailableProductsTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 127);
      this.customerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 128);
      this.serviceTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 129);
      this.measuringFamilyTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 130);
      this.measuringFamilyTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 131);
      this.measuringUnitTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 132);
      this.measuringFormatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 133);
      this.measuringFormatTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 134);
      this.promoTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 135);
      this.promoTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 136);
      this.promoProductTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 137);
      this.promoWhatTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 138);
      this.dayGroupTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 139);
      this.offerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 140);
      this.dimensionValueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 141);
      this.bonusProductSizeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 142);
      this.productWeightTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 143);
      this.cancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 144);
      this.shopCancellationReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 145);
      this.cashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 146);
      this.shopCashOutReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 147);
      this.vehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 148);
      this.shopVehicleTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 149);
      this.vehicleSellerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 150);
      this.zoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 151);
      this.shopZoneTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 152);
      this.zonePostalCodeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 153);
      this.zoneCoordinateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 154);
      this.addressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 155);
      this.contactAddressTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 156);
      this.sittingTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 157);
      this.issueTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 158);
      this.docTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 159);
      this.documentAPITranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 160);
      this.situationByTableTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 161);
      this.consumptionTypeImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 162);
      this.customerTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 163);
      this.areaTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 164);
      this.chargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 165);
      this.productSizeChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 166);
      this.customerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 167);
      this.providerChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 168);
      this.shopChargeDiscountTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 169);
      this.routeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 170);
      this.routeCustomerTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 171);
      this.noSaleReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 172);
      this.confirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 173);
      this.productConfirmationTypeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 174);
      this.confirmationTypeTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 175);
      this.customerFieldTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 176);
      this.customerFieldTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 177);
      this.productSizeDepositTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 178);
      this.labelTemplateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 179);
      this.shopWarehouseTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 180);
      this.sellerProfilePermissionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 181);
      this.sellerProfileDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 182);
      this.shopAddressRequiredAttributeTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 183);
      this.receiptDesignConditionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 184);
      this.receiptQrDesignTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 185);
      this.posTypeConfigurationDetailTableImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 186);
      this.externalModuleActionTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 187);
      this.externalModuleActionTranslateTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 188);
      this.sellerProfileDashboardTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 189);
      this.productAssociationImportDaoProvider = new SwitchingProvider<>(singletonCImpl, 190);
      this.consumableCategoryTranslationTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 191);
      this.hioScreenOrderConfigurationImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 192);
      this.familyDiscountReasonTableImportDAOProvider = new SwitchingProvider<>(singletonCImpl, 193);
      // Id 39 falls outside the 100 to 195 run used by the rest of this method. The id passed in
      // tells this provider apart from the others, not the order of these assignments.
      this.threadDataSyncImportProvider = new SwitchingProvider<>(singletonCImpl, 39);
      // DoubleCheck.provider wraps the switching provider so the first get() builds the
      // TheftControlManager and every later get() returns that same instance. Its locking means
      // concurrent first calls still yield one object. This is the only provider in this method
      // given that wrapper; the others get no caching from this method.
      this.getTheftControlManagerProvider = DoubleCheck.provider(new SwitchingProvider<TheftControlManager>(singletonCImpl, 194));
      this.threadDataSyncExportProvider = new SwitchingProvider<>(singletonCImpl, 195);
    }

    /**
     * An empty set means nothing contributes a value for the fragment getContext fix flag, which
     * leaves the Hilt default in place. ImmutableSet stops callers from adding to the returned
     * set.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    @Override
    public void injectLogExternalApiReceiver(LogExternalApiReceiver logExternalApiReceiver) {
      injectLogExternalApiReceiver2(logExternalApiReceiver);
    }

    @Override
    public void injectLogApiFiscalReceiver(LogApiFiscalReceiver logApiFiscalReceiver) {
      injectLogApiFiscalReceiver2(logApiFiscalReceiver);
    }

    /**
     * The body sets no members, so calling this leaves the application unchanged.
     */
    @Override
    public void injectHiltApplication(HiltApplication hiltApplication) {
    }

    /**
     * Reads getGlobalAuditProvider when it is called, so that field must already be assigned
     * before a receiver is injected, or the call throws a NullPointerException. The instance is
     * returned so callers can chain, but the public override discards it.
     */
    private LogApiFiscalReceiver injectLogApiFiscalReceiver2(LogApiFiscalReceiver instance) {
      LogApiFiscalReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * Does the same injection as for LogApiFiscalReceiver. Both receivers take their audit manager
     * from one provider, so they share an instance only if that provider caches.
     */
    private LogExternalApiReceiver injectLogExternalApiReceiver2(LogExternalApiReceiver instance) {
      LogExternalApiReceiver_MembersInjector.injectGlobalAuditManager(instance, getGlobalAuditProvider.get());
      return instance;
    }

    /**
     * A small provider that stores only the owning component and an integer id. This lets one
     * class stand for many bindings instead of needing one class per binding. Both fields are
     * final and set once in the constructor.
     */
    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      /**
       * The constructor does not check id, so any int is accepted, including one that no binding
       * uses.
       */
      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }
    }
  }
}
