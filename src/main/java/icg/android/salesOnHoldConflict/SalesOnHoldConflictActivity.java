/*
 * Loads each version of the conflicting sale on a background thread through HubProxy, then shows
 * the first two in the split viewer as source and target, with all of them in its pager. The
 * viewer reports back through this activity: a total click ends the screen with that version, and
 * line moves and unit clicks are undone at once. The menu only closes.
 */
package icg.android.salesOnHoldConflict;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.start.databinding.ConflictBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The versions of a sale on hold that were edited while terminals were disconnected (extra docIds,
 * the ids of the sales as text): they are shown side by side and the user keeps one with its
 * total button. RESULT_OK returns the documentId and splitId of the one kept; closing returns
 * RESULT_CANCELED. The lines cannot be moved between the versions.
 */
@AndroidEntryPoint
public class SalesOnHoldConflictActivity extends Hilt_SalesOnHoldConflictActivity implements OnMenuSelectedListener, OnSplitViewerListener {

	@Inject HubProxy hubProxy;

	private ConflictBinding layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = ConflictBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setTitle(MsgCloud.getMessage("SaleEnteredDuringDisconnection"));
		layout.mainMenu.setOnMenuSelectedListener(this);
		// configuration and user are inherited fields, already injected by the time onCreate runs.
		layout.splitViewer.setConfiguration(configuration);
		layout.splitViewer.setCurrentUser(user);
		layout.splitViewer.setCountryIsoCode(configuration.getCountryIsoCode());
		// In portrait the viewer switches to its orientation mode.
		if (!ScreenHelper.isHorizontal)
			layout.splitViewer.setOrientationMode();
		layout.splitViewer.setTotalButtonVisible(true);
		// With the line popup off, lines cannot be edited here, and the total button is the only
		// path to RESULT_OK.
		layout.splitViewer.setLinePopupEnabled(false);
		layout.splitViewer.setOnSplitViewerListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setFrame(layout.splitViewer);

		loadDocuments(getDocumentIds());
	}

	@SuppressWarnings("unchecked")
	private List<String> getDocumentIds() {
		Serializable docIds = getIntent().getSerializableExtra("docIds");
		// A missing extra, or one of another type, yields an empty list, which ends in the
		// SaleNotFound warning.
		return docIds instanceof List ? (List<String>) docIds : new ArrayList<>();
	}

	private void loadDocuments(List<String> docIds) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The calls run on a new thread, and the result is handed back with runOnUiThread, where
		// the views are touched.
		new Thread(() -> {
			List<Document> documents = new ArrayList<>();
			String error = null;
			for (String docId : docIds) {
				HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(UUID.fromString(docId), null, false);
				// An id that returns sales adds all of them. An id that fails keeps its error
				// message, and a later failure replaces an earlier one, so only the last message
				// survives.
				if (result.saleList != null)
					documents.addAll(result.saleList);
				else if (result.errorMessage != null && !result.errorMessage.isEmpty())
					error = result.errorMessage;
			}
			// Copied into a local that is never reassigned, because the lambda below can only
			// capture effectively final variables.
			String loadError = error;
			runOnUiThread(() -> {
				hideProgressDialog();
				// The error shows only when no sale loaded at all. With ids A and B, where A
				// returns one sale and B fails, A shows alone with no target. If both fail, B's
				// message shows, and with no ids the result is SaleNotFound.
				if (documents.isEmpty()) {
					layout.messageBox.show(MsgCloud.getMessage("Warning"), loadError == null ? MsgCloud.getMessage("SaleNotFound") : loadError);
					return;
				}
				layout.splitViewer.setTargetPagerDocuments(documents);
				layout.splitViewer.setSourceDocument(documents.get(0));
				layout.splitViewer.setTargetDocument(documents.size() > 1 ? documents.get(1) : null);
				layout.splitViewer.refresh();
			});
		}).start();
	}

	/** The version kept. */
	@Override
	public void onTotalClick(Document document) {
		// A null document is not a choice, so the screen stays open.
		if (document == null)
			return;
		Intent result = new Intent();
		result.putExtra("documentId", document.getHeader().getDocumentId().toString());
		if (document.getHeader().splitId != null)
			result.putExtra("splitId", document.getHeader().splitId.toString());
		globalAuditManager.audit("SALE - CONFLICT RESOLVED", "Version kept", document);
		setResult(RESULT_OK, result);
		finish();
	}

	/** The versions are only compared: moved lines go back where they were. */
	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		layout.splitViewer.undoSelectedLinesMoved();
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		layout.splitViewer.undoSelectedLinesMoved();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
