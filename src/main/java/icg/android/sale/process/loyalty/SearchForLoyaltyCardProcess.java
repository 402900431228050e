package icg.android.sale.process.loyalty;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Loads the loyalty card whose number a sale carries (a sale loaded again, on hold ...), so that
 * the card shows with it; the card arrives through the controller.
 */
public class SearchForLoyaltyCardProcess extends BaseSaleProcess {

	public static final SearchForLoyaltyCardProcess INSTANCE = new SearchForLoyaltyCardProcess();

	/**
	 * showProgress shows the loading dialog; isAfterDocumentLoad tells the controller the card
	 * belongs to the sale just loaded (it is set without asking anything).
	 */
	public void execute(SaleActivity activity, String alias, boolean showProgress, boolean isAfterDocumentLoad) {
		super.execute(activity);
		if (alias == null || alias.isEmpty()) {
			cancelProcess();
			return;
		}
		if (showProgress)
			activity.showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		activity.controller.setLoadingLoyaltyCardAfterLoadDocument(isAfterDocumentLoad);
		new Thread(() -> activity.controller.loadLoyaltyCard(alias)).start();
		finishProcess();
	}
}
