package icg.android.kioskApp;
import android.widget.RelativeLayout;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskCashTransactionController;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, OnKioskProductLoaderListener,
        OnKioskCustomDialogListener,
        OnMessageBoxEventListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener,
        OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
        OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener,
        CashdroChecker.CashdroCheckerListener, RFIDManagerListener,
        MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener,
        OnRelativeLayoutFormListener, HIDReaderListener {

    @Inject
    public KioskSaleController controller;
    public KioskAppSurface surface;
    public RelativeLayout layout;
    public MessageBox messageBox;

    public int currentAction;

    /**
     * Five minutes as milliseconds: 5 * 60 s = 300000 ms. A check-connection result can replace
     * this value.
     */
    private int CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME = (int) TimeUnit.MILLISECONDS.convert(5 * 60, TimeUnit.SECONDS);
    private boolean isSendingBlockToPrintToKiosk2FrontRest = false;

    private enum CashTransactionType {
        cashdroImport,
        notAvailableChange,
        cashdroLoyaltyCashIn,
        creditCardLoyaltyCashIn,
        customPaymentMeanCashIn,
        creditCardLoyaltyCashOut
    }

    private FiscalPrinter fiscalPrinter = null;
    public LoyaltyModule loyaltyModule = null;
    @Inject
    KioskCashdroImporter cashdroOperationsImporter;
    private CashdroPaymentResponse cashdroPaymentResponse;
    @Inject
    public KioskCashTransactionController cashTransactionController;
    private CashTransactionType cashTransactionType;
    @Inject
    DocumentApiController documentApiController;
    @Inject
    SubTotalEditor subTotalEditor;
    private boolean showStartFrame = false;
    /**
     * Set after a successful subtotal and cleared after a successful void.
     */
    private boolean hasPerformedFiscalPrinterSubtotal = false;
    /**
     * Out-of-service mode can hold several reason codes at once. Fiscal results remove reason 100
     * or cancel the mode when one reason is left.
     */
    private final List<Integer> outOfServiceReasons = new ArrayList<>();
    private boolean hasFiscalPrinterConnectivityErrorNotified = false;

    /**
     * Handles fiscal module results by opCode. status false means failure, except for totalize
     * (1031), which uses errorCode.
     */
    private void handleFiscalPrinterResult(int opCode, int errorCode, boolean status, Object object, String message) {
        layout.requestLayout();

        switch (opCode) {
            case 1019: { // check connection
                // On a failed check, currentAction is left unchanged. Action 201 schedules a retry
                // instead of entering out-of-service.
                if (!status) {
                    globalAuditManager.audit("FISCAL MODULE - ", "" + "Check Connection failed. " + message);

                    if (currentAction == 201) {
                        if (messageBox != null)
                            messageBox.hide();
                        checkFiscalPrinterPostDelayedConnection();
                    } else {
                        // The notified flag is cleared before entering out-of-service with reason
                        // 100.
                        hasFiscalPrinterConnectivityErrorNotified = false;
                        enterToOutOfServiceMode(100);
                    }
                    return;
                }
                // The triggering action is saved before currentAction is reset to 0. The dispatch
                // below resumes it, and later results see no pending action.
                final int previousAction = this.currentAction;
                this.currentAction = 0;

                // A null result still gives the surface an empty list, and the open-business check
                // is skipped.
                if (object != null) {
                    BusinessRecordList data = (BusinessRecordList) object;
                    surface.setDataBusiness(data);
                    if (data.timerCheckBusinessClosed > 0)
                        CHECK_BUSINESS_TO_ENTER_OUT_OF_SERVICE_TIME = (int) TimeUnit.MILLISECONDS.convert(Math.min(30, data.timerCheckBusinessClosed) * 60, TimeUnit.SECONDS);
                    // When no business is open, the saved action is dropped: currentAction is
                    // already 0 and nothing below runs.
                    if (!data.isOneBusinessOpen()) {
                        enterToOutOfServiceMode(111);
                        return;
                    }
                } else {
                    surface.setDataBusiness(new BusinessRecordList());
                }

                if (previousAction == 200)
                    this.surface.enterToSale(KioskAppSurface.EnterFrameType.START_FRAME);
                else if (previousAction == 203) {
                    if (!this.surface.showCashdroFrame())
                        onPaymentMeanNotConfigured();
                } else if (previousAction == 202) {
                    PaymentMean paymentMean = this.surface.getSelectedPaymentMean();
                    if (isCreditCardPaymentPluginImplementation(paymentMean))
                        surface.showCreditCardFrame(paymentMean);
                    else if (isCreditCardPaymentExternalModule(paymentMean))
                        startPaymentGatewayTransaction(paymentMean);
                    else {
                        showErrorMessage(MsgCloud.getMessage("PaymentMeanNotFound"));
                        onPaymentMeanNotConfigured();
                    }
                } else if (previousAction == 204) {

                    globalAuditManager.audit("FISCAL MODULE - CHECK CONNECTION OK", "Start payment With loyalty card", controller.getCurrentDocument().getHeader());

                    startPaymentWithLoyaltyCard();

                } else if (previousAction == 208) {
                    // The loyalty payment mean is set up only when the header has a card id. The
                    // sale is sent only when a fiscal printer exists.
                    if (this.controller.getCurrentDocument().getHeader().cardId != null)
                        this.controller.initializeLoyaltyCardPaymentMean();

                    if (fiscalPrinter != null) {
                        String info = controller.startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
                        globalAuditManager.audit("FISCAL MODULE - SALE", "Finalize invitation ", controller.getCurrentDocument().getHeader());
                        fiscalPrinter.sale(this, this, controller.getCurrentDocument(), info);
                    }


                } else if (previousAction == 205) {
                    cashdroOperationsImporter.start();
                } else if (previousAction == 201) {
                    cancelOutOfServiceMode();
                }
                break;
            }
            case 1007: { // subtotal
                if (status) {
                    setHasPerformedFiscalPrinterSubtotal(true);
                    FiscalPrinterSaleResult subtotalResult = (FiscalPrinterSaleResult) object;
                    this.controller.updateDocumentWithFiscalPrinterData(subtotalResult);
                    // The front-rest series is stored only for the printer named
                    // "KioskToFrontRest", with a non-empty series and subtotal-before-payment
                    // active.
                    if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest")
                            && subtotalResult.serie != null && !subtotalResult.serie.isEmpty() && subtotalizeBeforePayment())
                        controller.setTotalizeWithFrontRestSerie(subtotalResult.serie, subtotalResult.number);

                    // The next step after a subtotal depends on currentAction. Any other value
                    // goes back to showing payment mode.
                    if (this.currentAction == 206)
                        executePaymentWithLoyaltyCard();
                    else if (this.currentAction == 207)
                        executePaymentGatewaySaleTransaction();
                    else if (this.currentAction == 209) {
                        // The subtotal is saved and its id copied to the lines only when the
                        // document has a subTotal. printSubTotal runs either way.
                        if (controller.getCurrentDocument().subTotal != null) {
                            subTotalEditor.saveSubTotal(subtotalResult);
                            controller.updateLinesWithSubTotalId(controller.getCurrentDocument().subTotal.getSubTotalId());
                        }
                        printSubTotal();
                    } else
                        surface.continueShowingPaymentMode();
                } else {
                    // On subtotal failure during action 209, the payment selector controls are
                    // enabled again so the user can choose again.
                    if (this.currentAction == 209)
                        surface.enablePaymentMeanSelectorControls();
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                }
                break;
            }
            case 1006: { // sale
                if (!status) {

                    globalAuditManager.auditWithSplit("KIOSK APP - FISCAL MODULE SALE ERROR", message);

                    // A void-payment message replaces the normal failure handling only when the
                    // kiosk license, the printer's void behavior and an external credit-card
                    // module all apply. It returns before reason 100 is added.
                    if (configuration.isKioskLicense() &&
                            this.fiscalPrinter.behavior.canVoidPaymentIfFails &&
                            isCreditCardPaymentExternalModule(controller.getPaymentMeanFromCurrentDocPaymentMean())) {
                        showFiscalApiVoidPaymentErrorMessage(message);
                        return;
                    }
                    showErrorMessage(message);

                    addOutOfServiceReason(100);

                    // Only one document can be pending. If one already exists, this one is not
                    // marked, a delayed reconnect is scheduled and the method returns. Otherwise
                    // this document is marked and flow goes on to the totalization block.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        checkFiscalPrinterPostDelayedConnection();
                        return;
                    } else
                        controller.markDocumentAsPendingToFiscalize();

                } else {

                    FiscalPrinterSaleResult fiscalResult = (FiscalPrinterSaleResult) object;
                    if (fiscalResult.fiscalReceipt != null) {
                        DocumentAPIDocumentResult.DocumentResultReceipt xmlReceipt = XMLBuilder.getDocumentReceiptFromXML(fiscalResult.fiscalReceipt);
                        fiscalPrinter.buildReceipt(this.controller.getCurrentDocument(), xmlReceipt);
                    }
                    // A success while a document is pending fiscalization is applied to that
                    // pending document. The return skips totalization and printing for it.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        String info = "" + "Fiscalized sale pending to fiscalize  serie/number: " + fiscalResult.getSerie() + "-" + fiscalResult.number;
                        globalAuditManager.audit("FISCAL MODULE > OK", info);
                        controller.updateDocumentWithFiscalDataAndSynchronize(fiscalResult);

                        // If only one out-of-service reason is recorded, the whole mode is
                        // cancelled; otherwise only reason 100 is removed.
                        if (outOfServiceReasons.size() == 1)
                            cancelOutOfServiceMode();
                        else
                            removeOutOfServiceReason(100);

                        controller.cancelPendingDocumentToFiscalize();
                        return;

                    } else {
                        String info = "" + "serie/number:" + fiscalResult.getSerie() + "-" + fiscalResult.number + " Control code: " + fiscalResult.getControlCodeAbb();
                        globalAuditManager.audit("FISCAL MODULE > OK", info);

                        this.controller.updateDocumentWithFiscalPrinterData(fiscalResult);
                        if (fiscalResult.existsReplacingDocumentToPrint()) {
                            // The replacement document is set under the controller lock, the same
                            // lock held around startPrintProcess above.
                            synchronized (this.controller) {
                                controller.setReplaceDocumentToPrint(fiscalResult.replacingDocumentToPrint);
                            }
                        }
                    }
                }

                // Totalization and printing also run after a failed sale when either
                // kiosk-to-front-rest configuration is active. Otherwise the failure is shown with
                // id 1020 and the sale stays untotalized.
                if (status || configuration.usesKioskToFrontRest() || configuration.usesKioskToMultiFrontRest()) {
                    // This flag is used once. When set, the result only prints, and it is reset so
                    // the next sale goes through the payment branches.
                    if (isSendingBlockToPrintToKiosk2FrontRest) {
                        if (controller.existReplaceDocumentToPrint())
                            startReplaceDocumentPrintProcess();
                        else
                            doSalePrintProcess(false);
                        isSendingBlockToPrintToKiosk2FrontRest = false;
                    } else if (controller.useCurrentDocumentCashdroPayment()) {
                        if (controller.totalizeWithCashDroPaymentMean(controller.getCashdroResponsePaymentSummary(), controller.getCashdroIdResponse())) {
                            globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            synchronized (this.controller) {
                                startPrintProcess();
                            }
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired", controller.getCurrentDocument());
                    } else if (controller.useCurrentDocumentLoyaltyPayment()) {
                        if (this.controller.totalizeWithLoyaltyCardPaymentMean()) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Loyalty card payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            synchronized (this.controller) {
                                startPrintProcess();
                            }
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with loyalty card payment", controller.getCurrentDocument());
                    } else if (this.controller.useCurrentDocumentCreditCardPayment()) {

                        if (this.controller.totalizeWithCreditCardPaymentMean(controller.getCreditCardResponse(), controller.getCreditCardReceiptLines())) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", controller.getCurrentDocument().getHeader());

                            notifyHospitalityPromotions();

                            //We do the print process
                            startPaymentGatewayReceiptPrintProcess();
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with credit card payment", controller.getCurrentDocument());

                    } else if (!this.controller.getCurrentDocument().getPaymentMeans().isEmpty()) {
                        // Only the first recorded payment mean's id is used.
                        totalizeWithCustomPaymentMean(((DocumentPaymentMean) this.controller.getCurrentDocument().getPaymentMeans().get(0)).paymentMeanId);

                    } else if (this.controller.getCurrentDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {

                        if (this.controller.totalizeWithAmountZero()) {

                            globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", controller.getCurrentDocument());

                            notifyHospitalityPromotions();

                            startSalePrintProcess();
                        } else
                            globalAuditManager.audit("KIOSK - TOTALIZATION ERROR ", "Not totalized", controller.getCurrentDocument());
                    }
                } else {
                    this.messageBox.show(1020, MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "Sale not fiscalized. " + message);
                }

                break;
            }
            case 1017: // void sale
                if (!status) {

                    if (errorCode == -1000) { //timeout
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE TIMEOUT", "Void sale failed because of timeout");

                        // A void timeout enters out-of-service with reason 100. With
                        // subtotal-before-payment, it first follows the same pending-document rule
                        // as a failed sale.
                        if (subtotalizeBeforePayment()) {
                            if (controller.isTherePendingDocumentToFiscalize()) {
                                checkFiscalPrinterPostDelayedConnection();
                                return;
                            } else
                                controller.markDocumentAsPendingToFiscalize();

                            enterToOutOfServiceMode(100);
                        } else {
                            enterToOutOfServiceMode(100);
                        }
                    } else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE ERROR", message);

                        this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    }

                    // The payment frame closes after any void failure, except when a reconnect was
                    // scheduled above.
                    surface.closePaymentFrame();


                } else {
                    if (hasPerformedFiscalPrinterSubtotal) {
                        setHasPerformedFiscalPrinterSubtotal(false);
                    }
                    // showStartFrame is a one-shot request. It is cleared and returns before the
                    // pending-document check.
                    if (showStartFrame) {
                        setShowStartFrame(false);
                        surface.showStartFrame();
                        return;
                    }

                    // A successful void of a pending document clears it and leaves out-of-service
                    // mode.
                    if (controller.isTherePendingDocumentToFiscalize()) {
                        controller.cancelPendingDocumentToFiscalize();
                        cancelOutOfServiceMode();
                    } else
                        surface.closePaymentFrame();
                }

                break;
            case 1014: { // cash in
                if (!status) {
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashIn failed. " + message);
                }

                // The cash-transaction continuation runs even when cash in failed; the warning
                // does not stop it.
                if (cashTransactionType == CashTransactionType.cashdroImport)
                    cashdroOperationsImporter.continueWithFiscalizedOperation();
                else if (cashTransactionType == CashTransactionType.notAvailableChange)
                    finalizeCashdroPayment(cashdroPaymentResponse, null);
                else if (cashTransactionType == CashTransactionType.cashdroLoyaltyCashIn
                        || cashTransactionType == CashTransactionType.creditCardLoyaltyCashIn
                        || cashTransactionType == CashTransactionType.customPaymentMeanCashIn) {
                    if (loyaltyModule != null)
                        increaseCardBalanceAtLoyaltyModule(true);
                    else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
                        Document cashTransactionDocument = cashTransactionController.getCurrentDocument();
                        controller.increaseLoyaltyCardBalance(cashTransactionDocument);
                    }
                }
                break;
            }
            case 1015: // cash out
                if (!status) {
                    this.messageBox.show(MsgCloud.getMessage("Warning"), message);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashOut failed. " + message);
                }
                if (cashTransactionType == CashTransactionType.cashdroImport)
                    cashdroOperationsImporter.continueWithFiscalizedOperation();
                else if (cashTransactionType == CashTransactionType.creditCardLoyaltyCashOut) {
                    if (loyaltyModule != null)
                        spendCardBalanceAtLoyaltyModule(); //Spending balance at module
                    else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule())
                        controller.spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                }
                break;
            case 1031: // totalize
                // This case uses errorCode -1 as success and ignores status, unlike the other
                // cases.
                if (errorCode == -1) {
                    this.controller.getCurrentDocument().setValidToFiscalize(true);
                    surface.finishKioskSale(true, true);
                } else {
                    this.controller.getCurrentDocument().setValidToFiscalize(false);
                    // Null or empty messages fall back to a generic text so the error dialog is
                    // never blank.
                    if (message == null || message.isEmpty())
                        message = MsgCloud.getMessage("UnknownError");
                    showMessage(0, MsgCloud.getMessage("Error"), String.format("%s: %s", MsgCloud.getMessage("CannotTotalizeForFiscalReason"), message));
                    // The receipt button is enabled again after a failure so the step can be
                    // retried.
                    surface.receiptButton.setEnabled(true);
                }
                break;
        }
    }

    /**
     * Print routing in order: a printer that prints sales itself only shows entry tickets or the
     * finished dialog; otherwise an active BeforePrint document API takes over; otherwise the
     * replacement or the normal sale is printed.
     */
    private void startPrintProcess() {
        if (fiscalPrinter != null && fiscalPrinter.behavior.canPrintSale) {
            // Dialog and ticket work is posted to the UI thread, and the method returns so no
            // other print path runs.
            runOnUiThread(() -> {
                if (controller.hasXMLEntryTickets())
                    startEntryTicketsPrintProcess();
                else
                    surface.showSaleFinishedDialog();
            });
            return;
        }

        if (documentApiController != null && documentApiController.isModuleActive()
                && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.BeforePrint)) {
            // The block to print is saved before document API processing only for
            // "KioskToFrontRest" and only when no replacement document exists.
            if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest")
                    && !controller.existReplaceDocumentToPrint()
                    && !controller.getCurrentDocument().getHeader().getBlockToPrint().isEmpty())
                controller.setExistingBlock2Print(controller.getCurrentDocument().getHeader().getBlockToPrint());

            documentApiController.processDocument(controller.getCurrentDocument(), DocumentAPI.BehaviorType.BeforePrint, this);
            return;
        }

        if (controller.existReplaceDocumentToPrint())
            startReplaceDocumentPrintProcess();
        else
            startSalePrintProcess();
    }

}
