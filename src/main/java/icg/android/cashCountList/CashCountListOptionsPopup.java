/*
 * Menu of actions for a selected cash count. The popup starts hidden with a close button, and
 * setOptions rebuilds its entries from the given user's permissions each time it is called.
 */
package icg.android.cashCountList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** What can be done with the selected cash count: declare its amounts (with permission 59). */
public class CashCountListOptionsPopup extends MenuPopup {

	/**
	 * Item id reported when the declaration entry is chosen.
	 */
	public static final int DECLARATION = 1;

	public CashCountListOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDirection(Direction.leftTop);
		showCloseButton();
		hide();
	}

	public void setOptions(User user) {
		// Cleared first so repeated calls never duplicate the entry. A user without the permission
		// gets an empty menu, and user must not be null.
		clear();
		if (user.hasPermission(59))
			addItem(DECLARATION, MsgCloud.getMessage("Declaration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
	}
}
