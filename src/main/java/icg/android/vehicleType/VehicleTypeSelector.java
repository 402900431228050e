package icg.android.vehicleType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the vehicle screen to choose the vehicle type.
 */
public class VehicleTypeSelector extends OptionsPopup {

	public VehicleTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("VehicleType"));
	}
}
