/*
 * execute walks the first document's lines and, for each one, appends a scaled copy with fresh ids
 * to every other document, then scales the original down to its own part. The units before the
 * division and the part count are stamped on the pieces and the original alike. Every document's
 * totals are recalculated at the end.
 */
package icg.android.database.models.document.split;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a sale into equal parts: every line of the first document is divided among all the
 * documents, each one taking 1/n of its units (4 decimals; the last part takes what rounding
 * leaves). The pieces remember the units and the division they come from.
 */
public class ByPartsSplitter {

    private final IConfiguration configuration;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;

    public ByPartsSplitter(IConfiguration configuration, TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }

    /**
     * documents: the sale first, then the documents that receive its parts.
     */
    public void execute(List<Document> documents) {
        int parts = documents.size();
        // A single document, or none, has nothing to share with.
        if (parts < 2)
            return;
        Document source = documents.get(0);
        for (DocumentLine line : new ArrayList<>(source.getLines())) {
            double units = line.getUnits();
            if (units == 0)
                continue;
            double partUnits = BigDecimal.valueOf(units / parts).setScale(4, RoundingMode.HALF_UP).doubleValue();
            // 10 units in 3 parts give 3.3333 per part and 3.3334 for the last document, while the
            // source line keeps 3.3333.
            double lastPartUnits = BigDecimal.valueOf(units - partUnits * (parts - 1)).setScale(4, RoundingMode.HALF_UP).doubleValue();

            // Pieces are built while the source line still holds its original units, so each
            // factor divides by the undivided amount; scaling the source before this loop would
            // shrink every piece.
            for (int i = 1; i < parts; i++) {
                Document target = documents.get(i);
                DocumentLine piece = new DocumentLine();
                piece.assign(line);
                // Only the document at index parts - 1 takes lastPartUnits.
                piece.applyUnitsFactor((i == parts - 1 ? lastPartUnits : partUnits) / units);
                markDivision(piece, units, parts);
                piece.setNewLineId();
                // The piece, its modifiers and its charges or discounts each take a fresh
                // numericId, and return links are cleared.
                setNumericIds(piece);
                piece.returnedUnits = 0;
                piece.returnLineNumber = 0;
                piece.returnSaleId = null;
                piece.setDocumentId(target.getHeader().getDocumentId());
                piece.setInvoiceId(target.getHeader().getDocumentId());
                // Numbering continues after the target's highest line number.
                piece.calculateNewLineNumbers(target.getLines().getMaxLineNumber() + 1);
                piece.setNewToAll(true);
                target.getLines().add(piece);
                lineCalculator.calculateLine(target, piece);
                target.setModified(true);
            }

            // The source line becomes one ordinary part and is kept rather than removed.
            line.applyUnitsFactor(partUnits / units);
            markDivision(line, units, parts);
            line.setModified(true);
            lineCalculator.calculateLine(source, line);
        }
        source.setModified(true);
        for (Document document : documents)
            totalsCalculator.calculateDocument(document);
    }

    private static void markDivision(DocumentLine line, double unitsBeforeDivision, int division) {
        line.unitsBeforeDivision = unitsBeforeDivision;
        line.setDivision(division);
    }

    private void setNumericIds(DocumentLine line) {
        line.numericId = configuration.getNextNumericId();
        for (DocumentLine modifier : line.getModifiers())
            setNumericIds(modifier);
        for (DocumentLine chargeDiscount : line.getChargesDiscounts())
            setNumericIds(chargeDiscount);
    }
}
