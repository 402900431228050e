package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the file selection screens: Close, and the options each screen adds: Filters (17),
 * which switches between the filters and the grid in portrait and stays selected while the filters
 * are shown, Accept (2) for multiple selection, and Scan (15) to read a barcode.
 */
public class MainMenuFileSelection extends MainMenuBase {

	public static final int SCAN = 15;
	public static final int FILTERS = 17;

	public MainMenuFileSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFiltersMenuOption() {
		if (getItemById(FILTERS) == null)
			addSelectableItem(FILTERS, MsgCloud.getMessage("Filters"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult),
					ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_consult_sel));
		invalidate();
	}

	/**
	 * The filters are shown: the Filters option is selected.
	 */
	public void setFilterMode() {
		selectItem(true, FILTERS);
		invalidate();
	}

	/**
	 * The grid is shown: the Filters option is not selected.
	 */
	public void setGridMode() {
		selectItem(false, FILTERS);
		invalidate();
	}

	public void addAcceptButton() {
		if (getItemById(MainMenu.ACCEPT) == null)
			addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		enableAccept(false);
	}

	public void enableAccept(boolean enabled) {
		setItemEnabled(MainMenu.ACCEPT, enabled);
		invalidate();
	}

	public void setReadBarcodeMode() {
		if (getItemById(SCAN) == null)
			addItem(SCAN, MsgCloud.getMessage("Scan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_qr));
		invalidate();
	}
}
