package icg.android.vehicle;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.VehicleBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The vehicle screen: its title over the vehicle frame.
 * Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class VehicleActivity extends Hilt_VehicleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VehicleBinding layout = VehicleBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, MsgCloud.getMessage("Vehicle"));
		layout.vehicleTypeSelector.hide();
	}
}
