package icg.tpv.entities.paymentMean;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A payment mean a POS type offers, at its position in the POS type's list.
 */
@Root(strict=false)
public class PosTypePaymentMean extends XMLSerializable {

	@Element(required=false)
	public int posTypeId;

	@Element(required=false)
	public int paymentMeanId;

	@Element(required=false)
	public int position;

	public PosTypePaymentMean() {
	}
}
