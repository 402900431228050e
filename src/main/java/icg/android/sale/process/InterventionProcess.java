/*
 * Opens the interventor selection screen and waits for its result. On OK it clears the line
 * selection, shows activity.user in the frame and resets the discount reasons popup, then
 * finishes; any other result cancels.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sellerSelection.InterventorSelectionActivity;

/**
 * A seller with more permissions steps in (an intervention): the interventor identifies in the
 * interventor screen and the sale goes on with that user's permissions.
 */
public class InterventionProcess extends BaseSaleProcess {

	public static final InterventionProcess INSTANCE = new InterventionProcess();
	private static final int REQUEST_INTERVENTOR = 9147;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - INTERVENTOR", "", activity.controller.getCurrentDocument());
		// The listener is set before the screen starts and is cleared on its first call, so only
		// this result reaches it.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK) {
				// These run only after OK, so the frame is rebuilt for whoever activity.user is at
				// that point.
				activity.controller.unselectAllLines();
				activity.getFrame().setUser(activity.user);
				activity.getFrame().resetDiscountReasonsPopup();
				finishProcess();
			} else
				cancelProcess();
		};
		Intent intent = new Intent(activity, InterventorSelectionActivity.class);
		// REORDER_TO_FRONT brings an already running interventor screen forward instead of
		// starting another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, REQUEST_INTERVENTOR);
	}
}
