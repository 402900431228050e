package icg.android.bonus;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.bonus.DaoBonus;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

/**
 * Lists the bonus packs of the database. A touched bonus returns "productId" and "productName";
 * in configuration mode it opens the bonus editor with "productId".
 */
@AndroidEntryPoint
public class BonusListActivity extends Hilt_BonusListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Bonus");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoBonus().getBonuses());
	}

	@Override
	protected String getRecordText(Product bonus) {
		return bonus.getName();
	}

	@Override
	protected void putResult(Intent data, Product bonus) {
		data.putExtra("productId", bonus.productId);
		data.putExtra("productName", bonus.getName());
	}

	@Override
	protected Intent getEditorIntent(Product bonus) {
		Intent intent = new Intent(this, BonusActivity.class);
		if (bonus != null)
			intent.putExtra("productId", bonus.productId);
		return intent;
	}
}
