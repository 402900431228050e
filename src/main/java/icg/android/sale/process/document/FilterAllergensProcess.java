/*
 * Shows the allergens popup and hands the allergens picked to the product selector; without the
 * popup or the selector it cancels at once.
 */
package icg.android.sale.process.document;

import android.view.View;

import icg.android.productEditor.AllergensSelectorPopup;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/** The product selector shows only the products free of the allergens marked in the popup. */
public class FilterAllergensProcess extends BaseSaleProcess {

	public static final FilterAllergensProcess INSTANCE = new FilterAllergensProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		AllergensSelectorPopup popup = activity.getFrame().getAllergensPopup();
		if (popup == null || activity.getFrame().getProductSelector() == null) {
			cancelProcess();
			return;
		}
		// Only this callback ends the process, so a running stack waits here until allergens are
		// selected.
		popup.setOnAllergensSelectedListener(allergens -> {
			activity.getFrame().getProductSelector().setAllergens(allergens);
			activity.globalAuditManager.audit("SALE - FILTER ALLERGENS", "", activity.controller.getCurrentDocument());
			finishProcess();
		});
		// The popup is made visible and brought to the front so it draws above the other views.
		popup.setVisibility(View.VISIBLE);
		popup.bringToFront();
	}
}
