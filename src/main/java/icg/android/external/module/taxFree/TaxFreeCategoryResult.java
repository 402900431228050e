package icg.android.external.module.taxFree;

/**
 * A product category of the tax free module, which the products are assigned to.
 */
public class TaxFreeCategoryResult {

	public int categoryId;
	private String categoryName = "";

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName == null ? "" : categoryName;
	}
}
