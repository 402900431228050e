/*
 * The answer about one consumption as XML: whether it exists or has expired, whether it is an
 * entry ticket, and its uses and available products. Every element is optional, so a missing one
 * keeps its Java default (0, false or null), and consumptionId stays a plain string, with no UUID
 * conversion.
 */
package icg.tpv.entities.consumption;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ConsumptionInfo extends XMLSerializable {

	@Element(required=false)
	public int availableProducts;

	@Element(required=false)
	public String consumptionId;

	@Element(required=false)
	public boolean exists;

	@Element(required=false)
	public boolean isEntryTicket;

	@Element(required=false)
	public boolean isExpired;

	@Element(required=false)
	public boolean mustApplyMaxUses;

	@Element(required=false)
	public int uses;

	@Element(required=false)
	private int availableUses;

	public ConsumptionInfo() {
	}

	public int getAvailableUses() {
		return availableUses;
	}

}
