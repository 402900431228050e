package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A page of documents, as the cloud answers a paged load, or a list of documents sent to it.
 */
@Root(strict=false)
public class DocumentList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="document")
	public List<Document> list = new ArrayList<>();

	@Element(required=false)
	public int pageNumber;

	@Element(required=false)
	public int totalNumRecords;

	public DocumentList() {
	}

	public DocumentList(List<Document> list) {
		this.list = list;
	}
}
