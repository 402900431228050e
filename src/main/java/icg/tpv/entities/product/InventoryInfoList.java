package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Availability records of product sizes (unavailable or not visible ones, for example).
 */
@Root(strict=false)
public class InventoryInfoList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="inventoryInfo")
	public List<InventoryInfo> list = new ArrayList<>();

	public InventoryInfoList() {
	}

	/**
	 * Holds the records of the given list.
	 */
	public InventoryInfoList(List<? extends InventoryInfo> list) {
		this.list = new ArrayList<>(list);
	}

	public boolean containsProduct(int productId) {
		return getByProduct(productId) != null;
	}

	/**
	 * The first record of the product, null when it has none.
	 */
	public InventoryInfo getByProduct(int productId) {
		for (InventoryInfo info : list)
			if (info.productId == productId)
				return info;
		return null;
	}

	/**
	 * The number of records (sizes) the product has in the list.
	 */
	public int getUnavailableCount(int productId) {
		int count = 0;
		for (InventoryInfo info : list)
			if (info.productId == productId)
				count++;
		return count;
	}
}
