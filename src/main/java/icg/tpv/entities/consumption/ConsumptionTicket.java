/*
 * The data for printing a consumption ticket, exchanged as XML: shop name and logo, type name,
 * expiration message and text to print. The consumption UUID travels as codedConsumptionId; commit
 * decodes it after a read, prepare codes it before a write and release clears the coded copy after
 * the write.
 */
package icg.tpv.entities.consumption;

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
public class ConsumptionTicket extends XMLSerializable {

	@Element(required=false)
	private String codedConsumptionId;
	/**
	 * Not an XML element; set by commit and read by prepare.
	 */
	public UUID consumptionId;

	@Element(required=false)
	public String consumptionTypeName;

	@Element(required=false)
	public String expirationMessage;

	@Element(required=false)
	public boolean isEntryTicket;

	@Element(required=false)
	public byte[] shopLogo;

	@Element(required=false)
	public String shopName;

	@Element(required=false)
	public String textToPrint;

	public ConsumptionTicket() {
	}

	@Commit
	public void commit() throws ESerializationError {
		consumptionId = XmlDataUtils.getUUID(codedConsumptionId);
		codedConsumptionId = null;
	}

	@Persist
	public void prepare() {
		codedConsumptionId = XmlDataUtils.getCodedUUID(consumptionId);
	}

	@Complete
	public void release() {
		codedConsumptionId = null;
	}

}
