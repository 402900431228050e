/*
 * Criteria for searching products, sent as XML: a main search text or bar code, ids of levels such
 * as family, department, brand and provider, and two flags. isEmpty, isFilteredByMainFilter and
 * isFilteredOnlyByMain build on getMainFilterOrBarcode and the private isFilteredByOthers.
 * isFilteredByOthers counts an int id as set only when it is above zero, and familyId as set
 * whenever it is non-null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductFilter extends XMLSerializable {

	@Element(required=false)
	public String barCode;

	@Element(required=false)
	public String brandFilter;

	@Element(required=false)
	public String brandText;

	@Element(required=false)
	public int departmentId;

	@Element(required=false)
	public String departmentText;

	/**
	 * Integer rather than int, so any non-null value, zero included, counts as a filter in
	 * isFilteredByOthers.
	 */
	@Element(required=false)
	public Integer familyId;

	@Element(required=false)
	public String familyText;

	@Element(required=false)
	public String hiddenMainFilter;

	@Element(required=false)
	public String mainFilter;

	@Element(required=false)
	public int priceListId;

	@Element(required=false)
	public String priceListText;

	@Element(required=false)
	public int productBrandId;

	@Element(required=false)
	public int productLineId;

	@Element(required=false)
	public int productSeasonId;

	@Element(required=false)
	public int providerId;

	@Element(required=false)
	public int locationId;

	@Element(required=false)
	public int productType;

	@Element(required=false)
	public int productionTeamId;

	@Element(required=false)
	public int sectionId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public boolean showOnlyKits;

	@Element(required=false)
	public int subDepartmentId;

	@Element(required=false)
	public int subSectionId;

	@Element(required=false)
	public boolean withStockOnly;

	/**
	 * Like priceListId, shopId, productType and the text fields, it is not checked by
	 * isFilteredByOthers and so never makes the filter count as non-empty.
	 */
	@ElementList(required=false, inline=true, entry="priceListIds")
	private List<Integer> priceListIds = new ArrayList<>();

	public ProductFilter() {
	}

	public String getBrandFilter() {
		return brandFilter;
	}

	public String getDepartmentText() {
		return departmentText;
	}

	public String getFamilyText() {
		return familyText;
	}

	/** The text searched for: the main filter, or else the bar code read; empty when there is neither. */
	public String getMainFilterOrBarcode() {
		// An empty main filter falls through just like a null one: mainFilter "" with barCode
		// "84123" returns "84123".
		if (mainFilter != null && !mainFilter.isEmpty())
			return mainFilter;
		return barCode != null ? barCode : "";
	}

	public List<Integer> getPriceListIds() {
		return priceListIds;
	}

	public String getPriceListText() {
		return priceListText;
	}

	/**
	 * No search text and no other criterion; familyId set to 0 alone still makes this false,
	 * because a non-null familyId counts.
	 */
	public boolean isEmpty() {
		return getMainFilterOrBarcode().isEmpty() && !isFilteredByOthers();
	}

	public boolean isFilteredByMainFilter() {
		return !getMainFilterOrBarcode().isEmpty();
	}

	/** Whether the main filter text is the only filter: no bar code and none of the others. */
	public boolean isFilteredOnlyByMain() {
		return mainFilter != null && !mainFilter.isEmpty() && (barCode == null || barCode.isEmpty()) && !isFilteredByOthers();
	}

	private boolean isFilteredByOthers() {
		return familyId != null || departmentId > 0 || subDepartmentId > 0 || sectionId > 0 || subSectionId > 0
				|| productBrandId > 0 || productLineId > 0 || productSeasonId > 0 || providerId > 0 || locationId > 0
				|| productionTeamId > 0 || showOnlyKits || withStockOnly;
	}

}
