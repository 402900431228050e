/*
 * Describes one modifier of a modifiers group, read from and written to XML by Simple. Every
 * element is optional, so missing elements leave the Java defaults (0, false or null). It carries
 * the product and size, measuring unit, price list, kitchen print type, position and selection
 * mode, plus a list of per-price records. The name is read null-safe and is joined with the size
 * name for display.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifierRecord extends BaseEntity {

	@Element(required=false)
	public int defaultUnits;

	public byte[] image;

	@Element(required=false)
	public boolean imageModified;

	@Element(required=false)
	public boolean isSized;

	@Element(required=false)
	public boolean isSoldByDosage;

	@Element(required=false)
	public int kitchenPrintTypeId;

	@Element(required=false)
	public BigDecimal measure;

	@Element(required=false)
	public int measuringFamilyId;

	@Element(required=false)
	public int measuringUnitId;

	@Element(required=false)
	public String measuringUnitName;

	@Element(required=false)
	public int modifiersGroupId;

	@Element(required=false)
	public int position;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int productType;

	@Element(required=false)
	public boolean singleSelection;

	@Element(required=false)
	public String sizeName;

	/**
	 * Starts as an empty list; setModifierPrices can replace it with any list, null included.
	 */
	@ElementList(required=false, inline=true, entry="modifierPriceRecord")
	private List<ModifierPriceRecord> modifierPrices = new ArrayList<>();

	@Element(required=false)
	private String name;

	@Element(required=false)
	private BigDecimal price;

	public ModifierRecord() {
	}

	/**
	 * The name, followed by the size name for a sized product.
	 */
	public String getFullName() {
		// getName never returns null, so the joined text never contains "null". For example, name
		// "Coffee" with isSized true and sizeName "Large" gives "Coffee Large"; with sizeName ""
		// or isSized false it gives "Coffee".
		String name = getName();
		if (isSized && sizeName != null && !sizeName.isEmpty())
			return name + " " + sizeName;
		return name;
	}

	public BigDecimal getMeasure() {
		return measure;
	}

	public List<ModifierPriceRecord> getModifierPrices() {
		return modifierPrices;
	}

	public String getName() {
		// A missing name reads as an empty string.
		return name == null ? "" : name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setModifierPrices(List<ModifierPriceRecord> modifierPrices) {
		this.modifierPrices = modifierPrices;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

}
