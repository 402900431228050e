/*
 * Holds a family name read from XML. There is no setter, so outside parsing the name stays null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TopFamily extends XMLSerializable {

	@Element(required=false)
	private String name;

	public TopFamily() {
	}

	public String getName() {
		return name;
	}

}
