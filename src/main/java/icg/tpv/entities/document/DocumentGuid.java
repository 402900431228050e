/*
 * Carries one document id through XML. The UUID is kept in documentId and travels as the coded
 * string codedDocumentId, which holds a value only around a read or a write.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentGuid extends XMLSerializable {

	@Element(required=false)
	private String codedDocumentId;
	private UUID documentId;

	public DocumentGuid() {
	}

	public UUID getDocumentId() {
		return documentId;
	}

	public void setDocumentId(UUID documentId) {
		this.documentId = documentId;
	}

	/**
	 * The serializer calls this after reading. It turns the coded string into the UUID and then
	 * drops the string, so only documentId keeps the value.
	 */
	@Commit
	public void commit() throws ESerializationError {
		documentId = XmlDataUtils.getUUID(codedDocumentId);
		codedDocumentId = null;
	}

	/**
	 * Runs before writing, so the XML carries the coded form of the current documentId.
	 */
	@Persist
	public void prepare() {
		codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
	}

	/**
	 * Runs after writing and clears the coded copy, which is needed only while the body is
	 * written.
	 */
	@Complete
	public void release() {
		codedDocumentId = null;
	}

}
