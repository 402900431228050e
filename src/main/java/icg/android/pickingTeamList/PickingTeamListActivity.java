/*
 * Fills the selection list from the picking teams service page by page. loadRecords creates the
 * service from the local configuration, registers this activity as its listener and requests page
 * 0. Each loaded page goes to onPageLoaded together with loadPage, which the base class can call
 * to fetch further pages. Errors pass only their message to onLoadFailed.
 */
package icg.android.pickingTeamList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.PickingTeamsService;
import icg.android.database.services.cloud.central.events.OnPickingTeamsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.pickingTeam.PickingTeam;
import icg.tpv.entities.pickingTeam.PickingTeamFilter;

import java.util.List;

/**
 * Lists the picking teams of the cloud. A touched team returns "pickingTeamId" and
 * "pickingTeamName".
 */
@AndroidEntryPoint
public class PickingTeamListActivity extends Hilt_PickingTeamListActivity implements OnPickingTeamsServiceListener {

	private PickingTeamsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("PickingTeams");
	}

	@Override
	protected void loadRecords() {
		// A new service is created on every loadRecords call, bound to the current local
		// configuration.
		service = new PickingTeamsService(configuration.getLocalConfiguration());
		service.setOnPickingTeamsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every page is requested with a fresh, empty filter and the base class's PAGE_SIZE.
		service.loadPickingTeams(pageNumber, PAGE_SIZE, new PickingTeamFilter());
	}

	@Override
	public void onPickingTeamsLoaded(List<PickingTeam> records, int pageNumber, int totalPages, int totalRecords) {
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(PickingTeam pickingTeam) {
		return pickingTeam.name;
	}

	@Override
	protected void putResult(Intent data, PickingTeam pickingTeam) {
		// The caller reads the touched team through these two extra keys.
		data.putExtra("pickingTeamId", pickingTeam.pickingTeamId);
		data.putExtra("pickingTeamName", pickingTeam.name);
	}
}
