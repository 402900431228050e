/*
 * execute recalculates the source, turns the amount into a fraction of its net total and moves
 * that fraction of each line's units into the target. The moved units either grow a piece that
 * already traces back to the same source line or form a fresh copy with new ids. Source lines
 * moved whole are removed, the others are scaled down, and both documents are flagged modified and
 * recalculated at the end.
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

/**
 * Splits an amount off a sale: every line of the source gives the target the same share of its
 * units, the share the amount is of the total of the source (all of it when the amount reaches
 * the total). A line already split off the same origin takes the units on itself.
 */
public class ByAmountSplitter {

    private final IConfiguration configuration;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;

    public ByAmountSplitter(IConfiguration configuration, TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }

    public void execute(Document source, Document target, BigDecimal amount) {
        // Totals are recomputed first so the net amount used for the factor reflects the current
        // lines.
        totalsCalculator.calculateDocument(source);
        BigDecimal total = source.getHeader().getNetAmount();
        // Nothing moves for a missing, zero or negative amount or total; only the recalculation
        // above has run.
        if (amount == null || amount.signum() <= 0 || total == null || total.signum() <= 0)
            return;
        // Amount 25 of a total of 100 gives 0.25; any amount at or above the total gives exactly
        // 1, so every line moves whole.
        double factor = amount.compareTo(total) >= 0 ? 1 : amount.divide(total, 8, RoundingMode.HALF_UP).doubleValue();

        // Iterates a copy because lines moved whole are removed from the source inside the loop.
        for (DocumentLine line : new ArrayList<>(source.getLines())) {
            double units = line.getUnits();
            if (units == 0)
                continue;
            // Moved units keep 4 decimals, so 3 units at 0.25 move 0.75; a share that rounds to 0
            // leaves the line untouched.
            double movedUnits = BigDecimal.valueOf(units * factor).setScale(4, RoundingMode.HALF_UP).doubleValue();
            if (movedUnits == 0)
                continue;

            DocumentLine existing = findPiece(target, line);
            if (existing != null) {
                double targetUnits = existing.getUnits();
                // Scales the existing piece to its old units plus the moved ones, e.g. 2 units
                // plus 0.75 gives factor 1.375 and 2.75 units; findPiece only returns pieces with
                // non-zero units, so this does not divide by zero.
                existing.applyUnitsFactor((targetUnits + movedUnits) / targetUnits);
                existing.setModified(true);
                lineCalculator.calculateLine(target, existing);
            } else {
                DocumentLine piece = new DocumentLine();
                piece.assign(line);
                piece.applyUnitsFactor(movedUnits / units);
                piece.setNewLineId();
                // The copied line, its modifiers and its charges or discounts each get a fresh
                // numericId, and return links are cleared since the piece is a new line of the
                // target.
                setNumericIds(piece);
                piece.returnedUnits = 0;
                piece.returnLineNumber = 0;
                piece.returnSaleId = null;
                piece.setDocumentId(target.getHeader().getDocumentId());
                piece.setInvoiceId(target.getHeader().getDocumentId());
                // Line numbers continue after the target's highest so they don't clash.
                piece.calculateNewLineNumbers(target.getLines().getMaxLineNumber() + 1);
                piece.setNewToAll(true);
                target.getLines().add(piece);
                lineCalculator.calculateLine(target, piece);
            }

            // Absolute values cover negative lines, whose moved units share their sign; with a
            // factor of 1 the whole line leaves the source.
            if (Math.abs(movedUnits) >= Math.abs(units)) {
                source.getLines().remove(line);
                // Lines already stored go to the deleted list so their saved copy is handled as a
                // deletion.
                if (!line.isNew())
                    source.getLines().addToDeletedLines(line);
            } else {
                // Keeps the remainder, e.g. 3 units minus 0.75 gives factor 0.75 and 2.25 units.
                line.applyUnitsFactor((units - movedUnits) / units);
                line.setModified(true);
                lineCalculator.calculateLine(source, line);
            }
        }
        source.setModified(true);
        target.setModified(true);
        totalsCalculator.calculateDocument(source);
        totalsCalculator.calculateDocument(target);
    }

    private static DocumentLine findPiece(Document target, DocumentLine line) {
        // Lines without a source document are never matched and always become new pieces.
        if (line.sourceDocumentId == null)
            return null;
        for (DocumentLine candidate : target.getLines())
            if (line.sourceDocumentId.equals(candidate.sourceDocumentId) && candidate.sourceLineNumber == line.sourceLineNumber
                    && candidate.getUnits() != 0)
                return candidate;
        return null;
    }

    private void setNumericIds(DocumentLine line) {
        line.numericId = configuration.getNextNumericId();
        for (DocumentLine modifier : line.getModifiers())
            setNumericIds(modifier);
        for (DocumentLine chargeDiscount : line.getChargesDiscounts())
            setNumericIds(chargeDiscount);
    }
}
