package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Counts of documents (sales on hold by seller, for example) as one XML body.
 */
@Root(strict=false)
public class DocumentCountList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="documentCount")
	public List<DocumentCount> list = new ArrayList<>();

	public DocumentCountList() {
	}

	public DocumentCountList(List<DocumentCount> list) {
		this.list = list;
	}
}
