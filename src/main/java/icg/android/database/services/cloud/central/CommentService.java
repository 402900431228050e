package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnCommentServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.webservice.central.client.facades.CommentsRemote;

import java.util.Objects;

/**
 * Loads from the cloud the comments of a record on a worker thread. A failed load is reported
 * through onLoadCommentsError as well as onError.
 */
public class CommentService extends CentralService {

    private final CommentsRemote commentsRemote;

    private OnCommentServiceListener listener = new OnCommentServiceListener() {
    };

    public CommentService(ICloudAccessParams params) {
        super(params);
        commentsRemote = new CommentsRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnCommentServiceListener(OnCommentServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnCommentServiceListener() {
        });
    }

    /**
     * filter names the dimension, the attribute and the record (attributeValueGuid) whose comments
     * are wanted.
     */
    public void loadComments(Comment filter) {
        new Thread(() -> {
            try {
                CommentList comments = commentsRemote.loadComments(filter);
                listener.onCommentsLoaded(comments);
            } catch (Exception ex) {
                listener.onLoadCommentsError();
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
