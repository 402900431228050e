/*
 * Removes the sale's customer after a yes in the message box. With no document or no customer it
 * cancels without asking, and a no answer cancels too.
 */
package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

/** Takes the customer off the sale, once the seller confirms it. */
public class RemoveCustomerProcess extends BaseSaleProcess {

	public static final RemoveCustomerProcess INSTANCE = new RemoveCustomerProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null || !activity.controller.getCurrentDocument().getHeader().hasCustomer()) {
			cancelProcess();
			return;
		}
		SaleInput.askConfirmation(activity, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RemoveCustomer") + "?", () -> {
			activity.controller.removeCustomer();
			// The customer toolbar is refreshed only when the frame has one.
			if (activity.getFrame().getCustomerInfoToolbar() != null)
				activity.getFrame().getCustomerInfoToolbar().refresh();
			finishProcess();
		}, this::cancelProcess);
	}
}
