/*
 * Links a modifiers group to a product size, with its position and selection limits (minimum,
 * maximum, automatic); extends BaseEntity rather than XMLSerializable.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductModifiersGroup extends BaseEntity {

	@Element(required=false)
	public boolean autoSelection;

	@Element(required=false)
	public int maxSelectionCount;

	@Element(required=false)
	public int minSelectionCount;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productSizeId;

	public ProductModifiersGroup() {
	}

}
