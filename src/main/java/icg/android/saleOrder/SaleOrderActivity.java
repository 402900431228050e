/*
 * Loads the sale on hold by id on a worker thread, builds an empty sale order from its header and
 * shows both documents in the split viewer, sale first. Every move, whether by drag, unit click or
 * the All item, goes through move, which shifts lines with SaleOrderLines and then recalculates
 * and redraws both documents. The sale and reservation fields stay null until loading succeeds, so
 * before that All does nothing and Accept only warns. Saving runs off the UI thread and returns to
 * it to finish or to show the error.
 */
package icg.android.saleOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.split.splitViewer.OnSplitViewerListener;
import icg.android.start.R;
import icg.android.start.databinding.SaleOrderBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Turns lines of the sale in course into a reservation of the customer (a sale order, collected
 * later): the sale at the left, the reservation at the right; the lines are moved to it (All moves
 * them all). Extras: saleId, the id of the sale on hold as text, and customerId. Accepting saves
 * the reservation and returns RESULT_OK with isTotalized: true when the whole sale became the
 * reservation (the caller ends the sale), false when the sale keeps lines (saved on hold again).
 */
@AndroidEntryPoint
public class SaleOrderActivity extends Hilt_SaleOrderActivity implements OnMenuSelectedListener, OnSplitViewerListener {

	private static final int ALL = 100;
	/** Document type of the sale orders. */
	private static final int SALE_ORDER = 11;

	@Inject HubProxy hubProxy;
	@Inject SaleOrderEditor saleOrderEditor;
	@Inject TotalsCalculator totalsCalculator;

