/*
 * Hands the scanned text to the same keyboard-read handler the sale uses for scanner input, or
 * cancels when no code comes back.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;

/** Scans a code with the camera and handles it as if the scanner had read it. */
public class BarcodeScanProcess extends BaseSaleProcess {

	public static final BarcodeScanProcess INSTANCE = new BarcodeScanProcess();
	private static final int REQUEST_SCAN = 9146;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		// The listener is registered before the scan screen starts so that its result is caught,
		// and it clears itself first so that only this one result is handled here.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			// A cancelled scan, a null intent or a missing extra each leave code null, and the
			// process is then cancelled.
			String code = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("SCAN_DATA_RESULT") : null;
			if (code != null && !code.isEmpty()) {
				activity.OnKeyboardReaded(null, code);
				finishProcess();
			} else
				cancelProcess();
		};
		activity.startActivityForResult(new Intent(activity, BarcodeScanActivity.class), REQUEST_SCAN);
	}
}
