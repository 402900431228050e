/*
 * Describes one course of a menu: selection limits, kitchen order, position, a product size id,
 * and the offered products as inline menuOrderProduct elements.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MenuOrder extends BaseEntity {

	@Element(required=false)
	public int kitchenOrder;

	@Element(required=false)
	public int maxSelectionCount;

	@Element(required=false)
	public int menuOrderId;

	@Element(required=false)
	public int minSelectionCount;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productSizeId;

	/**
	 * Not annotated, so it never travels in the XML; it starts null, and the getter creates an
	 * empty list on first use, even after a null is set.
	 */
	private List<Integer> deletedMenuOrderProducts;

	/**
	 * Taken from the XML as is; nothing here recomputes it from the products.
	 */
	@Element(required=false)
	private int maxProductPosition;

	@ElementList(required=false, inline=true, entry="menuOrderProduct")
	private List<MenuOrderProduct> menuOrderProducts = new ArrayList<>();

	@Element(required=false)
	private String name;

	public MenuOrder() {
	}

	/**
	 * Product sizes removed from this menu order, waiting to be deleted on save.
	 */
	public List<Integer> getDeletedMenuOrderProducts() {
		if (deletedMenuOrderProducts == null)
			deletedMenuOrderProducts = new ArrayList<>();
		return deletedMenuOrderProducts;
	}

	public int getMaxProductPosition() {
		return maxProductPosition;
	}

	public List<MenuOrderProduct> getMenuOrderProducts() {
		return menuOrderProducts;
	}

	public String getName() {
		// Returns null when the XML has no name.
		return name;
	}

	public void setDeletedMenuOrderProducts(List<Integer> deletedMenuOrderProducts) {
		this.deletedMenuOrderProducts = deletedMenuOrderProducts;
	}

	public void setName(String name) {
		this.name = name;
	}

}
