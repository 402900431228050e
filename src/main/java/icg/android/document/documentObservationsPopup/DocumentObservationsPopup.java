package icg.android.document.documentObservationsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.document.customerObservationsPopup.CommentsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;

import java.util.List;

/**
 * The observations of the sale itself. getComments hands the list shown, to add or replace one.
 */
public class DocumentObservationsPopup extends CommentsPopup {

	private OnDocumentObservationsListener listener;

	public DocumentObservationsPopup(Context context, AttributeSet attrs) {
		super(context, attrs, MsgCloud.getMessage("Observations"));
		closeHandler = comments -> {
			if (listener != null)
				listener.onCloseDocumentObservationButtonClick(comments);
		};
	}

	public void setOnDocumentObservationsListener(OnDocumentObservationsListener listener) {
		this.listener = listener;
	}

	/** The observations shown; changes to the list change what is saved. */
	public List<Comment> getComments() {
		return comments;
	}

	@Override
	protected void onNewClick() {
		if (listener != null)
			listener.onNewDocumentObservationButtonClick();
	}

	@Override
	protected void onEditClick(Comment comment) {
		if (listener != null)
			listener.onDocumentObservationEdit(comment);
	}

	@Override
	protected void onPrintClick(List<Comment> comments) {
		if (listener != null)
			listener.onDocumentObservationPrint(comments);
	}
}
