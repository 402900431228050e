package icg.android.kiosk.controller;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionBuilder;
import icg.android.database.models.deposit.DepositConsumptionGenerator;
import icg.android.database.models.document.IExternalLineImporter;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.gatewayReceiptEditor.GatewayReceiptEditor;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.gateway.OnGatewayPaymentListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.pos.OnPosEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.central.events.OnOrderStatusServiceListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.database.services.sale.DaoSale;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.creditcard.CreditCardPaymentResponse;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.StringUtils;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Kiosk sale flow on top of a SaleEditor. It sets up payment means for each kind of payment, locks
 * them with the device or gateway response, and totalizes the document. It then hands the sale to
 * the kitchen printers and screens.
 */
public class KioskSaleController implements
        OnLineBuilderListener,
        OnProductSearchListener,
        OnDocumentEditorListener,
        OnExceptionListener,
        OnCustomersServiceListener,
        OnOrderStatusServiceListener,
        HubProxyListener,
        OnPosEditorListener,
        ProductLocatorListener,
        MixAndMatchERP.MixAndMatchERPListener,
        DocumentApiBase.OnDocumentApiListener,
        ExternalModuleCallback,
        OnEMailServiceListener,
        OnPrintManagementListener,
        OnGatewayPaymentListener,
        IExternalLineImporter,
        OnProductImageListener,
        OnLoyaltyCardEditorListener,
        KioskLoyaltyCardManager.OnKioskLoyaltyCardManagerListener {

    /**
     * Starts as an empty anonymous implementation, so calls such as onTotalFinished need no null
     * check before a real listener is set.
     */
    private OnKioskSaleControllerListener listener = new OnKioskSaleControllerListener() {
    };

    private int currentServiceType;

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final SaleEditor documentEditor;
    private final GatewayReceiptEditor receiptEditor;
    private final ConsumptionBuilder consumptionBuilder;
    private final KitchenPrintManager kitchenPrintManager;
    private final KitchenScreenManager kitchenScreenManager;
    private final DaoSale daoSale;
    private final DepositConsumptionGenerator depositConsumptionGenerator;

    public boolean tipAlreadyRequested;

    /**
     * With a fixed payment mean on the header, all payment means are cleared and the fixed one is
     * applied again. If that leaves none, CashDro takes the whole sale. Otherwise id 1000000 is
     * added for the rest: net 30.00 with a fixed 10.00 gives 20.00.
     */
    public DocumentPaymentMean initializeCashdroPaymentMean() {
        Document document = getCurrentDocument();
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean();
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(1000000, dif);
            }

            return cmp;
        } else {
            // The flag passed is true only when hasPreviousPaymentMeans() returns false.
            return documentEditor.getPaymentMeanEditor().assignCashDroPaymentMean(!hasPreviousPaymentMeans());
        }
    }

    /**
     * The alias is cleared for the whole totalization and restored by checkTotalizationResult on
     * both success and failure.
     */
    public boolean totalizeWithCashDroPaymentMean(List<CashdroPaymentSummary> cashdroResponse, int cashdroId) {
        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();

        // Only the first summary is used. An empty response leaves the CashDro payment mean
        // unlocked.
        if (!cashdroResponse.isEmpty()) {
            CashdroPaymentSummary summary = cashdroResponse.get(0);
            documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, cashdroId, 0L);
        }

        // Saved before the kitchen lines are built, because those are built from the document id,
        // not from the in-memory document.
        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        try {
            // Consumption errors are swallowed silently, so totalization still goes ahead.
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        return checkTotalizationResult(alias);
    }

    /**
     * Result code 1 is the only success. In both branches the alias cleared by the caller is put
     * back and the document is saved. A failure is reported through sendException with the code
     * appended, for example "TotalizationResult :3".
     */
    private boolean checkTotalizationResult(String previousAlias) {
        // para que el evento totalFinished pueda realizar sus acciones 'post totalización'
        // hay que volver a poner el documento en estado 'modificado' y se guarda
        boolean loyaltyListensToAfterTotal = listener.loyaltyListensToAfterTotal();

        globalAuditManager.audit("KIOSK - TOTALIZATION", "Finalize document", getCurrentDocument());

        // The second argument is false when the loyalty listener handles the after-total step.
        TotalizationResult result = documentEditor.totalize(0, !loyaltyListensToAfterTotal);
        if (result.result == 1) {

            // Runs before the header alias is restored, so the kitchen gets the alias through the
            // argument, not from the header.
            sendDocumentToKitchen(documentEditor.getDocument(), previousAlias);

            documentEditor.getDocument().getHeader().alias = previousAlias;
            documentEditor.getDocument().setModified(true);

            // Deposit consumptions are generated after the alias is restored, and the save that
            // follows persists both.
            depositConsumptionGenerator.executeSync(documentEditor.getDocument());
            documentEditor.save();

            listener.onTotalFinished(true, "");

            return true;

        } else {
            documentEditor.getDocument().getHeader().alias = previousAlias;
            documentEditor.getDocument().setModified(true);

            documentEditor.save();

            sendException(new Exception("TotalizationResult :" + result.result));

            return false;
        }
    }

    public void closeSaleAfterTotalization(Document document) {
        try {
            documentEditor.closeSaleAfterTotalization(document);
        } catch (Exception e) {
            // The failure is audited with serie, number and message, then forwarded. It is not
            // rethrown to the caller.
            globalAuditManager.audit("TOTAL - DOCUMENT NOT TOTALIZED", documentEditor.getDocument().getHeader().getSerieAndNumber() + " > " + e.getMessage(), documentEditor.getDocument());

            sendException(e);
        }
    }

    private List<CashdroPaymentSummary> paymentSummary;
    private int cashdroId;

    /**
     * Synchronized on the controller. The response is stored even when empty, but the document is
     * only changed and saved when there is at least one summary, and only the first one is
     * applied.
     */
    public void setCashdroResponse(List<CashdroPaymentSummary> paymentSummary, int cashdroId) {
        synchronized (this) {
            this.paymentSummary = paymentSummary;
            this.cashdroId = cashdroId;

            if (!paymentSummary.isEmpty()) {
                documentEditor.getDocument().setModified(true);

                documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();

                CashdroPaymentSummary summary = paymentSummary.get(0);
                documentEditor.getPaymentMeanEditor().updateAndlockCashDroPaymentMean(summary, cashdroId, 0L);

                documentEditor.save();
            }
        }
    }

    public List<CashdroPaymentSummary> getCashdroResponsePaymentSummary() {
        return this.paymentSummary;
    }

    public int getCashdroIdResponse() {
        return this.cashdroId;
    }

    /**
     * Same fixed-payment-mean rule as the CashDro case. The remaining amount uses the given
     * payment mean's own id.
     */
    public DocumentPaymentMean initializePaymentGatewayPaymentMean(PaymentMean paymentMean) {

        Document document = getCurrentDocument();
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean);
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMean.paymentMeanId, dif);
            }

            return cmp;
        } else {
            return documentEditor.getPaymentMeanEditor().assignPaymentGatewayPaymentMean(paymentMean, !hasPreviousPaymentMeans());
        }
    }

    /**
     * Same alias handling as the other totalize methods. Failures while building receipts,
     * consumptions or the loyalty block are audited and do not stop totalization.
     */
    public boolean totalizeWithCreditCardPaymentMean(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {
        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        // an UNKNOWN (0) payment mean id is changed to CREDIT_CARD (2)
        if (documentEditor.getPaymentMeanEditor().getCurrentPaymentMean() != null &&
                documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId == 0) {
            globalAuditManager.audit("KIOSK - NOT EXPECTED PAYMENT ID", "paymentMean UNKNOWN (0) -> changed to CREDIT_CARD (2)", getCurrentDocument());
            documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().paymentMeanId = 2;
            documentEditor.getPaymentMeanEditor().getCurrentPaymentMean().setModified(true);
        }

        // Net and tip come from the card response. The third amount is always 0.0 and the last
        // text is always empty here.
        documentEditor.getPaymentMeanEditor().lockElectronicPaymentMean(
                creditCardResponse.netAmount,
                creditCardResponse.tipAmount,
                0.0,
                creditCardResponse.ePaymentNumber,
                creditCardResponse.transactionId,
                creditCardResponse.authorizationId,
                creditCardResponse.token,
                creditCardResponse.transactionData,
                creditCardResponse.tenderType,
                creditCardResponse.cardBin,
                creditCardResponse.cardHolder,
                creditCardResponse.cardType,
                creditCardResponse.cardNumber,
                "");

        // Checked after locking, so the amounts reflect the card response before saving.
        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        try {
            generateReceiptLines(creditCardResponse, receiptLines);
        } catch (Exception ex) {
            globalAuditManager.audit("KIOSK - EXCEPTION GENERATING CARD RECEIPT", ex.getMessage(), getCurrentDocument());
        }

        // Must follow generateReceiptLines, so the payment means pick up the receipt rows just
        // saved by the receipt editor.
        loadReceiptLines();

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
            globalAuditManager.audit("KIOSK - EXCEPTION BUILDING CONSUMPTIONS", ex.getMessage(), getCurrentDocument());
        }

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        // Unlike the CashDro, loyalty and voucher paths, kitchen data here is built only when
        // module 3 is active and the kitchen screen manager is active.
        if (configuration.getPos().isModuleActive(3)) {
            globalAuditManager.audit("KIOSK - TOTALIZATION", "Generate kitchen data", getCurrentDocument());
            kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        }
        if (kitchenScreenManager.isActive()) {
            globalAuditManager.audit("KIOSK - TOTALIZATION", "Generate HioScreen data", getCurrentDocument());
            kitchenScreenManager.sendSaleToSpooler(documentId, null);
        }

        if (getCurrentLoyaltyCard() != null) {
            try {
                documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
            } catch (Exception ex) {
                globalAuditManager.audit("KIOSK - EXCEPTION GENERATING BLOCKTOPRINT", ex.getMessage(), getCurrentDocument());
            }
        }

        return checkTotalizationResult(alias);
    }

    /**
     * Subtotalized documents return early, so no print jobs are generated and nothing is shipped
     * to screens for them. With a kiosk tablet license the alias step is skipped, but print jobs
     * and screen shipping still run.
     */
    private void sendDocumentToKitchen(Document document, String previousAlias) {
        if (!configuration.isKioskTabletLicense()) {
            UUID documentId = document.getHeader().getDocumentId();
            if (document.getHeader().isSubTotalized) {
                return;
            }

            String aliasSet1, aliasSet2;
            String aliasSet = document.getHeader().getSerie() + "/" + document.getHeader().number;

            // Service type 5 shows only the alias the sale had before totalization. Any other type
            // shows "serie/number" first, with that alias on a second line.
            if (currentServiceType == 5) {
                aliasSet1 = previousAlias;
                aliasSet2 = null;
            } else {
                aliasSet1 = aliasSet;
                aliasSet2 = previousAlias;
            }

            // Only matches when the serie part is empty and the number is 0.
            if (aliasSet1.equals("/0") && document.getHeader().serviceNumber == 0) {
                // no serie and number yet: use a kiosk sale number built with the POS id
                String kioskSaleNumber = "TQ " + configuration.getPos().posId
                        + "-" + KitchenPrintManager.KIOSK_SALE_NUMBER;
                aliasSet1 = kioskSaleNumber;
                document.getHeader().setHubSaleLocator(kioskSaleNumber);
                // Static counter shared by every controller, used before it is incremented. For
                // example, posId 4 and counter 17 give "TQ 4-17", and the next kiosk sale gets 18.
                KitchenPrintManager.KIOSK_SALE_NUMBER++;
            }

            // The second alias is appended on its own line only when it is non-null and non-empty.
            String id = aliasSet1 + (aliasSet2 != null && !aliasSet2.isEmpty() ? "\n" + aliasSet2 : "");

            String alias = StringUtils.buildAliasSet(id, document.getHeader().getHubSaleLocator(), document.getHeader().serviceNumber, document.getPickupCode());
            // A null customer id is sent as 0.
            int customerId = document.getHeader().customerId == null ? 0 : document.getHeader().customerId.intValue();
            kitchenPrintManager.setDocumentAliasAndCustomerIfNotSet(documentId, alias, customerId);
            kitchenScreenManager.setDocumentAliasIfNotSet(document.getHeader().numericId, alias);
        }

        kitchenPrintManager.generatePrintJobs();
        kitchenScreenManager.shipToScreens();
    }

    private CreditCardPaymentResponse creditCardResponse;
    private List<ReceiptLine> creditCardReceiptLines;

    public void setCreditCardResponse(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {
        this.creditCardResponse = creditCardResponse;
        this.creditCardReceiptLines = receiptLines;
    }

    private void initializeCreditCardResponse() {
        this.creditCardResponse = null;
        this.creditCardReceiptLines = null;
    }

    public CreditCardPaymentResponse getCreditCardResponse() {
        return this.creditCardResponse;
    }

    public List<ReceiptLine> getCreditCardReceiptLines() {
        return this.creditCardReceiptLines;
    }

    /**
     * Receipt rows are tied to the line number of the first payment mean. With no payment means,
     * setLineNumber is not called. The signature image, when present, is always added after all
     * terminal lines.
     */
    private void generateReceiptLines(CreditCardPaymentResponse creditCardResponse, List<ReceiptLine> receiptLines) {

        Document document = documentEditor.getDocument();
        UUID documentId = document.getHeader().getDocumentId();

        // Load the document into the receipt editor
        receiptEditor.loadDocument(documentId);

        if (!document.getPaymentMeans().isEmpty()) {
            DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().get(0);
            receiptEditor.setLineNumber(documentPaymentMean.lineNumber);
        }

        for (ReceiptLine receiptLine : receiptLines) {
            if (receiptLine.isImageReceiptLine()) {
                receiptEditor.addReceiptImage(receiptLine.getImageReceiptLine());
            } else {
                receiptEditor.addReceiptLineText(receiptLine.getReceiptLine(), receiptLine.getReceiptLineFormat());
            }
        }

        if (creditCardResponse.signatureBytes != null) {
            receiptEditor.addReceiptImage(creditCardResponse.signatureBytes);
        }

        receiptEditor.save();
    }

    public void saveDocument() {
        documentEditor.save();
    }

    /**
     * Each payment mean's gateway receipt lines are replaced with what daoSale returns and marked
     * modified, so the next save writes them. A null document does nothing. Errors go to
     * sendException and are not thrown.
     */
    private void loadReceiptLines() {

        try {
            Document document = documentEditor.getDocument();

            if (document != null) {
                for (DocumentPaymentMean documentPaymentMean : document.getPaymentMeans()) {
                    documentPaymentMean.getGatewayReceiptLines().clear();

                    for (DocumentGatewayReceiptLine line : daoSale.getDocumentGatewayReceiptLines(documentPaymentMean.getDocumentId(), documentPaymentMean.lineNumber)) {
                        documentPaymentMean.getGatewayReceiptLines().add(line);
                    }

                    documentPaymentMean.setModified(true);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Same fixed-payment-mean rule, with id 1000001 for the remaining amount. Without a fixed
     * payment mean, the null-amount overload is used.
     */
    public DocumentPaymentMean initializeLoyaltyCardPaymentMean() {
        Document document = getCurrentDocument();
        if (document.getHeader().fixedPaymentMeanId > 0 && document.getHeader().fixedPaymentMeanAmount != null) {
            documentEditor.getPaymentMeanEditor().getPaymentMeans().clearAll();

            documentEditor.getPaymentMeanEditor().checkFixedPaymentMean(getCurrentDocument().getHeader().fixedPaymentMeanId, getCurrentDocument().getHeader().fixedPaymentMeanAmount);

            DocumentPaymentMean cmp;
            if (documentEditor.getPaymentMeanEditor().getPaymentMeans().isEmpty()) {
                cmp = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
            } else {
                // the rest of the net amount, beyond the fixed payment mean amount
                BigDecimal dif = getCurrentDocument().getHeader().getNetAmount().subtract(getCurrentDocument().getHeader().fixedPaymentMeanAmount);
                cmp = documentEditor.getPaymentMeanEditor().addPaymentMean(1000001, dif);
            }

            return cmp;
        } else {
            return initializeLoyaltyCardPaymentMean(null);
        }
    }

    /**
     * A null amount lets the editor choose the amount. The result is added to the document only if
     * it is not already there, so repeated calls do not duplicate it.
     */
    public DocumentPaymentMean initializeLoyaltyCardPaymentMean(BigDecimal amount) {

        DocumentPaymentMean paymentMean;
        if (amount == null) {
            paymentMean = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean();
        } else {
            paymentMean = documentEditor.getPaymentMeanEditor().assignLoyaltyCardPaymentMean(amount);
        }

        if (!getCurrentDocument().getPaymentMeans().contains(paymentMean))
            getCurrentDocument().getPaymentMeans().add(paymentMean);

        return paymentMean;
    }

    public boolean totalizeWithLoyaltyCardPaymentMean() {

        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        // Without a current loyalty card, the payment mean is not locked, but totalization still
        // proceeds.
        if (getCurrentLoyaltyCard() != null) {
            documentEditor.getPaymentMeanEditor().lockLoyaltyCardPaymentMean(getCurrentLoyaltyCard().getAlias());
        }

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        return checkTotalizationResult(alias);
    }

    public DocumentPaymentMean initializeVoucherPaymentMean() {
        return documentEditor.getPaymentMeanEditor().assignVoucherPaymentMean();
    }

    public DocumentPaymentMean initializeVoucherPaymentMean(BigDecimal amount) {
        return documentEditor.getPaymentMeanEditor().assignVoucherPaymentMean(amount);
    }

    public boolean totalizeWithVoucherPaymentMean() {
        String alias = documentEditor.getDocument().getHeader().alias;
        documentEditor.getDocument().getHeader().alias = null;
        documentEditor.getDocument().setModified(true);

        // Read before locking, from the current payment mean's net amount.
        BigDecimal assignedAmount = documentEditor.getDocument().getPaymentMeans().getCurrentPaymentMean().getNetAmount();

        // The voucher is only locked when a loyalty card is present.
        if (getCurrentLoyaltyCard() != null) {
            documentEditor.getPaymentMeanEditor().lockVoucherPaymentMean(assignedAmount, getCurrentLoyaltyCard(), false);
        }

        documentEditor.getPaymentMeanEditor().checkPaymentMeanAmounts();
        documentEditor.save();

        UUID documentId = documentEditor.getDocument().getHeader().getDocumentId();
        kitchenPrintManager.buildSaleKitchenLines(documentId, null, "", "", configuration.getPosTypeConfiguration().groupSaleLines);
        kitchenScreenManager.sendSaleToSpooler(documentId, null);

        if (getCurrentLoyaltyCard() != null) {
            documentEditor.buildLoyaltyBlockToPrint(getCurrentLoyaltyCard()); //Generate PrintJob for print loyalty card
        }

        try {
            consumptionBuilder.buildConsumptions(documentEditor.getDocument());
        } catch (Exception ex) {
        }

        return checkTotalizationResult(alias);
    }

    public void initializeWithCustomPaymentMean(int paymentMeanId, BigDecimal maxAmount) {
        // Applies the fixed payment mean by default.
        initializeWithCustomPaymentMean(paymentMeanId, maxAmount, true);
    }

    public void initializeWithCustomPaymentMean(int paymentMeanId, BigDecimal maxAmount, boolean applyFixedPaymentMean) {
        documentEditor.getPaymentMeanEditor().assignCustomPaymentMean(paymentMeanId, maxAmount, applyFixedPaymentMean);
    }

    /**
     * Side effect: the payment mean is set on the editor, and if there is no current one, one is
     * added for the full net amount. This happens even when the result is false. The result is
     * true only when tips are enabled, supported, shown on selection, and the amount is above
     * zero.
     */
    public boolean mustEnterTips(PaymentMean paymentMean) {
        // Always false once tipAlreadyRequested is set or there is no document.
        if (paymentMean != null && !tipAlreadyRequested && documentEditor.getDocument() != null) {

            documentEditor.getPaymentMeanEditor().setPaymentMean(paymentMean);

            DocumentPaymentMean currentPaymentMean = documentEditor.getPaymentMeanEditor().getCurrentPaymentMean();
            if (currentPaymentMean == null) {
                currentPaymentMean = documentEditor.getPaymentMeanEditor().addPaymentMean(paymentMean.paymentMeanId, documentEditor.getDocument().getHeader().getNetAmount());
            }

            if (currentPaymentMean != null && configuration.getPosTypeConfiguration().useTip && currentPaymentMean.isTipSupported() && paymentMean.isShowSuggestedTipsOnSelectPaymentMean() && currentPaymentMean.getAmount().compareTo(BigDecimal.ZERO) > 0)
                return true;
        }
        return false;
    }

    public boolean totalizeWithCustomPaymentMean(int paymentMeanId) {
        // Applies the default true flag of the two-argument overload.
        return totalizeWithCustomPaymentMean(paymentMeanId, true);
    }

}
