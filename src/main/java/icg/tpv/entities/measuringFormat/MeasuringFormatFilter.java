/*
 * Filter type that declares no fields or methods of its own beyond a no-argument constructor.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class MeasuringFormatFilter extends XMLSerializable {

	public MeasuringFormatFilter() {
	}

}
