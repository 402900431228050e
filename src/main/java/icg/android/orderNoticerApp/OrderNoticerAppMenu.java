package icg.android.orderNoticerApp;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the order noticer screen: its title and Close.
 */
public class OrderNoticerAppMenu extends MainMenuBase {

	public OrderNoticerAppMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
