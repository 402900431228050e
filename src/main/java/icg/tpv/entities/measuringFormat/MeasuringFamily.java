package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A family of measuring units that can be converted into each other (weight, volume, length ...).
 */
@Root(strict=false)
public class MeasuringFamily extends XMLSerializable {

	@Element(required=false)
	public int measuringFamilyId;

	@Element(required=false)
	private String name;

	public MeasuringFamily() {
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
