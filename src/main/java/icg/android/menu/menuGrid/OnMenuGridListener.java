package icg.android.menu.menuGrid;

import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;

/**
 * What is touched in the menu grid: an order's name or delete button, a product row (selection),
 * the row that adds a product to an order, and a product's delete button, price increment or day
 * of the week (checked is the value the day takes).
 */
public interface OnMenuGridListener {
	void onOrderNameClick(MenuOrder menuOrder);

	void onDeleteMenuOrder(MenuOrder menuOrder);

	void onProductSelected(MenuOrder menuOrder);

	void onNewProductClick(MenuOrder menuOrder);

	void onDeleteProductClick(MenuOrder menuOrder, MenuOrderProduct product);

	void onPriceIncrementClick(MenuOrder menuOrder, MenuOrderProduct product);

	void onDayOfWeekClick(MenuOrder menuOrder, MenuOrderProduct product, int day, boolean checked);
}
