package icg.android.posList.popup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the rooms a terminal (or the robot of a HioBot terminal) serves, several at once. The
 * rooms chosen reach onMultipleOptionSelected of the listener.
 */
public class RoomsManagementPopup extends OptionsPopup {

	public RoomsManagementPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.MULTIPLE_OPTION);
		setTitle(MsgCloud.getMessage("Rooms"));
	}

	public void setRoomList(List<Room> roomList) {
		clearOptions();
		if (roomList != null)
			for (Room room : roomList)
				addOption(room.roomId, room.getName(), room);
	}

	/** Checks the rooms already assigned. */
	public void initializeWithAssignedRoomList(List<Room> assignedRoomList) {
		List<Integer> roomIds = new ArrayList<>();
		if (assignedRoomList != null)
			for (Room room : assignedRoomList)
				roomIds.add(room.roomId);
		setOptionsChecked(roomIds);
	}
}
