package icg.android.vehicleType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the vehicle screen to choose the vehicle type: a motorbike (type 1; the maps take
 * types 1 to 3 for motorbikes) or a car (type 4, driven). An option's id is its type.
 */
public class VehicleTypeSelector extends OptionsPopup {

	public static final int MOTORBIKE = 1;
	public static final int CAR = 4;

	public VehicleTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("VehicleType"));
		addOption(MOTORBIKE, getTypeName(MOTORBIKE), null);
		addOption(CAR, getTypeName(CAR), null);
	}

	/** The name of a vehicle type; empty for none (0). */
	public static String getTypeName(int vehicleTypeId) {
		if (vehicleTypeId <= 0)
			return "";
		return MsgCloud.getMessage(vehicleTypeId <= 3 ? "Motorbike" : "Car");
	}
}
