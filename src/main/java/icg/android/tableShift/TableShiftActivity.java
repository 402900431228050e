/*
 * Moves lines from a source sale to a target sale through SplitTablesEditor, which loads, changes
 * and saves the documents and reports back through listener callbacks. onCreate starts the load
 * behind a progress dialog, and onLoaded fills the split viewer. Menu items and viewer events call
 * editor methods and then redraw both documents. The outcome callbacks hide the dialog and then
 * either finish the screen or show a box whose closing ends it.
 */
package icg.android.tableShift;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.document.split.OnSplitTablesEditorListener;
import icg.android.database.models.document.split.SplitTablesEditor;
import icg.android.split.LayoutHelperSplit;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.start.databinding.TableshiftBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Moves the sale of a table (or of a bar seat) to another table: the source sale at the left,
 * the target table's sale at the right, and the lines go across one by one or all at once.
 * Extras: sourceRoomId, sourceTableId, targetRoomId, targetTableId, sourceDocumentId (the sale of
 * a bar seat, empty otherwise) and targetBarSection (the seat when the target is a bar). Accept
 * saves the move and returns RESULT_OK; Cancel, or a failure, unlocks both tables and returns
 * RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TableShiftActivity extends Hilt_TableShiftActivity implements OnMenuSelectedListener, OnSplitTablesEditorListener,
		OnSplitViewerListener, OnMessageBoxEventListener {

	/** Message box id whose closing ends the screen. */
	private static final int MSG_EXIT = 300;

	/**
	 * Set during super.onCreate by the base class's injection, so it can be used only after that
	 * call.
	 */
	@Inject
	SplitTablesEditor editor;

	private TableshiftBinding binding;
	/**
	 * True from the first Accept until a failure callback clears it; while it is set, further
	 * Accept taps do nothing, so save is called once.
	 */
	private boolean isSaving = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = TableshiftBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		if (isDoubleMenu())
			binding.mainMenu.setDoubleMenuMode(true);
		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.messageBox.setOnMessageBoxEventListener(this);

		binding.splitViewer.setConfiguration(configuration);
		binding.splitViewer.setCurrentUser(user);
		binding.splitViewer.setSubtotalIsLocked(configuration.getPosTypeConfiguration().lockSubtotalizedSales);
		binding.splitViewer.setOnSplitViewerListener(this);

		LayoutHelperSplit layoutHelper = new LayoutHelperSplit(this);
		layoutHelper.setMainMenu(binding.mainMenu);
		layoutHelper.setMessageBox(binding.messageBox);
		layoutHelper.setSplitViewer(binding.splitViewer);
		// Hidden at start; it is shown only after a load problem or a failure.
		binding.messageBox.hide();

		Bundle extras = getIntent().getExtras();
		// With no extras there is nothing to load, so the screen closes with no result set, which
		// Android reports as RESULT_CANCELED.
		if (extras == null) {
			finish();
			return;
		}

		// The empty default means no bar-seat sale and becomes a null UUID; any other value must
		// be UUID text, or fromString throws.
		String sourceDocumentId = extras.getString("sourceDocumentId", "");
		editor.setOnSplitTablesEditorListener(this);
		// -1 when the extra is absent.
		editor.setTargetBarSection(extras.getInt("targetBarSection", -1));
		showProgressDialog(MsgCloud.getMessage("Loading"));
		editor.loadDocuments(extras.getInt("sourceRoomId"), extras.getInt("sourceTableId"), extras.getInt("targetRoomId"), extras.getInt("targetTableId"),
				sourceDocumentId == null || sourceDocumentId.isEmpty() ? null : UUID.fromString(sourceDocumentId), null);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenuTableShift.MOVE_ALL:
				moveAllLines();
				break;
			case MainMenu.ACCEPT:
				if (!isSaving) {
					isSaving = true;
					showProgressDialog(MsgCloud.getMessage("Saving"));
					globalAuditManager.audit("TABLE SHIFT - SAVE", "");
					editor.save();
				}
				break;
			case MainMenu.CANCEL:
				// Cancel has no guard like Accept's; the editor's onCanceled callback closes the
				// screen.
				showProgressDialog(MsgCloud.getMessage("Loading"));
				globalAuditManager.audit("TABLE SHIFT - CANCEL", "");
				editor.cancel();
				break;
		}
	}

	private void moveAllLines() {
		Document source = binding.splitViewer.getSourceDocument();
		Document target = binding.splitViewer.getTargetDocument();
		// Does nothing until both documents are loaded.
		if (source != null && target != null) {
			editor.moveAllLines(source, target);
			binding.splitViewer.reloadVisibleDocuments(source, target);
		}
	}

	@Override
	public void onLoaded(List<Document> originList, List<Document> destinyList) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// If either side is missing there is nothing to show, so a box with MSG_EXIT ends the
			// screen once it is closed.
			if (originList == null || originList.isEmpty() || destinyList == null || destinyList.isEmpty()) {
				binding.messageBox.show(MSG_EXIT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentIsEmpty"));
				return;
			}
			binding.splitViewer.setSourceDocument(originList.get(0));
			// The target pager gets its own copy of the list, and the first target sale is shown.
			binding.splitViewer.setTargetPagerDocuments(new ArrayList<>(destinyList));
			binding.splitViewer.setTargetDocument(destinyList.get(0));
			binding.splitViewer.show();
		});
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		// The line numbers of every group are merged into one list and the keys are not used.
		// Example: {1:[4,5], 2:[7]} gives [4,5,7], in the map's iteration order.
		List<Integer> lines = new ArrayList<>();
		for (List<Integer> group : linesToMove.values())
			lines.addAll(group);
		if (!lines.isEmpty())
			editor.moveLines(sourceDocument, targetDocument, lines);
		// The viewer is redrawn even when no line moved.
		binding.splitViewer.reloadVisibleDocuments(sourceDocument, targetDocument);
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		// One unit goes across, or what is left when the line has less.
		double units = Math.min(line.getUnits(), 1);
		// Example: a line of 3 units moves 1, one of 0.5 moves 0.5, one of -2 moves -1 and one of
		// -0.5 moves -0.5, so a negative line moves at most one unit toward zero.
		if (units < 0)
			units = Math.max(line.getUnits(), -1);
		editor.moveLine(sourceDocument, targetDocument, line.lineNumber, units);
		binding.splitViewer.reloadVisibleDocuments(sourceDocument, targetDocument);
	}

	@Override
	public void onSaved() {
		runOnUiThread(() -> {
			hideProgressDialog();
			setResult(RESULT_OK);
			finish();
		});
	}

	@Override
	public void onCanceled() {
		runOnUiThread(() -> {
			hideProgressDialog();
			setResult(RESULT_CANCELED);
			finish();
		});
	}

	@Override
	public void onProcessFailed(String message) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Clearing isSaving lets Accept call save again after a failure.
			isSaving = false;
			binding.messageBox.show(MSG_EXIT, MsgCloud.getMessage("Warning"), message);
		});
	}

	@Override
	public void onHubUnreachable() {
		runOnUiThread(() -> {
			hideProgressDialog();
			isSaving = false;
			binding.messageBox.show(MSG_EXIT, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantAccessNetServer")
					+ "\n" + MsgCloud.getMessage("TablesCanStayLoked"));
		});
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Unlike the two failures above, this box is shown without MSG_EXIT, and the exception
			// message is also written to the audit log.
			isSaving = false;
			globalAuditManager.audit("TABLE SHIFT - EXCEPTION", exception.getMessage());
			binding.messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		binding.messageBox.hide();
		// A box with any other id is only hidden.
		if (messageId == MSG_EXIT) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
