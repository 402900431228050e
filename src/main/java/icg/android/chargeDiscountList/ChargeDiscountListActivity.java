/*
 * Fills RecordSelectionActivity's list with the charges and discounts read through
 * DaoChargeDiscount. Each row shows the record's name, and the screen title is the "Charges"
 * message; the base class calls these overrides to load, show and return the chosen record.
 */
package icg.android.chargeDiscountList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.chargeDiscount.DaoChargeDiscount;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;

/**
 * Lists the charges and discounts of the database. A touched one returns "chargeDiscountTypeId"
 * and "chargeDiscountName".
 */
@AndroidEntryPoint
public class ChargeDiscountListActivity extends Hilt_ChargeDiscountListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Charges");
	}

	@Override
	protected void loadRecords() {
		// The query is passed as a lambda, so the database is read only when loadInBackground runs
		// it.
		loadInBackground(() -> new DaoChargeDiscount().getChargeDiscounts());
	}

	@Override
	protected String getRecordText(ChargeDiscount chargeDiscount) {
		return chargeDiscount.getName();
	}

	@Override
	protected void putResult(Intent data, ChargeDiscount chargeDiscount) {
		// The type id is read straight from the field, while the name goes through getName, as on
		// the row.
		data.putExtra("chargeDiscountTypeId", chargeDiscount.chargeDiscountTypeId);
		data.putExtra("chargeDiscountName", chargeDiscount.getName());
	}
}
