/*
 * Drives the document (sale) screen after a totalization attempt and decides what happens to the
 * finished document. The controller reports results through the listener callbacks.
 * onDocumentTotalized audits the result, opens the cash drawer, moves the controller to the next
 * document and sends the finished document down one print path. onDocumentSplitTotalized does the
 * same for one part of a split document, onTotalFailed maps error codes to warning boxes and audit
 * entries, and onPrePrintDocumentProcessed brings the pre-print path back to printing. Every
 * callback body runs on the UI thread and shares the controller, documentPopups and
 * documentToPrint fields.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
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
import icg.android.document.receiptGrid.ReceiptGrid;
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
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.hotel.HotelApiController;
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
import icg.android.saleOrder.SaleOrderToInvoiceActivity;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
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
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;
import java.util.UUID;

import javax.inject.Inject;

@AndroidEntryPoint
public class DocumentActivity extends Hilt_DocumentActivity implements
        OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener,  OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener,
        OnDisplayManagerListener, OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener,
        OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
        PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener,
        OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener,
        OnCustomImageFrameEventListener, ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener,
        CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener,
        ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
        OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
        LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
        LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener,
        CashdroDisplayListener {

    // Selects which sale layout is shown: when it equals RetailView.documentGrid, reloadFamilies
    // shows receiptGrid instead of the product selector.
    protected RetailView retailView;
    // Compared with 1 in onDocumentTotalized: only in that mode is the totalized document pushed
    // to the customer screen.
    public int currentMode;
    // Stopped and flagged as waiting for feedback before another activity is launched from
    // invoiceReservation, but only if isInitialized reports true.
    private final ScaleController scaleController;

    // Holds the current document, its split state and the fast-totalizing flag. Nearly every step
    // in this class reads or advances it.
    @Inject
    public DocumentController controller;
    // Checked first when a totalized document is routed for printing. It takes over only when its
    // module is active and it must process the BeforePrint behavior.
    @Inject
    public DocumentApiController documentApiController;
    // Made visible again after a totalization when the documentGrid retail view is in use and the
    // e-commerce sale screen is not.
    public ReceiptGrid receiptGrid;

    // Gives access to the keyboard popup and the message box used to report totalization results
    // and errors.
    public DocumentPopups documentPopups;
    // Cleared at the end of every failed totalization so that a later attempt starts without a
    // stale cash-total state.
    private boolean isTotalCash;
    // Third choice in the print routing, used only when it is non-null and its module is active.
    // It reports back through onPrePrintDocumentProcessed, which then prints.
    private PrePrintController prePrintController;
    // Holds the last totalized document or split part that was handed to a print path. Each
    // totalization callback overwrites it before routing.
    private Document documentToPrint;

    // Second choice in the print routing. It sends the document with false as the second argument
    // and this activity as the callback.
    @Inject
    public HotelApiController hotelApiController;

    // Keyboard visibility control
    private int visibilityReceiptViewerKeyboard;
    // Compared with visibilityReceiptViewerKeyboard in reloadFamilies. Control sizes are
    // recalculated only when the two differ on a vertical-screen retail license.
    private int lastVisibilityReceiptViewerKeyboard;

    // Called when fast totalization succeeds. Exactly one of the four print paths runs, and the
    // controller is always advanced past the totalized document, either before or after printing
    // depending on the split count.
    @Override
    public void onDocumentTotalized(Document document, int warningCode, String warningMessage) {
        // The callback can come from a non-UI thread, and everything below updates views or
        // popups, so the whole body is posted to the UI thread.
        runOnUiThread(() -> {
            showModalBackground(false);

            // The audit reads the serie and number from controller.getCurrentDocument(), not from
            // the document parameter, so it records whatever the controller holds at this moment.
            globalAuditManager.audit("TOTAL - DOCUMENT FAST TOTALIZED", "Serie-Number: " + controller.getCurrentDocument().getHeader().getSerieAndNumber(), controller.getCurrentDocument());

            // The audit text records this warning as a connection lost after totalization, with
            // the hub sale not deleted and the table not unlocked. The sale itself still completes
            // below.
            if (warningCode == 41) {
                String auditName = "TOTAL - HUBSALE NOT DELETED";
                String auditContent = "Connection lost after totalization. HubSale not deleted. Table not unlocked";
                globalAuditManager.audit(auditName, auditContent, controller.getCurrentDocument());
            }

            // An exception raised after totalization is audited with the message the controller
            // supplied. Processing continues as a success.
            if (warningCode == 42) {
                String auditName = "TOTAL - EXCEPTION AFTER TOTALIZE";
                globalAuditManager.audit(auditName, warningMessage, controller.getCurrentDocument());
            }


            // Remembers whether the controller was already advanced, so that
            // removeCurrentAndGoToNext runs exactly once per totalization.
            boolean recalculate = false;
            // With exactly one split document, the controller advances before documentToPrint is
            // read below. The printed document is then whatever getCurrentDocument returns after
            // the advance. With any other count the advance waits until the print path has
            // started.
            if (controller.getSplitDocumentCount() == 1) {
                controller.removeCurrentAndGoToNext();
                recalculate = true;
            }
            // The keyboard popup is hidden before the drawer opens and printing starts, so it does
            // not stay over the next sale.
            documentPopups.getKeyboardPopup().hide();
            this.openCashDrawer();

            // The drawer opening is registered with the controller straight after openCashDrawer,
            // with false passed as the flag.
            controller.registerCashdrawerOpening(false);

            // Z and POS data are reloaded before the document is read for printing, so the print
            // path sees refreshed totals context.
            controller.reloadZAndPos();
            // Taken from the controller at this point, after the optional split advance above, and
            // then shared by every print branch below.
            documentToPrint = controller.getCurrentDocument();

            // Skipped when the controller has no current document, so the customer screen never
            // receives null.
            if (currentMode == 1 && documentToPrint != null) {
                showDocumentOnCustomerScreen(documentToPrint);
            }

            // Routing priority is: document API (BeforePrint), then hotel API, then pre-print,
            // then direct print or e-mail. Only the first active module handles the document, and
            // the later ones are not consulted.
            if (documentApiController != null && documentApiController.isModuleActive() && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
                globalAuditManager.audit("TOTAL - PROCESS DOCUMENT API", "Before printing", controller.getCurrentDocument());
                documentApiController.processDocument(documentToPrint, DocumentAPI.BehaviorType.BeforePrint, this);
            } else if (hotelApiController != null && hotelApiController.isModuleActive()) {
                // The hotel module receives the document instead of the local printer. Its result
                // comes back through the listener passed as this.
                hotelApiController.sendDocument(documentToPrint, false, this);
            } else if (prePrintController != null && prePrintController.isModuleActive()) {
                // The pre-print module processes the document first and later calls
                // onPrePrintDocumentProcessed, which prints it.
                prePrintController.processDocument(documentToPrint, true, this);
            } else {
                // Runs only when no external module is active, so the document is printed or
                // e-mailed right away.
                doPrintOrSendEmail(documentToPrint);
            }

            // Covers every case except a single split document, so the controller always ends up
            // on the next document exactly once.
            if (!recalculate) {
                controller.removeCurrentAndGoToNext();
            }

            // Unless the POS type keeps the last family, the family list is reset after each sale
            // so the next sale starts from the top.
            if (!configuration.getPosTypeConfiguration().keepLastFamilyOnSaleScreen) {
                reloadFamilies();
            }
        });
    }

    // Restores the sale screen to its starting family view. It re-shows the active layout, empties
    // both selector caches, then reloads families, so any family or product cached from the
    // previous sale is dropped.
    private void reloadFamilies() {
        // With the e-commerce sale screen the visibility of the grid and the selector is left
        // untouched. Only the caches and families are reloaded.
        if (!useECommerceSaleScreen()){
            if (retailView == RetailView.documentGrid) {
                receiptGrid.setVisibility(View.VISIBLE);
            } else {
                getProductSelector().setVisibility(View.VISIBLE);
            }
        }
        // Both caches are cleared before loadFamilies so the reload reads fresh data instead of
        // reusing the previous sale's families and products.
        getProductSelector().clearFamiliesCache();
        getProductSelector().clearProductCache();
        getProductSelector().loadFamilies(false);

        // Control sizes are recalculated only on a vertical-screen retail license and only when
        // the receipt viewer keyboard visibility has changed since it was last recorded.
        if(hasVerticalScreenRetailLicense() && lastVisibilityReceiptViewerKeyboard != visibilityReceiptViewerKeyboard){
            updateControlsSize();
        }

    }

    // Handles the printing of one totalized part of a split document. Unlike onDocumentTotalized,
    // it does not advance the controller, open the drawer or consult the document API. It routes
    // only through hotel, pre-print or direct print.
    @Override
    public void onDocumentSplitTotalized(Document document) {
        runOnUiThread(() -> {
            // The part is printed from the document parameter, not from the controller's current
            // document.
            documentToPrint = document;

            if (hotelApiController != null && hotelApiController.isModuleActive()) {
                hotelApiController.sendDocument(documentToPrint, false, this);
            } else if (prePrintController != null && prePrintController.isModuleActive()) {
                prePrintController.processDocument(documentToPrint, true, this);
            } else {
                doPrintOrSendEmail(documentToPrint);
            }

        });
    }
    // Opens the sale-order-to-invoice screen for a reservation. It does nothing if orderId is
    // null, empty, or does not parse as a UUID through UuidUtils.parseICGUUID.
    private void invoiceReservation(String orderId){
        if (orderId != null && !orderId.isEmpty()) {
            // A parse that yields null ends the method quietly, with no message and no activity
            // started.
            UUID uuid = UuidUtils.parseICGUUID(orderId);
            if (uuid != null) {
                Intent selectIntent = new Intent(this, SaleOrderToInvoiceActivity.class);
                // The scale is stopped and marked as waiting for feedback only when it has been
                // initialized. An uninitialized scale is left as it is.
                if(scaleController.isInitialized()) {
                    scaleController.stop();
                    scaleController.isWaitingForFeedback = true;
                }
                // The current sale is saved before its id is read and the activity starts, so the
                // other screen receives the id of a stored sale.
                controller.getSaleEditor().save();
                // Passes the current document's id as text under "saleId". The normalized UUID
                // from the parse goes under "orderId" rather than the raw orderId string.
                selectIntent.putExtra("saleId", controller.getCurrentDocument().getHeader().getDocumentId().toString());
                selectIntent.putExtra("orderId", String.valueOf(uuid));
                // Request code 440 identifies this launch when the result returns to the activity.
                startActivityForResult(selectIntent, 440);
            }
        }
    }

    // Reports a failed totalization. It closes the progress dialog and the modal background, shows
    // a warning chosen by error code, audits some codes, and always clears the cash-total and
    // fast-totalizing flags.
    @Override
    public void onTotalFailed(int error, String errorMessage) {
        // Popups and dialogs must be touched on the UI thread, so the handling is posted there.
        runOnUiThread(() -> {
            // Copied into a local so the default branch can replace a null or empty message with
            // the generic unknown-error text.
            String failureMessage = errorMessage;
            hideProgressDialog();

            showModalBackground(false);

            // Each code maps to one localized MsgCloud message. Codes 25, 14, 17, 18, 20, 21 and
            // 22, and the default branch, also write a "FAST TOTAL FAILED" or "TOTAL FAILED" audit
            // entry. The others show a message only.
            switch (error) {
                case 3:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentTypesNotConfigured"));
                    break;
                case 4:
                // Codes 4 and 13 fall through to the same must-select-a-customer warning.
                case 13:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectACustomer"));
                    break;
                case 25:
                    String auditName = "SALE - FAST TOTAL FAILED";
                    String auditContent = "Customer NIF invalid for invoice";
                    globalAuditManager.audit(auditName, auditContent, controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("FiscalIdNotValidForInvoice"));

                    break;
                case 5:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAssignCustomerToDocumentType"));
                    break;
                case 6:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("WrongBillRegimeForDocumentType"));
                    break;
                case 14:
                    String auditName1 = "SALE - FAST TOTAL FAILED";
                    String auditContent1 = "Document is already totalized";
                    globalAuditManager.audit(auditName1, auditContent1, controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentAlreadyTotalized"));
                    break;
                case 9:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AmountOfRangeForDocumentType"));
                    break;
                case 10:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
                    break;
                case 11:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PositiveLineForbiddenForDocumentType"));
                    break;
                case 15:
                    // On a Honduras configuration the literal Spanish text is shown instead of the
                    // MsgCloud lookup. Code 16 below follows the same rule.
                    if (configuration.isHonduras()){
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), "No está configurada la serie de numeración CAI");
                    }else{
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SerieNotConfigured"));
                    }
                    break;
                case 16:
                    if (configuration.isHonduras()) {
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), "No está configurado número CAI o fecha límite");
                    }else{
                        documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ResolutionNumberNotConfigured"));
                    }
                    break;
                case 12:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingDocumentNumber"));
                    break;
                case 17:
                    String auditName2 = "SALE - FAST TOTAL FAILED";
                    String auditContent2 = "Can´t totalize lines with zero units";
                    globalAuditManager.audit(auditName2, auditContent2, controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineUnitsToZero"));
                    break;
                case 18:
                    String auditName3 = "SALE - FAST TOTAL FAILED";
                    String auditContent3 = "Can´t totalize lines Without taxes";
                    globalAuditManager.audit(auditName3, auditContent3, controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineWithoutTaxes"));
                    break;
                case 22:
                    String message = MsgCloud.getMessage("CantAccessCloudServer");
                    // hubModel 1 swaps the cloud-server message for the net-server one. Any other
                    // value keeps the cloud text.
                    if (configuration.getHubConfig().hubModel == 1) {
                        message = MsgCloud.getMessage("CantAccessNetServer");
                    }
                    String auditName4 = "SALE - FAST TOTAL FAILED";
                    String auditContent4 = "Hub not accesible";
                    globalAuditManager.audit(auditName4, auditContent4, controller.getCurrentDocument());
                    // This message box is shown with id 400, unlike the other cases, which use the
                    // overload without an id.
                    documentPopups.getMessageBox().show(400, MsgCloud.getMessage("Warning"), message);
                    break;
                case 23:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CouponsNotChecked"));
                    break;
                // Instead of a plain warning, a yes/no query shows the current date and time. The
                // Yes and No buttons carry ids 952 and 953, which identify the answer in the
                // message box callback. No audit entry is written.
                case 19:
                    documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("LastDocumentisAfterCurrenTime") + "\n" + DateUtils.getCurrentDateAsString() + " " + DateUtils.getCurrentTimeAsString(),
                            952, MsgCloud.getMessage("Yes"), 2, 953, MsgCloud.getMessage("No"), 2);

                    break;
                // The audit entry is written before the message box for this code.
                case 20:
                    globalAuditManager.audit("TOTAL - TOTAL FAILED",
                            "Can´t totalize.Current date is before last document",
                            controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CantTotalize") + "\n" + MsgCloud.getMessage("ExistsSalesAfterCurrentDate"));
                    break;
                case 21:
                    globalAuditManager.audit("SALE - FAST TOTAL FAILED", "Customer invalid", controller.getCurrentDocument());
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerNotValid"));
                    break;
                case 28:
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SaleReturnNotChecked"));
                    break;
                // Any code not listed shows the controller's message. For example, error 99 with
                // errorMessage null shows and audits the "UnknownError" text.
                default:
                    if (failureMessage == null || failureMessage.isEmpty())
                        failureMessage = MsgCloud.getMessage("UnknownError");
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), failureMessage);
                    globalAuditManager.audit("SALE - FAST TOTAL FAILED", failureMessage, controller.getCurrentDocument());
                    break;
            }

            // Both flags are reset after every failure, whatever the code, so the next
            // totalization attempt is not blocked by a fast total still marked as in progress.
            isTotalCash = false;
            controller.isFastTotalizing = false;
        });
    }

    // Callback from the pre-print module. The processed document goes straight to printing or
    // e-mail, which ends the pre-print branch of the routing.
    @Override
    public void onPrePrintDocumentProcessed(Document document) {
        doPrintOrSendEmail(document);
    }

}
