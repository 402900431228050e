/*
 * Deposit settings of a product size as an XML record: whether to print a coupon or read a serial,
 * the return price list by id and name, and text to print. Absent elements keep their Java
 * defaults.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSizeDeposit extends XMLSerializable {

	@Element(required=false)
	public boolean printCoupon;

	@Element(required=false)
	public boolean readSerial;

	@Element(required=false)
	public int returnPriceListId;

	@Element(required=false)
	public String returnPriceListName;

	@Element(required=false)
	public String textToPrint;

	public ProductSizeDeposit() {
	}

}
