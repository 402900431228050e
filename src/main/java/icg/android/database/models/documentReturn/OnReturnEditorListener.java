/*
 * Callbacks a return editor raises: failures, totalization of the return, saving, and units given
 * back on a source document.
 */
package icg.android.database.models.documentReturn;

import java.util.UUID;

/**
 * Events of the ReturnEditor.
 */
public interface OnReturnEditorListener {

    void onException(Exception ex);

    void onDocumentTotalized();

    void onReturnedDocumentUnits(UUID sourceDocumentId);

    void onDocumentSaved();
}
