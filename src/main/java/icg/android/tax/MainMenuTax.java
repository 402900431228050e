package icg.android.tax;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.cloud.messages.MsgCloud;

/** Menu of the tax editor: Accept (save), Cancel and, for taxes that may be removed, Delete. */
public class MainMenuTax extends MainMenuBase {

	private boolean showDelete = true;

	public MainMenuTax(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshItems();
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
		refreshItems();
	}

	private void refreshItems() {
		setAcceptCancelStyle();
		setTitle(MsgCloud.getMessage("Tax"));
		if (showDelete)
			addDeleteToRight();
		invalidate();
	}

	public static boolean isDelete(int option) {
		return option == MainMenu.DELETE;
	}
}
