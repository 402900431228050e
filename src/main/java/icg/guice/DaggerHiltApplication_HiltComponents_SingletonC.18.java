package icg.guice;
import icg.android.notificationsConfiguration.NotificationsConfigurationActivity;
import icg.android.omnichanel.OmnichannelActivity;
import icg.android.omnichannelOrdersToDeliver.OmnichannelOrdersToDeliverActivity;
import icg.android.orderNoticerApp.OrderNoticerAppActivity;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.pickingTeam.PickingTeamActivity;
import icg.android.pickingTeamList.PickingTeamListActivity;
import icg.android.portalRest.PortalRestActivity;
import icg.android.posList.PosListActivity;
import icg.android.posSituations.PosSituationsActivity;
import icg.android.posType.PosTypeActivity;
import icg.android.posTypePaymentMean.PosTypePaymentMeanActivity;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.product.ProductCardActivity;
import icg.android.productBrowser.ProductBrowserActivity;
import icg.android.productDepositSelection.ProductDepositSelectionActivity;
import icg.android.productDimension.ProductDimensionActivity;
import icg.android.productEditor.ProductActivity;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.productFormatsEditor.ProductFormatEditorActivity;
import icg.android.productGallery.ProductGalleryActivity;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.productPicker.ProductPickerActivity;
import icg.android.productProperties.productPropertiesEditor.ProductPropertiesEditorActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.productionTeam.ProductionTeamActivity;
import icg.android.productionTeamList.ProductionTeamListActivity;
import icg.android.programLock.ProgramLockActivity;
import icg.android.provider.ProviderActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchase.PurchaseActivity;
import icg.android.purchaseBySize.PurchaseBySizeActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.purchaseOrder.PurchaseOrderActivity;
import icg.android.purchaseOrderReception.PurchaseOrderReceptionActivity;
import icg.android.purchaseReturn.PurchaseReturnActivity;
import icg.android.queuedOrderList.QueuedOrderListActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.receiptDesign.ReceiptDesignConditionActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.reports.export.SendReportActivity;
import icg.android.reports.genericReport.GenericReportActivity;
import icg.android.reservationList.NewReservationActivity;
import icg.android.reservationList.ReservationListActivity;
import icg.android.reservationNew.ReservationActivity;
import icg.android.resolutionNumbers.NewResolutionNumberActivity;
import icg.android.resolutionNumbers.ResolutionNumbersActivity;
import icg.android.returnReason.ReturnReasonActivity;
import icg.android.returnReasonList.ReturnReasonListActivity;
import icg.android.rfidAlarm.RFIDAlarmActivity;
import icg.android.rfidInventory.RFIDInventoryActivity;
import icg.android.rfidPurchaseReception.RFIDPurchaseReceptionActivity;
import icg.android.rfidPurchaseReturn.RFIDPurchaseReturnActivity;
import icg.android.rfidSalesDeliveryNote.RFIDSalesDeliveryNoteActivity;
import icg.android.rfidTagWriter.TagWriterActivity;
import icg.android.rfidTransfer.RFIDTransferActivity;
import icg.android.room.RoomActivity;
import icg.android.room.TableSelectorActivity;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.rquiosk.RQuioskActivity;
import icg.android.sale.SaleActivity;
import icg.android.saleCombine.SaleCombineActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrder.SaleOrderActivity;
import icg.android.saleOrder.SaleOrderToInvoiceActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.saleOrderProcessor.SaleOrderProcessorActivity;
import icg.android.saleRegister.SaleRegisterActivity;
import icg.android.salesGoalsEditor.SalesGoalsEditorActivity;
import icg.android.salesOnHoldConflict.SalesOnHoldConflictActivity;
import icg.android.scaleConfiguration.ScaleConfigurationActivity;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.selfQuiosk.SelfQuioskActivity;
import icg.android.seller.SellerActivity;
import icg.android.sellerGroupList.SellerGroupListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.sellerSelection.InterventorSelectionActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.serialNumber.SerialNumberActivity;
import icg.android.serviceList.ServiceListActivity;
import icg.android.serviceType.ServiceTypeActivity;
import icg.android.serviceTypeEditor.ServiceTypeEditorActivity;
import icg.android.serviceTypeList.ServiceTypeListActivity;
import icg.android.setup.SetupMainActivity;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shiftConfiguration.employeePlanning.EmployeePlanningActivity;
import icg.android.shiftSelection.ShiftSelectionActivity;
import icg.android.shop.ShopActivity;
import icg.android.shopGroup.ShopGroupActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.shrinkageReason.ShrinkageReasonActivity;
import icg.android.shrinkageReasonList.ShrinkageReasonListActivity;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.sittingApp.SittingAppActivity;
import icg.android.sizeTable.SizeTableActivity;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.split.SplitActivity;
import icg.android.start.StartActivity;
import icg.android.statistics.StatisticsActivity;
import icg.android.stockReport.StockReportActivity;

