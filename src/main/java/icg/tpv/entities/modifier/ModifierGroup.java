package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifierGroup extends BaseEntity {

	@Element(required=false)
	public boolean autoSelection;

	@Element(required=false)
	public boolean defaultModifiersAdded;

	@Element(required=false)
	public boolean isCommentGroup;

	@Element(required=false)
	public boolean isDivisible;

	@Element(required=false)
	public boolean isFirstLevel;

	@Element(required=false)
	public int kitchenOrder;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int printMode;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	private int maxSelection;

	@Element(required=false)
	private int minSelection;

	@ElementList(required=false, inline=true, entry="modifier")
	private List<ModifierProduct> modifiers = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="selectedModifier")
	private List<ModifierProduct> selectedModifiers = new ArrayList<>();

	public ModifierGroup() {
	}

	/**
	 * Adds modifiers to the ones offered by the group. With skipExisting set, a product the group
	 * already offers is not added again.
	 */
	public void addModifiers(List<ModifierProduct> newModifiers, boolean skipExisting) {
		for (ModifierProduct modifier : newModifiers) {
			if (skipExisting && getModifier(modifier.productId) != null)
				continue;
			getModifiers().add(modifier);
		}
	}

	/**
	 * The selection of the given modifier takes the given units; the counter of the offered
	 * product follows the difference.
	 */
	public void changeModifierUnits(ModifierProduct selectedModifier, double units) {
		ModifierProduct modifier = getModifier(selectedModifier.productId);
		if (modifier != null && modifier != selectedModifier)
			modifier.selectedUnits += units - selectedModifier.selectedUnits;
	}

	/**
	 * Clears the selected units counted on the offered modifiers.
	 */
	public void clearSelectedUnits() {
		for (ModifierProduct modifier : getModifiers())
			modifier.selectedUnits = 0;
	}

	/**
	 * A copy of the group with lists of its own, so changes to the copy's settings or selection
	 * leave this group as it is. The modifiers themselves are shared.
	 */
	@Override
	public ModifierGroup clone() {
		ModifierGroup group = new ModifierGroup();
		group.autoSelection = autoSelection;
		group.defaultModifiersAdded = defaultModifiersAdded;
		group.isCommentGroup = isCommentGroup;
		group.isDivisible = isDivisible;
		group.isFirstLevel = isFirstLevel;
		group.kitchenOrder = kitchenOrder;
		group.modifiersGroupId = modifiersGroupId;
		group.name = name;
		group.position = position;
		group.printMode = printMode;
		group.productId = productId;
		group.productSizeId = productSizeId;
		group.maxSelection = maxSelection;
		group.minSelection = minSelection;
		group.modifiers = new ArrayList<>(getModifiers());
		group.selectedModifiers = new ArrayList<>(getSelectedModifiers());
		group.setNew(isNew());
		group.setModified(isModified());
		return group;
	}

	/**
	 * Units the group selects by default: the sum of the default units of its modifiers.
	 */
	public int getDefaultUnits() {
		double units = 0;
		for (ModifierProduct modifier : getModifiers())
			units += modifier.getModifierDefaultUnits();
		return (int) units;
	}

	public int getMaxSelection() {
		return maxSelection;
	}

	public int getMinSelection() {
		return minSelection;
	}

	/**
	 * In a menu the minimum applies to each menu unit.
	 */
	public int getMinSelectionForMenu(int menuUnits) {
		return minSelection * menuUnits;
	}

	/**
	 * The offered modifier of the given product.
	 */
	public ModifierProduct getModifier(int productId) {
		for (ModifierProduct modifier : getModifiers())
			if (modifier.productId == productId)
				return modifier;
		return null;
	}

	public List<ModifierProduct> getModifiers() {
		if (modifiers == null)
			modifiers = new ArrayList<>();
		return modifiers;
	}

	/**
	 * The price still covered by the default modifiers of the group, left out of the price of
	 * the given modifier (null for a new one). Each default unit taken out of the selection
	 * leaves its price, once per unit of the parent product, to be set against the modifiers
	 * added instead; what the other selected modifiers already took of it is no longer there.
	 */
	public double getRemainingPrice(ModifierProduct modifier, ModifierProduct parent) {
		return getRemainingPrice(modifier, parent, 0);
	}

	/**
	 * As getRemainingPrice(modifier, parent), counting only the selections of the given portion
	 * when a portion (other than 0) is given.
	 */
	public double getRemainingPrice(ModifierProduct modifier, ModifierProduct parent, int portionId) {
		double parentUnits = parent == null ? 1 : parent.selectedUnits;
		double remainingPrice = 0;
		for (ModifierProduct offered : getModifiers()) {
			if (modifier != null && offered.productId == modifier.productId)
				continue;
			double removedUnits = offered.getModifierDefaultUnits() - offered.selectedUnits;
			BigDecimal price = getListPrice(offered);
			if (removedUnits > 0 && price != null)
				remainingPrice += removedUnits * parentUnits * price.doubleValue();
		}
		for (ModifierProduct selected : getSelectedModifiers()) {
			if (modifier != null && selected.productId == modifier.productId)
				continue;
			if (portionId != 0 && selected.portionId != portionId)
				continue;
			ModifierProduct offered = getModifier(selected.productId);
			BigDecimal price = offered == null ? null : getListPrice(offered);
			double extraUnits = selected.selectedUnits - selected.getModifierDefaultUnits();
			if (price == null || extraUnits <= 0)
				continue;
			double fullPrice = extraUnits * parentUnits * price.doubleValue();
			double chargedPrice = selected.getPrice() == null ? 0 : selected.getPrice().doubleValue() * selected.selectedUnits;
			remainingPrice -= Math.max(0, fullPrice - chargedPrice);
		}
		return remainingPrice;
	}

	/**
	 * Remaining units of the minimum selection in each quarter of a divisible group, never below
	 * 0. All zero for a group that is not divisible.
	 */
	public int[] getRemainingUnitsPerQuarter() {
		int[] remainingUnits = new int[] { 0, 0, 0, 0 };
		if (!isDivisible)
			return remainingUnits;
		double[] selectedUnits = new double[] { 0, 0, 0, 0 };
		for (ModifierProduct selected : getSelectedModifiers())
			for (int quarter : getQuarters(selected.portionId))
				selectedUnits[quarter] += selected.selectedUnits;
		for (int quarter = 0; quarter < 4; quarter++)
			remainingUnits[quarter] = (int) Math.max(0, minSelection - selectedUnits[quarter]);
		return remainingUnits;
	}

	/**
	 * The quarters (0 to 3) a portion covers; see ModifierPortionType.
	 */
	private static int[] getQuarters(int portionId) {
		switch (portionId) {
			case 1: return new int[] { 0 };
			case 2: return new int[] { 1 };
			case 3: return new int[] { 2 };
			case 4: return new int[] { 3 };
			case 5: return new int[] { 0, 1, 2, 3 };
			case 6: return new int[] { 0, 3 };
			case 7: return new int[] { 1, 2 };
			case 8: return new int[] { 0, 1 };
			case 9: return new int[] { 2, 3 };
			default: return new int[0];
		}
	}

	/**
	 * Default modifiers of the group that are no longer selected.
	 */
	public List<ModifierProduct> getRemovedModifiers() {
		List<ModifierProduct> removedModifiers = new ArrayList<>();
		for (ModifierProduct modifier : getModifiers())
			if (modifier.getModifierDefaultUnits() > 0 && modifier.selectedUnits < modifier.getModifierDefaultUnits())
				removedModifiers.add(modifier);
		return removedModifiers;
	}

	/**
	 * Selected units that belong to the default units of the modifiers.
	 */
	public int getSelectedDefaultUnits() {
		double units = 0;
		for (ModifierProduct selected : getSelectedModifiers())
			units += Math.min(selected.selectedUnits, selected.getModifierDefaultUnits());
		return (int) units;
	}

	public ModifierProduct getSelectedModifier(int productId, int productSizeId) {
		for (ModifierProduct selected : getSelectedModifiers())
			if (selected.productId == productId && selected.productSizeId == productSizeId)
				return selected;
		return null;
	}

	/**
	 * Units selected of the given product and size.
	 */
	public double getSelectedModifierCount(int productId, int productSizeId) {
		double units = 0;
		for (ModifierProduct selected : getSelectedModifiers())
			if (selected.productId == productId && selected.productSizeId == productSizeId)
				units += selected.selectedUnits;
		return units;
	}

	public ModifierProduct getSelectedModifierWithPortion(int productId, int productSizeId, int portionId) {
		for (ModifierProduct selected : getSelectedModifiers())
			if (selected.productId == productId && selected.productSizeId == productSizeId && selected.portionId == portionId)
				return selected;
		return null;
	}

	public List<ModifierProduct> getSelectedModifiers() {
		if (selectedModifiers == null)
			selectedModifiers = new ArrayList<>();
		return selectedModifiers;
	}

	/**
	 * Units selected in the group, comments apart; fractions of a unit are dropped.
	 */
	public int getSelectedUnits() {
		double units = 0;
		for (ModifierProduct selected : getSelectedModifiers())
			if (!selected.isComment)
				units += selected.selectedUnits;
		return (int) units;
	}

	/**
	 * Units that can still be selected in a menu of the given units: the maximum (at least 1) for
	 * each menu unit, less what is selected.
	 */
	public int getSpareUniteInMenu(int menuUnits) {
		return menuUnits * Math.max(maxSelection, 1) - getSelectedUnits();
	}

	/**
	 * Units that can still be selected; a maximum of 0 sets no limit.
	 */
	public int getSpareUnitsInGroup() {
		if (maxSelection == 0)
			return Integer.MAX_VALUE;
		return maxSelection - getSelectedUnits();
	}

	/**
	 * Units of a portion selection counted as units of the whole product in a divisible group:
	 * a quarter counts 1/4, a half 1/2.
	 */
	public double getUnitsPerQuarter(int portionId, double units) {
		if (!isDivisible)
			return units;
		return units * ModifierPortionType.getPortionMultiplier(portionId);
	}

	public boolean isInSelectedModifiers(ModifierProduct modifier) {
		if (modifier == null)
			return false;
		for (ModifierProduct selected : getSelectedModifiers())
			if (selected == modifier)
				return true;
		return false;
	}

	/**
	 * Prices again the selected modifiers for the given parent: the units beyond the default ones
	 * are charged, once per parent unit, at the price of the offered modifier, and the price left
	 * by the default modifiers taken out of the selection is set against them in selection order.
	 * Each selection (and its offered modifier) gets the resulting price per selected unit.
	 */
	public void recalculate(ModifierProduct parent) {
		double parentUnits = parent == null ? 1 : parent.selectedUnits;
		double freePrice = 0;
		for (ModifierProduct offered : getModifiers()) {
			double removedUnits = offered.getModifierDefaultUnits() - offered.selectedUnits;
			BigDecimal price = getListPrice(offered);
			if (removedUnits > 0 && price != null)
				freePrice += removedUnits * parentUnits * price.doubleValue();
		}
		for (ModifierProduct selected : getSelectedModifiers()) {
			ModifierProduct offered = getModifier(selected.productId);
			BigDecimal price = offered == null ? getListPrice(selected) : getListPrice(offered);
			if (price == null)
				continue;
			double extraUnits = Math.max(0, selected.selectedUnits - selected.getModifierDefaultUnits());
			double totalPrice = extraUnits * parentUnits * price.doubleValue();
			double discounted = Math.min(freePrice, totalPrice);
			totalPrice -= discounted;
			freePrice -= discounted;
			BigDecimal unitPrice = selected.selectedUnits == 0 ? BigDecimal.ZERO : BigDecimal.valueOf(totalPrice / selected.selectedUnits);
			selected.setPrice(unitPrice);
			if (offered != null)
				offered.setPrice(unitPrice);
		}
	}

	/**
	 * The price the modifier has in its price list, kept the first time it is asked for.
	 */
	private static BigDecimal getListPrice(ModifierProduct modifier) {
		if (modifier.listPrice == null)
			modifier.listPrice = modifier.getPrice();
		return modifier.listPrice;
	}

	/**
	 * Takes the given modifier out of the selection, takes its units off the offered product and
	 * prices again what stays selected.
	 */
	public void removeSelectedModifier(ModifierProduct modifier, ModifierProduct parent) {
		ModifierProduct selected = null;
		for (ModifierProduct candidate : getSelectedModifiers())
			if (candidate == modifier) {
				selected = candidate;
				break;
			}
		if (selected == null)
			selected = getSelectedModifierWithPortion(modifier.productId, modifier.productSizeId, modifier.portionId);
		if (selected == null)
			return;
		getSelectedModifiers().remove(selected);
		ModifierProduct offered = getModifier(selected.productId);
		if (offered != null && offered != selected)
			offered.selectedUnits = Math.max(0, offered.selectedUnits - getUnitsPerQuarter(selected.portionId, selected.selectedUnits));
		recalculate(parent);
	}

	/**
	 * Empties the selection of the group.
	 */
	public void removeSelection() {
		getSelectedModifiers().clear();
		clearSelectedUnits();
	}

	public void setMaxSelection(int maxSelection) {
		this.maxSelection = maxSelection;
	}

	public void setMinSelection(int minSelection) {
		this.minSelection = minSelection;
	}

	public void setModifiers(List<ModifierProduct> modifiers) {
		this.modifiers = modifiers;
	}
}
