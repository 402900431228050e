/*
 * Holds one catalog product and maps it to and from XML with the Simple XML framework, keeping its
 * sizes, taxes, bonus products, situations and modifier groups alongside the scalar attributes.
 * After reading, commit turns the encoded image and offer dates into real values. Before writing,
 * prepare encodes them again, and release clears the encoded copies afterwards. Editing code sets
 * the various *Modified flags or marks child objects new or modified, and hasChanges and
 * hasChangedPrices gather those marks. Most list getters create an empty list on first use, so
 * callers never get null, and the first size is treated as the main one by several derived
 * getters.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.document.ChargeDiscountInfoList;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * With strict=false, XML elements that have no matching field are ignored when reading, and since
 * every mapped field is optional, a missing element leaves the field at its initializer value.
 */
@Root(strict=false)
public class Product extends BaseEntity implements Comparable<Product>, IDragDropProduct, IDragDropData {

	public static final int PRINT_MENU_LINES = 0;
	public static final int PRINT_MENU_LINES_WITH_PRICE = 1;
	public static final int NO_PRINT_MENU_LINES = 2;
	
	/**
	 * The four-argument constructor uses this as backgroundcolor; the other constructors leave the
	 * color at 0.
	 */
	public static final long DEFAULT_COLOR = -13608538;
	
	@Element(required=false)
	public int productId = -1;
	
	@Element(required=false)
	public int productType = -1;
	
	@Element(required=false)
	private String name = "";
	
	@Element(required=false)
	public boolean isSized = false;
	
	@Element(required=false)
	public Integer sizeTableId = null;
	
	public int sizeCount = 1;
	
	public String sizeTableName = null;
	public boolean isBilledByTime = false;

	@Element(required=false)
	private String saleUnits = "";
	
	@Element(required=false)
	private String purchaseUnits = "";
	
	@Element(required=false)
	private String transferUnits = "";
	
	@Element(required=false)
	public boolean useStock = true;
	
	@Element(required=false)
	public boolean stockBySize = false;
	
	@Element(required=false)
	public boolean allowDiscounts = true;
	
	@Element(required=false)
	public boolean isMenu = false;
	
	@Element(required=false)
	public boolean isDegustation = false;
	
	@Element(required=false)
	public boolean isCombo = false;
	
	@Element(required=false)
	public boolean isVoucher = false;
	
	@Element(required=false)
	public boolean isKit = false;
	
	@Element(required=false)
	public boolean isSold = true;
	
	@Element(required=false)
	public boolean isPurchased = true;
	
	@Element(required=false)
	public boolean isSoldByWeight = false;
	
	@Element(required=false)
	public boolean isDiscontinued = false;
	
	@Element(required=false)
	public boolean useSerialNumbers = false;
	
	@Element(required=false)
	public boolean useBatches = false;
	
	@Element(required=false)
	public double efficiency;
	
	@Element(required=false)
	public boolean freePrice = false;
	
	@Element(required=false)
	public long backgroundcolor = 0;

	/**
	 * Neither image array is mapped directly; image travels in XML as codedImage and is converted
	 * in commit and prepare.
	 */
	public byte[] image = null;
	public byte[] bigImage = null;
	/**
	 * prepare encodes the image only while this flag is true, so an unchanged image is not written
	 * back; hasChanges also counts it.
	 */
	@Element(required=false)
	public boolean imageModified = false;
	@Element(required=false)
	public int consumableCategoryId;
	@Element(required=false)
	public String isoCategory;
	@Element(required=false)
	public String isoInventory;
	@Element(required=false)
	public int centralProductId;
	/**
	 * Holds data only between a read and commit, or between prepare and release; both hooks reset
	 * it to null.
	 */
	@Element(required=false)
	private String codedImage;
	
	@Element(required=false)
	public String codedAllergens = null;
	
	@Element(required=false)
	public boolean allergensModified = false;
	
	/**
	 * Not mapped to XML; hasDetailInfo treats a non-empty set as detail information.
	 */
	public Set<Allergen> productAllergensSet = null;
	
	public String ingredients = null;
	public String description = null;
	@Element(required=false)
	public boolean isBonus;
	@Element(required=false)
	public int bonusUnits;
	@Element(required=false)
	public int bonusValidityDays;
	
	/**
	 * Read through getBonusProducts, which replaces null with an empty list.
	 */
	@ElementList(required=false)
	private List<BonusProduct> bonusProducts;
	@ElementList(required=false)
	private List<Integer> deletedBonusProducts; 

	@Element(required=false)
	public Family family = null;
	
	@Element(required=false)
	public Family subFamily = null;
	
	@Element(required=false)
	public boolean isFamilyModified = false;
	
	@Element(required=false)
	public int familyPosition;
	
	public boolean isPositionModified = false;
	
	/**
	 * The first element acts as the main size for getWeight, getTare, getPriceAsString,
	 * getMenuOrders, hasDetailInfo and getFirstSizeBarcode.
	 */
	@ElementList(required=false)
	private List<ProductSize> sizes;
	
	/**
	 * A non-empty list makes hasChanges return true even when nothing else changed.
	 */
	@ElementList(required=false)
	private List<Integer> deletedSizes;

	@Element(required=false)
	public Reference reference = null;

	/**
	 * hasChanges does not inspect the tax entries; it relies on saleTaxModified,
	 * purchaseTaxModified and takeAwayTaxModified.
	 */
	@ElementList(required=false)
	private List<ProductTax> saleTax;
	@Element(required=false)
	public boolean saleTaxModified;
	
	@ElementList(required=false)
	private List<ProductTax> purchaseTax;
	@Element(required=false)
	public boolean purchaseTaxModified;

	@ElementList(required=false)
	private List<ProductTax> takeAwayTax;
	@Element(required=false)
	public boolean takeAwayTaxModified;

