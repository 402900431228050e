package icg.android.cashdro;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the cash machine operation screen: Continue (ends the operation with what was inserted
 * so far) and Cancel. Each can be enabled as the machine allows.
 */
public class CashdroPaymentMenu extends MainMenuBase {

	public CashdroPaymentMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear();
		addItemRight(MainMenu.CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_next));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
	}

	public void setButtonsEnabled(boolean canContinue, boolean canCancel) {
		setItemEnabled(MainMenu.CONTINUE, canContinue);
		setItemEnabled(MainMenu.CANCEL, canCancel);
	}

	public void setContinueVisible(boolean visible) {
		if (!visible)
			removeItem(MainMenu.CONTINUE);
	}
}
