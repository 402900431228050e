/*
 * Loads one transfer from PurchasesService when created, lists its lines and, on Accept, asks the
 * service to receive it. The service reports back through onDocumentLoaded, onTransferReceived and
 * onError, and the first and last of these move to the UI thread before touching the view. The
 * loaded document is kept in transfer, and Accept does nothing until it is set.
 */
package icg.android.documentTransferReception;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.customSelections.SelectionListView;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentTransferReceivedListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The reception of a transfer in transit on a vertical screen (extra "documentId"): the units and
 * product of each line of the transfer, loaded from the cloud. Accept receives the whole transfer
 * in the cloud and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class TransferReceptionActivity extends Hilt_TransferReceptionActivity implements OnDocumentLoaderServiceListener, OnDocumentTransferReceivedListener {

	private SelectionListView view;
	private PurchasesService service;
	private Document transfer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = new SelectionListView(this);
		setContentView(view);
		view.getMainMenu().setAcceptCancelStyle();
		view.setTitle(MsgCloud.getMessage("Reception"));
		view.setOnMenuSelectedListener(this);

		service = new PurchasesService(configuration.getLocalConfiguration());
		service.setOnPurchasesServiceListener(this);
		service.setOnDocumentTransferReceivedListener(this);
		// Stays up until onDocumentLoaded or onError hides it.
		showProgressDialog();
		// A missing or malformed documentId extra makes UUID.fromString throw here, before any
		// load starts.
		service.loadPendingTransfer(UUID.fromString(getIntent().getStringExtra("documentId")), false);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		runOnUiThread(() -> {
			hideProgressDialog();
			transfer = document;
			view.clear();
			for (DocumentLine line : document.getLines())
				view.addRow(DecimalUtils.getAmountAsString(BigDecimal.valueOf(line.getUnits()), 3) + "  " + line.getProductName(), null);
		});
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Cancel and every other option go to the base handling.
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		if (transfer == null)
			return;
		showProgressDialog();
		service.receiveTransfer(transfer);
	}

	@Override
	public void onTransferReceived() {
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// If the transfer had loaded before the error, Accept can be pressed again.
			view.showError(message);
		});
	}
}
