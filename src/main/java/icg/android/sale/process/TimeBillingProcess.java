package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

/**
 * A step of the total when the sale has lines billed by time still running (a pool table, a
 * rented court): the seller confirms ending them now, which sets their units from the time passed.
 */
public class TimeBillingProcess extends BaseSaleProcess {

	public static final TimeBillingProcess INSTANCE = new TimeBillingProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.controller.existsPendingLinesAreBilledByTime()) {
			finishProcess();
			return;
		}
		SaleInput.askConfirmation(activity, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EndSaleByTime") + "?", () -> {
			activity.controller.endSaleByTime();
			activity.getFrame().setDocument(activity.controller.getCurrentDocument());
			finishProcess();
		}, this::cancelProcess);
	}
}
