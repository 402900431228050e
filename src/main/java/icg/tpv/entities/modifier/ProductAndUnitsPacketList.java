/*
 * Wraps an inline list of "productAndUnits" entries, used as the modifier list of a
 * ProductAndUnitsPacket.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Products with their units (the modifiers a modifier brings with it, for example).
 */
@Root(strict=false)
public class ProductAndUnitsPacketList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="productAndUnits")
	private List<ProductAndUnitsPacket> list = new ArrayList<>();

	public ProductAndUnitsPacketList() {
	}

	public void add(ProductAndUnitsPacket packet) {
		getList().add(packet);
	}

	public List<ProductAndUnitsPacket> getList() {
		// Recreates a null list, so add and callers of getList never get null.
		if (list == null)
			list = new ArrayList<>();
		return list;
	}
}
