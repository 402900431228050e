/*
 * Asks for a service charge percentage, with 20 as the starting value. A value outside 0..100 is
 * refused with a warning, 0 removes the charge, and any other value sets it.
 */
package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

/** The percentage of service charge of the sale; 0 removes it. */
public class SetServiceChargeProcess extends BaseSaleProcess {

	public static final SetServiceChargeProcess INSTANCE = new SetServiceChargeProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		SaleInput.askNumber(activity, MsgCloud.getLocalizedMessage("ServiceCharge", activity.configuration.getCountryIsoCode()), 20, percentage -> {
			// The range is checked before the audit, so refused values are never recorded.
			if (percentage < 0 || percentage > 100) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPercentage"));
				cancelProcess();
				return;
			}
			activity.globalAuditManager.audit("SALE - EDIT SERVICE CHARGE", String.valueOf(percentage), activity.controller.getCurrentDocument());
			// Zero means removal rather than a charge of 0%.
			if (percentage == 0)
				activity.controller.removeServiceCharge();
			else
				activity.controller.editServiceCharge(percentage);
			finishProcess();
		}, this::cancelProcess);
	}
}
