/*
 * Supplies the warehouse specifics to the record selection. loadRecords asks WarehouseService for
 * the warehouses in one request; the list arrives in onWarehousesListLoaded and goes to
 * onRecordsLoaded, and a failure goes to onLoadFailed. onCreate and getScreenTitle use the extras
 * and list view that the base class holds.
 */
package icg.android.warehouseSelection;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.List;

/**
 * Lists the warehouses of the cloud to choose one. Extras: title (the message key of the title,
 * "Warehouse" when absent) and mustSelectWareHouseFirst (the screen cannot be closed without a
 * choice). A touched warehouse returns "warehouseId", "name", "address", "postalCode", "city" and
 * "state".
 */
@AndroidEntryPoint
public class WarehouseSelectionActivity extends Hilt_WarehouseSelectionActivity implements OnWarehouseServiceListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turned off only when the caller asks; by default close stays enabled.
		if (extras.getBoolean("mustSelectWareHouseFirst", false))
			listView.getMainMenu().setCloseEnabled(false);
	}

	@Override
	protected String getScreenTitle() {
		String titleKey = extras.getString("title");
		// An absent or empty key falls back to "Warehouse"; any other key is looked up as a
		// message of its own.
		return MsgCloud.getMessage(titleKey == null || titleKey.isEmpty() ? "Warehouse" : titleKey);
	}

	@Override
	protected void loadRecords() {
		WarehouseService warehouseService = new WarehouseService(configuration.getLocalConfiguration());
		warehouseService.setOnWarehouseListener(this);
		warehouseService.loadWarehouses();
	}

	@Override
	public void onWarehousesListLoaded(List<Warehouse> warehouses) {
		// Not paged: the whole list goes to the base class in a single call.
		onRecordsLoaded(warehouses);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onLoadFailed(message);
	}

	@Override
	protected String getRecordText(Warehouse warehouse) {
		return warehouse.getName();
	}

	@Override
	protected void putResult(Intent data, Warehouse warehouse) {
		// Copies the id, the name and four address parts into the result under the keys named in
		// the class comment.
		data.putExtra("warehouseId", warehouse.warehouseId);
		data.putExtra("name", warehouse.getName());
		data.putExtra("address", warehouse.getAddress());
		data.putExtra("postalCode", warehouse.getPostalCode());
		data.putExtra("city", warehouse.getCity());
		data.putExtra("state", warehouse.getState());
	}
}
