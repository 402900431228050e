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

/**
 * A consumption the terminals of the shop hand to each other through the hub. The hub keeps it
 * whole, as its XML, under its id; the id travels in the XML as a coded string.
 */
@Root(strict=false)
public class Consumption extends XMLSerializable {

	@Element(required=false)
	private String codedConsumptionId = null;
	public UUID consumptionId;

	public Consumption() {
	}

	@Commit
	public void commit() throws ESerializationError {
		consumptionId = XmlDataUtils.getUUID(codedConsumptionId);
		codedConsumptionId = null;
	}

	@Complete
	public void release() {
		codedConsumptionId = null;
	}

	@Persist
	public void prepare() {
		codedConsumptionId = XmlDataUtils.getCodedUUID(consumptionId);
	}

}
