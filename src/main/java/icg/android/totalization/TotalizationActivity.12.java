package icg.android.totalization;
import android.content.Intent;
import android.view.View;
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
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.ePayment.EPaymentNumberFactory;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.total.OnTotalControllerListener;
import icg.android.database.models.total.TotalController;
import icg.android.database.services.ServiceType.ServiceTypeManager;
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
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.external.module.paymentgateway.TransactionRequest;
import icg.android.external.module.utils.TenderTypeMapper;
import icg.android.gatewayPayment.GatewayPaymentActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.android.totalization.offerReportFrame.OfferReportFrame;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.TransactionType;
import icg.gateway.management.ElectronicPayment;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import javax.inject.Inject;

public class TotalizationActivity extends Hilt_TotalizationActivity implements
        OnMenuSelectedListener,
        OnSoftKeyClickedListener,
        OnMessageBoxEventListener,
        OnCurrencySelectorListener,
        OnTotalControllerListener,
        OnKeyboardPopupEventListener,
        OnDiscountReasonsPopupListener,
        OnDocumentViewerListener,
        OnExceptionListener,
        OnDisplayListener,
        OnCashDrawerListener,
        OnKitchenSituationErrorPopupListener,
        OnEMailServiceListener,
        OnDisplayManagerListener,
        OnCashdroPopupListener,
        ExternalModuleCallback,
        OnSelectorListener,
        View.OnClickListener, OnCardInputWaitDialogListener, KeyboardHelper.OnKeyboardListener,
        OfferReportFrame.OnOfferReportFrameListener, OnLoyaltyCardInfoDialogListener, OnOptionsPopupListener,
        DocumentApiBase.OnDocumentApiListener,
        OnPrintManagementListener,
        CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, OnDocumentImageLoadedListener,
        OnPaymentGatewayBroadcastStatusListener, PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener,
        OnCustomImageFrameEventListener, OnDocumentLoaderServiceListener, HIDReaderListener,
        ReceiptControlListener, OnHighlightListener, OnLoyaltyCardDiscountListener,
        GiftSelectionManagerListener,
        CashdroDisplayListener {

    @Inject
    TotalController controller;

    @Inject
    EPaymentNumberFactory epaymentNumberFactory;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    @Inject
    ServiceTypeManager serviceTypeManager;

    public MessageBox messageBox;

    public boolean isPayingWithGateway;
    boolean isTotalizingFromCustomerScreen;

    /**
     * Runs an electronic payment through an embedded plugin by starting GatewayPaymentActivity for
     * a result. Every value the activity needs goes in intent extras, and a fresh epayment number
     * is requested for each attempt.
     */
    private void startEPaymentWithInternalPlugin(PaymentMean paymentMean, DocumentPaymentMean documentPayment) {
        Intent intent = new Intent(this, GatewayPaymentActivity.class);
        // Scaled amounts are used here. A negative net amount means a negative sale, which takes
        // its own branch below.
        double netAmount = documentPayment.getNetAmountScaled().doubleValue();//netAmount supports negative
        double tipAmount = documentPayment.getTipAmountScaled().doubleValue();

        //we get the assigned gateway device
        GatewayDevice gatewayDevice = paymentGatewayUtils.getEmbeddedPaymentGatewayConfiguration(paymentMean);

        // The start is audited even without a device, so the audit log shows an attempt that had
        // no gateway configured.
        if (gatewayDevice != null)
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: " + gatewayDevice.getName(), controller.getDocument());
        else
            globalAuditManager.audit("PAYMENT GATEWAY - START TRANSACTION", "Embedded gateway: Null gatewayDevice", controller.getDocument());

        // With no gateway device an empty model is looked up, and electronicPayment may come back
        // null.
        ElectronicPayment electronicPayment = ElectronicPaymentProvider.getElectronicPayment(gatewayDevice == null ? "" : gatewayDevice.getModel());
        // A negative amount goes out as a Sale with isNegativeSale set, but only if the resolved
        // plugin declares support for it. When no plugin resolves, the sale is refused.
        if (netAmount < 0) {
            //See if we accept negative sales
            boolean supportsNegativeSales = electronicPayment != null && electronicPayment.getIElectronicPaymentGateway().supportsNegativeSales();

            if (supportsNegativeSales) {
                intent.putExtra("paymentGateway", gatewayDevice == null ? "" : gatewayDevice.getModel());
                intent.putExtra("transactionType", TransactionType.Sale);
                intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
                intent.putExtra("isNegativeSale", true);
                intent.putExtra("netAmount", netAmount);
                intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
                intent.putExtra("documentId", documentPayment.getDocumentId().toString());
                intent.putExtra("documentPosId", String.valueOf(controller.getDocument().getHeader().getOriginOrPosId()));
                intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
                intent.putExtra("lineNumber", documentPayment.lineNumber);
                intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId)); //enviar el cajero
                intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
                intent.putExtra("currencyId", documentPayment.currencyId);
                intent.putExtra("tenderType", paymentMean.tenderType.getId());
                intent.putExtra("isPartialPaymentForbidden", false);
                // Tips are forbidden for negative sales, so no tip amount and no taxes total are
                // sent in this branch.
                intent.putExtra("isTipForbidden", true); //We don't support tip for negative sales
                intent.putExtra("currencyISO", documentPayment.getCurrency().getIsoCode());
                // Both branches start GatewayPaymentActivity with request code 307, so the result
                // arrives under the same code either way.
                startActivityForResult(intent, 307);
            } else {
                //We don't support negative sales
                globalAuditManager.audit("TOTAL - ELECTRONIC PAYMENT CANCELED", "Negative sales not supported");
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
                setPaymentMeanToDefault(controller.getCurrentPaymentMean());
                isPayingWithGateway = false;
            }
        } else {
            intent.putExtra("paymentGateway", gatewayDevice == null ? "" : gatewayDevice.getModel());
            intent.putExtra("transactionType", TransactionType.Sale);
            intent.putExtra("totalDocumentAmount", controller.getDocument().getHeader().getNetAmount().doubleValue());
            intent.putExtra("totalDocumentTaxesAmount", controller.getDocument().getHeader().getTaxesAmount().doubleValue());
            intent.putExtra("netAmount", netAmount);
            intent.putExtra("tipAmount", tipAmount);
            intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
            intent.putExtra("documentId", documentPayment.getDocumentId().toString());
            intent.putExtra("serie", controller.getDocument().getHeader().getSerie());
            intent.putExtra("lineNumber", documentPayment.lineNumber);
            if (controller.getDocument().getHeader().seller != null)
                intent.putExtra("employeeId", String.valueOf(controller.getDocument().getHeader().seller.sellerId)); //enviar el cajero
            intent.putExtra("ePaymentNumber", epaymentNumberFactory.getNextEPaymentNumber());
            intent.putExtra("currencyId", documentPayment.currencyId);
            intent.putExtra("tenderType", paymentMean.tenderType.getId());
            intent.putExtra("isPartialPaymentForbidden", false);
            intent.putExtra("currencyISO", documentPayment.getCurrency().getIsoCode());

            intent.putExtra("useAddTip", configuration.getPosTypeConfiguration().acceptAdditionalTips); //Accept additional tips
            // isTipForbidden is only added when tips are off. Otherwise the extra is absent rather
            // than false, while useAddTip is always sent.
            if (!configuration.getPosTypeConfiguration().useTip)
                intent.putExtra("isTipForbidden", true); //We don't support tips

            IElectronicPaymentGateway gateway = electronicPayment.getIElectronicPaymentGateway();

            if (gateway != null && (gateway.getGateway() == Gateway.BACCredomatic || gateway.getGateway() == Gateway.BACCredomaticCR)) {
                //BAC specific
                if (electronicPayment.isThereAnInconsistentTransaction.get() == true) {
                    // The previous invoice is sent only while the gateway reports an inconsistent
                    // transaction, so the activity can deal with it before the new sale.
                    intent.putExtra("lastEPaymentNumber", electronicPayment.lastInvoice.get());
                }

                // For BAC gateways the number just put in the intent is recorded as the last one
                // used. Other embedded gateways in this method send the number without recording
                // it here.
                epaymentNumberFactory.setLastEPaymentNumber(epaymentNumberFactory.getNextEPaymentNumber());
            }

            startActivityForResult(intent, 307);
        }
    }

    /**
     * Runs an electronic payment through an external module gateway. Any transaction left with an
     * unknown result is voided or queried first, and only otherwise does a new sale start.
     */
    private void startEPaymentWithExternalModule(PaymentMean paymentMean, DocumentPaymentMean documentPayment) {

        //we get the assigned gateway device
        PaymentGateway gateway = paymentGatewayUtils.getPaymentGateway(paymentMean);
        // With no gateway configured for this payment mean nothing happens: no message is shown
        // and isPayingWithGateway is left unchanged.
        if (gateway != null) {
            PaymentGateway.Behavior behavior = gateway.behavior;
            double paymentMeanAmount = documentPayment.getNetAmount().doubleValue();
            double documentTotalAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
            double documentTaxesAmount = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
            // Void and query requests address the previous transaction, so this is one less than
            // the next number: with a next number of 42 they target 41. That only holds because
            // startEPaymentSaleWithExternalModule records each number before it calls the gateway.
            int lastEPaymentNumberUsed = epaymentNumberFactory.getNextEPaymentNumber() - 1;

            // A pending transaction with an unknown result is resolved before any new sale. Void
            // wins over query when the gateway supports both. If it supports neither, the pending
            // one is left as is and a regular sale starts.
            if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionVoid) {
                globalAuditManager.audit("TOTAL - VOID UNKNOWN RESULT E.PAYMENT", "Void transaction with unknown result. External gateway: " + gateway.getName(), controller.getDocument());

                TransactionRequest transactionRequest = new TransactionRequest();
                transactionRequest.setTransactionType("VOID_TRANSACTION");
                transactionRequest.setAmount(paymentMeanAmount);
                transactionRequest.setTipAmount(documentPayment.getTipAmount().doubleValue());
                // Documents with omnichannel lines are flagged as advanced payments. The same rule
                // is applied to void, query, sale and negative sale requests.
                if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                    transactionRequest.isAdvancedPayment = true;
                // The tax amount sent is this payment mean's share worked out from the document
                // net and tax totals, not the whole document's taxes.
                transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), documentPayment));
                transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(paymentMean.tenderType));
                transactionRequest.setCurrencyISO(documentPayment.getCurrency().getIsoCode());
                transactionRequest.setTransactionId(lastEPaymentNumberUsed);
                transactionRequest.receiptPrinterColumns = getPrinterColumns();

                // -1 is sent when the payment mean does not support overpayment, in place of an
                // overpayment type.
                if (documentPayment.isOverPaymentSupported)
                    transactionRequest.setOverPaymentType(documentPayment.overPaymentType);
                else
                    transactionRequest.setOverPaymentType(-1);

                gateway.transaction(this, this, transactionRequest, controller.getDocument());
            } else {
                if (gateway.isThereAnUnknownResultTransaction && behavior.supportsTransactionQuery) {
                    globalAuditManager.audit("TOTAL - QUERY UNKNOWN RESULT E.PAYMENT", "Query transaction with unknown result. External gateway: " + gateway.getName(), controller.getDocument());
                    TransactionRequest transactionRequest = new TransactionRequest();
                    transactionRequest.setTransactionType("QUERY_TRANSACTION");
                    transactionRequest.setAmount(paymentMeanAmount);
                    if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                        transactionRequest.isAdvancedPayment = true;
                    transactionRequest.setTipAmount(documentPayment.getTipAmount().doubleValue());
                    transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                    transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), documentPayment));
                    transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(documentPayment.tenderType));
                    transactionRequest.setCurrencyISO(documentPayment.getCurrency().getIsoCode());
                    transactionRequest.setTransactionId(lastEPaymentNumberUsed);
                    transactionRequest.receiptPrinterColumns = getPrinterColumns();
                    if (documentPayment.isOverPaymentSupported) {
                        transactionRequest.setOverPaymentType(documentPayment.overPaymentType);
                    } else {
                        transactionRequest.setOverPaymentType(-1);
                    }
                    gateway.transaction(this, this, transactionRequest, controller.getDocument());
                } else {
                    //Regular payment transaction
                    startEPaymentSaleWithExternalModule(gateway);
                }
            }
        }
    }

    /**
     * This works on the controller's current payment mean, not on the document payment passed to
     * startEPaymentWithExternalModule.
     */
    private void startEPaymentSaleWithExternalModule(PaymentGateway gateway) {

        DocumentPaymentMean dpm = controller.getCurrentPaymentMean();
        double paymentMeanAmount = dpm.getNetAmount().doubleValue();
        double documentTotalAmount = controller.getDocument().getHeader().getNetAmount().doubleValue();
        double documentTaxesAmount = controller.getDocument().getHeader().getTaxesAmount().doubleValue();
        int nextEPaymentNumber = epaymentNumberFactory.getNextEPaymentNumber();

        //Add the new epaymentNumber to the factory
        epaymentNumberFactory.setLastEPaymentNumber(nextEPaymentNumber);

        globalAuditManager.audit("TOTAL - E.PAYMENT START", "Transaction Id: " + nextEPaymentNumber, controller.getDocument());
        TransactionRequest transactionRequest = new TransactionRequest();
        // The sign is read from the scaled amount, but the amount sent is the unscaled net amount.
        boolean isNegativeSale = dpm.getNetAmountScaled().doubleValue() < 0;

        if (isNegativeSale) {
            // A rejected negative sale shows a warning, puts the payment mean back to its default
            // and clears isPayingWithGateway, so totalization can go on with another payment mean.
            // The epayment number recorded above stays used.
            if (gateway.behavior.supportsNegativeSales) {
                // Mirroring is started only when totalizing from the customer screen with the
                // singleton presentation, and only once a transaction is really about to start.
                if (isTotalizingFromCustomerScreen && CustomerScreenPresentation.useSingleton()) //mirroring
                    CustomerScreenPresentation.INSTANCE.startScreenMirroring();
                transactionRequest.setTransactionType("NEGATIVE_SALE");
                transactionRequest.setAmount(dpm.getNetAmount().doubleValue());
                if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                    transactionRequest.isAdvancedPayment = true;
                transactionRequest.setTipAmount(dpm.getTipAmount().doubleValue());
                transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
                transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), dpm));
                transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(dpm.tenderType));
                transactionRequest.setCurrencyISO(dpm.getCurrency().getIsoCode());
                transactionRequest.setTransactionId(nextEPaymentNumber);
                transactionRequest.receiptPrinterColumns = getPrinterColumns();
                if (dpm.isOverPaymentSupported)
                    transactionRequest.setOverPaymentType(dpm.overPaymentType);
                else
                    transactionRequest.setOverPaymentType(-1);
                gateway.transaction(this, this, transactionRequest, controller.getDocument());
            } else {
                //We don't support negative sales
                globalAuditManager.audit("TOTAL - E.PAYMENT CANCELED", "Negative sales not supported", controller.getDocument());
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeSalesNotSupported"));
                setPaymentMeanToDefault(controller.getCurrentPaymentMean());
                isPayingWithGateway = false;
            }
        } else {
            if (isTotalizingFromCustomerScreen && CustomerScreenPresentation.useSingleton()) //mirroring
                CustomerScreenPresentation.INSTANCE.startScreenMirroring();
            // Positive or zero amounts go out as SALE with the next epayment number as transaction
            // id. The same number was recorded above and appears in the start audit.
            transactionRequest.setTransactionType("SALE");
            transactionRequest.setAmount(dpm.getNetAmount().doubleValue());
            if (serviceTypeManager.hasOmnichannelLines(controller.getDocument().getLines()))
                transactionRequest.isAdvancedPayment = true;
            transactionRequest.setTipAmount(dpm.getTipAmount().doubleValue());
            transactionRequest.setTaxAmount(TransactionRequest.computePaymentMeanTaxAmount(documentTotalAmount, documentTaxesAmount, paymentMeanAmount));
            transactionRequest.setTaxDetail(TransactionRequest.computeTaxDetail(controller.getDocument(), dpm));
            transactionRequest.setTenderType(TenderTypeMapper.mapTenderType(dpm.tenderType));
            transactionRequest.setCurrencyISO(dpm.getCurrency().getIsoCode());
            transactionRequest.setTransactionId(nextEPaymentNumber);
            transactionRequest.receiptPrinterColumns = getPrinterColumns();
            if (dpm.isOverPaymentSupported)
                transactionRequest.setOverPaymentType(dpm.overPaymentType);
            else
                transactionRequest.setOverPaymentType(-1);
            gateway.transaction(this, this, transactionRequest, controller.getDocument());
        }

    }

}
