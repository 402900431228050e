/*
 * What a selection screen needs for one product: its id, name, reference, whether it has sizes,
 * and the selection info of each size, written inline as productSizeSelectionInfo elements.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSelectionInfo extends XMLSerializable {

	@Element(required=false)
	public boolean isSized;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private String productReference;

	@ElementList(required=false, inline=true, entry="productSizeSelectionInfo")
	private List<ProductSizeSelectionInfo> sizes = new ArrayList<>();

	public ProductSelectionInfo() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	public List<ProductSizeSelectionInfo> getSizes() {
		return sizes;
	}

	/**
	 * Replaces the list itself, so getSizes then returns the caller's own list and the caller's
	 * later changes to it show through.
	 */
	public void setSizes(List<ProductSizeSelectionInfo> sizes) {
		this.sizes = sizes;
	}

}