/**
 * Singleton-level component class of the Hilt application. It is final and cannot be subclassed,
 * so activity injection can't be changed by overriding its members from outside.
 */
public final class DaggerHiltApplication_HiltComponents_SingletonC {
  /**
   * Activity-level implementation of HiltApplication_HiltComponents.ActivityC. It is a static
   * nested class, so it holds no hidden reference to an outer instance, and anything it uses from
   * the singleton level has to be passed to it explicitly. Every public method below has the same
   * shape. It overrides the inject method that ActivityC declares for one concrete activity type
   * and passes the same argument, unchanged, to a helper with the same name plus a 2 suffix. The
   * suffix is required because Java rejects a second method in one class with the same name and
   * parameter type as the override. Nothing here checks for null, so a null activity reaches the
   * helper as it is. The order of these methods has no effect, since none of them reads or writes
   * shared state in this class.
   */
  private static final class ActivityCImpl extends HiltApplication_HiltComponents.ActivityC {
    @Override
    public void injectNotificationsConfigurationActivity(
        NotificationsConfigurationActivity notificationsConfigurationActivity) {
      injectNotificationsConfigurationActivity2(notificationsConfigurationActivity);
    }

    @Override
    public void injectOmnichannelActivity(OmnichannelActivity omnichannelActivity) {
      injectOmnichannelActivity2(omnichannelActivity);
    }

    @Override
    public void injectOmnichannelOrdersToDeliverActivity(
        OmnichannelOrdersToDeliverActivity omnichannelOrdersToDeliverActivity) {
      injectOmnichannelOrdersToDeliverActivity2(omnichannelOrdersToDeliverActivity);
    }

    @Override
    public void injectOrderNoticerAppActivity(OrderNoticerAppActivity orderNoticerAppActivity) {
      injectOrderNoticerAppActivity2(orderNoticerAppActivity);
    }

    @Override
    public void injectOrdersToDeliverActivity(OrdersToDeliverActivity ordersToDeliverActivity) {
      injectOrdersToDeliverActivity2(ordersToDeliverActivity);
    }

    @Override
    public void injectPaymentMeanActivity(PaymentMeanActivity paymentMeanActivity) {
      injectPaymentMeanActivity2(paymentMeanActivity);
    }

    @Override
    public void injectPaymentMeanAliasListActivity(
        PaymentMeanAliasListActivity paymentMeanAliasListActivity) {
      injectPaymentMeanAliasListActivity2(paymentMeanAliasListActivity);
    }

    @Override
    public void injectPaymentMeanListActivity(PaymentMeanListActivity paymentMeanListActivity) {
      injectPaymentMeanListActivity2(paymentMeanListActivity);
    }

    @Override
    public void injectPendingPaymentsActivity(PendingPaymentsActivity pendingPaymentsActivity) {
      injectPendingPaymentsActivity2(pendingPaymentsActivity);
    }

    @Override
    public void injectPickingTeamActivity(PickingTeamActivity pickingTeamActivity) {
      injectPickingTeamActivity2(pickingTeamActivity);
    }

