package icg.android.customSelections;

import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;

/**
 * Base of the editors of records that have only a name: the record of the id the screen gets (a
 * new one for 0) is loaded, its name is typed in the keyboard screen when touched, and Save
 * (ACCEPT) saves it; the result the subclass gives goes back with RESULT_OK. Cancel returns
 * RESULT_CANCELED.
 */
public abstract class NameEditorActivity extends PlainScreenActivity {

	private static final int NAME_INPUT = 1;

	private NameFrame frame;
	private String name = "";

	protected void setUpNameEditor(MainMenu mainMenu, NameFrame frame, MessageBox messageBox, String title, int recordId) {
		setUpEditScreen(mainMenu, frame, messageBox, title);
		this.frame = frame;
		frame.setOnEditName(this::editName);
		showProgressDialog();
		loadRecord(recordId);
	}

	/** Starts loading the record (a new one for id 0); the load ends in onRecordLoaded, or in onFailed. */
	protected abstract void loadRecord(int recordId);

	/** Starts saving the record with the name; the save ends in onRecordSaved, or in onFailed. */
	protected abstract void saveRecord(String name);

	/** May be called from any thread. */
	protected void onRecordLoaded(String name) {
		runOnUiThread(() -> {
			hideProgressDialog();
			this.name = name == null ? "" : name;
			frame.setName(this.name);
		});
	}

	private void editName() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Name"));
		intent.putExtra("defaultValue", name);
		startActivityForResult(intent, NAME_INPUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NAME_INPUT && resultCode == RESULT_OK && data != null && data.getStringExtra("value") != null) {
			name = data.getStringExtra("value").trim();
			frame.setName(name);
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		if (name.isEmpty()) {
			showWarning(MsgCloud.getMessage("NameIsRequired"));
			return;
		}
		showProgressDialog();
		saveRecord(name);
	}
}
