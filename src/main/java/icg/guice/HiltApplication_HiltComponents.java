/*
 * Declares the Dagger component tree Hilt uses to inject this application's Android classes: a
 * singleton-scoped root, SingletonC, with six subcomponents nested below it. The nesting comes
 * from the builder modules. Each one names a child in its subcomponents attribute and is installed
 * in the parent, and its @Binds method exposes that child's Builder under the matching Hilt
 * builder type, so Hilt's component managers can create the child at run time. The chain is
 * SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC,
 * ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC. Bindings are visible only
 * downward along that chain, and each component lists the injector interfaces of the classes it
 * injects.
 */
package icg.guice;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import icg.android.addressSelection.AddressSelectionActivity_GeneratedInjector;
import icg.android.area.AreaActivity_GeneratedInjector;
import icg.android.areaList.AreaListActivity_GeneratedInjector;
import icg.android.bakery.BakeryActivity_GeneratedInjector;
import icg.android.bakery.delivery.DeliveryActivity_GeneratedInjector;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity_GeneratedInjector;
import icg.android.bakery.production.ProductionActivity_GeneratedInjector;
import icg.android.barDocuments.BarDocumentsActivity_GeneratedInjector;
import icg.android.barcode.BarcodeConfigurationActivity_GeneratedInjector;
import icg.android.barcode.ean13.EAN13ConfigurationActivity_GeneratedInjector;
import icg.android.barcode.ean13Document.EAN13DocumentConfigurationActivity_GeneratedInjector;
import icg.android.blindReception.BlindReceptionActivity_GeneratedInjector;
import icg.android.bonus.BonusActivity_GeneratedInjector;
import icg.android.bonus.BonusListActivity_GeneratedInjector;
import icg.android.cancellationReasonList.CancellationReasonListActivity_GeneratedInjector;
import icg.android.carrier.CarrierActivity_GeneratedInjector;
import icg.android.carrierSelection.CarrierSelectionActivity_GeneratedInjector;
import icg.android.cashBoxAdjust.CashBoxAdjustActivity_GeneratedInjector;
import icg.android.cashCountList.CashCountListActivity_GeneratedInjector;
import icg.android.cashOutReason.CashOutReasonActivity_GeneratedInjector;
import icg.android.cashOutReasonList.CashOutReasonListActivity_GeneratedInjector;
import icg.android.cashTransaction.CashTransactionActivity_GeneratedInjector;
import icg.android.cashTransactionList.CashTransactionListActivity_GeneratedInjector;
import icg.android.cashcount.CashCountDeclarationActivity_GeneratedInjector;
import icg.android.cashcount.CashCountXActivity_GeneratedInjector;
import icg.android.cashcount.CashCountZActivity_GeneratedInjector;
import icg.android.cashcount.frames.ControlFrame_GeneratedInjector;
import icg.android.cashdro.CashdroConfigurationActivity_GeneratedInjector;
import icg.android.cashdro.CashdroCurrentStateActivity_GeneratedInjector;
import icg.android.cashdro.CashdroManagerActivity_GeneratedInjector;
import icg.android.cashdro.CashdroPaymentActivity_GeneratedInjector;
import icg.android.chargeDiscount.ChargeDiscountActivity_GeneratedInjector;
import icg.android.chargeDiscountList.ChargeDiscountListActivity_GeneratedInjector;
import icg.android.cloudImageSelection.CloudImageSelectionActivity_GeneratedInjector;
import icg.android.companyConfiguration.CompanyConfigurationActivity_GeneratedInjector;
import icg.android.configuration.ConfigurationActivity_GeneratedInjector;
import icg.android.configuration.legalDocuments.LegalDocumentViewerActivity_GeneratedInjector;
import icg.android.consumptionType.ConsumptionTypeActivity_GeneratedInjector;
import icg.android.consumptionType.ConsumptionTypeListActivity_GeneratedInjector;
import icg.android.containerChange.ContainerChangeActivity_GeneratedInjector;
import icg.android.controls.MainMenu_GeneratedInjector;
import icg.android.controls.sizeSelector.SizeSelector_GeneratedInjector;
import icg.android.currency.CurrencyActivity_GeneratedInjector;
import icg.android.currencyList.CurrencyListActivity_GeneratedInjector;
import icg.android.currencySelection.CurrencySelector_GeneratedInjector;
import icg.android.customSelections.CustomCodedSelectionAcivity_GeneratedInjector;
import icg.android.customer.CustomerActivity_GeneratedInjector;
import icg.android.customer.requiredFields.CustomerRequiredFieldsActivity_GeneratedInjector;
import icg.android.customer.requiredFields.attributeSelection.CustomerAttributeSelectionActivity_GeneratedInjector;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsTranslationsActivity_GeneratedInjector;
import icg.android.customerScreen.CustomerScreenDocumentView_GeneratedInjector;
import icg.android.customerSelection.CustomerSelectionActivity_GeneratedInjector;
import icg.android.dailyCashCount.DailyCashCountActivity_GeneratedInjector;
import icg.android.dateSelection.DateSelectionActivity_GeneratedInjector;
import icg.android.deliverManagement.DeliverManagementActivity_GeneratedInjector;
import icg.android.deliveryDriver.DeliveryMenActivity_GeneratedInjector;
import icg.android.demoScreen.DemoScreenActivity_GeneratedInjector;
import icg.android.dimension.DimensionActivity_GeneratedInjector;
import icg.android.dimensionGroup.DimensionGroupGroupActivity_GeneratedInjector;
import icg.android.dimensionGroupList.DimensionGroupListActivity_GeneratedInjector;
import icg.android.dimensionList.DimensionListActivity_GeneratedInjector;
import icg.android.discountReason.DiscountReasonActivity_GeneratedInjector;
import icg.android.discountReasonList.DiscountReasonListActivity_GeneratedInjector;
import icg.android.distribution.main.DistributionActivity_GeneratedInjector;
import icg.android.document.DocumentActivity_GeneratedInjector;
import icg.android.document.HioStockMenuActivity_GeneratedInjector;
import icg.android.document.cashOutReasonsPopup.CashOutReasonsPopup_GeneratedInjector;
import icg.android.document.discountReasonsPopup.DiscountReasonsPopup_GeneratedInjector;
import icg.android.document.productSelector.FamilyViewer_GeneratedInjector;
import icg.android.document.productSelector.ProductSelector_GeneratedInjector;
import icg.android.document.productSelector.ScaleProductSelector_GeneratedInjector;
import icg.android.document.receipt.ReceiptFooter_GeneratedInjector;
import icg.android.document.receipt.ReceiptHeader_GeneratedInjector;
import icg.android.document.receipt.ReceiptMinimized_GeneratedInjector;
import icg.android.document.referenceSelector.ReferenceSelector_GeneratedInjector;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup_GeneratedInjector;
import icg.android.document.shopWarehousesPopup.ShopWarehousesPopup_GeneratedInjector;
import icg.android.document.shrinkage.ShrinkageReasonsPopup_GeneratedInjector;
import icg.android.documentList.DocumentListActivity_GeneratedInjector;
import icg.android.documentList.documentViewer.DocumentViewer_GeneratedInjector;
import icg.android.documentModifier.DocumentModifierActivity_GeneratedInjector;
import icg.android.documentReceive.DocumentReceiveActivity_GeneratedInjector;
import icg.android.documentReturn.DocumentReturnActivity_GeneratedInjector;
import icg.android.documentReturn.DocumentReturnLinesActivity_GeneratedInjector;
import icg.android.documentReturn.SaleOrderReturnActivity_GeneratedInjector;
import icg.android.documentTracking.DocumentTrackingActivity_GeneratedInjector;
import icg.android.documentTransferReception.TransferReceptionActivity_GeneratedInjector;
import icg.android.drivers.DriversActivity_GeneratedInjector;
import icg.android.ebtPayment.EBTPaymentActivity_GeneratedInjector;
import icg.android.erp.Selector.EntitySelector_GeneratedInjector;
import icg.android.erp.Selector.GenericSelector_GeneratedInjector;
import icg.android.erp.dashboards.Dashboards_GeneratedInjector;
import icg.android.exchangeRates.ExchangeRatesActivity_GeneratedInjector;
import icg.android.external.module.config.ExternalModulesConfigActivity_GeneratedInjector;
import icg.android.external.module.externalApi.LogExternalApiReceiver_GeneratedInjector;
import icg.android.familySelector.FamilySelectorPopup_GeneratedInjector;
import icg.android.fileExport.FileExportActivity_GeneratedInjector;
import icg.android.fileimport.FileImportActivity_GeneratedInjector;
import icg.android.filenavigation.FileNavigationActivity_GeneratedInjector;
import icg.android.fiscalInspector.FiscalInspectorActivity_GeneratedInjector;
import icg.android.fiscalInspector.NewFiscalInspectorActivity_GeneratedInjector;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsActivity_GeneratedInjector;
import icg.android.format.FormatActivity_GeneratedInjector;
import icg.android.gatewayConfig.GatewayConfigActivity_GeneratedInjector;
import icg.android.gatewayPayment.GatewayPaymentActivity_GeneratedInjector;
import icg.android.genericDocEditor.GenericDocEditorActivity_GeneratedInjector;
import icg.android.giftReceipt.GiftReceiptActivity_GeneratedInjector;
import icg.android.hardwareConfig.HardwareConfigActivity_GeneratedInjector;
import icg.android.hioBot.configuration.HioBotSoundConfigurationActivity_GeneratedInjector;
import icg.android.hioScale.ScaleSaleActivity_GeneratedInjector;
import icg.android.hubConfiguration.HubConfigurationActivity_GeneratedInjector;
import icg.android.invoicing.InvoicingActivity_GeneratedInjector;
import icg.android.issueList.IssueListActivity_GeneratedInjector;
import icg.android.keyboardFormattedInput.KeyboardFormattedInputActivity_GeneratedInjector;
import icg.android.keyboardInput.keyboardInputActivity_GeneratedInjector;
import icg.android.kiosk.configuration.KioskConfigurationActivity_GeneratedInjector;
import icg.android.kiosk.customerActivity.KioskCustomerActivity_GeneratedInjector;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity_GeneratedInjector;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity_GeneratedInjector;
import icg.android.kiosk.noticeCustomerActivity.KioskNoticeCustomerActivity_GeneratedInjector;
import icg.android.kiosk.webApi.WebApiActivity_GeneratedInjector;
import icg.android.kioskApp.KioskAppActivity_GeneratedInjector;
import icg.android.kit.KitActivity_GeneratedInjector;
import icg.android.kitchenPrinters.KitchenPrintersActivity_GeneratedInjector;
import icg.android.label.design.LabelDesignActivity_GeneratedInjector;
import icg.android.label.list.LabelDesignListActivity_GeneratedInjector;
import icg.android.labelsList.LabelsListActivity_GeneratedInjector;
import icg.android.license.LicenseAgreementActivity_GeneratedInjector;
import icg.android.login.LoginActivity_GeneratedInjector;
import icg.android.loyalty.management.LoyaltyCardActivity_GeneratedInjector;
import icg.android.loyalty.management.LoyaltyCardSelectionActivity_GeneratedInjector;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity_GeneratedInjector;
import icg.android.loyalty.pointsRedeem.PointsRedeemSelectionActivity_GeneratedInjector;
import icg.android.menu.MenuActivity_GeneratedInjector;
import icg.android.menuList.MenuListActivity_GeneratedInjector;
import icg.android.modSelection.ModSelectionActivity_GeneratedInjector;
import icg.android.modifierEditor.ModifierEditorActivity_GeneratedInjector;
import icg.android.modifierList.ModifierListActivity_GeneratedInjector;
import icg.android.modifierSelection.ModifierSelectionActivity_GeneratedInjector;
import icg.android.modifierSelection.controls.ModifierGroupsListBox_GeneratedInjector;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector_GeneratedInjector;
import icg.android.modifiers.modifiersFile.ModifiersFileActivity_GeneratedInjector;
import icg.android.modifiersGroupList.ModifiersGroupListActivity_GeneratedInjector;
import icg.android.notificationsConfiguration.NotificationsConfigurationActivity_GeneratedInjector;
import icg.android.omnichanel.OmnichannelActivity_GeneratedInjector;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity_GeneratedInjector;
import icg.android.orderNoticerApp.OrderNoticerAppActivity_GeneratedInjector;
import icg.android.ordersToDeliver.OrdersToDeliverActivity_GeneratedInjector;
import icg.android.paymentMean.PaymentMeanActivity_GeneratedInjector;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity_GeneratedInjector;
import icg.android.paymentMeanList.PaymentMeanListActivity_GeneratedInjector;
import icg.android.paymentMeanSelection.PaymentMeanSelector_GeneratedInjector;
import icg.android.pendingPayments.PendingPaymentsActivity_GeneratedInjector;
import icg.android.pickingTeam.PickingTeamActivity_GeneratedInjector;
import icg.android.pickingTeamList.PickingTeamListActivity_GeneratedInjector;
import icg.android.portalRest.PortalRestActivity_GeneratedInjector;
import icg.android.posList.MainMenuPosList_GeneratedInjector;
import icg.android.posList.PosListActivity_GeneratedInjector;
import icg.android.posList.customViewer.ViewerPart_GeneratedInjector;
import icg.android.posList.posViewer.PosHioScreenConfiguration_GeneratedInjector;
import icg.android.posSituations.PosSituationsActivity_GeneratedInjector;
import icg.android.posType.PosTypeActivity_GeneratedInjector;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity_GeneratedInjector;
import icg.android.priceListEditor.PriceListEditorActivity_GeneratedInjector;
import icg.android.priceListSelection.PriceListSelectionActivity_GeneratedInjector;
import icg.android.priceListSelection.PriceListSelector_GeneratedInjector;
import icg.android.print.jobs.management.PrintJobsManagementActivity_GeneratedInjector;
import icg.android.product.ProductCardActivity_GeneratedInjector;
import icg.android.productBrowser.ProductBrowserActivity_GeneratedInjector;
import icg.android.productDepositSelection.ProductDepositSelectionActivity_GeneratedInjector;
import icg.android.productDimension.ProductDimensionActivity_GeneratedInjector;
import icg.android.productEditor.ProductActivity_GeneratedInjector;
import icg.android.productEditor.ProductEditorActivity_GeneratedInjector;
import icg.android.productFormatsEditor.ProductFormatEditorActivity_GeneratedInjector;
import icg.android.productGallery.ProductGalleryActivity_GeneratedInjector;
import icg.android.productMultiSelection.ProductMultiSelectionActivity_GeneratedInjector;
import icg.android.productPicker.ProductPickerActivity_GeneratedInjector;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorActivity_GeneratedInjector;
import icg.android.productSelection.ProductSelectionActivity_GeneratedInjector;
import icg.android.productSizesSelection.ProductSizesSelector_GeneratedInjector;
import icg.android.productionTeam.ProductionTeamActivity_GeneratedInjector;
import icg.android.productionTeamList.ProductionTeamListActivity_GeneratedInjector;
import icg.android.programLock.ProgramLockActivity_GeneratedInjector;
import icg.android.provider.ProviderActivity_GeneratedInjector;
import icg.android.providerSelection.ProviderSelectionActivity_GeneratedInjector;
import icg.android.purchase.PurchaseActivity_GeneratedInjector;
import icg.android.purchaseBySize.PurchaseBySizeActivity_GeneratedInjector;
import icg.android.purchaseList.PurchaseListActivity_GeneratedInjector;
import icg.android.purchaseOrder.PurchaseOrderActivity_GeneratedInjector;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity_GeneratedInjector;
import icg.android.purchaseReturn.PurchaseReturnActivity_GeneratedInjector;
import icg.android.queuedOrderList.QueuedOrderListActivity_GeneratedInjector;
import icg.android.receiptDesign.ReceiptDesignActivity_GeneratedInjector;
import icg.android.receiptDesign.ReceiptDesignConditionActivity_GeneratedInjector;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity_GeneratedInjector;
import icg.android.reports.export.SendReportActivity_GeneratedInjector;
import icg.android.reports.genericReport.GenericReportActivity_GeneratedInjector;
import icg.android.reservationList.NewReservationActivity_GeneratedInjector;
import icg.android.reservationList.ReservationListActivity_GeneratedInjector;
import icg.android.reservationNew.ReservationActivity_GeneratedInjector;
import icg.android.resolutionNumbers.NewResolutionNumberActivity_GeneratedInjector;
import icg.android.resolutionNumbers.ResolutionNumbersActivity_GeneratedInjector;
import icg.android.returnReason.ReturnReasonActivity_GeneratedInjector;
import icg.android.returnReasonList.ReturnReasonListActivity_GeneratedInjector;
import icg.android.rfidAlarm.RFIDAlarmActivity_GeneratedInjector;
import icg.android.rfidInventory.RFIDInventoryActivity_GeneratedInjector;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionActivity_GeneratedInjector;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnActivity_GeneratedInjector;
import icg.android.rfidSalesDeliveryNote.RFIDSalesDeliveryNoteActivity_GeneratedInjector;
import icg.android.rfidTagWriter.TagWriterActivity_GeneratedInjector;
import icg.android.rfidTransfer.RFIDTransferActivity_GeneratedInjector;
import icg.android.room.RoomActivity_GeneratedInjector;
import icg.android.room.TableSelectorActivity_GeneratedInjector;
import icg.android.roomEditor.RoomEditorActivity_GeneratedInjector;
import icg.android.roomList.RoomListActivity_GeneratedInjector;
import icg.android.roomSelector.RoomSelector_GeneratedInjector;
import icg.android.rquiosk.RQuioskActivity_GeneratedInjector;
import icg.android.sale.SaleActivity_GeneratedInjector;
import icg.android.saleCombine.SaleCombineActivity_GeneratedInjector;
import icg.android.saleList.SaleListActivity_GeneratedInjector;
import icg.android.saleOrder.SaleOrderActivity_GeneratedInjector;
import icg.android.saleOrder.SaleOrderToInvoiceActivity_GeneratedInjector;
import icg.android.saleOrderList.SaleOrderListActivity_GeneratedInjector;
import icg.android.saleOrderProcessor.SaleOrderProcessorActivity_GeneratedInjector;
import icg.android.saleRegister.SaleRegisterActivity_GeneratedInjector;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity_GeneratedInjector;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity_GeneratedInjector;
import icg.android.scaleConfiguration.ScaleConfigurationActivity_GeneratedInjector;
import icg.android.schedule.ScheduleActivity_GeneratedInjector;
import icg.android.schedule.ScheduleMobileActivity_GeneratedInjector;
import icg.android.selfCheckout.weightInput.WeightInputActivity_GeneratedInjector;
import icg.android.selfQuiosk.SelfQuioskActivity_GeneratedInjector;
import icg.android.seller.SellerActivity_GeneratedInjector;
import icg.android.sellerGroupList.SellerGroupListActivity_GeneratedInjector;
import icg.android.sellerList.SellerListActivity_GeneratedInjector;
import icg.android.sellerProfile.SellerProfileActivity_GeneratedInjector;
import icg.android.sellerSelection.InterventorSelectionActivity_GeneratedInjector;
import icg.android.sellerSelection.SellerSelectionActivity_GeneratedInjector;
import icg.android.serialNumber.SerialNumberActivity_GeneratedInjector;
import icg.android.serviceList.ServiceListActivity_GeneratedInjector;
import icg.android.serviceType.ServiceTypeActivity_GeneratedInjector;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity_GeneratedInjector;
import icg.android.serviceTypeList.ServiceTypeListActivity_GeneratedInjector;
import icg.android.services.CashdroOpenOperationService_GeneratedInjector;
import icg.android.services.CloudConnectionMonitorService_GeneratedInjector;
import icg.android.services.HubServerService_GeneratedInjector;
import icg.android.services.PortalRestOrdersService_GeneratedInjector;
import icg.android.services.PrintManagerService_GeneratedInjector;
import icg.android.services.SendMessageService_GeneratedInjector;
import icg.android.services.SyncExportService_GeneratedInjector;
import icg.android.services.SyncHairDresserService_GeneratedInjector;
import icg.android.services.SyncHubService_GeneratedInjector;
import icg.android.setup.SetupMainActivity_GeneratedInjector;
import icg.android.setup.frames.FrameSynchronize_GeneratedInjector;
import icg.android.shiftConfiguration.ShiftConfigurationActivity_GeneratedInjector;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity_GeneratedInjector;
import icg.android.shiftSelection.ShiftSelectionActivity_GeneratedInjector;
import icg.android.shop.ShopActivity_GeneratedInjector;
import icg.android.shop.ShopFileFrame_GeneratedInjector;
import icg.android.shopGroup.ShopGroupActivity_GeneratedInjector;
import icg.android.shopList.ShopListActivity_GeneratedInjector;
import icg.android.shrinkageReason.ShrinkageReasonActivity_GeneratedInjector;
import icg.android.shrinkageReasonList.ShrinkageReasonListActivity_GeneratedInjector;
import icg.android.sitting.configuration.SittingConfigurationActivity_GeneratedInjector;
import icg.android.sittingApp.SittingAppActivity_GeneratedInjector;
import icg.android.sizeTable.SizeTableActivity_GeneratedInjector;
import icg.android.sizeTableList.SizeTableListActivity_GeneratedInjector;
import icg.android.split.SplitActivity_GeneratedInjector;
import icg.android.start.StartActivity_GeneratedInjector;
import icg.android.startup.LogApiFiscalReceiver_GeneratedInjector;
import icg.android.statistics.FragmentFilters_GeneratedInjector;
import icg.android.statistics.FragmentMenu_GeneratedInjector;
import icg.android.statistics.FragmentReportBase_GeneratedInjector;
import icg.android.statistics.FragmentTimeSales_GeneratedInjector;
import icg.android.statistics.StatisticsActivity_GeneratedInjector;
import icg.android.stockReport.StockReportActivity_GeneratedInjector;
import icg.android.synchronization.SynchronizationActivity_GeneratedInjector;
import icg.android.tableRangeSelector.TableRangeSelectorActivity_GeneratedInjector;
import icg.android.tableShift.TableShiftActivity_GeneratedInjector;
import icg.android.tax.TaxActivity_GeneratedInjector;
import icg.android.taxAssignment.TaxAssignmentActivity_GeneratedInjector;
import icg.android.taxList.TaxListActivity_GeneratedInjector;
import icg.android.testSignatureFrance.TestSignatureFranceActivity_GeneratedInjector;
import icg.android.theftControl.TheftControlActivity_GeneratedInjector;
import icg.android.timeBilling.TimeBillingActivity_GeneratedInjector;
import icg.android.timeClockEditor.TimeClockEditorActivity_GeneratedInjector;
import icg.android.tipsSelector.TipsSelectorActivity_GeneratedInjector;
import icg.android.totalization.TotalizationActivity_GeneratedInjector;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame_GeneratedInjector;
import icg.android.transferOrder.TransferOrderActivity_GeneratedInjector;
import icg.android.transferReason.TransferReasonActivity_GeneratedInjector;
import icg.android.transferReasonList.TransferReasonListActivity_GeneratedInjector;
import icg.android.translationEditor.TranslationEditorActivity_GeneratedInjector;
import icg.android.unavailableProducts.UnavailableProductsActivity_GeneratedInjector;
import icg.android.vehicle.VehicleActivity_GeneratedInjector;
import icg.android.vehicleList.VehicleListActivity_GeneratedInjector;
import icg.android.warehouseSelection.WarehouseSelectionActivity_GeneratedInjector;
import icg.android.web.CustomWebActivity_GeneratedInjector;
import icg.android.zone.ZoneActivity_GeneratedInjector;
import icg.android.zoneList.ZoneListActivity_GeneratedInjector;

