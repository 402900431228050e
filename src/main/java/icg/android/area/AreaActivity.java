/*
 * Builds the room-area layout and hands name editing to setUpNameEditor of the base class,
 * supplying loadRecord and saveRecord. Loading runs AreaEditor.loadArea on a new thread and
 * reports the name through onRecordLoaded, or the error message through onFailed. Saving writes
 * the edited name into the loaded Area, marks it modified and passes it to AreaEditor with this
 * activity as listener. The listener callbacks end in onRecordSaved or onFailed.
 */
package icg.android.area;

import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.area.AreaEditor;
import icg.android.database.services.cloud.central.events.OnAreasServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.start.databinding.RoomAreaBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.area.Area;

/**
 * Edits an area of the rooms (extra "areaId"; 0 or absent makes a new one), saved in the cloud.
 * Save returns RESULT_OK with "areaId"; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class AreaActivity extends Hilt_AreaActivity implements OnAreasServiceListener {

	@Inject
	AreaEditor areaEditor;

	/**
	 * Set by loadRecord. saveRecord writes into it, so a record must be loaded before a save.
	 */
	private Area area;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RoomAreaBinding layout = RoomAreaBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpNameEditor(layout.mainMenu, layout.fileFrame, layout.messageBox, MsgCloud.getMessage("Area"), getIntent().getIntExtra("areaId", 0));
	}

	@Override
	protected void loadRecord(int recordId) {
		// Runs off the main thread, and onRecordLoaded and onFailed are called from that thread.
		new Thread(() -> {
			try {
				area = areaEditor.loadArea(recordId);
				onRecordLoaded(area.name);
			} catch (Exception e) {
				onFailed(e.getMessage());
			}
		}).start();
	}

	@Override
	protected void saveRecord(String name) {
		area.name = name;
		area.setModified(true);
		areaEditor.saveArea(area, this);
	}

	@Override
	public void onAreaSaved(Area savedArea) {
		// When the service returns no area, the id of the locally held record is returned instead.
		onRecordSaved(new Intent().putExtra("areaId", savedArea != null ? savedArea.areaId : area.areaId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
