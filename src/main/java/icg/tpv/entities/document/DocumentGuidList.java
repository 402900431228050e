/*
 * Builds the list of DocumentGuid wrappers from plain UUIDs through addGuid. getList recreates the
 * list if the public field has been set to null, so adding never fails on a null list.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Ids of documents as one XML body.
 */
@Root(strict=false)
public class DocumentGuidList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="documentGuid")
	public List<DocumentGuid> list = new ArrayList<>();

	public DocumentGuidList() {
	}

	/**
	 * Wraps the id in a new DocumentGuid and appends it; duplicate ids are not checked.
	 */
	public void addGuid(UUID documentId) {
		DocumentGuid guid = new DocumentGuid();
		guid.setDocumentId(documentId);
		getList().add(guid);
	}

	public List<DocumentGuid> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
