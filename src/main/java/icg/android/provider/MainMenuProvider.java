package icg.android.provider;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the provider screen: its title, and Accept and Cancel once the screen sets them.
 */
public class MainMenuProvider extends MainMenuBase {

	public MainMenuProvider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
