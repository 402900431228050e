package icg.android.vehicle;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the vehicle screen: its title, and Accept and Cancel once the screen sets them.
 */
public class MainMenuVehicle extends MainMenuBase {

	public MainMenuVehicle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
