/*
 * Bundles what a sale line needs about a product: the product, its size and price, the size
 * prices, modifiers, kit components, associated products and a menu packet. Modifiers are
 * themselves ProductInfo, so modifiers can nest. The line UUID travels as a coded string: prepare
 * fills codedLineId before writing and release clears it afterwards. After reading, commit turns
 * the string into lineId and then clears it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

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
public class ProductInfo extends XMLSerializable {

	/**
	 * Not inline, so the components sit inside one wrapping element, unlike the other lists of
	 * this class.
	 */
	@ElementList(required=false, entry="product")
	public List<Product> components = new ArrayList<>();

	@Element(required=false)
	public double defaultUnits;

	/**
	 * Not annotated, so it is never written to or read from XML.
	 */
	public byte[] image;

	@Element(required=false)
	private String codedLineId;
	public UUID lineId;

	@Element(required=false)
	public int menuOrderNumber;

	@Element(required=false)
	public ModifierPacket menuPacket;

	@ElementList(required=false, inline=true, entry="productInfo")
	public List<ProductInfo> modifiers = new ArrayList<>();

	@Element(required=false)
	public Price price;

	@Element(required=false)
	public Product product;

	@Element(required=false)
	public ProductSize productSize;

	@ElementList(required=false, inline=true, entry="productSizePrice")
	public List<ProductSizePrice> productSizePrices = new ArrayList<>();

	@Element(required=false)
	public String tagRFID;

	@ElementList(required=false, inline=true, entry="productAssociation")
	private List<ProductAssociation> associatedProducts = new ArrayList<>();

	public ProductInfo() {
	}

	public List<ProductAssociation> getAssociatedProducts() {
		return associatedProducts;
	}

	@Commit
	public void commit() throws ESerializationError {
		lineId = XmlDataUtils.getUUID(codedLineId);
		codedLineId = null;
	}

	@Persist
	public void prepare() {
		codedLineId = XmlDataUtils.getCodedUUID(lineId);
	}

	@Complete
	public void release() {
		codedLineId = null;
	}

}
