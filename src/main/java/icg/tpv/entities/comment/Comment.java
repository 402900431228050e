/*
 * A comment record read from and written to XML by the Simple framework, with every element
 * optional. The attribute value GUID travels as the coded string codedAttributeValueGuid: commit
 * turns it into the UUID after a read, prepare codes the UUID before a write, and release drops
 * the coded copy after the write.
 */
package icg.tpv.entities.comment;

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
public class Comment extends XMLSerializable {

	@Element(required=false)
	private String codedAttributeValueGuid;
	/**
	 * Not an XML element; commit fills it from the coded string and prepare reads it.
	 */
	public UUID attributeValueGuid;

	@Element(required=false)
	public int commentId;

	@Element(required=false)
	public String description;

	@Element(required=false)
	public int idAttribute;

	@Element(required=false)
	public int idDimension;

	@Element(required=false)
	public int posId;

	@Element(required=false)
	public int sellerId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	private String customerName;

	public Comment() {
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * Runs after a read; clearing the coded string leaves the UUID as the only copy, and an
	 * ESerializationError from getUUID propagates out of the read.
	 */
	@Commit
	public void commit() throws ESerializationError {
		attributeValueGuid = XmlDataUtils.getUUID(codedAttributeValueGuid);
		codedAttributeValueGuid = null;
	}

	@Persist
	public void prepare() {
		codedAttributeValueGuid = XmlDataUtils.getCodedUUID(attributeValueGuid);
	}

	@Complete
	public void release() {
		codedAttributeValueGuid = null;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
