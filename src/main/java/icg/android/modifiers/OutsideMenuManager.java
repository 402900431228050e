package icg.android.modifiers;

import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The products of the sale ordered outside the menu being edited, which can be moved into it.
 * In add-to-menu mode only the modifiers of the current group that are among those products,
 * with units left, can be chosen; each one chosen takes its units from them. The units taken are
 * what getAddedLinesToMenu returns to the sale, which then takes those lines into the menu.
 */
public class OutsideMenuManager {

	private final List<ProductAndUnitsPacket> products = new ArrayList<>();
	/** Units taken into the menu of each outside product. */
	private final Map<ProductAndUnitsPacket, Double> addedUnits = new IdentityHashMap<>();
	/** Units taken in each group, by product id, to give them back when its selection is removed. */
	private final Map<ModifierGroup, Map<Integer, Double>> unitsByGroup = new HashMap<>();
	/** Units the last add of each product took. */
	private final Map<Integer, Double> lastTakenUnits = new HashMap<>();
	/** Modifiers disabled here because no outside units are left of them. */
	private final Set<ModifierProduct> disabledModifiers = new HashSet<>();

	private ModifierGroup group;
	private boolean isAddingToMenu = false;
	private boolean isAddingAllProductsToMenu = false;

	public void setProducts(ProductAndUnitsPacket outsideProducts) {
		products.clear();
		addedUnits.clear();
		if (outsideProducts != null)
			products.addAll(outsideProducts.getItems());
	}

	public void setGroup(ModifierGroup group) {
		this.group = group;
	}

	public boolean isAddingAllProductsToMenu() {
		return isAddingAllProductsToMenu;
	}

	public void setAddingAllProductsToMenu(boolean addingAllProductsToMenu) {
		isAddingAllProductsToMenu = addingAllProductsToMenu;
	}

	/** Enters or leaves add-to-menu mode; the result is the new mode. */
	public boolean switchAddToMenuMode() {
		isAddingToMenu = !isAddingToMenu;
		setModifierAvailability();
		return isAddingToMenu;
	}

	public void cancelAddToMenuMode() {
		isAddingToMenu = false;
		isAddingAllProductsToMenu = false;
		setModifierAvailability();
	}

	private boolean isInAddToMenuMode() {
		return isAddingToMenu || isAddingAllProductsToMenu;
	}

	/** Units of the product ordered outside the menu and not yet taken into it. */
	public double getProductAvailableUnits(int productId) {
		double units = 0;
		for (ProductAndUnitsPacket product : products)
			if (product.productId == productId)
				units += product.availableUnits;
		return units;
	}

	/**
	 * In add-to-menu mode, disables the modifiers of the current group with no outside units
	 * left; out of it, enables again those it disabled.
	 */
	public void setModifierAvailability() {
		for (ModifierProduct modifier : disabledModifiers)
			modifier.isDisabled = false;
		disabledModifiers.clear();
		if (!isInAddToMenuMode() || group == null)
			return;
		for (ModifierProduct modifier : group.getModifiers())
			if (!modifier.isDisabled && getProductAvailableUnits(modifier.productId) <= 0) {
				modifier.isDisabled = true;
				disabledModifiers.add(modifier);
			}
	}

	/**
	 * In add-to-menu mode, takes the units of the modifier chosen from the outside products; the
	 * result tells whether anything was taken (and the modifiers must be drawn again).
	 */
	public boolean updateProduct(ModifierProduct product, double units) {
		if (!isInAddToMenuMode() || product == null || units <= 0)
			return false;
		double pending = units;
		for (ProductAndUnitsPacket outside : products) {
			if (pending <= 0)
				break;
			if (outside.productId != product.productId || outside.availableUnits <= 0)
				continue;
			double taken = Math.min(pending, outside.availableUnits);
			outside.availableUnits -= taken;
			addedUnits.merge(outside, taken, Double::sum);
			pending -= taken;
		}
		double taken = units - pending;
		if (taken <= 0)
			return false;
		lastTakenUnits.put(product.productId, taken);
		if (group != null)
			unitsByGroup.computeIfAbsent(group, g -> new HashMap<>()).merge(product.productId, taken, Double::sum);
		setModifierAvailability();
		return true;
	}

	/**
	 * Gives back to the outside products the units of a modifier that left the menu: its
	 * selected units, or those its last add took when it has none.
	 */
	public void recoverProduct(ModifierProduct product) {
		if (product == null)
			return;
		Double lastTaken = lastTakenUnits.get(product.productId);
		recoverProduct(product, product.selectedUnits > 0 ? product.selectedUnits : (lastTaken == null ? 0 : lastTaken));
	}

	/** Gives back to the outside products up to the given units of the modifier. */
	public void recoverProduct(ModifierProduct product, double units) {
		if (product == null || units <= 0)
			return;
		double pending = units;
		for (ProductAndUnitsPacket outside : products) {
			if (pending <= 0)
				break;
			Double added = addedUnits.get(outside);
			if (outside.productId != product.productId || added == null || added <= 0)
				continue;
			double recovered = Math.min(pending, added);
			outside.availableUnits += recovered;
			addedUnits.put(outside, added - recovered);
			pending -= recovered;
		}
		double recovered = units - pending;
		if (recovered > 0 && group != null) {
			Map<Integer, Double> groupUnits = unitsByGroup.get(group);
			if (groupUnits != null)
				groupUnits.computeIfPresent(product.productId, (id, taken) -> Math.max(0, taken - recovered));
		}
		lastTakenUnits.remove(product.productId);
		setModifierAvailability();
	}

	/** Gives back every unit taken in the current group, whose selection was removed. */
	public void recoverProducts() {
		if (group == null)
			return;
		Map<Integer, Double> groupUnits = unitsByGroup.remove(group);
		if (groupUnits == null)
			return;
		for (Map.Entry<Integer, Double> entry : groupUnits.entrySet()) {
			ModifierProduct product = new ModifierProduct();
			product.productId = entry.getKey();
			recoverProduct(product, entry.getValue());
		}
	}

	/**
	 * The outside products with the units taken into the menu of each one, for the sale to move
	 * those lines into it.
	 */
	public ProductAndUnitsPacket getAddedLinesToMenu() {
		ProductAndUnitsPacket addedLines = new ProductAndUnitsPacket();
		for (ProductAndUnitsPacket outside : products) {
			Double added = addedUnits.get(outside);
			if (added == null || added <= 0)
				continue;
			ProductAndUnitsPacket line = new ProductAndUnitsPacket();
			line.productId = outside.productId;
			line.productSizeId = outside.productSizeId;
			line.totalUnits = added;
			line.availableUnits = outside.availableUnits;
			line.setModifierIds(outside.getModifierIds());
			addedLines.getItems().add(line);
		}
		return addedLines;
	}
}
