/*
 * A product and size with its available and total units, mapped to XML. A packet can nest further
 * packets in two places: an inline item list, and a ProductAndUnitsPacketList of modifiers.
 * hasSameModifiers compares the product ids of those modifiers with a given id list.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductAndUnitsPacket extends XMLSerializable {

	@Element(required=false)
	public double availableUnits;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public double totalUnits;

	@ElementList(required=false, inline=true, entry="productAndUnitsPacket")
	private List<ProductAndUnitsPacket> items = new ArrayList<>();

	@Element(required=false)
	private ProductAndUnitsPacketList modifierIds;

	public ProductAndUnitsPacket() {
	}

	public List<ProductAndUnitsPacket> getItems() {
		return items;
	}

	public ProductAndUnitsPacketList getModifierIds() {
		return modifierIds;
	}

	/**
	 * True when the product ids of the packet's modifiers are the given ones, in any order.
	 */
	public boolean hasSameModifiers(List<Integer> productIds) {
		// A null modifierIds counts as no modifiers, so it matches only an empty list. Sorting
		// both lists and comparing them with equals compares them as multisets. For example,
		// modifiers [7, 3, 7] match [3, 7, 7] but not [3, 7].
		List<Integer> modifierProductIds = new ArrayList<>();
		if (modifierIds != null)
			for (ProductAndUnitsPacket modifier : modifierIds.getList())
				modifierProductIds.add(modifier.productId);
		// Sorts a copy, so the caller's list keeps its order.
		List<Integer> otherProductIds = new ArrayList<>(productIds);
		Collections.sort(modifierProductIds);
		Collections.sort(otherProductIds);
		return modifierProductIds.equals(otherProductIds);
	}

	public void setModifierIds(ProductAndUnitsPacketList modifierIds) {
		this.modifierIds = modifierIds;
	}

}
