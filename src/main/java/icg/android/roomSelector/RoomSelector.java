package icg.android.roomSelector;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;

/**
 * Popup that offers the rooms of this terminal's database to choose one. The choice, or the
 * closing of the popup, goes to the OnRoomSelectorListener.
 */
@AndroidEntryPoint
public class RoomSelector extends Hilt_RoomSelector {

	@Inject
	RoomLoader roomLoader;

	private OnRoomSelectorListener listener;

	public RoomSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Rooms"));
	}

	public void setOnRoomSelectorListener(OnRoomSelectorListener listener) {
		this.listener = listener;
	}

	/** Lists the rooms again, without their elements. */
	public void load() {
		setItems(roomLoader.getLocalRoomList(false));
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((Room) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onRoomSelected(false, (Room) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onRoomSelected(true, null);
	}
}
