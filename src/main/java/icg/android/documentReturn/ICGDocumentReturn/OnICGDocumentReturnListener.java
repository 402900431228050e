package icg.android.documentReturn.ICGDocumentReturn;

import icg.tpv.entities.document.Document;

/** The sale of another ICG program, loaded to be returned here, or why it could not be. */
public interface OnICGDocumentReturnListener {
	void onDocumentLoaded(Document document);

	void onException(Exception exception);
}
