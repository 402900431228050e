package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The answer of the sales on hold service to a request on a sale (loaded, locked by another
 * POS, not found ...), as a numeric state the screens switch on.
 */
@Root(strict=false)
public class SaleOnHoldState extends XMLSerializable {

	@Element(required=false)
	public int state;

	public SaleOnHoldState() {
	}

	public SaleOnHoldState(int state) {
		this.state = state;
	}
}
