package icg.android.documentModifier;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the change of payments of a closed sale: Cancel (while it can be cancelled), accept
 * without printing (when the pos allows it) and accept and print.
 */
public class MainMenuDocumentModifier extends MainMenu {

	public static final int CANCEL = 1;
	public static final int NO_PRINT = 2;
	public static final int PRINT = 3;

	public MainMenuDocumentModifier(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeSize();
		initialize(true, false);
	}

	public void initialize(boolean canCancel, boolean showNoPrint) {
		clear();
		addItemRight(PRINT, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer));
		if (showNoPrint)
			addItemRight(NO_PRINT, MsgCloud.getMessage("NoPrint"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		if (canCancel)
			addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		invalidate();
	}
}
