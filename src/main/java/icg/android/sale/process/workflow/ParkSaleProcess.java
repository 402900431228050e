package icg.android.sale.process.workflow;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Parks the sale: it is put on hold without a table, to be picked up later from the sales on
 * hold, and a new sale starts.
 */
public class ParkSaleProcess extends BaseSaleProcess {

	public static final ParkSaleProcess INSTANCE = new ParkSaleProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null || activity.controller.getCurrentDocument().isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - PARK SALE", "", activity.controller.getCurrentDocument());
		activity.controller.isParkingDocument = true;
		FinishSaleProcess.setOnHoldAndFinish(activity, false);
		finishProcess();
	}
}
