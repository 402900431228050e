package icg.android.documentReturn;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the return screens. First the chosen lines are returned (Return) or the return is
 * cancelled; once the return document exists it is totalized with (Print) or without printing,
 * or cancelled and deleted while no payment is locked. A refund document (type 6) says Refund.
 */
public class MainMenuDocumentReturn extends MainMenu {

	public static final int ACCEPT = 1;
	public static final int RETURN = 2;
	public static final int CANCEL = 30;
	public static final int TOTAL_PRINT = 32;
	public static final int TOTAL_NO_PRINT = 33;
	public static final int CANCEL_RETURN_DOCUMENT = 34;

	private boolean isNoPrintButtonHidden = false;

	public MainMenuDocumentReturn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		clear();
		addItemRight(RETURN, MsgCloud.getMessage("Return"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_return));
		addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
	}

	public void setNoPrintButtonHidden(boolean hidden) {
		isNoPrintButtonHidden = hidden;
	}

	public void set_Print_NoPrint_Mode(boolean isRefundDocument) {
		clear();
		addTotalButtons(isRefundDocument);
		invalidate();
	}

	public void set_Cancel_Print_NoPrint_Mode(boolean isRefundDocument) {
		clear();
		addTotalButtons(isRefundDocument);
		addItemRight(CANCEL_RETURN_DOCUMENT, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}

	private void addTotalButtons(boolean isRefundDocument) {
		addItemRight(TOTAL_PRINT, MsgCloud.getMessage(isRefundDocument ? "Refund" : "Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		if (!isNoPrintButtonHidden)
			addItemRight(TOTAL_NO_PRINT, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
	}
}
