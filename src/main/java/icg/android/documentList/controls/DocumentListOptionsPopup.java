/*
 * Menu popup with two entries, change alias and combine sales, each told apart by its item id. It
 * is built with a close button and starts hidden.
 */
package icg.android.documentList.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/** What can be done with a sale on hold of the list: change its alias or combine it with another. */
public class DocumentListOptionsPopup extends MenuPopup {

	/**
	 * Item ids given to addItem; the two must stay distinct to tell the entries apart.
	 */
	public static final int CHANGE_ALIAS = 10;
	public static final int COMBINE_SALES = 11;

	public DocumentListOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		addItem(CHANGE_ALIAS, MsgCloud.getMessage("ChangeAlias"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_edit));
		addItem(COMBINE_SALES, MsgCloud.getMessage("CombineSales"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_list));
		hide();
	}

	public void centerInScreen() {
		// Centres using the width and height already in the layout parameters: a 400 by 200 popup
		// on a 1280 by 800 screen gets margins 440 and 300.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams)
			setMargins((ScreenHelper.screenWidth - getLayoutParams().width) / 2, (ScreenHelper.screenHeight - getLayoutParams().height) / 2);
	}
}
