/*
 * Fills the base record list with production teams read from the cloud one page at a time.
 * loadRecords builds the service from the local configuration, registers this activity as its
 * listener and asks for page 0. Each page that arrives goes to onPageLoaded together with
 * loadPage, so further pages can be requested through it. A service error goes to onLoadFailed
 * with its message.
 */
package icg.android.productionTeamList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.ProductionTeamsService;
import icg.android.database.services.cloud.central.events.OnProductionTeamsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.productionTeam.ProductionTeam;
import icg.tpv.entities.productionTeam.ProductionTeamFilter;

import java.util.List;

/**
 * Lists the production teams of the cloud. A touched team returns "productionTeamId" and
 * "productionTeamName".
 */
@AndroidEntryPoint
public class ProductionTeamListActivity extends Hilt_ProductionTeamListActivity implements OnProductionTeamsServiceListener {

	private ProductionTeamsService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("ProductionTeams");
	}

	@Override
	protected void loadRecords() {
		// A new service is built on each call, with this activity as its listener, so the answers
		// for every page come back to this activity.
		service = new ProductionTeamsService(configuration.getLocalConfiguration());
		service.setOnProductionTeamsServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// Every page request sends a newly built ProductionTeamFilter, left unmodified, and the
		// base class's PAGE_SIZE.
		service.loadProductionTeams(pageNumber, PAGE_SIZE, new ProductionTeamFilter());
	}

	@Override
	public void onProductionTeamsLoaded(List<ProductionTeam> records, int pageNumber, int totalPages, int totalRecords) {
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(ProductionTeam productionTeam) {
		// The list shows only each team's name.
		return productionTeam.name;
	}

	@Override
	protected void putResult(Intent data, ProductionTeam productionTeam) {
		// These extra keys are what a caller reads back; the values come straight from the touched
		// record.
		data.putExtra("productionTeamId", productionTeam.productionTeamId);
		data.putExtra("productionTeamName", productionTeam.name);
	}
}
