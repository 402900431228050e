/*
 * Runs a document-editing screen that receives callbacks from dozens of popups, devices and
 * services, because it implements all their listener interfaces itself. The code here starts
 * worker threads that check whether a cash count or cash withdrawal is due, and posts the
 * resulting warnings or activity launches back to the UI thread. It also redraws the receipt when
 * kitchen states arrive and routes menu selections to handlers by comparing the sender. Closing a
 * document hides every open popup and then picks the next screen from the license type. The
 * document controller, product DAO and cash-count checker are injected; the popups, menu and
 * receipt viewer are held as fields that these methods use.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.cashCountSummary.CashCountChecker;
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
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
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
import icg.android.sale.ActivityLauncher;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.hioscreen.SaleKitchenState;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
        OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener,
        OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
        OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
        DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
        LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener{

    // Source of the current document, which the receipt viewer is given again whenever kitchen
    // states arrive.
    @Inject
    public DocumentController controller;
    // Passed to the receipt viewer together with the document when the receipt is redrawn.
    @Inject
    DaoProduct daoProduct;
    // Queried only from a worker thread in checkIfMustExecuteCashCount.
    @Inject
    CashCountChecker cashCountChecker;
    // Holds the message box and every popup that closeDocument hides and onMenuSelected compares
    // against.
    public DocumentPopups documentPopups;
    public ReceiptViewer receiptViewer;
    public MainMenuDocument mainMenu;
    // Not injected, so it must be assigned before checkIfMustExecuteCashWithdrawal runs, because
    // that method calls it from its worker thread.
    private CashChecker cashChecker;
    // Compared by equals in onMenuSelected to route its selections to
    // executeCustomerInfoPopupMenuOption.
    private CustomerInfoPopup customerInfoPopup;
    // Used by closeDocument to hide the soft keyboard before the popups are closed.
    private LayoutHelperDocument layoutHelper;
    private boolean goToRoomActivity;

    // Runs one check with three possible outcomes. A due cash count takes priority. Otherwise a
    // pending synchronization is pushed. Only when neither applies is the cash-withdrawal check
    // started. So in a pass that pushes a synchronization, the withdrawal limit is not checked.
    private void checkIfMustExecuteCashCount() {
        // The checks run off the UI thread, and every message box or activity launch is posted
        // back with runOnUiThread, because views must be touched on the UI thread.
        Thread thread = new Thread(() -> {
            // The permission is read once here and captured by the inner lambda, so the UI step
            // uses the value seen at check time.
            boolean canExecuteCashcount = user.hasPermission(58);
            if (cashCountChecker.mustExecuteCashCount()) {
                runOnUiThread(() -> {
                    // Three cases. A cash-count client with the permission only gets a warning to
                    // do the count on the server. A non-client with the permission starts the
                    // automatic count. A user without the permission gets a warning whatever the
                    // configuration.
                    if (configuration.isCashCountClient() && canExecuteCashcount)
                        documentPopups.getMessageBox().show(753, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustDoCashCountonServer"));
                    else {
                        if (canExecuteCashcount) {
                            // The audit entry is written before the count screen opens, so an
                            // automatic count is recorded even if that screen is then cancelled.
                            globalAuditManager.audit("CASHCOUNT - AUTO", "Auto Cashcount triggered. Rupture time has been exceeded");
                            // Inside the lambda, this still refers to the activity, because
                            // lambdas do not rebind this.
                            Intent returnIntent = new Intent(this, CashCountZActivity.class);
                            returnIntent.putExtra("isZAuto", true);
                            // The result of the count screen returns to this activity with request
                            // code 9151.
                            startActivityForResult(returnIntent, 9151);
                        } else
                            documentPopups.getMessageBox().show(753, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustDoCashCount"));
                    }
                });
            } else {
                // The flag is cleared before pushing, so a later call does not push the same
                // synchronization again. The push itself runs on this worker thread.
                if (configuration.shouldSynchronize()) {
                    configuration.setShouldSynchronize(false);
                    pushSynchronization();
                } else
                    checkIfMustExecuteCashWithdrawal();
            }
        });
        thread.start();
    }

    private void checkIfMustExecuteCashWithdrawal() {
        Thread thread = new Thread(() -> {
            // Nothing is shown when the limit is not exceeded. The warning is posted to the UI
            // thread only when the withdrawal check returns true.
            if (cashChecker.mustExecuteCashWithdrawal())
                runOnUiThread(() -> documentPopups.getMessageBox().show(600, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaximumAccumulatedCashExceeded")));
        });
        thread.start();
    }

    @Override
    public void onKitchenStateLoaded(SaleKitchenState saleKitchenState) {
        // The callback may arrive off the UI thread, so the receipt update is posted to it. The
        // states are handed over first, then the controller's current document is set again so
        // that the receipt is rebuilt.
        runOnUiThread(() -> {
            receiptViewer.setKitchenStates(saleKitchenState);
            receiptViewer.setDocument(controller.getCurrentDocument(), daoProduct);
        });
    }

    @Override
    public void onMenuSelected(Object sender, int tag) {
        // Only the first sender that matches by equals is handled. A sender that matches none runs
        // no option but still reaches the collapse step below, unless the exemption applies.
        if (sender.equals(mainMenu))
            executeMainMenuOption(tag);
        else if (sender.equals(documentPopups.getLinesPopup()))
            executeLinesMenuOption(tag);
        else if (sender.equals(documentPopups.getHeaderPopup()))
            executeHeaderMenuOption(tag);
        else if (sender.equals(documentPopups.getServicesPopup()))
            executeServicesMenuOption(tag);
        else if (sender.equals(customerInfoPopup))
            executeCustomerInfoPopupMenuOption(tag);

        // these main menu options leave the expanded menu as it is
        if (sender.equals(mainMenu) && (tag == 5 || tag == 504 || tag == 6))
            return;
        // Every other selection, including those from popups or unknown senders, collapses the
        // main menu if it is expanded.
        mainMenu.showMenuIfExpanded(false);
    }

    // Only finishes this activity; no popups are hidden and no next screen is chosen.
    private void closeActivity() {
        finish();
    }

    // Clears the screen first, then picks the next destination from the license checks in a fixed
    // order where the first match wins: distribution, HioStock, supermarket, main activity,
    // premium hairdresser, and otherwise the room screen.
    private void closeDocument() {
        layoutHelper.hideKeyboardIfNeeded();

        // Every popup is hidden before any navigation, so none stays open on top of the next
        // screen or over this activity when it stays in front.
        documentPopups.getKeyboardPopup().hide();
        documentPopups.getLinesPopup().hide();
        documentPopups.getHeaderPopup().hide();
        documentPopups.getServicesPopup().hide();
        documentPopups.getOrdersToReceivePopup().hide();
        documentPopups.getTableStatusPopup().hide();

        documentPopups.getSizeAndColorGridFrame().hide();

        if (configuration.isDistributionLicense())
            ActivityLauncher.showDistributionActivity(this, false);
        else if (configuration.isHioStockLicense()) {
            // A HioStock license keeps this activity and switches the main menu to stock mode with
            // the current seller's name instead of launching another screen.
            mainMenu.setStockLicenseMode(user.getSellerName());
            showHioStockMenu();
        } else if (configuration.isSupermarketLicense())
            ActivityLauncher.showSaleActivity(this);
        else if (isMainActivity()) {
            // When this is the main activity, the document mode is reset here. Only in portrait
            // orientation does the sale activity also open; in landscape, this screen remains.
            setDocumentMode(1, true);
            if (!ScreenHelper.isHorizontal)
                ActivityLauncher.showSaleActivity(this);
        } else if (configuration.usePremiumHairDresserFeatures())
            goToScheduleActivity();
        else
            goToRoomActivity();
    }
}
