/*
 * Turns each key pressed on the sale screen's total toolbar into an action: it starts a
 * sub-activity for a result, opens a popup or message, or changes the current document through the
 * injected DocumentController. The dispatcher first collapses the main menu. In mode 1 it also
 * keeps a document that has lines on the customer screen. Then it switches on the key. Most cases
 * read the controller's current document, which can be null, so many of them check for it before
 * acting. Launched activities report back through the request codes passed to
 * startActivityForResult, and the shared state sits in fields such as currentMode, retailView,
 * currentCustomer and lastCustomerAlertPushed.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.containerChange.ContainerChangeActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.dashboards.Dashboards;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.ordersToDeliver.OrdersToDeliverActivity;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productDepositSelection.ProductDepositSelectionActivity;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.controls.CustomerInfoHorizontalControl.CustomerInfoHorizontalProcess;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.saleList.SaleListActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.seller.SellerProfileDashboard;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
    OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
    OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
    OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
    OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
    OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, 
    OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
    OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
    OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
    KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
    DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
    OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
    MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
    ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
        PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener {

    private boolean goToRoomActivity;

    // Injected by Hilt. It holds the current document and carries out most edits, so nearly every
    // command below reads or changes state through it rather than through fields of this activity.
    @Inject public DocumentController controller;
    // Read only by command 142, which passes its customerId as the single parameter of the
    // customer detail dashboard.
    private Customer currentCustomer;
    // Set to 202 or 203 just before the sales orders or delivery notes list is started. Both lists
    // use the same request code 439, so this field is what records which alert led to the result.
    private int lastCustomerAlertPushed;
    // Collapsed at the start of every toolbar command. Command 105 also asks it whether option 508
    // needs the cloud connection.
    public MainMenuDocument mainMenu;
    // Used by command 145 to find a payment gateway that can read card data.
    @Inject PaymentGatewayUtils paymentGatewayUtils;
    // Used by command 121 to detect omnichannel lines, which block removing the customer on the
    // e-commerce sale screen.
    @Inject ServiceTypeManager serviceTypeManager;
    // Refreshed right after the destination warehouse, transfer warehouse and provider are
    // removed, so the toolbar shows the controller's new state. Command 142 also asks it whether
    // the user has customer detail dashboards.
    protected TotalToolbar totalToolbar;
    // Decides which way command 149 switches. A value of documentGrid moves to productMatrix, and
    // any other value moves back to documentGrid.
    protected RetailView retailView;

    // Only compared with 1 here. In that mode, a document with lines is kept on the customer
    // screen before each command, the product selector shows unavailable products, and the matrix
    // toggle may pick the e-commerce selector.
    public int currentMode;
    // Holds the popups reached from the toolbar: the message box, the customer and document
    // observations popups and the lite message box.
    public DocumentPopups documentPopups;


    // Called with the key of the pressed toolbar button. Keys with no case fall into the default
    // branch and do nothing beyond the two common steps at the top.
    @Override
    public void onTotalToolbarCommand(int commandKey) {
        // Because this runs before the switch, every key closes the main menu, even a key that is
        // later ignored or refused.
        mainMenu.collapse();
        // In mode 1 the customer screen keeps the current document, but only when the document
        // exists and has at least one line. An empty or missing document leaves the screen as it
        // is.
        if (currentMode == 1) {
            if (controller.getCurrentDocument() != null && !controller.getCurrentDocument().getLines().isEmpty())
            {
                keepCurrentDocumentOnCustomerScreen(controller.getCurrentDocument());
            }
        }
        switch (commandKey) {
            case 14: //barcode scan with the camera
                Intent intent = new Intent(DocumentActivity.this, BarcodeScanActivity.class);
                // The scan result comes back to onActivityResult under request code 9129.
                startActivityForResult(intent, 9129);
                break;
            case 100: //opens the product selector

                // Without a current document there is no price list to pass, so the selector is
                // not opened and nothing is audited.
                if (controller.getCurrentDocument() != null) {
                    globalAuditManager.audit("SALE - OPTIONS CLICK", "B\u00fasqueda de productos");

                    Intent productSelection = new Intent(this, ProductSelectionActivity.class);
                    productSelection.putExtra("priceListId", controller.getCurrentDocument().getHeader().priceListId);
                    // The stock column is shown only when the user holds permission 67.
                    // Unavailable products are shown only in mode 1, and the service type of the
                    // document's first line is passed so the selector can match it.
                    productSelection.putExtra("isStockVisible", user.hasPermission(67));
                    productSelection.putExtra("isUnavailableVisible", currentMode == 1);
                    productSelection.putExtra("lineServiceTypeId", controller.getServiceTypeOfFirstLine());
                    productSelection.putExtra("recoverLastFilters", controller.mustRecoverLastProductSelectionFilters());
                    // The chosen products come back under request code 9112.
                    startActivityForResult(productSelection, 9112);
                }
                break;
            case 102: //open cash drawer
                // Opening the drawer and registering the opening both happen only with permission
                // 55. Without it the key is ignored with no message.
                if (user.hasPermission(55)) {
                    openCashDrawer();
                    controller.registerCashdrawerOpening(true);
                }
                break;
            case 120: //select customer
                // A customer change is refused while either kind of totalization runs. The
                // discarded click is still audited, with the document attached, and a short toast
                // explains the refusal.
                if (controller.isTotalizing || controller.isFastTotalizing) {
                    globalAuditManager.audit("SALE - CUSTOMER SELECTION", "Toolbar Click. Event discarded. (totalizing)", controller.getCurrentDocument());
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableDuringTotal"), Toast.LENGTH_SHORT).show();
                } else {
                    globalAuditManager.audit("SALE - CUSTOMER SELECTION", "Toolbar Click");
                    selectCustomer(CustomerSelectionReason.changeCustomer);
                }
                break;
            case 121: //remove customer
                // The checks run in order. Omnichannel lines on the e-commerce screen block the
                // removal first, unless multiple service types per line are allowed. Next, the
                // controller's rule for returns may forbid it. The confirmation is shown only when
                // neither check blocks it.
                if (configuration.useECommerceSaleScreen() && serviceTypeManager.hasOmnichannelLines(controller.getCurrentDocument().getLines()) && !configuration.getPosTypeConfiguration().allowMultipleServiceTypesPerLine){
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotDeleteCustomerOmnichannelLines"));
                }
                else if(!this.controller.allowChangeCustomerOnReturn())
                {
                    showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DontAllowRemoveCustomerOnReturn"));
                }
                else {
                    showDeleteCustomerConfirmation();
                }
                break;
            case 142:
                // With a retail license and a customer detail dashboard, the first dashboard in
                // the seller's list runs. In every other case the key toggles the customer
                // observations popup.
                if (configuration.isRetailLicense() && totalToolbar.hasCustomerDetailDashboards(user)) {
                    //debemos llamar al dashboard
                    SellerProfileDashboard dashboard = SellerProfileDashboardList.profileCustomerDetailDashboards.get(user.getSellerId()).get(0);
                    List<Object> parameters = new ArrayList<>();
                    parameters.add(Integer.valueOf(currentCustomer.customerId));
                    int sellerDashboardOptionId = dashboard.getSellerProfileDashboardId();
                    // ids in (20000, 21000] are offset by 20000
                    Dashboards.executeOption(this, sellerDashboardOptionId > 20000 && sellerDashboardOptionId <= 21000 ? sellerDashboardOptionId - 20000 : sellerDashboardOptionId, configuration, parameters, user.getSellerId(), globalAuditManager);
                } else {
                    // Acts as a toggle: a second press hides the visible popup instead of opening
                    // it again.
                    if (documentPopups.getCustomerObservationsPopup().isVisible())
                        documentPopups.getCustomerObservationsPopup().hide();
                    else
                        showCustomerObservationsPopup();
                }
                break;
            case 134: //change container
                Intent containerChangeIntent = new Intent(this, ContainerChangeActivity.class);
                // The product selector's current family id is passed so the container change
                // starts from that family. The result returns under request code 9122.
                containerChangeIntent.putExtra("familyId", getProductSelector().getCurrentFamilyId());
                startActivityForResult(containerChangeIntent, 9122);
                break;
            case 101:
                //clear document and go back to tables
                controller.deleteEmptyDocument();
                goToRoomActivity();
                break;
            case 133:
                setOnHoldAndGotoSchedule();
                break;
            case 148:
                // Sales on hold open only when the current document exists and has no lines. A
                // document with lines does not open the list from this key.
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().isEmpty()) {
                    showSalesOnHoldActivity();
                }
                break;
            case 151:
                if (controller.getCurrentDocument() != null) {
                    // Header editing is offered only when a document exists.
                    onHeaderSelected();
                }
                break;
            case 149: //switches between the product matrix and the document grid
                // The web API sale screen only toggles the e-commerce selector's visibility. The
                // grid and matrix switch below runs only when that screen is not in use.
                if (configuration.useWebApiSaleScreen()) {
                    setEcommerceVisible(geteCommerceProductSelector().getVisibility() != View.VISIBLE);
                } else if (retailView == RetailView.documentGrid) {
                    setRetailView(RetailView.productMatrix, false);
                    // In mode 1 with the e-commerce sale screen, the matrix view shows the
                    // e-commerce selector. In every other mode the regular product selector is
                    // shown.
                    if (currentMode == 1) {
                        if (configuration.useECommerceSaleScreen()){
                            geteCommerceProductSelector().setVisibility(View.VISIBLE);
                        }else {
                            getProductSelector().setVisibility(View.VISIBLE);
                        }
                    } else
                        getProductSelector().setVisibility(View.VISIBLE);
                } else {
                    setRetailView(RetailView.documentGrid, false);
                    // Returning to the grid hides the e-commerce selector together with its
                    // out-of-service text and image, so none of them stays drawn over the grid.
                    geteCommerceProductSelector().setVisibility(View.GONE);
                    geteCommerceOutOfServiceText().setVisibility(View.GONE);
                    geteCommerceOutOfServiceImage().setVisibility(View.GONE);
                }
                break;
            // Keys 1 to 9 each set the line builder's kitchen order to the same number. For
            // example, key 3 calls setKitchenOrder(3).
            case 1: controller.lineBuilder.setKitchenOrder(1); break;
            case 2: controller.lineBuilder.setKitchenOrder(2); break;
            case 3: controller.lineBuilder.setKitchenOrder(3); break;
            case 4: controller.lineBuilder.setKitchenOrder(4); break;
            case 5: controller.lineBuilder.setKitchenOrder(5); break;
            case 6: controller.lineBuilder.setKitchenOrder(6); break;
            case 7: controller.lineBuilder.setKitchenOrder(7); break;
            case 8: controller.lineBuilder.setKitchenOrder(8); break;
            case 9: controller.lineBuilder.setKitchenOrder(9); break;
            case 147:
                // Opens the popup that asks how many labels to print.
                showLabelsAmountPopup();
                break;
            case 104: //product deposits
                if (controller.getCurrentDocument() != null) {
                    // This reuses the intent variable declared in case 14. Java switch cases share
                    // one scope, and this assignment does not depend on that case having run. The
                    // deposit selection result returns under request code 9139.
                    intent = new Intent(this, ProductDepositSelectionActivity.class);
                    intent.putExtra("priceListId", controller.getCurrentDocument().getHeader().priceListId);
                    startActivityForResult(intent, 9139);
                }
                break;
            case 125:
                selectWareHouse();
                break;
            case 126:
                // Removal commands change the controller and refresh the toolbar at once. The
                // matching selection commands above and below only start the selection here.
                this.controller.removeDestinationWarehouse();
                totalToolbar.refresh();
                break;
            case 129:
                selectOriginWareHouse();
                break;
            case 127:
                selectTransferWareHouse();
                break;
            case 128:
                this.controller.removeTransferWarehouse();
                totalToolbar.refresh();
                break;
            case 123:
                selectProvider();
                break;
            case 124:
                this.controller.removeProvider();
                totalToolbar.refresh();
                break;
            case 105: //orders to deliver
                // The list is refused when the cloud server is offline and either option 508 needs
                // the connection or offline work is not allowed. For example, offline with offline
                // work allowed and option 508 not needing the cloud still opens it under request
                // code 451.
                if (!ConnectionStatus.INSTANCE.isCloudServerOnLine() && (mainMenu.isCloudConnectionNeeded(508) || !configuration.canWorkWithoutConnection())) {
                    Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
                } else
                    startActivityForResult(new Intent(this, OrdersToDeliverActivity.class), 451);
                break;



            case 145: //read loyalty card
                // The charging flag is reset before any read path starts, so the read that follows
                // does not carry over a charge state.
                controller.isChargingCard = false;
                PaymentGateway activePaymentGateway = paymentGatewayUtils.getPaymentGatewayThatCanReadCardData();
                // The external API is used only when a gateway can read card data and its apkId
                // equals the configured card reading API id. The activity is passed for both
                // arguments.
                if (activePaymentGateway!=null && activePaymentGateway.apkId == configuration.getPosConfiguration().cardReadingApiId) {
                    globalAuditManager.audit("LOYALTY CARD - READ CARD", "Reading card via external api");
                    activePaymentGateway.readCardViaExternalApi(this, this);
                } else if (configuration.useHiOfficeLoyaltyModule() || externalModuleProvider.isModuleActive(1002)) {
                    activateReadLoyaltyCardMode();
                } else {
                    showMessage("", MsgCloud.getMessage("LoyaltyModuleNotContracted"));
                }
                break;
            case 146: //view loyalty card
                // Nothing happens without a loyalty card on the controller.
                if(controller.getLoyaltyCard() != null)
                {
                    // When the document header's minimum amount is above zero, the table
                    // reservation status is shown instead of the card info. For example, a minimum
                    // of 0.01 shows the reservation status, and 0 shows the card.
                    if(this.controller.getCurrentDocument().getHeader().getMinAmount().compareTo(BigDecimal.ZERO)>0)
                    {
                        showTableReservationStatus();
                    }
                    else
                    {
                        showLoyaltyCardInfoPopup(controller.getLoyaltyCard());
                    }
                }
                break;
            case 103: //document observations
                // In lite mode the key shows the lite message box with a feature URL instead of
                // the observations popup. Outside lite mode it toggles that popup.
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.documentPopups.getLiteMessageBox().show(this, FeatureURL.documentLoyCard, configuration);
                }
                else {
                    if (documentPopups.getDocumentObservationsPopup().isVisible())
                        documentPopups.getDocumentObservationsPopup().hide();
                    else
                        showDocumentObservationsPopup();
                }
                break;
            case 159:
                getDocumentPopups().showLabelTemplatesPopup();
                break;
            case 157: //transfer reason
                // Shows the header's transfer reason name in the message box, under the localized
                // TransferReason title. Without a document the key does nothing.
                if (getCurrentDocument() != null) {
                    String transferReason = getCurrentDocument().getHeader().getTransferReasonName();
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("TransferReason"), transferReason);
                }
                break;
            case 158:
                CustomerInfoHorizontalProcess.INSTANCE.execute(this);
                break;
            case 200: //receivable alert
                globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the receivable alert");
                if (controller.getCurrentDocument() != null) {
                    Intent pendingPayments = new Intent(this, PendingPaymentsActivity.class);
                    // Customer fields are added only when the header has a customerId, so without
                    // one the pending payments screen opens with no customer data. The id comes
                    // from the header, while the other fields come from the controller's customer.
                    if (controller.getCurrentDocument().getHeader().customerId != null) {
                        pendingPayments.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);
                        pendingPayments.putExtra("customerName", controller.getCustomer().getName());
                        pendingPayments.putExtra("fiscalId", controller.getCustomer().getFiscalId());
                        pendingPayments.putExtra("address", controller.getCustomer().getAddress());
                        pendingPayments.putExtra("roadNumber", controller.getCustomer().getRoadNumber());
                        pendingPayments.putExtra("block", controller.getCustomer().getBlock());
                        pendingPayments.putExtra("stairCase", controller.getCustomer().getStairCase());
                        pendingPayments.putExtra("floor", controller.getCustomer().getFloor());
                        pendingPayments.putExtra("door", controller.getCustomer().getDoor());
                        pendingPayments.putExtra("city", controller.getCustomer().getCity());
                        pendingPayments.putExtra("postalCode", controller.getCustomer().getPostalCode());
                        pendingPayments.putExtra("phone", controller.getCustomer().getPhone());
                        pendingPayments.putExtra("observations", controller.getCustomer().getObservations());
                        pendingPayments.putExtra("email", controller.getCustomer().getEmail());
                    }
                    // Started under request code 200, the same number as the command key.
                    startActivityForResult(pendingPayments, 200);
                }
                break;
            case 201: //loyalty card alert
                globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Loyalty Card alert");
                // Loyalty cards are loaded by the header's customerId. Without a document or a
                // customer, a message asks for a customer to be selected.
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().customerId != null) {
                    controller.loadCustomerLoyaltyCards(controller.getCurrentDocument().getHeader().customerId);
                } else {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("LoyaltyCard"), MsgCloud.getMessage("MustSelectACustomer"));
                }
                break;
            case 202: //sales orders alert
                // Recorded before the document check, so it changes even when no list is opened.
                lastCustomerAlertPushed = 202;
                globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Sales Orders alert");
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().getCustomer() != null) {
                    Intent saleOrders = new Intent(this, SaleOrderListActivity.class);
                    saleOrders.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);
                    saleOrders.putExtra("customerName", controller.getCurrentDocument().getHeader().getCustomer().getName());
                    // The list is marked as started from the sale screen flow with runsFromTable
                    // set to true.
                    saleOrders.putExtra("runsFromTable", true);
                    startActivityForResult(saleOrders, 439);
                }
                break;
            case 203: //delivery notes alert
                lastCustomerAlertPushed = 203;
                globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the Delivery Notes alert");
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().getCustomer() != null) {
                    Intent saleList = new Intent(this, SaleListActivity.class);
                    saleList.putExtra("customerId", controller.getCurrentDocument().getHeader().customerId);
                    saleList.putExtra("customerName", controller.getCurrentDocument().getHeader().getCustomer().getName());
                    // Filters the list to the single document type 2, starting from the date one
                    // year ago, so only that type from the past year is listed.
                    ArrayList<Integer> documentTypes = new ArrayList<>();
                    documentTypes.add(Integer.valueOf(2));
                    saleList.putExtra("documentTypes", documentTypes);
                    saleList.putExtra("startDate", getDateOneYearAgo().getTime());
                    startActivityForResult(saleList, 439);
                }
                break;
            case 204: //vouchers alert
                globalAuditManager.audit("SALE - CLICKED ON THE ALERTS NOTIFIER", "The user accessed the vouchers alert");
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().getCustomer() != null) {
                    // Vouchers are loaded by the header customer's contactId, unlike command 201,
                    // which uses the header's customerId.
                    controller.loadCustomerVouchers(controller.getCurrentDocument().getHeader().getCustomer().contactId);
                } else {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("LoyaltyCard"), MsgCloud.getMessage("MustSelectACustomer"));
                }
                break;
            // Unknown keys are ignored; only the menu collapse and the customer screen step at the
            // top have already run.
            default:
                break;
        }
    }
}
