package icg.android.sale.process.workflow;

import android.content.Intent;

import icg.android.sale.ActivityLauncher;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.ordersInvoicing.QueuedOrderProcess;
import icg.cloud.messages.MsgCloud;

import java.util.UUID;

/**
 * Opens one of the sales on hold. The sale shown must be empty (a sale with lines is parked
 * first); the list comes back in loadSelectedSale.
 */
public class GetOnHoldSaleProcess extends BaseSaleProcess {

	public static final GetOnHoldSaleProcess INSTANCE = new GetOnHoldSaleProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (!activity.controller.isGetDocumentOnHoldAvailable()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotAvailableWithoutInternet"));
			cancelProcess();
			return;
		}
		if (activity.controller.getCurrentDocument() != null && !activity.controller.getCurrentDocument().isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EmptyDocumentNecessary"));
			cancelProcess();
			return;
		}
		ActivityLauncher.showSalesOnHoldActivity(activity, null, false);
		finishProcess();
	}

	/**
	 * Loads the sale chosen in the list: a queued order, a table, the seller's single sale, or a
	 * sale by its ids.
	 */
	public void loadSelectedSale(SaleActivity activity, Intent data) {
		String queuedGuid = data.getStringExtra("queuedOrderGuid");
		if (queuedGuid != null && !queuedGuid.isEmpty()) {
			QueuedOrderProcess.INSTANCE.execute(activity, UUID.fromString(queuedGuid));
			return;
		}
		int roomId = data.getIntExtra("roomId", 0);
		int tableId = data.getIntExtra("tableId", 0);
		if (roomId > 0 && tableId > 0)
			activity.controller.loadDocumentFromTable(roomId, tableId, data.getBooleanExtra("isBar", false), data.getStringExtra("alias"));
		else if (roomId == 0 && tableId == activity.user.getSellerId())
			activity.controller.loadSingleSaleBySeller(activity.user.getSellerId());
		else {
			String documentId = data.getStringExtra("documentId");
			String splitId = data.getStringExtra("splitId");
			if (documentId != null)
				activity.controller.loadDocument(UUID.fromString(documentId), splitId != null ? UUID.fromString(splitId) : null);
		}
	}
}
