package icg.android.sale.process.delivery;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Starts a delivery sale: on an empty sale the delivery data are asked, and the screen turns to
 * the delivery mode.
 */
public class NewDeliverySaleProcess extends BaseSaleProcess {

	public static final NewDeliverySaleProcess INSTANCE = new NewDeliverySaleProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() != null && !activity.controller.getCurrentDocument().isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EmptyDocumentNecessary"));
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - NEW DELIVERY SALE", "", activity.controller.getCurrentDocument());
		SetDeliveryDataProcess.editDeliveryData(activity, null, this);
	}
}
