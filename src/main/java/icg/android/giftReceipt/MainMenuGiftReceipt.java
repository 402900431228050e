package icg.android.giftReceipt;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the gift receipt screen: prints the gift receipt of the lines moved to the right
 * (PRINT) and leaves the screen with Close.
 */
public class MainMenuGiftReceipt extends MainMenuBase {

	public MainMenuGiftReceipt(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("GiftReceipt"));
		addItem(MainMenu.PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		setItemEnabled(MainMenu.PRINT, false);
	}

	/** Printing is offered once the gift receipt has lines. */
	public void setPrintEnabled(boolean enabled) {
		setItemEnabled(MainMenu.PRINT, enabled);
	}
}