	public List<SellerGroup> sellerGroups;
	@Element(required=false)
	public boolean isEbt;
	@Element(required=false)
	public boolean isTaxExcluded;
	@Element(required=false)
	public int taxCategory;
	@Element(required=false)
	public int kitchenOrder;
	@Element(required=false)
	public int productionTeamId;
	@Element(required=false)
	private String departmentText;
	@Element(required=false)
	private String sectionText;
	@Element(required=false)
	public int previousFamilyId;
	@Element(required=false)
	public int departmentId;
	@Element(required=false)
	public int subDepartmentId;
	@Element(required=false)
	public int sectionId;
	@Element(required=false)
	public int subSectionId;
	@Element(required=false)
	public int productBrandId;
	@Element(required=false)
	public int productLineId;
	@Element(required=false)
	public double maxPrice;
	@Element(required=false)
	public double minPrice;
	@Element(required=false)
	public int printMode;
	@Element(required=false)
	public double units2;
	
	public int measuringFamilyId;
	
	@Element(required=false)
	public String consumableCategoryName;
	@Element(required=false)
	private double selectedUnits;
	@Element(required=false)
	public int dimensionValueGroupId1;
	@Element(required=false)
	public int dimensionValueGroupId2;
	@Element(required=false)
	public int consumptionTypeId;
	@Element(required=false)
	public String consumptionTypeName;
	@Element(required=false)
	public int numberOfConsumptions;
	@Element(required=false)
	public int voucherCaducityDays; //Number of days before a voucher loses its value.
	@ElementList(required=false)
	private List<ProductSituation> situations;
	@Element(required=false)
	public boolean situationsModified;
	@Element(required=false)
	public int duration;
	/**
	 * Not mapped; getMeasuringUnitFactor returns ONE while it is null.
	 */
	private BigDecimal measuringUnitFactor;
	@Element(required=false)
	public int measuringUnitId;
	/**
	 * Starts as four null slots that are addressed by 1-based position in the modifier group
	 * methods.
	 */
	public List<ModifierGroup> modifierGrouplist = emptyModifierList();
	@Element(required=false)
	public boolean isModifierGroupsModified = false;
	/**
	 * May stay null after a read; getPriceAmount reports null as ZERO.
	 */
	@Element(required=false)
	private BigDecimal priceAmount; 
	@Element(required=false)
	private BigDecimal discount;
	@Element(required=false)
	public boolean isOffer;
	@Element(required=false)
	private BigDecimal offerPriceAmount;
	/**
	 * Text form of offerStartDate, filled by prepare and decoded by commit; the same applies to
	 * codedOfferEndDate.
	 */
	@Element(required=false)
	private String codedOfferStartDate = null;
	private Date offerStartDate;
	@Element(required=false)
	private String codedOfferEndDate = null;
	private Date offerEndDate;
	@Element(required=false)
	public boolean isSoldByDosage = false;
	@Element(required=false)
	public boolean isInContainer = false;
	private String measuringUnitName;
	@Element(required=false)
	public String productReference;
	@Element(required=false)
	public int productProviderId;
	@Element(required=false)
	public boolean isUnavailable = false;
	@Element(required=false)
	public boolean isNotReturnable = false;
	
	public boolean isNotVisible = false;
	
	@Element(required=false)
	public int productIdOwner = -1;
	
	/**
	 * The cost and margin bounds and their display strings are not mapped; the range getters
	 * return an empty string for null.
	 */
	public BigDecimal minCost=null;
	public BigDecimal maxCost=null;
	public String costRange = null;
	
	public BigDecimal minMargin=null;
	public BigDecimal maxMargin=null;
	public String marginRange = null;
	
	public BigDecimal minMarginPercentage=null;
	public BigDecimal maxMarginPercentage=null;
	public String marginPercentageRange = null;
	
	@Element(required=false)
	private ProductConfirmationMessage productConfirmationMessage;
	
	public Product() {
	}
	
	public Product(int id) {
		productId = id;
	}
	
	/**
	 * Also sets backgroundcolor to DEFAULT_COLOR, which the other constructors leave at 0.
	 */
	public Product(int id, String name, byte[] image, BigDecimal price) {
	    this.productId = id;
	    setName(name);
	    this.image = image;
	    setPriceAmount(price);
	    backgroundcolor = DEFAULT_COLOR;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name == null ? "" : name;
	}
	
	public void setSaleUnits(String saleUnits) {
		this.saleUnits = saleUnits;
	}
	
	public String getSaleUnits() {
		return saleUnits == null ? "" : saleUnits;
	}
	
	public void setPurchaseUnits(String purchaseUnits) {
		this.purchaseUnits = purchaseUnits;
	}
	
	public String getPurchaseUnits() {
		return purchaseUnits == null ? "" : purchaseUnits;
	}
	
	public void setTransferUnits(String transferUnits) {
		this.transferUnits = transferUnits;
	}
	
	public String getTransferUnits() {
		return transferUnits == null ? "" : transferUnits;
	}
	
	public String getIsoCategory() {
		return isoCategory == null ? "" : isoCategory;
	}
	
	public String getIsoInventory() {
		return isoInventory == null ? "" : isoInventory;
	}
	
	public String getSectionText() {
		return sectionText == null ? "" : sectionText;
	}
	
	public void setSectionText(String sectionText) {
		this.sectionText = sectionText;
	}
	
	@Element(required=false)
	private String brandText;
	public String getBrandText() {
		return brandText == null ? "" : brandText;
	}

	public void setBrandText(String brandText) {
		this.brandText = brandText;
	}

	public String getDepartmentText() {
		return departmentText == null ? "" : departmentText;
	}
	
	public void setDepartmentText(String departmentText) {
		this.departmentText = departmentText;
	}
	
	/**
	 * Only the first size is read; a product with no sizes gives null, and calling getSizes
	 * creates the empty list as a side effect.
	 */
	public BigDecimal getWeight(){
		if (!getSizes().isEmpty()){
			ProductSize productSize=getSizes().get(0);
			return productSize.weight;
		}
		else return null;
	}
	
	public BigDecimal getWeightTolerance(){
		if (!getSizes().isEmpty()){
			return getSizes().get(0).weightTolerance;
		}
		else return null;
	}
	
	public boolean getSkipWeight(){
		if (!getSizes().isEmpty()){
			return getSizes().get(0).skipWeight;
		}
		else return false;
	}
	
