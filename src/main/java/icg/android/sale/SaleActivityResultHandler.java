package icg.android.sale;

import android.app.Activity;
import android.content.Intent;

import icg.android.sale.process.product.SearchProductProcess;
import icg.android.sale.process.workflow.GetOnHoldSaleProcess;

import java.util.UUID;

/**
 * Results of the screens the sale screen opens. A process that opens a screen and waits for its
 * answer puts itself in listener, which then takes the next result (and usually clears itself);
 * the results of the screens ActivityLauncher opens are handled here.
 */
public class SaleActivityResultHandler {

	public interface ActivityResultListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/** The process waiting for the next result, or null. */
	public static ActivityResultListener listener;

	public static void handleActivityResult(SaleActivity activity, int requestCode, int resultCode, Intent data) {
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
			return;
		}
		switch (requestCode) {
			case ActivityLauncher.REQUEST_SELLER_SELECTION:
				// the chosen seller takes the current sale
				if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("sellerId"))
					activity.controller.assignToSeller(activity.getSellerSelectionController().getSeller(data.getIntExtra("sellerId", 0)));
				break;
			case ActivityLauncher.REQUEST_SALES_ON_HOLD:
				if (resultCode == Activity.RESULT_OK && data != null)
					GetOnHoldSaleProcess.INSTANCE.loadSelectedSale(activity, data);
				break;
			case ActivityLauncher.REQUEST_ADD_SALES_ON_HOLD:
				if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("documentId") != null) {
					UUID documentId = UUID.fromString(data.getStringExtra("documentId"));
					String splitText = data.getStringExtra("splitId");
					UUID splitId = splitText != null ? UUID.fromString(splitText) : null;
					// a sale with alias takes the chosen one in; otherwise it goes into the chosen one
					boolean hasAlias = !activity.controller.getCurrentDocument().getHeader().getAlias().isEmpty();
					if (hasAlias)
						activity.controller.setNewDocumentToBlend(documentId, splitId);
					else
						activity.controller.setTargetDocumentToBlend(documentId, splitId);
					activity.controller.blendDocumentAndSetOnHold(true, hasAlias);
				}
				break;
			case ActivityLauncher.REQUEST_STOCK_REPORT:
			case ActivityLauncher.REQUEST_PRODUCT_SALES_REPORT:
				// a product picked in the report is added to the sale
				if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("productSizeId", 0) > 0)
					activity.controller.setNewLineProduct(data.getIntExtra("productId", 0), data.getIntExtra("productSizeId", 0));
				break;
			case ActivityLauncher.REQUEST_PRODUCT_DEPOSIT_SELECTION:
				if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("productSizeId", 0) > 0)
					SearchProductProcess.INSTANCE.addProductByIds(activity, data.getIntExtra("productId", 0), data.getIntExtra("productSizeId", 0));
				break;
			case ActivityLauncher.REQUEST_ADVANCED_PAYMENT_CASH_OUT:
				// the card balance is given back with the id of the cash withdrawal as proof
				if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("cashTransactionUUID")) {
					UUID transactionId = UUID.fromString(data.getStringExtra("cashTransactionUUID"));
					new Thread(() -> activity.controller.clearDepositPayments(transactionId)).start();
				}
				break;
			case ActivityLauncher.REQUEST_PENDING_PAYMENTS:
			case ActivityLauncher.REQUEST_CUSTOMER_DOCUMENTS:
				// the customer's alerts may have changed
				if (activity.controller.getCurrentDocument() != null && activity.controller.getCurrentDocument().getHeader().customerId != null)
					activity.controller.loadCustomer(activity.controller.getCurrentDocument().getHeader().customerId);
				break;
		}
	}
}
