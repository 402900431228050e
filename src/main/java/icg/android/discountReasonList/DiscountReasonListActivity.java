package icg.android.discountReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.discountReason.DiscountReasonActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;

/**
 * Lists the discount reasons of the database. A touched reason returns its id under "productId"
 * and its name under "discountReasonName"; in configuration mode it opens the discount reason
 * editor with "discountReasonId".
 */
@AndroidEntryPoint
public class DiscountReasonListActivity extends Hilt_DiscountReasonListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("DiscountReasons");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoDiscountReasons().getDiscountReasons());
	}

	@Override
	protected String getRecordText(DiscountReason discountReason) {
		return discountReason.getName();
	}

	@Override
	protected void putResult(Intent data, DiscountReason discountReason) {
		data.putExtra("productId", discountReason.discountReasonId);
		data.putExtra("discountReasonName", discountReason.getName());
	}

	@Override
	protected Intent getEditorIntent(DiscountReason discountReason) {
		Intent intent = new Intent(this, DiscountReasonActivity.class);
		if (discountReason != null)
			intent.putExtra("discountReasonId", discountReason.discountReasonId);
		return intent;
	}
}
