package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A page of document headers, as the cloud answers a paged load, or a list of headers sent to it.
 */
@Root(strict=false)
public class DocumentHeaderList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="documentHeader")
	public List<DocumentHeader> list = new ArrayList<>();

	@Element(required=false)
	public int pageNumber;

	@Element(required=false)
	public int totalNumPages;

	@Element(required=false)
	public int totalNumRecords;

	public DocumentHeaderList() {
	}

	public DocumentHeaderList(List<DocumentHeader> list) {
		this.list = list;
	}

	public DocumentHeaderList(int pageNumber, int totalNumPages, int totalNumRecords, List<DocumentHeader> list) {
		this.pageNumber = pageNumber;
		this.totalNumPages = totalNumPages;
		this.totalNumRecords = totalNumRecords;
		this.list = list;
	}
}
