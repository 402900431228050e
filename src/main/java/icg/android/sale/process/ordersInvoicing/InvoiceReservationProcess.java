/*
 * Lets the seller invoice a sale order by reading its id from a QR (scanner or camera) or by
 * picking it from the order list, then opens the order screen on the current sale. Every path ends
 * in invoiceReservation, which checks the id, saves the sale and waits for the order screen's
 * result. Callbacks go through the single static SaleActivityResultHandler.listener, which each
 * one clears before acting. end() also drops the keyboard listener, so reads made afterwards are
 * no longer taken as order ids.
 */
package icg.android.sale.process.ordersInvoicing;

import android.app.Activity;
import android.content.Intent;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.android.saleOrder.SaleOrderToInvoiceActivity;
import icg.android.saleOrderList.SaleOrderListActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Invoices a reservation (sale order): it is found by the QR of its receipt, read with the scanner
 * or the camera, or picked in the list of sale orders; the sale order screen then brings its lines
 * into this sale, which is loaded again.
 */
public class InvoiceReservationProcess extends BaseSaleProcess {

	public static final InvoiceReservationProcess INSTANCE = new InvoiceReservationProcess();
	/**
	 * The result callbacks below never check requestCode; the listener set just before starting an
	 * activity handles whichever result comes next.
	 */
	private static final int REQUEST_SCAN = 9150;
	private static final int REQUEST_ORDER_LIST = 9149;
	private static final int REQUEST_INVOICE = 440;
	/**
	 * Option ids matched in the askOption callback; any id other than SCAN takes the order list
	 * path.
	 */
	private static final int SCAN = 1;
	private static final int LIST = 2;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - INVOICE RESERVATION", "", activity.controller.getCurrentDocument());
		// While the option popup is open, a code read by a keyboard-type scanner skips the choice:
		// the popup is hidden on the UI thread and the code is used as the order id.
		activity.keyboardReadedListener = (data, code) -> {
			activity.runOnUiThread(() -> activity.getFrame().getOptionsPopup().hide());
			invoiceReservation(activity, code);
		};
		List<SaleInput.Option> options = new ArrayList<>();
		options.add(new SaleInput.Option(SCAN, MsgCloud.getMessage("ScanAQR"), null));
		options.add(new SaleInput.Option(LIST, MsgCloud.getMessage("SaleOrders"), null));
		// Cancelling the popup ends the process as failed without opening any screen.
		SaleInput.askOption(activity, MsgCloud.getMessage("InvoiceReservation"), options, (id, data) -> {
			if (id == SCAN) {
				SaleActivityResultHandler.listener = (requestCode, resultCode, result) -> {
					SaleActivityResultHandler.listener = null;
					// A cancelled scan or a missing intent gives null, which invoiceReservation
					// treats as a silent cancel with no warning.
					invoiceReservation(activity, resultCode == Activity.RESULT_OK && result != null ? result.getStringExtra("SCAN_DATA_RESULT") : null);
				};
				activity.startActivityForResult(new Intent(activity, BarcodeScanActivity.class), REQUEST_SCAN);
			} else {
				SaleActivityResultHandler.listener = (requestCode, resultCode, result) -> {
					SaleActivityResultHandler.listener = null;
					invoiceReservation(activity, resultCode == Activity.RESULT_OK && result != null ? result.getStringExtra("orderId") : null);
				};
				Intent intent = new Intent(activity, SaleOrderListActivity.class);
				Integer customerId = activity.controller.getCurrentDocument().getHeader().customerId;
				// The list is filtered by customer only when the sale has both a customer id and
				// its loaded customer; otherwise it opens unfiltered.
				if (customerId != null && activity.controller.getCurrentDocument().getHeader().getCustomer() != null) {
					intent.putExtra("customerId", customerId);
					intent.putExtra("customerName", activity.controller.getCurrentDocument().getHeader().getCustomer().getName());
				}
				activity.startActivityForResult(intent, REQUEST_ORDER_LIST);
			}
		}, () -> end(false));
	}

	/** Brings the sale order with this id (an ICG id text) into the sale. */
	public void invoiceReservation(SaleActivity activity, String orderId) {
		// end() reads this field, and this public method can be entered directly, for example from
		// the keyboard listener.
		this.activity = activity;
		activity.keyboardReadedListener = null;
		UUID uuid = orderId != null && UuidUtils.isValidUUID(orderId) ? UuidUtils.parseICGUUID(orderId) : null;
		// A null id, as from a cancelled scan or list, ends quietly; a text that is present but
		// not a valid id shows a warning first.
		if (uuid == null) {
			if (orderId != null)
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoSaleFoundWithId"));
			end(false);
			return;
		}
		if (activity.scaleController != null && activity.scaleController.isInitialized())
			activity.scaleController.stop();
		// The sale is stored before the order screen opens, because that screen receives only the
		// sale's id.
		activity.controller.getSaleEditor().save();
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			// RESULT_OK reloads the current document so the sale shown includes what the order
			// screen changed; any other result, including back, cancels without reloading.
			if (resultCode == Activity.RESULT_OK) {
				activity.controller.reloadDocument();
				end(true);
			} else
				end(false);
		};
		Intent intent = new Intent(activity, SaleOrderToInvoiceActivity.class);
		intent.putExtra("saleId", activity.controller.getCurrentDocument().getHeader().getDocumentId().toString());
		// The id is passed in the standard UUID text form of the parsed value, not as the text
		// that was read.
		intent.putExtra("orderId", String.valueOf(uuid));
		activity.startActivityForResult(intent, REQUEST_INVOICE);
	}

	/**
	 * Shared exit for every path: it clears the keyboard listener, then finishes the process on
	 * success or cancels it otherwise.
	 */
	private void end(boolean success) {
		activity.keyboardReadedListener = null;
		if (success)
			finishProcess();
		else
			cancelProcess();
	}
}