	public void setBonusProducts(List<BonusProduct> bonusProducts) {
		this.bonusProducts = bonusProducts;
	}
	
	public List<BonusProduct> getBonusProducts() {
		if (bonusProducts == null)
			bonusProducts = new ArrayList<>();
			
		return bonusProducts;
	}
	
	/**
	 * Returns -1 for an empty list; for positions 2, 5 and 3 it returns 5.
	 */
	public int getBonusProductMaxPosition(){
		int maxPosition=-1;
		
		for(BonusProduct bonusProduct:getBonusProducts()){
			if (maxPosition<bonusProduct.position)
				maxPosition=bonusProduct.position;
		}
	    return maxPosition;
	}

	public void setDeletedBonusProducts(List<Integer> deletedBonusProducts) {
		this.deletedBonusProducts = deletedBonusProducts;
	}

	public List<Integer> getDeletedBonusProducts() {
		if (deletedBonusProducts == null)
			deletedBonusProducts = new ArrayList<>();
			
		return deletedBonusProducts;
	}
	
	/**
	 * A subfamily takes precedence over the family; both null gives null.
	 */
	public Family getFamilyOrSubFamily() {
		if (subFamily == null)
			return family;
		else
			return subFamily;
	}
	
	/**
	 * A family named Drinks with subfamily Beer gives "Drinks - Beer"; a subfamily without a
	 * family still gives an empty string.
	 */
	public String getFullFamilyName() {
		if (family == null)
			return "";
		
		if (subFamily == null)
			return family.name;
		else
			return family.name + " - " + subFamily.name;
	}
	
	public List<ProductSize> getSizes() {
		if (sizes == null)
			sizes = new ArrayList<>();
			
		return sizes;
	}
	
	public void setSizes(List<ProductSize> sizes) {
		this.sizes = sizes;
	}
	
	/**
	 * Clears the current list and fills it with new ProductSize objects built from each source
	 * size, so later edits to the copies do not touch the source sizes.
	 */
	private void assignSizes(List<ProductSize> sizes) {
		getSizes().clear();
		for (ProductSize productSize : sizes)
			getSizes().add(new ProductSize(productSize));
	}
	
	public List<Integer> getDeletedSizes() {
		if (deletedSizes == null)
			deletedSizes = new ArrayList<>();
			
		return deletedSizes;
	}
	
	/**
	 * Copies the ids into this object's own list instead of sharing the source list.
	 */
	private void assignDeletedSizes(List<Integer> deletedSizes) {
		getDeletedSizes().clear();
		getDeletedSizes().addAll(deletedSizes);
	}

	/**
	 * The match ignores case, so "large" finds a size named "Large".
	 */
	public boolean existsSize(String sizeName) {
		for (ProductSize productSize : getSizes())
			if (productSize.getName().compareToIgnoreCase(sizeName) == 0)
				return true;
		
		return false;
	}

	/**
	 * Reads the field directly, so unlike getSizes it does not create a list; no sizes gives null.
	 */
	public Integer getFirstProductSizeId() {
		if (sizes == null || sizes.isEmpty())
			return null;
		else
			return sizes.get(0).productSizeId;
	}

	/**
	 * Returns the first size with that id, or null when there is no match or no list.
	 */
	public ProductSize getSizeById(int productSizeId) {
		if (sizes != null)
			for (ProductSize productSize : sizes)
				if (productSize.productSizeId == productSizeId)
					return productSize;
		
		return null;
	}

	/**
	 * Returns -1 when there are no sizes.
	 */
	public int getMaxSizePosition() {
		int maxPosition = -1;
		
		if (sizes != null)
			for (ProductSize size : sizes)
				if (size.position > maxPosition)
					maxPosition = size.position;
			
		return maxPosition;
	}
	
    /**
     * A non-empty productReference wins over the Reference object; when both are absent the result
     * is an empty string.
     */
    public String getVisibleReference(){
		if (productReference != null && !productReference.isEmpty())
			return productReference;
		
		if (reference == null)
			return "";
		
		return reference.getReference();
    }
    
	public String getReferenceAsString(){

		if (productReference != null && !productReference.isEmpty())
			return productReference;
		
		if (reference == null)
			return "";
		
		return reference.getReference();
	}
    
	/**
	 * A providerId of 0 or below is reported as null, the same as a missing reference.
	 */
	public Integer getProviderId(){
		if (reference == null)
			return null;
		
		if (reference.providerId > 0)
			return reference.providerId;
		
		return null;
	}
	
	public List<ProductTax> getSaleTax() {
		if (saleTax == null)
			saleTax = new ArrayList<>();
			
		return saleTax;
	}
	
	public void setSaleTax(List<ProductTax> productTax) {
		this.saleTax = productTax;
	}
	
	/**
	 * Replaces the sale taxes with new ProductTax entries built from the given Tax objects; unlike
	 * assignSaleTaxes it leaves saleTaxModified and the entries' flags untouched.
	 */
	public void assignTaxes(List<Tax> taxes) {
		getSaleTax().clear();
		
		for (Tax tax : taxes) {
			ProductTax productSaleTax = new ProductTax();
			productSaleTax.taxId = tax.taxId;
			productSaleTax.percentage = tax.percentage;
			productSaleTax.accumulated = tax.isAccumulated;
			productSaleTax.taxTypeId = tax.taxTypeId;
			productSaleTax.position = tax.position;
			productSaleTax.setName(tax.getName());
			// getSaleTax above has already made sure the field is not null, so adding to it
			// directly is safe here.
			saleTax.add(productSaleTax);
		}
	}
	
	/**
	 * Marks the sale taxes as modified even when productTaxes is null, which leaves an empty list;
	 * each copied entry is flagged new and modified.
	 */
	public void assignSaleTaxes(List<ProductTax> productTaxes) {
		getSaleTax().clear();
		saleTaxModified = true;

		if (productTaxes != null)
			for (ProductTax tax : productTaxes) {
				ProductTax productSaleTax = new ProductTax();
				productSaleTax.productId = tax.productId;
				productSaleTax.regionId = tax.regionId;
				productSaleTax.type = tax.type;
				productSaleTax.position = tax.position;
				productSaleTax.taxId = tax.taxId; 
				productSaleTax.setName(tax.getName());
				productSaleTax.accumulated = tax.accumulated;
				productSaleTax.percentage = tax.percentage;
				productSaleTax.regionId = tax.regionId;
				productSaleTax.setModified(true);
				productSaleTax.setNew(true);
				saleTax.add(productSaleTax);
			}
	}
	
