/*
 * Both loaders fetch from activity.productSelectorModel on a new thread and apply the result on
 * the UI thread, so the database work stays off the screen's thread. loadFamilies rebuilds the
 * family strip and then chains into loadProducts with the first family's id. loadProducts fills
 * the product selector and switches the frame to the products view. Neither keeps state of its
 * own, and an error from a fetch goes to activity.onException.
 */
package icg.android.sale.process;

import icg.android.controls.boxes.slaidingBoxes.SelectorItemTemplate;
import icg.android.sale.FrameViewType;
import icg.android.sale.SaleActivity;
import icg.android.sale.controls.familySelector.IFamilySelector;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.tpv.entities.groupItem.GroupItem;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

import java.util.List;

/**
 * Fills the family strip of the sale screen for a price list, and the product selector with the
 * products of the family chosen (the first family at the start).
 */
public class ProductSelectorProcess {

	public static void loadFamilies(SaleActivity activity, int priceListId) {
		new Thread(() -> {
			try {
				List<Family> families = activity.productSelectorModel.getFamilies(priceListId);
				activity.runOnUiThread(() -> {
					// The frame can be gone by the time the fetch ends; then nothing is drawn and
					// no products are loaded.
					IFamilySelector selector = activity.getFrame() == null ? null : activity.getFrame().getFamilySelector();
					if (selector == null)
						return;
					selector.clear();
					for (Family family : families) {
						SelectorItemTemplate option = new SelectorItemTemplate(new GroupItem(family.familyId), null);
						option.setCaption(family.getName());
						selector.addOption(option);
					}
					selector.computeItemBounds();
					selector.invalidate();
					// An empty family list leaves a cleared strip, and no products are loaded.
					if (!families.isEmpty()) {
						int familyId = families.get(0).familyId;
						selector.setItemSelected(familyId);
						loadProducts(activity, familyId);
					}
				});
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}

	/** Shows the products of the family in the product selector. */
	public static void loadProducts(SaleActivity activity, int familyId) {
		// Read on the calling thread before the background thread starts, so the load uses the
		// price list that is current at the call.
		int priceListId = activity.productSelectorModel.currentPriceListId;
		new Thread(() -> {
			try {
				List<FamilyProduct> products = activity.productSelectorModel.getProducts(familyId, priceListId);
				activity.runOnUiThread(() -> {
					ProductSelector selector = activity.getFrame() == null ? null : activity.getFrame().getProductSelector();
					if (selector == null)
						return;
					selector.setProducts(products);
					selector.setVisible(true);
					if (activity.getFrame().getViewType() != FrameViewType.PRODUCTS_VIEW_ECOMMERCE)
						activity.getFrame().setViewType(FrameViewType.PRODUCTS_VIEW);
				});
			} catch (Exception e) {
				activity.onException(e);
			}
		}).start();
	}
}
