package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A family marked in a shop as not available: none of its products can be sold there. Rows of
 * the UnavailableFamilies table, keyed by shop and family.
 */
@Root(strict=false)
public class UnavailableFamily extends XMLSerializable {

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public int familyId;

	@Element(required=false)
	public boolean isUnavailable;

	public UnavailableFamily() {
	}

	public UnavailableFamily(int shopId, int familyId, boolean isUnavailable) {
		this.shopId = shopId;
		this.familyId = familyId;
		this.isUnavailable = isUnavailable;
	}

}
