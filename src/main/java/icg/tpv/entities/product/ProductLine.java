/*
 * A product line with its id and name; the name has no setter, so only the XML reader fills it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductLine extends XMLSerializable {

	@Element(required=false)
	public int productLineId;

	@Element(required=false)
	private String name;

	public ProductLine() {
	}

	public String getName() {
		return name;
	}

}