	private SaleOrderBinding layout;
	private Document sale;
	private Document reservation;
	private int customerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = SaleOrderBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());

		layout.mainMenu.setAcceptCancelStyle();
		layout.mainMenu.addItemRight(ALL, MsgCloud.getMessage("All"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_next));
		layout.mainMenu.setTitle(MsgCloud.getMessage("Reservation"));
		layout.mainMenu.setOnMenuSelectedListener(this);
		layout.keyboard.hide();
		layout.keyboardPopup.hide();
		layout.weightPopup.setVisibility(View.GONE);
		layout.splitViewer.setConfiguration(configuration);
		layout.splitViewer.setCurrentUser(user);
		layout.splitViewer.setCountryIsoCode(configuration.getCountryIsoCode());
		if (!ScreenHelper.isHorizontal)
			layout.splitViewer.setOrientationMode();
		layout.splitViewer.setOnSplitViewerListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(layout.mainMenu);
		layoutHelper.setMessageBox(layout.messageBox);
		layoutHelper.setFrame(layout.splitViewer);

		// Zero, the default when the extra is missing, makes newReservation keep the sale's own
		// customer id.
		customerId = getIntent().getIntExtra("customerId", 0);
		String saleId = getIntent().getStringExtra("saleId");
		// Without a sale id there is nothing to split, so the activity closes as cancelled before
		// any loading.
		if (saleId == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		loadSale(UUID.fromString(saleId));
	}

	private void loadSale(UUID saleId) {
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// The hub call is synchronous, so it runs on its own thread and only the UI updates go
		// back through runOnUiThread.
		new Thread(() -> {
			HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(saleId, null, false);
			runOnUiThread(() -> {
				hideProgressDialog();
				// When no sale comes back, the warning shows the hub's error or a generic
				// not-found text, and sale stays null.
				if (result.saleList == null || result.saleList.isEmpty()) {
					layout.messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage == null ? MsgCloud.getMessage("SaleNotFound") : result.errorMessage);
					return;
				}
				sale = result.saleList.get(0);
				reservation = newReservation(sale);
				showDocuments();
			});
		}).start();
	}

	/** An empty sale order of this terminal for the customer, in the price list of the sale. */
	private Document newReservation(Document sale) {
		Document order = new Document();
		order.setNew(true);
		order.setDocumentKind(sale.getHeader().documentKind);
		DocumentHeader header = order.getHeader();
		DocumentHeader saleHeader = sale.getHeader();
		header.setDocumentId(UUID.randomUUID());
		header.numericId = configuration.getNextNumericId();
		header.documentTypeId = SALE_ORDER;
		header.shopId = configuration.getShop().shopId;
		header.posId = configuration.getPos().posId;
		header.originPosId = configuration.getPos().posId;
		header.setDate(DateUtils.getCurrentDate());
		header.setTime(DateUtils.getCurrentTime());
		// The currency is the configuration default rather than the sale's, while price list and
		// service type are copied from the sale.
		header.setCurrency(configuration.getDefaultCurrency());
		header.priceListId = saleHeader.priceListId;
		header.serviceTypeId = saleHeader.serviceTypeId;
		// Example: with customerId 0 and a sale for customer 42 the order is for 42; with
		// customerId 7 it is for 7. In both cases the customer object is taken from the sale.
		header.customerId = customerId != 0 ? customerId : saleHeader.customerId;
		header.setCustomer(saleHeader.getCustomer());
		header.setModified(true);
		return order;
	}

	private void showDocuments() {
		// Both totals are recalculated before every redraw, because a move changes both documents.
		totalsCalculator.calculateDocument(sale);
		totalsCalculator.calculateDocument(reservation);
		List<Document> documents = new ArrayList<>();
		documents.add(sale);
		documents.add(reservation);
		layout.splitViewer.setTargetPagerDocuments(documents);
		layout.splitViewer.reloadVisibleDocuments(sale, reservation);
	}

	private void move(Document source, Document target, List<Integer> lineNumbers) {
		SaleOrderLines.moveLines(source, target, lineNumbers);
		showDocuments();
	}

	@Override
	public void onLinesMoved(Document sourceDocument, Document targetDocument, HashMap<Integer, List<Integer>> linesToMove) {
		// The map's keys are ignored; the line numbers from every value are joined into one list
		// for a single move.
		List<Integer> lineNumbers = new ArrayList<>();
		for (List<Integer> numbers : linesToMove.values())
			lineNumbers.addAll(numbers);
		// There is no direction check, so lines can also go back from the reservation to the sale.
		move(sourceDocument, targetDocument, lineNumbers);
	}

	/** The whole line goes to the other document. */
	@Override
	public void onUnitsClick(Document sourceDocument, Document targetDocument, DocumentLine line) {
		// Only the line number is passed, so all of the line's units move together.
		move(sourceDocument, targetDocument, Collections.singletonList(line.lineNumber));
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		switch (option) {
			case ALL:
				if (sale != null)
					move(sale, reservation, SaleOrderLines.getLineNumbers(sale));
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
		// An empty reservation is refused, which also covers a sale that failed to load.
		if (reservation == null || reservation.getLines().isEmpty()) {
			layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesSelected"));
			return;
		}
		showProgressDialog(MsgCloud.getMessage("Saving"));
		new Thread(() -> {
			try {
				saleOrderEditor.saveSale(reservation);
				// Decided after the reservation is saved: an emptied sale means the whole sale
				// became the order, so it is not written back on hold.
				boolean isTotalized = sale.getLines().isEmpty();
				if (!isTotalized)
					hubProxy.setSaleOnHoldSync(Collections.singletonList(sale), sale.getHeader().alias, true);
				globalAuditManager.audit("SALE ORDER - RESERVATION SAVED", reservation.getLines().size() + " lines", reservation);
				runOnUiThread(() -> {
					hideProgressDialog();
					Intent result = new Intent();
					result.putExtra("isTotalized", isTotalized);
					setResult(RESULT_OK, result);
					finish();
				});
			} catch (Exception e) {
				runOnUiThread(() -> {
					hideProgressDialog();
					layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
				});
			}
		}).start();
	}
}
