/*
 * Receives the customer observations popup's New, row edit and print events; print receives a copy
 * of the shown list.
 */
package icg.android.document.customerObservationsPopup;

import icg.tpv.entities.comment.Comment;

import java.util.List;

public interface OnCustomerObservationsListener {

	void onNewCustomerObservationButtonClick();

	void onCustomerObservationEdit(Comment comment);

	void onCustomerObservationPrint(List<Comment> comments);
}
