/*
 * Gives the shared comments popup the title from the "CustomerObservations" message and passes its
 * New, edit and print events to an OnCustomerObservationsListener. While no listener is set, each
 * event is dropped. It sets no closeHandler, so Close only hides the popup.
 */
package icg.android.document.customerObservationsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;

import java.util.List;

/**
 * The observations kept on the sale's customer.
 */
public class CustomerObservationsPopup extends CommentsPopup {

	private OnCustomerObservationsListener listener;

	public CustomerObservationsPopup(Context context, AttributeSet attrs) {
		super(context, attrs, MsgCloud.getMessage("CustomerObservations"));
	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnCustomerObservationsListener(OnCustomerObservationsListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onNewClick() {
		if (listener != null)
			listener.onNewCustomerObservationButtonClick();
	}

	@Override
	protected void onEditClick(Comment comment) {
		if (listener != null)
			listener.onCustomerObservationEdit(comment);
	}

	@Override
	protected void onPrintClick(List<Comment> comments) {
		if (listener != null)
			listener.onCustomerObservationPrint(comments);
	}
}
