package icg.android.hiostock;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the stock menu screen: its title and Close.
 */
public class MainMenuHiostock extends MainMenuBase {

	public MainMenuHiostock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
