package icg.android.consumptionType;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.DaoBase;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.KeyValuePair;

/**
 * Lists the consumption types of the database (from the configuration, or to choose one for
 * products), each as its name and id. A touched one returns "consumptionTypeId" and
 * "consumptionTypeName"; with isRemoveSelectionVisible, Delete returns "removeSelection".
 */
@AndroidEntryPoint
public class ConsumptionTypeListActivity extends Hilt_ConsumptionTypeListActivity {

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Consumptions");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoBase().getConnection().query("SELECT Name, ConsumptionTypeId FROM ConsumptionType ORDER BY Name",
				rs -> new KeyValuePair<>(rs.getString("Name"), rs.getInt("ConsumptionTypeId"))).go());
	}

	@Override
	protected String getRecordText(KeyValuePair<Integer> consumptionType) {
		return consumptionType.key;
	}

	@Override
	protected void putResult(Intent data, KeyValuePair<Integer> consumptionType) {
		data.putExtra("consumptionTypeId", consumptionType.value.intValue());
		data.putExtra("consumptionTypeName", consumptionType.key);
	}
}
