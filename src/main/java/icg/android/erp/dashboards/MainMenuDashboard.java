package icg.android.erp.dashboards;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The dashboard's menu: Close (1), and Print (3) and Delete (7) when the dashboard allows them. A
 * dashboard editing a new entity swaps Close and Delete for Accept (2) and Cancel (5).
 */
public class MainMenuDashboard extends MainMenu {

	private MenuItem printItem;

	public MainMenuDashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the menu to the screen's width and adds Close.
	 */
	public void initializeLayout() {
		initializeSize();
		addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
	}

	public void addDeleteItem() {
		addItemRight(MainMenu.DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delete));
	}

	public void addPrintItem() {
		if (printItem == null)
			printItem = addItemRight(MainMenu.PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
	}

	public void setPrintEnabled(boolean enabled) {
		if (printItem != null) {
			printItem.isEnabled = enabled;
			invalidate();
		}
	}
}
