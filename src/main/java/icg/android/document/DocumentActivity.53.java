/*
 * Runs the point-of-sale document screen and serves as the single callback target for the document
 * controller, popups, devices, fiscal and document modules and the portal order processor. Portal
 * orders go through portalRestOrderProcessor, which asks this activity to pass each document to
 * the fiscal printer or the document module. The results come back here asynchronously. A failure
 * raises a warning on the UI thread, and every result, good or bad, is handed back to the
 * processor. Scale, allergen and line-state callbacks adjust the product selector, keyboard and
 * selected line, the Cashdro bar callback shifts the main panels, and print completion uses the
 * two invoice flags to resume the subtotal or fast total flow.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.controls.snackBar.SnackBar;
import icg.android.customer.CustomerActivity;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.Configuration;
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
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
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
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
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
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.order.OrderToProcess;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
        OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
        ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener,
        OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Selects which layout the screen shows. onAllergensSelected compares it by reference with
    // RetailView.documentGrid to decide whether the numeric keyboard must be shown again.
    protected RetailView retailView;
    // Owns the current document, its lines and the line builder. The scale and customer callbacks
    // read the current product and header through it.
    @Inject
    public DocumentController controller;
    // This controller, and the module it returns for portal documents, are both null-checked
    // before use. When either is absent the document modification is skipped without a message.
    @Inject
    public DocumentApiController documentApiController;
    // Null when no fiscal module is set up. In that case both portal send methods do nothing, so
    // no fiscal result comes back for that order.
    private FiscalPrinter fiscalPrinter;
    public ReceiptGrid receiptGrid;
    public DocumentPopups documentPopups;
    public ReceiptViewer receiptViewer;
    protected NumericKeyboard keyboard;
    // Cleared only after a fast total invoice finishes printing, in onInvoicePrintFinished.
    private boolean isTotalCash;
    // Set before an invoice print starts, together with the next flag. onInvoicePrintFinished
    // reads both and then clears both, so each finished print resumes at most one flow.
    private boolean isPrintingInvoiceSubtotal;
    private boolean isPrintingInvoiceFastTotal;
    // Holds the product being labelled. It is cleared together with all document lines when the
    // scale display closes while currentMode is 12.
    private PackagingLabelPrinter packagingLabelPrinter;
    // Receives portal order batches and each fiscal or document module result. This activity only
    // relays between it and the modules.
    @Inject
    PortalRestOrderProcessor portalRestOrderProcessor;

    protected ProductSelector productSelector;
    private TotalAmountPanel totalAmountPanel;
    // Web-based selector that the Cashdro bar handler moves and resizes together with the native
    // panels.
    protected WebView eCommerceProductSelector;
    // Plain integer compared with fixed values in onScaleDisplayClosed to choose what happens when
    // the scale display closes.
    public int currentMode;

    // Passes the batch unchanged: orders to process, pending orders, series and lite documents. No
    // filtering or ordering happens here.
    @Override
    public void onPortalRestOrdersMustBeProcessed(List<OrderToProcess> ordersToProcess, List<OrderToProcess> pendingOrders, String serie, List<Document> liteDocuments) {
        portalRestOrderProcessor.processOrderList(ordersToProcess, pendingOrders, serie, liteDocuments);
    }

    // If fiscalPrinter is null the sale is not sent and nothing else happens here. Otherwise the
    // document goes out together with its portal order id, so the later result can be matched to
    // the order.
    @Override
    public void onMustSendToFiscalModule(Document document, String orderId) {
        if (fiscalPrinter != null) {
            fiscalPrinter.salePortalRest(this, this, document, orderId);
        }
    }

    // Same guard as the sale path. This subtotal result is handled separately in
    // onFiscalModuleSubtotalBroadcastResult.
    @Override
    public void onMustSendSubtotalToFiscalModule(Document document, String orderId) {
        if (fiscalPrinter != null) {
            fiscalPrinter.subtotalPortalRest(this, this, document, orderId);
        }
    }

    // Both the controller and its module for portal documents may be missing, and either case
    // silently skips the call. The behaviour type marks the call as coming from the portal
    // document path.
    @Override
    public void onMustModifyDocumentToDocumentApi(Document document) {
        if (documentApiController != null) {
            DocumentAPI documentAPI = documentApiController.getModuleCallOnPortalrestDocuments();
            if (documentAPI != null) {
                documentAPI.modifyDocument(this, this, document, DocumentAPI.BehaviorType.CallOnPortalrestDocuments, false, true);
            }
        }
    }

    // On failure the warning body is the order id rather than an error text, so the user sees
    // which order failed. The popup is posted with runOnUiThread because this callback may arrive
    // off the main thread. The processor is notified in both cases, so it alone decides whether
    // processing goes on.
    @Override
    public void onFiscalModuleSubtotalBroadcastResult(boolean syncResultOk, FiscalPrinterSaleResult result, String orderId) {
        if (!syncResultOk) {
            runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), orderId));
        }
        portalRestOrderProcessor.onFiscalModuleSubtotalBroadcastResult(syncResultOk, result);
    }

    // Same pattern as the fiscal results, but the warning shows the module's error message. The
    // processor again receives the outcome whether it succeeded or not.
    @Override
    public void onDocumentAPIModifyBroadcastResult(boolean syncResultOk, DocumentAPIDocumentResult result, String errorMessage) {
        if (!syncResultOk) {
            runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage));
        }
        portalRestOrderProcessor.onDocumentAPIModifyBroadcastResult(syncResultOk, result);
    }

    // Shows any message text in the modal message box, posted to the UI thread because the
    // caller's thread is not known.
    @Override
    public void onMessageReceived(String message) {
        runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), message));
    }

    // Uses a snackbar instead of the modal box, so the message does not block the screen or need
    // confirmation.
    @Override
    public void onShowMessage(String message) {
        runOnUiThread(() -> SnackBar.show(this, message, 7));
    }

    // On failure the user sees errorMessage. The processor's continuation receives orderId as well
    // as the result, so it can resume the right order even after a failure.
    @Override
    public void onFiscalModuleBroadcastResult(boolean syncResultOk, FiscalPrinterSaleResult result, String orderId, String errorMessage) {
        if (!syncResultOk) {
            runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage));
        }

        portalRestOrderProcessor.continueAfterFiscalModule(syncResultOk, result, orderId);
    }

    // The allergen list is stored on the selector before the page reloads, so the reloaded page
    // already uses the new filter. The keyboard is shown again only when the screen is in the
    // documentGrid view.
    @Override
    public void onAllergensSelected(List<ProductAllergen> allergens) {
        this.getProductSelector().allergens = allergens;
        this.getProductSelector().reloadCurrentProductPage();
        if (retailView == RetailView.documentGrid) {
            keyboard.show();
        }
    }

    // Clears the processing flag in the portal order status held by Configuration. This is shared
    // static state, not a field of this activity, so other readers of that status see the change
    // at once.
    @Override
    public void onPortalRestOrdersProcessed() {
        Configuration.getPortalRestOrderStatus().isProcessingOrders = false;
    }

    // Shows the subtotal failure text as a warning on the UI thread. No processor call follows,
    // unlike the broadcast result handlers.
    @Override
    public void onSubtotalFailed(String errorMessage) {
        runOnUiThread(() -> documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), errorMessage));
    }

    // Delegates to the layout helper, which does all of its work on the UI thread.
    @Override
    public void onCashdroDisplayVisibilityChanged(boolean visible) {
        cashdroToolbarDisplayVisibilityChanged(visible);
    }

    // Shifts every panel down and shortens it by the toolbar height, or reverses this. Example:
    // with a toolbar height of 60 and a product selector of height 500 at topMargin 0, visible
    // gives height 440 and topMargin 60, and hidden gives back 500 and 0. The change is relative,
    // so calls must alternate true and false: two true calls in a row would shift the panels by
    // 120.
    private void cashdroToolbarDisplayVisibilityChanged(boolean visible) {
        runOnUiThread(() -> {
            // Returns early while the selector or receipt viewer has not been built yet, leaving
            // every panel untouched.
            if (productSelector == null || receiptViewer == null)
                return;

            // These are the live layout params of each view. They are changed in place, so nothing
            // takes effect until a layout pass runs.
            RelativeLayout.LayoutParams layoutProductSelector = (RelativeLayout.LayoutParams) productSelector.getLayoutParams();
            RelativeLayout.LayoutParams layoutReceiptViewer = (RelativeLayout.LayoutParams) receiptViewer.getLayoutParams();
            RelativeLayout.LayoutParams layoutReceiptGrid = (RelativeLayout.LayoutParams) receiptGrid.getLayoutParams();
            RelativeLayout.LayoutParams layoutTotalAmountPanel = (RelativeLayout.LayoutParams) totalAmountPanel.getLayoutParams();
            RelativeLayout.LayoutParams layoutSizeSelector = (RelativeLayout.LayoutParams) documentPopups.getSizeSelector().getLayoutParams();
            RelativeLayout.LayoutParams layoutSizeAndColorFrame = (RelativeLayout.LayoutParams) documentPopups.getSizeAndColorGridFrame().getLayoutParams();
            RelativeLayout.LayoutParams eCommerce_layoutProductSelector = (RelativeLayout.LayoutParams) eCommerceProductSelector.getLayoutParams();

            // If any of these params is missing, nothing is changed. This keeps every panel at the
            // same offset rather than moving only some of them.
            if (layoutProductSelector == null || layoutReceiptViewer == null || layoutReceiptGrid == null || layoutTotalAmountPanel == null || eCommerce_layoutProductSelector == null)
                return;

            // Each panel loses as much height as its top margin gains, so its bottom edge stays
            // where it was and only its top moves below the bar.
            if (visible) {
                layoutProductSelector.height = layoutProductSelector.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutProductSelector.topMargin = layoutProductSelector.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                layoutReceiptViewer.height = layoutReceiptViewer.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutReceiptViewer.topMargin = layoutReceiptViewer.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                layoutReceiptGrid.height = layoutReceiptGrid.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutReceiptGrid.topMargin = layoutReceiptGrid.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                layoutTotalAmountPanel.height = layoutTotalAmountPanel.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutTotalAmountPanel.topMargin = layoutTotalAmountPanel.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                layoutSizeSelector.height = layoutSizeSelector.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutSizeSelector.topMargin = layoutSizeSelector.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                layoutSizeAndColorFrame.height = layoutSizeAndColorFrame.height - CashDroDisplayBar.getDisplayToolbarHeight();
                layoutSizeAndColorFrame.topMargin = layoutSizeAndColorFrame.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();

                eCommerce_layoutProductSelector.height = eCommerce_layoutProductSelector.height - CashDroDisplayBar.getDisplayToolbarHeight();
                eCommerce_layoutProductSelector.topMargin = eCommerce_layoutProductSelector.topMargin + CashDroDisplayBar.getDisplayToolbarHeight();
            } else {
                // Exactly reverses the visible branch for the same panels, so a show followed by a
                // hide restores the original geometry.
                layoutProductSelector.height = layoutProductSelector.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutProductSelector.topMargin = layoutProductSelector.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                layoutReceiptViewer.height = layoutReceiptViewer.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutReceiptViewer.topMargin = layoutReceiptViewer.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                layoutReceiptGrid.height = layoutReceiptGrid.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutReceiptGrid.topMargin = layoutReceiptGrid.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                layoutTotalAmountPanel.height = layoutTotalAmountPanel.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutTotalAmountPanel.topMargin = layoutTotalAmountPanel.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                layoutSizeAndColorFrame.height = layoutSizeAndColorFrame.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutSizeAndColorFrame.topMargin = layoutSizeAndColorFrame.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                layoutSizeSelector.height = layoutSizeSelector.height + CashDroDisplayBar.getDisplayToolbarHeight();
                layoutSizeSelector.topMargin = layoutSizeSelector.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();

                eCommerce_layoutProductSelector.height = eCommerce_layoutProductSelector.height + CashDroDisplayBar.getDisplayToolbarHeight();
                eCommerce_layoutProductSelector.topMargin = eCommerce_layoutProductSelector.topMargin - CashDroDisplayBar.getDisplayToolbarHeight();
            }
            // requestLayout makes the changed params apply, and refresh redraws the receipt to fit
            // its new height.
            productSelector.requestLayout();
            receiptViewer.requestLayout();
            receiptViewer.refresh();
        });
    }

    // Tells the user the scale is not operative. Weight must then come from manual entry.
    @Override
    public void onManualWeightInputRequired() {
        showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ScaleNotOperative"));
    }

    // The tag is ignored. The chosen quantity goes through the same acceptance path as a weight
    // read from the scale.
    @Override
    public void onWeightSelected(int tag, BigDecimal quantity) {
        this.onWeightAccepted(quantity);
    }

    // Any error code other than the two handled here shows nothing.
    @Override
    public void onWeightNotValid(int error) {
        // 3000: scale has not gone back to zero, 3001: negative weight
        switch (error) {
            case 3000:
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightMustGoToZero"));
                break;
            case 3001:
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WeightCantBeNegative"));
                break;
        }
    }

    // Forwards every scale reading unchanged, so the customer screen mirrors the scale display.
    @Override
    public void onDisplayChanged(Boolean stable, String unit, BigDecimal weight, BigDecimal tare, BigDecimal netWeight, BigDecimal priceByWeight, Boolean isZero, Boolean isTared, Boolean isOverload, Boolean isNegative, Boolean isMoving) {
        updateScaleOnCustomerScreen(stable, unit, weight, tare, netWeight, priceByWeight, isZero, isTared, isOverload, isNegative, isMoving);
    }

    // In modes 3, 11, 8 and 7, closing the scale display while the current product is sold by
    // weight opens the units keyboard for manual weight entry. Short-circuiting means the current
    // product is read only in those modes. The mode 12 check is separate and does not depend on
    // the weight flag.
    @Override
    public void onScaleDisplayClosed() {
        if ((currentMode == 3 ||
                currentMode == 11 ||
                currentMode == 8 ||
                currentMode == 7) && controller.lineBuilder.currentProduct.isSoldByWeight) {
            askForWeightInput(KeyboardPopupType.UNITS);
        }
        if (currentMode == 12) {
            clearLabelPrinterProduct();
        }
    }

    // Clears the label printer's product and deletes every document line, so the printer and the
    // document are emptied together.
    private void clearLabelPrinterProduct() {
        packagingLabelPrinter.clearProduct();
        controller.deleteAllDocumentLines();
    }

    // Does nothing when the document has no customer. Otherwise it opens the customer editor in
    // non-configuration mode for that customer id. Request code 159 identifies its result in
    // onActivityResult.
    private void editCurrentCustomer() {
        if (controller.getCurrentDocument().getHeader().hasCustomer()) {
            Intent intent = new Intent(this, CustomerActivity.class);
            intent.putExtra("customerId", controller.getCurrentDocument().getHeader().getCustomer().customerId);
            intent.putExtra("isConfiguration", false);
            startActivityForResult(intent, 159);
        }
    }

    // Continues the subtotal or fast total flow once the invoice has been printed
    @Override
    public void onInvoicePrintFinished() {
        // Subtotal wins if both flags are set, and then the fast total action does not run.
        // isTotalCash is reset only on the fast total path.
        if (isPrintingInvoiceSubtotal) {
            setDocumentOnHold();
        } else if (isPrintingInvoiceFastTotal) {
            doActionAfterTotalCash();
            isTotalCash = false;
        }
        // Both flags are cleared whichever path ran, so a later print does not resume a stale
        // flow.
        isPrintingInvoiceFastTotal = false;
        isPrintingInvoiceSubtotal = false;
    }

    // Runs on the UI thread. If the line is already in preparation, a warning is shown and all
    // lines are unselected so its modifiers cannot be edited. Otherwise the pending modifiers are
    // applied to the selected line.
    @Override
    public void onHioScreenLineStateCheckedListener(boolean isLineInPreparation) {
        runOnUiThread(() -> {
            if (isLineInPreparation) {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("LineInPreparation"));
                controller.unselectAllLines();
            } else {
                updateSelectedLineModifiers();
            }
        });
    }
}
