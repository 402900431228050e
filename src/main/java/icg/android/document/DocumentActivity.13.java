/*
 * Runs the sale document screen's cash "fast total" and the export of a phone order to another
 * shop. fastTotal applies a chain of guards, then may stop for a billed-by-time or loyalty-points
 * query, and then calls initializeFastTotalization. That method settles bonus and service type,
 * checks offers and assigns the cash payment mean. It then runs the document API step or
 * continueFastTotalAfterDocumentApi, which ends in the totalization activity, a direct zero total,
 * a mix-and-match search or the cash keyboard popup. The controller flags isFastTotalizing,
 * isTotalizing and isTotalizingAfterDocumentApi mark the running process, and the cancel and
 * post-export paths reset them. Results from background work are moved onto the UI thread with
 * runOnUiThread.
 */
package icg.android.document;
import android.view.View;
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
import icg.android.database.models.document.ServiceTypeSelectionHelper;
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
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * The activity is the listener for its own controllers, popups, devices and services, so their
 * callbacks all come back to methods of this class.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener, OnMenuSelectedListener,
        OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnReferenceSelectedListener,
        OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener, OnMessageBoxEventListener,
        OnKitchenSituationErrorPopupListener, OnScannerListener, OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener,
        OnShrinkageReasonsPopupListener, OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener,
        OnCashDrawerListener, OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener, KeyboardHelper.OnKeyboardListener,
        OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener, View.OnClickListener, View.OnTouchListener,
        OnCardInputWaitDialogListener, OnCustomerObservationsListener, OnCustomerObservationsEditorListener, OnWarehouseServiceListener,
        OnLoyaltyCardInfoDialogListener, KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener, OnPortalRestOrderStatusListener,
        PortalRestOrderProcessor.OnPortalRestOrderProcessorListener, OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener, OnDocumentImageLoadedListener, OnCustomImageFrameEventListener,
        ReceiptGridEventListener, DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        MarchOrderModelListener, OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener, ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener, OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener, sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener, OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
        LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener, ReprintProcessListener, CashdroDisplayListener {

    // Holds the current document, its split parts and the totalizing flags that every flow here
    // reads and resets.
    @Inject
    public DocumentController controller;
    @Inject
    public DocumentApiController documentApiController;
    @Inject
    public MixAndMatchERP mixAndMatchERP;
    // Only the value 6 is tested here: it makes a successful export also clear delivery data and
    // reload the sale.
    public int currentMode;
    public ReceiptViewer receiptViewer;
    public MainMenuDocument mainMenu;
    public DocumentPopups documentPopups;
    public BeforeTotalProcess beforeTotalProcess;
    @Inject
    ServiceTypeManager serviceTypeManager;
    private LayoutHelperDocument layoutHelper;
    protected NumericKeyboard keyboard;
    // Only read here by getCancelTotalizationMessage, where it blocks a new total click while it
    // is true.
    private boolean isShowingTotalQr;
    // Recomputed after every successful export from the activity type and the logout-after-total
    // setting.
    private boolean goToRoomActivity;
    // Set to true only when a cash fast total is confirmed in dofastTotal.
    private boolean isTotalCash;
    // Public so the availability check can be marked as done from outside. fastTotal clears it
    // when it proceeds, so each new fast total runs the check again.
    public boolean availabilityCheckAlreadyExecuted;
    // True when the sale has more than one split at the moment the cash total is confirmed.
    private boolean hasDocumentMultipleParts;
    // Set when a fast total starts, and cleared by cancelFastTotal and
    // revertPromotionsAfterSubtotal.
    private boolean hairDresserLogout;

    // Stops the bonus query from reopening in a loop. It is set when the query is shown, so the
    // next initializeFastTotalization call skips the bonus check. It is then reset to false.
    private boolean isApplyBonusResponse;
    // Compared with 1 in fastTotal to apply the cash-only rule for external returns.
    private int currentFastTotalPaymentMean;

    // Shows an empty progress dialog while the controller exports. The result arrives in
    // onExportPhoneOrderDocumentForOtherShopFinished, which hides the dialog.
    private void exportPhoneOrdersForOtherShop() {
        showProgressDialog("");
        controller.exportPhoneOrdersForOtherShop();

    }

    @Override
    public void onExportPhoneOrderDocumentForOtherShopFinished(boolean exported, String errorMessage) {
        // The callback can arrive off the UI thread, so all dialog work is posted to it. A failure
        // is audited with the current document and a Retry/Cancel query is shown; success finishes
        // the sale.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (exported) {
                processAfterExportPhoneOrderForOtherShop();
            } else {
                globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - ERROR TO EXPORT DELIVERY ORDER ", errorMessage, controller.getCurrentDocument());
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), errorMessage, 702, MsgCloud.getMessage("Retry"), 2,
                        703, MsgCloud.getMessage("Cancel"), 2, false);
            }
        });
    }

    // Finishes the sale after a successful export. It clears delivery and omnichannel data,
    // re-enables the total options and resets all three totalizing flags. It then removes the
    // current document and goes to the next one, which is why the menu and receipt are cleared
    // first.
    private void processAfterExportPhoneOrderForOtherShop() {
        if (currentMode == 6) {
            controller.setDeliveryData(null);
            reloadSaleAfterDelivery();
        }
        controller.setOmnichannelData(null);
        setTotalOptionsEnabled(true);
        controller.isFastTotalizing = false;
        controller.isTotalizing = false;
        controller.isTotalizingAfterDocumentApi = false;
        // True only when this is not the main activity and the POS type does not log out after a
        // total.
        goToRoomActivity = !isMainActivity() && !configuration.getPosTypeConfiguration().logoutAfterTotal;
        mainMenu.clear();
        receiptViewer.clear();
        controller.removeCurrentAndGoToNext();
        // The user is logged out when either logoutAfterTotal or singleSaleBySeller is set, but
        // only if canLogoutAfterTotal also agrees.
        boolean logout = configuration.getPosTypeConfiguration().logoutAfterTotal || configuration.getPosTypeConfiguration().singleSaleBySeller;

        // Log out only when no split of the sale still holds lines
        if (logout && (controller.getSplitDocumentCount() == 0 || controller.areAllSplitsEmpty()) && canLogoutAfterTotal()) {
            hideProgressDialog();
            globalAuditManager.audit("SALE - LOG OUT", "goto seller sellection");
            showSellerSelectionActivity();
        } else {
            // When the seller stays logged in, the main activity refreshes products if needed and
            // the menu is kept expanded as it was.
            if (isMainActivity())
                refreshProductsIfNecessary();

            mainMenu.showMenuIfExpanded(false);
        }
    }


    // Turns on or off the group of menu items tied to totalizing. Item 21 also needs the ticket to
    // be enabled: with enabled true and tickets off, it stays disabled.
    public void setTotalOptionsEnabled(boolean enabled) {
        mainMenu.setItemEnabled(10, enabled);
        mainMenu.setItemEnabled(22, enabled);
        mainMenu.setItemEnabled(21, enabled && controller.isTicketEnabled());
        mainMenu.setItemEnabled(27, enabled);
        mainMenu.setItemEnabled(30, enabled);
        mainMenu.setItemEnabled(28, enabled);
        mainMenu.setItemEnabled(29, enabled);
        mainMenu.setItemEnabled(11, enabled);
        mainMenu.setItemEnabled(25, enabled);
    }

    public void expandReceiptViewerIfNecessary() {
        // Only a Hio stock license expands the receipt viewer; other licenses leave the layout as
        // it is.
        if (configuration.isHioStockLicense())
            layoutHelper.expandReceiptViewer();
    }

    // Builds the log text for a rejected total click, naming the first busy process in this order:
    // fast total, set on hold, subtotal, total, then QR total. If several flags are set, only the
    // first one found is reported. An empty string means none of them is active.
    private String getCancelTotalizationMessage() {
        if (controller.isFastTotalizing) {
            return "Already in Fast Total process. CLICK event discarded";
        } else if (controller.isSettingOnHold) {
            return "Already in set on hold proccess. CLICK event discarded";
        } else if (controller.isSubTotalizing) {
            return "Already in subTotal proccess. CLICK event discarded";
        } else if (controller.isTotalizing) {
            return "Already in Total process. CLICK event discarded";
        } else if (isShowingTotalQr) {
            return "Already Showing QR Total. CLICK event discarded";
        }
        return "";
    }

    //************* FAST TOTAL ***************

    public void fastTotal() {
        // A customer is required for cash sales only when the document has none, and the premium
        // hairdresser and schedule licenses skip this check.
        if (!controller.getCurrentDocument().getHeader().hasCustomer() && controller.cashRequiresCustomer()
                && !configuration.usePremiumHairDresserFeatures() && !configuration.isHioScheduleLicense()) {
            documentPopups.getMessageBox().show(954, MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
        } else {
            // Each guard returns false to stop the fast total at once, with no flag changed yet.
            if (!checkMoneyLaunderingPrevention()) {
                return;
            }

            if (!checkResolutionNumbersBeforeTotalize()) {
                return;
            }

            // The availability check runs with a modal background. Once
            // availabilityCheckAlreadyExecuted is true this branch is skipped, and the final
            // branch clears it again.
            if (configuration.getShopConfiguration().checkProductAvailabilty && !availabilityCheckAlreadyExecuted) {
                showModalBackground(true);
                AvailabilityCheckProcess.INSTANCE.execute(this, AvailabilityCheckProcess.ActionType.FAST_TOTAL);
            } else if (controller.isExternalReturnOnlyCash() && currentFastTotalPaymentMean != 1) {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PaymentMustBeInCash"));
            } else {
                availabilityCheckAlreadyExecuted = false;
                // The fast total is flagged here, before any query, so
                // getCancelTotalizationMessage rejects further total clicks while a question is
                // open.
                controller.isFastTotalizing = true;
                hairDresserLogout = true;

                // Pending billed-by-time lines take priority over the loyalty-points question.
                // Either query stops the flow here until the user answers it.
                if (controller.existsPendingLinesAreBilledByTime()) {
                    documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereAreLineByTimePendingToFinalize"), 1000,
                            MsgCloud.getMessage("Cancel"), 1, 1001, MsgCloud.getMessage("Finalize"), 2, false);
                } else if (controller.getLoyaltyCard() != null && controller.getLoyaltyCard().isLoyaltyCardTypeAvailablePoints()) {
                    documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToRedeemCardPoints"), 800,
                            MsgCloud.getMessage("Yes"), 1, 801, MsgCloud.getMessage("No"), 2, false);
                } else {
                    initializeFastTotalization();
                }
            }
        }
    }

    // After the points question, the sale resumes on the fast path if isFastTotalizing is still
    // set, and otherwise through the regular before-total process.
    private void continueTotalizationAfterRedeemCardPoints() {
        if (controller.isFastTotalizing)
            initializeFastTotalization();
        else
            beforeTotalProcess.execute(this);
    }

    private void initializeFastTotalization() {
        // The bonus offer applies only to hairdresser or schedule licenses with a cached bonus
        // list, a customer, and no query already answered.
        if (configuration.isHairDresserOrScheduleLicense() && getProductSelector().existCustomerBonusSoldListCache()
                && controller.getCustomer() != null && !isApplyBonusResponse) {
            controller.setBonusSoldList(getProductSelector().getCustomerBonusSoldListCache());
            if (controller.canCustomerBonusCanBeAppliedToCurrentDocument()) {
                documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerHasBonusThatCanBeApplied"), 514, MsgCloud.getMessage("Cancel"), 2,
                        515, MsgCloud.getMessage("Apply"), 1, false);
                // The query interrupts the total. isFastTotalizing is cleared so the sale is not
                // left marked busy while the user decides.
                isApplyBonusResponse = true;
                controller.isFastTotalizing = false;
                return;
            }
        }
        isApplyBonusResponse = false;

        //Service Type
        if (!ServiceTypeSelectionHelper.isAlreadySelected) {
            if (ServiceTypeSelectionHelper.mustSelectServiceType(configuration, controller.getCurrentDocument(), true, serviceTypeManager)) {
                showServiceTypeSelectorPopup();
                return;
            } else if (ServiceTypeSelectionHelper.mustApplyFixedServiceType(configuration, controller.getCurrentDocument(), true, serviceTypeManager)) {
                applyFixedServiceType();
                return;
            }
        }

        // Line selection and the header popup are cleared before offers are checked and the cash
        // payment mean is set on the document.
        controller.unselectAllLines();
        documentPopups.getHeaderPopup().hide();

        checkOffers(controller.getCurrentDocument());

        controller.assignCashPaymentMean();

        // When the document API defines a before-totalize behaviour, it runs first through
        // beforeTotalProcess. Otherwise the flow goes straight on with both cancel flags false.
        if (documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforeTotalizeSale))
            beforeTotalProcess.executeFastTotal(this);
        else
            continueFastTotalAfterDocumentApi(false, false);
    }

    // The two flags let a caller resume after the user declined the loyalty discount or
    // mix-and-match, so that step is not offered again. A default payment mean or an active
    // Cashdro skips all of it and opens the totalization activity.
    public void continueFastTotalAfterDocumentApi(boolean isCanceledLoyaltyCardDiscount, boolean isCanceledMixAndMatch) {
        if (useDefaultPaymentMean() || configuration.getCashdroConfiguration().isActive())
            showTotalizationActivity(true);
        else {
            if (!isCanceledLoyaltyCardDiscount && askLoyaltyCardDiscount())
                return;

            // A zero net amount is totalled with no popup. dofastTotal(0) passes its check because
            // 0 compared with 0 is not negative.
            if (controller.getCurrentDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
                dofastTotal(BigDecimal.ZERO);
            } else if (configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine() && !isCanceledMixAndMatch) {
                runOnUiThread(() -> showProgressDialog(MsgCloud.getMessage("SearchingForPromotions")));
                mixAndMatchERP.applyPromotions(controller.getCurrentDocument());
            } else
                showTotalizeCashPopup();
        }
    }

    // Returns true when the redeem query has been shown, so the caller stops and waits. The No and
    // Yes buttons carry ids 400001 and 400002.
    private boolean askLoyaltyCardDiscount() {
        if (controller.askToRedeem()) {
            documentPopups.getMessageBox().showQuery(MsgCloud.getMessage("Warning"), controller.getRedeemMessage(),
                    400001, MsgCloud.getMessage("No"), 2,
                    400002, MsgCloud.getMessage("Yes"), 1, false);
            return true;
        } else
            return false;
    }

    private void showTotalizeCashPopup() {
        // The document's own currency overrides the default. A default currency with 2 decimals
        // and a document currency with 0 decimals gives the popup 0 decimals and the document's
        // initials.
        runOnUiThread(() -> {
            Document currentDocument = controller.getCurrentDocument();
            showModalBackground(true);
            keyboard.show();

            //WARNING: We are setting the total to the keyboardPopup!!!
            int decimalCount = configuration.getDefaultCurrency().decimalCount;
            String currencyInitials = configuration.getDefaultCurrency().getInitials();
            if (currentDocument.getHeader().getCurrency() != null) {
                decimalCount = currentDocument.getHeader().getCurrency().decimalCount;
                currencyInitials = currentDocument.getHeader().getCurrency().getInitials();
            }

            documentPopups.getKeyboardPopup().setTotalInfo(currentDocument.getHeader().getNetAmount(), decimalCount, currencyInitials);
            documentPopups.getKeyboardPopup().setOverPaymentType(getOverPaymentType());
            documentPopups.getKeyboardPopup().show(KeyboardPopupType.TOTAL_CASH);
            // The default entry is the full net amount, so confirming without typing pays exactly
            // the total.
            documentPopups.getKeyboardPopup().setDefaultValue(currentDocument.getHeader().getNetAmount());

            showTotalOnDisplay(currentDocument);
        });
    }


    // The entered amount must cover the net amount. With a net of 12.50, an entry of 20 goes on to
    // totalize, while 10 cancels and restores the document. The money-laundering check is run
    // again at this point.
    private void dofastTotal(BigDecimal enteredAmount) {
        updateLastActivityTime();
        if (enteredAmount.compareTo(controller.getCurrentDocument().getHeader().getNetAmount()) >= 0) {
            if (checkMoneyLaunderingPrevention()) {
                showProgressDialog("");
                isTotalCash = true;
                hasDocumentMultipleParts = controller.getSplitDocumentCount() > 1;
                confirmOffers();

                // The cash total is sent to the controller only when the customer check passes.
                // Otherwise this method makes no further call.
                if (checkCustomerBeforeTotal())
                    controller.totalizeCash(enteredAmount);
            } else
                cancelFastTotal(true);
        } else {
            cancelFastTotal(true);
        }
    }

    @Override
    public void onInventoryFinalized() {
        // A Hio stock license shows the last document if needed. Other licenses hide the progress
        // dialog and close the document.
        runOnUiThread(() -> {
            if (configuration.isHioStockLicense())
                showLastDocumentIfNeeded();
            else {
                hideProgressDialog();
                closeDocument();
            }
        });
    }

    @Override
    public void onBonusReverted() {
        runOnUiThread(this::hideProgressDialog);
    }

    // Every cancel audits, lifts the modal background, clears the fast-total flags and refunds any
    // loyalty discount. With restoreDocument, it also reverts the bonus, offers and payment means,
    // and reloads the document when restoreDocumentIfNecessary returns true.
    private void cancelFastTotal(boolean restoreDocument) {
        globalAuditManager.audit("SALE - FAST TOTAL CANCELED", "Fast Totalization canceled", controller.getCurrentDocument());

        showModalBackground(false);
        controller.isFastTotalizing = false;
        controller.isTotalizingAfterDocumentApi = false;
        hairDresserLogout = false;

        controller.refundLoyaltyCardDiscount();
        if (restoreDocument) {
            controller.revertAppliedBonus();
            cancelOffers();
            controller.clearPaymentMeans();
            if (restoreDocumentIfNecessary())
                controller.reloadDocument();
        }
    }

    // Undoes the offers and payment means applied during a total. Unlike cancelFastTotal, it
    // leaves the controller's totalizing flags and the loyalty discount untouched.
    private void revertPromotionsAfterSubtotal() {
        showModalBackground(false);
        hairDresserLogout = false;
        cancelOffers();
        controller.clearPaymentMeans();
    }
}
