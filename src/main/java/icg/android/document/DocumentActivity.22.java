/*
 * Keeps a document-editing screen in step with its document controller: each controller callback
 * refreshes the main menu, total toolbar, amount panel, receipt viewer and grid, the external
 * display and the customer screen, and then does extra work for the kind of change reported. Line
 * selection drives the lines popup and the numeric keyboard, and which popup items are enabled
 * depends on the integer currentMode. Along the way the activity also reads the retailView value
 * and the layout helper's expanded flag. Most callbacks wrap their work in runOnUiThread, so views
 * are only touched on the UI thread whatever thread the controller reports from.
 */
package icg.android.document;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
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
import icg.android.database.models.document.documentEditor.DocumentChangeType;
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
import icg.android.database.services.product.DaoProduct;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerInfoPopup.CustomerInfoPopup;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentFloatingButtons;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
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
import icg.android.document.totalToolbar.TotalToolbar;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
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
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, 
OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener, OnSizeSelectorListener,
OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener,
OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener,
OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener,
DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener,
HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener,
ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener,
PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Passed to the receipt grid together with the document, so the grid can resolve service types
    // for its rows.
    @Inject ServiceTypeManager serviceTypeManager;
    // Shared by the receipt viewer and the receipt grid when a whole new document is set on them.
    @Inject DaoProduct daoProduct;
    // Holds the current document, the selection and the loyalty card, and reports changes back
    // through onDocumentChanged, onEditingLineChanged and onLineSelectionChanged.
    @Inject public DocumentController controller;

    // Owns layout decisions, including the isReceiptViewerExpanded flag that
    // checkLinesPopupVisibility reads on vertical screens.
    private LayoutHelperDocument layoutHelper;
    public MainMenuDocument mainMenu;
    // Gets every refresh and line deletion that the grid gets, and also tracks the editing line
    // and the on-hold button.
    public ReceiptViewer receiptViewer;
    // Receives a full document only when the screen is horizontal, but is still refreshed on
    // header and selection changes.
    public ReceiptGrid receiptGrid;
    private DocumentFloatingButtons documentFloatingButtons;
    // Shown or hidden alternately with the lines popup when retailView is documentGrid.
    protected NumericKeyboard keyboard;

    public DocumentPopups documentPopups;
    // When this equals RetailView.documentGrid, the lines popup and the keyboard replace each
    // other on screen.
    protected RetailView retailView;
    // May be null, so every use first checks it before forwarding document changes.
    private FiscalPrinter fiscalPrinter;
    // Compared against fixed integers in every callback to choose popup items, customer-screen
    // behaviour and the on-hold button; a value outside those cases gets only the common handling.
    public int currentMode;
    private TotalAmountPanel totalAmountPanel;
    protected TotalToolbar totalToolbar;
    // Refreshed and resized on every header change so it reflects the document's current customer.
    private CustomerInfoPopup customerInfoPopup;

    // Updates that apply to every change type run first, then the switch handles the specific
    // change, and finally the customer screen and menu item 21 are updated, so the per-type work
    // already sees the new toolbar and amount panel state.
    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(() -> {
            updateMainMenu(document);
            totalToolbar.setDocument(document);
            updateTotalToolbarOptions(document);

            // The schedule button is touched only when premium hairdresser features are off, or
            // when the hairdresser license is active and the header has no customer. In those
            // cases it is enabled just for an empty document: with premium features off and two
            // lines it becomes disabled, while with premium features on and a customer set it
            // keeps its previous state.
            if ((configuration.isHairDresserLicense() && !document.getHeader().hasCustomer())
                || !configuration.usePremiumHairDresserFeatures())
                totalToolbar.enableScheduleButton(document == null || document.isEmpty());
            documentFloatingButtons.checkFloatingButtonsVisibility();

            totalAmountPanel.setDocument(document);

            // The loyalty card is pushed to the second screen on every change, not only on header
            // changes.
            setLoyaltyCardToSecondScreen(controller.getLoyaltyCard());

            // Change types without a case here receive only the common updates above and the
            // customer-screen and menu updates below.
            switch (changeType) {
                case DOCUMENT_ALL_CHANGED:
                    // A full change replaces the rows on both lists and then reloads the forced
                    // shift with this activity as the listener.
                    receiptViewer.setDocument(document, daoProduct);
                    if(ScreenHelper.isHorizontal) {
                        receiptGrid.setDocument(document, daoProduct, configuration, serviceTypeManager);
                    }
                    controller.loadForcedShift(this);
                    break;
                case DOCUMENT_TOTAL_CHANGED:
                    // Total changes go to the fiscal printer only when currentMode is 1, the
                    // controller uses a fiscal printer, one exists and its behavior allows
                    // registering changes; otherwise a total change does nothing extra.
                    if (currentMode == 1) {
                        if (controller.isUsingFiscalPrinter && fiscalPrinter != null && fiscalPrinter.behavior.canRegisterDocumentChanged)
                            fiscalPrinter.documentChanged(this, this, document);
                    }
                    break;
                case DOCUMENT_HEADER_CHANGED:
                    // Header data appears on existing rows, so both lists are redrawn without
                    // replacing their lines.
                    receiptViewer.refresh();
                    receiptGrid.refresh();

                    // The product selector reloads services only when the header customer differs
                    // from the one it already holds, which avoids a reload on every header edit.
                    if ((configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) && document.getHeader().customerId != null
                            && getProductSelector().currentCustomer != document.getHeader().customerId)
                        getProductSelector().loadServices(document.getHeader().customerId);

                    // The popup size depends on both the toolbar and the customer, so it is
                    // recomputed right after the customer is set.
                    customerInfoPopup.setCustomer(document.getHeader().getCustomer());
                    layoutHelper.adaptCustomerInfoPopupSize(customerInfoPopup, totalToolbar, document.getHeader().getCustomer());

                    // The customer name is written into the receipt viewer only under these
                    // licenses and only when a customer object is present.
                    if( (configuration.isHiOrderLicense() || hasVerticalScreenRetailLicense()) &&
                            document.getHeader().getCustomer() != null)
                        receiptViewer.setCustomerName(document.getHeader().getCustomer().getName());

                    // The warehouse name is shown only when the POS type enables it and the name
                    // is non-empty. The viewer's dimensions are recomputed first, with the flag
                    // true only if getting documents on hold is available and currentMode is 1 or
                    // 6.
                    if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && document.getHeader().wareHouseName != null && !document.getHeader().wareHouseName.isEmpty()) {
                        receiptViewer.updateDimensions(controller.isGetDocumentOnHoldAvailable()
                            && (currentMode == 1 || currentMode == 6));
                        receiptViewer.setWarehouseName(document.getHeader().wareHouseName);
                    }

                    // Re-evaluated on every header change, so changing or removing the customer
                    // also updates the frame.
                    if (useCustomerMostPurchasedProductsFrame()) {
                        showCustomerMostPurchasedProductsFrameForSale();
                    }else{
                        hideCustomerMostPurchasedProductsFrameForSale();
                    }

                    break;
                case DOCUMENT_SELECTION_CHANGED:

                    // The selection lives in the document lines, so both lists are redrawn, the
                    // lines popup is recomputed, and the selected line goes to the external
                    // display.
                    receiptViewer.refresh();
                    receiptGrid.refresh();
                    checkLinesPopupVisibility();
                    showDocumentLineOnDisplay(document.getLines().getSelectedLine());
                    break;
                    case DOCUMENT_LINES_DELETED:
                        // Rows whose lines are no longer in the document are dropped from both
                        // lists instead of being rebuilt.
                        receiptViewer.deleteNotExistingLines(document.getLines());
                        receiptGrid.deleteNotExistingLines(document.getLines());
                        // The on-hold button is reset in currentMode 1 only while no editing line
                        // is visible, so it does not override the line editor.
                        if (currentMode == 1 && !receiptViewer.isEditingLineVisible)
                            receiptViewer.setButtonOnHoldVisibility(controller.isGetDocumentOnHoldAvailable());

                        // The display shows the newest remaining line; if the last line was
                        // removed, the display is cleared and, when documents on hold are
                        // available and no editing line is shown, the editing line is reset.
                        DocumentLine lastLine = document.getLastLine();
                        if (lastLine != null) {
                            showDocumentLineOnDisplay(lastLine);
                        } else {
                            clearDisplay();
                            if (controller.isGetDocumentOnHoldAvailable() && !receiptViewer.isEditingLineVisible)
                                receiptViewer.setEditingLine(null);
                        }
                        break;
            }

            // In currentMode 1 the customer screen is hidden only when a deletion left the
            // document empty. Deleting the only line hides it, while an empty document reported as
            // DOCUMENT_ALL_CHANGED is still shown.
            if (currentMode == 1) {
                if (!document.isEmpty() || changeType != DocumentChangeType.DOCUMENT_LINES_DELETED)
                    showDocumentOnCustomerScreen(document);
                else
                    hideDocumentOnCustomerScreen();
            }


            // Menu item 21 is disabled once the amount used to generate a ticket, computed with
            // the Colombia flag, exceeds the shop's maximum.
            boolean exceedMaxAmount = configuration.getShopConfiguration()
                    .exceedMaxAmountToGenerateTicket(document.getAmountToGenerateTicket(configuration.isColombia()));
            mainMenu.setItemEnabled(21, !exceedMaxAmount);
        });
    }

    // Clearing the editing line in currentMode 1 restores the viewer's mode and the on-hold button
    // that the line editor had replaced.
    @Override
    public void onEditingLineChanged(DocumentLine line) {
        runOnUiThread(() -> {
            receiptViewer.setEditingLine(line);
            if (line == null) {

                if (currentMode == 1) {
                    receiptViewer.setMode(currentMode);
                    receiptViewer.setButtonOnHoldVisibility(controller.isGetDocumentOnHoldAvailable());
                }
            }
        });
    }

    // Unlike the other controller callbacks, this one calls views directly without runOnUiThread.
    // It collapses the main menu and hides the header popup before deciding on the lines popup,
    // and resends the document to the customer screen in currentMode 1.
    @Override
    public void onLineSelectionChanged(DocumentLine line) {
        mainMenu.collapse();
        documentPopups.getHeaderPopup().hide();
        checkLinesPopupVisibility();
        if(currentMode == 1) {
            showDocumentOnCustomerScreen(controller.getCurrentDocument());
        }
    }

    // Two branches. With no document or no selected line, the lines popup is hidden and the
    // keyboard is adjusted for the view. With a selection, auxiliary popups are closed, items are
    // enabled for currentMode, and the popup is laid out and shown.
    private void checkLinesPopupVisibility() {
        // The null check comes first so isAnyLineSelected is never asked about a missing document.
        if (controller.getCurrentDocument() == null || !controller.isAnyLineSelected()) {
            documentPopups.getLinesPopup().hide();
            if (retailView == RetailView.documentGrid) {
                keyboard.show();
                return;
            }
            // On horizontal screens without a selection, nothing changes beyond hiding the lines
            // popup.
            if (!ScreenHelper.isHorizontal) {
                if (layoutHelper.isReceiptViewerExpanded) {
                    documentPopups.getKeyboardPopup().hide();
                    keyboard.hide();
                }
                return;
            }
        } else {
            // Auxiliary popups and the header popup are closed so they cannot sit on top of the
            // lines popup.
            hideAuxiliarPopups();
            documentPopups.getHeaderPopup().hide();
            // On vertical screens and any currentMode other than 0, the receipt viewer is forced
            // open before the popup appears.
            if (currentMode != 0) {
                if (!ScreenHelper.isHorizontal) {
                    if (!layoutHelper.isReceiptViewerExpanded)
                        onExpandButtonSelected(); //we force the expand
                }
            }

            // The argument built from configuration.isGreece() is true except when the country is
            // Greece and the document has a table assigned.
            if (currentMode == 1 || currentMode == 6) {
                documentPopups.getLinesPopup().checkEnabledItems(controller.getLineSelectionCount(), controller.existsMenuInSelection(), controller.existsReturnInSelection(),
                        controller.existsProductDepositInSelection(), controller.allSelectedLinesAreNew(), controller.isSubTotalized(), controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers(),
                        controller.isAdvancePaymentLineSelected(), controller.isCanModifyNotNewLines(), !configuration.isGreece() || !controller.getCurrentDocument().getHeader().isTableAssigned(),
                        controller.allSelectedLinesDeliveryPending(), controller.existSelectedLinesDeliveryPending(),
                        controller.allSelectedLinesMustBeBilledByTime(), controller.existsSelectedLinesAreBilledByTime(), controller.existsPendingSelectedLinesAreBilledByTime());
            } else if (currentMode == 3 || currentMode == 11
                    || currentMode == 8 || currentMode == 9) {
                // The third-from-last argument is true only in currentMode 8, and the last one
                // needs the warehouse setting together with currentMode 8 or 9.
                documentPopups.getLinesPopup().checkEnabledInventoryItems(controller.getLineSelectionCount(), controller.selectedProductUseSerialNumbers(),
                        controller.selectedProductUseBatchNumbers(), currentMode == 8,
                        (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader) && (currentMode == 8 || currentMode == 9));
            } else if (currentMode == 7) {
                documentPopups.getLinesPopup().checkEnabledTransferItems(controller.getLineSelectionCount(), controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers());
            } else if (currentMode == 5 && controller.getCurrentDocument().getLines().getSelectedLinesCount() == 1 && controller.getCurrentDocument().getLines().getSelectedLine().getUnits() == 0) {
                // a single line without units is edited directly in the keyboard
                documentPopups.getLinesPopup().hide();
                // Returning here skips the popup layout and show at the end of the method.
                executeLinesMenuOption(1);
                return;
            } else if(currentMode == 4) {
                documentPopups.getLinesPopup().checkEnabledLabelItems(controller.getLineSelectionCount(), controller.selectedProductUseSerialNumbers(), controller.selectedProductUseBatchNumbers());
            }

            // The layout is updated before show so the popup appears already sized for grid or
            // list view.
            layoutHelper.updateLinesPopupLayout(retailView == RetailView.documentGrid);
            documentPopups.getLinesPopup().show();
            if (retailView == RetailView.documentGrid) {
                keyboard.hide();
                return;
            }
        }
    }

    // Button 10 clears the line being built and button 20 opens the sales on hold screen after
    // hiding the most-purchased frame; any other id is ignored.
    @Override
    public void onReceiptButtonClick(int buttonId){
        switch(buttonId){
            case 10:
                controller.lineBuilder.clearCurrentLine();
                break;
            case 20:
                hideCustomerMostPurchasedProductsFrameForSale();
                showSalesOnHoldActivity();
                break;
        }
    }

    // Closes every secondary popup and cancels any pending loyalty-card or coupon read, so the
    // screen has one active popup at a time. Because it goes through runOnUiThread, a call from
    // another thread is queued rather than run in place.
    private void hideAuxiliarPopups(){
        runOnUiThread(() -> {
            hideSizeSelector();
            documentPopups.getSizeAndColorGridFrame().hide();
            cancelReadLoyaltyCardMode();
            cancelReadCouponMode();
            documentPopups.getPriceListPopup().hide();
            documentPopups.getMessageBox().hide();
            documentPopups.getCustomMessageBox().hide();
            documentPopups.getDiscountReasonsPopup().hide();
            documentPopups.getReturnReasonPopup().hide();
            documentPopups.getKeyboardPopup().hide();
            layoutHelper.hideKeyboardIfNeeded();
        });
    }

    // Shows the transfer reason name from the current document's header under a localized title;
    // this expects a current document to exist when the button is pressed.
    @Override
    public void onTransferReasonButtonSelected() {
        documentPopups.getMessageBox().show(MsgCloud.getMessage("TransferReason"), getCurrentDocument().getHeader().getTransferReasonName());
    }

}
