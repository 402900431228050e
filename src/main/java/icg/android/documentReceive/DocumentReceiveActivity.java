/*
 * Loads a pending transfer from the cloud through PurchasesService, lets the user pick which of
 * its lines were received, and then sends the transfer back with only those lines. The activity
 * listens both for the load and for the reception. onCreate starts loading under a progress
 * dialog, and onDocumentLoaded fills the split viewer. Accept calls receiveTransfer, and
 * onTransferReceived or onError reports the outcome through the base class.
 */
package icg.android.documentReceive;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnDocumentTransferReceivedListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.split.splitViewer.SplitLines;
import icg.android.start.databinding.DocumentReceiveTransferBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLines;

import java.util.UUID;

/**
 * The reception of a transfer in transit (extra "documentId"): the transfer's lines, loaded from
 * the cloud, at the left of the split viewer, and the received ones at the right; a line moves
 * across when touched. Accept receives the transfer with the received lines in the cloud and
 * returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class DocumentReceiveActivity extends Hilt_DocumentReceiveActivity implements OnDocumentLoaderServiceListener, OnDocumentTransferReceivedListener {

	private DocumentReceiveTransferBinding layout;
	private PurchasesService service;
	private SplitLines splitLines;
	private Document transfer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = DocumentReceiveTransferBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.splitViewer, layout.messageBox, MsgCloud.getMessage("Reception"));
		layout.keyboard.hide();
		splitLines = new SplitLines(layout.splitViewer, configuration);

		service = new PurchasesService(configuration.getLocalConfiguration());
		service.setOnPurchasesServiceListener(this);
		service.setOnDocumentTransferReceivedListener(this);
		showProgressDialog();
		// The extra must hold a UUID string; UUID.fromString throws IllegalArgumentException
		// otherwise.
		service.loadPendingTransfer(UUID.fromString(getIntent().getStringExtra("documentId")), false);
	}

	@Override
	public void onDocumentLoaded(Document document) {
		// The view changes are posted to the UI thread, so this callback can arrive on any thread.
		runOnUiThread(() -> {
			hideProgressDialog();
			transfer = document;
			// The viewer gets its own Document holding the transfer's header and lines, while
			// transfer itself is kept so Accept can send it.
			Document pending = new Document();
			pending.setHeader(document.getHeader());
			pending.setLines(new DocumentLines(document.getLines()));
			splitLines.show(pending);
		});
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		DocumentLines received = splitLines.getTakenLines();
		// With no line taken, nothing is sent and no message is shown.
		if (received.isEmpty())
			return;
		// The transfer's lines are replaced by only the received ones before it is sent.
		transfer.setLines(received);
		showProgressDialog();
		service.receiveTransfer(transfer);
	}

	@Override
	public void onTransferReceived() {
		// Success is handed to the base class's onRecordSaved with no record.
		onRecordSaved(null);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
