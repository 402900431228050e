/*
 * The outcome of totalizing a document: a numeric result, an error message, the document type and
 * the last control code; the second constructor sets only result.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TotalizationResult extends XMLSerializable {

	@Element(required=false)
	public DocumentType documentType;

	@Element(required=false)
	public String errorMessage;

	@Element(required=false)
	public String lastControlCode;

	@Element(required=false)
	public int result;

	public TotalizationResult() {
	}

	public TotalizationResult(int result) {
		this.result = result;
	}

}