    @Override
    public void injectPickingTeamListActivity(PickingTeamListActivity pickingTeamListActivity) {
      injectPickingTeamListActivity2(pickingTeamListActivity);
    }

    @Override
    public void injectPortalRestActivity(PortalRestActivity portalRestActivity) {
      injectPortalRestActivity2(portalRestActivity);
    }

    @Override
    public void injectPosListActivity(PosListActivity posListActivity) {
      injectPosListActivity2(posListActivity);
    }

    @Override
    public void injectPosSituationsActivity(PosSituationsActivity posSituationsActivity) {
      injectPosSituationsActivity2(posSituationsActivity);
    }

    @Override
    public void injectPosTypeActivity(PosTypeActivity posTypeActivity) {
      injectPosTypeActivity2(posTypeActivity);
    }

    @Override
    public void injectPosTypePaymentMeanActivity(
        PosTypePaymentMeanActivity posTypePaymentMeanActivity) {
      injectPosTypePaymentMeanActivity2(posTypePaymentMeanActivity);
    }

    @Override
    public void injectPriceListEditorActivity(PriceListEditorActivity priceListEditorActivity) {
      injectPriceListEditorActivity2(priceListEditorActivity);
    }

    @Override
    public void injectPriceListSelectionActivity(
        PriceListSelectionActivity priceListSelectionActivity) {
      injectPriceListSelectionActivity2(priceListSelectionActivity);
    }

    @Override
    public void injectPrintJobsManagementActivity(
        PrintJobsManagementActivity printJobsManagementActivity) {
      injectPrintJobsManagementActivity2(printJobsManagementActivity);
    }

    @Override
    public void injectProductCardActivity(ProductCardActivity productCardActivity) {
      injectProductCardActivity2(productCardActivity);
    }

    @Override
    public void injectProductBrowserActivity(ProductBrowserActivity productBrowserActivity) {
      injectProductBrowserActivity2(productBrowserActivity);
    }

    @Override
    public void injectProductDepositSelectionActivity(
        ProductDepositSelectionActivity productDepositSelectionActivity) {
      injectProductDepositSelectionActivity2(productDepositSelectionActivity);
    }

    @Override
    public void injectProductDimensionActivity(ProductDimensionActivity productDimensionActivity) {
      injectProductDimensionActivity2(productDimensionActivity);
    }

    /**
     * ProductActivity and ProductEditorActivity both come from the productEditor package but are
     * separate types with separate helpers. Injecting one never covers the other.
     */
    @Override
    public void injectProductActivity(ProductActivity productActivity) {
      injectProductActivity2(productActivity);
    }

    @Override
    public void injectProductEditorActivity(ProductEditorActivity productEditorActivity) {
      injectProductEditorActivity2(productEditorActivity);
    }

    @Override
    public void injectProductFormatEditorActivity(
        ProductFormatEditorActivity productFormatEditorActivity) {
      injectProductFormatEditorActivity2(productFormatEditorActivity);
    }

    @Override
    public void injectProductGalleryActivity(ProductGalleryActivity productGalleryActivity) {
      injectProductGalleryActivity2(productGalleryActivity);
    }

    @Override
    public void injectProductMultiSelectionActivity(
        ProductMultiSelectionActivity productMultiSelectionActivity) {
      injectProductMultiSelectionActivity2(productMultiSelectionActivity);
    }

    @Override
    public void injectProductPickerActivity(ProductPickerActivity productPickerActivity) {
      injectProductPickerActivity2(productPickerActivity);
    }

    @Override
    public void injectProductPropertiesEditorActivity(
        ProductPropertiesEditorActivity productPropertiesEditorActivity) {
      injectProductPropertiesEditorActivity2(productPropertiesEditorActivity);
    }

    @Override
    public void injectProductSelectionActivity(
        ProductSelectionActivity productSelectionActivity) {
      injectProductSelectionActivity2(productSelectionActivity);
    }

