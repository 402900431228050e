/*
 * Rebuilds the customer screen menu for one of two states; each layout starts from clear(), so
 * switching never leaves items of the other layout behind.
 */
package icg.android.customer;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the customer screen. Without changes: Delete and Close (CLOSE). With changes: Delete,
 * Save (ACCEPT) and Cancel, which discards them.
 */
public class MainMenuCustomer extends MainMenuBase {

	public MainMenuCustomer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A new menu starts in the no-changes layout.
		activateDefaultBehavior();
	}

	public void activateDefaultBehavior() {
		clear();
		addDeleteToRight();
		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		setTitle(MsgCloud.getMessage("Customer"));
	}

	public void activateCancelSaveMode() {
		clear();
		addDeleteToRight();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		// closeItem is reassigned in both layouts, so it is the Close item in one and the Cancel
		// item in the other.
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage("Customer"));
	}
}
