package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A value of a product dimension (a size, a color ...) the sizes of a product are made of. Color
 * values carry the color they are shown with.
 */
@Root(strict=false)
public class DimensionValue extends XMLSerializable {

	@Element(required=false)
	public int dimensionValueId;

	@Element(required=false)
	public int dimensionId;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private String color;

	public DimensionValue() {
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