import javax.inject.Singleton;

import src.icg.android.hioscreen.activities.KDSProductDataActivity_GeneratedInjector;
import src.icg.android.hioscreen.activities.configuration.KDSConfigurationActivity_GeneratedInjector;
import src.icg.android.hioscreen.activities.configuration.KDSPosTypeConfigurationActivity_GeneratedInjector;
import src.icg.android.hioscreen.activities.hioscreen.KDSActivity_GeneratedInjector;
import src.icg.android.hioscreen.activities.start.KDSStartActivity_GeneratedInjector;

/**
 * Acts only as a namespace for the nested modules and components and holds no state of its own.
 * Other code reaches the components through qualified names such as
 * HiltApplication_HiltComponents.SingletonC, so renaming this class or moving a nested type
 * changes every reference to it. The class is final and its constructor is private, so the nested
 * declarations are its only use.
 */
public final class HiltApplication_HiltComponents {
  /**
   * The constructor is private so the holder can never be instantiated. Every member is a static
   * nested type, so none of them needs an outer instance.
   */
  private HiltApplication_HiltComponents() {}

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract static class ActivityRetainedCBuilderModule {
    @Binds
    abstract ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Makes ActivityC a child of ActivityRetainedC, the component that installs this module. An
   * ActivityC can therefore use retained-level bindings, such as those from the SavedStateHandle
   * and lifecycle modules, as well as every singleton binding. The reverse does not hold: nothing
   * bound inside ActivityC is visible to ActivityRetainedC or SingletonC.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract static class ActivityCBuilderModule {
    /**
     * ActivityComponentManager fetches its builder through the ActivityComponentBuilderEntryPoint
     * that ActivityRetainedC implements. This binding is what satisfies that entry point, so
     * removing it breaks creation of every ActivityC, and with it injection of every activity
     * listed there.
     */
    @Binds
    abstract ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC next to ActivityCBuilderModule. ViewModelC is therefore a
   * sibling of ActivityC, not its child: a ViewModel can receive retained-level and singleton
   * bindings but never an object bound only inside ActivityC, such as the activity instance.
   * Moving this module into ActivityC would change which bindings view models can see.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract static class ViewModelCBuilderModule {
    /**
     * The activity side reaches this builder through
     * HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, which ActivityC implements. That
     * works because ActivityC is a child of ActivityRetainedC and so inherits this
     * ViewModelComponentBuilder binding even though ViewModelC itself is not nested under
     * ActivityC.
     */
    @Binds
    abstract ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so each ViewC hangs off one activity's component and its views receive
   * activity-level bindings. Views created inside fragments have a separate path through
   * ViewWithFragmentC under FragmentC, which also sees fragment bindings.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract static class ViewCBuilderModule {
    /**
     * Satisfies ViewComponentManager.ViewComponentBuilderEntryPoint, which ActivityC implements.
     * ViewComponentManager uses it to build a ViewC for a view whose host is an activity. Without
     * this binding, none of the views listed on ViewC could be injected.
     */
    @Binds
    abstract ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, so a FragmentC sits below the component of the activity that hosts the
   * fragment. Fragment code can then receive that activity's bindings along with retained and
   * singleton ones.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract static class FragmentCBuilderModule {
    /**
     * Satisfies FragmentComponentManager.FragmentComponentBuilderEntryPoint on ActivityC.
     * FragmentComponentManager reads that entry point from the parent activity's component, so a
     * fragment can only be injected after its hosting ActivityC exists.
     */
    @Binds
    abstract FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in FragmentC, which makes ViewWithFragmentC the deepest level of the tree. It sits
   * five levels below SingletonC and can read bindings from every component above it.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract static class ViewWithFragmentCBuilderModule {
    /**
     * Satisfies ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, which FragmentC
     * implements. This is how a view inside a fragment gets a component that sees the fragment's
     * bindings as well as the activity's.
     */
    @Binds
    abstract ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed directly in SingletonC, so ServiceC skips the retained and activity levels entirely.
   * Services can reach only singleton bindings and whatever ServiceC binds itself, never anything
   * from ActivityRetainedC, ActivityC or below.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract static class ServiceCBuilderModule {
    /**
     * Satisfies ServiceComponentManager.ServiceComponentBuilderEntryPoint on SingletonC. Each
     * service listed on ServiceC depends on this binding to obtain its component from the
     * application's root.
     */
    @Binds
    abstract ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Activity-level component, created once per activity object. Its two builder modules make
   * FragmentC and ViewC its children, and the two HiltWrapper modules add activity-scope bindings,
   * including the default ViewModel factory that DefaultViewModelFactories.ActivityEntryPoint
   * reads back. Each _GeneratedInjector interface adds the injection method for one class, so an
   * activity is injectable here only if its interface is listed. Java rejects an interface
   * repeated in an implements clause. The DeliveryActivity injector from icg.android.delivery is
   * therefore written in full, because the bakery one already holds that simple name through an
   * import. GuiceActivity_GeneratedInjector has no import and resolves in this package.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC
      implements ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        ViewComponentManager.ViewComponentBuilderEntryPoint,
        GeneratedComponent,
        AddressSelectionActivity_GeneratedInjector,
        AreaActivity_GeneratedInjector,
        AreaListActivity_GeneratedInjector,
        BakeryActivity_GeneratedInjector,
        DeliveryActivity_GeneratedInjector,
        FormulaCalculatorActivity_GeneratedInjector,
        ProductionActivity_GeneratedInjector,
        BarDocumentsActivity_GeneratedInjector,
        BarcodeConfigurationActivity_GeneratedInjector,
        EAN13ConfigurationActivity_GeneratedInjector,
        EAN13DocumentConfigurationActivity_GeneratedInjector,
        BlindReceptionActivity_GeneratedInjector,
        BonusActivity_GeneratedInjector,
        BonusListActivity_GeneratedInjector,
        CancellationReasonListActivity_GeneratedInjector,
        CarrierActivity_GeneratedInjector,
        CarrierSelectionActivity_GeneratedInjector,
        CashBoxAdjustActivity_GeneratedInjector,
        CashCountListActivity_GeneratedInjector,
        CashOutReasonActivity_GeneratedInjector,
        CashOutReasonListActivity_GeneratedInjector,
        CashTransactionActivity_GeneratedInjector,
        CashTransactionListActivity_GeneratedInjector,
        CashCountDeclarationActivity_GeneratedInjector,
        CashCountXActivity_GeneratedInjector,
        CashCountZActivity_GeneratedInjector,
        CashdroConfigurationActivity_GeneratedInjector,
        CashdroCurrentStateActivity_GeneratedInjector,
        CashdroManagerActivity_GeneratedInjector,
        CashdroPaymentActivity_GeneratedInjector,
        ChargeDiscountActivity_GeneratedInjector,
        ChargeDiscountListActivity_GeneratedInjector,
        CloudImageSelectionActivity_GeneratedInjector,
        CompanyConfigurationActivity_GeneratedInjector,
        ConfigurationActivity_GeneratedInjector,
        LegalDocumentViewerActivity_GeneratedInjector,
        ConsumptionTypeActivity_GeneratedInjector,
        ConsumptionTypeListActivity_GeneratedInjector,
        ContainerChangeActivity_GeneratedInjector,
        CurrencyActivity_GeneratedInjector,
        CurrencyListActivity_GeneratedInjector,
        CustomCodedSelectionAcivity_GeneratedInjector,
        CustomerActivity_GeneratedInjector,
        CustomerRequiredFieldsActivity_GeneratedInjector,
        CustomerAttributeSelectionActivity_GeneratedInjector,
        CustomerRequiredFieldsTranslationsActivity_GeneratedInjector,
        CustomerSelectionActivity_GeneratedInjector,
        DailyCashCountActivity_GeneratedInjector,
        DateSelectionActivity_GeneratedInjector,
        DeliverManagementActivity_GeneratedInjector,
        icg.android.delivery.DeliveryActivity_GeneratedInjector,
        DeliveryMenActivity_GeneratedInjector,
        DemoScreenActivity_GeneratedInjector,
        DimensionActivity_GeneratedInjector,
        DimensionGroupGroupActivity_GeneratedInjector,
        DimensionGroupListActivity_GeneratedInjector,
        DimensionListActivity_GeneratedInjector,
        DiscountReasonActivity_GeneratedInjector,
        DiscountReasonListActivity_GeneratedInjector,
        DistributionActivity_GeneratedInjector,
        DocumentActivity_GeneratedInjector,
        HioStockMenuActivity_GeneratedInjector,
        DocumentListActivity_GeneratedInjector,
        DocumentModifierActivity_GeneratedInjector,
        DocumentReceiveActivity_GeneratedInjector,
        DocumentReturnActivity_GeneratedInjector,
        DocumentReturnLinesActivity_GeneratedInjector,
        SaleOrderReturnActivity_GeneratedInjector,
        DocumentTrackingActivity_GeneratedInjector,
        TransferReceptionActivity_GeneratedInjector,
        DriversActivity_GeneratedInjector,
        EBTPaymentActivity_GeneratedInjector,
        EntitySelector_GeneratedInjector,
        GenericSelector_GeneratedInjector,
        Dashboards_GeneratedInjector,
        ExchangeRatesActivity_GeneratedInjector,
        ExternalModulesConfigActivity_GeneratedInjector,
        FileExportActivity_GeneratedInjector,
        FileImportActivity_GeneratedInjector,
        FileNavigationActivity_GeneratedInjector,
        FiscalInspectorActivity_GeneratedInjector,
        NewFiscalInspectorActivity_GeneratedInjector,
        FiscalPrinterErrorsActivity_GeneratedInjector,
        FormatActivity_GeneratedInjector,
        GatewayConfigActivity_GeneratedInjector,
        GatewayPaymentActivity_GeneratedInjector,
        GenericDocEditorActivity_GeneratedInjector,
        GiftReceiptActivity_GeneratedInjector,
        HardwareConfigActivity_GeneratedInjector,
        HioBotSoundConfigurationActivity_GeneratedInjector,
        ScaleSaleActivity_GeneratedInjector,
        HubConfigurationActivity_GeneratedInjector,
        InvoicingActivity_GeneratedInjector,
        IssueListActivity_GeneratedInjector,
        KeyboardFormattedInputActivity_GeneratedInjector,
        keyboardInputActivity_GeneratedInjector,
        KioskConfigurationActivity_GeneratedInjector,
        KioskCustomerActivity_GeneratedInjector,
        KioskDynamicCustomerActivity_GeneratedInjector,
        KioskGenericPasswordsActivity_GeneratedInjector,
        KioskNoticeCustomerActivity_GeneratedInjector,
        WebApiActivity_GeneratedInjector,
        KioskAppActivity_GeneratedInjector,
        KitActivity_GeneratedInjector,
        KitchenPrintersActivity_GeneratedInjector,
        LabelDesignActivity_GeneratedInjector,
        LabelDesignListActivity_GeneratedInjector,
        LabelsListActivity_GeneratedInjector,
        LicenseAgreementActivity_GeneratedInjector,
        LoginActivity_GeneratedInjector,
        LoyaltyCardActivity_GeneratedInjector,
        LoyaltyCardSelectionActivity_GeneratedInjector,
        LoyaltyCardMovementsActivity_GeneratedInjector,
        PointsRedeemSelectionActivity_GeneratedInjector,
        MenuActivity_GeneratedInjector,
        MenuListActivity_GeneratedInjector,
        ModSelectionActivity_GeneratedInjector,
        ModifierEditorActivity_GeneratedInjector,
        ModifierListActivity_GeneratedInjector,
        ModifierSelectionActivity_GeneratedInjector,
        ModifiersFileActivity_GeneratedInjector,
        ModifiersGroupListActivity_GeneratedInjector,
        NotificationsConfigurationActivity_GeneratedInjector,
        OmnichannelActivity_GeneratedInjector,
        OmnichannelOrdersToDeliverActivity_GeneratedInjector,
        OrderNoticerAppActivity_GeneratedInjector,
        OrdersToDeliverActivity_GeneratedInjector,
        PaymentMeanActivity_GeneratedInjector,
        PaymentMeanAliasListActivity_GeneratedInjector,
        PaymentMeanListActivity_GeneratedInjector,
        PendingPaymentsActivity_GeneratedInjector,
        PickingTeamActivity_GeneratedInjector,
        PickingTeamListActivity_GeneratedInjector,
        PortalRestActivity_GeneratedInjector,
        PosListActivity_GeneratedInjector,
        PosSituationsActivity_GeneratedInjector,
        PosTypeActivity_GeneratedInjector,
        PosTypePaymentMeanActivity_GeneratedInjector,
        PriceListEditorActivity_GeneratedInjector,
        PriceListSelectionActivity_GeneratedInjector,
        PrintJobsManagementActivity_GeneratedInjector,
        ProductCardActivity_GeneratedInjector,
        ProductBrowserActivity_GeneratedInjector,
        ProductDepositSelectionActivity_GeneratedInjector,
        ProductDimensionActivity_GeneratedInjector,
        ProductActivity_GeneratedInjector,
        ProductEditorActivity_GeneratedInjector,
        ProductFormatEditorActivity_GeneratedInjector,
        ProductGalleryActivity_GeneratedInjector,
        ProductMultiSelectionActivity_GeneratedInjector,
        ProductPickerActivity_GeneratedInjector,
        ProductPropertiesEditorActivity_GeneratedInjector,
        ProductSelectionActivity_GeneratedInjector,
        ProductionTeamActivity_GeneratedInjector,
        ProductionTeamListActivity_GeneratedInjector,
        ProgramLockActivity_GeneratedInjector,
        ProviderActivity_GeneratedInjector,
        ProviderSelectionActivity_GeneratedInjector,
        PurchaseActivity_GeneratedInjector,
        PurchaseBySizeActivity_GeneratedInjector,
        PurchaseListActivity_GeneratedInjector,
        PurchaseOrderActivity_GeneratedInjector,
        PurchaseOrderReceptionActivity_GeneratedInjector,
        PurchaseReturnActivity_GeneratedInjector,
        QueuedOrderListActivity_GeneratedInjector,
        ReceiptDesignActivity_GeneratedInjector,
        ReceiptDesignConditionActivity_GeneratedInjector,
        ComprobanteDiarioActivity_GeneratedInjector,
        SendReportActivity_GeneratedInjector,
        GenericReportActivity_GeneratedInjector,
        NewReservationActivity_GeneratedInjector,
        ReservationListActivity_GeneratedInjector,
        ReservationActivity_GeneratedInjector,
        NewResolutionNumberActivity_GeneratedInjector,
        ResolutionNumbersActivity_GeneratedInjector,
        ReturnReasonActivity_GeneratedInjector,
        ReturnReasonListActivity_GeneratedInjector,
        RFIDAlarmActivity_GeneratedInjector,
        RFIDInventoryActivity_GeneratedInjector,
        RFIDPurchaseReceptionActivity_GeneratedInjector,
        RFIDPurchaseReturnActivity_GeneratedInjector,
        RFIDSalesDeliveryNoteActivity_GeneratedInjector,
        TagWriterActivity_GeneratedInjector,
        RFIDTransferActivity_GeneratedInjector,
        RoomActivity_GeneratedInjector,
        TableSelectorActivity_GeneratedInjector,
        RoomEditorActivity_GeneratedInjector,
        RoomListActivity_GeneratedInjector,
        RQuioskActivity_GeneratedInjector,
        SaleActivity_GeneratedInjector,
        SaleCombineActivity_GeneratedInjector,
        SaleListActivity_GeneratedInjector,
        SaleOrderActivity_GeneratedInjector,
        SaleOrderToInvoiceActivity_GeneratedInjector,
        SaleOrderListActivity_GeneratedInjector,
        SaleOrderProcessorActivity_GeneratedInjector,
        SaleRegisterActivity_GeneratedInjector,
        SalesGoalsEditorActivity_GeneratedInjector,
        SalesOnHoldConflictActivity_GeneratedInjector,
        ScaleConfigurationActivity_GeneratedInjector,
        ScheduleActivity_GeneratedInjector,
        ScheduleMobileActivity_GeneratedInjector,
        WeightInputActivity_GeneratedInjector,
        SelfQuioskActivity_GeneratedInjector,
        SellerActivity_GeneratedInjector,
        SellerGroupListActivity_GeneratedInjector,
        SellerListActivity_GeneratedInjector,
        SellerProfileActivity_GeneratedInjector,
        InterventorSelectionActivity_GeneratedInjector,
        SellerSelectionActivity_GeneratedInjector,
        SerialNumberActivity_GeneratedInjector,
        ServiceListActivity_GeneratedInjector,
        ServiceTypeActivity_GeneratedInjector,
        ServiceTypeEditorActivity_GeneratedInjector,
        ServiceTypeListActivity_GeneratedInjector,
        SetupMainActivity_GeneratedInjector,
        ShiftConfigurationActivity_GeneratedInjector,
        EmployeePlanningActivity_GeneratedInjector,
        ShiftSelectionActivity_GeneratedInjector,
        ShopActivity_GeneratedInjector,
        ShopGroupActivity_GeneratedInjector,
        ShopListActivity_GeneratedInjector,
        ShrinkageReasonActivity_GeneratedInjector,
        ShrinkageReasonListActivity_GeneratedInjector,
        SittingConfigurationActivity_GeneratedInjector,
        SittingAppActivity_GeneratedInjector,
        SizeTableActivity_GeneratedInjector,
        SizeTableListActivity_GeneratedInjector,
        SplitActivity_GeneratedInjector,
        StartActivity_GeneratedInjector,
        StatisticsActivity_GeneratedInjector,
        StockReportActivity_GeneratedInjector,
        SynchronizationActivity_GeneratedInjector,
        TableRangeSelectorActivity_GeneratedInjector,
        TableShiftActivity_GeneratedInjector,
        TaxActivity_GeneratedInjector,
        TaxAssignmentActivity_GeneratedInjector,
        TaxListActivity_GeneratedInjector,
        TestSignatureFranceActivity_GeneratedInjector,
        TheftControlActivity_GeneratedInjector,
        TimeBillingActivity_GeneratedInjector,
        TimeClockEditorActivity_GeneratedInjector,
        TipsSelectorActivity_GeneratedInjector,
        TotalizationActivity_GeneratedInjector,
        TransferOrderActivity_GeneratedInjector,
        TransferReasonActivity_GeneratedInjector,
        TransferReasonListActivity_GeneratedInjector,
        TranslationEditorActivity_GeneratedInjector,
        UnavailableProductsActivity_GeneratedInjector,
        VehicleActivity_GeneratedInjector,
        VehicleListActivity_GeneratedInjector,
        WarehouseSelectionActivity_GeneratedInjector,
        CustomWebActivity_GeneratedInjector,
        ZoneActivity_GeneratedInjector,
        ZoneListActivity_GeneratedInjector,
        GuiceActivity_GeneratedInjector,
        KDSProductDataActivity_GeneratedInjector,
        KDSConfigurationActivity_GeneratedInjector,
        KDSPosTypeConfigurationActivity_GeneratedInjector,
        KDSActivity_GeneratedInjector,
        KDSStartActivity_GeneratedInjector {
    // Dagger implements this builder, and ActivityComponentBuilder supplies its methods. The
    // activity handed to it before build() becomes a binding inside that ActivityC. Fragments and
    // views created beneath it all see that same activity object until the component is discarded.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Has no modules and lists no injector interfaces, so it adds no injection methods of its own.
   * It provides only the bindings inherited from FragmentC and every level above, plus the view
   * handed to its builder. No view in this tree is injected through it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC
      implements ViewWithFragmentComponent,
        GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * View-model component whose module and ViewModelFactoriesEntryPoint together let
   * HiltViewModelFactory look up the providers for view models. Because its parent is
   * ActivityRetainedC, anything it resolves comes from the retained or singleton levels or from
   * its own builder inputs. It has no injector list because view models are built through
   * providers rather than member injection.
   */
  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC
      implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {
    /**
     * Extends ViewModelComponentBuilder, through which HiltViewModelFactory supplies per-ViewModel
     * inputs, such as a SavedStateHandle, before build(). Those inputs exist only in the
     * ViewModelC they were given to and are not shared between view models.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Fragment-level component, created per fragment below its activity's ActivityC. The builder
   * module it installs creates ViewWithFragmentC, and the entry point exposes that child's
   * builder. DefaultViewModelFactories.FragmentEntryPoint gives the fragment its own default
   * ViewModel factory. Only the four fragment injectors listed here gain injection methods, so any
   * other fragment cannot be injected through this component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC
      implements FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        GeneratedComponent,
        FragmentFilters_GeneratedInjector,
        FragmentMenu_GeneratedInjector,
        FragmentReportBase_GeneratedInjector,
        FragmentTimeSales_GeneratedInjector {
    /**
     * Extends FragmentComponentBuilder, which takes the fragment before build(). Each FragmentC is
     * therefore bound to a single fragment object, and the fragments listed above receive their
     * dependencies from that instance's bindings.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View-level component for views hosted directly by an activity. As a child of ActivityC it
   * inherits activity, retained and singleton bindings, but nothing from FragmentC. The controls,
   * popups, frames and selectors listed here each gain an injection method. A view whose injector
   * is missing from this list cannot be injected through ViewC even if its host activity is.
   */
  @Subcomponent
  public abstract static class ViewC
      implements ViewComponent,
        GeneratedComponent,
        ControlFrame_GeneratedInjector,
        MainMenu_GeneratedInjector,
        SizeSelector_GeneratedInjector,
        CurrencySelector_GeneratedInjector,
        CustomerScreenDocumentView_GeneratedInjector,
        CashOutReasonsPopup_GeneratedInjector,
        DiscountReasonsPopup_GeneratedInjector,
        FamilyViewer_GeneratedInjector,
        ProductSelector_GeneratedInjector,
        ScaleProductSelector_GeneratedInjector,
        ReceiptFooter_GeneratedInjector,
        ReceiptHeader_GeneratedInjector,
        ReceiptMinimized_GeneratedInjector,
        ReferenceSelector_GeneratedInjector,
        ReturnReasonsPopup_GeneratedInjector,
        ShopWarehousesPopup_GeneratedInjector,
        ShrinkageReasonsPopup_GeneratedInjector,
        DocumentViewer_GeneratedInjector,
        FamilySelectorPopup_GeneratedInjector,
        ModifierGroupsListBox_GeneratedInjector,
        ModifiersGroupSelector_GeneratedInjector,
        PaymentMeanSelector_GeneratedInjector,
        MainMenuPosList_GeneratedInjector,
        ViewerPart_GeneratedInjector,
        PosHioScreenConfiguration_GeneratedInjector,
        PriceListSelector_GeneratedInjector,
        ProductSizesSelector_GeneratedInjector,
        RoomSelector_GeneratedInjector,
        FrameSynchronize_GeneratedInjector,
        ShopFileFrame_GeneratedInjector,
        CustomerScreenTotalizationFrame_GeneratedInjector {
    /**
     * Extends ViewComponentBuilder, which takes the view before build(). ViewComponentManager
     * creates one ViewC through this builder for each view it injects.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Service-level component and the only child of SingletonC besides ActivityRetainedC. Each
   * service listed gains an injection method fed by singleton bindings and the service handed to
   * the builder. Services cannot see activity, fragment or view-model bindings, because none of
   * those components lie above ServiceC.
   */
  @Subcomponent
  public abstract static class ServiceC
      implements ServiceComponent,
        GeneratedComponent,
        CashdroOpenOperationService_GeneratedInjector,
        CloudConnectionMonitorService_GeneratedInjector,
        HubServerService_GeneratedInjector,
        PortalRestOrdersService_GeneratedInjector,
        PrintManagerService_GeneratedInjector,
        SendMessageService_GeneratedInjector,
        SyncExportService_GeneratedInjector,
        SyncHairDresserService_GeneratedInjector,
        SyncHubService_GeneratedInjector {
    /**
     * Extends ServiceComponentBuilder, which takes the service before build().
     * ServiceComponentManager obtains this builder through the entry point on SingletonC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Retained level between the root and each activity. It installs the builders for ActivityC and
   * ViewModelC, so both read its SavedStateHandle and lifecycle bindings. It exposes the ActivityC
   * builder and its retained lifecycle through the two entry points. It lists no injectors because
   * no class is injected from it directly, and it serves only as a shared parent.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class
      }
  )
  public abstract static class ActivityRetainedC
      implements ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        GeneratedComponent {
    // Extends ActivityRetainedComponentBuilder. SingletonC obtains this builder through its entry
    // point, and the order of creation follows from that: the root must exist before a retained
    // component, which must exist before any ActivityC or ViewModelC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          Dependencies.class,
          Dependencies.Provider.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC
      implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        SingletonComponent,
        GeneratedComponent,
        LogExternalApiReceiver_GeneratedInjector,
        LogApiFiscalReceiver_GeneratedInjector,
        HiltApplication_GeneratedInjector {
  }
}
