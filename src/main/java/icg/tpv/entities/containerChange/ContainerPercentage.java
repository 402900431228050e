/*
 * Percentage for one product size, read from XML. The percentage field has no setter, so only
 * deserialization fills it, and it stays 0 when the element is absent.
 */
package icg.tpv.entities.containerChange;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ContainerPercentage extends XMLSerializable {

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	private int percentage;

	public ContainerPercentage() {
	}

	public int getPercentage() {
		return percentage;
	}

}
