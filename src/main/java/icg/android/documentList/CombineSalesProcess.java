package icg.android.documentList;

import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.document.SaleOnHoldState;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Combines two sales on hold: the user picks, in the list, the sale the selected one goes into;
 * the lines of the selected sale are added to the target, the target is saved on hold and the
 * selected sale removed. While it runs, the process listens to the hub in place of the list
 * screen and gives the hub back to it at the end, reloading the list.
 */
public enum CombineSalesProcess implements HubProxyListener {
	INSTANCE;

	/** Hub answer for a sale loaded without conflicts. */
	private static final int LOADED = 140;
	/** Hub answer for sales saved on hold. */
	private static final int SAVED = 120;
	/** Hub answers from this value on are errors. */
	private static final int FAILED = 200;

	private DocumentListActivity activity;
	private UUID sourceId;
	private UUID targetId;
	private Document source;
	private Document target;

	public void execute(DocumentListActivity activity, Document document) {
		if (document != null)
			activity.showTargetDocumentSelectionPopup();
	}

	public void combineSales(DocumentListActivity activity, UUID sourceId, UUID targetId) {
		this.activity = activity;
		this.sourceId = sourceId;
		this.targetId = targetId;
		source = null;
		target = null;
		activity.showProgressDialog(MsgCloud.getMessage("CombineSales"));
		activity.hubProxy.setListener(this);
		activity.hubProxy.getSaleOnHold(sourceId, null, false);
	}

	@Override
	public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String errorMessage) {
		if (state.state != LOADED || documents == null || documents.isEmpty()) {
			finish(errorMessage == null ? MsgCloud.getMessage("Error") : errorMessage);
			return;
		}
		if (source == null) {
			source = documents.get(0);
			activity.hubProxy.getSaleOnHold(targetId, null, false);
		} else {
			target = documents.get(0);
			int lineNumber = target.getLines().size();
			for (DocumentLine line : source.getLines()) {
				line.lineNumber = ++lineNumber;
				line.lineId = UUID.randomUUID();
				line.setDocumentId(target.getHeader().getDocumentId());
				line.setNew(true);
				target.getLines().add(line);
			}
			target.setModified(true);
			// The target keeps the alias in its header: given again, the alias would be found taken (by the
			// target itself) and nothing would be saved.
			activity.hubProxy.setSaleOnHold(Collections.singletonList(target), null, true);
		}
	}

	@Override
	public void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
		// The selected sale is removed only once the target holds its lines.
		if (state.state != SAVED) {
			finish(errorMessage == null ? MsgCloud.getMessage("Error") : errorMessage);
			return;
		}
		activity.hubProxy.removeSaleOnHold(Collections.singletonList(source), false);
	}

	@Override
	public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
		finish(state.state >= FAILED ? errorMessage : null);
	}

	@Override
	public void onHubUnreachable() {
		finish(MsgCloud.getMessage("HubUnreachable"));
	}

	/** Gives the hub back to the list screen, which reloads the sales. */
	private void finish(String error) {
		DocumentListActivity current = activity;
		activity = null;
		if (current == null)
			return;
		current.hubProxy.setListener(current);
		current.runOnUiThread(() -> {
			current.hideProgressDialog();
			if (error != null)
				current.onException(error);
			current.loadHeaders();
		});
	}
}
