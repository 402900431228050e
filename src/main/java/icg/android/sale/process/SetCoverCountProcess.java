/*
 * execute asks for the cover count, starting from the sale's current coverCount. A valid answer is
 * stored, audited and shown on the refreshed receipt.
 */
package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

/** The number of covers (diners) of the sale; it must be from 1 to 999. */
public class SetCoverCountProcess extends BaseSaleProcess {

	public static final SetCoverCountProcess INSTANCE = new SetCoverCountProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null) {
			cancelProcess();
			return;
		}
		SaleInput.askNumber(activity, MsgCloud.getMessage("Covers"), activity.controller.getCurrentDocument().getHeader().coverCount, covers -> {
			// Fractions fail the cast check: 2.5 casts to 2, which differs from 2.5. 0 and 1000
			// are out of range, and any bad entry cancels the process without asking again.
			if (covers < 1 || covers > 999 || covers != (int) covers) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterValidCoverNumber"));
				cancelProcess();
				return;
			}
			activity.controller.setCoverNumber((int) covers);
			activity.globalAuditManager.audit("ROOM - COVER INPUT", "Covers: " + (int) covers, activity.controller.getCurrentDocument());
			activity.getFrame().getReceiptControl().refresh();
			finishProcess();
		}, this::cancelProcess);
	}
}