	/**
	 * The field is passed, not getSaleTax, so a null list gives an empty name without creating a
	 * list.
	 */
	public String getSaleTaxName() {
		return getTaxName(saleTax);
	}
	
	/**
	 * Returns a tare only for products sold by weight that have at least one size; otherwise null.
	 */
	public BigDecimal getTare(){
		if (getSizes().size() > 0 && isSoldByWeight)
			return getSizes().get(0).tare;
		else return null;
	}
	
	public List<ProductTax> getPurchaseTax() {
		if (purchaseTax == null)
			purchaseTax = new ArrayList<>();
			
		return purchaseTax;
	}
	
	public void setPurchaseTax(List<ProductTax> purchaseTax) {
		this.purchaseTax = purchaseTax;
	}
	
	public String getPurchaseTaxName() {
		return getTaxName(purchaseTax);
	}

	public List<ProductTax> getTakeAwayTax() {
		if (takeAwayTax == null)
			takeAwayTax = new ArrayList<>();
			
		return takeAwayTax;
	}
	
	public void setTakeAwayTax(List<ProductTax> takeAwayTax) {
		this.takeAwayTax = takeAwayTax;
	}
	
	public String getTakeAwayTaxName() {
		return getTaxName(takeAwayTax);
	}

	/**
	 * Builds a display name from a tax list: one tax gives its name, followed by its fixed amount
	 * when it is charged by amount, while several taxes give their values joined by " + ".
	 */
	private String getTaxName(List<ProductTax> taxList) {
		String taxName = "";
		String separator = "";
		
		if (taxList != null) {
			int taxCount = taxList.size();
			// For example, a single percentage tax named VAT gives "VAT", and a single amount tax
			// named Eco with fixAmount 0.5 gives "Eco 0.5".
			if (taxCount == 1 && !taxList.get(0).isTaxByAmount) {
				taxName = taxList.get(0).getName();
			}
			else if (taxCount == 1 && taxList.get(0).isTaxByAmount){
				taxName = taxList.get(0).getName() + " " + new DecimalFormat("#.##").format(taxList.get(0).fixAmount);
			}
			// With percentages 21 and 10.5 the result is "21% + 10.5%"; the "#.##" pattern drops
			// trailing zeros and keeps at most two decimals.
			if (taxCount > 1) {
				StringBuilder taxNameBuillder = new StringBuilder();
				
				for (ProductTax productTax: taxList) {
					if (productTax.isTaxByAmount){
						taxNameBuillder.append(separator);
						taxNameBuillder.append(new DecimalFormat("#.##").format(productTax.fixAmount));
					}
					else {
						taxNameBuillder.append(separator);
						taxNameBuillder.append(new DecimalFormat("#.##").format(productTax.percentage));
						taxNameBuillder.append("%");
					}
					// The separator becomes " + " only after the first entry, so the text never
					// starts with it.
					separator = " + ";
				}
				
				taxName = taxNameBuillder.toString();
			}
		}
		
		// A null or empty list gives an empty string.
		return taxName;
	}
	
	public List<SellerGroup> getSellerGroups() {
		if (sellerGroups == null)
			sellerGroups = new ArrayList<>();
			
		return sellerGroups;
	}
	
	/**
	 * Groups named A and B give "A, B"; no groups give an empty string.
	 */
	public String getSellerGroupsAsString(){
        StringBuilder sellerNames = new StringBuilder();
        boolean firstSeller = true;
        
        for(SellerGroup sellerGroup : getSellerGroups()){
            if(!firstSeller)
                sellerNames.append(", ");

            sellerNames.append(sellerGroup.getName());
            firstSeller = false;
        }
        
        return sellerNames.toString();
	}
	
	/**
	 * The list itself stays owned by this product, but the SellerGroup objects are shared with the
	 * source.
	 */
	private void assignSellerGroups(List<SellerGroup> sellerGroups) {
		getSellerGroups().clear();
		getSellerGroups().addAll(sellerGroups);
	}
	
	public List<ProductSituation> getSituations() {
		if (situations == null)
			situations = new ArrayList<>();
			
		return situations;
	}
	
	public void setSituations(List<ProductSituation> situations) {
		this.situations = situations;
	}
	
	/**
	 * Returns the first situation with the given id, or null.
	 */
	public ProductSituation getSituation(int situationId) {
        for (ProductSituation productSituation : getSituations()){
            if (productSituation.situationId == situationId)
                return productSituation;
		}
		
		return null;
	}
	
	/**
	 * Requires at least one size: with an empty list, get(0) throws IndexOutOfBoundsException.
	 */
	public List<MenuOrder> getMenuOrders(){
		return getSizes().get(0).getMenuOrders();
	}

	/**
	 * Renumbers the menu orders from 1 in list order and marks only the entries whose position
	 * changed; positions 1, 3, 4 become 1, 2, 3, and the second and third are marked modified.
	 */
	public void recalculatePositions() {
        int position = 1;
        
        for (MenuOrder menuOrder : getMenuOrders()) {
            if (menuOrder.position != position) {
                menuOrder.position = position;
                menuOrder.setModified(true);
	        }
	        position++;
		}
	}
	
	/**
	 * Same renumbering as recalculatePositions, applied to kitchenOrder, so list order decides the
	 * kitchen sequence.
	 */
	public void recalculateKitchenOrders() {
        int kitchenOrder = 1;
        
        for (MenuOrder menuOrder : getMenuOrders()) {
            if (menuOrder.kitchenOrder != kitchenOrder) {
            	menuOrder.kitchenOrder = kitchenOrder;
            	menuOrder.setModified(true);
	        }
	        kitchenOrder++;
		}
	}

