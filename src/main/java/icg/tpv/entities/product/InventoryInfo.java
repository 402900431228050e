/*
 * Reports the available units of one product size; InventoryInfoList finds records by productId
 * and counts them per product.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class InventoryInfo extends XMLSerializable {

	@Element(required=false)
	public int availableUnits;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	public InventoryInfo() {
	}

}
