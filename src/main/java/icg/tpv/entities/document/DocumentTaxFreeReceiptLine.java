/*
 * One tax free receipt line, with its number, type, text and format codes, as Simple XML.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentTaxFreeReceiptLine extends BaseEntity {

	@Element(required=false)
	public String formatCodes;

	/**
	 * Has no annotation, so it is not part of the XML.
	 */
	public byte[] imageValue;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public String textValue;

	@Element(required=false)
	public int type;

	public DocumentTaxFreeReceiptLine() {
	}

}