	public ProductConfirmationMessage getProductConfirmationMessage() {
		return productConfirmationMessage;
	}

	public void setProductConfirmationMessage(ProductConfirmationMessage productConfirmationMessage) {
		this.productConfirmationMessage = productConfirmationMessage;
	}
	
	/**
	 * Public and also used by the field initializer and clearModifierGroups, so every product
	 * starts with four empty slots.
	 */
	public List<ModifierGroup> emptyModifierList(){
		List<ModifierGroup> list = new ArrayList<ModifierGroup>();
		for (int i=0; i<4; i++)
			list.add(null);
		return list;
	}

	/**
	 * Positions are 1-based: 1 returns the first slot, while 0 or anything past the list size
	 * returns null.
	 */
	public ModifierGroup getModifierGroup(int i){
		if ((i>=1) && (i<=modifierGrouplist.size()))
			return modifierGrouplist.get(i-1);
		else return null;
	}
	
	/**
	 * Replaces the list with a new one rather than clearing it, so a list obtained earlier keeps
	 * its old groups.
	 */
	public void clearModifierGroups(){
		modifierGrouplist=emptyModifierList();
	}
	
	/**
	 * Fills the first slot that is null or holds a group whose productId is 0; with four occupied
	 * slots the group goes to a new fifth position.
	 */
	public void assignModifierGroup(ModifierGroup group){
		for (int g=0; g<modifierGrouplist.size(); g++){
			if (modifierGrouplist.get(g)==null || modifierGrouplist.get(g).productId==0){
				//actualiza el primer group que sea nulo o el catálogo-modificadores del producto en cuestión que esté vacio
				modifierGrouplist.set(g, group);
				return;
			}
		}
		modifierGrouplist.add(group);
	}
	
	public void addModifierGroup(ModifierGroup group){
		if (group!=null)
			modifierGrouplist.add(group);
	}
	
	/**
	 * A position within 1..size replaces that slot, a larger position appends at the end, and 0 or
	 * below does nothing; with four slots, position 7 places the group at position 5.
	 */
	public void setModifierGroup(int i, ModifierGroup group){
		if ((i>0) && (i<=modifierGrouplist.size()))
			modifierGrouplist.set(i-1,group);
		else if (i>modifierGrouplist.size())
			modifierGrouplist.add(group);
	}
	
	/**
	 * Returns the 1-based position of the first group with that modifiersGroupId, or -1 when none
	 * matches; null slots are skipped.
	 */
	public int getModifierGroupPositionById(int id){
		for (int i=0; i<modifierGrouplist.size(); i++){
			if ((modifierGrouplist.get(i)!=null) && (modifierGrouplist.get(i).modifiersGroupId==id))
				return i+1;
		}
		return -1;
	}

	public BigDecimal getPriceAmount() {
		return priceAmount == null ? BigDecimal.ZERO : priceAmount;
	}

	public void setPriceAmount(BigDecimal priceAmount) {
		this.priceAmount = priceAmount;
	}

	public BigDecimal getDiscount() {
		return discount == null ? BigDecimal.ZERO : discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}
	
	public BigDecimal getOfferPriceAmount() {
		return offerPriceAmount == null ? BigDecimal.ZERO : offerPriceAmount;
	}
	
	public void setOfferPriceAmount(BigDecimal offerPriceAmount) {
		this.offerPriceAmount = offerPriceAmount;
	}
	
	public Date getOfferStartDate() {
		return offerStartDate;
	}
	
	public void setOfferStartDate(Date offerStartDate) {
		this.offerStartDate = offerStartDate;
	}

	public Date getOfferEndDate() {
		return offerEndDate;
	}
	
	public void setOfferEndDate(Date offerEndDate) {
		this.offerEndDate = offerEndDate;
	}
	
	/**
	 * Uses the first size's price, not priceAmount: no sizes formats ZERO, while a first size
	 * whose price is null gives an empty string.
	 */
	public String getPriceAsString(int maximumFractionDigits) {
		BigDecimal productPrice = BigDecimal.ZERO;
		
		if (!getSizes().isEmpty())
			productPrice = getSizes().get(0).getPriceAmount();
		
		if (productPrice == null)
			return "";
		
		return DecimalUtils.getAmountAsStringWithOneMoreDecimal(productPrice, maximumFractionDigits);
	}
	
	/**
	 * Each barcode is added to the first size whose productSizeId matches; barcodes that match no
	 * size are dropped, and nothing happens while sizes is null.
	 */
	public void assignBarCodesToSizes(List<BarCode> barCodeList1) {
		if (sizes != null)   
			for(BarCode barCode : barCodeList1){
				for (ProductSize productSize: sizes){
					if (productSize.productSizeId == barCode.productSizeId){
						productSize.addBarCode(barCode);
						break;
					}
				}
			}
	}

	public String getMeasuringUnitName(){
		return measuringUnitName == null ? "" : measuringUnitName;
	}
	
	public void setMeasuringUnitName(String measuringUnitName){
		this.measuringUnitName = measuringUnitName;
	}
	
	public BigDecimal getMeasuringUnitFactor(){
		return measuringUnitFactor == null ? BigDecimal.ONE : measuringUnitFactor;
	}
	
	public void setMeasuringUnitFactor(BigDecimal measuringUnitFactor){
		this.measuringUnitFactor= measuringUnitFactor;
	}
	
