package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The accounting amounts of the lines: the bases and taxes of the document (after its header
 * discount, service charge and payment charges) spread over the lines as their own bases weigh,
 * so that the lines add up to the document. The last line takes what the rounding leaves; lines
 * that weigh nothing get their own amounts.
 */
public class AccountingCalculator {

    public void calculateAccountingAmounts(Document document) {
        int decimalCount = document.getDecimalCount();
        BigDecimal documentBase = BigDecimal.ZERO;
        BigDecimal documentTaxes = BigDecimal.ZERO;
        for (DocumentTax tax : document.getTaxes()) {
            documentBase = documentBase.add(tax.getTaxBase());
            documentTaxes = documentTaxes.add(tax.getTaxAmount());
        }

        List<DocumentLine> lines = new ArrayList<>();
        BigDecimal totalWeight = BigDecimal.ZERO;
        for (DocumentLine line : document.getLines()) {
            lines.add(line);
            totalWeight = totalWeight.add(line.getAggregateAmount());
        }
        if (lines.isEmpty())
            return;

        if (totalWeight.signum() == 0) {
            for (DocumentLine line : lines) {
                line.setAccountingBaseAmount(line.getAggregateAmount());
                line.setAccountingTaxesAmount(line.getAggregateAmountWithTaxes().subtract(line.getAggregateAmount()));
            }
            return;
        }

        BigDecimal assignedBase = BigDecimal.ZERO;
        BigDecimal assignedTaxes = BigDecimal.ZERO;
        for (int i = 0; i < lines.size(); i++) {
            DocumentLine line = lines.get(i);
            BigDecimal base;
            BigDecimal taxes;
            if (i == lines.size() - 1) {
                base = documentBase.subtract(assignedBase);
                taxes = documentTaxes.subtract(assignedTaxes);
            } else {
                BigDecimal weight = line.getAggregateAmount();
                base = documentBase.multiply(weight).divide(totalWeight, decimalCount, RoundingMode.HALF_UP);
                taxes = documentTaxes.multiply(weight).divide(totalWeight, decimalCount, RoundingMode.HALF_UP);
            }
            assignedBase = assignedBase.add(base);
            assignedTaxes = assignedTaxes.add(taxes);
            line.setAccountingBaseAmount(base);
            line.setAccountingTaxesAmount(taxes);
        }
    }
}
