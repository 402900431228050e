package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Families as one XML body, with the ids of the families used for the product sales, or a
 * helper that splits a loaded list into families and subfamilies.
 */
@Root(strict=false)
public class FamilyList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="family")
	public List<Family> list = new ArrayList<>();

	@ElementList(required=false, entry="familyId")
	private List<Integer> productSalesFamilyIds = new ArrayList<>();

	public FamilyList() {
	}

	public FamilyList(List<Family> list) {
		this.list = list;
	}

	public FamilyList(List<Family> list, List<Integer> productSalesFamilyIds) {
		this.list = list;
		this.productSalesFamilyIds = productSalesFamilyIds;
	}

	/**
	 * The families of the first level.
	 */
	public List<Family> getFamilies() {
		List<Family> families = new ArrayList<>();
		if (list != null)
			for (Family family : list)
				if (family.familyLevel == 0)
					families.add(family);
		return families;
	}

	/**
	 * The families below the first level.
	 */
	public List<Family> getSubFamilies() {
		List<Family> subFamilies = new ArrayList<>();
		if (list != null)
			for (Family family : list)
				if (family.familyLevel > 0)
					subFamilies.add(family);
		return subFamilies;
	}
}
