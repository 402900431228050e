package icg.guice;
import icg.android.bonus.BonusActivity;
import icg.android.bonus.BonusListActivity;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.carrier.CarrierActivity;
import icg.android.carrierSelection.CarrierSelectionActivity;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashOutReason.CashOutReasonActivity;
import icg.android.cashOutReasonList.CashOutReasonListActivity;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountDeclarationActivity;
import icg.android.cashcount.CashCountXActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.cashdro.CashdroCurrentStateActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.chargeDiscount.ChargeDiscountActivity;
import icg.android.chargeDiscountList.ChargeDiscountListActivity;
import icg.android.cloudImageSelection.CloudImageSelectionActivity;
import icg.android.companyConfiguration.CompanyConfigurationActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.configuration.legalDocuments.LegalDocumentViewerActivity;
import icg.android.consumptionType.ConsumptionTypeActivity;
import icg.android.consumptionType.ConsumptionTypeListActivity;
import icg.android.containerChange.ContainerChangeActivity;
import icg.android.currency.CurrencyActivity;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customSelections.CustomCodedSelectionAcivity;
import icg.android.customer.CustomerActivity;
import icg.android.customer.requiredFields.CustomerRequiredFieldsActivity;
import icg.android.customer.requiredFields.attributeSelection.CustomerAttributeSelectionActivity;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsTranslationsActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.dailyCashCount.DailyCashCountActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.deliveryDriver.DeliveryMenActivity;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.dimension.DimensionActivity;
import icg.android.dimensionGroup.DimensionGroupGroupActivity;
import icg.android.dimensionGroupList.DimensionGroupListActivity;
import icg.android.dimensionList.DimensionListActivity;
import icg.android.discountReason.DiscountReasonActivity;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.distribution.main.DistributionActivity;
import icg.android.document.DocumentActivity;
import icg.android.document.HioStockMenuActivity;
import icg.android.documentList.DocumentListActivity;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.documentReceive.DocumentReceiveActivity;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.documentReturn.SaleOrderReturnActivity;
import icg.android.documentTracking.DocumentTrackingActivity;
import icg.android.documentTransferReception.TransferReceptionActivity;
import icg.android.drivers.DriversActivity;
import icg.android.ebtPayment.EBTPaymentActivity;
import icg.android.erp.Selector.EntitySelector;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.dashboards.Dashboards;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.filenavigation.FileNavigationActivity;
import icg.android.fiscalInspector.FiscalInspectorActivity;
import icg.android.fiscalInspector.NewFiscalInspectorActivity;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity;
import icg.android.format.FormatActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.genericDocEditor.GenericDocEditorActivity;
import icg.android.giftReceipt.GiftReceiptActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hioBot.configuration.HioBotSoundConfigurationActivity;
import icg.android.hioScale.ScaleSaleActivity;
import icg.android.hubConfiguration.HubConfigurationActivity;
import icg.android.invoicing.InvoicingActivity;
import icg.android.issueList.IssueListActivity;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.customerActivity.KioskCustomerActivity;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.kit.KitActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.label.design.LabelDesignActivity;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.labelsList.LabelsListActivity;
import icg.android.license.LicenseAgreementActivity;
import icg.android.login.LoginActivity;
import icg.android.loyalty.management.LoyaltyCardActivity;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity;
import icg.android.menu.MenuActivity;
import icg.android.menuList.MenuListActivity;
import icg.android.modSelection.ModSelectionActivity;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.modifierList.ModifierListActivity;
import icg.android.modifierSelection.ModifierSelectionActivity;
import icg.android.modifiers.modifiersFile.ModifiersFileActivity;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;

