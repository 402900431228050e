package icg.android.database.models.documentTracking;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.UUID;

/**
 * What the document tracking tells its screen, from the loader's threads.
 */
public interface OnDocumentTrackingListener extends OnExceptionListener {

    /**
     * The chain of documents: the root header (with its children) and the document asked for.
     */
    void onDocumentTracked(DocumentHeader rootHeader, UUID selectedDocumentId);

    void onDocumentLoaded(Document document);
}
