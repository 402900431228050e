/*
 * Wraps the comments of one XML body so the Simple framework can read and write them as a list.
 */
package icg.tpv.entities.comment;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Predefined comments (or observations) offered for a document.
 */
@Root(strict=false)
public class CommentList extends XMLSerializable {

	/**
	 * Inline: each comment is a comment element right under the root, with no wrapping element.
	 */
	@ElementList(required=false, inline=true, entry="comment")
	private List<Comment> list = new ArrayList<>();

	public CommentList() {
	}

	public CommentList(List<Comment> list) {
		this.list = list;
	}

	/**
	 * A null list, as the constructor may store, becomes an empty one here, so callers never get
	 * null.
	 */
	public List<Comment> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
