/*
 * Lists the rooms the injected RoomLoader reads from the local database and handles a touched room
 * according to isConfiguration. loadRecords hands the read to loadInBackground, and getRecordText
 * shows each room by its name. In configuration mode onCreate adds a New menu item, and both a
 * touched room and New start RoomEditorActivity with request code EDIT_ROOM. onActivityResult
 * matches that code to show a progress dialog and read the list again.
 */
package icg.android.roomList;

import android.content.Intent;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.room.Room;

/**
 * The rooms of this terminal's shop. Opened to choose one (isConfiguration false), a touched room
 * returns "roomId" and "roomName". Opened from the configuration (isConfiguration true), a touched
 * room opens in the room editor and "New" starts a new one; the list reloads when the editor
 * closes.
 */
@AndroidEntryPoint
public class RoomListActivity extends Hilt_RoomListActivity {

	/**
	 * Request code shared by both editor launches; onActivityResult reloads on it whatever
	 * resultCode is, so an editor closed without saving also reloads.
	 */
	private static final int EDIT_ROOM = 1;

	@Inject
	RoomLoader roomLoader;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isConfiguration) {
			// Only the configuration screen gets New; invalidate redraws the menu so the added
			// item appears.
			listView.getMainMenu().addItem(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
			listView.getMainMenu().invalidate();
		}
	}

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Rooms");
	}

	@Override
	protected void loadRecords() {
		// Same call RoomSelector.load makes, so both screens list the same rooms.
		loadInBackground(() -> roomLoader.getLocalRoomList(false));
	}

	@Override
	protected String getRecordText(Room room) {
		return room.getName();
	}

	@Override
	protected void putResult(Intent data, Room room) {
		data.putExtra("roomId", room.roomId);
		data.putExtra("roomName", room.getName());
	}

	@Override
	protected boolean isRecordSelectable() {
		return true;
	}

	@Override
	protected void onRecordSelected(Room room) {
		if (!isConfiguration) {
			// In selection mode the base class handles the touch, with putResult supplying the
			// extras.
			super.onRecordSelected(room);
			return;
		}
		Intent intent = new Intent(this, RoomEditorActivity.class);
		// The editor receives the same extras putResult returns; New starts it with none, so it
		// then gets no roomId.
		intent.putExtra("roomId", room.roomId);
		intent.putExtra("roomName", room.getName());
		startActivityForResult(intent, EDIT_ROOM);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.NEW && isConfiguration) {
			startActivityForResult(new Intent(this, RoomEditorActivity.class), EDIT_ROOM);
			return;
		}
		// Any other option, and NEW outside configuration, goes to the base handling.
		super.onMenuSelected(sender, option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not checked, so closing the editor by any means reloads the
		// list.
		if (requestCode == EDIT_ROOM) {
			showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
			loadRecords();
		}
	}
}
