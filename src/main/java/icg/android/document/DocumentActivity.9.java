/*
 * Creates or loads the document edited on this screen. newDocument picks the kind of document from
 * the table arguments or from currentMode and asks the injected DocumentController to build it. It
 * then reads the result back through controller.getCurrentDocument() to fill header fields or set
 * up the total toolbar. For some kinds of document it then runs the document API's AfterCreate
 * behavior. The controller's current document, currentMode, brokenSale and the toolbar are the
 * shared state, so the order in which these steps run matters.
 */
package icg.android.document;
import android.view.View;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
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
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.productSelector.ProductSelector;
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
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.util.UUID;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
        CashdroDisplayListener
{
    // Owns the document being edited. Every newDocument path replaces its current document, and
    // the code reads that document back right after the create or load call.
    @Inject public DocumentController controller;
    // Checked for null before each use, so both API hooks do nothing when no controller is
    // injected.
    @Inject public DocumentApiController documentApiController;
    // Reset through initialize() at the start of every newDocument call, before any document is
    // created or loaded; a null value skips the reset.
    @Inject public MixAndMatchERP mixAndMatchERP;

    // Read only in mode 1. When it is non-null, that branch creates no sale and does not run the
    // AfterCreate hook, so the controller keeps whatever document it already held.
    private BrokenSale brokenSale;

    // May be null; setProductSelectorVisibility tests this field before touching the selector.
    protected ProductSelector productSelector;
    // Not null-checked in newDocument, so it must exist before that method runs in modes 3, 7, 8,
    // 9 or 11, which all initialize it.
    protected TotalToolbar totalToolbar;
    // Chooses what newDocument creates when no table is given. A value with no matching case falls
    // through the switch and creates nothing.
    public int currentMode;

    // Hides the selector in grid mode and shows it otherwise. INVISIBLE keeps its layout space, so
    // the screen does not reflow when the mode changes. The null test is on the field, while the
    // update goes through getProductSelector().
    private void setProductSelectorVisibility()
    {
        if (productSelector != null) {
            getProductSelector().setVisibility(isInGridMode() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    // Table arguments take priority over currentMode. alias is used only by the bar path and by
    // modes 1 and 6 of the switch below. The mixAndMatchERP reset runs for every path.
    protected void newDocument(int tableId, int tableNumber, boolean isBar, UUID alternativeDocumentId, UUID alternativeDocumentDayId, String alias)
    {
        if (mixAndMatchERP != null){
            mixAndMatchERP.initialize();
        }

        // Both numbers must be positive. For example, tableId 4 with tableNumber 0 skips this
        // block and creates a document for currentMode instead.
        if (tableId > 0 && tableNumber > 0) {
            // The modal background goes up before the create or load starts. This block then
            // returns, so the mode switch never runs for a table.
            showModalBackground(true);
            if (isBar) {
                // Reloads the given bar document together with its day id. This path runs no
                // AfterCreate hook, because nothing new is created.
                if (alternativeDocumentId != null) {
                    //load the existing document
                    controller.loadDocument(alternativeDocumentId, alternativeDocumentDayId);
                }
                else {
                    //create the empty document
                    controller.newTableSale(tableId, tableNumber, 0, null, null);
                    // These assignments must follow newTableSale, since getCurrentDocument only
                    // returns the new sale after that call. Setting alias and isBar before the
                    // AfterCreate hook means the API receives a header that already carries them.
                    // Here alias is always assigned, even when null.
                    controller.getCurrentDocument().getHeader().alias = alias;
                    controller.getCurrentDocument().getHeader().isBar = true;
                    processDocumentAPI_AfterCreate();
                }
            }
            else {
                // Non-bar tables always load by table id and number, ignore both alternative ids,
                // and skip the AfterCreate hook.
                controller.loadDocumentFromTable(tableId, tableNumber, false, null);
            }
            return;
        }

        // Each case relies on the controller's create call setting its current document before the
        // toolbar or the API reads it back. Cases 2 and 10 share one path, as do cases 4 and 12.
        switch (currentMode) {
            case 2:
            case 10:
                controller.newPurchase();
                break;
            case 5:
                controller.newOrder();
                break;
            case 1:
                // Mode 1 overwrites the header alias only when one is given, unlike the bar path,
                // so a null alias leaves the new sale's default in place.
                if (brokenSale == null) {
                    controller.newSale();
                    if (alias != null){
                        controller.getCurrentDocument().getHeader().alias = alias;
                    }
                    processDocumentAPI_AfterCreate();
                }
                break;
            case 3:
                controller.newInventory();
                // Runs after the create call because it receives the new document. The grid flag
                // lets the toolbar match the current layout.
                totalToolbar.initializeInventory(controller.getCurrentDocument(), isInGridMode());
                break;
            case 11:
                controller.newStockAdjustment();
                totalToolbar.initializeInventory(controller.getCurrentDocument(), isInGridMode());
                break;
            case 7:
                // newTransfer gets 0 as its argument. The toolbar is told whether the transfer
                // editor needs a transit warehouse and whether the user holds permission 95, so
                // permission-dependent options follow the current user.
                controller.newTransfer(0);
                totalToolbar.initializeTransfer(controller.getTransferEditor().getRequiresTransitWarehouse(), user.hasPermission(95), controller.getCurrentDocument());
                break;
            case 8:
                controller.newShrinkage();
                totalToolbar.initializeInventory(controller.getCurrentDocument(), isInGridMode());
                break;
            case 4:
            case 12:
                controller.newLabelsList();
                break;
            case 9:
                // Creation is delegated to NewSelfConsumptionProcess with this activity. The
                // toolbar is then initialized with whatever document the controller holds once
                // execute returns.
                NewSelfConsumptionProcess.INSTANCE.execute(this);
                totalToolbar.initializeInventory(controller.getCurrentDocument(), isInGridMode());
                break;
            case 6:
                // A delivery sale. Delivery data is copied into the document only when one exists,
                // but the customer load uses the delivery customerId either way.
                controller.newSale();
                if (controller.getCurrentDocument() != null) {
                    controller.updateDocumentWithDeliveryData(controller.getDeliveryData());
                }
                controller.loadCustomer(controller.getDeliveryData().customerId);
                // The customer summary is requested only while the cloud server is online, with 3
                // and 10 passed as given. The loyalty card is shown whatever the connection state.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                    controller.loadCustomerSummary(controller.getDeliveryData().customerId, 3, 10);
                }
                showCustomerloyaltyCard(controller.getDeliveryData().customerId);

                // Starts the AfterCreate hook once the customer and summary requests have been
                // issued. It does not wait for them to finish.
                processDocumentAPI_AfterCreate();
                break;
        }
    }

    // Runs only when a controller exists, its module is active, and it asks for AfterCreate. The
    // audit entry is written before processing, and the activity is passed in to receive the API's
    // callbacks.
    private void processDocumentAPI_AfterCreate() {
        if ((documentApiController != null) && (documentApiController.isModuleActive()) && (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.AfterCreate))) {
            globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by sale creation", controller.getCurrentDocument());
            documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.AfterCreate, this);
        }
    }

    // Uses the same three checks for BeforeFinalizeTransfer. It returns true only when the
    // document was handed to the API together with this activity as listener. A false result means
    // no module asked for that behavior and no audit entry was written.
    private boolean processDocumentAPI_BeforeTotalizeTransfer()
    {
        if ((documentApiController != null) && (documentApiController.isModuleActive()) && (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeFinalizeTransfer))) {
            globalAuditManager.audit("SALE - LAUNCH DOCUMENT API", "Launched by before finalize transfer", controller.getCurrentDocument());
            documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforeFinalizeTransfer, this);
            return true;
        }
        return false;
    }

}
