package icg.android.kiosk.configuration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the kiosk configuration screen: its title and Close.
 */
public class KioskConfigurationMenu extends MainMenuBase {

	public KioskConfigurationMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
