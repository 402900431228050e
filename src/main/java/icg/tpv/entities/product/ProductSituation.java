/*
 * Ties a product to a situation in a shop through the three ids, as a BaseEntity read and written
 * as XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSituation extends BaseEntity {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public int situationId;

	public ProductSituation() {
	}

}
