package icg.android.posList;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * Menu of the terminal list. Normal mode: New terminal (NEW, left out when a single terminal is
 * edited), the language (LANGUAGE, when asked for) and Close. Edit mode: Save (ACCEPT) and
 * Cancel.
 */
@AndroidEntryPoint
public class MainMenuPosList extends Hilt_MainMenuPosList {

	@Inject
	public IConfiguration configuration;

	private boolean isLanguageVisible = false;

	public MainMenuPosList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNormalMode();
	}

	/** Offers the language of the program in normal mode. */
	public void showLanguage() {
		isLanguageVisible = true;
		setNormalMode();
	}

	public void setNormalMode() {
		setNormalMode(true);
	}

	public void setNormalModeSinglePosEdition() {
		setNormalMode(false);
	}

	private void setNormalMode(boolean canAddPos) {
		clear();
		if (canAddPos)
			addItem(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_new));
		if (isLanguageVisible)
			addItem(MainMenu.LANGUAGE, MsgCloud.getMessage("Language"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_language));
		addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_return));
		addTitleItem(0, MsgCloud.getMessage("Terminals"), false);
		invalidate();
	}

	/** Save and Cancel; the title names one terminal when only one is being edited. */
	public void setEditMode(boolean isInSingleEditionMode) {
		clear();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		addTitleItem(0, MsgCloud.getMessage(isInSingleEditionMode ? "Terminal" : "Terminals"), false);
		invalidate();
	}
}
