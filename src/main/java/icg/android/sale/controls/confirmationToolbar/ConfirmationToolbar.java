package icg.android.sale.controls.confirmationToolbar;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.CommandBar;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Accept (242) and Cancel (243) of the last sales control: accepting adds the products given units
 * to the sale.
 */
public class ConfirmationToolbar extends CommandBar {

	public static final int ACCEPT = 242;
	public static final int CANCEL = 243;

	public ConfirmationToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** showCancel adds the Cancel button next to Accept. */
	public void initialize(boolean showCancel) {
		clearButtons();
		addButton(ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish), true);
		if (showCancel)
			addButton(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel), true);
		setColors(0xFF9ABF58, 0xFFFFFFFF);
	}
}
