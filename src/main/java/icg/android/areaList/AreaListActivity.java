package icg.android.areaList;

import android.content.Intent;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.area.AreaActivity;
import icg.android.database.models.area.AreaLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.area.Area;

/**
 * Lists the areas through the AreaLoader. A touched area returns "areaId" and "areaName"; in
 * configuration mode it opens the area screen with "areaId".
 */
@AndroidEntryPoint
public class AreaListActivity extends Hilt_AreaListActivity {

	@Inject
	AreaLoader areaLoader;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Areas");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> areaLoader.loadAreas());
	}

	@Override
	protected String getRecordText(Area area) {
		return area.name;
	}

	@Override
	protected void putResult(Intent data, Area area) {
		data.putExtra("areaId", area.areaId);
		data.putExtra("areaName", area.name);
	}

	@Override
	protected Intent getEditorIntent(Area area) {
		Intent intent = new Intent(this, AreaActivity.class);
		if (area != null)
			intent.putExtra("areaId", area.areaId);
		return intent;
	}
}
