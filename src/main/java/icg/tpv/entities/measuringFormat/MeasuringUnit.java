/*
 * Measuring unit within a family, holding its own id, name and measure. Measure and name are
 * private behind getters and setters, while both ids are public fields.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MeasuringUnit extends XMLSerializable {

	@Element(required=false)
	public int measuringFamilyId;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	private BigDecimal measure;

	@Element(required=false)
	private String name;

	public MeasuringUnit() {
	}

	public BigDecimal getMeasure() {
		// Returns null when no measure element was read.
		return measure;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMeasure(BigDecimal measure) {
		this.measure = measure;
	}

}
