/*
 * execute makes sure the sale has a customer, choosing one through CustomerInfoProcess when
 * needed, and only then calls showSaleOrder. showSaleOrder saves the sale, registers a one-shot
 * result listener and opens the sale order screen with the sale's id and customer. The listener
 * reads the isTotalized extra to choose between closing and finishing the sale or reloading it.
 * Any result other than RESULT_OK with data cancels the process.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.saleOrder.SaleOrderActivity;

/**
 * Turns the sale into a reservation (a sale order the customer collects later), in the sale order
 * screen. It needs a customer, chosen first when the sale has none. A reservation totalized there
 * ends the sale; otherwise the sale is loaded again.
 */
public class ReservationProcess extends BaseSaleProcess {

	public static final ReservationProcess INSTANCE = new ReservationProcess();
	private static final int REQUEST_SALE_ORDER = 438;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - RESERVATION", "", activity.controller.getCurrentDocument());
		if (activity.controller.getCurrentDocument().getHeader().hasCustomer())
			showSaleOrder();
		else
			CustomerInfoProcess.selectCustomer(activity, customer -> {
				activity.controller.setCustomer(customer);
				showSaleOrder();
			}, this::cancelProcess);
	}

	private void showSaleOrder() {
		// The sale is saved before the screen opens, since that screen is given only the sale's id
		// and customer id.
		activity.controller.getSaleEditor().save();
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Recorded for both outcomes, before the sale is closed or reloaded.
				activity.controller.saleOrderPositiveNetAmount = activity.controller.getCurrentDocument().getPositiveLinesAmount();
				if (data.getBooleanExtra("isTotalized", false)) {
					// The sale is marked closed before the empty document is removed and the sale
					// is finished as a total.
					activity.controller.getCurrentDocument().getHeader().isClosed = true;
					activity.controller.removeEmptyDocument(true);
					FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL);
				} else
					activity.controller.reloadDocument();
				finishProcess();
			} else
				cancelProcess();
		};
		Intent intent = new Intent(activity, SaleOrderActivity.class);
		intent.putExtra("saleId", activity.controller.getCurrentDocument().getHeader().getDocumentId().toString());
		if (activity.controller.getCurrentDocument().getHeader().customerId != null)
			intent.putExtra("customerId", activity.controller.getCurrentDocument().getHeader().customerId);
		activity.startActivityForResult(intent, REQUEST_SALE_ORDER);
	}
}
