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
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.paymentgateway.PaymentGatewayReceiptProcessor;
import icg.android.external.module.paymentgateway.TransactionResponse;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.customerScreen.totalizationFrame.CustomerScreenTotalizationFrame;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.android.totalization.paymentMeanPopup.PaymentMeanPopup;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Totalization screen. It implements the listeners of its controller, popups, devices and external
 * modules, so their results all come back to this one instance.
 */
@AndroidEntryPoint
public class TotalizationActivity extends Hilt_TotalizationActivity implements OnMenuSelectedListener,
        OnSoftKeyClickedListener, OnMessageBoxEventListener, OnCurrencySelectorListener, OnTotalControllerListener,
        OnKeyboardPopupEventListener, OnDiscountReasonsPopupListener, OnDocumentViewerListener,
        OnExceptionListener, OnDisplayListener, OnCashDrawerListener, OnKitchenSituationErrorPopupListener,
        OnEMailServiceListener, OnDisplayManagerListener, OnCashdroPopupListener,
        ExternalModuleCallback, OnSelectorListener, View.OnClickListener,
        OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener, OfferReportFrame.OnOfferReportFrameListener,
        OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener, DocumentApiBase.OnDocumentApiListener,
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener, ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener, GiftSelectionManagerListener, CashdroDisplayListener {

    /**
     * Records which action started a pending loyalty balance spend. Only ON_PAYMENT_MEAN_SELECTED
     * is checked, in the service 3009 result, and that handler sets it back to NONE.
     */
    public enum FromFunction {NONE, TOTALIZE_PRINTING, TOTALIZE_WITHOUT_PRINTING, ON_PAYMENT_MEAN_SELECTED};

    public TotalizationFrame frame;
    private DocumentViewer documentViewer;
    private MainMenuTotalization mainMenu;
    private PaymentMeanPopup paymentMeanPopup;

    public  MessageBox messageBox;
    /**
     * These flags decide which menu items come back after a spend result. reactivarCancel
     * re-enables item 1 on failure; reactivarNoPrint and reactivarPrint re-enable items 2 and 3
     * after a zero-amount success.
     */
    private boolean reactivarCancel;
    private boolean reactivarNoPrint;
    private boolean reactivarPrint;
    /**
     * True when the tax-free result arrives after totalization. The document is then emailed,
     * printed and closed from the tax-free handler.
     */
    private boolean closeAfterTaxFree;

    private FromFunction fromFunction;

    private Document documentToPrint;
    /**
     * Cleared once a fiscal sale succeeds. A later success while this is null takes the error
     * branch.
     */
    private Document documentToFiscalize;

    @Inject
    TotalController controller;

    @Inject
    DaoPaymentMean daoPaymentMean;

    private CustomerScreenTotalizationFrame customerScreenTotalizationFrame;

    private FiscalPrinter fiscalPrinter;
    private TaxFree taxFree;
    public boolean isPayingWithGateway;
    /**
     * Set back to zero after every service 3009 result, whether it succeeded or failed.
     */
    private BigDecimal loyaltyAmountToSpend;
    private boolean amountOverLoyaltyBalance;
    private boolean isRemovingLoyaltyPaymentMean;

    /**
     * Maps the payment mean id forced by the gateway to the id it replaced on the document line.
     */
    private final HashMap<Integer, Integer> fixedPaymentMeans = new HashMap<>();
    private boolean isFastTotalizing;
    private boolean canCancel;
    @Inject
    PaymentGatewayReceiptProcessor paymentGatewayReceiptProcessor;

    /**
     * Dispatches on module type, then service id. Pairs not listed here are ignored, apart from
     * hiding the progress dialog.
     */
    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int serviceId, int consumerId, boolean success, Object result, String message, GuiceActivity consumer) {

        // a successful fiscal sale keeps the progress dialog while the totalization is finalized
        if (externalModule.moduleType != 1001 || serviceId != 1006)
            hideProgressDialog();

        switch (externalModule.moduleType) {
            case 1000: // payment gateway
                // Cleared for any gateway service result, not just 2005, so a failed or unknown
                // service still ends the gateway payment state.
                isPayingWithGateway = false;
                switch (serviceId) {
                    case 2005:
                        onEPaymentWithExternalModuleResult(externalModule, success, result, message);
                        break;
                }
                break;
            case 1002: // loyalty
                switch (serviceId) {
                    case 3006:
                        if (success) {
                            LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                            controller.setLoyaltyCard(loyaltyCard);
                            // Payment means are reloaded after the card is set, so the lookup
                            // below sees the list for this card. If the payment mean is not in it,
                            // nothing is selected.
                            loadPaymentMeans();

                            if (controller.canBeUsedLoyaltyCardPaymentMean()) {
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    setPaymentMean(paymentMean);
                                }
                            }

                        } else
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message)) ;

                        break;

                    case 3007: {
                        LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                        controller.setLoyaltyCard(loyaltyCard);
                        loadPaymentMeans();

                        BigDecimal amountToAddToBalance = loyaltyCard.getAmountToAddToBalance();
                        Intent intent = new Intent(this, CashTransactionActivity.class);
                        intent.putExtra("documentKind", 6);
                        // The BigDecimal amount is passed as a double, so digits a double cannot
                        // hold are lost in the extra.
                        intent.putExtra("fixedAmount", amountToAddToBalance.doubleValue());
                        intent.putExtra("enableCancelButtonWithFixedAmount", true);
                        intent.putExtra("concept", MsgCloud.getMessage("LoadCardBalance"));
                        // The cash transaction result returns under request code 20001. The 3015
                        // branch uses 20009 and document kind 7.
                        startActivityForResult(intent, 20001);
                        break;
                    }

                    case 3015: {
                        LoyaltyCard loyaltyCard = (LoyaltyCard) result;
                        controller.setLoyaltyCard(loyaltyCard);

                        BigDecimal amountToAddToBalance = loyaltyCard.getAmountToAddToBalance();
                        Intent intent = new Intent(this, CashTransactionActivity.class);
                        intent.putExtra("documentKind", 7);
                        intent.putExtra("fixedAmount", amountToAddToBalance.doubleValue());
                        intent.putExtra("enableCancelButtonWithFixedAmount", true);
                        intent.putExtra("concept", MsgCloud.getMessage("SpendBalance"));
                        startActivityForResult(intent, 20009);
                        break;
                    }

                    case 3008:
                        hideProgressDialog();
                        if (success) {
                            LoyaltyBalanceToUpdate loyaltyBalanceToUpdate = (LoyaltyBalanceToUpdate) result;
                            // A null amount counts as zero and leaves the balance unchanged. For
                            // example, 20.00 + 5.00 gives 25.00. The pending amount is then
                            // cleared, because it has now been added.
                            BigDecimal amount = loyaltyBalanceToUpdate.amount == null ? BigDecimal.ZERO : loyaltyBalanceToUpdate.amount;
                            final BigDecimal oldBalance = controller.getLoyaltyCard().getBalance();
                            controller.getLoyaltyCard().setBalance(oldBalance.add(amount));

                            controller.getLoyaltyCard().setAmountToAddToBalance(BigDecimal.ZERO);

                            if (controller.canBeUsedLoyaltyCardPaymentMean()) {
                                loadPaymentMeans();
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    setPaymentMean(paymentMean);
                                }
                            }

                        } else {
                            globalAuditManager.audit("LOYALTY - AMOUNT NOT CHARGED", message);
                            // Offers Retry (answer 10010) or Cancel (answer 10011). The message
                            // box listener handles the choice.
                            messageBox.showQuery(MsgCloud.getMessage("Warning"),  MsgCloud.getMessage("SomethingGoesWrongWhileUpdateCardBalance")+ ": " + message + ".", 10011,
                                    MsgCloud.getMessage("Cancel"), 2,
                                    10010, MsgCloud.getMessage("Retry"), 1);
                        }
                        break;
                    case 3009:

                        hideProgressDialog();
                        if (success) {
                            globalAuditManager.audit("LOYALTY - AMOUNT SPENT", "Amount: " + DecimalUtils.getAmountAsString(loyaltyAmountToSpend, 2));

                            DocumentAPIDocumentResult documentAPIDocumentResult = null;
                            if (result != null && result != "")
                                documentAPIDocumentResult = XMLBuilder.getDocumentResultFromXML((String) result, externalModule.apkId);
                            // A non-zero spend locks payment means and updates the card. A zero
                            // amount only completes a payment-mean selection that was pending.
                            if(loyaltyAmountToSpend.compareTo(BigDecimal.ZERO) != 0) {
                                lockMenuItemsForTotalization(false);
                                if (!isRemovingLoyaltyPaymentMean) {
                                    // When the document API returns a fixed payment mean id, the
                                    // spent amount is locked on that payment mean instead of the
                                    // loyalty one.
                                    if (documentAPIDocumentResult != null && documentAPIDocumentResult.header.fixedPaymentMeanId != null)
                                        controller.lockAndChangePaymentMean(loyaltyAmountToSpend, documentAPIDocumentResult.header.fixedPaymentMeanId);
                                    else
                                        controller.lockLoyaltyCardPaymentMean(loyaltyAmountToSpend);
                                } else {
                                    controller.deletePaymentMeanToDelete();
                                }
                                // Cancel stays available only if no payment mean is locked and the
                                // screen allowed cancelling in the first place.
                                boolean canCancel = !(controller.arePaymentMeansLocked() || !this.canCancel);
                                mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree, getContext()), getTaxFreeName(), mustShowRoomCharge());

                                BigDecimal oldBalance = controller.getLoyaltyCard().getBalance();
                                // The cached card balance drops by the spent amount. For example,
                                // 30.00 - 12.50 gives 17.50.
                                controller.getLoyaltyCard().setBalance(oldBalance.subtract(loyaltyAmountToSpend));

                                if (!isRemovingLoyaltyPaymentMean) {
                                    DocumentPaymentMean documentPaymentMean = controller.getCurrentPaymentMean();
                                    // Totalizes by itself only when the current line is the locked
                                    // payment mean 1000001. Otherwise it warns only if the request
                                    // was over the balance.
                                    if (documentPaymentMean != null && documentPaymentMean.isLocked && documentPaymentMean.paymentMeanId == 1000001) {
                                        totalize();
                                    } else {
                                        if (amountOverLoyaltyBalance)
                                            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ThereIsntEnoughBalance"));
                                    }
                                }
                            } else if(fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED) {
                                System.out.println("HIOPOS > TotalizationActivity.onExternalModuleResult. SPEND_CARD_BALANCE is OK. Amount = 0.00");
                                PaymentMean paymentMean = controller.getPaymentMean(1000001);
                                if (paymentMean != null) {
                                    frame.doPaymentMeanSelected(paymentMean);
                                }
                                mainMenu.setItemEnabled(1, false);
                                if (reactivarNoPrint) mainMenu.setItemEnabled(2, true);
                                if (reactivarPrint) mainMenu.setItemEnabled(3, true);
                                fromFunction = FromFunction.NONE;
                            }
                            // The payment mean popup reopens when no payment mean is left on the
                            // document.
                            if(controller.getPaymentMeans().isEmpty()) paymentMeanPopup.show();
                            else paymentMeanPopup.hide();

                            loyaltyAmountToSpend = BigDecimal.ZERO;
                            // Reset here so the next loyalty result is not treated as a removal.
                            isRemovingLoyaltyPaymentMean = false;
                        } else {
                            loyaltyAmountToSpend = BigDecimal.ZERO;
                            globalAuditManager.audit("LOYALTY - AMOUNT NOT SPENT", message);
                            messageBox.show(MsgCloud.getMessage("Warning"), message);
                            mainMenu.initialize(canCancel, mustShowNoPrintButton(), mustShowTaxFree(), TaxFree.getTaxFreeMenuLogo(taxFree,getContext()), getTaxFreeName(), mustShowRoomCharge());

                            if(fromFunction == FromFunction.ON_PAYMENT_MEAN_SELECTED) {
                                System.out.println("HIOPOS > TotalizationActivity.onExternalModuleResult. SPEND_CARD_BALANCE is not OK. Amount: 0.00");
                                if (reactivarCancel)  mainMenu.setItemEnabled(1, true);
                                mainMenu.setItemEnabled(2, false);
                                mainMenu.setItemEnabled(3, false);
                                fromFunction = FromFunction.NONE;
                            }

                            // A failed removal with consumer 0 drops menu item 1 and re-enables
                            // items 2 and 3.
                            if(consumerId == 0 && isRemovingLoyaltyPaymentMean) {
                                mainMenu.removeItem(1);
                                mainMenu.setItemEnabled(2, true);
                                mainMenu.setItemEnabled(3, true);
                            }
                            isRemovingLoyaltyPaymentMean = false;
                        }
                        break;
                }
                break;

            case 1001: // fiscal printer
                switch (serviceId) {
                    case 1006:
                        if (success && documentToFiscalize != null) {
                            globalAuditManager.audit("TOTAL - FISCAL MODULE", "Result ok " );
                            FiscalPrinterSaleResult fPrinterSaleResult = (FiscalPrinterSaleResult) result;

                            if (fPrinterSaleResult.fiscalReceipt != null) {
                                DocumentAPIDocumentResult.DocumentResultReceipt docReceipt = XMLBuilder.getDocumentReceiptFromXML(fPrinterSaleResult.fiscalReceipt);
                                fiscalPrinter.buildReceipt(documentToFiscalize, docReceipt);
                            }

                            // Cleared before finalizing, so a repeated success for the same sale
                            // is not fiscalized twice.
                            documentToFiscalize = null;

                            controller.finalizeTotalizationWithFiscalPrinter(fPrinterSaleResult);

                        } else {
                            // On failure, the serie number and return confirmation are released
                            // before the error is shown.
                            deallocateSerieNumber();
                            controller.disconfirmICGReturn();
                            hideProgressDialog();
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;

                            // the error is audited in parts of at most 350 characters
                            int max = 350;
                            // A null or empty message writes no audit entry. For example, an
                            // 800-character message is audited as parts 1 to 3 of 350, 350 and 100
                            // characters.
                            String message2 = message == null || message.isEmpty() ? "" : message;

                            int part = 1;
                            for (int i=0; i<message2.length(); i+=max) {
                                globalAuditManager.audit(String.format("TOTAL - FISCAL MODULE SALE ERROR (part %d)", part), message2.substring(i, Math.min(message2.length(), i + max)));
                                part++;
                            }
                        }
                        break;

                    case 1011:
                        if (!success) {
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;
                        }
                        break;

                    case 1020:
                        if (success) {
                            ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                            auditManager.saveActionAudit(actionAudit, (String) result);
                            // The audit is saved before action 150 closes the screen with result
                            // -1.
                            if (actionAudit.actionId == 150) {
                                close(-1);
                            }
                        } else {
                            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message)) ;
                        }
                        break;

                    case 1028:
                        if (success) {
                            controller.updateFromAPI((List) result);
                        } else {
                            globalAuditManager.audit("PRINT ORDER TICKET - FISCAL MODULE ERROR", message);
                        }
                        break;
                }
                break;

            case 1800: // tax free
                if (serviceId != 7005)
                    break;
                // Tax free called before totalization never closes here. Called after
                // totalization, it closes unless an error with a message is shown below.
                closeAfterTaxFree = !taxFree.behavior.callBeforeTotalizeSale;
                if (success) {

                    DocumentTaxFree dtf = processTaxFreeResult((TaxFreeResult) result);
                    documentToPrint.setTaxFree(dtf);

                    controller.saveTaxFree();
                    globalAuditManager.audit("SALE - TAX FREE END", "Result SUCCESS", documentToPrint);

                } else if (message != null && !message.isEmpty()) {
                    // An error with an empty message still lets the document close.
                    if(!taxFree.behavior.callBeforeTotalizeSale) {
                        globalAuditManager.audit("SALE - TAX FREE ERROR", message);
                        messageBox.show(3001, MsgCloud.getMessage("ExternalModuleError"), message);
                        closeAfterTaxFree = false;
                    }
                }
                if(closeAfterTaxFree) sendEmail_Print_Close(documentToPrint);
                break;
        }
    }

    /**
     * Applies a gateway result in this order: first any fixed payment mean the gateway forces,
     * then the customer receipt, the merchant receipt, fast totalizing, or the plain path.
     */
    private void processPaymentGatewayResponse(final TransactionResponse transactionResponse) {
        DocumentPaymentMean lastGatewayPaymentMean = controller.getLastGatewayPaymentMean();

        if (transactionResponse.hasFixedPaymentMean()) {
            // The original id is stored before it is overwritten, so the replaced payment mean can
            // be traced later.
            fixedPaymentMeans.put(transactionResponse.getFixedPaymentMeanId(), lastGatewayPaymentMean.paymentMeanId);

            lastGatewayPaymentMean.paymentMeanId = transactionResponse.getFixedPaymentMeanId();

            // A failed lookup is ignored. The line then keeps its old name under the new id.
            try {
                PaymentMean paymentMean = this.daoPaymentMean.getPaymentMeanById(lastGatewayPaymentMean.paymentMeanId);
                if (paymentMean != null) {
                    lastGatewayPaymentMean.setPaymentMeanName(paymentMean.getName());
                }
            } catch (Exception ignored) {
            }

            // The line amount becomes the gateway's amount for the fixed payment mean.
            lastGatewayPaymentMean.setAmount(transactionResponse.getFixedPaymentMeanAmount());
        }

        // The customer receipt takes precedence. The merchant receipt is then parsed and printed
        // here, or after the customer receipt on the customer screen.
        if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
            paymentGatewayReceiptProcessor.parseCustomerReceipt();
            // The document views and customer display are refreshed only when the receipt lines
            // were attached to the payment mean.
            if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean)) {
                fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
                frame.setDocument(controller.getDocument());
                documentViewer.setDocument(controller.getDocument());
                // Popups close only when nothing remains to pay.
                if (!controller.thereIsRemainderAmount()) {
                    frame.hidePopups();
                }
                showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
            }

            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                customerScreenTotalizationFrame.proceedToPrintCustomerReceipt();
            } else {
                paymentGatewayReceiptProcessor.parseMerchantReceipt();
                printMerchantReceipt();
            }
        } else if (paymentGatewayReceiptProcessor.hasMerchantReceipt()) {
            paymentGatewayReceiptProcessor.parseMerchantReceipt();
            if (paymentGatewayReceiptProcessor.assignParsedReceiptLinesToPaymentMean(controller.getDocument().getHeader().getDocumentId(), lastGatewayPaymentMean)) {
                fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
                frame.setDocument(controller.getDocument());
                documentViewer.setDocument(controller.getDocument());
                if (!controller.thereIsRemainderAmount()) {
                    frame.hidePopups();
                }
                showDisplayAmount(controller.getDocument().getHeader().getNetAmount(), configuration.getDefaultCurrency());
            }

            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen()) {
                // With no customer receipt, the customer screen goes straight to totalizing the
                // document.
                if (paymentGatewayReceiptProcessor.hasCustomerReceipt()) {
                    customerScreenTotalizationFrame.proceedToPrintCustomerReceipt();
                } else {
                    customerScreenTotalizationFrame.totalizeDocument();
                }
            } else {
                printMerchantReceipt();
            }
        } else if (isFastTotalizing) {
            fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);
            executeFastTotalizing();

        } else {
            if (mustShowDocumentOnCustomerScreen() && controller.mustTotalizeOnCustomerScreen())
                customerScreenTotalizationFrame.totalizeDocument();

            fillTransactionResponseToPaymentMean(lastGatewayPaymentMean, transactionResponse);

            // Any pending refund transaction is continued before the document is printed.
            AvailableTransactionToRefundProcess.INSTANCE.continueAvailableTransactionToRefund(this);

            totalizePrintingIfNecessary();
        }
    }

    /**
     * Copies card and authorization data from the gateway response onto the payment mean, then
     * saves the document.
     */
    private void fillTransactionResponseToPaymentMean(DocumentPaymentMean documentPaymentMean, final TransactionResponse transactionResponse) {
        // Receipt lines are loaded before the payment mean is changed and saved.
        controller.loadGatewayReceiptLines();

        documentPaymentMean.cardBin = transactionResponse.getCardBin();
        documentPaymentMean.authorizationId = transactionResponse.getAuthorizationId();
        documentPaymentMean.cardHolder = transactionResponse.getCardHolder();
        documentPaymentMean.cardType = transactionResponse.getCardType();
        documentPaymentMean.cardNum = transactionResponse.getCardNum();

        if (transactionResponse.document != null && !transactionResponse.document.getPaymentMeans().isEmpty()) {
            // Fiscal data is taken only from the first payment mean of the document returned by
            // the gateway.
            documentPaymentMean.docPaymentMeansFiscal = transactionResponse.document.getPaymentMeans().get(0).docPaymentMeansFiscal;
        }

        controller.saveChanges();
    }

}
