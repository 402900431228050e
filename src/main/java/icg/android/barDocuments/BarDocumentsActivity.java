/*
 * Shows the bar's seats on a BarDocumentsSurface and hands the chosen seat back to the caller.
 * onCreate reads the room and table, sets up the popups and the surface, then loads the bar's
 * sales on a worker thread and passes them to the surface on the UI thread. A tap returns the seat
 * at once. A long press stores the seat and its sale and opens the options popup, whose choice
 * returns the seat either to open or to change table. Load failures appear in the message box,
 * which any button closes.
 */
package icg.android.barDocuments;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.barDocuments.controls.BarDocumentOptionsPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.barDocuments.BarDocumentsController;
import icg.android.start.databinding.BarDocumentActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.List;

import javax.inject.Inject;

/**
 * The seats of a bar element of the room and their sales. Extras: roomId and tableId of the bar,
 * and showGuide. Opening a seat returns RESULT_OK with roomId, tableId, alias (the seat number),
 * documentId and splitId of its sale (empty for a new sale); moving a seat's sale to another
 * table returns the same with isChangingTable set. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class BarDocumentsActivity extends Hilt_BarDocumentsActivity implements BarDocumentsSurface.OnBarDocumentsSurfaceListener,
		OnMenuSelectedListener, OnMessageBoxEventListener {

	/**
	 * Filled by injection through the generated base class.
	 */
	@Inject
	BarDocumentsController controller;

	private BarDocumentActivityBinding binding;
	private int roomId;
	private int tableId;
	private int selectedSection;
	private Document selectedDocument;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = BarDocumentActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both default to 0 when missing or when no extras are given. They are sent back
			// unchanged with every result.
			roomId = extras.getInt("roomId", 0);
			tableId = extras.getInt("tableId", 0);
		}

		binding.keyboard.hide();
		binding.keyboardPopup.hide();
		binding.messageBox.setOnMessageBoxEventListener(this);
		binding.messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		binding.messageBox.hide();

		binding.optionsPopup.setOnMenuSelectedListener(this);
		binding.optionsPopup.centerInScreen();

		binding.surface.setBounds(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		binding.surface.setTitle(MsgCloud.getMessage("Bar"));
		binding.surface.setOnBarDocumentsSurfaceListener(this);

		loadDocuments();
	}

	/** The sales of the bar come from the hub, off the UI thread. */
	private void loadDocuments() {
		showProgressDialog();
		new Thread(() -> {
			try {
				List<Document> documents = controller.loadBarDocuments(roomId, tableId);
				// Views are touched only on the UI thread, while the load itself runs on the
				// worker so the screen stays responsive.
				runOnUiThread(() -> {
					hideProgressDialog();
					binding.surface.setDocuments(documents);
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					// The exception text is shown as it is. The surface keeps whatever it showed
					// before, which is empty on the first load.
					binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public void onSectionSelected(int section, Document document) {
		returnSection(section, document, false);
	}

	@Override
	public void onSectionLongPressed(int section, Document document) {
		// Kept for onMenuSelected, which runs later, after the popup choice.
		selectedSection = section;
		selectedDocument = document;
		binding.optionsPopup.show();
	}

	@Override
	public void onCloseClicked() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Only the options popup is handled here; other menu senders are ignored.
		if (sender != binding.optionsPopup)
			return;
		binding.optionsPopup.hide();
		if (option == BarDocumentOptionsPopup.OPEN)
			returnSection(selectedSection, selectedDocument, false);
		else if (option == BarDocumentOptionsPopup.CHANGE_TABLE)
			returnSection(selectedSection, selectedDocument, true);
	}

	private void returnSection(int section, Document document, boolean isChangingTable) {
		Intent intent = new Intent();
		intent.putExtra("roomId", roomId);
		intent.putExtra("tableId", tableId);
		intent.putExtra("alias", String.valueOf(section));
		// An empty string, not a missing extra, marks a new sale: both a null document and a null
		// id give "".
		intent.putExtra("documentId", document != null && document.getHeader().getDocumentId() != null ? document.getHeader().getDocumentId().toString() : "");
		intent.putExtra("splitId", document != null && document.getHeader().splitId != null ? document.getHeader().splitId.toString() : "");
		// Stays false for a seat without a sale, even when change table was chosen.
		intent.putExtra("isChangingTable", isChangingTable && document != null);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onMessageBoxResult(int result, boolean isChecked, int messageBoxId) {
		binding.messageBox.hide();
	}
}
