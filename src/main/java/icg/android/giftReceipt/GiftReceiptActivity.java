/*
 * Loads the sale on a background thread, builds the gift receipt from it through the injected
 * controller and shows both in the split viewer. Each move made in the viewer goes through the
 * controller and then refreshes the viewer and the Print item. Printing also runs off the UI
 * thread, and every view update is posted back with runOnUiThread.
 */
package icg.android.giftReceipt;

import android.content.Context;
import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.giftReceipt.GiftReceiptController;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.android.split.LayoutHelperSplit;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.start.databinding.GiftReceiptBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Gift receipt of a sale: the sale (extra "documentId") is shown at the left and the lines the
 * user drags to the right, whole or unit by unit, make up the gift receipt, which is printed
 * without prices. The screen returns no result.
 */
public class GiftReceiptActivity extends Hilt_GiftReceiptActivity implements OnMenuSelectedListener, OnSplitViewerListener,
		OnMessageBoxEventListener, OnPrintManagementListener {

	/**
	 * Id of the box shown when the sale fails to load; onMessageBoxResult closes the screen only
	 * for this id.
	 */
	private static final int MSG_LOAD_ERROR = 100;

	private GiftReceiptBinding binding;

	@Inject
	GiftReceiptController controller;

	private Document sale;
	private Document giftReceipt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = GiftReceiptBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.messageBox.setOnMessageBoxEventListener(this);

		binding.splitViewer.setConfiguration(configuration);
		binding.splitViewer.setCurrentUser(user);
		binding.splitViewer.setSplitMenu(false);
		binding.splitViewer.setTotalButtonVisible(false);
		binding.splitViewer.setLinePopupEnabled(false);
		binding.splitViewer.setShowAllMenuDishes(configuration.isPortugal());
		binding.splitViewer.setOnSplitViewerListener(this);

		LayoutHelperSplit layoutHelper = new LayoutHelperSplit(this);
		layoutHelper.setMainMenu(binding.mainMenu);
		layoutHelper.setMessageBox(binding.messageBox);
		layoutHelper.setSplitViewer(binding.splitViewer);

		String documentId = getIntent().getStringExtra("documentId");
		// Without the extra there is no sale to show, so the screen closes at once, and the return
		// keeps UUID.fromString from getting null.
		if (documentId == null) {
			finish();
			return;
		}
		loadSale(UUID.fromString(documentId));
	}

	private void loadSale(final UUID documentId) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// Loading runs off the UI thread. Both outcomes hide the progress dialog and touch views
		// only inside runOnUiThread.
		new Thread(() -> {
			try {
				final Document loaded = controller.loadSale(documentId);
				runOnUiThread(() -> {
					hideProgressDialog();
					sale = loaded;
					// The gift receipt is derived from the loaded sale before both go to the
					// viewer. Print stays off until refreshDocuments finds lines in it.
					giftReceipt = controller.newGiftReceipt(loaded);
					binding.splitViewer.reloadVisibleDocuments(sale, giftReceipt);
					binding.splitViewer.show();
					binding.mainMenu.setPrintEnabled(false);
				});
			} catch (final Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					// An exception without a message shows its toString instead, so the box never
					// reads null.
					binding.messageBox.show(MSG_LOAD_ERROR, MsgCloud.getMessage("Error"), e.getMessage() == null ? e.toString() : e.getMessage());
				});
			}
		}).start();
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case MainMenu.PRINT:
				printGiftReceipt();
				break;
			case MainMenu.CLOSE:
				finish();
				break;
		}
	}

	private void printGiftReceipt() {
		// A missing or empty gift receipt shows a warning and starts no print thread.
		if (giftReceipt == null || giftReceipt.getLines().isEmpty()) {
			binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SelectGiftProducts"));
			return;
		}
		showProgressDialog(MsgCloud.getMessage("Print"));
		final Document toPrint = giftReceipt;
		new Thread(() -> {
			final PrintResult result = PrintManagement.printGiftDocument(this, toPrint, configuration);
			runOnUiThread(() -> {
				hideProgressDialog();
				// Only a successful print is audited, with a text such as "3 lines" for three
				// lines, and closes the screen. On failure the printer's message is shown and the
				// screen stays open for another try.
				if (result.isPrintJobOK()) {
					globalAuditManager.audit("GIFT RECEIPT - PRINTED", toPrint.getLines().size() + " lines", toPrint);
					finish();
				} else
					binding.messageBox.show(MsgCloud.getMessage("Error"), result.getErrorMessage());
			});
		}).start();
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		// The map's lists are flattened and its keys ignored, so {0=[1, 2], 1=[5]} becomes [1, 2,
		// 5]. When there are no numbers the controller is skipped, but the viewer still refreshes.
		List<Integer> lineNumbers = new ArrayList<>();
		for (List<Integer> numbers : linesToMove.values())
			lineNumbers.addAll(numbers);
		if (!lineNumbers.isEmpty())
			controller.moveLines(sourceDocument, targetDocument, lineNumbers);
		refreshDocuments();
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		// one unit at a time goes to the other document, the whole line when it has less
		double units = Math.min(line.getUnits(), 1);
		// For a line of 3 units one unit moves and 2 stay; for a line of 0.5 units the whole 0.5
		// moves.
		controller.moveLine(sourceDocument, targetDocument, line.lineNumber, units);
		refreshDocuments();
	}

	private void refreshDocuments() {
		binding.splitViewer.reloadVisibleDocuments(true, true);
		// Print is enabled exactly when the gift receipt has at least one line, checked again
		// after every move.
		binding.mainMenu.setPrintEnabled(giftReceipt != null && !giftReceipt.getLines().isEmpty());
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		// Other boxes leave the screen open. After a load error there is no sale to work on, so
		// the screen closes.
		if (messageId == MSG_LOAD_ERROR)
			finish();
	}
}
