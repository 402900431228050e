package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.cost.Cost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One size (or format) of a product: its measure, stock and sale flags, colour and dimension
 * values, price, cost and barcodes. A product without sizes of its own has a single unnamed one,
 * shown with WithoutSizeName.
 */
@Root(strict=false)
public class ProductSize extends BaseEntity {

	private static final long serialVersionUID = 6094715386528631440L;

	/**
	 * Label of a size with no name. The screens that edit sizes set it to the word their license
	 * uses ("size" or "format").
	 */
	public static String WithoutSizeName = "";

	@Element(required=false)
	public int Kcal;

	@Element(required=false)
	public int centralProductSizeId;

	@Element(required=false)
	public String color;

	@Element(required=false)
	public int colorId;

	@Element(required=false)
	public String colorName;

	@Element(required=false)
	public Cost cost;

	@Element(required=false)
	public ProductSizeDeposit depositInfo;

	@Element(required=false)
	public String dimensionValue1Name;

	@Element(required=false)
	public int dimensionValueId1;

	@Element(required=false)
	public int dimensionValueId2;

	@Element(required=false)
	public int dimensionValueId3;

	@Element(required=false)
	public int dimensionValueId4;

	@Element(required=false)
	public int dimensionValueId5;

	@Element(required=false)
	public boolean discontinued;

	@Element(required=false)
	public BigDecimal formatMeasure;

	@Element(required=false)
	public boolean isCombinable;

	@Element(required=false)
	public boolean isCostStockReference;

	@Element(required=false)
	public boolean isNotVisible;

	@Element(required=false)
	public boolean isPurchased;

	@Element(required=false)
	public boolean isSold;

	@Element(required=false)
	public boolean isUnavailable;

	@Element(required=false)
	public int localDepositSizeId;

	@Element(required=false)
	public int measuringFormatId;

	@Element(required=false)
	public BigDecimal measuringUnitFactor;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public String measuringUnitName;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public String offerPriceRange;

	@Element(required=false)
	public int position;

	/** The price loaded for the current list; not written, the list of prices holds it under the same name. */
	public Price price;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public String priceRange;

	@Element(required=false)
	public BigDecimal priceWithoutTaxes;

	@Element(required=false)
	public String productBarCode;

	@Element(required=false)
	public int productDepositSizeId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public boolean skipWeight;

	@Element(required=false)
	public BigDecimal tare;

	@Element(required=false)
	public int timeBillingType;

	public int timeFraction;

	@Element(required=false)
	public int visibility;

	@ElementList(required=false, inline=true, entry="productStockRecord")
	public List<ProductStockRecord> warehouseStocks = new ArrayList<>();

	@Element(required=false)
	public BigDecimal weight;

	@Element(required=false)
	public BigDecimal weightTolerance;

	@ElementList(required=false, inline=true, entry="barCode")
	private List<BarCode> barCodes = new ArrayList<>();

	private List<Integer> deletedMenuOrders;

	@Element(required=false)
	private String depositName;

	@Element(required=false)
	private String localDepositName;

	@ElementList(required=false, inline=true, entry="menuOrder")
	private List<MenuOrder> menuOrders = new ArrayList<>();

	@Element(required=false)
	private String name;

