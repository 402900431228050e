/*
 * Carries one product's stock in two measures, the format's units and the product's measuring
 * unit, along with that unit's name; each element may be missing from the XML.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class FormatStockInfo extends XMLSerializable {

	@Element(required=false)
	public String productMeasuringUnitName;

	@Element(required=false)
	public BigDecimal stockInFormatUnits;

	@Element(required=false)
	public BigDecimal stockInProductMeasuringUnits;

	public FormatStockInfo() {
	}

}
