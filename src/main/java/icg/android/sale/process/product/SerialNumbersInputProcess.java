/*
 * Opens the serial number screen for a line and stores the numbers the seller chooses. execute
 * picks the line and builds the screen's options. show() opens the screen, and
 * BatchNumbersInputProcess also uses it. On a valid result show() writes the numbers to the line,
 * saves and refreshes it, then ends the calling process.
 */
package icg.android.sale.process.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.hwdetection.HWDetector;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.serialNumber.SerialNumberActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumberList;

/**
 * The serial numbers of a line (a product sold by unit identity: phones, appliances), picked in the
 * serial number screen among those in stock; batchMode asks batch numbers instead.
 */
public class SerialNumbersInputProcess extends BaseSaleProcess {

	public static final SerialNumbersInputProcess INSTANCE = new SerialNumbersInputProcess();
	private static final int REQUEST_SERIAL_NUMBERS = 9146;

	public void execute(SaleActivity activity, DocumentLine line) {
		super.execute(activity);
		// With no line given, the last line of the sale is used; a sale with no lines cancels.
		DocumentLine target = line != null ? line : activity.controller.getCurrentDocument().getLastLine();
		if (target == null) {
			cancelProcess();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("selectedLine", target);
		bundle.putSerializable("allowGenerateRFIDTag", false);
		bundle.putSerializable("withStockOnly", true);
		show(activity, bundle, target, REQUEST_SERIAL_NUMBERS, this);
	}

	/** Opens the serial number screen for the line; the numbers chosen are kept on it. */
	static void show(SaleActivity activity, Bundle bundle, DocumentLine line, int requestCode, BaseSaleProcess process) {
		SaleActivityResultHandler.listener = (code, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			Bundle extras = data == null ? null : data.getExtras();
			// Any missing piece (no intent, no extras, no list) gives null and cancels.
			DocumentLineSerialNumberList numbers = extras == null ? null : (DocumentLineSerialNumberList) extras.getSerializable("serialNumbers");
			if (resultCode == Activity.RESULT_OK && numbers != null) {
				line.setLineSerialNumbers(numbers.getList());
				// The line is marked modified before the sale is saved, and its row in the receipt
				// is redrawn with the new numbers.
				line.setModified(true);
				activity.controller.getSaleEditor().save();
				activity.getFrame().getReceiptControl().refreshLine(line, false);
				process.finishProcess();
			} else
				process.cancelProcess();
			// All lines are unselected on both success and cancel, after the process has ended.
			activity.controller.unselectAllLines();
		};
		Intent intent = new Intent(activity, SerialNumberActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
