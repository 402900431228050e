package icg.android.database.models.documentModifier;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashdrawer.DaoCashdrawerControl;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.shop.Pos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Controller of the screen that changes the payments of a closed sale: it loads the sale (from
 * the cloud with the documents related to it, or from the local database off line), edits its
 * payment means through the payment mean editor (amounts, tips, payment means, electronic
 * payments) and sends the changed sale back to the cloud, keeping the local copy in step.
 */
public class DocumentModifierController implements OnDocumentEditorListener {

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final LocalDocumentLoader localDocumentLoader;
    private final DaoSale daoSale;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    private final PaymentMeanEditor paymentMeanEditor;
    private final SaleEditor saleEditor;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCashdrawerControl daoCashdrawerControl;
    private final User user;
    private final DaoCashType daoCashType;
    private OnDocumentModifierControllerListener listener;

    private Document document;
    private UUID loadingDocumentId;
    private List<PaymentMean> availablePaymentMeans = new ArrayList<>();

    /**
     * Set by the screen when the fiscal module (1001) is active.
     */
    public boolean isUsingFiscalPrinter;
    /**
     * True once a payment of the sale has changed.
     */
    public boolean isModified;

    @Inject
    public DocumentModifierController(IConfiguration configuration, GlobalAuditManager globalAuditManager, CloudDocumentLoader cloudDocumentLoader,
                                      LocalDocumentLoader localDocumentLoader, DaoSale daoSale, IPaymentGatewayUtils paymentGatewayUtils,
                                      PaymentMeanEditor paymentMeanEditor, SaleEditor saleEditor, DaoPaymentMean daoPaymentMean,
                                      DaoCashdrawerControl daoCashdrawerControl, User user, DaoCashType daoCashType, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
        this.localDocumentLoader = localDocumentLoader;
        this.daoSale = daoSale;
        this.paymentGatewayUtils = paymentGatewayUtils;
        this.paymentMeanEditor = paymentMeanEditor;
        this.saleEditor = saleEditor;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCashdrawerControl = daoCashdrawerControl;
        this.user = user;
        this.daoCashType = daoCashType;
        paymentMeanEditor.setDocumentEditor(saleEditor);
        saleEditor.setOnDocumentEditorListener(this);
    }

    public void setOnDocumentModifierControllerListener(OnDocumentModifierControllerListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    //region Document

    public Document getDocument() {
        return document;
    }

    /**
     * The sale whose payments are edited.
     */
    public void setDocument(Document document) {
        this.document = document;
        saleEditor.setDocument(document, document.getHeader().priceListId, false);
    }

    /**
     * Loads the sale: from the cloud, with the documents related to it (its returns), or from
     * the local database when the cloud is off line. onDocumentLoaded follows.
     */
    public void loadRelatedDocuments(UUID documentId) {
        loadingDocumentId = documentId;
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            getSalesService().loadRelatedDocuments(documentId, true, true);
        } else {
            new Thread(() -> {
                try {
                    Document loaded = localDocumentLoader.getDocument(documentId);
                    if (loaded == null)
                        throw new Exception("Document " + documentId + " not found");
                    documentLoaded(loaded);
                } catch (Exception e) {
                    sendException(e);
                }
            }).start();
        }
    }

    private void onDocumentsLoaded(DocumentList documents) {
        Document loaded = null;
        for (Document candidate : documents.list)
            if (candidate.getHeader().getDocumentId().equals(loadingDocumentId))
                loaded = candidate;
        if (loaded == null)
            sendException(new Exception("Document " + loadingDocumentId + " not found"));
        else
            documentLoaded(loaded);
    }

    private void documentLoaded(Document loaded) {
        setDocument(loaded);
        isModified = false;
        loadGatewayReceiptLines();
        if (listener != null)
            listener.onDocumentLoaded(loaded);
    }

    /**
     * The product references of the lines, for printing.
     */
    public void loadProductReferences() {
        if (document != null)
            localDocumentLoader.loadProductReferences(document);
    }

    /**
     * Sends the changed sale to the cloud; the local copy, when there is one, is saved too and
     * marked to be synchronized. onDocumentSaved follows.
     */
    public void updateDocument(boolean updatingCashdroDocument) {
        document.setModified(true);
        getSalesService().updateDocument(document, updatingCashdroDocument);
    }

    private void onSaleSaved() {
        try {
            if (daoSale.existsDocument(document.getHeader().getDocumentId())) {
                daoSale.saveSale(document);
                daoSale.resetSynchronized(document.getHeader().getDocumentId());
            }
            isModified = false;
            globalAuditManager.audit("DOCUMENT MODIFIER - PAYMENTS UPDATED", "", document);
            if (listener != null)
                listener.onDocumentSaved();
        } catch (Exception e) {
            sendException(e);
        }
    }

    //endregion

    //region Payment means

    public void setAvailablePaymentMeans(List<PaymentMean> paymentMeans) {
        this.availablePaymentMeans = paymentMeans == null ? new ArrayList<>() : paymentMeans;
    }

    /**
     * The payment mean among the available ones, or else as the database holds it; null when
     * not found.
     */
    public PaymentMean getPaymentMean(int paymentMeanId) {
        for (PaymentMean paymentMean : availablePaymentMeans)
            if (paymentMean.paymentMeanId == paymentMeanId)
                return paymentMean;
        try {
            return daoPaymentMean.getPaymentMeanById(paymentMeanId);
        } catch (ConnectionException e) {
            return null;
        }
    }

