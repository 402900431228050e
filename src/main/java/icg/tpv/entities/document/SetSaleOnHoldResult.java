package icg.tpv.entities.document;

import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SetSaleOnHoldResult extends XMLSerializable {

	@Element(required=false)
	public boolean isOk;

	/**
	 * The sales on hold state code (120 saved, 185 alias used by another sale, 200 error, 201
	 * connection lost).
	 */
	@Element(required=false)
	public int state;

	@Element(required=false)
	public String errorMessage;

	@Element(required=false)
	public SaleOnHoldInfo saleInfo;

	public SetSaleOnHoldResult() {
	}

	public SetSaleOnHoldResult(boolean isOk, int state, String errorMessage) {
		this.isOk = isOk;
		this.state = state;
		this.errorMessage = errorMessage;
	}

}
