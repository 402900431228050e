package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * After a total is cancelled the sale is shown again as it was, with the loyalty card the
 * totalization screen kept (null to keep the card the sale has).
 */
public class ReloadSaleProcess extends BaseSaleProcess {

	public static final ReloadSaleProcess INSTANCE = new ReloadSaleProcess();

	public void execute(SaleActivity activity, LoyaltyCard loyaltyCard) {
		super.execute(activity);
		if (loyaltyCard != null)
			activity.controller.setLoyaltyCard(loyaltyCard);
		activity.controller.unforzeDocumentType();
		activity.runOnUiThread(() -> {
			if (activity.controller.getCurrentDocument() != null)
				activity.getFrame().setDocument(activity.controller.getCurrentDocument());
			finishProcess();
		});
	}
}
