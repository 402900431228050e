/*
 * Runs the sale document screen, acting as the listener for its popups, devices, cloud services
 * and external modules, with an injected DocumentController holding the current document and
 * loyalty card. A drag on the receipt-viewer handle button moves the receipt viewer, its
 * background, the numeric keyboard and the total toolbar together. Where the drag ends decides a
 * new value of visibilityReceiptViewerKeyboard, which the update helpers then apply. Floating
 * buttons, card-input dialog modes and services-menu options each start an activity under their
 * own request code or act on the stored currentService, and results return under those request
 * codes.
 */
package icg.android.document;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.NumericKeyboard;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.callerApp.CallerApp;
import icg.android.external.module.hotel.HotelApiController;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.pendingPayments.PendingPaymentsActivity;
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
import icg.android.start.R;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
        OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
        OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener,
        OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener,
        OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
        SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener,
        CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,OnTableReservationStatusPopupListener, OnForcedShiftListener,
        OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Difference between the background's Y and the raw touch Y at ACTION_DOWN; during a move the
    // view is placed at rawY plus this offset so it keeps its distance from the finger. Example:
    // view at 400, finger at 1000 gives -600, and a finger at 950 puts the view at 350.
    private float backgroundY;
    private CallerApp callerApp;
    // Source of the current document, loyalty card and table-card creation used by the payment,
    // scan and hotel paths below.
    @Inject
    public DocumentController controller;
    // Service selected in the services viewer that executeServicesMenuOption acts on; set to null
    // again when that method gets option -1.
    private ScheduleService currentService;
    public DocumentPopups documentPopups;
    // Web view whose height is switched by setWebViewHeightForSlide while the receipt viewer
    // slides in e-commerce mode; checked for null before each use.
    protected WebView eCommerceProductSelector;
    @Inject
    public HotelApiController hotelApiController;
    protected NumericKeyboard keyboard;
    // Keyboard Y minus the raw touch Y at ACTION_DOWN, used the same way as backgroundY but only
    // in the expanded-drag branch.
    private float keyboardY;
    // Raw screen Y at ACTION_DOWN. Each ACTION_MOVE subtracts the current raw Y from it, so a
    // positive result means the finger has moved up.
    private float lastRawY;
    // Touch Y local to the handle button at ACTION_DOWN, compared on ACTION_UP with the release Y
    // against a scaled 60-pixel sensitivity.
    private float lastY;
    private LayoutHelperDocument layoutHelper;
    public ReceiptViewer receiptViewer;
    private ImageView receiptViewerKeyboardBackground;
    private ImageButton receiptViewerKeyboardButton;
    // Receipt viewer Y minus the raw touch Y at ACTION_DOWN; every drag branch moves the receipt
    // viewer with this offset.
    private float receiptViewerY;
    // Set once per gesture when an upward drag from the collapsed state passes a scaled 50 pixels
    // in e-commerce mode, so the web view is resized only once. It is cleared on ACTION_DOWN and
    // on an ACTION_UP that is not a decisive swipe, which also restores the web view.
    private boolean slidingReceiptViewerCollapsed;
    protected TotalToolbar totalToolbar;
    // Total toolbar Y minus the raw touch Y at ACTION_DOWN, applied only while dragging from the
    // expanded state.
    private float totalToolbarY;
    // Set to true when the barcode floating button opens the camera scanner.
    private boolean isReadingWithCamera;
    // Receipt-viewer layout value chosen on ACTION_UP. A swipe down sets 0 from expanded and 1
    // from full-expanded. A swipe up sets 1 from collapsed and 2 from expanded.
    private int visibilityReceiptViewerKeyboard;

    // Opens the pending-payments screen for the current table under request code 9121, passing the
    // card alias, table name and pending amount as a double. If no loyalty card is attached yet,
    // one is created for the table first. When that creation returns null, no screen opens and
    // nothing is shown.
    public void collectReservationAdvancedPayment() {
        globalAuditManager.audit("SALE - COLLECT", "Initialize operation", controller.getCurrentDocument());
        if (controller.getLoyaltyCard() == null) {
            // Card creation runs on a separate thread so it does not block the UI thread.
            // Attaching the card and starting the activity are then posted back with
            // runOnUiThread.
            Thread thread = new Thread(() -> {
                LoyaltyCard card = controller.createNewLoyaltyCardForTable();
                if (card != null) {
                    runOnUiThread(() -> {
                        // The new card is attached to the sale before the intent is built, so the
                        // screen opens with the same alias the sale now holds.
                        setHioPosLoyaltyCard(card, false);
                        Intent intent = new Intent(this, PendingPaymentsActivity.class);
                        intent.putExtra("cardAlias", card.getAlias());
                        intent.putExtra("tableName", controller.getCurrentDocument().getHeader().tableName);
                        intent.putExtra("pendingAmount", getPendingAmount().doubleValue());
                        startActivityForResult(intent, 9121);
                    });
                }
            });

            thread.start();
        } else {
            // A card is already attached, so the same extras are sent at once on the calling
            // thread.
            Intent intent = new Intent(this, PendingPaymentsActivity.class);
            intent.putExtra("cardAlias", controller.getLoyaltyCard().getAlias());
            intent.putExtra("tableName", controller.getCurrentDocument().getHeader().tableName);
            intent.putExtra("pendingAmount", getPendingAmount().doubleValue());
            startActivityForResult(intent, 9121);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.equals(receiptViewerKeyboardButton)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    lastRawY = event.getRawY();
                    // Each offset is the view's current Y minus the finger's raw Y. Storing the
                    // difference lets a move place every view at rawY plus offset, with no jump at
                    // the start of the drag.
                    totalToolbarY = totalToolbar.getY() - event.getRawY();
                    keyboardY = keyboard.getY() - event.getRawY();
                    backgroundY = receiptViewerKeyboardBackground.getY() - event.getRawY();
                    receiptViewerY = receiptViewer.getY() - event.getRawY();
                    // A new gesture starts with no web view resize recorded, so the 50-pixel
                    // e-commerce latch can trigger again.
                    slidingReceiptViewerCollapsed = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Exactly one branch runs, chosen by the current layout state and the drag
                    // distance lastRawY minus rawY. Collapsed allows an upward drag of less than
                    // 155 scaled pixels. Expanded allows from 350 scaled pixels down to 140 up.
                    // Full-expanded allows a downward drag of less than 800.
                    if (hasVerticalScreenRetailLicense() && receiptViewerKeyboardBackground != null && receiptViewer != null && keyboard != null && totalToolbar != null) {

                        //validate if it should expand
                        if (isReceiptViewerKeyboardCollapsed() && lastRawY > event.getRawY() && Math.abs(lastRawY - event.getRawY()) < ScreenHelper.getScaled(155)) {

                            // This braceless if covers only the nested if, so the background and
                            // receipt viewer below move on every qualifying move, whatever the
                            // e-commerce state. Example: down at raw 1000 and a move to 940 gives
                            // 60, which is over 50, so the latch is set and the web view is
                            // resized for sliding.
                            if (useECommerceSaleScreen() && !slidingReceiptViewerCollapsed)
                                if (lastRawY - event.getRawY() > ScreenHelper.getScaled(50)) {
                                    slidingReceiptViewerCollapsed = true;
                                    if (eCommerceProductSelector != null) {
                                        layoutHelper.setWebViewHeightForSlide(eCommerceProductSelector, true);
                                    }
                                }

                            // A zero duration places the view straight at the finger-relative
                            // position on each move event, so it tracks the finger without an
                            // animation delay.
                            receiptViewerKeyboardBackground.animate()
                                    .y(event.getRawY() + backgroundY)
                                    .setDuration(0).start();
                            receiptViewer.animate()
                                    .y(event.getRawY() + receiptViewerY)
                                    .setDuration(0).start();
                        } else if (isReceiptViewerKeyboardExpanded()
                                && lastRawY - event.getRawY() > ScreenHelper.getScaled(-350) && lastRawY - event.getRawY() < ScreenHelper.getScaled(140)) {
                            //validate if it should be collapsed or expanded
                            receiptViewerKeyboardBackground.animate()
                                    .y(event.getRawY() + backgroundY)
                                    .setDuration(0).start();
                            // From the expanded state all four views slide together, so the
                            // keyboard and total toolbar follow the receipt viewer.
                            receiptViewer.animate()
                                    .y(event.getRawY() + receiptViewerY)
                                    .setDuration(0).start();
                            keyboard.animate()
                                    .y(event.getRawY() + keyboardY)
                                    .setDuration(0).start();
                            // Moves the toolbar with the same offset scheme as the other views,
                            // keeping the four views together as one block.
                            totalToolbar.animate()
                                    .y(event.getRawY() + totalToolbarY)
                                    .setDuration(0).start();
                        } else if (isReceiptViewerKeyboardFullExpanded()
                                && lastRawY < event.getRawY() && Math.abs(lastRawY - event.getRawY()) < ScreenHelper.getScaled(800)) {
                            //validate if it should be expanded
                            receiptViewer.animate()
                                    .y(event.getRawY() + receiptViewerY)
                                    .setDuration(0).start();
                        }
                    }
                    break;
                }
                // The drag preview offsets are undone and sizes recomputed before the swipe
                // direction is judged. The final position therefore comes from the state change,
                // not from where the finger stopped.
                case MotionEvent.ACTION_UP: {
                    if (hasVerticalScreenRetailLicense() && receiptViewerKeyboardBackground != null && receiptViewer != null && keyboard != null && totalToolbar != null) {
                        putReceiptViewerTranslationsBack();
                        updateControlsSize();
                        // The swipe test uses local Y values, not raw ones. Example: lastY 20 and
                        // release at 100 with a sensitivity of 60 gives 20 < 40, a downward swipe.
                        // A move of 60 or less either way counts as no swipe.
                        float sensibility = ScreenHelper.getScaled(60);
                        float y = event.getY();
                        if (lastY < y - sensibility) {
                            if (isReceiptViewerKeyboardExpanded()) {
                                visibilityReceiptViewerKeyboard = 0;
                                // Clearing the translations before
                                // updateVisibilityReceiptViewerKeyboard lets the new layout start
                                // from the views' untranslated positions.
                                receiptViewerKeyboardBackground.animate().translationX(0).translationY(0).setDuration(0);
                                receiptViewer.animate().translationX(0).translationY(0).setDuration(0);
                                updateVisibilityReceiptViewerKeyboard();
                            } else if (isReceiptViewerKeyboardFullExpanded()) {
                                visibilityReceiptViewerKeyboard = 1;
                                receiptViewer.animate().translationX(0).translationY(0).setDuration(0);
                                // Going from full-expanded to value 1 resets only the receipt
                                // viewer, then resizes it and moves the handle button to match.
                                layoutHelper.expandOrCollapseReceiptViewer();
                                updateReceiptViewerKeyboardButtonMargins();
                            }

                        } else if (lastY > y + sensibility) {
                            if (isReceiptViewerKeyboardCollapsed()) {
                                visibilityReceiptViewerKeyboard = 1;
                                receiptViewerKeyboardBackground.animate().translationX(0).translationY(0).setDuration(0);
                                receiptViewer.animate().translationX(0).translationY(0).setDuration(0);
                                updateVisibilityReceiptViewerKeyboard();
                            } else if (isReceiptViewerKeyboardExpanded()) {
                                visibilityReceiptViewerKeyboard = 2;
                                // Before switching to value 2, the receipt viewer gets the
                                // customer's name, or an empty string when the header has no
                                // customer. This is skipped when there is no current document.
                                if (getCurrentDocument() != null) {
                                    receiptViewer.setCustomerName(getCurrentDocument().getHeader().hasCustomer() ? getCurrentDocument().getHeader().getCustomer().getName() : "");
                                }
                                receiptViewerKeyboardBackground.animate().translationX(0).translationY(0).setDuration(0);
                                receiptViewer.animate().translationX(0).translationY(0).setDuration(0);
                                layoutHelper.expandOrCollapseReceiptViewer();
                                updateReceiptViewerKeyboardButtonMargins();
                            }
                        } else if (slidingReceiptViewerCollapsed && useECommerceSaleScreen()) {
                            slidingReceiptViewerCollapsed = false;
                            if (eCommerceProductSelector != null) {
                                layoutHelper.setWebViewHeightForSlide(eCommerceProductSelector, false);
                            }
                        }
                    }
                    // Runs on every release of the handle, even without the license, so the
                    // activity clock is refreshed whenever the user touches the handle.
                    updateLastActivityTime();
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {

		if (view.equals(documentPopups.getCardInputDialog())) {
            cancelReadLoyaltyCardMode();
            return;
        }

        if (view.getId() == R.id.documentFloatingButtonsCallButton) {
            // Without permission 35 the call button only shows a warning. With it, a caller app
            // that can receive calls is asked for the incoming call. Otherwise customer selection
            // for delivery starts with an empty string.
            if (!user.hasPermission(35)) {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"),
                        MsgCloud.getMessage("ActionForbiddenWithoutTotalizePemission"));
            } else {
                if (callerApp != null && callerApp.behavior.canReceiveCall) {
                    callerApp.getIncomingCall(this, this);
                } else {
                    selectCustomerForDelivery("");
                }
            }
        } else if (view.getId() == R.id.documentFloatingButtonsBarcodeButton) {
            // The flag is set before the camera scanner launches. The request code decides how the
            // result is used.
            isReadingWithCamera = true;
            globalAuditManager.audit("SALE - SCAN PRODUCT", "Floating button click");
            Intent intent = new Intent(this, BarcodeScanActivity.class);
            boolean retailLicense = configuration.isRetailLicense();

            // skipScanOnScreen is true when module 23 is active, module 19 is inactive, or an
            // e-commerce URL is configured.
            boolean skipScanOnScreen = configuration.getPos().isModuleActive(23) || !configuration.getPos().isModuleActive(19) || !configuration.getPosConfiguration().eCommerceURL.isEmpty();

            // Request code 9142 is used when the receipt viewer is full-expanded, the license is
            // not retail, or skipScanOnScreen holds. Only a retail license with none of those
            // conditions uses 9141.
            if (isReceiptViewerKeyboardFullExpanded() || !retailLicense || skipScanOnScreen)
                startActivityForResult(intent, 9142);
            else
                startActivityForResult(intent, 9141);
        } else if (view.getId() == R.id.documentFloatingButtonsInterventionButton) {
            initializeInterventor();
        } else if (view.getId() == R.id.documentFloatingButtonsHotelRegimeButton) {
            if (hotelApiController != null) {
                hotelApiController.regimeHotel(this);
            }
        } else {
            if (view.getId() == R.id.documentFloatingButtonsHotelChargeRoomButton) {
                if (hotelApiController != null) {
                    // Charging a room needs at least one line and a document that is not just one
                    // advance payment mean. The document is copied before the current document is
                    // sent to the hotel controller.
                    if (!controller.getCurrentDocument().getLines().isEmpty() && !controller.getCurrentDocument().hasOnlyOneAdvancePaymentMean()) {
                        controller.copyDocument();
                        hotelApiController.chargeRoom(getCurrentDocument(), this);
                    }
                }
            }
        }
    }

    @Override
    public void onManualInputKeyPressed() {

        switch (documentPopups.getCardInputDialog().getMode()) {
            case 1:
                showSaleOrderListActivity();
                documentPopups.getCardInputDialog().setMode(0);
                break;

            case 2:
                showKeyboardToInputSerieAndNumber();
                break;

            case 3:
                showKeyboardToInputLoyaltyCard();
                break;

            case 4:
                showKeyboardToCoupon();
                break;
        }
    }

    @Override
    public void onBarcodeScanCardInputPressed() {

        Intent intent = new Intent(this, BarcodeScanActivity.class);

        if (documentPopups.getCardInputDialog().getMode() == 2)
            startActivityForResult(intent, 9145);
        else if (documentPopups.getCardInputDialog().getMode() == 4)
            startActivityForResult(intent, 9148);
        else if (documentPopups.getCardInputDialog().getMode() == 1)
            startActivityForResult(intent, 9150);
        else if (documentPopups.getCardInputDialog().getMode() == 3)
            startActivityForResult(intent, 9131);
    }

    // Runs a services-menu option against currentService. Option -1 clears the viewer's selection
    // and forgets the service, and values not listed are ignored. Options 2, 4 and 6 act only when
    // a service is selected. Options 5, 8 and 9 pass states 3, 4 and 5 to the product selector,
    // and 7 invoices with a null second argument.
    private void executeServicesMenuOption(int currentFunction) {
        switch (currentFunction) {

            case 1:
                if (currentService != null) {
                    // Disables the state option matching the service's current state, so only a
                    // change to a different state can be chosen. With no service selected, the
                    // popup opens with its options as they were last set.
                    documentPopups.getStateOptionsPopup().setOptionEnabled(1, currentService.state != 1);
                    documentPopups.getStateOptionsPopup().setOptionEnabled(2, currentService.state != 2);
                    documentPopups.getStateOptionsPopup().setOptionEnabled(3, currentService.state != 3);
                }
                documentPopups.getStateOptionsPopup().show();
                break;

            case 2:
                if (currentService != null) {
                    setOnHoldAndReplanService();
                }
                break;

            case 3:
                // Deletion only asks for confirmation here, passing 956 with Yes mapped to 1 and
                // No to 2. The answer comes back through the message-box listener.
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDelete"), 956,
                        MsgCloud.getMessage("Yes"), 1, -1, MsgCloud.getMessage("No"), 2);
                break;

            case 4:
                if (currentService != null) {
                    getProductSelector().changeStateOfService(currentService, 2);
                }
                break;

            case 5:
                getProductSelector().changeStateOfService(currentService, 3);
                break;

            case 6:
                if (currentService != null) {
                    getProductSelector().repeatService(currentService);
                }
                break;

            case 7:
                invoiceService(currentService, null);
                break;

            case 8:
                getProductSelector().changeStateOfService(currentService, 4);
                break;

            case 9:
                getProductSelector().changeStateOfService(currentService, 5);
                break;

            case -1:
                // Clearing the viewer selection together with currentService keeps later options
                // from acting on a service the user has deselected.
                getProductSelector().servicesViewer.clearSelection();
                currentService = null;
                break;
        }
    }
}
