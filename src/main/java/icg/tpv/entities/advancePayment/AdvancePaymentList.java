/*
 * Carries advance payments as XML. Each one is written inline as an advancePayment element. The
 * list starts empty, and getList returns the list itself rather than a copy.
 */
package icg.tpv.entities.advancePayment;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class AdvancePaymentList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="advancePayment")
	private List<AdvancePayment> list = new ArrayList<>();

	public AdvancePaymentList() {
	}

	public List<AdvancePayment> getList() {
		return list;
	}

	/**
	 * Stores the given list itself, and a null is kept as it is.
	 */
	public void setAdvancePayment(List<AdvancePayment> advancePayment) {
		this.list = advancePayment;
	}

}
