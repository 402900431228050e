/*
 * An order waiting to be served, as Simple XML reads and writes it: customer, document id, serie
 * and number, a selection flag and a city. Unknown elements are ignored on reading, and a missing
 * element leaves the field at its default.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderToServe extends XMLSerializable {

	@Element(required=false)
	public int customerId;

	@Element(required=false)
	public String customerName;

	@Element(required=false)
	public int docId;

	@Element(required=false)
	public boolean isSelected;

	@Element(required=false)
	public int number;

	@Element(required=false)
	public String serie;

	@Element(required=false)
	private String city;

	public OrderToServe() {
	}

	public String getCity() {
		return city;
	}

	public String getCustomerName() {
		return customerName;
	}

	/**
	 * The serie and number as "A-12".
	 */
	public String getSerieAndNumber() {
		// A null serie prints as empty and the number is always appended, so serie "A" with 12
		// gives "A-12", a null serie gives "-12" and number 0 gives "A-0".
		return (serie == null ? "" : serie) + "-" + number;
	}

}
