package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Options for the line touched in the receipt of the modifier selection: give it every group of
 * the product, delete it, comment it or change its units.
 */
public class SelectedLinePopup extends MenuPopup {
	public static final int DELETE = 5;
	public static final int ASSIGN_ALL_GROUPS = 15;
	public static final int COMMENT = 20;
	public static final int UNITS = 25;

	public SelectedLinePopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		showCloseButton();

		// Portrait mode uses a larger popup.
		int wid = isHorizontalMode ? 320 : 470;
		int hei = isHorizontalMode ? 400 : 500;
		setSize(ScreenHelper.getScaled(wid), ScreenHelper.getScaled(hei));
		setCaption(MsgCloud.getMessage("Options"));

		addItem(ASSIGN_ALL_GROUPS, MsgCloud.getMessage("AssignAllGroups"), null);
		addItem(COMMENT, MsgCloud.getMessage("Comment"), null);
		addItem(UNITS, MsgCloud.getMessage("Units"), null);
		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));

		// The popup starts hidden.
		hide();
	}
}
