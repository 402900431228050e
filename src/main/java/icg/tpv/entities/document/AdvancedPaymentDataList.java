/*
 * Wraps advance payment entries for XML, written inline as advancedPaymentData elements with no
 * wrapping list element.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Advance payments of a sale as one XML body.
 */
@Root(strict=false)
public class AdvancedPaymentDataList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="advancedPaymentData")
	private List<AdvancedPaymentData> list = new ArrayList<>();

	public AdvancedPaymentDataList() {
	}

	public AdvancedPaymentDataList(List<AdvancedPaymentData> list) {
		this.list = list;
	}

	public List<AdvancedPaymentData> getList() {
		// The constructor may store null. The getter swaps it for an empty list and keeps that
		// list, so adds land in the stored list.
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
