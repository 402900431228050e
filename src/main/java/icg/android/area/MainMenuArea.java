package icg.android.area;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the area screen: its title and Close.
 */
public class MainMenuArea extends MainMenuBase {

	public MainMenuArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
