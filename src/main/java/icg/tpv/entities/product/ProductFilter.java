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

	@Element(required=false)
	private String mainFilterOrBarcode;

	@ElementList(required=false, inline=true, entry="priceListIds")
	private List<Integer> priceListIds = new ArrayList<>();

	@Element(required=false)
	private boolean isEmpty;

	@Element(required=false)
	private boolean isFilteredByMainFilter;

	@Element(required=false)
	private boolean isFilteredOnlyByMain;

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

	public String getMainFilterOrBarcode() {
		return mainFilterOrBarcode;
	}

	public List<Integer> getPriceListIds() {
		return priceListIds;
	}

	public String getPriceListText() {
		return priceListText;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public boolean isFilteredByMainFilter() {
		return isFilteredByMainFilter;
	}

	public boolean isFilteredOnlyByMain() {
		return isFilteredOnlyByMain;
	}

}
