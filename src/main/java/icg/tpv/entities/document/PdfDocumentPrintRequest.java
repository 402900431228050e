/*
 * A request to print a document as PDF: the document, a template, a language, a number of copies,
 * a subtotal flag and a guid.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PdfDocumentPrintRequest extends XMLSerializable {

	/**
	 * Carries no annotation, so Simple XML neither writes nor reads it; it only holds a value in
	 * memory.
	 */
	public int companyId;

	@Element(required=false)
	public Document documentToUpload;

	@Element(required=false)
	public String guid;

	@Element(required=false)
	public boolean isSubtotal;

	@Element(required=false)
	public int languageId;

	@Element(required=false)
	public int numCopies;

	@Element(required=false)
	public int templateId;

	public PdfDocumentPrintRequest() {
	}

}