	@ElementList(required=false, entry="price")
	private List<Price> prices = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="productModifiersGroup")
	private List<ProductModifiersGroup> productModifiersGroups = new ArrayList<>();

	public ProductSize() {
	}

	/**
	 * Copies the values of the given size. The price, cost and deposit objects are shared, the
	 * lists are new lists holding the same elements.
	 */
	public ProductSize(ProductSize size) {
		this.Kcal = size.Kcal;
		this.centralProductSizeId = size.centralProductSizeId;
		this.color = size.color;
		this.colorId = size.colorId;
		this.colorName = size.colorName;
		this.cost = size.cost;
		this.depositInfo = size.depositInfo;
		this.dimensionValue1Name = size.dimensionValue1Name;
		this.dimensionValueId1 = size.dimensionValueId1;
		this.dimensionValueId2 = size.dimensionValueId2;
		this.dimensionValueId3 = size.dimensionValueId3;
		this.dimensionValueId4 = size.dimensionValueId4;
		this.dimensionValueId5 = size.dimensionValueId5;
		this.discontinued = size.discontinued;
		this.formatMeasure = size.formatMeasure;
		this.isCombinable = size.isCombinable;
		this.isCostStockReference = size.isCostStockReference;
		this.isNotVisible = size.isNotVisible;
		this.isPurchased = size.isPurchased;
		this.isSold = size.isSold;
		this.isUnavailable = size.isUnavailable;
		this.localDepositSizeId = size.localDepositSizeId;
		this.measuringFormatId = size.measuringFormatId;
		this.measuringUnitFactor = size.measuringUnitFactor;
		this.measuringUnitId = size.measuringUnitId;
		this.measuringUnitName = size.measuringUnitName;
		this.modifiersGroupId = size.modifiersGroupId;
		this.offerPriceRange = size.offerPriceRange;
		this.position = size.position;
		this.price = size.price;
		this.priceListId = size.priceListId;
		this.priceRange = size.priceRange;
		this.priceWithoutTaxes = size.priceWithoutTaxes;
		this.productBarCode = size.productBarCode;
		this.productDepositSizeId = size.productDepositSizeId;
		this.productId = size.productId;
		this.productSizeId = size.productSizeId;
		this.skipWeight = size.skipWeight;
		this.tare = size.tare;
		this.timeBillingType = size.timeBillingType;
		this.timeFraction = size.timeFraction;
		this.visibility = size.visibility;
		this.weight = size.weight;
		this.weightTolerance = size.weightTolerance;
		this.warehouseStocks = new ArrayList<>(size.warehouseStocks);
		this.barCodes = new ArrayList<>(size.getBarCodes());
		this.depositName = size.depositName;
		this.localDepositName = size.localDepositName;
		this.menuOrders = new ArrayList<>(size.getMenuOrders());
		this.name = size.name;
		this.prices = new ArrayList<>(size.getPrices());
		this.productModifiersGroups = new ArrayList<>(size.getProductModifiersGroups());
		setNew(size.isNew());
		setModified(size.isModified());
	}

	public void addBarCode(BarCode barCode) {
		getBarCodes().add(barCode);
	}

	public boolean existsBarCode(String barCode) {
		for (BarCode code : getBarCodes())
			if (code.getBarCode() != null && code.getBarCode().equals(barCode))
				return true;
		return false;
	}

	public List<BarCode> getBarCodes() {
		if (barCodes == null)
			barCodes = new ArrayList<>();
		return barCodes;
	}

	public String getColorName() {
		return colorName == null ? "" : colorName;
	}

	/**
	 * The name, or WithoutSizeName for a size with no name.
	 */
	public String getDefaultName() {
		return getName().isEmpty() ? WithoutSizeName : getName();
	}

	/**
	 * Ids of the menu orders removed from this menu size, waiting to be deleted on save.
	 */
	public List<Integer> getDeletedMenuOrders() {
		if (deletedMenuOrders == null)
			deletedMenuOrders = new ArrayList<>();
		return deletedMenuOrders;
	}

	public ProductSizeDeposit getDepositInfo() {
		return depositInfo;
	}

	public String getDepositName() {
		return depositName == null ? "" : depositName;
	}

	public String getDimensionValue1Name() {
		return dimensionValue1Name == null ? "" : dimensionValue1Name;
	}

	public BigDecimal getFormatMeasure() {
		return formatMeasure == null ? BigDecimal.ONE : formatMeasure;
	}

	/**
	 * The name a sale line shows for this size: its own name, or for a size known only by its
	 * dimension value and colour, both joined as "M - Red".
	 */
	public String getFullSizeName() {
		if (!getName().isEmpty())
			return getName();
		if (!getDimensionValue1Name().isEmpty() && !getColorName().isEmpty())
			return getDimensionValue1Name() + " - " + getColorName();
		if (!getDimensionValue1Name().isEmpty())
			return getDimensionValue1Name();
		return getColorName();
	}

	public String getLocalDepositName() {
		return localDepositName == null ? "" : localDepositName;
	}

	public BigDecimal getMeasuringUnitFactor() {
		return measuringUnitFactor == null ? BigDecimal.ONE : measuringUnitFactor;
	}

	public List<MenuOrder> getMenuOrders() {
		if (menuOrders == null)
			menuOrders = new ArrayList<>();
		return menuOrders;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	/**
	 * The amount of the price this size has in its current price list (priceListId), taken from
	 * its list of prices or else from its loaded price. Null when it has none.
	 */
	public BigDecimal getPriceAmount() {
		Price listPrice = getPriceOfPriceList(priceListId);
		if (listPrice != null)
			return listPrice.getPrice();
		return price == null ? null : price.getPrice();
	}

	private Price getPriceOfPriceList(int priceListId) {
		for (Price listPrice : getPrices())
			if (listPrice.priceListId == priceListId)
				return listPrice;
		return null;
	}

	public List<Price> getPrices() {
		if (prices == null)
			prices = new ArrayList<>();
		return prices;
	}

	public String getProductBarCode() {
		return productBarCode == null ? "" : productBarCode;
	}

	public List<ProductModifiersGroup> getProductModifiersGroups() {
		if (productModifiersGroups == null)
			productModifiersGroups = new ArrayList<>();
		return productModifiersGroups;
	}

	public boolean hasBarCode() {
		return !getProductBarCode().isEmpty() || !getBarCodes().isEmpty();
	}

	public boolean hasColor() {
		return dimensionValueId2 > 0;
	}

	/**
	 * True when the sizes combine colours with sizes (dimension value 1), so they can be shown as
	 * a colour and size grid.
	 */
	public static boolean hasColorAndSizes(List<ProductSize> sizes) {
		if (sizes == null)
			return false;
		boolean hasColor = false;
		boolean hasSize = false;
		for (ProductSize size : sizes) {
			hasColor |= size.hasColor();
			hasSize |= size.hasDimensionValue1();
		}
		return hasColor && hasSize;
	}

	public boolean hasDimensionValue1() {
		return dimensionValueId1 > 0;
	}

	public void setDeletedMenuOrders(List<Integer> deletedMenuOrders) {
		this.deletedMenuOrders = deletedMenuOrders;
	}

	public void setDepositName(String depositName) {
		this.depositName = depositName;
	}

	public void setLocalDepositName(String localDepositName) {
		this.localDepositName = localDepositName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMenuOrders(List<MenuOrder> menuOrders) {
		this.menuOrders = menuOrders;
	}

	/**
	 * Sets the amount of the size's price in its current price list (priceListId). A price the
	 * size does not have yet in that list is added as a new one.
	 */
	public void setPriceAmount(BigDecimal priceAmount) {
		Price listPrice = getPriceOfPriceList(priceListId);
		if (listPrice == null) {
			listPrice = new Price();
			listPrice.priceListId = priceListId;
			listPrice.productId = productId;
			listPrice.productSizeId = productSizeId;
			listPrice.setNew(true);
			getPrices().add(listPrice);
		} else if (!listPrice.isNew())
			listPrice.setModified(true);
		listPrice.setPrice(priceAmount);
	}

	public void setPrices(List<Price> prices) {
		this.prices = prices;
	}
}
