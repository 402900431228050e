/*
 * Edits one vehicle's type and saves it through VehiclesService, whose callbacks drive the screen.
 * onCreate shows a progress dialog and either asks the service for the vehicle or builds a new
 * one, and both paths end in onVehicleLoaded. Touching the type opens the selector popup, whose
 * choice updates the vehicle; Accept sends it to saveVehicle, and onVehicleSaved or onError end
 * the screen or report the failure.
 */
package icg.android.vehicle;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.VehiclesService;
import icg.android.database.services.cloud.central.events.OnVehiclesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.VehicleBinding;
import icg.android.vehicleType.VehicleTypeSelector;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.vehicle.Vehicle;

/**
 * Edits a vehicle of the cloud (extra "vehicleId"; 0 or absent makes a new one): its type, chosen
 * in the vehicle type popup. Accept saves it and returns RESULT_OK with "vehicleId"; Cancel
 * returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class VehicleActivity extends Hilt_VehicleActivity implements OnVehiclesServiceListener, OnOptionsPopupListener {

	private VehicleBinding layout;
	private VehiclesService service;
	private Vehicle vehicle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = VehicleBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Vehicle"));
		// Hidden until the frame's type field is touched; the callback below then centers and
		// shows it.
		layout.vehicleTypeSelector.hide();
		layout.vehicleTypeSelector.setOnOptionsPopupListener(this);
		layout.frame.setOnChooseType(() -> {
			layout.vehicleTypeSelector.centerInScreen();
			layout.vehicleTypeSelector.show();
		});

		service = new VehiclesService(configuration.getLocalConfiguration());
		service.setOnVehiclesServiceListener(this);
		showProgressDialog();
		int vehicleId = getIntent().getIntExtra("vehicleId", 0);
		// A new vehicle goes straight to onVehicleLoaded, so the progress dialog shown above is
		// hidden on both paths.
		if (vehicleId > 0)
			service.loadVehicle(vehicleId);
		else {
			Vehicle newVehicle = new Vehicle();
			newVehicle.setNew(true);
			onVehicleLoaded(newVehicle);
		}
	}

	@Override
	public void onVehicleLoaded(Vehicle vehicle) {
		// Posted to the UI thread since the service may call back from another thread; a type id
		// of 0 shows empty text.
		runOnUiThread(() -> {
			hideProgressDialog();
			this.vehicle = vehicle;
			layout.frame.setVehicleType(VehicleTypeSelector.getTypeName(vehicle.vehicleTypeId));
		});
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		sender.hide();
		if (optionId == OptionsPopup.CANCEL_OPTION)
			return;
		// The option id is the type id, so choosing car stores 4; Cancel returned above and left
		// the vehicle unchanged.
		vehicle.vehicleTypeId = optionId;
		vehicle.setModified(true);
		layout.frame.setVehicleType(optionText);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		showProgressDialog();
		service.saveVehicle(vehicle);
	}

	@Override
	public void onVehicleSaved(Vehicle vehicle) {
		// Returns the id carried by the vehicle the service hands back, so the caller gets that id
		// for a new vehicle too.
		onRecordSaved(new Intent().putExtra("vehicleId", vehicle.vehicleId));
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
