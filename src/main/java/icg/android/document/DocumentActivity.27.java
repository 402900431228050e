/*
 * Runs the document (sale) screen and handles two jobs: leaving the sale for a scheduling screen,
 * and capturing a weight or quantity for the line being built. The plan and replan entry points
 * first check the controller's current document. If it has lines or an alias, they record a route
 * in exitTarget and put the document on hold. Otherwise they open ScheduleMobileActivity when the
 * Hio schedule license is present, or ScheduleActivity if not. Weight capture sends the pending
 * line either to the scale controller or to the numeric keyboard popup, then applies the accepted
 * units according to currentMode. The activity also shows the lite-mode message box in place of
 * the desktop schedule screens.
 */
package icg.android.document;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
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
import icg.android.customerScreen.CustomerScreenPresentation;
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
import icg.android.print.PackagingLabelPrinter;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.scaleApp.scaleController.ScaleController;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.ScheduleMobileActivity;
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
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements a long list of listener and callback interfaces, so the activity itself can be passed
 * as the callback to the controller, the popups, the device readers and the cloud services it
 * works with.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
            OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener,
            OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener,
            OnPrinterListener, OnDisplayListener, OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener,
            OnProductLabelsPrintingPopupListener, OnTotalChangeEventListener, OnWeightSelectorPopupListener,
            OnCashdroPopupListener, ExternalModuleCallback, OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener,
            OnServiceErrorListener, KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
            View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
            OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener,
            PrePrintController.OnPreprintControllerListener, OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
            OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener,
            OnPrintManagementListener, OnHioScreenLineStateCheckedListener, SubTotalEditorListener, ConnectionStatusListener,
            MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
            ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener, OnDocumentObservationsListener,
            SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener, OnObservationPrinterListener, ServiceMultiselectionListener,
            ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener, PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
            OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener, OnAllergensSelectedListener,
            OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener,
            LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
            LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Injected owner of the current document, the line builder and the inventory and transfer
    // editors; nearly every method here reads or changes state through it.
    @Inject
    public DocumentController controller;

    public DocumentPopups documentPopups; //references to some popups

    public RelativeLayout layout;
    // Used only when currentMode is 12: an accepted weight goes to executePrinting instead of
    // becoming line units.
    private PackagingLabelPrinter packagingLabelPrinter;
    // goToScheduleActivity treats 0 as no customer assigned and refuses to attach bonus lines in
    // that case.
    private int bonusCustomer;
    // When null or empty, no bonus extras are added to the schedule intent.
    private String serializedBonusLineListResult;
    // Pack planning is skipped entirely while this list is null or empty.
    private ArrayList<String> currentServicesIds;
    // Source of the service id and start date for replanning; the replan routes do nothing while
    // it is null.
    private ScheduleService currentService;
    // Holds 5 for the replan route and 6 for the pack-planning route; it is set just before the
    // document is put on hold.
    private int exitTarget;
    // When true, the replan intents also carry finishAfterPlanService=true.
    private boolean isSearchProductByIdInBonusServicePlanMode;
    // isInitialized() decides whether a weight comes from the scale or from manual keyboard entry.
    private final ScaleController scaleController;

    // Opens service replanning, but first puts a document on hold if it has content or an alias;
    // an empty document without an alias goes straight to the schedule screen.
    public void setOnHoldAndReplanService() {
        // The null check comes first, so a missing document falls through to the schedule branches
        // instead of failing on isEmpty().
        if (controller.getCurrentDocument() != null &&
                (!controller.getCurrentDocument().isEmpty() || controller.getCurrentDocument().getHeader().hasAlias())) {
            // 5 marks this path, as opposed to 6 in setOnHoldAndPlanServicesFromPack, for whatever
            // runs after the hold.
            exitTarget = 5;
            setDocumentOnHold();
        } else if (configuration.isHioScheduleLicense()) {
            goToScheduleMobileActivityToReplan();
        } else {
            goToScheduleActivityToReplan();
        }
    }

    // Same decision as setOnHoldAndReplanService, but it leads to planning the services of a pack
    // and stores 6 in exitTarget.
    public void setOnHoldAndPlanServicesFromPack() {
        if (controller.getCurrentDocument() != null &&
                (!controller.getCurrentDocument().isEmpty() || controller.getCurrentDocument().getHeader().hasAlias())) {
            exitTarget = 6;
            setDocumentOnHold();
        } else if (configuration.isHioScheduleLicense()) {
            goToScheduleMobileActivityToPlanServicesFromPack();
        } else {
            goToScheduleActivityToPlanServicesFromPack();
        }
    }

    // Opens ScheduleActivity, passing along any bonus lines together with their customer. In lite
    // mode it only shows the lite message box.
    private void goToScheduleActivity() {
        if (configuration.getLocalConfiguration().isLiteMode) {
            // runOnUiThread is used so the message box is shown on the UI thread even if this
            // method runs on another thread.
            runOnUiThread(() -> documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentSchedule, DocumentActivity.this.configuration));
        } else {
            // Alias and id are read before clearDocument below, which would otherwise remove them
            // from the audit entry; with no document they fall back to "" and null.
            String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
            UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

            controller.clearDocument();

            globalAuditManager.audit("SALE - GO TO SCHEDULE", "", currentDocumentId, alias);

            Intent intent = new Intent(DocumentActivity.this, ScheduleActivity.class);
            // With REORDER_TO_FRONT, an existing ScheduleActivity in the task is brought forward
            // rather than a second one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (serializedBonusLineListResult != null && !serializedBonusLineListResult.isEmpty()) {
                // A bonus customer of 0 shows a warning box with id 513 and returns, so the
                // activity is not started.
                if (bonusCustomer == 0) {
                    documentPopups.getMessageBox().show(513, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
                    return;
                }
                intent.putExtra("bonusCustomer", bonusCustomer);
                intent.putExtra("bonusLines", serializedBonusLineListResult);
            }
            // Reached with no bonus extras when serializedBonusLineListResult is null or empty.
            startActivity(intent);
        }
    }

    // Opens ScheduleActivity at the current service's date so it can be replanned. Unlike
    // goToScheduleActivity, it leaves the current document in place.
    private void goToScheduleActivityToReplan() {
        if (currentService != null) {
            if (configuration.getLocalConfiguration().isLiteMode) {
                runOnUiThread(() -> documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentSchedule, DocumentActivity.this.configuration));
            } else {
                String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
                UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

                globalAuditManager.audit("SALE - GO TO SCHEDULE", "Go to Replan service", currentDocumentId, alias);

                // Epoch milliseconds for the intent: the service start date when set, otherwise
                // the current date from DateUtils.
                long targetDate = currentService.getStartDate() != null ? currentService.getStartDate().getTime() : DateUtils.getCurrentDate().getTime();
                Intent intent = new Intent(DocumentActivity.this, ScheduleActivity.class);
                intent.putExtra("ServiceId", currentService.serviceId.toString());
                intent.putExtra("TargetDate", targetDate);
                // Only the desktop replan route passes IsACopyToReplan; the mobile route sends the
                // id and date alone.
                intent.putExtra("IsACopyToReplan", currentService.isACopyToReplan);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (isSearchProductByIdInBonusServicePlanMode) intent.putExtra("finishAfterPlanService", true);
                startActivity(intent);
            }
        }
    }

    // Opens ScheduleActivity with the ids of the pack's services; it does nothing when there are
    // none, and shows only the lite message in lite mode.
    private void goToScheduleActivityToPlanServicesFromPack() {
        if (currentServicesIds != null && !currentServicesIds.isEmpty()) {
            if (configuration.getLocalConfiguration().isLiteMode) {
                runOnUiThread(() -> documentPopups.getLiteMessageBox().show(DocumentActivity.this, FeatureURL.documentSchedule, DocumentActivity.this.configuration));
            } else {
                String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
                UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

                globalAuditManager.audit("SALE - GO TO SCHEDULE", "Go to plan services from pack", currentDocumentId, alias);

                Intent intent = new Intent(DocumentActivity.this, ScheduleActivity.class);
                // The whole list of service id strings travels in the single PackServices extra.
                intent.putExtra("PackServices", currentServicesIds);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }

    // Mobile counterpart of goToScheduleActivity: it clears the document, audits and opens
    // ScheduleMobileActivity, with no bonus extras.
    private void goToScheduleMobileActivity() {
        String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
        UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

        // Clearing happens after alias and id are captured, for the same reason as in the desktop
        // route.
        controller.clearDocument();

        globalAuditManager.audit("SALE - GO TO SCHEDULE MOBILE", "", currentDocumentId, alias);

        Intent intent = new Intent(DocumentActivity.this, ScheduleMobileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // Mobile replan route: it passes ServiceId and TargetDate the same way the desktop route does,
    // with the same fallback to the current date.
    private void goToScheduleMobileActivityToReplan() {
        if (currentService != null) {
            String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
            UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

            globalAuditManager.audit("SALE - GO TO SCHEDULE MOBILE", "Go to Replan service", currentDocumentId, alias);

            long targetDate = currentService.getStartDate() != null ? currentService.getStartDate().getTime() : DateUtils.getCurrentDate().getTime();
            Intent intent = new Intent(DocumentActivity.this, ScheduleMobileActivity.class);
            intent.putExtra("ServiceId", currentService.serviceId.toString());
            intent.putExtra("TargetDate", targetDate);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            if (isSearchProductByIdInBonusServicePlanMode) intent.putExtra("finishAfterPlanService", true);
            startActivity(intent);
        }
    }

    // Mobile pack-planning route; like the desktop one, it is a no-op when currentServicesIds is
    // null or empty.
    private void goToScheduleMobileActivityToPlanServicesFromPack() {
        if (currentServicesIds != null && !currentServicesIds.isEmpty()) {
            String alias = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().alias : "";
            UUID currentDocumentId = controller.getCurrentDocument() != null ? controller.getCurrentDocument().getHeader().getDocumentId() : null;

            globalAuditManager.audit("SALE - GO TO SCHEDULE MOBILE", "Go to plan services from pack", currentDocumentId, alias);

            Intent intent = new Intent(DocumentActivity.this, ScheduleMobileActivity.class);
            intent.putExtra("PackServices", currentServicesIds);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    // Shown before the keyboard popup each time manual entry is requested.
    protected NumericKeyboard keyboard;
    // Compared against 3, 7, 11 and 12 to decide what an accepted weight updates.
    public int currentMode;

    // Set to true whenever the keyboard popup is opened to collect a weight.
    private boolean isAskingForWeight;

    // Called with the line that needs a weight. If the customer screen singleton is in use, the
    // product name and price are shown there. The line's size id, name, price, by-weight flag and
    // tare then go to the scale if it is initialized. Otherwise a manual entry of type
    // INITIALIZE_UNITS is opened.
    @Override
    public void onWeightCaptureRequired(DocumentLine currentLine) {
        runOnUiThread(() -> {
            if (CustomerScreenPresentation.useSingleton()) {
                CustomerScreenPresentation.INSTANCE.setWeightFrameInfo(currentLine.getProductName(), currentLine.getPrice());
            }
            if (scaleController.isInitialized()) {
                scaleController.setProduct(
                        currentLine.productSizeId,
                        currentLine.getProductName(),
                        currentLine.getPrice(),
                        currentLine.isProductByWeight,
                        currentLine.tare);
            } else {
                askForWeightInput(KeyboardPopupType.INITIALIZE_UNITS);
            }
        });
    }

    @Override
    public void onHideScaleIfVisible() {
        // Guarded by isInitialized, so calling this without a working scale is harmless.
        if (scaleController.isInitialized()) {
            scaleController.hideDisplay();
        }
    }

    // Shared by the first-time entry (INITIALIZE_UNITS) and the post-cancel entry (UNITS). It
    // shows the numeric keyboard and the popup titled with the localized "Weight", then requests a
    // new layout pass so the newly shown views are measured.
    private void askForWeightInput(KeyboardPopupType popupType) {
        runOnUiThread(() -> {
            isAskingForWeight = true;
            keyboard.show();
            documentPopups.getKeyboardPopup().show(popupType);
            documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Weight"));
            layout.requestLayout();
        });
    }

    // In mode 12 only, a zero reading sends the current line's product back to the scale. A
    // missing line, or one with productSizeId 0 or below, is skipped.
    @Override
    public void onWeightSetToZero() {
        if (currentMode == 12) {
            DocumentLine currentLine = controller.lineBuilder.getCurrentLine();

            if (currentLine != null && currentLine.productSizeId > 0) {
                scaleController.setProduct(
                        currentLine.productSizeId,
                        currentLine.getProductName(),
                        currentLine.getPrice(),
                        currentLine.isProductByWeight,
                        currentLine.tare);
            }
        }
    }

    // Applies an accepted weight. Zero or negative units discard the pending line. Positive units
    // go to label printing in mode 12, to the transfer editor in mode 7, and otherwise to the
    // line's units. In modes 3 and 11 they first go to the inventory editor as well. Example: mode
    // 3 with 1.5 sets inventory units to 1.5, then line units to 1.5, then sends the line unless
    // it needs modifiers.
    @Override
    public void onWeightAccepted(BigDecimal units) {
        // The modal background is hidden before any branch, so it is removed on the discard path
        // too.
        showModalBackground(false);

        // compareTo ignores scale, so 0.000 counts as zero and takes the discard branch.
        if (units.compareTo(BigDecimal.ZERO) > 0) {
            if (currentMode == 12) {
                // The early return skips every line-builder step, so the current line is not
                // cleared on this path.
                packagingLabelPrinter.executePrinting(units, this);
                return;
            }

            if (currentMode == 3 || currentMode == 11) {
                controller.getInventoryEditor().setInventoryUnits(units.doubleValue());
            }

            // The transfer line is added from the current line before its units are set, and the
            // builder is cleared only after both steps.
            if (currentMode == 7) {
                controller.getTransferEditor().addTransferLine(controller.lineBuilder.getCurrentLine());
                controller.getTransferEditor().setTransferUnits(units.doubleValue());
                controller.lineBuilder.clearCurrentLine();
            } else {
                // Every mode except 7 and 12 reaches here, including 3 and 11 after the inventory
                // update.
                controller.setLineUnits(units.doubleValue());
                // A product that still needs modifiers is not sent with sendLineReady yet.
                if (!controller.doCurrentProductNeedModifiers()) {
                    controller.lineBuilder.sendLineReady();
                }
            }
        } else {
            controller.lineBuilder.clearCurrentLine();
        }
    }

    // Uses the same keyboard-and-popup sequence as the weight entry, but with the price popup type
    // and the "Price" title, and it leaves isAskingForWeight unchanged.
    @Override
    public void askForPriceForLineFromOtherDocument() {
        runOnUiThread(() -> {
            keyboard.show();
            documentPopups.getKeyboardPopup().show(KeyboardPopupType.PRICE_FOR_LINE_FROM_OTHER_DOCUMENT);
            documentPopups.getKeyboardPopup().setTitle(MsgCloud.getMessage("Price"));
            layout.requestLayout();
        });
    }

    // A cancelled weight reopens manual entry with the UNITS popup type rather than
    // INITIALIZE_UNITS, and the pending line is kept.
    @Override
    public void onWeightCanceled() {
        askForWeightInput(KeyboardPopupType.UNITS);
    }
}
