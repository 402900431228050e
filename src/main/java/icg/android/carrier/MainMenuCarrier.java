package icg.android.carrier;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the carrier screen: its title and Close.
 */
public class MainMenuCarrier extends MainMenuBase {

	public MainMenuCarrier(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
