package icg.android.kiosk.controller;
import android.os.Handler;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.device.DaoDevice;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashdro.CashdroPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.paymentMean.PaymentMean;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class KioskSaleController implements OnLineBuilderListener, OnProductSearchListener, OnDocumentEditorListener, OnExceptionListener,
        OnCustomersServiceListener, OnOrderStatusServiceListener, HubProxyListener, OnPosEditorListener, ProductLocatorListener,
        MixAndMatchERP.MixAndMatchERPListener, DocumentApiBase.OnDocumentApiListener, ExternalModuleCallback, OnEMailServiceListener, OnPrintManagementListener, OnGatewayPaymentListener,
        IExternalLineImporter, OnProductImageListener, OnLoyaltyCardEditorListener, KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    private CashTransactionType cashTransactionType;
    private CashdroPaymentResponse cashdroPaymentResponse;
    private GuiceActivity context;
    /**
     * Holds the follow-up action code that the result of a connection check consumes in case 1019.
     * It is reset to 0 once dispatched.
     */
    public int currentAction;
    private KioskLoyaltyCardManager loyaltyCardManager;
    private Document pendingDocumentToFiscalize;
    private PaymentMean selectedPaymentMean;
    /**
     * Starts as an empty implementation, which compiles only because every listener method has a
     * default body. This means calls never need a null check.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {};
    private FiscalPrinter fiscalPrinter;
    /**
     * Volatile so that a value written by one thread, such as from a fiscal callback, is visible
     * to other threads that read it.
     */
    private volatile boolean hasPerformedFiscalPrinterSubtotal;
    private LoyaltyModule externalLoyaltyModule;
    private boolean hasFiscalPrinterConnectivityErrorNotified;
    private final SubTotalEditor subTotalEditor;
    private final PaymentGatewayUtils paymentGatewayUtils;
    private final DaoDevice daoDevice;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final KioskCashTransactionController cashTransactionController;
    private KioskCashdroHelper cashdroHelper;

    /**
     * Selects how the cash in (1014) and cash out (1015) results continue once the fiscal module
     * answers.
     */
    public enum CashTransactionType {
        CASHDRO_IMPORT,
        NOT_AVAILABLE_CHANGE,
        CASHDRO_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_IN,
        CREDIT_CARD_LOYALTY_CASH_OUT,
        CUSTOM_PAYMENT_MEAN_CASH_IN

    }

    /**
     * Builds the void from the last payment mean line of the current document, which must have at
     * least one. The amount sent is that line's net amount, not the document total.
     */
    private void executePaymentGatewayVoidTransaction(PaymentGateway paymentGateway) {

        if (paymentGateway != null) {
            globalAuditManager.audit("PAYMENT GATEWAY - START VOID TRANSACTION",
                    "External gateway: " + paymentGateway.getName(), getCurrentDocument());

            Document doc = getCurrentDocument();
            DocumentPaymentMean pendingDocPaymentMean = getCurrentDocument().getPaymentMeans().getLastLine();

            // BigDecimal amounts are converted to double here, so the request values are not exact
            // decimals.
            double paymentAmount = pendingDocPaymentMean.getNetAmount().doubleValue();
            double docAmount = doc.getHeader().getNetAmount().doubleValue();
            double docTaxesAmount = doc.getHeader().getTaxesAmount().doubleValue();

            TransactionRequest transactionRequest = new TransactionRequest();

            transactionRequest.setTransactionType("VOID_TRANSACTION");

            //we check with the current amount paid with the payment mean
            transactionRequest.setAmount(pendingDocPaymentMean.getNetAmount().doubleValue());
            // The tax part sent with the request is derived from the document net and tax totals
            // together with this payment's amount.
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(docAmount, docTaxesAmount, paymentAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(doc, pendingDocPaymentMean));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(pendingDocPaymentMean.tenderType));
            transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
            transactionRequest.setTransactionId(pendingDocPaymentMean.ePaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();

            if (pendingDocPaymentMean.isOverPaymentSupported) {
                transactionRequest.setOverPaymentType(pendingDocPaymentMean.overPaymentType);
            } else {
                transactionRequest.setOverPaymentType(-1); //stands for isOverPaymentSupported = false
            }

            globalAuditManager.audit("CREDIT CARD - VOID TRANSACTION",
                    "Number: " + pendingDocPaymentMean.ePaymentNumber
                            + "  Amount: " + pendingDocPaymentMean.getNetAmount());

            // The controller passes itself as the callback, so the gateway result arrives
            // asynchronously through its listener methods.
            paymentGateway.transaction(context, this, transactionRequest);

        } else {
            // Unlike the query transaction, a null gateway on a void is reported to the listener.
            listener.onError("Payment gateway not valid");
        }
    }

    /**
     * Same request as the void, plus a tip amount. A null gateway is ignored and nothing is
     * reported.
     */
    private void executePaymentGatewayQueryTransaction(PaymentGateway paymentGateway, double tipAmount) {

        if (paymentGateway != null) {
            globalAuditManager.audit("PAYMENT GATEWAY - START QUERY TRANSACTION",
                    "External gateway: " + paymentGateway.getName(), getCurrentDocument());

            Document doc = getCurrentDocument();
            DocumentPaymentMean pendingDocPaymentMean = getCurrentDocument().getPaymentMeans().getLastLine();

            double paymentAmount = pendingDocPaymentMean.getNetAmount().doubleValue();
            double docAmount = doc.getHeader().getNetAmount().doubleValue();
            double docTaxesAmount = doc.getHeader().getTaxesAmount().doubleValue();

            TransactionRequest transactionRequest = new TransactionRequest();
            transactionRequest.setTransactionType("QUERY_TRANSACTION");

            //we check with the current amount paid with the payment mean
            transactionRequest.setAmount(pendingDocPaymentMean.getNetAmount().doubleValue());
            transactionRequest.setTipAmount(tipAmount);
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(docAmount, docTaxesAmount, paymentAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(doc, pendingDocPaymentMean));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(pendingDocPaymentMean.tenderType));
            transactionRequest.setCurrencyISO(configuration.getDefaultCurrency().getIsoCode());
            transactionRequest.setTransactionId(pendingDocPaymentMean.ePaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();

            if (pendingDocPaymentMean.isOverPaymentSupported) {
                transactionRequest.setOverPaymentType(pendingDocPaymentMean.overPaymentType);
            } else {
                transactionRequest.setOverPaymentType(-1); //stands for isOverPaymentSupported = false
            }

            globalAuditManager.audit("CREDIT CARD - QUERY TRANSACTION",
                    "Number: " + pendingDocPaymentMean.ePaymentNumber
                            + "  Amount: " + pendingDocPaymentMean.getNetAmount());

            paymentGateway.transaction(context, this, transactionRequest);

        }
    }

    /**
     * A null configuration or POS, no default device, or any exception during the lookup all count
     * as no fiscal printer configured.
     */
    private boolean existFiscalPrinterConfiguration() {

        if (configuration != null && configuration.getPos() != null) {
            try {
                // 1001: fiscal printer device type
                return (daoDevice.getDefaultDeviceId(configuration.getPos().posId, 1001) != -1);
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    private void sendSaleToFiscalPrinter() {
        // The control code returned when totalization starts is passed on to the sale. The
        // printer's canPrintSale flag decides how totalization begins.
        String lastControlCode = startTotalizationWithFiscalPrinter(fiscalPrinter.behavior.canPrintSale);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SALE", "Send sale to fiscal module (configurable paymentmean " + selectedPaymentMean.paymentMeanId + ")", getCurrentDocument().getHeader());
        fiscalPrinter.sale(context, this, getCurrentDocument(), lastControlCode);
    }

    private void handleFiscalPrinterResult(int requestCode, int resultCode, boolean success, Object object, String errorText) {
        switch (requestCode) {
            case 1006: { // sale

                // A failed sale on a kiosk license, whose printer allows voiding the payment and
                // whose payment mean goes through an external gateway, is handed to the listener
                // as fiscal error 100. Totalization does not start in that case.
                if (!success) {
                    globalAuditManager.auditWithSplit("KIOSK APP - FISCAL MODULE SALE ERROR", errorText);
                    if (configuration.isKioskLicense() && this.fiscalPrinter.behavior.canVoidPaymentIfFails &&
                            paymentGatewayUtils.isPaymentGatewayExternal(this.getPaymentMeanFromCurrentDocPaymentMean())) {
                        listener.onFiscalError(100, errorText);
                        return;
                    } else {
                        this.addOutOfServiceReason(100);
                        // If a document is already waiting to be fiscalized, only a delayed retry
                        // is scheduled and the current sale stops here. Otherwise the current
                        // document becomes the pending one and execution continues below.
                        if (this.isTherePendingDocumentToFiscalize()) {
                            this.checkFiscalPrinterPostDelayedConnection();
                            return;
                        } else {
                            this.markDocumentAsPendingToFiscalize(); //mark the document as pending to fiscalize
                        }
                    }

                } else {

                    FiscalPrinterSaleResult saleResult = (FiscalPrinterSaleResult) object;

                    if (saleResult.fiscalReceipt != null) {
                        DocumentAPIDocumentResult.DocumentResultReceipt receipt = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
                        fiscalPrinter.buildReceipt(this.getCurrentDocument(), receipt);
                    }

                    this.removeOutOfServiceReason(100);

                    // A success here belongs to the pending document, so its fiscal data is stored
                    // there. The return skips totalizing the current document.
                    if (this.isTherePendingDocumentToFiscalize()) {
                        String auditText = "Fiscalized sale pending to fiscalize -> serie/number: " + saleResult.getSerie() + "-" + saleResult.number;
                        globalAuditManager.audit("FISCAL MODULE > OK", auditText);
                        //If there exists a pending document to fiscalize, then the fiscal data must be associated with that document
                        this.updateDocumentWithFiscalDataAndSynchronize(saleResult);
                        this.cancelPendingDocumentToFiscalize();
                        return;
                    } else {
                        String auditText = "serie/number:" + saleResult.getSerie() + "-" + saleResult.number + " Control code: " + saleResult.getControlCodeAbb();
                        globalAuditManager.audit("FISCAL MODULE > OK", auditText);
                        this.updateDocumentWithFiscalPrinterData(saleResult);
                        if (saleResult.existsReplacingDocumentToPrint())
                            this.setReplaceDocumentToPrint(saleResult.replacingDocumentToPrint);
                    }
                }



                // Reached with success false only after the document was marked pending. In the
                // two FrontRest modes a failed sale still goes on to totalization; in every other
                // mode it stops with an error.
                if (!success && !configuration.usesKioskToFrontRest() && !configuration.usesKioskToMultiFrontRest()) {
                    listener.onError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "Sale not fiscalized. " + errorText);
                    return;
                }

                // Now we should do the "total" action.
                if (this.useCurrentDocumentCashdroPayment()) {
                    if (this.totalizeWithCashDroPaymentMean(getCashdroResponsePaymentSummary(), this.getCashdroIdResponse()))
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Cashdro payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired", getCurrentDocument());

                    return;
                }

                if (this.useCurrentDocumentLoyaltyPayment()) {

                    if (this.totalizeWithLoyaltyCardPaymentMean())
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Loyalty card payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with loyalty card payment", getCurrentDocument());

                    return;
                }

                if (this.useCurrentDocumentCreditCardPayment()) {
                    if (this.totalizeWithCreditCardPaymentMean(getCreditCardResponse(), getCreditCardReceiptLines()))
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Credit card payment", getCurrentDocument().getHeader());
                    else
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR", "Exception fired with credit card payment", getCurrentDocument());

                } else if (!this.getCurrentDocument().getPaymentMeans().isEmpty()) {
                    // This uses the first payment mean line, while the gateway void and query
                    // requests use the last line.
                    DocumentPaymentMean aux = this.getCurrentDocument().getPaymentMeans().get(0);
                    this.totalizeWithCustomPaymentMean(aux.paymentMeanId, !this.hasPreviousPaymentMeans());
                } else if (this.getCurrentDocument().getHeader().getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
                    if (this.totalizeWithAmountZero())
                        globalAuditManager.audit("KIOSK - TOTALIZED", "Totalized ok", this.getCurrentDocument());
                    else {
                        globalAuditManager.audit("KIOSK - TOTALIZATION ERROR ", "Not totalized", this.getCurrentDocument());
                        this.listener.onError("Not totalized");
                    }
                }

                break;
            }
            case 1017: { // void sale
                if (!success) {
                    // A result code of -1000 is handled as a timeout, as the audit text records.
                    // Other failures notify the user and start the reconnection loop.
                    if (resultCode == -1000) {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE TIMEOUT", "Void sale failed because of timeout");
                        // When the subtotal runs before payment, the first timeout only records
                        // the pending document and reason 100, then returns. A later timeout,
                        // while a document is already pending, schedules the delayed retry.
                        if (this.isSubtotalBeforePayment()) {
                            if (!this.isTherePendingDocumentToFiscalize()) {
                                this.markDocumentAsPendingToFiscalize();
                                this.addOutOfServiceReason(100);
                                return;
                            }
                            this.checkFiscalPrinterPostDelayedConnection();
                        } else {
                            this.addOutOfServiceReason(100);
                        }
                    }
                    else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE ERROR", errorText);
                        // Notification to the user:
                        listener.onError(errorText);
                        //After error on void the sale -> perform a reconnection
                        this.currentAction = 201;
                        this.checkFiscalPrinterPostDelayedConnection();
                    }

                    return;
                }

                if (this.hasPerformedFiscalPrinterSubtotal)
                    this.hasPerformedFiscalPrinterSubtotal = false;

                // A successful void resolves the pending document, so every out-of-service reason
                // is cleared, not only 100.
                if (this.isTherePendingDocumentToFiscalize()) {
                    this.cancelPendingDocumentToFiscalize();
                    this.clearOutOfServiceReasons();
                }

                break;
            }
            case 1007: { // subtotal
                if (!success) {
                    listener.onError(errorText);
                    break;
                }

                this.hasPerformedFiscalPrinterSubtotal = false;
                FiscalPrinterSaleResult subtotalResult = (FiscalPrinterSaleResult) object;
                this.updateDocumentWithFiscalPrinterData(subtotalResult);
                // The series from the subtotal is kept only for the printer named
                // "KioskToFrontRest", only when the series is non-empty, and only when the
                // subtotal runs before payment.
                if (fiscalPrinter != null && fiscalPrinter.getName().equals("KioskToFrontRest") &&
                        subtotalResult.serie != null && !subtotalResult.serie.isEmpty() && this.isSubtotalBeforePayment())
                {
                    this.setTotalizeWithFrontRestSerie(subtotalResult.serie, subtotalResult.number);
                }

                // The follow-up depends on currentAction. 206 pays with the loyalty card, 207
                // starts the gateway sale with a tip of 0, and 209 saves the subtotal, but only if
                // the document already has one.
                if (this.currentAction == 206) {
                    this.executePaymentWithLoyaltyCard();
                } else if (this.currentAction == 207) {
                    this.executePaymentGatewaySaleTransaction(this.selectedPaymentMean, 0);
                } else if (this.currentAction == 209 && getCurrentDocument().subTotal != null) {
                    subTotalEditor.saveSubTotal(subtotalResult);
                    updateLinesWithSubTotalId(getCurrentDocument().subTotal.getSubTotalId());
                }

                break;

            }
            case 1019: { // check connection


                if (!success) {
                    globalAuditManager.audit("FISCAL MODULE - ", "Check Connection failed. " + errorText);
                    // currentAction is not reset on failure. For 201 this keeps the delayed
                    // reconnection loop going, while any other action stops and marks reason 100
                    // instead.
                    if (this.currentAction == 201) {
                        this.checkFiscalPrinterPostDelayedConnection();
                    } else {
                        this.hasFiscalPrinterConnectivityErrorNotified = false;
                        this.addOutOfServiceReason(100);
                    }
                } else {

                    // The action is saved to a local and currentAction is reset before
                    // dispatching. This way the follow-up runs once, and any action set by the
                    // follow-up itself is not overwritten. Unknown or zero actions fall through to
                    // onInitialized.
                    int action = this.currentAction;
                    this.currentAction = 0;
                    if (action == 200) {
                        listener.onFiscalPrinterOk();
                    } else if (action == 203) {
                        this.startCashdroPayment();
                    }
                    else if (action == 202) {
                        if (paymentGatewayUtils.isPaymentGatewayExternal(selectedPaymentMean))
                            this.startPaymentGatewayTransaction(this.selectedPaymentMean);
                        else this.listener.onError(MsgCloud.getMessage("PaymentMeanNotFound"));

                    } else if (action == 204) {
                        String auditText = "Start payment With loyalty card";
                        globalAuditManager.audit("FISCAL MODULE - CHECK CONNECTION OK", auditText, this.getCurrentDocument().getHeader());
                        this.startPaymentWithLoyaltyCard();
                    } else if (action == 208) {
                        if (getCurrentDocument().getHeader().cardId != null) {
                            this.initializeLoyaltyCardPaymentMean();
                        }

                        // Now, we send a sale instead of a subtotal.
                        if (this.fiscalPrinter != null) {
                            this.sendSaleToFiscalPrinter();
                        }

                    } else if (action == 211)
                        this.doTotal(this.selectedPaymentMean, !this.hasPreviousPaymentMeans());
                    else if (action == 201) {
                        this.clearOutOfServiceReasons();
                    } else if (action == 205) {
                        if (cashdroHelper != null) {
                            cashdroHelper.startImporter();
                        }
                    } else {
                        listener.onInitialized();
                    }
                }

                break;
            }
            case 1014: { // cash in
                if (!success) {
                    this.showError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashIn failed. " + errorText);
                }

                // A failed cash in is shown and audited but does not stop the flow. The follow-up
                // below still runs according to cashTransactionType.
                if (this.cashTransactionType == CashTransactionType.CASHDRO_IMPORT && cashdroHelper != null) {
                    cashdroHelper.continueFiscalizeOpteration();
                    return;
                }

                if (this.cashTransactionType == CashTransactionType.NOT_AVAILABLE_CHANGE) {
                    finalizeCashdroPayment(cashdroPaymentResponse, null, true);
                    return;
                }

                if (this.cashTransactionType == CashTransactionType.CASHDRO_LOYALTY_CASH_IN
                        || this.cashTransactionType == CashTransactionType.CREDIT_CARD_LOYALTY_CASH_IN
                        || this.cashTransactionType == CashTransactionType.CUSTOM_PAYMENT_MEAN_CASH_IN) {

                    if (externalLoyaltyModule != null) {
                        loyaltyCardManager.increaseCardBalanceAtLoyaltyModule();
                        return;
                    }

                    // The balance is increased here only when both loyalty module options are
                    // enabled together. An external loyalty module takes precedence over both.
                    if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()){
                        increaseLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                        return;
                    }
                }

                break;
            }
            case 1015: { // cash out
                if (!success) {
                    this.showError(errorText);
                    globalAuditManager.audit("FISCAL MODULE - ERROR", "CashOut failed. " + errorText);
                }

                if (this.cashTransactionType == CashTransactionType.CASHDRO_IMPORT && cashdroHelper != null) {
                    cashdroHelper.continueFiscalizeOpteration();
                    return;
                }

                if (this.cashTransactionType == CashTransactionType.CREDIT_CARD_LOYALTY_CASH_OUT) {
                    if (externalLoyaltyModule != null) {
                        loyaltyCardManager.spendCardBalanceAtLoyaltyModule();
                        return;
                    }
                    // As with cash in, an external loyalty module is used first. Both
                    // configuration options must be true to spend the balance here.
                    if(configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()){
                        spendLoyaltyCardBalance(cashTransactionController.getCurrentDocument());
                    }
                }
                break;
            }
            case 1031: { // validation of the document before fiscalizing
                // Only result code -1 marks the document valid. Any other code marks it invalid
                // and reports the reason.
                if (resultCode == -1) {
                    getCurrentDocument().setValidToFiscalize(true);
                    return;
                }
                getCurrentDocument().setValidToFiscalize(false);
                // A null or empty error text is replaced by the UnknownError message, so the user
                // never sees a blank reason.
                String reason = errorText == null || errorText.isEmpty() ? MsgCloud.getMessage("UnknownError") : errorText;
                listener.onError(String.format("%s: %s", MsgCloud.getMessage("CannotTotalizeForFiscalReason"), reason));
                break;
            }

        }
    }

    private void checkFiscalPrinterPostDelayedConnection() {
        // new Handler() binds to the Looper of the calling thread, so this must run on a thread
        // that has one, such as the main thread. The delay is 10 seconds, which TimeUnit converts
        // to 10000 ms.
        new Handler().postDelayed(() -> {
            // The retry runs only if reason 100 is still set when the delay ends. If a successful
            // result cleared it in the meantime, the scheduled retry does nothing.
            if(isOutOfServiceReason(100)){
                if(this.isTherePendingDocumentToFiscalize()) {
                    Document pendingDocument = this.getPendingDocumentToFiscalize();
                    // After a reconnection, we should try again the last action (sale / voidSale)
                    if(pendingDocument.getHeader().isClosed){
                        globalAuditManager.audit("FISCAL MODULE - SALE",
                                "Retry because Out of Service ", pendingDocument.getHeader());
                        fiscalPrinter.sale(context, this, this.getPendingDocumentToFiscalize(),
                                this.getPendingDocumentToFiscalizeLastControlCode());
                    } else {
                        globalAuditManager.audit("FISCAL MODULE - VOID SALE",
                                "Retry because Out of Service", pendingDocument.getHeader());
                        fiscalPrinter.voidSale(context, this, this.getPendingDocumentToFiscalize(), "");
                    }
                } else {
                    // With no pending document, only the connection is checked. Case 1019
                    // reschedules this method on failure while currentAction is 201, so the check
                    // repeats every 10 seconds until it succeeds.
                    this.checkFiscalPrinterConnection();
                }
            }
        }, TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS));
    }

}