	/**
	 * Derives the last cost of a dosage size from the base size's cost, scaled by the ratio of
	 * formatMeasure times measuringUnitFactor; the same size reuses the base cost unchanged.
	 */
	public void assignCostByDosage(ProductSize baseProductSize, ProductSize productSize, Cost baseProductCost){
    	ProductSize productSizeByDosage = productSize;
	    BigDecimal lastCost = BigDecimal.ZERO;
	    if (baseProductSize.productSizeId == productSize.productSizeId){
	    	lastCost = baseProductCost.getLastCost();
	    }
	    else {
		    if (baseProductSize.measuringUnitFactor != null && baseProductSize.measuringUnitFactor.compareTo(BigDecimal.ZERO) != 0 && 
		    	productSizeByDosage.measuringUnitFactor != null && productSizeByDosage.measuringUnitFactor.compareTo(BigDecimal.ZERO) != 0){
		    	
		    	// With base formatMeasure 1, factor 1000 and cost 10, and size formatMeasure 250,
		    	// factor 1, the cost is 10 × 1000 / 250 = 40.00, rounded half up to two decimals.
		    	BigDecimal dividend = baseProductSize.formatMeasure.multiply(baseProductSize.measuringUnitFactor);
		    	BigDecimal divisor = productSizeByDosage.formatMeasure.multiply(productSizeByDosage.measuringUnitFactor);
		    	lastCost = baseProductCost.getLastCost().multiply(dividend).divide(divisor, 2, RoundingMode.HALF_UP);
		    }
	    }
	    	
		// A missing or zero factor on either size leaves the cost at ZERO; the new Cost is flagged
		// neither new nor modified, so by itself it does not make hasChanges return true.
		Cost dosageCost = new Cost();
		dosageCost.productId = productId;
		dosageCost.productSizeId = productSize.productSizeId;
		dosageCost.setDate(baseProductCost.getDate());
		dosageCost.setLastCost(lastCost);
		dosageCost.setModified(false);
		dosageCost.setNew(false);
		
		productSize.cost = dosageCost;
	}

	/**
	 * Scales lastPrice by (child formatMeasure × factor) / (selected formatMeasure × factor) to
	 * four decimals; the same size returns lastPrice as given, and a null price or a zero product
	 * returns ZERO.
	 */
	public BigDecimal getReferencePrice (ProductSize selectedProductSize, ProductSize sizeByDosageRefChild, BigDecimal lastPrice) {
    	BigDecimal referencePrice = BigDecimal.ZERO;

    	if (sizeByDosageRefChild.productSizeId == selectedProductSize.productSizeId){
    		return lastPrice;
    	}
    	
    	BigDecimal dividend = sizeByDosageRefChild.getFormatMeasure().multiply(sizeByDosageRefChild.getMeasuringUnitFactor());
    	BigDecimal divisor = selectedProductSize.getFormatMeasure().multiply(selectedProductSize.getMeasuringUnitFactor());
    	
    	if (lastPrice != null && divisor.compareTo(BigDecimal.ZERO) != 0 && dividend.compareTo(BigDecimal.ZERO) != 0)
    		referencePrice = lastPrice.multiply(dividend).divide(divisor, 4, RoundingMode.HALF_UP);
    	else 
    		return BigDecimal.ZERO;
    	
		return referencePrice;
	}

	/**
	 * The inverse scaling of getReferencePrice: selected formatMeasure 2, factor 1 against child
	 * formatMeasure 1, factor 1 turns 3 units into 6.0000; a null lastUnits or a zero product
	 * returns ONE.
	 */
	public BigDecimal getReferenceUnits(ProductSize selectedProductSize, ProductSize dosageRefChild, BigDecimal lastUnits) {
		BigDecimal referenceUnits = BigDecimal.ONE;
    	
    	if (dosageRefChild.productSizeId == selectedProductSize.productSizeId){
    		return lastUnits;
    	}
    	
    	BigDecimal divisor = dosageRefChild.getFormatMeasure().multiply(dosageRefChild.getMeasuringUnitFactor());
    	BigDecimal dividend = selectedProductSize.getFormatMeasure().multiply(selectedProductSize.getMeasuringUnitFactor());
    	if (lastUnits != null && dividend.compareTo(BigDecimal.ZERO) != 0 && divisor.compareTo(BigDecimal.ZERO) != 0)
    		referenceUnits = lastUnits.multiply(dividend).divide(divisor, 4, RoundingMode.HALF_UP);
    	else
    		return BigDecimal.ONE;
    	
    	return referenceUnits;
	}
	
	/**
	 * Simple XML calls this after reading; it decodes the image and offer dates from their text
	 * forms and drops the encoded copies.
	 */
	@Commit
	public void commit() throws ESerializationError {
		image = XmlDataUtils.getImage(codedImage);
		offerStartDate = XmlDataUtils.getDate(codedOfferStartDate);
		offerEndDate = XmlDataUtils.getDate(codedOfferEndDate);
		codedOfferStartDate = null;
		codedOfferEndDate = null;
		codedImage = null;
	}
	
	/**
	 * Simple XML calls this after writing, so the encoded copies made by prepare do not stay in
	 * memory.
	 */
	@Complete
	public void release() {
		codedImage = null;
		codedOfferStartDate = null;
		codedOfferEndDate = null;
	}
	
	/**
	 * Simple XML calls this before writing. The dates are always encoded, but the image only when
	 * imageModified is set; otherwise codedImage stays null and no image element is written.
	 */
	@Persist
	public void prepare() {
		codedOfferStartDate = XmlDataUtils.getCodedDate(offerStartDate);
		codedOfferEndDate = XmlDataUtils.getCodedDate(offerEndDate);
		
		if (imageModified)
			codedImage = XmlDataUtils.getCodedImage(image);
		else
			codedImage = null;
	}

	/**
	 * Orders products by familyPosition alone; Integer.compare avoids the overflow a subtraction
	 * could cause, and equal positions compare as 0.
	 */
	@Override
	public int compareTo(Product product) {
		return Integer.compare(familyPosition, product.familyPosition);
	}

	/**
	 * True when the product itself, any flag set by editing, any deleted size, the reference, or
	 * any size, barcode or size cost is new or modified; prices are checked separately by
	 * hasChangedPrices.
	 */
	public boolean hasChanges() {
		if ((isModified() || isNew()) || saleTaxModified || purchaseTaxModified || takeAwayTaxModified || isFamilyModified
				|| situationsModified || imageModified || allergensModified || isModifierGroupsModified || !getDeletedSizes().isEmpty())
			return true;
		
		if (reference != null && (reference.isNew() || reference.isModified()))
			return true;

        // For a size that is neither new nor modified, its barcodes and cost are still checked.
        for (ProductSize productSize : getSizes()) {
        	if (productSize.isNew() || productSize.isModified()) {
        		return true;
        	} else {
	        	for (BarCode barCode : productSize.getBarCodes())
	    	   		if (barCode.isModified() || barCode.isNew())
	    	   			return true;

	        	if (productSize.cost != null && (productSize.cost.isNew() || productSize.cost.isModified()))
	        		return true;
        	}
        }
        
        return false;
	}
	
