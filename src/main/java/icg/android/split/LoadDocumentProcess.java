package icg.android.split;

import android.os.Bundle;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.List;
import java.util.UUID;

/**
 * Loads the documents of the split screen: the sale (or every sale of its split) when an id is
 * given, otherwise the sales on hold of the table in the "roomId" and "tableId" extras. The
 * documents reach the screen through the editor's onLoaded; a failure through onException.
 */
public class LoadDocumentProcess {

	public static final LoadDocumentProcess INSTANCE = new LoadDocumentProcess();

	public void loadDocument(SplitActivity activity, Bundle extras, UUID documentId, UUID splitId) {
		activity.showProgressDialog(MsgCloud.getMessage("Loading"));
		new Thread(() -> {
			try {
				List<Document> documents;
				if (documentId != null || splitId != null)
					documents = activity.splitEditor.loadDocument(documentId, splitId);
				else
					documents = activity.splitEditor.loadDocument(extras.getInt("roomId", 0), extras.getInt("tableId", 0));
				activity.runOnUiThread(activity::hideProgressDialog);
				activity.splitEditor.onLoaded(documents);
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}
}
