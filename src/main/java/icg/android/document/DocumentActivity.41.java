/*
 * Hosts the document (sale) screen and acts as the callback target for the controller, popups,
 * devices and services listed in its interfaces, so their events all come back into this one
 * activity. State is shared through the injected DocumentController's process flags (totalizing,
 * subtotalizing, setting on hold and so on) and through the activity's own flags and menu.
 * showException is the common recovery path after a failure: on the UI thread it audits the
 * message, clears line selection, re-enables menu items, resets every in-progress flag on both the
 * controller and the activity, and may leave the screen. It then drops the progress and modal
 * overlays and shows the message.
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
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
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
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements
        OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
        HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener,
        ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener,
        OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener,
        ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Filled by injection rather than by a constructor, so it must be in place before any callback
    // reaches showException, which uses it without a null check.
    @Inject
    public DocumentController controller;
    // Supplies the message box that showException uses to report a failure; it must be set before
    // a non-null message is shown.
    public DocumentPopups documentPopups;
    // Menu whose items showException turns back on by numeric id after a failure.
    public MainMenuDocument mainMenu;
    // Selects the provider flow the screen was opened for; the receiveOrder and orderTemplate
    // targets make a failure close this screen and return to the main activity.
    private ProviderSelectionTarget providerSelectionTarget;
    // Cleared by showException together with the controller's process flags, so a failure never
    // leaves a total QR marked as shown.
    private boolean isShowingTotalQr;
    // Reset to false on every exception, along with the other in-progress flags.
    private boolean isTotalCash;
    // Also cleared on exception, so a later flow does not inherit a pending logout request from a
    // failed one.
    private boolean hairDresserLogout;

    // Reports a failure and returns the screen to an idle state. It can be called from any thread
    // because all work is posted through runOnUiThread. type and title are passed unchanged to the
    // message box. With a null message, for example showException(type, title, null), the state is
    // still reset and the overlays are still hidden, but no dialog opens.
    private void showException(int type, String title, String message) {
        runOnUiThread(() -> {
            // The audit entry is written first, before any state is changed, so the failure is
            // recorded even if a later step in this runnable throws.
            globalAuditManager.audit("SALE - EXCEPTION", message);

            // Drops any line selection made before the failure so the next action does not apply
            // to lines chosen for the aborted operation.
            controller.unselectAllLines();

            // re-enable the main menu items and reset the in-progress sale flags
            mainMenu.setItemEnabled(10, true);
            mainMenu.setItemEnabled(22, true);
            mainMenu.setItemEnabled(27, true);
            mainMenu.setItemEnabled(30, true);
            // Unlike the items around it, this one is not forced on: it follows
            // controller.isTicketEnabled(), so it stays disabled whenever the controller reports
            // the ticket as not enabled.
            mainMenu.setItemEnabled(21, controller.isTicketEnabled());
            mainMenu.setItemEnabled(28, true);
            mainMenu.setItemEnabled(29, true);
            mainMenu.setItemEnabled(11, true);
            mainMenu.setItemEnabled(25, true);
            mainMenu.setItemEnabled(6, true);

            // Every process flag is cleared together, whichever process actually failed. If any
            // one were left true, the matching process would still look active after the error.
            controller.isFastTotalizing = false;
            isShowingTotalQr = false;
            controller.isSettingOnHold = false;
            controller.isSubTotalizing = false;
            controller.isTotalizing = false;
            // Cleared with the other totalizing flags so that a total started after a document API
            // call is abandoned too.
            controller.isTotalizingAfterDocumentApi = false;
            // The activity-level flags are reset in the same pass as the controller flags so both
            // sides agree that nothing is running.
            isTotalCash = false;
            hairDresserLogout = false;

            // Only these two targets leave the screen. For any other value, including null, the ==
            // comparisons are false and the activity stays open. The return is requested before
            // the overlays are hidden and the message is shown, and all of it runs in the same
            // runnable.
            if (providerSelectionTarget == ProviderSelectionTarget.receiveOrder ||
                    providerSelectionTarget == ProviderSelectionTarget.orderTemplate)
                returnToMainActivity();

            // Runs on every path, so a failure never leaves a progress dialog or a modal
            // background blocking the screen.
            hideProgressDialog();
            showModalBackground(false);

            // The dialog appears only for a non-null message. A null message means a silent reset
            // after the audit entry.
            if (message != null)
                documentPopups.getMessageBox().show(type, title, message);
        });
    }

}
