package icg.android.cashcount.cashCountMenu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.cashcount.CashCountZActivity;
import icg.android.controls.MainMenu;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the Z cash count, with the buttons of each step: the declaration goes on (Next) or is
 * cancelled; the cash control goes on or back to the declaration (with permission 59); the report
 * is printed, emailed or closed; the coin breakdown is accepted. An automatic Z can not be
 * cancelled.
 */
public class CashCountMenu extends MainMenu {

	public static final int CLOSE = 1;
	public static final int PRINT = 3;
	public static final int NEXT = 4;
	public static final int CANCEL = 5;
	public static final int BACK = 6;
	public static final int EMAIL = 11;

	public CashCountMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		clear();
	}

	public void showButtonsByFrame(int frame, User user, boolean isZAuto) {
		clear();
		switch (frame) {
			case CashCountZActivity.DECLARATION_FRAME:
				addItemRight(NEXT, MsgCloud.getMessage("Next"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
				if (!isZAuto)
					addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
				break;
			case CashCountZActivity.CASH_CONTROL_FRAME:
				addItemRight(NEXT, MsgCloud.getMessage("Finish"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				if (user.hasPermission(59))
					addItemRight(BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
				break;
			case CashCountZActivity.REPORT_FRAME:
				addItem(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
				addItem(EMAIL, MsgCloud.getMessage("Email"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_mail));
				addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
				break;
			case CashCountZActivity.COIN_DECLARATION_FRAME:
				addItemRight(CLOSE, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
				break;
		}
		invalidate();
	}
}
