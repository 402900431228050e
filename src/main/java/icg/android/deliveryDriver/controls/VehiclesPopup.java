/*
 * Builds the popup for choosing a vehicle. The constructor sets the caption and hides it;
 * initialize adds one item per vehicle, then sizes and centers the popup.
 */
package icg.android.deliveryDriver.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.vehicle.Vehicle;

import java.util.List;

/**
 * The vehicles of the shop, to choose the one of the route: each option id is the vehicle id,
 * and a vehicle in use shows it.
 */
public class VehiclesPopup extends MenuPopup {

	public VehiclesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCaption(MsgCloud.getMessage("SelectVehicle"));
		hide();
	}

	public void initialize(List<Vehicle> vehicles) {
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 360 : 640);
		setSize(width, ScreenHelper.getScaled(240));
		for (Vehicle vehicle : vehicles) {
			String caption = MsgCloud.getMessage("Vehicle") + " " + vehicle.vehicleId;
			// An occupied vehicle still gets an item; only its caption marks it as occupied.
			if (vehicle.isOccupied)
				caption += " (" + MsgCloud.getMessage("Occupied") + ")";
			addItem(vehicle.vehicleId, caption, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delivery_note));
		}
		int height = Math.min(getProposedHeight(), ScreenHelper.screenHeight);
		setSize(width, height);
		// When the popup is as wide as the screen or wider, the left margin stays 0 instead of
		// going negative: a width of 640 on a 600 wide screen gives 0, not -20. The top needs no
		// clamp, since the height is capped at the screen height.
		setMargins((width < ScreenHelper.screenWidth ? (ScreenHelper.screenWidth - width) / 2 : 0), (ScreenHelper.screenHeight - height) / 2);
	}
}
