/*
 * Holds a cashdro id, a transaction id and the document and split UUIDs for XML exchange. The
 * UUIDs cross the XML as private coded strings, which the Simple XML hooks below convert.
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
public class BrokenSale extends XMLSerializable {

	@Element(required=false)
	public int cashdroId;

	@Element(required=false)
	private String codedDocumentId;
	public UUID documentId;

	@Element(required=false)
	private String codedSplitId;
	public UUID splitId;

	@Element(required=false)
	public int transactionId;

	public BrokenSale() {
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after reading: decodes each string into its UUID, then drops the string so only the
		// UUID fields keep the values.
		documentId = XmlDataUtils.getUUID(codedDocumentId);
		codedDocumentId = null;
		splitId = XmlDataUtils.getUUID(codedSplitId);
		codedSplitId = null;
	}

	@Persist
	public void prepare() {
		// Runs before writing; release clears both strings once the XML is written.
		codedDocumentId = XmlDataUtils.getCodedUUID(documentId);
		codedSplitId = XmlDataUtils.getCodedUUID(splitId);
	}

	@Complete
	public void release() {
		codedDocumentId = null;
		codedSplitId = null;
	}

}
