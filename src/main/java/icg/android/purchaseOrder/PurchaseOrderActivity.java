/*
 * Drives the split viewer from PurchaseOrderController: onCreate starts the load, and
 * onOrderLoaded fills both sides on the UI thread. Each move event calls controller.moveUnits and
 * then redraws both documents. A typed unit count takes two steps: onUnitsSelection keeps the
 * line, and onKeyboardPopupResult moves the units. The controller's answers end the screen through
 * onRecordSaved or onFailed.
 */
package icg.android.purchaseOrder;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.orderReceive.OnPurchaseOrderListener;
import icg.android.database.models.orderReceive.PurchaseOrderController;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.start.databinding.PurchaseOrderBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The reception of a purchase order (extra "orderId"): the order's lines still to be received,
 * loaded from the cloud, at the left of the split viewer, and the new purchase of its provider at
 * the right. Touched units move one unit across, selected lines move whole, and "Units" of a
 * line's popup moves the units typed on the number pad. Accept saves and totalizes the purchase
 * on this terminal and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseOrderActivity extends Hilt_PurchaseOrderActivity implements OnPurchaseOrderListener, OnSplitViewerListener,
		OnKeyboardPopupEventListener {

	/**
	 * Filled by inject() when the context becomes available during super.onCreate, so it is set
	 * before onCreate uses the controller.
	 */
	@Inject
	PurchaseOrderController controller;

	private PurchaseOrderBinding layout;
	/**
	 * The line chosen by onUnitsSelection, kept for the keypad result that comes later; a new
	 * selection overwrites it.
	 */
	private Document unitsSource, unitsTarget;
	private int unitsLineNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = PurchaseOrderBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.splitViewer, layout.messageBox, MsgCloud.getMessage("PurchaseOrder"));
		setUpNumberPad(layout.keyboard, layout.keyboardPopup, this);
		layout.splitViewer.setOnSplitViewerListener(this);
		layout.splitViewer.setConfiguration(configuration);
		layout.splitViewer.setTotalButtonVisible(false);
		layout.splitViewer.setOrientationMode();

		// The listener is set before loadOrder so that its answer has somewhere to go; that answer
		// hides the progress dialog shown next.
		controller.setOnPurchaseOrderListener(this);
		showProgressDialog();
		controller.loadOrder(UUID.fromString(getIntent().getStringExtra("orderId")), user.getSellerId());
	}

	@Override
	public void onOrderLoaded(Document order, Document purchase) {
		// Views may only be changed on the UI thread; runOnUiThread runs the block at once when
		// the call is already there.
		runOnUiThread(() -> {
			hideProgressDialog();
			layout.splitViewer.show();
			layout.splitViewer.setSourceDocument(order);
			layout.splitViewer.setTargetDocument(purchase);
		});
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		for (List<Integer> lineNumbers : linesToMove.values())
			for (int lineNumber : lineNumbers)
				controller.moveUnits(sourceDocument, targetDocument, lineNumber, Double.MAX_VALUE);
		reloadDocuments();
	}

	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		controller.moveUnits(sourceDocument, targetDocument, line.lineNumber, 1);
		reloadDocuments();
	}

	@Override
	public void onUnitsSelection(Document sourceDocument, Document targetDocument, DocumentLine line) {
		unitsSource = sourceDocument;
		unitsTarget = targetDocument;
		unitsLineNumber = line.lineNumber;
		layout.keyboard.show();
		layout.keyboardPopup.show(KeyboardPopupType.UNITS);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		if (resultType == KeyboardPopupResultType.UNITS && result.doubleValue > 0)
			controller.moveUnits(unitsSource, unitsTarget, unitsLineNumber, result.doubleValue);
		reloadDocuments();
	}

	private void reloadDocuments() {
		// Hands the viewer the documents it already shows, so it redraws them after the controller
		// changed their lines.
		layout.splitViewer.reloadVisibleDocuments(layout.splitViewer.getSourceDocument(), layout.splitViewer.getTargetDocument());
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		Document purchase = layout.splitViewer.getTargetDocument();
		// Accept does nothing, and shows no message, when there is no purchase or it has no lines.
		// savePurchase takes no argument, so the controller saves the purchase it holds.
		if (purchase == null || purchase.getLines().isEmpty())
			return;
		showProgressDialog();
		controller.savePurchase();
	}

	@Override
	public void onPurchaseSaved() {
		onRecordSaved(null);
	}

	@Override
	public void onException(Exception exception) {
		onFailed(exception.getMessage());
	}
}