	/**
	 * Checks only the price objects of the sizes, which hasChanges does not look at.
	 */
	public boolean hasChangedPrices() {
        for (ProductSize productSize : getSizes()) {
        	if (productSize.price != null && (productSize.price.isNew() || productSize.price.isModified())) {
        		return true;
        	} 
        }
        
        return false;
	}
	
	@Override
	public int getId() {
		return productId;
	}
	
	/**
	 * Always true, because the image bytes are held on the product itself.
	 */
	@Override
	public boolean isImageLoaded() {
		return true;
	}
	
	@Override
	public byte[] getImage() {
		return image;
	}

	/**
	 * An empty array counts as no image, the same as null.
	 */
	public boolean hasImage() {
		return image != null && image.length > 0;
	}

	@Override
	public long getColor() {
		return backgroundcolor;
	}

	@Override
	public boolean isTopItem() {
		return false;
	}
	
	@Override
	public boolean isBottomItem() {
		return false;
	}
	
	@Override
	public String toString() {
		if (getName() != null)
			return getName();
		
		return super.toString();
	}
	
	public String getCostRange() {
		return costRange == null ? "" : costRange;
	}
	
	public String getMarginRange() {
		return marginRange == null ? "" : marginRange;
	}
	
	public String getMarginPercentageRange() {
		return marginPercentageRange == null ? "" : marginPercentageRange;
	}
	
	/**
	 * Returns the distinct deposit names of the sizes as "first .. last".
	 */
	public String getDepositName() {
		List<String> depositNames = new ArrayList<>();
		
		for (ProductSize productSize : getSizes()) {
			String depositName = productSize.getDepositName();
			// Blank names and repeats are skipped while first-seen order is kept, so sizes with A,
			// B, A, C give "A .. C".
			if (!depositName.isEmpty() && !depositNames.contains(depositName))
				depositNames.add(depositName);
		}
		
		if (depositNames.size() > 1)
			return depositNames.get(0) + " .. " + depositNames.get(depositNames.size() - 1);
		
		if (depositNames.size() == 1)
			return depositNames.get(0);
		
		return "";
	}
	
	/**
	 * Returns the distinct local deposit names of the sizes as "first .. last".
	 */
	public String getLocalDepositName() {
		List<String> localDepositNames = new ArrayList<>();
		
		for (ProductSize productSize : getSizes()) {
			String localDepositName = productSize.getLocalDepositName();
			// Same rule as getDepositName: local names X, X, Y give "X .. Y", and a single
			// distinct name is returned as it is.
			if (!localDepositName.isEmpty() && !localDepositNames.contains(localDepositName))
				localDepositNames.add(localDepositName);
		}
		
		if (localDepositNames.size() > 1)
			return localDepositNames.get(0) + " .. " + localDepositNames.get(localDepositNames.size() - 1);
		
		if (localDepositNames.size() == 1)
			return localDepositNames.get(0);
		
		return "";
	}
	
	public static class Type {
		public static final int NORMAL	          = 1;
		public static final int DISCOUNT_REASON   = 2;
		public static final int MODIFIER	      = 3;
		public static final int PRODUCT_DEPOSIT   = 4;
		public static final int ADVANCED_PAYMENT  = 5;
		public static final int TABLE_SERVICE	  = 6;
	}

	public static final int LOADED = 100;
	public static final int NAME = 1;
	public static final int REFERENCE = 2;
	public static final int FAMILY = 3;
	public static final int SUBFAMILY = 4;
	public static final int SALE_TAX = 5;
	public static final int PURCHASE_TAX = 6;
	public static final int TAKE_AWAY_TAX = 7;
	public static final int IS_SIZED = 8;
	public static final int SIZE_TABLE = 9;
	public static final int IS_SINGLE_PRICE = 10;
	public static final int USE_STOCK = 11;
	public static final int PRICE = 12;
	public static final int BARCODE = 13;
	
	public static class InternalType {
		public static final int NORMAL	                = 1;
		public static final int FORMATS_VOLUME          = 2;
		public static final int FORMATS_WEIGHT          = 3;
		public static final int EXPENSE                 = 4;
		public static final int FORMATS_UNITS           = 5;
		public static final int SIZES_AND_COLORS        = 6;
		public static final int FIXED_ASSETS            = 7;
		public static final int CHARGE_DISCOUNT         = 10;    //with charge/discount

		public static final int SERIAL_NUMBERS			= 9;
	}

	public static final int MAX_PRODUCT_ID = 1000000000;
	public static final int MIN_PRODUCT_ID_FOR_EXTERNAL_DISCOUNT_REASONS = 1010000000;
	public static final int MIN_PRODUCT_ID_FOR_EXTERNAL_CHARGE_DISCOUNTS = 1020000000;
	
	private ChargeDiscountInfoList chargeDiscountInfoList;
	/**
	 * Created on first request, so callers never get null.
	 */
	public ChargeDiscountInfoList getChargeDiscountInfoList(){
		if (chargeDiscountInfoList == null)
			chargeDiscountInfoList = new ChargeDiscountInfoList();
		
		return chargeDiscountInfoList;
	}
	
	public double getSelectedUnits() {
		return selectedUnits;
	}
	
	public void setSelectedUnits(double selectedUnits) {
		this.selectedUnits = selectedUnits;
	}
	
	/**
	 * Adds to the running total kept in selectedUnits; clearSelectedUnits resets it to 0.
	 */
	public void addSelectedUnits(double units) {
		selectedUnits += units;
	}
	
	public void clearSelectedUnits() {
		selectedUnits = 0.0;
	}
	
