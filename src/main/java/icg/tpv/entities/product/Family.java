package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A family (level 0) or subfamily of products, with its products and subfamilies once loaded.
 */
@Root(strict=false)
public class Family extends BaseEntity implements ITreeData {

	@Element(required=false)
	public String bannerURL;

	@Element(required=false)
	public int familyId;

	@Element(required=false)
	public int familyLevel;

	public byte[] image;

	@Element(required=false)
	public boolean isImageModified;

	@Element(required=false)
	public boolean isPricesLoaded;

	@Element(required=false)
	public boolean isSubFamiliesLoaded;

	@Element(required=false)
	public boolean isUnavailable;

	@Element(required=false)
	public boolean isVisibleInKiosk;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int parentFamilyId;

	@Element(required=false)
	public String parentFamilyName;

	@Element(required=false)
	public int position;

	/** Not part of the XML: each product names its family, and products are saved on their own. */
	private List<Product> products = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="subFamily")
	private List<Family> subFamilies = new ArrayList<>();

	private boolean isProductsLoaded;

	public Family() {
	}

	public Family(int familyId, String name, int position) {
		this.familyId = familyId;
		this.name = name;
		this.position = position;
	}

	public int getId() {
		return familyId;
	}

	/**
	 * The highest family position of the products, 0 without products.
	 */
	public int getMaxProductPosition() {
		int maxPosition = 0;
		for (Product product : getProducts())
			if (product.familyPosition > maxPosition)
				maxPosition = product.familyPosition;
		return maxPosition;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public Product getProductById(Integer productId) {
		return productId == null ? null : getProductById(productId.intValue());
	}

	public Product getProductById(int productId) {
		for (Product product : getProducts())
			if (product.productId == productId)
				return product;
		return null;
	}

	public List<Product> getProducts() {
		if (products == null)
			products = new ArrayList<>();
		return products;
	}

	public List<Family> getSubFamilies() {
		if (subFamilies == null)
			subFamilies = new ArrayList<>();
		return subFamilies;
	}

	public Family getSubFamilyById(int familyId) {
		for (Family subFamily : getSubFamilies())
			if (subFamily.familyId == familyId)
				return subFamily;
		return null;
	}

	/**
	 * The "+" entry of the family lists, which creates a family when chosen, has id -1.
	 */
	public boolean isFamilyToCreate() {
		return familyId == -1;
	}

	public boolean isProductsLoaded() {
		return isProductsLoaded;
	}

	/**
	 * True when the family has no subfamilies other than the "+" entry.
	 */
	public boolean isSubFamiliesEmpty() {
		for (Family subFamily : getSubFamilies())
			if (!subFamily.isFamilyToCreate())
				return false;
		return true;
	}

	public void setProductsLoaded(boolean isProductsLoaded) {
		this.isProductsLoaded = isProductsLoaded;
	}
}
