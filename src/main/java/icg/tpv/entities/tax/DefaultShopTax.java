/*
 * Default tax of a shop, read from XML with every element optional, so missing ones stay 0, false
 * or null. TaxPacket.addDefaultTax copies it into a Tax, putting accumulated into isAccumulated.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DefaultShopTax extends BaseEntity {

	@Element(required=false)
	public boolean accumulated;

	@Element(required=false)
	public String initial;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public double percentage;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public int taxTypeId;

	@Element(required=false)
	public int type;

	public DefaultShopTax() {
	}

}