	/**
	 * True if there is calorie info, a description, ingredients, allergens or the product is a menu.
	 */
	public boolean hasDetailInfo() {
		// Checked in order: calories on the first size, a non-blank description, non-blank
		// ingredients, a non-empty allergen set, and finally the menu flag.
		if (!getSizes().isEmpty() && getSizes().get(0).Kcal > 0)
			return true;
		
		if (description != null && !description.trim().isEmpty())
			return true;
		
		if (ingredients != null && !ingredients.trim().isEmpty())
			return true;
		
		if (productAllergensSet != null && !productAllergensSet.isEmpty())
			return true;
		
		return isMenu;
	}
	
	/**
	 * Prefers the first size's own product barcode, then the first entry of its barcode list, and
	 * otherwise gives an empty string.
	 */
	public String getFirstSizeBarcode() {
		if (!getSizes().isEmpty()) {
			ProductSize productSize = getSizes().get(0);
			if (productSize == null)
				return "";
			
			if (!productSize.getProductBarCode().isEmpty())
				return productSize.getProductBarCode();
			
			if (!productSize.getBarCodes().isEmpty())
				return productSize.getBarCodes().get(0).getBarCode();
		}
		
		return "";
	}
	
	/**
	 * Copies another product's values onto this one. Fields it does not touch, such as the
	 * department, section and dimension ids, keep this object's values.
	 */
	public void assign(Product product) {
		productId = product.productId;
		productType = product.productType;
		setName(product.getName());
		isSized = product.isSized;
		sizeTableId = product.sizeTableId;
		sizeTableName = product.sizeTableName;
		setSaleUnits(product.getSaleUnits());
		setPurchaseUnits(product.getPurchaseUnits());
		setTransferUnits(product.getTransferUnits());
		useStock = product.useStock;
		stockBySize = product.stockBySize;
		allowDiscounts = product.allowDiscounts;
		isMenu = product.isMenu;
		isDegustation = product.isDegustation;
		isCombo = product.isCombo;
		isVoucher = product.isVoucher;
		voucherCaducityDays = product.voucherCaducityDays;
		isKit = product.isKit;
		isSold = product.isSold;
		isPurchased = product.isPurchased;
		isSoldByWeight = product.isSoldByWeight;
		isDiscontinued = product.isDiscontinued;
		useSerialNumbers = product.useSerialNumbers;
		useBatches = product.useBatches;
		efficiency = product.efficiency;
		freePrice = product.freePrice;
		maxPrice = product.maxPrice;
		minPrice = product.minPrice;
		backgroundcolor = product.backgroundcolor;
		kitchenOrder = product.kitchenOrder;
		isEbt = product.isEbt;
		isTaxExcluded = product.isTaxExcluded;
		taxCategory = product.taxCategory;
		productionTeamId = product.productionTeamId;
		printMode = product.printMode;
		isoCategory = product.isoCategory;
		isoInventory = product.isoInventory;
		image = product.image;
		imageModified = product.imageModified;
		codedImage = product.codedImage;
		codedAllergens = product.codedAllergens;
		allergensModified = product.allergensModified;
		productAllergensSet = product.productAllergensSet;
		ingredients = product.ingredients;
		description = product.description;
		isBonus = product.isBonus;
		bonusUnits = product.bonusUnits;
		bonusValidityDays = product.bonusValidityDays;
		// The bonus product lists are shared with the source, not copied, so later edits to either
		// product's lists affect both.
		setBonusProducts(product.getBonusProducts());
		setDeletedBonusProducts(product.getDeletedBonusProducts());
		family = product.family;
		subFamily = product.subFamily;
		isFamilyModified = product.isFamilyModified;
		familyPosition = product.familyPosition;
		isPositionModified = product.isPositionModified;
		// Sizes are rebuilt as new ProductSize objects, while deleted sizes are copied into this
		// product's own list.
		assignSizes(product.getSizes());
		assignDeletedSizes(product.getDeletedSizes());
		reference = product.reference;
		// The three tax lists and the situations list are shared with the source, like the bonus
		// lists.
		setSaleTax(product.getSaleTax());
		saleTaxModified = product.saleTaxModified;
		setPurchaseTax(product.getPurchaseTax());
		purchaseTaxModified = product.purchaseTaxModified;
		setTakeAwayTax(product.getTakeAwayTax());
		takeAwayTaxModified = product.takeAwayTaxModified;
		assignSellerGroups(product.getSellerGroups());
		situationsModified = product.situationsModified;
		setSituations(product.getSituations());
		duration = product.duration;
		// The modifier list keeps its own identity; only its slots are replaced with the source
		// groups.
		modifierGrouplist.clear();
		modifierGrouplist.addAll(product.modifierGrouplist);
		isModifierGroupsModified = product.isModifierGroupsModified;
		// The getters turn a null price, discount or offer price into ZERO, so a null in the
		// source becomes ZERO here.
		setPriceAmount(product.getPriceAmount());
		setDiscount(product.getDiscount());
		isOffer = product.isOffer;
		setOfferPriceAmount(product.getOfferPriceAmount());
		setOfferStartDate(product.getOfferStartDate());
		setOfferEndDate(product.getOfferEndDate());
		isSoldByDosage = product.isSoldByDosage;
		measuringUnitId = product.measuringUnitId;
		setMeasuringUnitName(product.getMeasuringUnitName());
		// A null factor in the source becomes ONE here through getMeasuringUnitFactor.
		setMeasuringUnitFactor(product.getMeasuringUnitFactor());
		measuringFamilyId = product.measuringFamilyId;
		isInContainer = product.isInContainer;
		productReference = product.productReference;
		productProviderId = product.productProviderId;
		isUnavailable = product.isUnavailable;
		isNotReturnable = product.isNotReturnable;
		minCost = product.minCost;
		maxCost = product.maxCost;
		costRange = product.costRange;
		minMargin = product.minMargin;
		maxMargin = product.maxMargin;
		marginRange = product.marginRange;
		minMarginPercentage = product.minMarginPercentage;
		maxMarginPercentage = product.maxMarginPercentage;
		marginPercentageRange = product.marginPercentageRange;
		centralProductId = product.centralProductId;
		setSelectedUnits(product.getSelectedUnits());
	}
}
