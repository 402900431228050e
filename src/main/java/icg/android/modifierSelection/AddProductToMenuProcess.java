package icg.android.modifierSelection;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * In add-to-menu mode, moves into the current group of the menu the products of the sale
 * ordered outside it that the group offers, as many units of each as are left outside and the
 * group still takes. ("All" does the same for every group of the menu.)
 */
public class AddProductToMenuProcess {

	private final ModifierSelectionActivity activity;

	public AddProductToMenuProcess(ModifierSelectionActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		ModifierGroup group = activity.controller.getCurrentGroup();
		if (group == null)
			return;
		activity.setAddingProductToMenu(true);
		try {
			for (ModifierProduct product : group.getModifiers()) {
				if (product.isDisabled)
					continue;
				double availableUnits = activity.outsideMenuManager.getProductAvailableUnits(product.productId);
				double spareUnits = activity.controller.getSpareUnitsInCurrentGroup();
				if (availableUnits <= 0 || spareUnits <= 0)
					continue;
				activity.addModifier(product, Math.min(availableUnits, spareUnits));
			}
		} finally {
			activity.setAddingProductToMenu(false);
		}
	}
}