/**
 * Holds the singleton component's nested classes. The only one here is the activity component
 * implementation, so every injection entry below is reached through an ActivityC instance.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {

    /**
     * Implements each members-injection method that ActivityC declares, one per injectable type.
     * In Hilt, one ActivityC instance belongs to one activity instance, so anything scoped to this
     * component is shared only within that one screen and never across screens.
     */
    private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {

        /**
         * Every override follows the same shape: the public method fixes the signature ActivityC
         * demands and passes the same instance, unchanged, to the like-named method ending in 2.
         * Nothing is checked here, so a null argument reaches that method as is. Dagger injects by
         * the declared parameter type. It fills the members that type declares or inherits, never
         * fields added only by a subclass, so each concrete type needs its own entry.
         */
        @Override
        public void injectBonusActivity(BonusActivity injectedBonusActivity) {
            injectBonusActivity2(injectedBonusActivity);
        }

        /**
         * List and detail screens, such as this one and the one above, are separate types with
         * separate entries. Injecting a list screen through the single-item method would miss the
         * list screen's own fields.
         */
        @Override
        public void injectBonusListActivity(BonusListActivity injectedBonusListActivity) {
            injectBonusListActivity2(injectedBonusListActivity);
        }

        @Override
        public void injectCancellationReasonListActivity(CancellationReasonListActivity injectedCancellationReasonListActivity) {
            injectCancellationReasonListActivity2(injectedCancellationReasonListActivity);
        }

        @Override
        public void injectCarrierActivity(CarrierActivity injectedCarrierActivity) {
            injectCarrierActivity2(injectedCarrierActivity);
        }

        @Override
        public void injectCarrierSelectionActivity(CarrierSelectionActivity injectedCarrierSelectionActivity) {
            injectCarrierSelectionActivity2(injectedCarrierSelectionActivity);
        }

        @Override
        public void injectCashBoxAdjustActivity(CashBoxAdjustActivity injectedCashBoxAdjustActivity) {
            injectCashBoxAdjustActivity2(injectedCashBoxAdjustActivity);
        }

        @Override
        public void injectCashCountListActivity(CashCountListActivity injectedCashCountListActivity) {
            injectCashCountListActivity2(injectedCashCountListActivity);
        }

        @Override
        public void injectCashOutReasonActivity(CashOutReasonActivity injectedCashOutReasonActivity) {
            injectCashOutReasonActivity2(injectedCashOutReasonActivity);
        }

        @Override
        public void injectCashOutReasonListActivity(CashOutReasonListActivity injectedCashOutReasonListActivity) {
            injectCashOutReasonListActivity2(injectedCashOutReasonListActivity);
        }

        @Override
        public void injectCashTransactionActivity(CashTransactionActivity injectedCashTransactionActivity) {
            injectCashTransactionActivity2(injectedCashTransactionActivity);
        }

        @Override
        public void injectCashTransactionListActivity(CashTransactionListActivity injectedCashTransactionListActivity) {
            injectCashTransactionListActivity2(injectedCashTransactionListActivity);
        }

        /**
         * The three cash count screens share a package but are distinct types, so each keeps its
         * own method. Removing one entry leaves that screen without injection, even if the others
         * still work.
         */
        @Override
        public void injectCashCountDeclarationActivity(CashCountDeclarationActivity injectedCashCountDeclarationActivity) {
            injectCashCountDeclarationActivity2(injectedCashCountDeclarationActivity);
        }

        @Override
        public void injectCashCountXActivity(CashCountXActivity injectedCashCountXActivity) {
            injectCashCountXActivity2(injectedCashCountXActivity);
        }

        @Override
        public void injectCashCountZActivity(CashCountZActivity injectedCashCountZActivity) {
            injectCashCountZActivity2(injectedCashCountZActivity);
        }

        @Override
        public void injectCashdroConfigurationActivity(CashdroConfigurationActivity injectedCashdroConfigurationActivity) {
            injectCashdroConfigurationActivity2(injectedCashdroConfigurationActivity);
        }

        @Override
        public void injectCashdroCurrentStateActivity(CashdroCurrentStateActivity injectedCashdroCurrentStateActivity) {
            injectCashdroCurrentStateActivity2(injectedCashdroCurrentStateActivity);
        }

        @Override
        public void injectCashdroManagerActivity(CashdroManagerActivity injectedCashdroManagerActivity) {
            injectCashdroManagerActivity2(injectedCashdroManagerActivity);
        }

        @Override
        public void injectCashdroPaymentActivity(CashdroPaymentActivity injectedCashdroPaymentActivity) {
            injectCashdroPaymentActivity2(injectedCashdroPaymentActivity);
        }

        @Override
        public void injectChargeDiscountActivity(ChargeDiscountActivity injectedChargeDiscountActivity) {
            injectChargeDiscountActivity2(injectedChargeDiscountActivity);
        }

        @Override
        public void injectChargeDiscountListActivity(ChargeDiscountListActivity injectedChargeDiscountListActivity) {
            injectChargeDiscountListActivity2(injectedChargeDiscountListActivity);
        }

        @Override
        public void injectCloudImageSelectionActivity(CloudImageSelectionActivity injectedCloudImageSelectionActivity) {
            injectCloudImageSelectionActivity2(injectedCloudImageSelectionActivity);
        }

        @Override
        public void injectCompanyConfigurationActivity(CompanyConfigurationActivity injectedCompanyConfigurationActivity) {
            injectCompanyConfigurationActivity2(injectedCompanyConfigurationActivity);
        }

        @Override
        public void injectConfigurationActivity(ConfigurationActivity injectedConfigurationActivity) {
            injectConfigurationActivity2(injectedConfigurationActivity);
        }

        /**
         * This type sits in a sub-package of configuration but still has its own entry. What
         * counts is the class itself, not where it lives.
         */
        @Override
        public void injectLegalDocumentViewerActivity(LegalDocumentViewerActivity injectedLegalDocumentViewerActivity) {
            injectLegalDocumentViewerActivity2(injectedLegalDocumentViewerActivity);
        }

        @Override
        public void injectConsumptionTypeActivity(ConsumptionTypeActivity injectedConsumptionTypeActivity) {
            injectConsumptionTypeActivity2(injectedConsumptionTypeActivity);
        }

        @Override
        public void injectConsumptionTypeListActivity(ConsumptionTypeListActivity injectedConsumptionTypeListActivity) {
            injectConsumptionTypeListActivity2(injectedConsumptionTypeListActivity);
        }

        @Override
        public void injectContainerChangeActivity(ContainerChangeActivity injectedContainerChangeActivity) {
            injectContainerChangeActivity2(injectedContainerChangeActivity);
        }

        @Override
        public void injectCurrencyActivity(CurrencyActivity injectedCurrencyActivity) {
            injectCurrencyActivity2(injectedCurrencyActivity);
        }

        @Override
        public void injectCurrencyListActivity(CurrencyListActivity injectedCurrencyListActivity) {
            injectCurrencyListActivity2(injectedCurrencyListActivity);
        }

        @Override
        public void injectCustomCodedSelectionAcivity(CustomCodedSelectionAcivity injectedCustomCodedSelectionAcivity) {
            injectCustomCodedSelectionAcivity2(injectedCustomCodedSelectionAcivity);
        }

        @Override
        public void injectCustomerActivity(CustomerActivity injectedCustomerActivity) {
            injectCustomerActivity2(injectedCustomerActivity);
        }

        /**
         * The required-fields screen and its two sub-screens below are separate types. Each one is
         * injected only through its own method, never through the parent screen's.
         */
        @Override
        public void injectCustomerRequiredFieldsActivity(CustomerRequiredFieldsActivity injectedCustomerRequiredFieldsActivity) {
            injectCustomerRequiredFieldsActivity2(injectedCustomerRequiredFieldsActivity);
        }

        @Override
        public void injectCustomerAttributeSelectionActivity(CustomerAttributeSelectionActivity injectedCustomerAttributeSelectionActivity) {
            injectCustomerAttributeSelectionActivity2(injectedCustomerAttributeSelectionActivity);
        }

        @Override
        public void injectCustomerRequiredFieldsTranslationsActivity(CustomerRequiredFieldsTranslationsActivity injectedCustomerRequiredFieldsTranslationsActivity) {
            injectCustomerRequiredFieldsTranslationsActivity2(injectedCustomerRequiredFieldsTranslationsActivity);
        }

        @Override
        public void injectCustomerSelectionActivity(CustomerSelectionActivity injectedCustomerSelectionActivity) {
            injectCustomerSelectionActivity2(injectedCustomerSelectionActivity);
        }

        @Override
        public void injectDailyCashCountActivity(DailyCashCountActivity injectedDailyCashCountActivity) {
            injectDailyCashCountActivity2(injectedDailyCashCountActivity);
        }

        @Override
        public void injectDateSelectionActivity(DateSelectionActivity injectedDateSelectionActivity) {
            injectDateSelectionActivity2(injectedDateSelectionActivity);
        }

        @Override
        public void injectDeliverManagementActivity(DeliverManagementActivity injectedDeliverManagementActivity) {
            injectDeliverManagementActivity2(injectedDeliverManagementActivity);
        }

        @Override
        public void injectDeliveryMenActivity(DeliveryMenActivity injectedDeliveryMenActivity) {
            injectDeliveryMenActivity2(injectedDeliveryMenActivity);
        }

        @Override
        public void injectDemoScreenActivity(DemoScreenActivity injectedDemoScreenActivity) {
            injectDemoScreenActivity2(injectedDemoScreenActivity);
        }

        @Override
        public void injectDimensionActivity(DimensionActivity injectedDimensionActivity) {
            injectDimensionActivity2(injectedDimensionActivity);
        }

        @Override
        public void injectDimensionGroupGroupActivity(DimensionGroupGroupActivity injectedDimensionGroupGroupActivity) {
            injectDimensionGroupGroupActivity2(injectedDimensionGroupGroupActivity);
        }

        @Override
        public void injectDimensionGroupListActivity(DimensionGroupListActivity injectedDimensionGroupListActivity) {
            injectDimensionGroupListActivity2(injectedDimensionGroupListActivity);
        }

        @Override
        public void injectDimensionListActivity(DimensionListActivity injectedDimensionListActivity) {
            injectDimensionListActivity2(injectedDimensionListActivity);
        }

        @Override
        public void injectDiscountReasonActivity(DiscountReasonActivity injectedDiscountReasonActivity) {
            injectDiscountReasonActivity2(injectedDiscountReasonActivity);
        }

        @Override
        public void injectDiscountReasonListActivity(DiscountReasonListActivity injectedDiscountReasonListActivity) {
            injectDiscountReasonListActivity2(injectedDiscountReasonListActivity);
        }

        @Override
        public void injectDistributionActivity(DistributionActivity injectedDistributionActivity) {
            injectDistributionActivity2(injectedDistributionActivity);
        }

        /**
         * DocumentActivity and HioStockMenuActivity come from the same package but have
         * independent entries. Passing one through the other's method would not compile unless one
         * type extends the other. Even then, only the members of the declared type would be
         * filled.
         */
        @Override
        public void injectDocumentActivity(DocumentActivity injectedDocumentActivity) {
            injectDocumentActivity2(injectedDocumentActivity);
        }

        @Override
        public void injectHioStockMenuActivity(HioStockMenuActivity injectedHioStockMenuActivity) {
            injectHioStockMenuActivity2(injectedHioStockMenuActivity);
        }

        @Override
        public void injectDocumentListActivity(DocumentListActivity injectedDocumentListActivity) {
            injectDocumentListActivity2(injectedDocumentListActivity);
        }

        @Override
        public void injectDocumentModifierActivity(DocumentModifierActivity injectedDocumentModifierActivity) {
            injectDocumentModifierActivity2(injectedDocumentModifierActivity);
        }

        @Override
        public void injectDocumentReceiveActivity(DocumentReceiveActivity injectedDocumentReceiveActivity) {
            injectDocumentReceiveActivity2(injectedDocumentReceiveActivity);
        }

        /**
         * The three return-related screens each keep their own entry for the same reason. Keep
         * their ActivityC declarations and these overrides in step when adding or renaming one.
         */
        @Override
        public void injectDocumentReturnActivity(DocumentReturnActivity injectedDocumentReturnActivity) {
            injectDocumentReturnActivity2(injectedDocumentReturnActivity);
        }

        @Override
        public void injectDocumentReturnLinesActivity(DocumentReturnLinesActivity injectedDocumentReturnLinesActivity) {
            injectDocumentReturnLinesActivity2(injectedDocumentReturnLinesActivity);
        }

        @Override
        public void injectSaleOrderReturnActivity(SaleOrderReturnActivity injectedSaleOrderReturnActivity) {
            injectSaleOrderReturnActivity2(injectedSaleOrderReturnActivity);
        }

        @Override
        public void injectDocumentTrackingActivity(DocumentTrackingActivity injectedDocumentTrackingActivity) {
            injectDocumentTrackingActivity2(injectedDocumentTrackingActivity);
        }

        @Override
        public void injectTransferReceptionActivity(TransferReceptionActivity injectedTransferReceptionActivity) {
            injectTransferReceptionActivity2(injectedTransferReceptionActivity);
        }

        @Override
        public void injectDriversActivity(DriversActivity injectedDriversActivity) {
            injectDriversActivity2(injectedDriversActivity);
        }

        @Override
        public void injectEBTPaymentActivity(EBTPaymentActivity injectedEBTPaymentActivity) {
            injectEBTPaymentActivity2(injectedEBTPaymentActivity);
        }

        /**
         * EntitySelector, GenericSelector and Dashboards lack the Activity suffix, yet they are
         * injected through this same activity-level component. Moving them elsewhere means
         * changing ActivityC's declarations as well as these overrides.
         */
        @Override
        public void injectEntitySelector(EntitySelector injectedEntitySelector) {
            injectEntitySelector2(injectedEntitySelector);
        }

        @Override
        public void injectGenericSelector(GenericSelector injectedGenericSelector) {
            injectGenericSelector2(injectedGenericSelector);
        }

        @Override
        public void injectDashboards(Dashboards injectedDashboards) {
            injectDashboards2(injectedDashboards);
        }

        @Override
        public void injectExchangeRatesActivity(ExchangeRatesActivity injectedExchangeRatesActivity) {
            injectExchangeRatesActivity2(injectedExchangeRatesActivity);
        }

        @Override
        public void injectExternalModulesConfigActivity(ExternalModulesConfigActivity injectedExternalModulesConfigActivity) {
            injectExternalModulesConfigActivity2(injectedExternalModulesConfigActivity);
        }

        @Override
        public void injectFileExportActivity(FileExportActivity injectedFileExportActivity) {
            injectFileExportActivity2(injectedFileExportActivity);
        }

        @Override
        public void injectFileImportActivity(FileImportActivity injectedFileImportActivity) {
            injectFileImportActivity2(injectedFileImportActivity);
        }

        @Override
        public void injectFileNavigationActivity(FileNavigationActivity injectedFileNavigationActivity) {
            injectFileNavigationActivity2(injectedFileNavigationActivity);
        }

        /**
         * FiscalInspectorActivity and NewFiscalInspectorActivity are two types with two entries.
         * An instance must go through the method for its own class, or any fields only that class
         * declares stay unset.
         */
        @Override
        public void injectFiscalInspectorActivity(FiscalInspectorActivity injectedFiscalInspectorActivity) {
            injectFiscalInspectorActivity2(injectedFiscalInspectorActivity);
        }

        @Override
        public void injectNewFiscalInspectorActivity(NewFiscalInspectorActivity injectedNewFiscalInspectorActivity) {
            injectNewFiscalInspectorActivity2(injectedNewFiscalInspectorActivity);
        }

        @Override
        public void injectFiscalPrinterErrorsActivity(FiscalPrinterErrorsActivity injectedFiscalPrinterErrorsActivity) {
            injectFiscalPrinterErrorsActivity2(injectedFiscalPrinterErrorsActivity);
        }

        @Override
        public void injectFormatActivity(FormatActivity injectedFormatActivity) {
            injectFormatActivity2(injectedFormatActivity);
        }

        @Override
        public void injectGatewayConfigActivity(GatewayConfigActivity injectedGatewayConfigActivity) {
            injectGatewayConfigActivity2(injectedGatewayConfigActivity);
        }

        @Override
        public void injectGatewayPaymentActivity(GatewayPaymentActivity injectedGatewayPaymentActivity) {
            injectGatewayPaymentActivity2(injectedGatewayPaymentActivity);
        }

        @Override
        public void injectGenericDocEditorActivity(GenericDocEditorActivity injectedGenericDocEditorActivity) {
            injectGenericDocEditorActivity2(injectedGenericDocEditorActivity);
        }

        @Override
        public void injectGiftReceiptActivity(GiftReceiptActivity injectedGiftReceiptActivity) {
            injectGiftReceiptActivity2(injectedGiftReceiptActivity);
        }

        @Override
        public void injectHardwareConfigActivity(HardwareConfigActivity injectedHardwareConfigActivity) {
            injectHardwareConfigActivity2(injectedHardwareConfigActivity);
        }

        /**
         * Named after its own class only. Like every entry here, it depends on nothing but the
         * instance it receives.
         */
        @Override
        public void injectHioBotSoundConfigurationActivity(HioBotSoundConfigurationActivity injectedHioBotSoundConfigurationActivity) {
            injectHioBotSoundConfigurationActivity2(injectedHioBotSoundConfigurationActivity);
        }

        @Override
        public void injectScaleSaleActivity(ScaleSaleActivity injectedScaleSaleActivity) {
            injectScaleSaleActivity2(injectedScaleSaleActivity);
        }

        @Override
        public void injectHubConfigurationActivity(HubConfigurationActivity injectedHubConfigurationActivity) {
            injectHubConfigurationActivity2(injectedHubConfigurationActivity);
        }

        @Override
        public void injectInvoicingActivity(InvoicingActivity injectedInvoicingActivity) {
            injectInvoicingActivity2(injectedInvoicingActivity);
        }

        @Override
        public void injectIssueListActivity(IssueListActivity injectedIssueListActivity) {
            injectIssueListActivity2(injectedIssueListActivity);
        }

        @Override
        public void injectKeyboardFormattedInputActivity(KeyboardFormattedInputActivity injectedKeyboardFormattedInputActivity) {
            injectKeyboardFormattedInputActivity2(injectedKeyboardFormattedInputActivity);
        }

        /**
         * The method name keeps the lowercase k of the class keyboardInputActivity, while the
         * parameter name uses a capital K. Only the method name must match ActivityC. The
         * parameter name is local and may differ freely.
         */
        @Override
        public void injectkeyboardInputActivity(keyboardInputActivity injectedKeyboardInputActivity) {
            injectkeyboardInputActivity2(injectedKeyboardInputActivity);
        }

        @Override
        public void injectKioskConfigurationActivity(KioskConfigurationActivity injectedKioskConfigurationActivity) {
            injectKioskConfigurationActivity2(injectedKioskConfigurationActivity);
        }

        /**
         * The kiosk customer screen and its dynamic variant below are distinct types. Each needs
         * its own entry even if one builds on the other.
         */
        @Override
        public void injectKioskCustomerActivity(KioskCustomerActivity injectedKioskCustomerActivity) {
            injectKioskCustomerActivity2(injectedKioskCustomerActivity);
        }

        @Override
        public void injectKioskDynamicCustomerActivity(KioskDynamicCustomerActivity injectedKioskDynamicCustomerActivity) {
            injectKioskDynamicCustomerActivity2(injectedKioskDynamicCustomerActivity);
        }

        @Override
        public void injectKioskGenericPasswordsActivity(KioskGenericPasswordsActivity injectedKioskGenericPasswordsActivity) {
            injectKioskGenericPasswordsActivity2(injectedKioskGenericPasswordsActivity);
        }

        @Override
        public void injectKioskNoticeCustomerActivity(KioskNoticeCustomerActivity injectedKioskNoticeCustomerActivity) {
            injectKioskNoticeCustomerActivity2(injectedKioskNoticeCustomerActivity);
        }

        @Override
        public void injectWebApiActivity(WebApiActivity injectedWebApiActivity) {
            injectWebApiActivity2(injectedWebApiActivity);
        }

        @Override
        public void injectKioskAppActivity(KioskAppActivity injectedKioskAppActivity) {
            injectKioskAppActivity2(injectedKioskAppActivity);
        }

        @Override
        public void injectKitActivity(KitActivity injectedKitActivity) {
            injectKitActivity2(injectedKitActivity);
        }

        @Override
        public void injectKitchenPrintersActivity(KitchenPrintersActivity injectedKitchenPrintersActivity) {
            injectKitchenPrintersActivity2(injectedKitchenPrintersActivity);
        }

        @Override
        public void injectLabelDesignActivity(LabelDesignActivity injectedLabelDesignActivity) {
            injectLabelDesignActivity2(injectedLabelDesignActivity);
        }

        @Override
        public void injectLabelDesignListActivity(LabelDesignListActivity injectedLabelDesignListActivity) {
            injectLabelDesignListActivity2(injectedLabelDesignListActivity);
        }

        @Override
        public void injectLabelsListActivity(LabelsListActivity injectedLabelsListActivity) {
            injectLabelsListActivity2(injectedLabelsListActivity);
        }

        @Override
        public void injectLicenseAgreementActivity(LicenseAgreementActivity injectedLicenseAgreementActivity) {
            injectLicenseAgreementActivity2(injectedLicenseAgreementActivity);
        }

        /**
         * Same delegation as every other entry. The activity passes itself in, and this component
         * supplies the dependencies its type declares.
         */
        @Override
        public void injectLoginActivity(LoginActivity injectedLoginActivity) {
            injectLoginActivity2(injectedLoginActivity);
        }

        /**
         * The loyalty screens span two packages, but each type is handled alone. The package split
         * has no effect on injection.
         */
        @Override
        public void injectLoyaltyCardActivity(LoyaltyCardActivity injectedLoyaltyCardActivity) {
            injectLoyaltyCardActivity2(injectedLoyaltyCardActivity);
        }

        @Override
        public void injectLoyaltyCardSelectionActivity(LoyaltyCardSelectionActivity injectedLoyaltyCardSelectionActivity) {
            injectLoyaltyCardSelectionActivity2(injectedLoyaltyCardSelectionActivity);
        }

        @Override
        public void injectLoyaltyCardMovementsActivity(LoyaltyCardMovementsActivity injectedLoyaltyCardMovementsActivity) {
            injectLoyaltyCardMovementsActivity2(injectedLoyaltyCardMovementsActivity);
        }

        @Override
        public void injectPointsRedeemSelectionActivity(PointsRedeemSelectionActivity injectedPointsRedeemSelectionActivity) {
            injectPointsRedeemSelectionActivity2(injectedPointsRedeemSelectionActivity);
        }

        @Override
        public void injectMenuActivity(MenuActivity injectedMenuActivity) {
            injectMenuActivity2(injectedMenuActivity);
        }

        @Override
        public void injectMenuListActivity(MenuListActivity injectedMenuListActivity) {
            injectMenuListActivity2(injectedMenuListActivity);
        }

        /**
         * The three selection-like entries from here (ModSelection, ModifierEditor,
         * ModifierSelection) are unrelated by name to each other's fields. Each method fills only
         * its own type's members.
         */
        @Override
        public void injectModSelectionActivity(ModSelectionActivity injectedModSelectionActivity) {
            injectModSelectionActivity2(injectedModSelectionActivity);
        }

        @Override
        public void injectModifierEditorActivity(ModifierEditorActivity injectedModifierEditorActivity) {
            injectModifierEditorActivity2(injectedModifierEditorActivity);
        }

        @Override
        public void injectModifierListActivity(ModifierListActivity injectedModifierListActivity) {
            injectModifierListActivity2(injectedModifierListActivity);
        }

        @Override
        public void injectModifierSelectionActivity(ModifierSelectionActivity injectedModifierSelectionActivity) {
            injectModifierSelectionActivity2(injectedModifierSelectionActivity);
        }

        @Override
        public void injectModifiersFileActivity(ModifiersFileActivity injectedModifiersFileActivity) {
            injectModifiersFileActivity2(injectedModifiersFileActivity);
        }

        /**
         * Last entry in ActivityC's contract. A new injectable type needs a matching abstract
         * method on ActivityC and an override here, or the class no longer satisfies its parent
         * type.
         */
        @Override
        public void injectModifiersGroupListActivity(ModifiersGroupListActivity injectedModifiersGroupListActivity) {
            injectModifiersGroupListActivity2(injectedModifiersGroupListActivity);
        }
    }
}
