package icg.android.totalization;
import android.content.Intent;
import android.view.View;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.highlight.OnHighlightListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.pendingPayments.PendingPaymentsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Totalization screen. Most user choices come back through onMessageBoxResult, keyed by the
 * request id each message box was shown with.
 */
@AndroidEntryPoint

public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener, OnExceptionListener, OnDisplayListener, OnCashDrawerListener,
        OnKitchenSituationErrorPopupListener, OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener, ExternalModuleCallback, OnSelectorListener,
        View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener,
        OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener, ConnectionStatusListener,
        MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener, OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    public TotalizationFrame frame;
    @Inject
    TotalController controller;
    public MessageBox messageBox;
    @Inject
    DaoCashType daoCashType;

    private boolean isFastTotal;

    private HubServiceWeb hubService;

    private FiscalPrinter fiscalPrinter;
    private Document documentToPrint;
    private boolean isForcingTicketPrint;
    private boolean mustPrintDocument;
    private boolean closeActivity;

    public LoyaltyModule loyaltyModule;
    /**
     * Card alias waiting for registration or voucher creation. Request ids 10015, 10021 and 10022
     * clear it, and 10016 needs it non-empty.
     */
    private String loyaltyCardAliasPendingToRegister;

    /**
     * These four fields are reused as they are by the balance retry (10010) and reset by the
     * balance cancel (10011).
     */
    private UUID cashTransactionUUID;
    private String cashTransactionSerie;
    private int paymentMeanId;
    private BigDecimal balanceAmountToAdd;
    private MainMenuTotalization mainMenu;
    /**
     * Used by 10009 only when closeActivity is set, and the intent is passed on only if it is not
     * null.
     */
    private int activityResultCode;
    private Intent activityResult;

    private boolean isFastTotalizing;

    private TaxFree taxFree;

    private PaymentMean paymentMeanSelected;

    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;
    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    private boolean isBrokenSale;
    /**
     * Only a value above zero lets the broken-sale retry (10014) reselect this payment mean.
     */
    private int paymentGatewayPaymentMeanId;

    private LoyaltyCard totalizationLoyaltyCard;
    private boolean isThereAnException;

    private void onVoucherReaded(String voucherAlias) {
        runPostDelayedTask(() -> {
            // The read is audited before the spend request, so it is logged whatever the spend
            // result.
            globalAuditManager.audit("TOTAL - VOUCHER READ", "Id: " + voucherAlias);

            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            controller.doVoucherCardSpend(voucherAlias);
        });
    }

    private void onloyaltyCardReaded(String loyaltyCardAlias) {
        // Reading mode ends before validation, so an empty or null alias also leaves it.
        cancelReadLoyaltyCardMode();

        if (loyaltyCardAlias == null || loyaltyCardAlias.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
            return;
        }

        // With module 16 active the card is checked through the loyalty module; otherwise the
        // controller loads it locally.
        if (configuration.getPos().isModuleActive(16)) {
            globalAuditManager.audit("LOYALTY - VALIDATE CARD", "Keyboard input: " + loyaltyCardAlias);
            loyaltyModule.getCardData(this, this, loyaltyCardAlias, true, MsgCloud.getLanguageId());
        } else {
            globalAuditManager.audit("LOYALTY - LOAD CARD", "Keyboard input: " + loyaltyCardAlias);

            showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadLoyaltyCard(loyaltyCardAlias);
        }
    }

    @Override
    public void onMessageBoxResult(int requestId, boolean okPressed, int opt) {
        // Ids with no case here are ignored.
        switch (requestId) {
            case 55:
                close(RESULT_OK);
                break;
            case 104:
                totalize();
                break;
            case 4:
            case 100:
            case 10029:
                // On accept, a payment mean that required a customer is reverted before the
                // selection is cleared. Declining opens customer selection instead.
                if (okPressed) {//accept
                    if (paymentMeanSelected != null && paymentMeanSelected.isCustomerRequired) {
                        controller.restoreOriginalPaymentMean();
                    }

                    paymentMeanSelected = null;
                    frame.refreshDocument();
                } else {
                    showCustomerSelectionActivity();
                }
                break;
            case 10002: {
                // With no fiscal printer, or one that cannot audit, the screen closes at once.
                // Otherwise action 150 is sent to the printer.
                if (fiscalPrinter == null || !fiscalPrinter.behavior.canAudit) {
                    close(RESULT_OK);
                    break;
                }

                ActionAudit action = auditManager.getNewActionAudit(150);
                fiscalPrinter.audit(this, this, action, false);

                break;
            }
            case 952:
                controller.retryTotalizeAfterDateConfirmed();
                break;
            case 10005:
                // 10005 and 10012 differ only in this flag, which records whether the document is
                // also printed after emailing.
                mustPrintDocument = false;

                if (!documentToPrint.getHeader().getCustomer().getEmail().isEmpty()) {
                    sendEmail(controller.getCustomer().getEmail(), documentToPrint);
                } else {
                    askForEmail();
                }
                break;
            case 10012:
                mustPrintDocument = true;

                if (!documentToPrint.getHeader().getCustomer().getEmail().isEmpty()) {
                    sendEmail(controller.getCustomer().getEmail(), documentToPrint);
                } else {
                    askForEmail();
                }
                break;
            case 10006:
                // Payment mean 1000000 goes through the CashDro flow instead of a plain totalize.
                if (controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().paymentMeanId == 1000000) {
                    startCashDroPayment();
                } else {
                    totalize();
                }
                break;
            case 10001:
                // 10001 and 10031 differ only in isForcingTicketPrint. The check runs as a posted
                // task after the progress dialog is shown.
                isForcingTicketPrint = false;
                showProgressDialog("");
                runPostDelayedTask(() -> checkIfMustPrint(documentToPrint));
                break;
            case 10031:
                isForcingTicketPrint = true;
                showProgressDialog("");
                runPostDelayedTask(() -> checkIfMustPrint(documentToPrint));
                break;
            case 10015:
                loyaltyCardAliasPendingToRegister = null;
                break;
            case 10016:
                if (loyaltyCardAliasPendingToRegister != null && !loyaltyCardAliasPendingToRegister.isEmpty()) {
                    showLoyaltyCardTypes();
                } else {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
                }
                break;
            case 10021:
                setPaymentMeanToDefault();
                loyaltyCardAliasPendingToRegister = null;
                break;
            case 10022:
                // A voucher is printed only when the controller reports it was created. Its amount
                // is the current payment amount negated. The menu is rebuilt and the alias cleared
                // in every case.
                if (controller.continueCreatingVoucher(loyaltyCardAliasPendingToRegister)) {
                    String negatedAmount = controller.getCurrentPaymentMean().getNegatedAmountAsString(true);
                    printVoucher(loyaltyCardAliasPendingToRegister, negatedAmount);
                }
                mainMenu.initialize(false, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());
                loyaltyCardAliasPendingToRegister = null;
                break;
            case 10035:
                if (totalizationLoyaltyCard != null) {
                    showProgressDialog(MsgCloud.getMessage("Loading"));
                    // The not-enough-balance check is turned off before the spend is repeated with
                    // the same card.
                    controller.setIgnoreNotEnoughBalance(true);
                    controller.doVoucherCardSpend(totalizationLoyaltyCard.getAlias());
                }
                break;
            case 10033: {
                if (totalizationLoyaltyCard.getCustomer() == null) {
                    totalizationLoyaltyCard.setCustomer(controller.getCustomer());
                }

                // Turned off here as well, before pending payments are charged to the card. The
                // result comes back with request code 20005.
                controller.setIgnoreNotEnoughBalance(true);

                Intent intent = new Intent(this, PendingPaymentsActivity.class);
                intent.putExtra("cardAlias", totalizationLoyaltyCard.getAlias());
                intent.putExtra("isChargingForPayment", true);
                startActivityForResult(intent, 20005);
                break;
            }
            case 10032:
                editCurrentCustomer();
                break;
            case 10018:
                controller.mustClearCustomerBonusServices = true;
                break;
            case 10009:
                isThereAnException = false;
                // With closeActivity set, the stored result is returned. Otherwise a 1000003 table
                // payment is marked and then deleted, since the delete acts on the marked line.
                if (closeActivity) {
                    if (activityResult != null)
                        close(activityResultCode, activityResult);
                    else
                        close(activityResultCode);
                } else if (controller.getCurrentPaymentMean() != null && controller.getCurrentPaymentMean().paymentMeanId == 1000003) {
                    // Delete the table payment
                    controller.markPaymentLineToDelete(controller.getCurrentPaymentMean());
                    controller.deletePaymentMeanToDelete();
                }

                // Cleared on every path of 10009, including when closing.
                controller.setHasVipTablePayment(false);
                break;
            case 10034:
                setPaymentMeanToDefault();
                break;
            case 10013:
                globalAuditManager.audit("PAYMENT GATEWAY - CANCEL PAYMENT BUTTON CLICKED", "Cancel search inconsistent transaction result", controller.getDocument());

                // The inconsistent transactions are unmarked and the default payment mean is set
                // before saving, so both are persisted together.
                paymentGatewayUtils.unmarkInconsistentTransactions();
                setPaymentMeanToDefault();
                controller.saveChanges();
                break;
            case 10017:
                showProgressDialog(MsgCloud.getMessage("ApplyingBonus"));
                controller.applyCustomerBonusToCurrentDocument();
                break;

            case 10014: {
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }

                DocumentPaymentMean documentPayment = controller.getCurrentPaymentMean();
                globalAuditManager.audit("PAYMENT GATEWAY - RETRY PAYMENT BUTTON CLICKED", "Retry to search inconsistent transaction result", controller.getDocument());

                // Broken sale: the current line is payment mean 1 and a gateway mean was recorded,
                // so that gateway mean is selected again rather than repeating the payment.
                if (documentPayment.paymentMeanId == 1 && isBrokenSale && paymentGatewayPaymentMeanId > 0) {
                    PaymentMean paymentMean = configuration.getPaymentMean(paymentGatewayPaymentMeanId);
                    setPaymentMean(paymentMean);

                } else { //Standard Retry
                    // After action 3001 the failed line is removed. Any other action restarts the
                    // e-payment with the same mean and line.
                    if (controller.getLastActionToRetry() == 3001) {
                        // Remove this payment mean
                        deletePaymentMean(documentPayment);

                    } else {
                        PaymentMean paymentMean = controller.getPaymentMean(documentPayment.paymentMeanId);
                        startEPayment(paymentMean, documentPayment);
                    }
                }
                break;
            }
            case 10019:
            case 10023:
                finish();
                break;
            case 10024:
                cancelPaymentGateway();
                break;
            case 10100:
                showResolutionNumbersActivity(controller.getDocumentTypeSerieId(), controller.getSerieName());
                break;
            case 666666:
                // Ends the task and the whole process, so nothing after this runs.
                finishAndRemoveTask();
                System.exit(0);
                break;
            case 3001:
                sendEmail_Print_Close(documentToPrint);
                break;
            case 10004:
            case 10007:
                checkIfMustPrint(documentToPrint);
                break;
            case 350001:
                close(RESULT_CANCELED);
                break;
            case 300000:
                editCurrentCustomer();
                break;
            case 300001:
                this.controller.mustClearCustomerBonusServices = true;
                break;
            case 2001:
                printMerchantReceipt();
                break;
            case 2002:
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    // Cancel answers with 2004 and continues without a copy. Print answers with
                    // 2003.
                    messageBox.showQuery(MsgCloud.getMessage("Print"), MsgCloud.getMessage("PrintCustomerReceiptQuestion"), 2004, MsgCloud.getMessage("Cancel"), 2, 2003, MsgCloud.getMessage("Print"), 1, false);
                } else {
                    //Continue flow without print a copy of paymendGateway Receipt
                    if (isFastTotalizing) {
                        executeFastTotalizing();
                    } else {
                        // Unlike 2004, this path also continues the refund-availability process
                        // before totalizing.
                        AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);
                        totalizePrintingIfNecessary();
                    }
                }
                break;
            case 2004:
                if (isFastTotalizing) {
                    executeFastTotalizing();
                } else {
                    totalizePrintingIfNecessary();
                }
                break;
            case 2003:
                printCustomerReceipt();
                break;
            case 2005:
                if (paymentGatewayReceiptProcessor.hasReceiptFailed()) {
                    printReceiptFailed();
                }
                break;
            case 10011: {
                // Amount and mean id are copied before the reset below zeroes them. The audit
                // entry and the cash transaction intent still need them.
                double amount = balanceAmountToAdd.doubleValue();
                int canceledPaymentMeanId = paymentMeanId;
                cashTransactionUUID = null;
                balanceAmountToAdd = BigDecimal.ZERO;
                paymentMeanId = 0;
                cashTransactionSerie = null;
                // The card's pending balance increase is zeroed, so it is not applied later.
                controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);

                globalAuditManager.audit("LOYALTY - CANCELED BALANCE INCREASE", "paymentmean: " + canceledPaymentMeanId + ", amount: " + amount);

                Intent intent = new Intent(this, CashTransactionActivity.class);
                intent.putExtra("documentKind", 7);
                intent.putExtra("fixedAmount", amount);
                intent.putExtra("concept", MsgCloud.getMessage("CancelLoadBalance"));
                startActivity(intent);
                break;
            }
            case 10010:
                showProgressDialog(MsgCloud.getMessage("Loading"));

                globalAuditManager.audit("LOYALTY - RETRY BALANCE INCREASE", "paymentmean: " + paymentMeanId + ", amount: " + DecimalUtils.getAmountAsString(balanceAmountToAdd, 2));

                // The retry sends the same transaction UUID, serie, payment mean and amount as the
                // failed attempt.
                loyaltyModule.increaseCardBalance(this, this, cashTransactionUUID, controller.getLoyaltyCardAlias(), controller.getLoyaltyCard().getCustomerId(),
                        balanceAmountToAdd.doubleValue(), paymentMeanId, null, cashTransactionSerie,
                        CashCountController.getPosCashCountNumber(configuration, globalAuditManager, hubService, daoCashType), null);
                break;
            case 10025:
                close(0);
                break;
            case 10020: {
                try {
                    List<BonusSold> bonusLines = new ArrayList<>();
                    Document document = controller.getDocument();

                    // Only lines of type 0 marked as bonus count. Each one adds one entry per
                    // unit, so a 3-unit line gives three entries.
                    for (DocumentLine documentLine : document.getLines()) {
                        // One entry per unit of each bonus product line
                        if (documentLine.lineType == 0 && documentLine.isBonus()) {
                            for (int unit = 0; unit < documentLine.getUnits(); unit++) {
                                BonusSold bonusLine = new BonusSold();
                                bonusLine.productSizeId = documentLine.productSizeId;
                                bonusLine.productId = documentLine.productId;
                                bonusLine.saleGuid = document.getHeader().getDocumentId();
                                bonusLine.saleLineNumber = documentLine.lineNumber;
                                bonusLine.saleLineUnit = (int) documentLine.getUnits();

                                bonusLines.add(bonusLine);
                            }
                        }
                    }

                    BonusSoldList bonusList = new BonusSoldList();
                    bonusList.setBonusSoldList(bonusLines);

                    Intent result = new Intent();
                    // Customer id 0 is sent when the document has no customer.
                    result.putExtra("bonusCustomer", controller.getCustomer() != null ? controller.getCustomer().customerId : 0);
                    result.putExtra("bonusLines", bonusList.serialize());
                    setResult(RESULT_OK, result);
                    finish();
                } catch (Exception ex) {
                    // On an exception nothing is set as a result, and the screen still finishes
                    // through the finally block.
                    onException(ex);
                } finally {
                    finish();
                }

            }
            break;

            case 200000:
                // The change is turned into cash and saved before the frame is refreshed and
                // totalization runs again.
                controller.getPaymentMeans().setChangeToCash();

                controller.saveChanges();
                frame.refreshDocument();
                totalize();
                break;

            case 200001: {
                startChangeDeliveryWithCashdro();
            }
            break;

            case 400001:
                // Acts only in fast-total mode.
                if (isFastTotal) {
                    selectCustomerOrFastTotal();
                }
                break;
            case 400002: {
                double amount1 = controller.calculateAmountToDiscount();
                // The discount product is added only for a positive amount, using the discount
                // reason of the card's type. Zero or negative adds nothing.
                if (amount1 > 0)
                    controller.addLoyaltyCardDiscountProduct(controller.getLoyaltyCard().getLoyaltyCardType().getDiscountReasonId(), amount1);
                break;
            }
        }
    }
}
