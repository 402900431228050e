package icg.android.database.models.document.customerObservations;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.comment.Comment;

import java.util.List;

/**
 * Events of the ObservationsEditor. Loads arrive on worker threads.
 */
public interface OnCustomerObservationsEditorListener extends OnServiceErrorListener {

    void onCustomerObservationsLoaded(List<Comment> comments);

    void onDocumentObservationsLoaded(List<Comment> comments);

    /**
     * A sale observation written or edited: commentId 0 when new, the id of the edited one
     * otherwise.
     */
    void onNewCustomerObservationCreated(Comment comment);
}
