package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.comment.CommentList;

/**
 * Results of CommentService. Every method is a no-op default.
 */
public interface OnCommentServiceListener extends OnServiceErrorListener {

    default void onCommentsLoaded(CommentList comments) {
    }

    default void onLoadCommentsError() {
    }
}
