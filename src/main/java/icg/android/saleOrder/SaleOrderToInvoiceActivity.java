/*
 * Loads the sale on hold on a worker thread, then asks SaleOrderLoader for the order, and shows
 * order and sale side by side once the loader calls back. The views are built in code rather than
 * inflated, and every loader callback switches to the UI thread before touching them. Lines move
 * only from the order to the sale: moveToSale records each line's old number, lets SaleOrderLines
 * renumber the line into the sale, then stamps the order id and old number on it. Accepting writes
 * only the sale on hold back to the hub.
 */
package icg.android.saleOrder;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.saleOrder.SaleOrderLoader;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Brings lines of a customer's sale order into the sale in course, to invoice them: the order at
 * the left, the sale at the right; the lines are moved to the sale (All moves them all), each
 * keeping the order and line it comes from. Extras: saleId (the sale on hold) and orderId, as
 * text. Accepting saves the sale on hold and returns RESULT_OK, for the caller to reload it.
 */
@AndroidEntryPoint
public class SaleOrderToInvoiceActivity extends Hilt_SaleOrderToInvoiceActivity implements OnMenuSelectedListener, OnSplitViewerListener,
		SaleOrderLoader.SaleOrderLoaderListener {

	private static final int ALL = 100;

	@Inject HubProxy hubProxy;
	@Inject SaleOrderLoader saleOrderLoader;
	@Inject TotalsCalculator totalsCalculator;

	private MainMenuBase mainMenu;
	private SplitViewer splitViewer;
	private MessageBox messageBox;
	private Document order;
	private Document sale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		mainMenu = new MainMenuBase(this, null);
		root.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		splitViewer = new SplitViewer(this, null);
		root.addView(splitViewer, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		messageBox = new MessageBox(this, null);
		// Added last, so it is drawn above the menu and the viewer.
		root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		mainMenu.setAcceptCancelStyle();
		mainMenu.addItemRight(ALL, MsgCloud.getMessage("All"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_next));
		mainMenu.setTitle(MsgCloud.getMessage("Invoice"));
		mainMenu.setOnMenuSelectedListener(this);
		splitViewer.setConfiguration(configuration);
		splitViewer.setCurrentUser(user);
		splitViewer.setCountryIsoCode(configuration.getCountryIsoCode());
		if (!ScreenHelper.isHorizontal)
			splitViewer.setOrientationMode();
		splitViewer.setOnSplitViewerListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(splitViewer);

		String saleId = getIntent().getStringExtra("saleId");
		String orderId = getIntent().getStringExtra("orderId");
		// Both ids are required; if either is missing the activity closes as cancelled.
		if (saleId == null || orderId == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The progress dialog stays up across both loads. It is hidden by whichever loader
		// callback ends the sequence, or earlier if the sale is not found.
		showProgressDialog(MsgCloud.getMessage("Loading"));
		new Thread(() -> {
			HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(UUID.fromString(saleId), null, false);
			runOnUiThread(() -> {
				if (result.saleList == null || result.saleList.isEmpty()) {
					hideProgressDialog();
					messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage == null ? MsgCloud.getMessage("SaleNotFound") : result.errorMessage);
					return;
				}
				sale = result.saleList.get(0);
				// The listener is set before loadSaleOrder, so the result cannot arrive with no
				// listener in place.
				saleOrderLoader.setListener(this);
				saleOrderLoader.loadSaleOrder(UUID.fromString(orderId));
			});
		}).start();
	}

	@Override
	public void onSaleOrderLoaded(boolean isValid, Document document, String errorMessage) {
		// View work is posted to the UI thread whichever thread the loader calls back from.
		runOnUiThread(() -> {
			hideProgressDialog();
			if (!isValid) {
				messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
				return;
			}
			order = document;
			showDocuments();
		});
	}

	@Override
	public void onSaleOrderInvalid() {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentIsNotOrder"));
		});
	}

	@Override
	public void onException(Exception exception) {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
		});
	}

	/** Only one order is loaded here. */
	@Override
	public void onSaleOrderHeadersLoaded(DocumentHeaderList headers) {
		// no list of orders is asked for
	}

	@Override
	public void onSaleOrderFilterChanged(DocumentFilter filter) {
		// the filter of the orders is not used here
	}

	@Override
	public void onDeliveryDateChanged() {
		// the delivery date is not changed here
	}

	private void showDocuments() {
		// Both totals are recalculated before each redraw, because a move changes both documents.
		totalsCalculator.calculateDocument(order);
		totalsCalculator.calculateDocument(sale);
		List<Document> documents = new ArrayList<>();
		documents.add(order);
		documents.add(sale);
		splitViewer.setTargetPagerDocuments(documents);
		splitViewer.reloadVisibleDocuments(order, sale);
	}

	/** Lines go only from the order to the sale, remembering the order line they come from. */
	private void moveToSale(List<Integer> lineNumbers) {
		if (order == null || sale == null)
			return;
		// Old numbers are captured before moveLines renumbers the lines. The map is keyed by
		// object identity, so lookups match the very line objects moved and do not depend on
		// DocumentLine's own equality.
		Map<DocumentLine, Integer> orderLineNumbers = new IdentityHashMap<>();
		for (DocumentLine line : order.getLines())
			orderLineNumbers.put(line, line.lineNumber);
		for (DocumentLine line : SaleOrderLines.moveLines(order, sale, lineNumbers)) {
			line.orderId = order.getHeader().getDocumentId();
			line.orderLineNumber = orderLineNumbers.get(line);
		}
		showDocuments();
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		// Moves from the sale back to the order are refused, and the viewer reverts the drag.
		if (sourceDocument != order) {
			splitViewer.undoSelectedLinesMoved();
			return;
		}
		List<Integer> lineNumbers = new ArrayList<>();
		for (List<Integer> numbers : linesToMove.values())
			lineNumbers.addAll(numbers);
		moveToSale(lineNumbers);
	}

	/** The whole line goes to the sale. */
	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		// A unit click on the sale's side is ignored.
		if (sourceDocument == order)
			moveToSale(Collections.singletonList(line.lineNumber));
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case ALL:
				if (order != null)
					moveToSale(SaleOrderLines.getLineNumbers(order));
				break;
			case MainMenu.ACCEPT:
				save();
				break;
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	private void save() {
		// Nothing is saved until both documents have loaded.
		if (sale == null || order == null)
			return;
		showProgressDialog(MsgCloud.getMessage("Saving"));
		new Thread(() -> {
			try {
				// Only the sale is written; the order, whose lines were removed in memory, is not
				// saved here. Accepting without moving any lines still writes the sale and returns
				// RESULT_OK.
				hubProxy.setSaleOnHoldSync(Collections.singletonList(sale), sale.getHeader().alias, true);
				globalAuditManager.audit("SALE ORDER - LINES TO INVOICE", "Order " + order.getHeader().getDocumentId(), sale);
				runOnUiThread(() -> {
					hideProgressDialog();
					setResult(RESULT_OK);
					finish();
				});
			} catch (Exception e) {
				// The failure is shown, and the activity stays open so the user can try again.
				runOnUiThread(() -> {
					hideProgressDialog();
					messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}
}