    @Override
    public void injectProductionTeamActivity(ProductionTeamActivity productionTeamActivity) {
      injectProductionTeamActivity2(productionTeamActivity);
    }

    @Override
    public void injectProductionTeamListActivity(
        ProductionTeamListActivity productionTeamListActivity) {
      injectProductionTeamListActivity2(productionTeamListActivity);
    }

    @Override
    public void injectProgramLockActivity(ProgramLockActivity programLockActivity) {
      injectProgramLockActivity2(programLockActivity);
    }

    @Override
    public void injectProviderActivity(ProviderActivity providerActivity) {
      injectProviderActivity2(providerActivity);
    }

    @Override
    public void injectProviderSelectionActivity(
        ProviderSelectionActivity providerSelectionActivity) {
      injectProviderSelectionActivity2(providerSelectionActivity);
    }

    @Override
    public void injectPurchaseActivity(PurchaseActivity purchaseActivity) {
      injectPurchaseActivity2(purchaseActivity);
    }

    @Override
    public void injectPurchaseBySizeActivity(PurchaseBySizeActivity purchaseBySizeActivity) {
      injectPurchaseBySizeActivity2(purchaseBySizeActivity);
    }

    @Override
    public void injectPurchaseListActivity(PurchaseListActivity purchaseListActivity) {
      injectPurchaseListActivity2(purchaseListActivity);
    }

    @Override
    public void injectPurchaseOrderActivity(PurchaseOrderActivity purchaseOrderActivity) {
      injectPurchaseOrderActivity2(purchaseOrderActivity);
    }

    @Override
    public void injectPurchaseOrderReceptionActivity(
        PurchaseOrderReceptionActivity purchaseOrderReceptionActivity) {
      injectPurchaseOrderReceptionActivity2(purchaseOrderReceptionActivity);
    }

    @Override
    public void injectPurchaseReturnActivity(PurchaseReturnActivity purchaseReturnActivity) {
      injectPurchaseReturnActivity2(purchaseReturnActivity);
    }

    @Override
    public void injectQueuedOrderListActivity(
        QueuedOrderListActivity queuedOrderListActivity) {
      injectQueuedOrderListActivity2(queuedOrderListActivity);
    }

    @Override
    public void injectReceiptDesignActivity(ReceiptDesignActivity receiptDesignActivity) {
      injectReceiptDesignActivity2(receiptDesignActivity);
    }

    @Override
    public void injectReceiptDesignConditionActivity(
        ReceiptDesignConditionActivity receiptDesignConditionActivity) {
      injectReceiptDesignConditionActivity2(receiptDesignConditionActivity);
    }

    /**
     * The method name follows the simple class name ComprobanteDiarioActivity, not its
     * reports.comprobanteDiario package. SendReportActivity and GenericReportActivity below follow
     * the same rule, so search by class name when tracing a report screen.
     */
    @Override
    public void injectComprobanteDiarioActivity(
        ComprobanteDiarioActivity comprobanteDiarioActivity) {
      injectComprobanteDiarioActivity2(comprobanteDiarioActivity);
    }

    @Override
    public void injectSendReportActivity(SendReportActivity sendReportActivity) {
      injectSendReportActivity2(sendReportActivity);
    }

    @Override
    public void injectGenericReportActivity(GenericReportActivity genericReportActivity) {
      injectGenericReportActivity2(genericReportActivity);
    }

    /**
     * NewReservationActivity is imported from reservationList, while ReservationActivity two
     * methods below comes from reservationNew. The names are easy to swap, but each helper accepts
     * only its own type, so a mix-up fails at compile time.
     */
    @Override
    public void injectNewReservationActivity(NewReservationActivity newReservationActivity) {
      injectNewReservationActivity2(newReservationActivity);
    }

    @Override
    public void injectReservationListActivity(ReservationListActivity reservationListActivity) {
      injectReservationListActivity2(reservationListActivity);
    }

    @Override
    public void injectReservationActivity(ReservationActivity reservationActivity) {
      injectReservationActivity2(reservationActivity);
    }

