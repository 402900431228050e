package icg.android.roomEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * The menu of the room editor. On the map: the room's name, its properties, the element palette
 * (selected while it shows), the plan mode and the deletion of the room, and at the right Close
 * (Continue while the first room is set up), or Save and Cancel once something changed. On the
 * properties frames: Accept, back to the map.
 */
public class MainMenuRoomEditor extends MainMenu {

	private static final int TOOLBAR = 90;
	private static final int PLAN = 91;
	private static final int NAME = 100;
	private static final int SAVE = 103;
	private static final int DELETE_ROOM = 104;
	private static final int PROPERTIES = 105;

	public MainMenuRoomEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Seven items fit the bar side by side, so Delete and Cancel don't overlap.
		setItemWidth(ScreenHelper.getScaled(170));
	}

	/** The menu of the frame shown, nothing changed yet. */
	public void initialize(boolean isInitialization, int visibleFrame) {
		setBaseStyle(isInitialization, visibleFrame);
	}

	public void setBaseStyle(boolean isInitialization, int visibleFrame) {
		build(isInitialization, visibleFrame, false);
	}

	/** The room has changes: they are saved or dropped before leaving. */
	public void setSaveCancelStyle(boolean isInitialization, int visibleFrame) {
		build(isInitialization, visibleFrame, true);
	}

	private void build(boolean isInitialization, int visibleFrame, boolean isModified) {
		boolean isToolbarSelected = getItemById(TOOLBAR) == null || getItemById(TOOLBAR).isSelected;
		clear();

		if (visibleFrame != RoomEditorActivity.FRAME_MAIN) {
			addItemRight(ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			invalidate();
			return;
		}

		addItem(NAME, MsgCloud.getMessage("Name"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_edit_gray));
		addItem(PROPERTIES, MsgCloud.getMessage("Properties"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_articleproperties_white));
		addSelectableItem(TOOLBAR, MsgCloud.getMessage("Elements"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_room_white),
				ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_room_white), true);
		addItem(PLAN, MsgCloud.getMessage("Plan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_grid));
		if (!isInitialization)
			addItem(DELETE_ROOM, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_delete));

		if (isInitialization) {
			addItemRight(CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
		} else if (isModified) {
			addItemRight(SAVE, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
			addItemRight(CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		} else {
			addItemRight(CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
		}

		selectItem(isToolbarSelected, TOOLBAR);
	}
}
