package icg.android.zoneList;

import android.content.Intent;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.zone.ZoneLoader;
import icg.android.zone.ZoneActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.zone.Zone;

/**
 * Lists the zones of this shop through the ZoneLoader. A touched zone returns "zoneId" and
 * "zoneName"; in configuration mode it opens the zone editor with "zoneId".
 */
@AndroidEntryPoint
public class ZoneListActivity extends Hilt_ZoneListActivity {

	@Inject
	ZoneLoader loader;
	@Inject
	ShopListLoader shopListLoader;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Zones");
	}

	@Override
	protected void loadRecords() {
		int shopId = configuration.getShop().shopId;
		loadInBackground(() -> loader.loadZones(shopId));
	}

	@Override
	protected String getRecordText(Zone zone) {
		return zone.getName();
	}

	@Override
	protected void putResult(Intent data, Zone zone) {
		data.putExtra("zoneId", zone.zoneId);
		data.putExtra("zoneName", zone.getName());
	}

	@Override
	protected Intent getEditorIntent(Zone zone) {
		Intent intent = new Intent(this, ZoneActivity.class);
		if (zone != null)
			intent.putExtra("zoneId", zone.zoneId);
		return intent;
	}
}
