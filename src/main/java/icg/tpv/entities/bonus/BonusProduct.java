/*
 * One product a sold bonus can be consumed on, by size and position, read from XML. name has no
 * setter and comes from the XML.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BonusProduct extends XMLSerializable {

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	private String name;

	public BonusProduct() {
	}

	public String getName() {
		return name;
	}

}
