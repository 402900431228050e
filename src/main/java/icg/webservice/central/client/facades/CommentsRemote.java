package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.serializable.ESerializationError;

import java.net.URI;

/**
 * Client-side facade for the comments (observations) attached to a record of a dimension.
 */
public class CommentsRemote extends CentralRemote {

    public CommentsRemote(URI url, String tpvId) {
        super(url, tpvId);
    }

    /**
     * The comments matching the dimension, attribute and record of the given comment; an empty
     * list when there are none.
     */
    public CommentList loadComments(Comment filter) throws ESerializationError, WsClientException, WsServerException, WsConnectionException {
        CommentList list = load(CommentList.class, "comments", "loadComments", "xmlComment", filter.serialize());
        return list == null ? new CommentList() : list;
    }
}
