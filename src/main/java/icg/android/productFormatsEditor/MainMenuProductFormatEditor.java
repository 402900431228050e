package icg.android.productFormatsEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the formats (sizes) editor. In the grid: Save and leave (ACCEPT) and Cancel. While
 * adding: Accept (200) and Cancel (201) the chosen formats, and New format or size table (203).
 * In the barcodes: Back (204).
 */
public class MainMenuProductFormatEditor extends MainMenuBase {

	public static final int ACCEPT_ADDED = 200;
	public static final int CANCEL_ADDED = 201;
	public static final int NEW_FORMAT = 203;
	public static final int BACK_FROM_BARCODES = 204;

	private boolean usesSizeTables = false;

	public MainMenuProductFormatEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGridMode();
	}

	/** Retail and hairdresser licenses work with sizes and size tables instead of formats. */
	public void initialize(boolean isRetail, boolean isHairDresser) {
		usesSizeTables = isRetail || isHairDresser;
		setTitle(MsgCloud.getMessage(usesSizeTables ? "Sizes" : "Formats"));
	}

	public void setGridMode() {
		clear();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage(usesSizeTables ? "Sizes" : "Formats"));
	}

	public void setAddFormatsMode() {
		clear();
		addItem(NEW_FORMAT, MsgCloud.getMessage(usesSizeTables ? "NewSizeTable" : "NewFormat"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
		addItemRight(ACCEPT_ADDED, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		closeItem = addItemRight(CANCEL_ADDED, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage(usesSizeTables ? "AddSizes" : "AddFormats"));
	}

	public void setBarCodeMode() {
		clear();
		closeItem = addItemRight(BACK_FROM_BARCODES, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		setTitle(MsgCloud.getMessage("Barcodes"));
	}
}