    public DocumentPaymentMean getCurrentPaymentMean() {
        return paymentMeanEditor.getCurrentPaymentMean();
    }

    public void setCurrentPaymentMean(DocumentPaymentMean paymentMean) {
        paymentMeanEditor.changeCurrentPaymentMean(paymentMean);
    }

    public void checkPaymentMeans() {
        paymentMeanEditor.checkPaymentMeanAmounts();
    }

    /**
     * The current payment line takes the payment mean; false when it cannot.
     */
    public boolean setPaymentMeanToCurrent(PaymentMean paymentMean) {
        boolean set = paymentMeanEditor.setPaymentMean(paymentMean);
        if (set)
            isModified = true;
        return set;
    }

    public void deletePaymentMean(DocumentPaymentMean paymentMean) {
        paymentMeanEditor.deletePaymentMean(paymentMean);
        isModified = true;
    }

    public void editAmountFromModifyDocument(BigDecimal amount) {
        paymentMeanEditor.editAmountFromModifyDocument(amount);
        isModified = true;
    }

    public void changeTipAmount(BigDecimal tipAmount) {
        paymentMeanEditor.changeTip(tipAmount);
        isModified = true;
    }

    public void resetPaymentMean(DocumentPaymentMean paymentMean) {
        paymentMeanEditor.resetPaymentMean(paymentMean);
    }

    public void markPaymentLineToDelete(DocumentPaymentMean paymentMean) {
        paymentMeanEditor.markPaymentLineToDelete(paymentMean);
    }

    public boolean arePaymentMeansLocked(Document document) {
        return document.getPaymentMeans().arePaymentMeansLocked();
    }

    /**
     * Locks the current payment line with the result of the electronic payment (a refund has a
     * negative amount); ePaymentNumber is the terminal's number of the transaction.
     */
    public void lockElectronicPaymentMean(double amount, double tipAmount, int ePaymentNumber, String transactionId, String authorizationId, String token,
                                          String transactionData, int tenderType, String cardBin, String cardHolder, String cardType, String cardNum, String expirationDate) {
        DocumentPaymentMean current = getCurrentPaymentMean();
        if (paymentMeanEditor.lockElectronicPaymentMean(amount, tipAmount, 0, 0, transactionId, authorizationId, token, transactionData, tenderType,
                cardBin, cardHolder, cardType, cardNum, expirationDate) && current != null) {
            current.ePaymentNumber = ePaymentNumber;
        }
        isModified = true;
    }

    /**
     * The last locked payment that went through a payment gateway; the current payment when none
     * did.
     */
    public DocumentPaymentMean getLastGatewayPaymentMean() {
        DocumentPaymentMean lastPaymentMean = getCurrentPaymentMean();
        for (DocumentPaymentMean documentPaymentMean : paymentMeanEditor.getPaymentMeans())
            if (documentPaymentMean.type == 0 && documentPaymentMean.isLocked && paymentGatewayUtils.canExecutePaymentGateway(documentPaymentMean))
                lastPaymentMean = documentPaymentMean;
        return lastPaymentMean;
    }

    /**
     * The receipt lines the payment gateways gave for each payment, from the local database.
     */
    public void loadGatewayReceiptLines() {
        try {
            if (document != null) {
                for (DocumentPaymentMean documentPayment : document.getPaymentMeans()) {
                    documentPayment.getGatewayReceiptLines().clear();
                    List<DocumentGatewayReceiptLine> lines = daoSale.getDocumentGatewayReceiptLines(documentPayment.getDocumentId(), documentPayment.lineNumber);
                    documentPayment.getGatewayReceiptLines().addAll(lines);
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    //endregion

    //region Cash drawer

    public boolean mustOpenCashDrawer() {
        return paymentMeanEditor.mustOpenCashDrawer();
    }

    /**
     * Records the opening (code 2) or closing (code 1) of the drawer, numbered in the cash type
     * sequence 6 of the cash count terminal.
     */
    public void registerCashdrawerOpening(boolean isOpening) {
        Pos pos = configuration.getPos();
        int posId = (pos.cashCountPosId != 0) ? pos.cashCountPosId : pos.posId;
        try {
            daoCashdrawerControl.registerCashdrawerOpening(posId, user.getSellerId(), isOpening, daoCashType.getNextNumber(6, posId), isOpening ? 2 : 1);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    //endregion

    //region Editor and service events

    @Override
    public void onPaymentMeanChanged(DocumentChangeType documentChangeType, DocumentPaymentMean paymentMean) {
        if (listener != null)
            listener.onPaymentMeanChanged(documentChangeType, paymentMean);
    }

    @Override
    public void onMessage(int messageCode, String argument) {
        if (listener != null)
            listener.onMessage(messageCode, argument);
    }

    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    private final OnDocumentLoaderServiceListener salesServiceListener = new OnDocumentLoaderServiceListener() {
        @Override
        public void onDocumentsLoaded(DocumentList documents) {
            DocumentModifierController.this.onDocumentsLoaded(documents);
        }

        @Override
        public void onSaleSaved() {
            DocumentModifierController.this.onSaleSaved();
        }

        @Override
        public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
            sendException(new Exception(message));
        }
    };

    //endregion

    private SalesService getSalesService() {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesServiceListener(salesServiceListener);
        return service;
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
