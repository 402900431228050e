package icg.android.consumptionType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the consumption type screen: its title and Close.
 */
public class ConsumptionTypeMainMenu extends MainMenuBase {

	public ConsumptionTypeMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
