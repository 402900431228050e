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

/**
 * Base of the parts of a document (header, lines, taxes, payment means, data fields ...): each one
 * carries the id of the document it belongs to. The id travels in the XML as a coded string, which
 * the commit and prepare hooks below convert; subclasses with hooks of their own call these first.
 */
@Root(strict=false)
public class DocumentEntity extends BaseEntity {

	private static final long serialVersionUID = 3512876403375611872L;

	@Element(required=false)
	private String codedDocumentId = null;
	private UUID documentId;

	public UUID getDocumentId() {
		return documentId;
	}

	public void setDocumentId(UUID documentId) {
		this.documentId = documentId;
	}

	@Commit
	public void commit() throws ESerializationError {
		documentId = XmlDataUtils.getUUID(codedDocumentId);
		codedDocumentId = null;
	}

	@Complete
	public void release() {
		codedDocumentId = null;
	}

	@Persist
	public void prepare() {
		codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
	}
}
