package icg.android.sale.process.cashcount;

import android.content.Intent;

import icg.android.cashcount.CashCountZActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.document.BrokenSaleRecoverProcess;
import icg.cloud.messages.MsgCloud;

/**
 * Runs each time the sale screen loads a sale: a broken sale being recovered resumes its payment;
 * at the start of a new sale the cash count is checked (when the cash count is overdue the seller
 * with permission 58 does it now, others are warned).
 */
public class SaleStartCheckProcess extends BaseSaleProcess {

	public static final SaleStartCheckProcess INSTANCE = new SaleStartCheckProcess();
	private static final int REQUEST_CASH_COUNT = 9151;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (BrokenSaleRecoverProcess.INSTANCE.isRecovering()) {
			BrokenSaleRecoverProcess.INSTANCE.onDocumentLoaded(activity, activity.controller.getCurrentDocument());
			finishProcess();
			return;
		}
		if (activity.controller.getCurrentDocument() == null || !activity.controller.getCurrentDocument().isEmpty()) {
			finishProcess();
			return;
		}
		boolean canDoCashCount = activity.user.hasPermission(58);
		new Thread(() -> {
			if (!activity.cashCountChecker.mustExecuteCashCount()) {
				activity.runOnUiThread(this::finishProcess);
				return;
			}
			activity.runOnUiThread(() -> {
				if (activity.configuration.isCashCountClient() && canDoCashCount)
					activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustDoCashCountonServer"));
				else if (canDoCashCount) {
					activity.globalAuditManager.audit("CASHCOUNT - AUTO", "Auto Cashcount triggered. Rupture time has been exceeded");
					Intent intent = new Intent(activity, CashCountZActivity.class);
					intent.putExtra("isZAuto", true);
					activity.startActivityForResult(intent, REQUEST_CASH_COUNT);
				} else
					activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustDoCashCount"));
				finishProcess();
			});
		}).start();
	}
}
