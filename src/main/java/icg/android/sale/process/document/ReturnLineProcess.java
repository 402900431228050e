/*
 * Returns the selected lines, first asking a return reason in the popup when the popup has any.
 * The process is the popup's listener, so the answer arrives in onReturnReasonSelected or
 * onReturnReasonCancelled.
 */
package icg.android.sale.process.document;

import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.returnReason.ReturnReason;

/**
 * Returns the selected lines (negative units). When the shop has return reasons the seller picks
 * one first.
 */
public class ReturnLineProcess extends BaseSaleProcess implements OnReturnReasonsPopupListener {

	public static final ReturnLineProcess INSTANCE = new ReturnLineProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getFirstSelectedLine() == null) {
			cancelProcess();
			return;
		}
		ReturnReasonsPopup popup = activity.getFrame().getReturnReasonsPopup();
		// With an empty popup the lines are returned at once with a null reason.
		if (popup.isEmpty()) {
			returnLines(null);
			return;
		}
		popup.setOnReturnReasonsPopupListener(this);
		popup.setDocumentDate(activity.controller.getCurrentDocument().getHeader().getDate());
		popup.show();
	}

	@Override
	public void onReturnReasonSelected(ReturnReason returnReason) {
		returnLines(returnReason);
	}

	@Override
	public void onReturnReasonCancelled(String errorMessage) {
		// A non-null error message is shown before cancelling; either way the selection is
		// cleared.
		if (errorMessage != null)
			activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage);
		activity.controller.unselectAllLines();
		cancelProcess();
	}

	private void returnLines(ReturnReason reason) {
		// The audit runs before returnSelectedLines, so it reads the selected lines as they stand
		// before the return.
		activity.globalAuditManager.audit("SALE - RETURN LINES", activity.controller.getInfoOfSelectedLines(), activity.controller.getCurrentDocument());
		activity.controller.returnSelectedLines(reason);
		finishProcess();
	}
}
