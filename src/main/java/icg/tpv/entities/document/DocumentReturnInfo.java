/*
 * Holds a document's return information, its total amount and one entry per line, as Simple XML.
 */
package icg.tpv.entities.document;


import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentReturnInfo extends DocumentEntity {

	@Element(required=false)
	public BigDecimal totalAmount;

	/**
	 * Inline, with no wrapping element. getLines returns this live list.
	 */
	@ElementList(required=false, inline=true, entry="documentLineReturnInfo")
	private List<DocumentLineReturnInfo> lines = new ArrayList<>();

	public DocumentReturnInfo() {
	}

	public List<DocumentLineReturnInfo> getLines() {
		return lines;
	}

}
