/*
 * Wraps seasons as one XML body; inline=true writes each as a productSeason element directly under
 * the root.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSeasonList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="productSeason")
	public List<ProductSeason> list = new ArrayList<>();

	public ProductSeasonList() {
	}

}
