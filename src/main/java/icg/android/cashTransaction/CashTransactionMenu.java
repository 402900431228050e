/*
 * Builds the menu items of a cash movement from localized captions and icons and lets the activity
 * enable or disable them by id. init starts from an empty menu, and showAfterSaveButtons adds
 * Print and Email to what is already there, so the two are meant to run in that order.
 */
package icg.android.cashTransaction;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of a cash movement: Save and Cancel (when it can be cancelled) while it is entered; once
 * saved, Print, Email and Close.
 */
public class CashTransactionMenu extends MainMenu {

	/**
	 * Ids for the menu items: they are passed to the item calls below and tell which item was
	 * chosen.
	 */
	public static final int SAVE = 2;
	public static final int PRINT = 3;
	public static final int CANCEL = 5;
	public static final int EMAIL = 11;

	public CashTransactionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
	}

	public void init(boolean canCancel) {
		// Clearing first means calling init again never duplicates Save or Cancel.
		clear();
		addItemRight(SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		if (canCancel)
			addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}

	public void setSaveEnabled(boolean enabled) {
		setItemEnabled(SAVE, enabled);
	}

	public void showAfterSaveButtons() {
		// Nothing is cleared here; Print and Email are added to the items init already placed.
		setCloseStyle();
		addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		addItem(EMAIL, MsgCloud.getMessage("Email"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
		invalidate();
	}

	public void setPrinterEnabled(boolean enabled) {
		setItemEnabled(PRINT, enabled);
	}
}
