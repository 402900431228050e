package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;

/**
 * Sets the unit price of the selected lines. It needs permission 45; a price of zero or less needs
 * permission 32 (with 32 and without 33 the lines are returned instead). Portugal and Angola
 * refuse negative prices.
 */
public class SetLinesPriceProcess extends BaseSaleProcess {

	public static final SetLinesPriceProcess INSTANCE = new SetLinesPriceProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getFirstSelectedLine() == null) {
			cancelProcess();
			return;
		}
		SaleInput.askNumber(activity, MsgCloud.getMessage("Price"), 0, price -> {
			if (applyPrice(activity, price))
				finishProcess();
			else
				cancelProcess();
		}, () -> {
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}

	/** Applies the price to the selected lines (also for their amount); false when it is refused. */
	static boolean applyPrice(SaleActivity activity, double price) {
		String error = null;
		if ((activity.configuration.isPortugal() || activity.configuration.isAngola()) && price < 0)
			error = MsgCloud.getMessage("IncorrectPrice");
		else if (Math.abs(price) >= 1E9)
			error = MsgCloud.getMessage("PriceExceeded");
		else if (!activity.user.hasPermission(45) || (price <= 0 && !activity.user.hasPermission(32)))
			error = MsgCloud.getMessage("NoHavePermission");

		if (error != null) {
			activity.showMessage(MsgCloud.getMessage("Warning"), error);
			activity.controller.unselectAllLines();
			return false;
		}
		activity.globalAuditManager.audit("SALE - SET LINE PRICE", String.valueOf(price), activity.controller.getCurrentDocument());
		if (price <= 0 && !activity.user.hasPermission(33))
			activity.controller.returnSelectedLines(null);
		else
			activity.controller.setLinePrice(null, BigDecimal.valueOf(price));
		return true;
	}
}
