package icg.android.roomEditor;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.roomEditor.roomSurface.RoomSurface;

/**
 * The room editor: the menu along the top and, under it, the room map or one of the properties
 * frames (room or table), each filling the rest of the screen.
 */
public class LayoutHelperRoomEditor extends LayoutHelper {

	private final Activity activity;

	public LayoutHelperRoomEditor(Activity activity) {
		this.activity = activity;
	}

	public void setRoomSurface(RoomSurface roomSurface) {
		int top = getMenuHeight();
		roomSurface.setMargins(0, top);
		roomSurface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
	}

	public void setRoomPropertiesFrame(RoomPropertiesEditorFrame frame) {
		setFrame(frame);
	}

	public void setTablePropertiesFrame(TablePropertiesEditorFrame frame) {
		setFrame(frame);
	}
}
