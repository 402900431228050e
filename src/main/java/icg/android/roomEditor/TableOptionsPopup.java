/*
 * Provides a popup menu of table actions. The constructor fills it with the number, delete, unlock
 * and properties items and then hides it. updateOptions rebuilds the item list to match the
 * selected table's state, and showWithAnimation makes the popup visible with a zoom-in animation.
 * The item ids are public so code that handles the menu can tell which action was chosen.
 */
package icg.android.roomEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import icg.android.controls.MenuPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class TableOptionsPopup extends MenuPopup implements Animation.AnimationListener {
	/**
	 * TEXT is added only by updateOptions, and only for tables that have a name.
	 */
	public static final int TEXT = 5;
	public static final int NUMBER = 10;
	public static final int DELETE = 15;
	public static final int UNLOCK = 20;
	public static final int PROPERTIES = 25;
	
	public TableOptionsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		addItem(NUMBER, MsgCloud.getMessage("TableNumber"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
		addItem(UNLOCK, MsgCloud.getMessage("Unlock"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_change));
		addItem(PROPERTIES, MsgCloud.getMessage("Properties"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_folder));
		// The constructor's item set matches the unnamed, editable case of updateOptions; the
		// popup starts hidden until shown.
		hide();
	}
	
	/**
	 * clear() runs first so that repeated calls never stack duplicate items. Free-sale and
	 * read-only tables get Delete only. Named tables get Name and Delete. All other tables get
	 * Number, Delete, Unlock and Properties.
	 */
	public void updateOptions(boolean isFreeSaleTable, boolean hasTableName, boolean isReadOnly) {
		clear();
		
		if (isFreeSaleTable || isReadOnly) {
			// Option to delete
			addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
		}
		else {
			if (hasTableName) {
				// Option to set table name
				addItem(TEXT, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
				// Option to delete
				addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
			}
			else {
				// Option to set table number
				addItem(NUMBER, MsgCloud.getMessage("TableNumber"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
				// Option to delete
				addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
				// Option to unlock
				addItem(UNLOCK, MsgCloud.getMessage("Unlock"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_table_change));
				// Option to set normal properties
				addItem(PROPERTIES, MsgCloud.getMessage("Properties"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_folder));
			}
		}
	}
	
	/**
	 * Visibility is set before the animation starts; otherwise the zoom would run on a hidden
	 * view.
	 */
	public void showWithAnimation(Context context) {
		setVisibility(VISIBLE);
        
		Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        zoomIn.setAnimationListener(this);
		startAnimation(zoomIn);
	}
	
	/**
	 * The listener callbacks are empty, so nothing happens when the animation finishes; the view
	 * simply stays visible.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
