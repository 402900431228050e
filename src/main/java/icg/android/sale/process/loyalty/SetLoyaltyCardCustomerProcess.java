/*
 * Lets the seller pick a customer for the sale's loyalty card, then puts that customer on both the
 * card and the sale and saves the card's customer in the background.
 */
package icg.android.sale.process.loyalty;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.CustomerInfoProcess;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;

/** Gives the loyalty card of the sale a customer (chosen in the customer screen). */
public class SetLoyaltyCardCustomerProcess extends BaseSaleProcess {

	public static final SetLoyaltyCardCustomerProcess INSTANCE = new SetLoyaltyCardCustomerProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		LoyaltyCard card = activity.controller.getLoyaltyCard();
		// A sale without a card stops here with a warning, before the customer screen opens.
		if (card == null) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidCard"));
			cancelProcess();
			return;
		}
		CustomerInfoProcess.selectCustomer(activity, customer -> {
			card.setCustomer(customer);
			// The card update runs on its own thread and is not awaited; the process finishes
			// right after the audit.
			new Thread(() -> activity.controller.updateLoyaltyCardCustomer()).start();
			activity.controller.setCustomer(customer);
			activity.globalAuditManager.audit("LOYALTY - SET CARD CUSTOMER", card.getAlias() + " > " + customer.getName(), activity.controller.getCurrentDocument());
			finishProcess();
		}, this::cancelProcess);
	}
}
