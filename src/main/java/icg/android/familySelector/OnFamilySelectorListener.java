package icg.android.familySelector;

import icg.tpv.entities.product.Family;

public interface OnFamilySelectorListener {

	/**
	 * A family was touched, or the popup was closed (isCancel true and a null family).
	 */
	void onFamilySelected(boolean isCancel, Family family);
}
