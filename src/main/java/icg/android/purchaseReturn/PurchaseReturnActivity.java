/*
 * Loads one document through PurchasesService and lets SplitLines handle moving lines across the
 * viewer. onCreate starts the load, onDocumentLoaded shows the document on the UI thread, and
 * Accept builds a DocumentReturnInfo from the taken lines for returnPurchaseUnits. The service's
 * answers finish the screen through onRecordSaved or onFailed.
 */
package icg.android.purchaseReturn;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.cloud.central.PurchasesService;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.split.splitViewer.SplitLines;
import icg.android.start.databinding.PurchaseReturnBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineReturnInfo;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentReturnInfo;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * The return of a purchase or a purchase order (extra "documentId"): its lines, loaded from the
 * cloud, at the left of the split viewer, and the returned ones at the right; a
 * line moves across when touched. Accept records the returned units in the cloud and returns
 * RESULT_OK; Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class PurchaseReturnActivity extends Hilt_PurchaseReturnActivity implements OnDocumentLoaderServiceListener {

	private PurchaseReturnBinding layout;
	/**
	 * Built in onCreate from the local configuration, with this activity as its listener for both
	 * the load and the return.
	 */
	private PurchasesService service;
	private SplitLines splitLines;
	/**
	 * Set only when a document arrives; Accept reads its id as the document the units are returned
	 * from.
	 */
	private Document purchase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = PurchaseReturnBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.mainMenu.setAcceptCancelStyle();
		setUpEditScreen(layout.mainMenu, layout.splitViewer, layout.messageBox, MsgCloud.getMessage("PurchaseReturn"));
		splitLines = new SplitLines(layout.splitViewer, configuration);

		service = new PurchasesService(configuration.getLocalConfiguration());
		service.setOnPurchasesServiceListener(this);
		showProgressDialog();
		service.loadPurchase(UUID.fromString(getIntent().getStringExtra("documentId")));
	}

	@Override
	public void onDocumentLoaded(Document document) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// A missing document leaves the viewer empty and shows a warning; the screen stays
			// open.
			if (document == null) {
				layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotFound"));
				return;
			}
			purchase = document;
			splitLines.show(document);
		});
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option != MainMenu.ACCEPT) {
			super.onMenuSelected(sender, option);
			return;
		}
		DocumentLines returned = splitLines.getTakenLines();
		// Accept does nothing when no line has been moved to the returned side.
		if (returned.isEmpty())
			return;
		DocumentReturnInfo returnInfo = new DocumentReturnInfo();
		returnInfo.setDocumentId(purchase.getHeader().getDocumentId());
		returnInfo.totalAmount = BigDecimal.ZERO;
		// The total is the sum of the taken lines' net amounts in BigDecimal: lines netting 10.50
		// and 4.25 give 14.75.
		for (DocumentLine line : returned) {
			DocumentLineReturnInfo lineInfo = new DocumentLineReturnInfo();
			lineInfo.lineId = line.lineId;
			// Each line reports its id and the units it carries on the returned side.
			lineInfo.units = line.getUnits();
			returnInfo.getLines().add(lineInfo);
			returnInfo.totalAmount = returnInfo.totalAmount.add(line.getNetAmount());
		}
		showProgressDialog();
		service.returnPurchaseUnits(returnInfo);
	}

	@Override
	public void onReturnedDocumentUnits(UUID sourceDocumentId) {
		onRecordSaved(null);
	}

	/**
	 * Only the message is used; the error type, method and stack trace are dropped.
	 */
	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		onFailed(message);
	}
}
