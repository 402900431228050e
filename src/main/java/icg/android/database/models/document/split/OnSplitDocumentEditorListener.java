package icg.android.database.models.document.split;

import icg.tpv.entities.document.Document;
import java.util.List;

/**
 * Events of the SplitDocumentEditor.
 */
public interface OnSplitDocumentEditorListener {

    void onException(Exception e);

    void onAllDocumentsEmpty();

    void onHubUnreachable();

    void onLoaded(List<Document> documents);

    void onDocumentDeleted(Document document);

    void onCanceled();

    void onSaved();

    void onAfterSave(int nextActivity);
}
