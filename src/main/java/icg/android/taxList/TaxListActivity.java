package icg.android.taxList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.taxes.DaoTax;
import icg.android.tax.TaxActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;

import java.util.List;

/**
 * Lists the taxes of the database. A touched tax returns "taxId" and "taxName"; in configuration
 * mode it opens the tax editor with "taxId".
 */
@AndroidEntryPoint
public class TaxListActivity extends Hilt_TaxListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Taxes");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoTax().getTaxes());
	}

	@Override
	protected String getRecordText(Tax tax) {
		return tax.getName() + "  " + tax.getPercentageAsString();
	}

	@Override
	protected void putResult(Intent data, Tax tax) {
		data.putExtra("taxId", tax.taxId);
		data.putExtra("taxName", tax.getName());
	}

	@Override
	protected Intent getEditorIntent(Tax tax) {
		Intent intent = new Intent(this, TaxActivity.class);
		if (tax != null)
			intent.putExtra("taxId", tax.taxId);
		return intent;
	}
}
