/*
 * Options popup holding a single Delete entry, identified by DELETE. It is sized for the screen
 * orientation and hidden when constructed, and centerInScreen places it in the middle of its
 * parent.
 */
package icg.android.productDepositSelection.controls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class SelectedLinePopup extends MenuPopup {
	public static final int DELETE = 5;
	
	public SelectedLinePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		showCloseButton();
		
		// The popup is 320x300 scaled in horizontal mode and 470x370 otherwise.
		int wid = isHorizontalMode ? 320 : 470;
		int hei = isHorizontalMode ? 300 : 370;
		setSize(ScreenHelper.getScaled(wid), ScreenHelper.getScaled(hei));
		setCaption(MsgCloud.getMessage("Options"));

		addItem(DELETE, MsgCloud.getMessage("Delete"), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete));
		
		hide();
	}
	
	/**
	 * Casts the existing layout params to RelativeLayout params, so the popup must already sit in
	 * a RelativeLayout. requestLayout then applies the centering rule.
	 */
	public void centerInScreen() {
		//center popup in the screen
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		requestLayout();
	}
}
