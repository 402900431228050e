/*
 * Routes the document API module's callbacks to the sale screen. onDocumentApiProcessed checks the
 * behavior type in order. A before-total answer goes to DocAPIBeforeTotalProcess only while that
 * process waits. A room charge either finishes the sale or restores the document. Any other answer
 * shows its error and then redraws the current document. Customer, menu and exception callbacks
 * are passed on to the activity, its controller or the processes, mostly on the UI thread.
 */
package icg.android.sale.listeners;

import android.content.Intent;

import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.documentAPI.DocAPIBeforeTotalProcess;
import icg.android.sale.process.product.SetModifiersProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.ProductInfo;

/**
 * Answers of the document API and hotel API modules to the sale screen: the step of the total
 * waiting for them, a room charged, a customer the module chose, a menu it added, or an error.
 */
public class DocumentAPIListener implements DocumentApiBase.OnDocumentApiListener {

	private final SaleActivity activity;

	public DocumentAPIListener(SaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDocumentApiProcessed(Document document, DocumentAPI.BehaviorType behaviorType, boolean success, String errorMessage) {
		// This branch applies only while the total process waits; otherwise a before-total answer
		// falls through to the generic path below and only redraws the document.
		if (behaviorType == DocumentAPI.BehaviorType.BeforeTotalizeSale && DocAPIBeforeTotalProcess.INSTANCE.isWaiting()) {
			DocAPIBeforeTotalProcess.INSTANCE.onDocumentApiProcessed(document, success, errorMessage);
			return;
		}
		if (behaviorType == DocumentAPI.BehaviorType.ChargeRoom) {
			if (success)
				FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL);
			else {
				// On failure the controller's document is restored before the error is shown, and
				// the sale is not finished.
				activity.controller.restoreDocument();
				showError(errorMessage);
			}
			return;
		}
		if (!success)
			showError(errorMessage);
		// This runs even after a failure, so the frame shows the controller's current document; a
		// null document leaves the frame as it is.
		activity.runOnUiThread(() -> {
			if (activity.controller.getCurrentDocument() != null)
				activity.getFrame().setDocument(activity.controller.getCurrentDocument());
		});
	}

	/** A customer the module chose comes back as the customer screen's answer would. */
	@Override
	public void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int requestCode) {
		// A registered result listener takes precedence. Without one, a positive customerId extra
		// loads that customer, and otherwise only a non-empty error message is shown. A success
		// with neither listener nor id does nothing.
		activity.runOnUiThread(() -> {
			if (success && SaleActivityResultHandler.listener != null)
				SaleActivityResultHandler.listener.onActivityResult(requestCode, android.app.Activity.RESULT_OK, data);
			else if (success && data != null && data.getIntExtra("customerId", 0) > 0)
				activity.controller.loadCustomer(data.getIntExtra("customerId", 0));
			else if (errorMessage != null && !errorMessage.isEmpty())
				activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage);
		});
	}

	@Override
	public void onMenuMustBeSelected(double units, ProductInfo productInfo, int priceListId) {
		activity.runOnUiThread(() -> SetModifiersProcess.INSTANCE.showDocumentApiMenu(activity, units, productInfo.productSize.productSizeId, priceListId));
	}

	@Override
	public void onException(Exception exception) {
		activity.onException(exception);
	}

	private void showError(String errorMessage) {
		// Null or empty messages fall back to the generic external-module text.
		activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage == null || errorMessage.isEmpty() ? MsgCloud.getMessage("ExternalModuleError") : errorMessage);
	}
}
