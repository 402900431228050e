/*
 * execute asks for a number, starting from the first selected line's kitchenOrder, and applies it
 * to every selected line.
 */
package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

/** The kitchen order (course: starters, mains ...) of the selected lines. */
public class SetKitchenOrderProcess extends BaseSaleProcess {

	public static final SetKitchenOrderProcess INSTANCE = new SetKitchenOrderProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getFirstSelectedLine() == null) {
			cancelProcess();
			return;
		}
		SaleInput.askNumber(activity, MsgCloud.getMessage("Order"), activity.controller.getFirstSelectedLine().kitchenOrder, order -> {
			// The cast drops any fraction, so 2.7 gives order 2.
			activity.controller.setKitchenOrderToSelectedLines((int) order);
			activity.controller.unselectAllLines();
			finishProcess();
		}, () -> {
			// The cancel path clears the selection before ending, as the accept path does.
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}
}
