/*
 * Serie and number of a payment receipt, read from and written to XML; missing elements leave null
 * and zero.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PaymentReceipt extends XMLSerializable {

	@Element(required=false)
	public int number;

	@Element(required=false)
	public String serie;

	public PaymentReceipt() {
	}

}
