/*
 * execute registers a keyboard listener before it shows the choice, so a scanner read is taken at
 * any time. SaleActivityResultHandler.listener handles the camera result once that option is
 * picked. Every path, whether a code, a blank entry or a cancel, goes through setCoupon or end.
 * end clears the keyboard listener before it finishes or cancels the process.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.barcode.scan.BarcodeScanActivity;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an offer coupon for the sale: read by the scanner, scanned with the camera or typed. The
 * coupon's offer applies when the sale is totalized.
 */
public class ReadCouponProcess extends BaseSaleProcess {

	public static final ReadCouponProcess INSTANCE = new ReadCouponProcess();
	private static final int REQUEST_SCAN = 9148;
	private static final int SCAN = 1;
	private static final int TYPE = 2;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		activity.globalAuditManager.audit("SALE - READ COUPON", "", activity.controller.getCurrentDocument());
		// a code read by the scanner while the options show is taken as the coupon
		activity.keyboardReadedListener = (data, code) -> {
			// Hiding the options popup is posted to the UI thread before the read code is handled.
			activity.runOnUiThread(() -> activity.getFrame().getOptionsPopup().hide());
			setCoupon(code);
		};
		List<SaleInput.Option> options = new ArrayList<>();
		options.add(new SaleInput.Option(SCAN, MsgCloud.getMessage("ScanAOfferCoupon"), null));
		options.add(new SaleInput.Option(TYPE, MsgCloud.getMessage("Coupon"), null));
		SaleInput.askOption(activity, MsgCloud.getMessage("Coupon"), options, (id, data) -> {
			if (id == SCAN) {
				SaleActivityResultHandler.listener = (requestCode, resultCode, result) -> {
					// The listener clears itself first so that a later activity result does not
					// reach this process.
					SaleActivityResultHandler.listener = null;
					if (resultCode == Activity.RESULT_OK && result != null)
						setCoupon(result.getStringExtra("SCAN_DATA_RESULT"));
					else
						end(false);
				};
				activity.startActivityForResult(new Intent(activity, BarcodeScanActivity.class), REQUEST_SCAN);
			} else
				SaleInput.askText(activity, MsgCloud.getMessage("Coupon"), "", false, this::setCoupon, () -> end(false));
		}, () -> end(false));
	}

	private void setCoupon(String code) {
		// A null, empty or blank code, for example a typed "  ", cancels the process instead of
		// setting a coupon.
		if (code == null || code.trim().isEmpty()) {
			end(false);
			return;
		}
		// The trimmed code is stored, so " ABC " becomes ABC both in the sale and in the toast.
		activity.controller.setOfferCoupon(code.trim());
		activity.showToast(MsgCloud.getMessage("OfferCouponAssigned") + " " + code.trim());
		end(true);
	}

	private void end(boolean success) {
		activity.keyboardReadedListener = null;
		if (success)
			finishProcess();
		else
			cancelProcess();
	}
}
