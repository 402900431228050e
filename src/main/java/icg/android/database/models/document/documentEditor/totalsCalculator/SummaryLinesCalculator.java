package icg.android.database.models.document.documentEditor.totalsCalculator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLineSummary;

import java.util.List;

import javax.inject.Inject;

/**
 * The summary lines of a document (the amounts by tax the fiscal files need), as SAFTCalculator
 * works them out from the lines.
 */
public class SummaryLinesCalculator {

    private final DaoTax daoTax;

    @Inject
    public SummaryLinesCalculator(DaoTax daoTax, IConfiguration configuration) {
        this.daoTax = daoTax;
    }

    public List<DocumentLineSummary> calculateSummaryLines(Document document) {
        return SAFTCalculator.calculateSummaryLines(document, daoTax);
    }
}
