package icg.android.database.models.document.documentEditor;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

/**
 * Events of the TransferEditorBase: the transfer loaded (a new one) and what went wrong.
 */
public interface TransferEditorBaseListener extends OnExceptionListener {

    void onDocumentLoaded(Document document);
}
