/*
 * Turns a queued order into the sale shown. execute checks that the sale is empty, then starts an
 * asynchronous load. The loader answers through one of the listener callbacks. Each callback posts
 * its work to the UI thread, hides the progress dialog and ends the process.
 */
package icg.android.sale.process.ordersInvoicing;

import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeaderList;

import java.util.UUID;

/**
 * Serves a queued order (an order a customer placed to be served, read from its QR): its lines
 * become a new sale on the empty sale shown, and the order leaves the queue.
 */
public class QueuedOrderProcess extends BaseSaleProcess implements QueuedOrderLoader.QueuedOrderLoaderListener {

	public static final QueuedOrderProcess INSTANCE = new QueuedOrderProcess();

	public void execute(SaleActivity activity, UUID queuedOrderId) {
		super.execute(activity);
		Document current = activity.controller.getCurrentDocument();
		// The order's lines become a new sale that keeps only the room, table and covers of the
		// current one, so a sale with lines or a customer is refused.
		if (queuedOrderId == null || current == null || !current.isEmpty() || current.getHeader().hasCustomer()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EmptyDocumentNecessary"));
			cancelProcess();
			return;
		}
		activity.showProgressDialog(MsgCloud.getMessage("AddingProducts"));
		QueuedOrderLoader loader = new QueuedOrderLoader(activity.configuration);
		// The result arrives later through the listener methods, not as a return value, so the
		// progress dialog stays open until one of them runs.
		loader.setListener(this);
		loader.loadQueuedOrder(queuedOrderId);
	}

	@Override
	public void onQueuedOrderLoaded(boolean wasOk, Document document, String message) {
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			if (!wasOk || document == null) {
				// The loader's own message is shown when there is one; otherwise a generic "not
				// found" text is used.
				activity.showMessage(MsgCloud.getMessage("Warning"), message != null ? message : MsgCloud.getMessage("NoSaleFoundWithId"));
				cancelProcess();
				return;
			}
			Document current = activity.controller.getCurrentDocument();
			activity.globalAuditManager.audit("SALE - NEW DOCUMENT FROM QUEUED ORDER", "GENERATING NEW DOCUMENT WITH QUEUED ORDER INFO", document);
			// The new sale takes the room, table and cover count from the still-current empty
			// sale.
			activity.controller.newSaleFromQueuedOrder(document, current.getHeader().roomId, current.getHeader().tableId, current.getHeader().coverCount);
			// The order leaves the queue only after the new sale is created from it, so a failed
			// load keeps it queued.
			activity.documentLoader.deleteQueuedOrder(document.getHeader().getDocumentId());
			finishProcess();
		});
	}

	@Override
	public void onQueuedOrderInvalid() {
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSaleFoundWithId"));
			cancelProcess();
		});
	}

	@Override
	public void onQueuedOrderHeadersLoaded(DocumentHeaderList documentHeaderList) {
		// only single orders are loaded here
	}

	@Override
	public void onQueuedOrderFilterChanged(DocumentFilter filter) {
		// only single orders are loaded here
	}

	@Override
	public void onException(Exception exception) {
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			// The exception's message is appended to the warning, so the seller sees the cause.
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("QueuedOrderError") + ": " + exception.getMessage());
			cancelProcess();
		});
	}
}
