package icg.android.discountReasonList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;

/**
 * Lists the discount reasons of the database. A touched reason returns its id under "productId"
 * and its name under "discountReasonName".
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
}
