/*
 * Wraps a list of receipt lines for XML. Each line is written as a receiptLine element directly
 * under the root.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The receipt lines of a document, sent as one XML body.
 */
@Root(strict=false)
public class DocumentReceiptList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="receiptLine")
	private List<DocumentReceiptLine> list = new ArrayList<>();

	public DocumentReceiptList() {
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public DocumentReceiptList(List<DocumentReceiptLine> list) {
		this.list = list;
	}
}
