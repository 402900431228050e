package icg.android.sale.process.cashcount;

import android.app.Activity;
import android.content.Intent;

import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;

/**
 * A step of the total where the shop makes the opening deposit (cash fund) mandatory and none was
 * entered: the deposit is taken first (a cash entry of kind 8); without it the total stops.
 */
public class DepositCheckProcess extends BaseSaleProcess {

	public static final DepositCheckProcess INSTANCE = new DepositCheckProcess();
	private static final int REQUEST_DEPOSIT = 9151;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.depositEntryEditor.getMustCheckDeposit()) {
			finishProcess();
			return;
		}
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			boolean hasDeposit = resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("hasDeposit", false);
			activity.depositEntryEditor.setMustCheckDeposit(!hasDeposit);
			if (hasDeposit)
				finishProcess();
			else {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustEnterDeposit"));
				cancelProcess();
			}
		};
		Intent intent = new Intent(activity, CashTransactionActivity.class);
		intent.putExtra("documentKind", 8);
		activity.startActivityForResult(intent, REQUEST_DEPOSIT);
	}
}
