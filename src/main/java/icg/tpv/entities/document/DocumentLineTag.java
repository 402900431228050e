/*
 * A text tag attached to a document line, read and written as XML. The sale's UUID is coded into
 * codedSaleId before a write and decoded after a read, and the string is cleared after each.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentLineTag extends BaseEntity {

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	private String codedSaleId;
	public UUID saleId;

	@Element(required=false)
	public int saleLineNumber;

	@Element(required=false)
	public String tag;

	public DocumentLineTag() {
	}

	/**
	 * Links the tag to a sale and to that sale's line through saleLineNumber. lineNumber, the
	 * tag's own number, is left unchanged.
	 */
	public void setDocumentAndLineNumber(UUID saleId, int saleLineNumber) {
		this.saleId = saleId;
		this.saleLineNumber = saleLineNumber;
	}

	@Commit
	public void commit() throws ESerializationError {
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
	}

	@Persist
	public void prepare() {
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
	}

	@Complete
	public void release() {
		codedSaleId = null;
	}

}
