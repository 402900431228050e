package icg.android.database.models.total;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;

/**
 * Brings the aggregate and accounting amounts of the lines in line with their amounts before a
 * document is saved or summarized: a line's aggregate is its own amount plus those of its
 * modifiers (without and with taxes), and its accounting amounts are taken from the aggregates.
 */
public enum DocumentLinesAdjuster {
    INSTANCE;

    public void adjust(Document document) {
        for (DocumentLine line : document.getLines()) {
            BigDecimal aggregateAmount = line.getBaseAmount().add(line.calculateAggregateAmount(false));
            BigDecimal aggregateAmountWithTaxes = line.getNetAmount().add(line.calculateAggregateAmount(true));
            if (line.getAggregateAmount().compareTo(aggregateAmount) != 0
                    || line.getAggregateAmountWithTaxes().compareTo(aggregateAmountWithTaxes) != 0
                    || line.getAccountingBaseAmount().compareTo(aggregateAmount) != 0) {
                line.setAggregateAmount(aggregateAmount);
                line.setAggregateAmountWithTaxes(aggregateAmountWithTaxes);
                line.setAccountingBaseAmount(aggregateAmount);
                line.setAccountingTaxesAmount(aggregateAmountWithTaxes.subtract(aggregateAmount));
                line.setModified(true);
            }
        }
    }
}
