package icg.android.database.models.total;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.TotalizationResult;

/**
 * Told when TotalSplitter totalized the part of a split sale: the result, the document to print
 * and the negative document that takes the part out of the sale.
 */
public interface TotalSplitterListener {

    void onTotalizeSplitFinished(TotalizationResult result, Document documentToPrint, Document negativeDocument);
}
