package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculatorHelper;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Brings the lines of another sale into the current one as returns: each line is copied with its
 * units negated, its price (with or without taxes as the current sale keeps them) and a link to
 * the line it returns, and gets the charges and discounts its product carries.
 */
public class DocumentMerger {

    private final IConfiguration configuration;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final ChargeDiscountEditor chargeDiscountEditor;

    public DocumentMerger(IConfiguration configuration, TotalsCalculator totalsCalculator, LineCalculator lineCalculator, ChargeDiscountEditor chargeDiscountEditor) {
        this.configuration = configuration;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.chargeDiscountEditor = chargeDiscountEditor;
    }

    public void mergeAsReturn(Document document, Document sourceDocument) {
        boolean convertPrices = sourceDocument.getHeader().isTaxIncluded != document.getHeader().isTaxIncluded;
        for (DocumentLine sourceLine : sourceDocument.getLines()) {
            if (sourceLine.getUnits() == 0)
                continue;
            DocumentLine line = new DocumentLine();
            line.assign(sourceLine);
            line.setNewLineId();
            setNumericIds(line);
            line.returnSaleId = sourceDocument.getHeader().getDocumentId();
            line.returnLineNumber = sourceLine.lineNumber;
            line.returnedUnits = 0;
            if (line.getUnits() > 0)
                line.negateUnits();
            if (convertPrices)
                convertPrices(line, line.getTaxes(), sourceDocument.getHeader().isTaxIncluded, document.getDecimalCount());
            line.setDocumentId(document.getHeader().getDocumentId());
            line.setInvoiceId(document.getHeader().getDocumentId());
            line.calculateNewLineNumbers(document.getLines().getMaxLineNumber() + 1);
            line.setNewToAll(true);
            document.getLines().add(line);
            chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            lineCalculator.calculateLine(document, line);
        }
        totalsCalculator.calculateDocument(document);
        document.getHeader().setModified(true);
        document.setModified(true);
    }

    /**
     * The prices of the line and its modifiers taken from a sale with the other tax mode: the
     * taxes are taken out of them, or added (a modifier without taxes of its own has those of its
     * line).
     */
    private void convertPrices(DocumentLine line, DocumentLineTaxes parentTaxes, boolean fromTaxIncluded, int decimalCount) {
        DocumentLineTaxes taxes = line.getTaxes().isEmpty() ? parentTaxes : line.getTaxes();
        if (line.getPrice() != null) {
            double price = line.getPrice().doubleValue();
            double taxAmount = fromTaxIncluded ? -LineCalculatorHelper.getTaxAmountIncluded(price, taxes)
                    : LineCalculatorHelper.getTaxAmountNotIncluded(price, taxes);
            line.setPrice(BigDecimal.valueOf(price + taxAmount).setScale(Math.max(decimalCount, 4), RoundingMode.HALF_UP));
        }
        for (DocumentLine modifier : line.getModifiers())
            convertPrices(modifier, taxes, fromTaxIncluded, decimalCount);
    }

    private void setNumericIds(DocumentLine line) {
        line.numericId = configuration.getNextNumericId();
        for (DocumentLine modifier : line.getModifiers())
            setNumericIds(modifier);
        for (DocumentLine chargeDiscount : line.getChargesDiscounts())
            setNumericIds(chargeDiscount);
    }
}
