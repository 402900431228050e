package icg.android.documentTracking;

import java.util.UUID;

/** A document of the tracking tree was tapped. */
public interface OnDocumentTreeListener {
	void onDocumentHeaderClick(UUID documentId);
}
