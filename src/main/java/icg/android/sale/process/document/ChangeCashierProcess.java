/*
 * Lets the seller list pick the cashier of the sale. The result listener is set before the list
 * opens, so the list's answer reaches this process, which audits and assigns the seller or
 * cancels.
 */
package icg.android.sale.process.document;

import android.app.Activity;

import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.seller.Seller;

/** The seller chosen in the seller list becomes the cashier of the sale. */
public class ChangeCashierProcess extends BaseSaleProcess {

	public static final ChangeCashierProcess INSTANCE = new ChangeCashierProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		// The listener clears itself first, so later screen results no longer come back here.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			Seller cashier = null;
			// A cancelled list, no data, or "sellerEmpty" set leaves cashier null; so does an id
			// that getSeller doesn't resolve to a seller. Any of these cancels.
			if (resultCode == Activity.RESULT_OK && data != null && !data.getBooleanExtra("sellerEmpty", false))
				cashier = activity.getSellerSelectionController().getSeller(data.getIntExtra("sellerId", 0));
			if (cashier != null) {
				activity.globalAuditManager.audit("SALE - SET CASHIER", cashier.getName(), activity.controller.getCurrentDocument());
				activity.controller.assignCashier(cashier);
				finishProcess();
			} else
				cancelProcess();
		};
		ActivityLauncher.showSellerListActivity(activity);
	}
}
