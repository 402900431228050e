package icg.android.brandSelector;

import icg.tpv.entities.product.Brand;

public interface BrandSelectorListener {
	/** A brand was chosen; selectedSubBrand is the line chosen under it, or null. */
	void onBrandSelected(Object sender, Brand selectedBrand, Brand selectedSubBrand);
}
