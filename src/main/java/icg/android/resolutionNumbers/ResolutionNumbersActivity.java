/*
 * Shows the resolution number ranges of one serie, loaded through the injected
 * ResolutionNumbersEditor. New and touched ranges are sent to NewResolutionNumberActivity for
 * editing. A range that comes back with RESULT_OK is flagged and saved by the editor, whose
 * callbacks either show the list or return the saved range. isNewResolutionNumber is set when the
 * edit screen opens and is read when it returns, so it always describes the latest launch.
 */
package icg.android.resolutionNumbers;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.models.resolutionNumbers.ResolutionNumbersEditor;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.start.databinding.ResolutionNumbersBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;

import java.util.List;

import javax.inject.Inject;

/**
 * The resolution numbers of a serie (extra "serieId", the title in "title"), loaded from the
 * cloud. New adds a range and a touched range is edited, in the new resolution number screen; the
 * range is saved in the cloud and returned with RESULT_OK, in the extras NewResolutionNumberActivity
 * writes. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class ResolutionNumbersActivity extends Hilt_ResolutionNumbersActivity implements ResolutionNumbersEditor.OnResolutionNumbersEditorListener {

	/**
	 * New and edit launches share this request code; isNewResolutionNumber tells them apart on
	 * return.
	 */
	private static final int EDIT_RESOLUTION_NUMBER = 1;

	@Inject
	ResolutionNumbersEditor editor;

	private ResolutionNumbersBinding layout;
	private int serieId;
	private boolean isNewResolutionNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = ResolutionNumbersBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		String title = getIntent().getStringExtra("title");
		// A title from the caller wins; otherwise the translated default is used.
		setUpScreen(layout.mainMenu, layout.frame, layout.messageBox, title != null ? title : MsgCloud.getMessage("ResolutionNumbers"));
		layout.mainMenu.addItemRight(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
		layout.keyboard.hide();
		layout.optionsPopup.hide();
		layout.frame.setActivity(this);

		// Is 0 when the extra is absent; it is passed on to the new-range screen when New is
		// chosen.
		serieId = getIntent().getIntExtra("serieId", 0);
		// The listener is set before loading because the loaded list arrives only through its
		// callback.
		editor.setOnResolutionNumbersEditorListener(this);
		showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
		editor.loadResolutionNumbers(serieId);
	}

	public void editResolutionNumber(ResolutionNumber resolutionNumber) {
		isNewResolutionNumber = false;
		Intent intent = new Intent(this, NewResolutionNumberActivity.class);
		NewResolutionNumberActivity.putExtras(intent, resolutionNumber);
		startActivityForResult(intent, EDIT_RESOLUTION_NUMBER);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.NEW) {
			isNewResolutionNumber = true;
			startActivityForResult(new Intent(this, NewResolutionNumberActivity.class).putExtra("serieId", serieId), EDIT_RESOLUTION_NUMBER);
		} else
			super.onMenuSelected(sender, option);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancellations and results without data are ignored, and nothing is
		// saved for them.
		if (requestCode != EDIT_RESOLUTION_NUMBER || resultCode != RESULT_OK || data == null)
			return;
		ResolutionNumber resolutionNumber = NewResolutionNumberActivity.getResolutionNumber(data);
		// The new flag comes from how the edit screen was opened: after New it is true, after a
		// touched row it is false.
		resolutionNumber.setNew(isNewResolutionNumber);
		resolutionNumber.setModified(true);
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		editor.saveResolutionNumber(resolutionNumber);
	}

	@Override
	public void onResolutionNumbersLoaded(List<ResolutionNumber> resolutionNumbers) {
		// The views are updated through runOnUiThread, so this callback can be called from any
		// thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.frame.setResolutionNumbers(resolutionNumbers);
		});
	}

	@Override
	public void onResolutionNumberSaved(ResolutionNumber resolutionNumber) {
		Intent data = new Intent();
		NewResolutionNumberActivity.putExtras(data, resolutionNumber);
		// The range the editor saved is written in the extras format that
		// NewResolutionNumberActivity reads, then handed to onRecordSaved.
		onRecordSaved(data);
	}

	@Override
	public void onException(String message) {
		// Load and save errors both end here, and only the message is passed on.
		onFailed(message);
	}
}
