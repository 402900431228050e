package icg.android.totalization;

import android.content.Intent;

import java.math.BigDecimal;

import icg.android.database.models.total.TotalController;
import icg.android.document.EPaymentReturnController;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.TransactionType;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * Pays back a return by card against the card payment of the sale the units came from (a
 * referenced refund), instead of as a new payment the terminal can't link to anything.
 * <p>
 * execute looks for the source sale's card transaction (EPaymentReturnController). Without one,
 * the refund is a normal electronic payment of the negative amount. With one, the current payment
 * line takes the transaction's references and the refundable amount (at most what the source
 * payment was), and the terminal is asked to refund it: GatewayPaymentActivity under request
 * code 307 for an embedded terminal, a REFUND request for a payment app. The screen then handles
 * the answer as any other terminal answer.
 * <p>
 * When the source payment was smaller than the amount to give back, the rest stays pending on
 * the screen for another payment line; continueAvailableTransactionToRefund, called once the
 * terminal answered, clears what this process kept.
 */
public enum AvailableTransactionToRefundProcess {
    INSTANCE;

    private static final int GATEWAY_REQUEST_CODE = 307;

    private EPaymentReturnController.ElectronicTransactionInfo lastTransaction;
    private BigDecimal pendingToRefund = BigDecimal.ZERO;

    public void execute(final TotalizationActivity activity, final PaymentMean paymentMean) {
        final TotalController controller = activity.controller;
        final DocumentPaymentMean current = controller.getCurrentPaymentMean();
        if (current == null) {
            activity.doElectronicPayment(paymentMean);
            return;
        }
        final Document document = controller.getDocument();
        final BigDecimal amount = current.getNetAmount() == null ? BigDecimal.ZERO : current.getNetAmount();

        activity.showProgressDialog(MsgCloud.getMessage("WaitPlease"));
        new Thread(() -> {
            EPaymentReturnController.ElectronicTransactionInfo info = null;
            String error = null;
            try {
                info = activity.ePaymentReturnController.findTransaction(document, amount, paymentMean);
            } catch (Exception e) {
                error = e.getMessage();
            }
            final EPaymentReturnController.ElectronicTransactionInfo found = info;
            final String errorMessage = error;
            activity.runOnUiThread(() -> {
                activity.hideProgressDialog();
                if (found == null) {
                    if (errorMessage != null)
                        activity.globalAuditManager.audit("TOTAL - REFUND TRANSACTION NOT FOUND", errorMessage, document);
                    activity.doElectronicPayment(paymentMean);
                } else
                    startRefund(activity, paymentMean, current, found, amount.abs());
            });
        }).start();
    }

    private void startRefund(TotalizationActivity activity, PaymentMean paymentMean, DocumentPaymentMean line,
                             EPaymentReturnController.ElectronicTransactionInfo info, BigDecimal totalToRefund) {
        TotalController controller = activity.controller;
        lastTransaction = info;
        pendingToRefund = totalToRefund.subtract(info.amount).max(BigDecimal.ZERO);

        line.docIdToReturn = info.docIdToReturn;
        line.lineNumberToReturn = info.lineNumberToReturn;
        line.tenderType = paymentMean.tenderType.getId();
        line.ePaymentNumber = activity.epaymentNumberFactory.getNextEPaymentNumber();
        line.setAmount(info.amount.negate());
        line.setNetAmount(info.amount.negate());
        activity.epaymentNumberFactory.setLastEPaymentNumber(line.ePaymentNumber);
        activity.isPayingWithGateway = true;
        controller.saveChanges();

        Document document = controller.getDocument();
        activity.globalAuditManager.audit("TOTAL - E.PAYMENT REFERENCED REFUND START",
                "Source document " + info.docIdToReturn + ", line " + info.lineNumberToReturn, document);

        if (activity.paymentGatewayUtils.isPaymentGatewayEmbedded(paymentMean)) {
            GatewayDevice device = activity.paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);
            Intent intent = new Intent(activity, GatewayPaymentActivity.class);
            intent.putExtra("paymentGateway", device == null ? "" : device.getModel());
            intent.putExtra("editTotalAmount", false);
            intent.putExtra("totalDocumentAmount", document.getHeader().getNetAmount().doubleValue());
            intent.putExtra("isPartialPaymentForbidden", false);
            intent.putExtra("transactionType", TransactionType.Return);
            intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
            intent.putExtra("documentPosId", String.valueOf(document.getHeader().getOriginOrPosId()));
            intent.putExtra("serie", document.getHeader().getSerie());
            intent.putExtra("lineNumber", line.lineNumber);
            intent.putExtra("paymentMeanId", line.paymentMeanId);
            intent.putExtra("tenderType", line.tenderType);
            intent.putExtra("currencyId", line.currencyId);
            intent.putExtra("ePaymentNumber", line.ePaymentNumber);
            intent.putExtra("netAmount", info.amount.doubleValue());
            intent.putExtra("transactionId", info.transactionId);
            intent.putExtra("authorizationId", info.authorizationId);
            intent.putExtra("transactionData", info.transactionData);
            intent.putExtra("token", info.token);
            activity.startActivityForResult(intent, GATEWAY_REQUEST_CODE);
        } else if (activity.paymentGatewayUtils.isPaymentGatewayExternal(paymentMean)) {
            PaymentGateway gateway = activity.paymentGatewayUtils.getPaymentGateway(paymentMean);
            if (gateway == null) {
                activity.isPayingWithGateway = false;
                activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoPaymentAppDetected"));
                return;
            }
            TransactionRequest request = new TransactionRequest();
            request.setTransactionId(line.ePaymentNumber);
            request.setTransactionType("REFUND");
            request.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
            if (activity.configuration.getDefaultPrinter() != null)
                request.receiptPrinterColumns = activity.configuration.getDefaultPrinter().numCols;
            if (line.getCurrency() != null)
                request.setCurrencyISO(line.getCurrency().getIsoCode());
            request.setAuthoritzationId(info.authorizationId);
            request.setTransactionData(info.transactionData);
            request.setPaymentMeanLineNumber(line.lineNumber);
            request.setAmount(info.amount.doubleValue());
            request.setOverPaymentType(line.isOverPaymentSupported ? line.overPaymentType : -1);
            gateway.transaction(activity, activity, request, document);
        } else {
            activity.isPayingWithGateway = false;
            activity.doElectronicPayment(paymentMean);
        }
    }

    /** The terminal answered the refund: forgets the transaction used. */
    public void continueAvailableTransactionToRefund(TotalizationActivity activity) {
        if (lastTransaction != null && pendingToRefund.signum() > 0)
            activity.globalAuditManager.audit("TOTAL - E.PAYMENT REFUND PARTIAL",
                    "Pending to refund: " + pendingToRefund.toPlainString(), activity.controller.getDocument());
        lastTransaction = null;
        pendingToRefund = BigDecimal.ZERO;
    }
}