    @Override
    public void injectNewResolutionNumberActivity(
        NewResolutionNumberActivity newResolutionNumberActivity) {
      injectNewResolutionNumberActivity2(newResolutionNumberActivity);
    }

    @Override
    public void injectResolutionNumbersActivity(
        ResolutionNumbersActivity resolutionNumbersActivity) {
      injectResolutionNumbersActivity2(resolutionNumbersActivity);
    }

    @Override
    public void injectReturnReasonActivity(ReturnReasonActivity returnReasonActivity) {
      injectReturnReasonActivity2(returnReasonActivity);
    }

    @Override
    public void injectReturnReasonListActivity(
        ReturnReasonListActivity returnReasonListActivity) {
      injectReturnReasonListActivity2(returnReasonListActivity);
    }

    /**
     * These methods keep the class's RFID capitals, as in injectRFIDAlarmActivity, and only the
     * first letter of the parameter is lowered. TagWriterActivity from the rfidTagWriter package
     * has no RFID prefix, so its method is injectTagWriterActivity.
     */
    @Override
    public void injectRFIDAlarmActivity(RFIDAlarmActivity rFIDAlarmActivity) {
      injectRFIDAlarmActivity2(rFIDAlarmActivity);
    }

    @Override
    public void injectRFIDInventoryActivity(RFIDInventoryActivity rFIDInventoryActivity) {
      injectRFIDInventoryActivity2(rFIDInventoryActivity);
    }

    @Override
    public void injectRFIDPurchaseReceptionActivity(
        RFIDPurchaseReceptionActivity rFIDPurchaseReceptionActivity) {
      injectRFIDPurchaseReceptionActivity2(rFIDPurchaseReceptionActivity);
    }

    @Override
    public void injectRFIDPurchaseReturnActivity(
        RFIDPurchaseReturnActivity rFIDPurchaseReturnActivity) {
      injectRFIDPurchaseReturnActivity2(rFIDPurchaseReturnActivity);
    }

    @Override
    public void injectRFIDSalesDeliveryNoteActivity(
        RFIDSalesDeliveryNoteActivity rFIDSalesDeliveryNoteActivity) {
      injectRFIDSalesDeliveryNoteActivity2(rFIDSalesDeliveryNoteActivity);
    }

    @Override
    public void injectTagWriterActivity(TagWriterActivity tagWriterActivity) {
      injectTagWriterActivity2(tagWriterActivity);
    }

    @Override
    public void injectRFIDTransferActivity(RFIDTransferActivity rFIDTransferActivity) {
      injectRFIDTransferActivity2(rFIDTransferActivity);
    }

    /**
     * RoomActivity and TableSelectorActivity share the room package but each has its own override
     * and helper.
     */
    @Override
    public void injectRoomActivity(RoomActivity roomActivity) {
      injectRoomActivity2(roomActivity);
    }

    @Override
    public void injectTableSelectorActivity(TableSelectorActivity tableSelectorActivity) {
      injectTableSelectorActivity2(tableSelectorActivity);
    }

    @Override
    public void injectRoomEditorActivity(RoomEditorActivity roomEditorActivity) {
      injectRoomEditorActivity2(roomEditorActivity);
    }

    @Override
    public void injectRoomListActivity(RoomListActivity roomListActivity) {
      injectRoomListActivity2(roomListActivity);
    }

    /**
     * RQuioskActivity and SelfQuioskActivity further down are unrelated entries with separate
     * helpers. A change to one does not reach the other.
     */
    @Override
    public void injectRQuioskActivity(RQuioskActivity rQuioskActivity) {
      injectRQuioskActivity2(rQuioskActivity);
    }

    @Override
    public void injectSaleActivity(SaleActivity saleActivity) {
      injectSaleActivity2(saleActivity);
    }

    @Override
    public void injectSaleCombineActivity(SaleCombineActivity saleCombineActivity) {
      injectSaleCombineActivity2(saleCombineActivity);
    }

