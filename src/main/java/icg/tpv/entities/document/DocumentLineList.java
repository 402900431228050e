package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Document lines as one XML body.
 */
@Root(strict=false)
public class DocumentLineList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="documentLine")
	public List<DocumentLine> list = new ArrayList<>();

	public DocumentLineList() {
	}

	/**
	 * Holds the lines of the given list (not copies).
	 */
	public DocumentLineList(DocumentLines lines) {
		this.list = new ArrayList<>(lines);
	}

	public DocumentLineList(List<DocumentLine> list) {
		this.list = list;
	}
}
