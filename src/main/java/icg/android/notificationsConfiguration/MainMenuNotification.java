package icg.android.notificationsConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the notifications screen: its title and Close.
 */
public class MainMenuNotification extends MainMenuBase {

	public MainMenuNotification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
