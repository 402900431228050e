package icg.android.document.documentObservationsPopup;

import icg.tpv.entities.comment.Comment;

import java.util.List;

public interface OnDocumentObservationsListener {

	void onNewDocumentObservationButtonClick();

	void onDocumentObservationEdit(Comment comment);

	void onDocumentObservationPrint(List<Comment> comments);

	/** The popup was closed; the sale's observations are these. */
	void onCloseDocumentObservationButtonClick(List<Comment> comments);
}
