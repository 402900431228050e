/*
 * Fills an options popup from a brand list and turns a touched option back into a brand for the
 * listener. setDatasource keeps every brand by id so both the option texts and the selection can
 * find a line's parent. A line is reported as its parent with the line as sub-brand.
 */
package icg.android.brandSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Brand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands and their lines ("brand - line"), to choose one. The choice reaches the
 * BrandSelectorListener as the brand and, for a line, the line. isLoaded tells the brands were
 * given.
 */
public class BrandSelectorPopup extends OptionsPopup implements OnOptionsPopupListener {

	public boolean isLoaded = false;

	private BrandSelectorListener listener;
	/**
	 * Keyed by brandId; a repeated id keeps the last brand given.
	 */
	private final Map<Integer, Brand> brands = new HashMap<>();

	public BrandSelectorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Brand"));
		setOnOptionsPopupListener(this);
	}

	public void setListener(BrandSelectorListener listener) {
		this.listener = listener;
	}

	/**
	 * Two passes over the list, so a line whose parent comes later in the list still finds it.
	 */
	public void setDatasource(List<Brand> brandList) {
		brands.clear();
		clearOptions();
		for (Brand brand : brandList)
			brands.put(brand.brandId, brand);
		for (Brand brand : brandList) {
			Brand parent = brands.get(brand.parentBrandId);
			// For example, a line "Running" whose parent "Sport" is in the list shows as "Sport -
			// Running"; if the parent id is 0 or not in the list, only "Running".
			String text = brand.parentBrandId > 0 && parent != null ? parent.getName() + " - " + brand.getName() : brand.getName();
			addOption(brand.brandId, text, brand);
		}
		isLoaded = true;
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Without a listener, or for an option whose data is not a Brand, the touch is ignored.
		if (listener == null || !(optionData instanceof Brand))
			return;
		Brand brand = (Brand) optionData;
		// A line whose parent is not in the map is reported as a brand on its own, with a null
		// sub-brand.
		Brand parent = brand.parentBrandId > 0 ? brands.get(brand.parentBrandId) : null;
		if (parent != null)
			listener.onBrandSelected(this, parent, brand);
		else
			listener.onBrandSelected(this, brand, null);
	}
}
