package icg.android.database.models.document.documentEditor;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

/**
 * Events of the LabelsListEditor while the list of products to print labels of is edited.
 */
public interface OnLabelsListEditorListener extends OnExceptionListener {

    void onLineChanged(DocumentChangeType type, DocumentLine line);

    void onDocumentChanged(DocumentChangeType type, Document document);
}
