/*
 * Builds a menu with three right-hand items and lets each wizard step show or hide them. In
 * portrait the double menu mode is switched on before initializeSize runs. Every change of
 * visibility goes through one helper, which places the right-hand items again and repaints the
 * menu.
 */
package icg.android.setup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the setup wizard: Close (CLOSE), Cancel (CANCEL) and Continue (CONTINUE) at the
 * right. Each step shows the buttons it offers; at first only Close is shown.
 */
public class SetupMainMenu extends MainMenu {

	public SetupMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!ScreenHelper.isHorizontal)
			setDoubleMenuMode(true);
		initializeSize();

		clear();
		addItemRight(MainMenu.CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_next));
		addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));
		closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));

		showContinue(false);
		showCancel(false);
	}

	public void showClose(boolean visible) {
		setItemVisible(MainMenu.CLOSE, visible);
	}

	public void showCancel(boolean visible) {
		setItemVisible(MainMenu.CANCEL, visible);
	}

	public void showContinue(boolean visible) {
		setItemVisible(MainMenu.CONTINUE, visible);
	}

	/**
	 * Looks up the item by its id. An unknown id, or a visibility that is already set, does
	 * nothing, so repeated calls skip the relayout and the repaint. Otherwise the right-hand items
	 * are positioned again to match the new set of visible items, and then the view is redrawn.
	 */
	private void setItemVisible(int menuId, boolean visible) {
		MenuItem item = getItemById(menuId);
		if (item != null && item.isVisible != visible) {
			item.isVisible = visible;
			calculatePositionOfRightItems();
			invalidate();
		}
	}
}
