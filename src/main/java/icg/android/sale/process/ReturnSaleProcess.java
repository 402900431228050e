/*
 * execute picks the lookup: it goes straight to the camera scan when the POS type configuration
 * disallows serie and number, and otherwise offers both. scanQR and askSerieAndNumber each build
 * an intent for DocumentReturnLinesActivity with loadByLineGuid set and hand it to
 * showReturnLines. showReturnLines registers the one-shot result listener and opens the screen,
 * and the returned document comes back through LargeIntentData, not the intent. showReturnLines is
 * static and package-visible and takes the calling process, so the result finishes or cancels
 * whichever process opened it.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.documentReturn.DocumentReturnLinesActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns lines of an earlier sale: the sale is found by the QR of its ticket (scanned with the
 * camera) or, when the POS type allows it, by its serie and number; the return screen then lets
 * the seller pick the lines, which come back as negative lines of this sale, with its customer.
 */
public class ReturnSaleProcess extends BaseSaleProcess {

	public static final ReturnSaleProcess INSTANCE = new ReturnSaleProcess();
	static final int REQUEST_SCAN = 9145;
	static final int REQUEST_RETURN_LINES = 9144;
	private static final int BY_QR = 1;
	private static final int BY_SERIE_AND_NUMBER = 2;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - RETURN SALE", "", activity.controller.getCurrentDocument());
		if (!activity.configuration.getPosTypeConfiguration().returnTicketBySerieNumber) {
			scanQR();
			return;
		}
		List<SaleInput.Option> options = new ArrayList<>();
		options.add(new SaleInput.Option(BY_QR, MsgCloud.getMessage("ScanAQR"), null));
		options.add(new SaleInput.Option(BY_SERIE_AND_NUMBER, MsgCloud.getMessage("SerieAndNumber"), null));
		SaleInput.askOption(activity, MsgCloud.getMessage("Return"), options, (id, data) -> {
			if (id == BY_QR)
				scanQR();
			else
				askSerieAndNumber();
		}, this::cancelProcess);
	}

	private void scanQR() {
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			// A cancelled scan or missing data gives a null code, which cancels the process
			// without a message.
			String code = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_DATA_RESULT") : null;
			// Only a code that passes as a UUID opens the return screen; any other read shows
			// InvalidDocumentNumber before the cancel.
			if (code != null && UuidUtils.isValidUUID(code)) {
				Intent intent = new Intent(activity, DocumentReturnLinesActivity.class);
				intent.putExtra("saleGUID", String.valueOf(UuidUtils.parseICGUUID(code)));
				intent.putExtra("loadByLineGuid", true);
				Integer customerId = activity.controller.getCurrentDocument().getHeader().customerId;
				// Sent as 0 when the sale has no customer.
				intent.putExtra("customerId", customerId != null ? customerId.intValue() : 0);
				showReturnLines(activity, this, intent);
			} else {
				if (code != null)
					activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidDocumentNumber"));
				cancelProcess();
			}
		};
		activity.startActivityForResult(new Intent(activity, BarcodeScanActivity.class), REQUEST_SCAN);
	}

	private void askSerieAndNumber() {
		SaleInput.askText(activity, MsgCloud.getMessage("SerieAndNumber"), "", false, text -> {
			DocumentHeader header = StringUtils.getSerieAndNumber(text);
			// Text that does not parse, or that parses to a number of 0 or less, is rejected and
			// the process is cancelled rather than asking again.
			if (header == null || header.number <= 0) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidDocumentNumber"));
				cancelProcess();
				return;
			}
			Intent intent = new Intent(activity, DocumentReturnLinesActivity.class);
			intent.putExtra("serie", header.getSerie());
			intent.putExtra("number", header.number);
			intent.putExtra("loadByLineGuid", true);
			showReturnLines(activity, this, intent);
		}, this::cancelProcess);
	}

	/**
	 * Opens the return screen; the lines chosen there are added to the sale as returned lines and
	 * the customer of the returned sale comes with them when the sale has none.
	 */
	static void showReturnLines(SaleActivity activity, BaseSaleProcess process, Intent intent) {
		// The progress dialog stays up until the return screen answers; the listener hides it
		// first on every outcome.
		activity.showProgressDialog(MsgCloud.getMessage("Loading") + "...");
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			activity.hideProgressDialog();
			if (resultCode != Activity.RESULT_OK) {
				// On failure the screen's ErrorMessage is shown when it is present and not empty;
				// every failure cancels the calling process.
				String error = data == null ? null : data.getStringExtra("ErrorMessage");
				if (error != null && !error.isEmpty())
					activity.showMessage(MsgCloud.getMessage("Warning"), error);
				process.cancelProcess();
				return;
			}
			Object largeData = LargeIntentData.getLargeData();
			// When the large data is not a Document, a new Document is applied instead.
			Document returned = largeData instanceof Document ? (Document) largeData : new Document();
			// The dynamic line fields are saved under the current sale's document id before the
			// returned lines are applied to it.
			activity.controller.saveReturnDynamicLinesFields(activity.controller.getCurrentDocument().getHeader().getDocumentId(), returned.getLines());
			activity.controller.applyReturnDocument(returned);
			Customer customer = returned.getHeader().getCustomer();
			// The returned sale's customer is taken only when this sale has none, so an existing
			// customer is kept.
			if (customer != null && activity.controller.getCustomer() == null)
				activity.controller.setCustomer(customer);
			process.finishProcess();
		};
		activity.startActivityForResult(intent, REQUEST_RETURN_LINES);
	}
}
