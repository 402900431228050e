/*
 * Holds the movements of a loyalty card report, each written inline as a direct child element of
 * the root.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LoyaltyCardMovementReport extends XMLSerializable {

	@ElementList(required=false, inline=true)
	private List<LoyaltyCardMovement> movements;

	public LoyaltyCardMovementReport() {
	}

	public List<LoyaltyCardMovement> getMovements() {
		// A read with no movement elements leaves the field null, and an empty list is created
		// here instead.
		if (movements == null)
			movements = new ArrayList<>();
		return movements;
	}

}
