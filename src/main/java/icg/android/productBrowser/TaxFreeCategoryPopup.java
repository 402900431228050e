package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.servired.taxFree.TaxFreeProductCategory;

/**
 * The fixed tax free categories of the terminal. Each option's id is the position of its
 * TaxFreeProductCategory constant, so the enum order is the order shown.
 */
public class TaxFreeCategoryPopup extends OptionsPopup {

	public TaxFreeCategoryPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("TaxFreeCategory"));
		for (TaxFreeProductCategory category : TaxFreeProductCategory.values())
			addOption(category.ordinal(), category.getFriendlyName(), category);
		centerInScreen();
	}
}
