/*
 * Drives the sale screen through the end of a sale. After a cash total it decides whether to show
 * a receipt QR code, move on to the next split document, log out to seller selection or start a
 * new sale, and it checks fiscal resolution numbers before totalizing. doActionAfterTotalCash
 * hands off to doActionAfterFinish, and both read the injected controller's current document and
 * split flags. The ignore flags, paymentMeans, brokenSale and pendingOperationAfterHubValidated
 * carry state from one call to the next. brokenSale must be set before
 * showTotalizationActivityForBrokenSale runs, because that method consumes it.
 */
package icg.android.document;
import android.content.Intent;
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
import icg.android.database.models.dataprovider.DocumentDataProvider;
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
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.ecommerce.ECommerceCommunicationInterface;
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
import icg.android.documentList.DocumentListActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.gatewayPayment.PaymentGatewayUtils;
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
import icg.android.totalization.TotalizationActivity;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.label.field.MessageFields;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.utilities.LargeIntentData;

import javax.inject.Inject;

public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener,
        OnReceiptViewerEventListener, OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener,
        OnScannerListener, OnDiscountReasonsPopupListener,
        OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener,
        OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
        OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
        OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener,
        OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener,
        OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
        OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener
        , ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener, OnCustomerAlertsListener,
        OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener,
        OnSyncProcessResponseListener, PackagingLabelPrinterListener, LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener,
        GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Holds the current document, the split-document state and the totalizing flags that both
    // end-of-sale flows read and reset, so almost every method here depends on it.
    @Inject public DocumentController controller;
    @Inject DocumentDataProvider dataProvider;
    // Re-initialized every time doActionAfterFinish runs, and null-checked there first.
    @Inject public MixAndMatchERP mixAndMatchERP;
    // Decides which payment mean, if any, a resumed broken sale should reopen on the payment
    // gateway.
    @Inject PaymentGatewayUtils paymentGatewayUtils;

    // Supplies every message box used by the resolution-number checks and the QR warning, so it
    // must be set before those methods run.
    public DocumentPopups documentPopups;
    // Notified when a sale finishes on the main activity, and asked to return to its home page
    // when the product selector is hidden.
    private ECommerceCommunicationInterface eCommerceCommunicationInterface;

    // Passed as the last argument whenever the one-argument showTotalizationActivity overload is
    // used.
    public boolean offersAndPromotionsCompleted;
    private boolean goToRoomActivity;
    private boolean hasDocumentMultipleParts;
    // Set together with ignoreDisplayQR once a QR is shown, so that a later call to
    // doActionAfterTotalCash for the same document skips the QR branch. Both are cleared only when
    // split documents remain.
    private boolean ignoreQRHiOrder;
    private boolean ignoreDisplayQR;

    // The QR upload runs only when this and dataProvider are both non-null. Otherwise a warning
    // explains that the total QR cannot be shown.
    private SalesService salesService;
    // Read by doActionAfterFinish off the main activity. receiptSelection stops the schedule
    // navigation, and sellerSelection redirects to seller selection once and is then reset to
    // none.
    private PendingOperation pendingOperationAfterHubValidated;

    // Final step after a sale closes. It restores the customer screen, then either starts a new
    // sale on the main activity or navigates away (schedule, seller selection or rooms) depending
    // on license and pending operation.
    private void doActionAfterFinish() {
        showCustomerScreenDefaultContent();

        if (mixAndMatchERP != null)
            mixAndMatchERP.initialize();

        // A distribution license skips every other branch and always opens the distribution
        // activity.
        if (configuration.isDistributionLicense()) {
            ActivityLauncher.showDistributionActivity(this, false);
        } else {

            if (isMainActivity()) {
                if (configuration.useWebApiSaleScreen()) {
                    eCommerceCommunicationInterface.notifyWeb(1);
                }

                // A new sale is only started when the session does not end after totalizing
                boolean logoutAfterTotal = (configuration.getPosTypeConfiguration().logoutAfterTotal || configuration.getPosTypeConfiguration().singleSaleBySeller)
                        && (controller.getSplitDocumentCount() == 0 || controller.areAllSplitsEmpty())
                        && canLogoutAfterTotal();

                // Stricter than the check in doActionAfterTotalCash, because split documents also
                // count. For example, with logoutAfterTotal on, two splits of which one still has
                // lines, and canLogoutAfterTotal true, the flag is false, so a new sale is started
                // here instead of ending the session.
                if (!logoutAfterTotal) {
                    globalAuditManager.audit("SALE - NEW SALE", "");

                    // The tendered-and-change message is built from paymentMeans before that field
                    // is cleared two steps later. It is shown on the UI thread and hidden after
                    // 15000 ms, that is 15 seconds.
                    if (configuration.getPosTypeConfiguration().showTenderedAndChange) {
                        MessageFields tenderedAndChangeMessageFields = controller.getTenderedAndChange(paymentMeans);
                        if (tenderedAndChangeMessageFields != null) {
                            runOnUiThread(() -> documentPopups.getCustomMessageBox().showAndHide(MsgCloud.getMessage("Information"),
                                    tenderedAndChangeMessageFields, 15000L));
                        }
                    }

                    hideCustomerMostPurchasedProductsFrameForSale();
                    // Cleared so the next sale never reports the previous sale's tendered amount.
                    paymentMeans = null;

                    // If the product selector is showing, only the e-commerce selector is hidden.
                    // Otherwise the e-commerce interface, when present, is sent back to its home
                    // page.
                    if (getProductSelector().getVisibility() == View.VISIBLE) {
                        runOnUiThread(() -> geteCommerceProductSelector().setVisibility(View.GONE));
                    } else {
                        if (eCommerceCommunicationInterface != null)
                            eCommerceCommunicationInterface.returnToHomePage();
                    }
                    // The new document must exist before the document API's after-create
                    // processing runs on it.
                    controller.newSale();
                    processDocumentAPI_AfterCreate();
                }

                // Selector services are cleared even when the session is about to log out.
                if (configuration.usePremiumHairDresserFeatures()) {
                    runOnUiThread(() -> getProductSelector().clearServices());
                }
            } else {
                if (configuration.usePremiumHairDresserFeatures()) {
                    // A pending receipt selection keeps the user on this screen instead of opening
                    // the schedule.
                    if (pendingOperationAfterHubValidated == PendingOperation.receiptSelection)
                        return;

                    goToScheduleActivity();
                }
                else if (configuration.isHioScheduleLicense()) {
                    if (pendingOperationAfterHubValidated == PendingOperation.receiptSelection)
                        return;

                    goToScheduleMobileActivity();
                }
                else {
                    // The progress dialog is hidden and the pending operation is reset to none
                    // before seller selection opens, so a repeated call will not open it again.
                    if (pendingOperationAfterHubValidated == PendingOperation.sellerSelection) {
                        hideProgressDialog();
                        pendingOperationAfterHubValidated = PendingOperation.none;
                        showSellerSelectionActivity();
                    }
                    else if (controller.getSplitDocumentCount() == 0 || controller.areAllSplitDocumentsTotalized()) {
                        // Rooms open only when there are no splits or every split document is
                        // totalized. With splits still open, nothing navigates away.
                        goToRoomActivity();
                    }
                }
            }
        }
    }

    // Runs after a cash totalization. It routes the negative document of a split, shows a receipt
    // QR when configured, or ends the sale.
    private void doActionAfterTotalCash() {
        // While printing the positive document of a split, the flag is cleared first, so the next
        // call goes on to the normal path once the negative document has been handled.
        if (controller.isSplittingDocument && controller.isPrintingPositiveDocOfSplit) {
            controller.isPrintingPositiveDocOfSplit = false;
            onDocumentSplitTotalized(controller.negativeDocOfSplit);
        } else {
            controller.isTotalizingAfterDocumentApi = false;
            controller.isFastTotalizing = false;
            isTotalCash = false;

            // The order QR needs the matching license and setting and a current document whose
            // header is closed, and it is suppressed once the ignore flag is set.
            boolean showQRHioOrder = !ignoreQRHiOrder && configuration.isHiOrderLicense() &&
                    configuration.getPosTypeConfiguration().showQRTotalHiOrder && (controller.getCurrentDocument() != null) &&
                    (controller.getCurrentDocument().getHeader().isClosed);

            // Considered only when the order QR is not shown, so at most one QR path is taken. It
            // also needs a closed document, a connected display of the specific model named in the
            // check, and a customer screen configured to show the QR.
            boolean showQRPos = !showQRHioOrder && (controller.getCurrentDocument() != null) &&
                    (controller.getCurrentDocument().getHeader().isClosed) && !ignoreDisplayQR &&
                    (DevicesProvider.getDisplayDev() != null) && (DevicesProvider.getDisplayDev().getModel().equals(ResourceGetter.Display.HioPos_Go.getName())) &&
                    configuration.getCustomerScreen() != null && configuration.getCustomerScreen().showQr;

            if (showQRHioOrder || showQRPos) {

                // Both flags are set before the upload starts, so the next pass through this
                // method takes the non-QR branch.
                ignoreQRHiOrder = true;
                ignoreDisplayQR = true;

                // Shows a progress dialog and uploads the current document's image. The rest of
                // the flow then depends on that upload's callback.
                if (dataProvider != null && salesService != null) {
                    showProgressDialog(MsgCloud.getMessage("WaitGeneratingTiquet"), MsgCloud.getMessage("WaitPlease") + "...");

                    if (controller.getCurrentDocument() != null) {
                        uploadCustomerDocumentImage(controller.getCurrentDocument());
                    }
                } else {
                    // Without the data provider or the sales service the QR cannot be produced, so
                    // the progress dialog is hidden and message box 519 reports it.
                    hideProgressDialog();
                    documentPopups.getMessageBox().show(519, MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("CannotShowTotalQR"));
                }
            } else {
                // With no split documents the sale is over. With splits, the screen stays on the
                // sale so the remaining splits can be totalized.
                if (controller.getSplitDocumentCount() == 0) {
                    // In service-scheduling modes, services are generated from the document lines
                    // only when there is no customer. Otherwise the selector is told that creating
                    // services from the lines is finished.
                    if (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()) {
                        if (controller.getCustomer() == null) {
                            generateServicesFromDocument();
                        }
                        else {
                            getProductSelector().finishedCreatingServicesFromLines();
                        }
                    }
                    // Unlike doActionAfterFinish, this check ignores split state, because this
                    // branch runs only when there are no splits. The audit entry is written only
                    // when a current document exists.
                    if ((configuration.getPosTypeConfiguration().logoutAfterTotal ||
                            configuration.getPosTypeConfiguration().singleSaleBySeller) && canLogoutAfterTotal()) {
                        if (controller.getCurrentDocument() != null)
                            globalAuditManager.audit("SALE - CLOSE SESSION", "All documents totalized. Exit to seller selection", controller.getCurrentDocument());

                        showSellerSelectionActivity();
                    } else {
                        doActionAfterFinish();
                    }
                } else {
                    // Clearing the QR flags lets the next split document show its own QR. Hold
                    // mode is released and the modal background is removed so the user can
                    // continue.
                    ignoreQRHiOrder = false;
                    ignoreDisplayQR = false;

                    controller.isSettingOnHold = false;
                    showModalBackground(false);
                }

                // Reached on both the logout and the split branch, so the non-QR path always ends
                // without a progress dialog.
                hideProgressDialog();
            }
        }
    }

    // Reset to false each time doActionAfterTotalCash reaches its non-split branch.
    private boolean isTotalCash;
    // Shortcut that forwards false for the two middle flags and the current
    // offersAndPromotionsCompleted value.
    private void showTotalizationActivity(boolean canSplit) {
        showTotalizationActivity(canSplit, false, false, offersAndPromotionsCompleted);
    }

    // Looks only at the first payment mean. If it supports overpayment, its overPaymentType is
    // returned, so type 2 gives 2. An empty list or an unsupported first mean gives 0. Requires a
    // non-null current document.
    private int getOverPaymentType() {
        if (!controller.getCurrentDocument().getPaymentMeans().isEmpty()) {
            DocumentPaymentMean documentPaymentMean = controller.getCurrentDocument().getPaymentMeans().get(0);
            if (documentPaymentMean.isOverPaymentSupported)
                return documentPaymentMean.overPaymentType;
        }
        return 0;
    }

    // Returns false to block totalization. The checks run in order: expired deadline, then no
    // numbers left, then a warning-only notice that still returns true.
    private boolean checkResolutionNumbersBeforeTotalize() {
        int documentType = controller.getDocumentTypeToTotalize();
        int daysLeft = controller.getDaysLeftForResolutionNumber(documentType);
        int numbersLeft = controller.getDocumentNumbersLeft(documentType);

        // A result of -2 is treated as an expired issuing deadline. The message text depends on
        // whether the configuration is for Honduras.
        if (daysLeft == -2) {
            String msg = configuration.isHonduras() ? "La fecha límite de emisión para el CAI ha expirado" :
                    "La fecha límite de emisión de números ha expirado";

            // Users with permission 15 on a Colombia configuration get a query with message box
            // ids 523 and 521 so they can manage resolution numbers. Everyone else gets a plain
            // warning.
            if (user.hasPermission(15) && configuration.isColombia())
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), msg, 523, MsgCloud.getMessage("ResolutionNumbers"), 1,
                        521, MsgCloud.getMessage("Cancel"), 2, false);
            else
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), msg);

            return false;
        }

        // Exactly zero remaining numbers blocks totalization. Negative counts fall through to the
        // day check.
        if (numbersLeft == 0) {
            if (user.hasPermission(15) && configuration.isColombia())
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingDocumentNumber"), 523, MsgCloud.getMessage("ResolutionNumbers"), 1,
                        521, MsgCloud.getMessage("Cancel"), 2, false);
            else
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MissingDocumentNumber"));

            return false;
        }

        // Only one notice is shown, and the number count wins. For example, numbersLeft 5 with
        // daysLeft 3 shows only the numbers message, while numbersLeft -1 with daysLeft 10 shows
        // the days message. If neither value is positive, nothing is shown.
        if (numbersLeft > 0) {
            String numbersMsg = "Quedan " + numbersLeft + " números de documento restantes";
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), numbersMsg);
        } else if (daysLeft > 0) {
            String daysMsg = "Quedan " + daysLeft + " días para la fecha límite de emisión de números";
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), daysMsg);
        }

        return true;
    }

    // Opens the document list with documentsType 2 under request code 9106, so the result can be
    // told apart from the other launches.
    private void showSalesOnHoldActivity() {
        Intent intent = new Intent(this, DocumentListActivity.class);
        int documentsType = 2;
        intent.putExtra("documentsType", documentsType);
        startActivityForResult(intent, 9106);
    }

    // Same list, but sales on tables and queued orders are excluded and the current document's id
    // is passed. Requires a current document, and uses request code 9165.
    private void showAddSalesOnHoldActivity() {
        Intent intent = new Intent(this, DocumentListActivity.class);
        int documentsType = 2;
        intent.putExtra("documentsType", documentsType);
        intent.putExtra("showSalesOnTables", false);
        intent.putExtra("showQueuedOrders", false);
        intent.putExtra("currentDocGuid", controller.getCurrentDocument().getHeader().getDocumentId().toString());
        startActivityForResult(intent, 9165);
    }

    // Consumed and set to null by showTotalizationActivityForBrokenSale.
    private BrokenSale brokenSale;
    // Read for the tendered-and-change message in doActionAfterFinish, then cleared there.
    private DocumentPaymentMeans paymentMeans;

    // Resumes an interrupted payment. It does nothing when brokenSale is null.
    private void showTotalizationActivityForBrokenSale() {
        if (brokenSale != null) {
            Intent intent = new Intent(this, TotalizationActivity.class);
            // The current document goes through LargeIntentData instead of an intent extra, and
            // documentType -1 is sent alongside it.
            LargeIntentData.setLargeData(controller.getCurrentDocument());
            intent.putExtra("documentType", -1);
            intent.putExtra("isBrokenSale", true);

            // When both ids are zero, the first type-0, unlocked payment mean that the gateway can
            // execute is passed. break keeps only the first match, and if none matches no payment
            // mean id is added.
            if (brokenSale.cashdroId == 0 && brokenSale.transactionId == 0) {
                for (DocumentPaymentMean documentPaymentMean : controller.getCurrentDocument().getPaymentMeans()) {
                    if (documentPaymentMean.type == 0 && paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean) && !documentPaymentMean.isLocked) {
                        intent.putExtra("paymentGatewayPaymentMeanId", documentPaymentMean.paymentMeanId);
                        break;
                    }
                }
            } else {
                // Otherwise the stored device and transaction ids are passed so the totalization
                // screen can resume that transaction.
                intent.putExtra("cashdroId", brokenSale.cashdroId);
                intent.putExtra("transactionId", brokenSale.transactionId);
            }
            // Recorded before launch: true only when there are two or more split documents.
            hasDocumentMultipleParts = (controller.getSplitDocumentCount() > 1);
            // Cleared before the activity starts, so a second call cannot relaunch the same broken
            // sale.
            brokenSale = null;
            startActivityForResult(intent, 9107);
        }
    }

}