    @Override
    public void injectSaleListActivity(SaleListActivity saleListActivity) {
      injectSaleListActivity2(saleListActivity);
    }

    @Override
    public void injectSaleOrderActivity(SaleOrderActivity saleOrderActivity) {
      injectSaleOrderActivity2(saleOrderActivity);
    }

    @Override
    public void injectSaleOrderToInvoiceActivity(
        SaleOrderToInvoiceActivity saleOrderToInvoiceActivity) {
      injectSaleOrderToInvoiceActivity2(saleOrderToInvoiceActivity);
    }

    @Override
    public void injectSaleOrderListActivity(SaleOrderListActivity saleOrderListActivity) {
      injectSaleOrderListActivity2(saleOrderListActivity);
    }

    @Override
    public void injectSaleOrderProcessorActivity(
        SaleOrderProcessorActivity saleOrderProcessorActivity) {
      injectSaleOrderProcessorActivity2(saleOrderProcessorActivity);
    }

    @Override
    public void injectSaleRegisterActivity(SaleRegisterActivity saleRegisterActivity) {
      injectSaleRegisterActivity2(saleRegisterActivity);
    }

    @Override
    public void injectSalesGoalsEditorActivity(SalesGoalsEditorActivity salesGoalsEditorActivity) {
      injectSalesGoalsEditorActivity2(salesGoalsEditorActivity);
    }

    @Override
    public void injectSalesOnHoldConflictActivity(
        SalesOnHoldConflictActivity salesOnHoldConflictActivity) {
      injectSalesOnHoldConflictActivity2(salesOnHoldConflictActivity);
    }

    @Override
    public void injectScaleConfigurationActivity(
        ScaleConfigurationActivity scaleConfigurationActivity) {
      injectScaleConfigurationActivity2(scaleConfigurationActivity);
    }

    /**
     * ScheduleActivity and ScheduleMobileActivity are distinct types in the same package. Each
     * needs its own declaration in ActivityC, even if the two screens use the same dependencies.
     */
    @Override
    public void injectScheduleActivity(ScheduleActivity scheduleActivity) {
      injectScheduleActivity2(scheduleActivity);
    }

    @Override
    public void injectScheduleMobileActivity(
        ScheduleMobileActivity scheduleMobileActivity) {
      injectScheduleMobileActivity2(scheduleMobileActivity);
    }

    /**
     * WeightInputActivity lives in selfCheckout.weightInput, yet its method is named only after
     * the class.
     */
    @Override
    public void injectWeightInputActivity(WeightInputActivity weightInputActivity) {
      injectWeightInputActivity2(weightInputActivity);
    }

    @Override
    public void injectSelfQuioskActivity(SelfQuioskActivity selfQuioskActivity) {
      injectSelfQuioskActivity2(selfQuioskActivity);
    }

    @Override
    public void injectSellerActivity(SellerActivity sellerActivity) {
      injectSellerActivity2(sellerActivity);
    }

    @Override
    public void injectSellerGroupListActivity(SellerGroupListActivity sellerGroupListActivity) {
      injectSellerGroupListActivity2(sellerGroupListActivity);
    }

    @Override
    public void injectSellerListActivity(SellerListActivity sellerListActivity) {
      injectSellerListActivity2(sellerListActivity);
    }

    @Override
    public void injectSellerProfileActivity(SellerProfileActivity sellerProfileActivity) {
      injectSellerProfileActivity2(sellerProfileActivity);
    }

    /**
     * InterventorSelectionActivity is imported from the sellerSelection package, next to
     * SellerSelectionActivity. It still has its own method and helper, so moving or renaming
     * either class touches only its own pair.
     */
    @Override
    public void injectInterventorSelectionActivity(
        InterventorSelectionActivity interventorSelectionActivity) {
      injectInterventorSelectionActivity2(interventorSelectionActivity);
    }

    @Override
    public void injectSellerSelectionActivity(SellerSelectionActivity sellerSelectionActivity) {
      injectSellerSelectionActivity2(sellerSelectionActivity);
    }

