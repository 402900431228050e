/*
 * Default warehouse and the field z for a sale, read from XML; missing elements leave zero.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SaleDefaultValues extends XMLSerializable {

	@Element(required=false)
	public int warehouseId;

	@Element(required=false)
	public int z;

	public SaleDefaultValues() {
	}

}
