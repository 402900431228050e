package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The tax free categories returned by the tax free module. Each option's id is the category id,
 * which is what the product stores.
 */
public class TaxFreeCategoryAPIPopup extends OptionsPopup {

	public TaxFreeCategoryAPIPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("TaxFreeCategory"));
		centerInScreen();
	}

	public void setOptions(List<TaxFreeCategoryResult> categories) {
		clearOptions();
		if (categories != null) {
			for (TaxFreeCategoryResult category : categories)
				addOption(category.categoryId, category.getCategoryName(), category);
		}
	}
}
