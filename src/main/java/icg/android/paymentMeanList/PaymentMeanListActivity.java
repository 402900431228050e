/*
 * Fills the hooks of the RecordSelectionActivity base for payment means: screen title, background
 * loading, row text, result extras and what a pick does. The base decides when each hook runs.
 */
package icg.android.paymentMeanList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.List;

/**
 * Lists the visible payment means. A touched payment mean returns "paymentMeanId" and
 * "paymentMeanName"; in configuration mode it opens the payment mean editor.
 */
@AndroidEntryPoint
public class PaymentMeanListActivity extends Hilt_PaymentMeanListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("PaymentMeans");
	}

	@Override
	protected void loadRecords() {
		// The database read runs through the base's loadInBackground, off the main thread.
		loadInBackground(() -> new DaoPaymentMean().getVisiblePaymentMeanList());
	}

	@Override
	protected String getRecordText(PaymentMean paymentMean) {
		return paymentMean.getName();
	}

	@Override
	protected void putResult(Intent data, PaymentMean paymentMean) {
		// The caller reads the pick back from these two extras by name.
		data.putExtra("paymentMeanId", paymentMean.paymentMeanId);
		data.putExtra("paymentMeanName", paymentMean.getName());
	}

	@Override
	protected boolean isRecordSelectable() {
		// Every payment mean in the list can be picked.
		return true;
	}

	@Override
	protected void onRecordSelected(PaymentMean paymentMean) {
		// isConfiguration is held by the base; when set, the editor opens for the same id with
		// isConfiguration true, this list stays open and no result is returned here.
		if (isConfiguration) {
			Intent intent = new Intent(this, PaymentMeanActivity.class);
			intent.putExtra("paymentMeanId", paymentMean.paymentMeanId);
			intent.putExtra("isConfiguration", true);
			startActivity(intent);
		} else
			super.onRecordSelected(paymentMean);
	}
}
