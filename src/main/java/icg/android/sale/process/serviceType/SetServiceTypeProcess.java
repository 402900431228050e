package icg.android.sale.process.serviceType;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;

/**
 * Sets a service type on the whole sale (header option take away = 2, local = 1); the lines take
 * it too.
 */
public class SetServiceTypeProcess extends BaseSaleProcess {

	public static final SetServiceTypeProcess INSTANCE = new SetServiceTypeProcess();

	public void execute(SaleActivity activity, int serviceTypeId) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null) {
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - SET SERVICE TYPE", String.valueOf(serviceTypeId), activity.controller.getCurrentDocument());
		activity.controller.setServiceType(serviceTypeId);
		activity.controller.selectAllLines();
		activity.controller.setServiceTypeToSelectedLines(serviceTypeId);
		activity.controller.unselectAllLines();
		finishProcess();
	}
}