    @Override
    public void injectSerialNumberActivity(SerialNumberActivity serialNumberActivity) {
      injectSerialNumberActivity2(serialNumberActivity);
    }

    @Override
    public void injectServiceListActivity(ServiceListActivity serviceListActivity) {
      injectServiceListActivity2(serviceListActivity);
    }

    @Override
    public void injectServiceTypeActivity(ServiceTypeActivity serviceTypeActivity) {
      injectServiceTypeActivity2(serviceTypeActivity);
    }

    @Override
    public void injectServiceTypeEditorActivity(
        ServiceTypeEditorActivity serviceTypeEditorActivity) {
      injectServiceTypeEditorActivity2(serviceTypeEditorActivity);
    }

    @Override
    public void injectServiceTypeListActivity(
        ServiceTypeListActivity serviceTypeListActivity) {
      injectServiceTypeListActivity2(serviceTypeListActivity);
    }

    @Override
    public void injectSetupMainActivity(SetupMainActivity setupMainActivity) {
      injectSetupMainActivity2(setupMainActivity);
    }

    @Override
    public void injectShiftConfigurationActivity(
        ShiftConfigurationActivity shiftConfigurationActivity) {
      injectShiftConfigurationActivity2(shiftConfigurationActivity);
    }

    /**
     * EmployeePlanningActivity sits in a sub-package of shiftConfiguration but is injected on its
     * own, apart from ShiftConfigurationActivity above it.
     */
    @Override
    public void injectEmployeePlanningActivity(EmployeePlanningActivity employeePlanningActivity) {
      injectEmployeePlanningActivity2(employeePlanningActivity);
    }

    @Override
    public void injectShiftSelectionActivity(ShiftSelectionActivity shiftSelectionActivity) {
      injectShiftSelectionActivity2(shiftSelectionActivity);
    }

    @Override
    public void injectShopActivity(ShopActivity shopActivity) {
      injectShopActivity2(shopActivity);
    }

    @Override
    public void injectShopGroupActivity(ShopGroupActivity shopGroupActivity) {
      injectShopGroupActivity2(shopGroupActivity);
    }

    @Override
    public void injectShopListActivity(ShopListActivity shopListActivity) {
      injectShopListActivity2(shopListActivity);
    }

    @Override
    public void injectShrinkageReasonActivity(ShrinkageReasonActivity shrinkageReasonActivity) {
      injectShrinkageReasonActivity2(shrinkageReasonActivity);
    }

    @Override
    public void injectShrinkageReasonListActivity(
        ShrinkageReasonListActivity shrinkageReasonListActivity) {
      injectShrinkageReasonListActivity2(shrinkageReasonListActivity);
    }

    @Override
    public void injectSittingConfigurationActivity(
        SittingConfigurationActivity sittingConfigurationActivity) {
      injectSittingConfigurationActivity2(sittingConfigurationActivity);
    }

    @Override
    public void injectSittingAppActivity(SittingAppActivity sittingAppActivity) {
      injectSittingAppActivity2(sittingAppActivity);
    }

    @Override
    public void injectSizeTableActivity(SizeTableActivity sizeTableActivity) {
      injectSizeTableActivity2(sizeTableActivity);
    }

    @Override
    public void injectSizeTableListActivity(SizeTableListActivity sizeTableListActivity) {
      injectSizeTableListActivity2(sizeTableListActivity);
    }

    @Override
    public void injectSplitActivity(SplitActivity splitActivity) {
      injectSplitActivity2(splitActivity);
    }

    @Override
    public void injectStartActivity(StartActivity startActivity) {
      injectStartActivity2(startActivity);
    }

    @Override
    public void injectStatisticsActivity(StatisticsActivity statisticsActivity) {
      injectStatisticsActivity2(statisticsActivity);
    }

    @Override
    public void injectStockReportActivity(StockReportActivity stockReportActivity) {
      injectStockReportActivity2(stockReportActivity);
    }

  }
}
