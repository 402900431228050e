package icg.android.menu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the menu editor: Accept (saves), Cancel and Delete (deletes the menu).
 */
public class MainMenuMenu extends MainMenuBase {

	public MainMenuMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAcceptCancelStyle();
		addDeleteToRight();
		setTitle(MsgCloud.getMessage("Menu"));
	}
}
