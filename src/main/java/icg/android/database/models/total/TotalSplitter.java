/*
 * Runs the two-part totalization as a small state machine: splitAndTotalize builds both parts,
 * puts the cash balancing payments on them and starts the sale part, and onTotalizeFinished starts
 * the return part once the sale has succeeded. The field currentDocument always names the part the
 * TotalGenerator is working on, so the two continue methods, called once the fiscal or loyalty
 * module has answered, resume that part. Whatever ends the run (a build error, a failed part or
 * the finished return) reaches the listener through sendFinished with both parts.
 */
package icg.android.database.models.total;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Totalizes a sale with positive and negative lines as two documents (where one document may not
 * hold both, as in Portugal): the positive lines as a sale and the negative ones as a return. The
 * sale keeps the payments of the original and is paid, in cash, what the return gives back; the
 * return gives that cash back, so the drawer sees only the payments of the original. The sale is
 * totalized first, then the return, each through the TotalGenerator (with the fiscal and loyalty
 * modules when they take part); the listener is told when both are, or when one fails.
 */
public class TotalSplitter implements TotalGenerator.TotalGeneratorListener {

    private final TotalGenerator totalGenerator;
    private final GlobalAuditManager globalAuditManager;
    private final DaoPaymentMean daoPaymentMean;
    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private TotalSplitterListener listener;

    /**
     * Set by splitAndTotalize; handed to the listener when the run ends.
     */
    private Document positiveDocument;
    private Document negativeDocument;
    /**
     * The part being totalized. onTotalizeFinished compares it by identity with positiveDocument
     * to know which part just finished.
     */
    private Document currentDocument;
    /**
     * Kept so the return part is totalized with the same fiscal printer choice as the sale part.
     */
    private boolean isUsingFiscalPrinter;

    @Inject
    public TotalSplitter(TotalGenerator totalGenerator, GlobalAuditManager globalAuditManager, DaoPaymentMean daoPaymentMean,
                         LineCalculator lineCalculator, TotalsCalculator totalsCalculator, DaoSale daoSale, IConfiguration configuration) {
        this.totalGenerator = totalGenerator;
        this.globalAuditManager = globalAuditManager;
        this.daoPaymentMean = daoPaymentMean;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
    }

    /**
     * The listener is also told, when it is a TotalGeneratorListener, when a document must go to
     * the fiscal or the loyalty module.
     */
    public void setListener(TotalSplitterListener listener) {
        this.listener = listener;
    }

    public void splitAndTotalize(Document document, LoyaltyCard loyaltyCard, boolean isUsingFiscalPrinter, boolean isUsingExternalLoyaltyModule) {
        this.isUsingFiscalPrinter = isUsingFiscalPrinter;
        try {
            positiveDocument = buildPart(document, false);
            negativeDocument = buildPart(document, true);
            // The return's net amount is negative, so this is positive. For example, a return of
            // -15 gives 15: the sale gets a cash payment of +15 and the return one of -15.
            BigDecimal returnedAmount = negativeDocument.getHeader().getNetAmount().negate();
            PaymentMean cash = daoPaymentMean.getCashPaymentMean();
            addCashPayment(positiveDocument, document, cash, returnedAmount);
            // The return drops the payments copied from the original and keeps only its cash
            // payment. The sale keeps the copied payments and adds its cash line after them.
            negativeDocument.getPaymentMeans().clear();
            addCashPayment(negativeDocument, document, cash, returnedAmount.negate());
            globalAuditManager.audit("TOTAL - SPLIT POSITIVE AND NEGATIVE", "Sale: " + positiveDocument.getHeader().getNetAmount()
                    + "  Return: " + negativeDocument.getHeader().getNetAmount(), document);
        } catch (Exception e) {
            // A failure while building is reported with result code 2 and the exception message,
            // and no part is totalized.
            TotalizationResult result = new TotalizationResult(2);
            result.errorMessage = e.getMessage();
            sendFinished(result);
            return;
        }
        // Set before totalize so that callbacks during the sale part, and the continue methods,
        // point at the sale. The generator's answers come to this class, not to the caller. Only
        // the sale part gets the loyalty card.
        currentDocument = positiveDocument;
        totalGenerator.setListener(this);
        totalGenerator.totalize(positiveDocument, false, loyaltyCard, isUsingFiscalPrinter, isUsingExternalLoyaltyModule);
    }

