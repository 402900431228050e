package icg.android.database.models.document.split;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * Events of the SplitTablesEditor: the sales of the origin and destination tables loaded, the
 * move saved or canceled, and what went wrong.
 */
public interface OnSplitTablesEditorListener extends OnExceptionListener {

    void onHubUnreachable();

    void onLoaded(List<Document> originList, List<Document> destinyList);

    void onProcessFailed(String message);

    void onCanceled();

    void onSaved();
}
