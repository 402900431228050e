package icg.tpv.entities.product;

import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.AllergensHelper;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A product or a folder (subfamily, the way back to the parent family, or the "+" entry of a
 * family still to create) as the product grids and the family editor show it. Folders are the
 * top items of the editor; the "+" entry is its bottom item.
 */
@Root(strict=false)
public class FamilyProduct extends XMLSerializable implements IProduct, IDragDropData {

	@Element(required=false)
	public Integer availability;

	@Element(required=false)
	public long color;

	@Element(required=false)
	public String description;

	@Element(required=false)
	public int duration;

	@Element(required=false)
	public boolean imageModified;

	@Element(required=false)
	public String ingredients;

	@Element(required=false)
	public boolean isDisabled;

	@Element(required=false)
	public boolean isDiscontinued;

	@Element(required=false)
	public boolean isMenu;

	@Element(required=false)
	public boolean isNotVisible;

	@Element(required=false)
	public boolean isOffer;

	@Element(required=false)
	public boolean isParentFolder;

	@Element(required=false)
	public boolean isPossibleOffer;

	@Element(required=false)
	public boolean isProduct;

	@Element(required=false)
	public boolean isSized;

	@Element(required=false)
	public boolean isSoldByDosage;

	public boolean isBilledByTime;

	@Element(required=false)
	public boolean isUnavailable;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public String priceRangeAsString;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int productType;

	@Element(required=false)
	public int sizeCount;

	@Element(required=false)
	public boolean useStock;

	@Element(required=false)
	private String allergens;

	@Element(required=false)
	private int crossSellingId;

	private byte[] image;

	@Element(required=false)
	private String kcalString;

	@Element(required=false)
	private BigDecimal maxPrice = BigDecimal.ZERO;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private BigDecimal price = BigDecimal.ZERO;

	@Element(required=false)
	private Product product;

	@Element(required=false)
	private double selectedUnits;

	@Element(required=false)
	private boolean isProductToCreate;

	/** Set when the product holds an allergen the customer filters out. */
	public boolean matchesAllergenFilter;

	public FamilyProduct() {
	}

	/**
	 * Sets the energy text from the calories of the product's sizes: "250 Kcal", or a range such
	 * as "250 - 400 Kcal" when the sizes differ. Empty without calories.
	 */
	public void fillKcals(int minKcal, int maxKcal) {
		if (maxKcal <= 0)
			kcalString = "";
		else if (minKcal == maxKcal || minKcal <= 0)
			kcalString = maxKcal + " Kcal";
		else
			kcalString = minKcal + " - " + maxKcal + " Kcal";
	}

	/**
	 * The allergens of the product, read from their coded text.
	 */
	public Set<Allergen> getAllergens() {
		return AllergensHelper.getAllergens(allergens);
	}

	@Override
	public Integer getAvailability() {
		return availability;
	}

	@Override
	public void setAvailability(Integer availability) {
		this.availability = availability;
	}

	@Override
	public long getColor() {
		return color;
	}

	@Override
	public void setColor(long color) {
		this.color = color;
	}

	@Override
	public boolean isUnavailable() {
		return isUnavailable;
	}

	@Override
	public void setUnavailable(boolean unavailable) {
		isUnavailable = unavailable;
	}

	@Override
	public boolean isDisable() {
		return isDisabled;
	}

	@Override
	public boolean isOffer() {
		return isOffer;
	}

	@Override
	public boolean isPossibleOffer() {
		return isPossibleOffer;
	}

	@Override
	public boolean isParentFolder() {
		return isParentFolder;
	}

	@Override
	public boolean isProduct() {
		return isProduct;
	}

	@Override
	public boolean matchesWithAllergenFilter() {
		return matchesAllergenFilter;
	}

	/** Folders stay at the top of the family editor, before the products. */
	@Override
	public boolean isTopItem() {
		return !isProduct && !isProductToCreate;
	}

	/** The "+" entry stays last. */
	@Override
	public boolean isBottomItem() {
		return isProductToCreate;
	}

	public int getCrossSellingId() {
		return crossSellingId;
	}

	public byte[] getImage() {
		return image;
	}

	public String getKcalString() {
		return kcalString == null ? "" : kcalString;
	}

	public BigDecimal getMaxPrice() {
		return maxPrice;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getPriceRangeAsString() {
		return priceRangeAsString == null ? "" : priceRangeAsString;
	}

	/**
	 * The price with the given decimals, empty for a product with no price.
	 */
	public String getPriceString(BigDecimal price, int decimalCount) {
		return price == null ? "" : DecimalUtils.getAmountAsString(price, decimalCount);
	}

	public Product getProduct() {
		if (product == null) {
			product = new Product();
			product.productId = productId;
			product.image = image;
		}
		return product;
	}

	public int getProductId() {
		return productId;
	}

	public double getSelectedUnits() {
		return selectedUnits;
	}

	public boolean hasAllergens() {
		return allergens != null && !allergens.isEmpty();
	}

	public boolean hasDescription() {
		return description != null && !description.trim().isEmpty();
	}

	/**
	 * True when there is something to show about the product: calories, a description,
	 * ingredients or allergens, or it is a menu.
	 */
	public boolean hasDetailInfo() {
		return !getKcalString().isEmpty() || hasDescription() || hasIngredients() || hasAllergens() || isMenu;
	}

	public boolean hasIngredients() {
		return ingredients != null && !ingredients.trim().isEmpty();
	}

	public boolean hasSizes() {
		return isSized || sizeCount > 1;
	}

	public boolean isProductToCreate() {
		return isProductToCreate;
	}

	public void setAllergens(String allergens) {
		this.allergens = allergens;
	}

	public void setCrossSellingId(int crossSellingId) {
		this.crossSellingId = crossSellingId;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setMaxPrice(BigDecimal maxPrice) {
		this.maxPrice = maxPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * Formats the price, or the range from the price to the highest price of the sizes, in the
	 * given currency, with its symbol when withInitials is set.
	 */
	public void setPriceRangeAsString(Currency currency, boolean withInitials) {
		BigDecimal minPrice = price == null ? BigDecimal.ZERO : price;
		String text = formatPrice(minPrice, currency, withInitials);
		if (maxPrice != null && maxPrice.compareTo(minPrice) > 0)
			text += " - " + formatPrice(maxPrice, currency, withInitials);
		priceRangeAsString = text;
	}

	private static String formatPrice(BigDecimal amount, Currency currency, boolean withInitials) {
		if (currency == null)
			return DecimalUtils.getAmountAsString(amount, 2);
		if (withInitials)
			return DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		return DecimalUtils.getAmountAsString(amount, currency.decimalCount);
	}

	public void setSelectedUnits(double selectedUnits) {
		this.selectedUnits = selectedUnits;
	}

}
