/*
 * Callbacks a split-document editor fires as documents load, get deleted, are canceled or saved;
 * errors arrive through the inherited OnExceptionListener.
 */
package icg.android.database.models.document.split;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import java.util.List;

/**
 * Events of the SplitDocumentEditor.
 */
public interface OnSplitDocumentEditorListener extends OnExceptionListener {

    void onAllDocumentsEmpty();

    void onHubUnreachable();

    void onLoaded(List<Document> documents);

    void onDocumentDeleted(Document document);

    void onCanceled();

    void onSaved();

    void onAfterSave(int nextActivity);
}
