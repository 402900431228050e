/*
 * Says how many units of a given document line are returned, read and written as XML. The line's
 * UUID is coded into codedLineId before a write and decoded back after a read, and the string is
 * cleared after each.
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
public class DocumentLineReturnInfo extends XMLSerializable {

	@Element(required=false)
	private String codedLineId;
	public UUID lineId;

	@Element(required=false)
	public double units;

	public DocumentLineReturnInfo() {
	}

	@Commit
	public void commit() throws ESerializationError {
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
	}

	@Persist
	public void prepare() {
		codedLineId = XmlDataUtils.getCodedUUID(lineId);
	}

	@Complete
	public void release() {
		codedLineId = null;
	}

}
