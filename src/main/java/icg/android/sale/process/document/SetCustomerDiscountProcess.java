package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.discountReason.DiscountReason;

/**
 * Applies the discount reason of the customer just set on the sale, at its percentage: on every
 * line when the reason says so, otherwise as a discount of the sale.
 */
public class SetCustomerDiscountProcess extends BaseSaleProcess {

	public static final SetCustomerDiscountProcess INSTANCE = new SetCustomerDiscountProcess();

	public void execute(SaleActivity activity, DiscountReason reason) {
		super.execute(activity);
		if (reason == null || activity.controller.getCurrentDocument() == null) {
			cancelProcess();
			return;
		}
		activity.runOnUiThread(() -> {
			double percentage = reason.getMaxPercentage().doubleValue();
			if (reason.mustBeAppliedToLines)
				activity.controller.setLineDiscountToAllLines(reason, percentage, false);
			else
				activity.controller.setHeaderDiscount(reason, percentage);
			activity.globalAuditManager.audit("SALE - CUSTOMER DISCOUNT", reason.getName() + " " + percentage, activity.controller.getCurrentDocument());
			finishProcess();
		});
	}
}
