package icg.android.cashOutReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashOutReason.CashOutReasonActivity;
import icg.android.database.models.cashOutReason.CashOutReasonLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashOutReason.CashOutReason;

/**
 * Lists the payment (cash out) reasons of the cloud. A touched reason returns "cashOutReasonId"
 * and "cashOutReasonName"; in configuration mode it opens the payment reason editor with
 * "cashOutReasonId".
 */
@AndroidEntryPoint
public class CashOutReasonListActivity extends Hilt_CashOutReasonListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("PaymentReasons");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new CashOutReasonLoader(configuration).loadCashOutReasons());
	}

	@Override
	protected String getRecordText(CashOutReason cashOutReason) {
		return cashOutReason.getName();
	}

	@Override
	protected void putResult(Intent data, CashOutReason cashOutReason) {
		data.putExtra("cashOutReasonId", cashOutReason.cashOutReasonId);
		data.putExtra("cashOutReasonName", cashOutReason.getName());
	}

	@Override
	protected Intent getEditorIntent(CashOutReason cashOutReason) {
		Intent intent = new Intent(this, CashOutReasonActivity.class);
		if (cashOutReason != null)
			intent.putExtra("cashOutReasonId", cashOutReason.cashOutReasonId);
		return intent;
	}
}
