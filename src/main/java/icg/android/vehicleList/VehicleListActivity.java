/*
 * Supplies the vehicle specifics to the paged record selection. loadRecords starts the service at
 * page 0; each page arrives in onVehiclesLoaded and goes to onPageLoaded together with loadPage,
 * through which further pages are requested. The remaining overrides give a row's text, the result
 * extras and the editor intent.
 */
package icg.android.vehicleList;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.VehiclesService;
import icg.android.database.services.cloud.central.events.OnVehiclesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.vehicle.VehicleActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.entities.vehicle.VehicleFilter;

import java.util.List;

/**
 * Lists the vehicles of the cloud. A touched vehicle returns "vehicleId"; in configuration mode it
 * opens the vehicle editor with "vehicleId".
 */
@AndroidEntryPoint
public class VehicleListActivity extends Hilt_VehicleListActivity implements OnVehiclesServiceListener {

	private VehiclesService service;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Vehicles");
	}

	@Override
	protected void loadRecords() {
		service = new VehiclesService(configuration.getLocalConfiguration());
		service.setOnVehiclesServiceListener(this);
		loadPage(0);
	}

	private void loadPage(int pageNumber) {
		// A fresh VehicleFilter is used for every page, and each request asks for PAGE_SIZE
		// records of the given page.
		service.loadVehicles(pageNumber, PAGE_SIZE, new VehicleFilter());
	}

	@Override
	public void onVehiclesLoaded(List<Vehicle> records, int pageNumber, int totalPages, int totalRecords) {
		onPageLoaded(records, pageNumber, totalPages, this::loadPage);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(Vehicle vehicle) {
		// The row shows the vehicle message followed by the id, so id 7 reads as that message and
		// " 7".
		return MsgCloud.getMessage("Vehicle") + " " + vehicle.vehicleId;
	}

	@Override
	protected void putResult(Intent data, Vehicle vehicle) {
		data.putExtra("vehicleId", vehicle.vehicleId);
	}

	@Override
	protected Intent getEditorIntent(Vehicle vehicle) {
		Intent intent = new Intent(this, VehicleActivity.class);
		// A null vehicle gives an intent without "vehicleId", which VehicleActivity reads as 0, so
		// it opens a new vehicle.
		if (vehicle != null)
			intent.putExtra("vehicleId", vehicle.vehicleId);
		return intent;
	}
}
