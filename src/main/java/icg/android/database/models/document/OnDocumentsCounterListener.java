package icg.android.database.models.document;

import icg.tpv.entities.document.DocumentCount;

import java.util.List;

/**
 * Events of the DocumentsCounter. They arrive on a thread of its own.
 */
public interface OnDocumentsCounterListener {

    /** The number of sales on hold of each seller that has any. */
    void onCountAvailable(List<DocumentCount> documentCountList);
}
