/*
 * Assigns the selected lines to a seller picked in the seller list, but only while the cloud
 * server is online. Otherwise a message is shown and the process cancels before any screen opens.
 * Every answer of the list unselects the lines.
 */
package icg.android.sale.process.document;

import android.app.Activity;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;

/** The seller chosen in the seller list takes the selected lines. Needs the cloud server. */
public class ChangeLineSellerProcess extends BaseSaleProcess {

	public static final ChangeLineSellerProcess INSTANCE = new ChangeLineSellerProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			activity.showMessage("", MsgCloud.getMessage("NotAvailableWithoutInternet"));
			cancelProcess();
			return;
		}
		// The listener is installed before the seller list opens and removes itself on its first
		// result.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			Seller seller = null;
			// A cancelled list, no data, or "sellerEmpty" set leaves seller null, and the process
			// cancels instead of assigning.
			if (resultCode == Activity.RESULT_OK && data != null && !data.getBooleanExtra("sellerEmpty", false))
				seller = activity.getSellerSelectionController().getSeller(data.getIntExtra("sellerId", 0));
			if (seller != null) {
				activity.controller.assignToSeller(seller);
				activity.controller.unselectAllLines();
				finishProcess();
			} else {
				activity.controller.unselectAllLines();
				cancelProcess();
			}
		};
		ActivityLauncher.showSellerListActivity(activity);
	}
}
