/*
 * Describes one measuring format as plain XML fields. These are its id and name, the measure, the
 * unit and family it belongs to with their names, and a unit factor. Two independent flags mark
 * use for purchases and for sales.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MeasuringFormat extends XMLSerializable {

	@Element(required=false)
	public boolean isPurchaseFormat;

	@Element(required=false)
	public boolean isSaleFormat;

	@Element(required=false)
	public BigDecimal measure;

	@Element(required=false)
	public int measuringFamilyId;

	@Element(required=false)
	public String measuringFamilyName;

	@Element(required=false)
	public int measuringFormatId;

	@Element(required=false)
	public double measuringUnitFactor;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public String measuringUnitName;

	@Element(required=false)
	public String name;

	public MeasuringFormat() {
	}

	public String getMeasuringUnitName() {
		// Unlike MeasuringFamily.getName, these getters pass null through when the element was
		// absent.
		return measuringUnitName;
	}

	public String getName() {
		return name;
	}

}
