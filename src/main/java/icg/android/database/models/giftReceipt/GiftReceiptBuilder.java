package icg.android.database.models.giftReceipt;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Builds gift receipts from sales, their lines and totals calculated again.
 */
public class GiftReceiptBuilder {

    private final LineCalculator lineCalculator;
    private final TotalsCalculator totalsCalculator;
    private final IConfiguration configuration;

    @Inject
    public GiftReceiptBuilder(LineCalculator lineCalculator, TotalsCalculator totalsCalculator, IConfiguration configuration) {
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.configuration = configuration;
    }

    /**
     * An empty copy of the sale (same header, a new id, no lines and no payments), that the gift
     * lines go to. A copy of the sale, so the sale itself is never changed.
     */
    public Document newGiftReceipt(Document sale) {
        Document giftReceipt = new Document(sale);
        giftReceipt.getHeader().setDocumentId(UUID.randomUUID());
        giftReceipt.setLines(new DocumentLines());
        giftReceipt.setPaymentMeans(new DocumentPaymentMeans());
        calculate(giftReceipt);
        return giftReceipt;
    }

    /**
     * Moves units of the line with that number from one document to the other: the line of the
     * same number in the target takes them (it is made when missing) and the source line loses
     * them (it goes when none are left). Both documents are calculated again.
     */
    public void moveUnits(Document source, Document target, int lineNumber, double units) {
        DocumentLine sourceLine = source.getLines().getLineByNumber(lineNumber);
        if (sourceLine == null || units <= 0)
            return;
        double moved = Math.min(units, sourceLine.getUnits());

        DocumentLine targetLine = target.getLines().getLineByNumber(lineNumber);
        if (targetLine == null) {
            targetLine = sourceLine.clone();
            targetLine.setUnits(moved);
            targetLine.setDocumentId(target.getHeader().getDocumentId());
            target.getLines().add(targetLine);
        } else {
            targetLine.setUnits(targetLine.getUnits() + moved);
        }

        if (sourceLine.getUnits() - moved <= 0)
            source.getLines().remove(sourceLine);
        else
            sourceLine.setUnits(sourceLine.getUnits() - moved);

        calculate(source);
        calculate(target);
    }

    private void calculate(Document document) {
        for (DocumentLine line : document.getLines())
            lineCalculator.calculateLine(document, line);
        totalsCalculator.calculateDocument(document);
    }
}
