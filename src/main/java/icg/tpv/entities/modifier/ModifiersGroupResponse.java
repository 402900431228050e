/*
 * Answer about a modifiers group, read from XML: the group id and an inline list of "identifier"
 * entries for new products. The list starts empty, and the getter returns the list itself, so
 * callers can change its contents.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ModifiersGroupResponse extends XMLSerializable {

	@Element(required=false)
	public int modifiersGroupId;

	@ElementList(required=false, inline=true, entry="identifier")
	private List<Identifier> newProductIds = new ArrayList<>();

	public ModifiersGroupResponse() {
	}

	public List<Identifier> getNewProductIds() {
		return newProductIds;
	}

}