    /**
     * Must be called while the part waiting for the fiscal module is still currentDocument.
     */
    public void continueTotalizationWithFiscalPrinter(FiscalPrinterSaleResult fiscalPrinterSaleResult) {
        totalGenerator.finalizeTotalizationWithFiscalPrinter(currentDocument, fiscalPrinterSaleResult);
    }

    public void continueTotalizationWAfterLoyaltyModule(String externalLoyaltyData) {
        totalGenerator.finalizeTotalizationAfterLoyaltyModule(currentDocument, externalLoyaltyData);
    }

    /**
     * A copy of the sale, with new ids, holding only its negative (or positive) lines.
     */
    private Document buildPart(Document source, boolean negative) {
        Document part = new Document(source);
        part.setNew(true);
        part.getHeader().setDocumentId(UUID.randomUUID());
        // The part does not keep the source's serie or number.
        part.getHeader().setSerie(null);
        part.getHeader().number = 0;
        DocumentLines lines = new DocumentLines();
        int lineNumber = 0;
        for (DocumentLine sourceLine : source.getLines()) {
            if (sourceLine.isNegative() != negative)
                continue;
            DocumentLine line = new DocumentLine(sourceLine);
            line.setNew(true);
            line.setNewLineId();
            line.setDocumentId(part.getHeader().getDocumentId());
            line.lineNumber = ++lineNumber;
            // Each line is recalculated against the part it now belongs to, before the part's
            // totals are worked out.
            lineCalculator.calculateLine(part, line);
            lines.add(line);
        }
        part.setLines(lines);
        // These are the payments copied with the source; they get the part's id so they are saved
        // with it.
        for (DocumentPaymentMean paymentMean : part.getPaymentMeans()) {
            paymentMean.setNew(true);
            paymentMean.setDocumentId(part.getHeader().getDocumentId());
        }
        totalsCalculator.calculateDocument(part);
        return part;
    }

    private static void addCashPayment(Document part, Document source, PaymentMean cash, BigDecimal amount) {
        DocumentPaymentMeans paymentMeans = part.getPaymentMeans();
        // The source's first payment is copied so its other fields carry over; a blank payment is
        // used when the source has none.
        DocumentPaymentMean cashPayment = source.getPaymentMeans().isEmpty() ? new DocumentPaymentMean() : new DocumentPaymentMean(source.getPaymentMeans().get(0));
        cashPayment.setNew(true);
        cashPayment.setDocumentId(part.getHeader().getDocumentId());
        // Falls back to id 1 when no cash payment mean is found.
        cashPayment.paymentMeanId = cash != null ? cash.paymentMeanId : 1;
        // Numbered after the payments the part already holds.
        cashPayment.lineNumber = paymentMeans.size() + 1;
        cashPayment.setAmount(amount);
        cashPayment.setNetAmount(amount);
        paymentMeans.add(cashPayment);
    }

    // ------------------------------------------------------------------------------------------
    // answers of the total generator

    @Override
    public void onTotalizeFinished(TotalizationResult result) {
        // Only a result of 1 for the sale part starts the return, with no card and no external
        // loyalty module. Any other result for the sale ends the run before the return is
        // totalized, and every result for the return ends it too.
        if (result.result == 1 && currentDocument == positiveDocument) {
            currentDocument = negativeDocument;
            totalGenerator.totalize(negativeDocument, false, null, isUsingFiscalPrinter, false);
            return;
        }
        sendFinished(result);
    }

    @Override
    public void onTotalizeMustSendToLoyaltyModule(Document document) {
        // Forwarded only when the listener also implements TotalGeneratorListener; otherwise it is
        // dropped. The same holds for the two methods below.
        if (listener instanceof TotalGenerator.TotalGeneratorListener)
            ((TotalGenerator.TotalGeneratorListener) listener).onTotalizeMustSendToLoyaltyModule(document);
    }

    @Override
    public void onTotalizeMustSendToFiscalModule(Document document, String lastControlCode) {
        if (listener instanceof TotalGenerator.TotalGeneratorListener)
            ((TotalGenerator.TotalGeneratorListener) listener).onTotalizeMustSendToFiscalModule(document, lastControlCode);
    }

    @Override
    public void onException(Exception exception) {
        if (listener instanceof TotalGenerator.TotalGeneratorListener)
            ((TotalGenerator.TotalGeneratorListener) listener).onException(exception);
    }

    /**
     * With no listener the end of the run goes unreported.
     */
    private void sendFinished(TotalizationResult result) {
        if (listener != null)
            listener.onTotalizeSplitFinished(result, positiveDocument, negativeDocument);
    }
}
