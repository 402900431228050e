/*
 * Holds the lines of a gateway receipt as one XML body. Each line is read and written as an inline
 * documentGatewayReceiptLine element, and unknown elements are skipped when reading.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentGatewayReceipt extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="documentGatewayReceiptLine")
	private List<DocumentGatewayReceiptLine> receiptLines = new ArrayList<>();

	public DocumentGatewayReceipt() {
	}

	public List<DocumentGatewayReceiptLine> getReceiptLines() {
		return receiptLines;
	}

}
