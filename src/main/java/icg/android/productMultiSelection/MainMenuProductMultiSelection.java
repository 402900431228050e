package icg.android.productMultiSelection;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the product selection screen: its title with Accept and Cancel (Close alone when a
 * bonus is planned).
 */
public class MainMenuProductMultiSelection extends MainMenuBase {

	public MainMenuProductMultiSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
