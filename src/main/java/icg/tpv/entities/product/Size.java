/*
 * A named size with its position, as an XML record. The name is read and set through accessors.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Size extends XMLSerializable {

	@Element(required=false)
	public int position;

	@Element(required=false)
	private String name;

	public Size() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
