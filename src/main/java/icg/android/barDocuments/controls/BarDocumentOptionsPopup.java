package icg.android.barDocuments.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * What can be done with the sale of a bar seat: open it, or move it to another table.
 */
public class BarDocumentOptionsPopup extends MenuPopup {

	public static final int OPEN = 1;
	public static final int CHANGE_TABLE = 2;

	private final int popupWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 470);
	private final int popupHeight;

	public BarDocumentOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setSize(popupWidth, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 240));
		addItem(OPEN, MsgCloud.getMessage("Open"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_edit));
		addItem(CHANGE_TABLE, MsgCloud.getMessage("ChangeTable"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_table_change));
		popupHeight = Math.min(getProposedHeight(), ScreenHelper.screenHeight);
		setSize(popupWidth, popupHeight);
		hide();
	}

	/** Sizes the popup and centres it on the screen. */
	public void centerInScreen() {
		setSize(popupWidth, popupHeight);
		setMargins((ScreenHelper.screenWidth - popupWidth) / 2, (ScreenHelper.screenHeight - popupHeight) / 2);
	}
}
