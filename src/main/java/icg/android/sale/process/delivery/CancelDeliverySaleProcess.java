package icg.android.sale.process.delivery;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Gives up the delivery sale, once confirmed: its delivery data are dropped, the screen goes back
 * to the normal sale mode and a new sale starts.
 */
public class CancelDeliverySaleProcess extends BaseSaleProcess {

	public static final CancelDeliverySaleProcess INSTANCE = new CancelDeliverySaleProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		SaleInput.askConfirmation(activity, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CancelDelivery") + "?", () -> {
			activity.globalAuditManager.audit("SALE - CANCEL DELIVERY SALE", "", activity.controller.getCurrentDocument());
			activity.controller.setDeliveryData(null);
			activity.controller.setOmnichannelData(null);
			activity.controller.deleteAllDocumentLines();
			activity.controller.removeEmptyDocument();
			activity.setSaleMode(1);
			FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.CANCEL_DELIVERY);
			finishProcess();
		}, this::cancelProcess);
	}
}
