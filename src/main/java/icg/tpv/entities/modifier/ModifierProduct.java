package icg.tpv.entities.modifier;

import icg.tpv.entities.product.Product;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class ModifierProduct extends XMLSerializable {

	@Element(required=false)
	public int availability;

	@Element(required=false)
	public int color;

	@Element(required=false)
	public int consumableCategoryId;

	/**
	 * The group being selected in, while the modifier is edited. Not part of the XML.
	 */
	public ModifierGroup currentGroup;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public boolean hasAllergens;

	public byte[] image;

	@Element(required=false)
	public boolean isComment;

	@Element(required=false)
	public boolean isDisabled;

	@Element(required=false)
	public boolean isExcludedByPriceList;

	@Element(required=false)
	public boolean isMenu;

	@Element(required=false)
	public boolean isNewService;

	@Element(required=false)
	public boolean isNotVisible;

	@Element(required=false)
	public boolean isSized;

	@Element(required=false)
	public boolean isSoldByDosage;

	@Element(required=false)
	public boolean isSoldByWeight;

	@Element(required=false)
	public boolean isUnavailable;

	@Element(required=false)
	public boolean isVisible;

	@Element(required=false)
	public int kitchenOrder;

	@Element(required=false)
	private String codedLineId;
	public UUID lineId;

	@Element(required=false)
	public int measuringFormatId;

	@Element(required=false)
	public BigDecimal modifierMeasure;

	@Element(required=false)
	public int modifierMeasuringUnitId;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public long numericLineId;

	@Element(required=false)
	public int orderLineNumber;

	@Element(required=false)
	public int portionId;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public double selectedUnits;

	@Element(required=false)
	private String codedServiceId;
	public UUID serviceId;

	@Element(required=false)
	public boolean singleSelection;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public int sourceGroupId;

	@ElementList(required=false, inline=true, entry="modifierGroup")
	private List<ModifierGroup> groups = new ArrayList<>();

	@Element(required=false)
	private int modifierDefaultUnits;

	@Element(required=false)
	private ProductAndUnitsPacketList modifierIds;

	@Element(required=false)
	private BigDecimal price;

	/**
	 * The price the modifier has in its price list, kept by the group the first time it spreads
	 * the default units over the selection, so later spreads start again from it.
	 */
	BigDecimal listPrice;

	private Product product;

	/**
	 * Seven flags, Monday first ("1111100" = working days), telling on which days a menu dish is
	 * offered. Empty means every day.
	 */
	@Element(required=false)
	private String daysOfWeek;

	public ModifierProduct() {
	}

	public void addSelectedUnits(double units) {
		selectedUnits += units;
	}

	/**
	 * Copies the product, its size, price, units, groups and flags from another modifier.
	 */
	public void assign(ModifierProduct modifier) {
		availability = modifier.availability;
		color = modifier.color;
		consumableCategoryId = modifier.consumableCategoryId;
		currentGroup = modifier.currentGroup;
		duration = modifier.duration;
		hasAllergens = modifier.hasAllergens;
		image = modifier.image;
		isComment = modifier.isComment;
		isDisabled = modifier.isDisabled;
		isExcludedByPriceList = modifier.isExcludedByPriceList;
		isMenu = modifier.isMenu;
		isNewService = modifier.isNewService;
		isNotVisible = modifier.isNotVisible;
		isSized = modifier.isSized;
		isSoldByDosage = modifier.isSoldByDosage;
		isSoldByWeight = modifier.isSoldByWeight;
		isUnavailable = modifier.isUnavailable;
		isVisible = modifier.isVisible;
		kitchenOrder = modifier.kitchenOrder;
		lineId = modifier.lineId;
		measuringFormatId = modifier.measuringFormatId;
		modifierMeasure = modifier.modifierMeasure;
		modifierMeasuringUnitId = modifier.modifierMeasuringUnitId;
		modifiersGroupId = modifier.modifiersGroupId;
		name = modifier.name;
		numericLineId = modifier.numericLineId;
		orderLineNumber = modifier.orderLineNumber;
		portionId = modifier.portionId;
		position = modifier.position;
		productId = modifier.productId;
		productSizeId = modifier.productSizeId;
		selectedUnits = modifier.selectedUnits;
		serviceId = modifier.serviceId;
		singleSelection = modifier.singleSelection;
		sizeName = modifier.sizeName;
		sourceGroupId = modifier.sourceGroupId;
		groups = new ArrayList<>(modifier.getGroups());
		modifierDefaultUnits = modifier.modifierDefaultUnits;
		modifierIds = modifier.modifierIds;
		price = modifier.price;
		listPrice = modifier.listPrice;
		product = modifier.product;
		daysOfWeek = modifier.daysOfWeek;
	}

	public boolean containsGroup(int modifiersGroupId) {
		return getGroupById(modifiersGroupId) != null;
	}

	/**
	 * The group of comments, if the modifier has one.
	 */
	public ModifierGroup getCommentsGroup() {
		for (ModifierGroup group : getGroups())
			if (group.isCommentGroup)
				return group;
		return null;
	}

	/**
	 * The first group, comments apart, in which nothing is selected yet.
	 */
	public ModifierGroup getFirstEmptyGroup() {
		for (ModifierGroup group : getGroups())
			if (!group.isCommentGroup && group.getSelectedModifiers().isEmpty())
				return group;
		return null;
	}

	public ModifierGroup getFirstGroup() {
		return getGroups().isEmpty() ? null : getGroups().get(0);
	}

	public ModifierGroup getGroupById(int modifiersGroupId) {
		for (ModifierGroup group : getGroups())
			if (group.modifiersGroupId == modifiersGroupId)
				return group;
		return null;
	}

	public List<ModifierGroup> getGroups() {
		if (groups == null)
			groups = new ArrayList<>();
		return groups;
	}

	public int getModifierDefaultUnits() {
		return modifierDefaultUnits;
	}

	public ProductAndUnitsPacketList getModifierIds() {
		if (modifierIds == null)
			modifierIds = new ProductAndUnitsPacketList();
		return modifierIds;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	/**
	 * The group that follows the current one, or null when the current one is the last.
	 */
	public ModifierGroup getNextGroup() {
		List<ModifierGroup> nextGroups = getNextGroups();
		return nextGroups.isEmpty() ? null : nextGroups.get(0);
	}

	/**
	 * The groups after the current one, all of them while there is no current group.
	 */
	public List<ModifierGroup> getNextGroups() {
		int index = currentGroup == null ? -1 : getGroups().indexOf(currentGroup);
		return new ArrayList<>(getGroups().subList(index + 1, getGroups().size()));
	}

	/**
	 * Share of the product a portion stands for (a quarter, a half or the whole).
	 */
	public double getPortionMultiplier() {
		return ModifierPortionType.getPortionMultiplier(portionId);
	}

	public BigDecimal getPrice() {
		return price;
	}

	/**
	 * The product of the modifier, with the details (allergens, description ...) shown about it.
	 */
	public Product getProduct() {
		if (product == null) {
			product = new Product();
			product.productId = productId;
		}
		return product;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * Price of the selected units plus, recursively, the modifiers selected in its groups,
	 * rounded to the given decimals.
	 */
	public BigDecimal getTotalWithChildren(int decimalCount) {
		BigDecimal total = price == null ? BigDecimal.ZERO : price.multiply(BigDecimal.valueOf(selectedUnits));
		for (ModifierGroup group : getGroups())
			for (ModifierProduct child : group.getSelectedModifiers())
				total = total.add(child.getTotalWithChildren(decimalCount));
		return total.setScale(decimalCount, RoundingMode.HALF_UP);
	}

	public boolean hasDetailInfo() {
		return hasAllergens || (product != null && product.hasDetailInfo());
	}

	/**
	 * dayOfWeek as Calendar gives it, 1 = Sunday to 7 = Saturday.
	 */
	public boolean isValidThisDayOfWeek(int dayOfWeek) {
		if (daysOfWeek == null || daysOfWeek.length() < 7)
			return true;
		int index = (dayOfWeek + 5) % 7;
		return daysOfWeek.charAt(index) == '1';
	}

	public void setAllergens(String allergens) {
		getProduct().codedAllergens = allergens;
		hasAllergens = allergens != null && !allergens.isEmpty();
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public void setGroups(List<ModifierGroup> groups) {
		this.groups = groups;
	}

	public void setModifierDefaultUnits(int modifierDefaultUnits) {
		this.modifierDefaultUnits = modifierDefaultUnits;
	}

	public void setModifierIds(ProductAndUnitsPacketList modifierIds) {
		this.modifierIds = modifierIds;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	@Commit
	public void commit() throws ESerializationError {
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
		serviceId = XmlDataUtils.getUUID(codedServiceId);
		codedServiceId = null;
	}

	@Persist
	public void prepare() {
		codedLineId = XmlDataUtils.getCodedUUID(lineId);
		codedServiceId = XmlDataUtils.getCodedUUID(serviceId);
	}

	@Complete
	public void release() {
		codedLineId = null;
		codedServiceId = null;
	}

}
