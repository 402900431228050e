package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Positions of the products of a family, sent as one XML body to sort them.
 */
@Root(strict=false)
public class FamilyProductPositionList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="familyProductPosition")
	private List<FamilyProductPosition> list = new ArrayList<>();

	public FamilyProductPositionList() {
	}

	public FamilyProductPositionList(List<FamilyProductPosition> list) {
		this.list = list;
	}
}
