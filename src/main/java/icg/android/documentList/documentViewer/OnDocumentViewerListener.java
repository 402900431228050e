package icg.android.documentList.documentViewer;

/**
 * Taps and drags on the document viewer or on one of its parts. The viewer passes the events of
 * its parts on with itself as the sender; the button bar and the fiscal xml part send themselves.
 * Both have empty defaults, so a listener takes only the events it needs.
 */
public interface OnDocumentViewerListener {

	default void onClick(Object sender) {
	}

	default void onDrag(Object sender) {
	}
}
