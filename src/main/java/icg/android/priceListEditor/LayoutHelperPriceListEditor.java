package icg.android.priceListEditor;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.familySelector.FamilySelectorPopup;

/**
 * The products frame and the sizes frame of the price list editor fill the screen under the menu,
 * one at a time; the family selector is centred.
 */
public class LayoutHelperPriceListEditor extends LayoutHelper {

	public LayoutHelperPriceListEditor(Activity activity) {
	}

	public void setSizesFrame(PriceListEditorSizesFrame sizesFrame) {
		setFrame(sizesFrame);
	}

	public void setFamilySelectorPopup(FamilySelectorPopup familySelector) {
		if (familySelector != null)
			familySelector.centerInScreen();
	}
}
