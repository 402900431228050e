package icg.android.modifierEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the modifiers group editor: Delete the group (DELETE), Save and close (ACCEPT) and
 * Cancel, which closes without saving.
 */
public class MainMenuModifierEditor extends MainMenuBase {

	public MainMenuModifierEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear();
		addDeleteToRight();
		addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
		closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		setTitle(MsgCloud.getMessage("ModifiersGroup"));
	}
}
