/*
 * One count paired with a seller id, used as the entries of DocumentCountList; missing elements
 * read as 0.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentCount extends XMLSerializable {

	@Element(required=false)
	public int count;

	@Element(required=false)
	public int sellerId;

	public DocumentCount() {
	}

}
