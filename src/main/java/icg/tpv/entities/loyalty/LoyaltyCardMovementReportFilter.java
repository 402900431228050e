package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class LoyaltyCardMovementReportFilter extends XMLSerializable {

	public LoyaltyCardMovementReportFilter() {
	}

}
