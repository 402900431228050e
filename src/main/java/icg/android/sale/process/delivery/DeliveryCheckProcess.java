package icg.android.sale.process.delivery;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * A step of the total for a delivery sale (service type delivery): the delivery data must be
 * complete; when the sale has none they are asked first.
 */
public class DeliveryCheckProcess extends BaseSaleProcess {

	public static final DeliveryCheckProcess INSTANCE = new DeliveryCheckProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		int serviceTypeId = activity.controller.getCurrentDocument().getHeader().serviceTypeId;
		boolean isDelivery = activity.serviceTypeManager.isDelivery(serviceTypeId);
		if (!isDelivery || activity.controller.getDeliveryData() != null) {
			finishProcess();
			return;
		}
		SetDeliveryDataProcess.editDeliveryData(activity, null, this);
	}
}
