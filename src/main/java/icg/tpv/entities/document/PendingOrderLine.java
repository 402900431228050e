package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PendingOrderLine extends XMLSerializable {

	@Element(required=false)
	public double toReceiveUnits;

	public PendingOrderLine() {
	}

}
