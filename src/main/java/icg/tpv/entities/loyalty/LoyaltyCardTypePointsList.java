/*
 * Wraps card type point entries written inline as loyaltyCardTypePoints elements. The list starts
 * empty, and the getter returns that same list, so callers add to it in place.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LoyaltyCardTypePointsList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="loyaltyCardTypePoints")
	private List<LoyaltyCardTypePoints> loyaltyCardTypesPointsList = new ArrayList<>();

	public LoyaltyCardTypePointsList() {
	}

	public List<LoyaltyCardTypePoints> getLoyaltyCardTypesPointsList() {
		return loyaltyCardTypesPointsList;
	}

}
