package icg.android.productBrowser;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.popups.optionsPopup.OptionsPopup;

/**
 * The frames of the products screen (grid, barcodes, modifiers and B2B) fill the screen under
 * the menu, one at a time; the popups are centred.
 */
public class LayoutHelperProductBrowser extends LayoutHelper {

	public LayoutHelperProductBrowser(Activity activity) {
	}

	public void setFamilySelectorPopup(FamilySelectorPopup familySelector) {
		if (familySelector != null)
			familySelector.centerInScreen();
	}

	public void setTaxFreeCategoryPopup(TaxFreeCategoryPopup popup) {
		if (popup != null)
			popup.centerInScreen();
	}

	public void setTaxFreeCategoryAPIPopup(TaxFreeCategoryAPIPopup popup) {
		if (popup != null)
			popup.centerInScreen();
	}

	public void setOptionsPopup(OptionsPopup popup) {
		if (popup != null)
			popup.centerInScreen();
	}

	public void setBarCodesFrame(BarCodesFrame frame) {
		setFrame(frame);
	}

	public void setModifiersFrame(ProductModifiersFrame frame) {
		setFrame(frame);
	}

	public void setB2BFrame(ProductB2BFrame frame) {
		setFrame(frame);
	}
}
