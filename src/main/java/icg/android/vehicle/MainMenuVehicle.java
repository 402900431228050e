package icg.android.vehicle;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the vehicle screen: its title and Close.
 */
public class MainMenuVehicle extends MainMenuBase {

	public MainMenuVehicle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
