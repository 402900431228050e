package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

/**
 * Told when the lines of a finished sale have been copied into a document, on the loader's
 * thread; failures come through onException.
 */
public interface OnDocumentCopyListener extends OnExceptionListener {

    /**
     * The target document has the lines of sourceDocument.
     */
    void onDocumentCopied(Document sourceDocument);
}
