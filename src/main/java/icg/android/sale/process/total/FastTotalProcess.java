/*
 * Guards, the choice of payment mean and the setting of both busy flags happen in execute; from
 * there the cash path asks for the tendered amount and waits for onTotalFinished, while every
 * other mean waits for the result of the totalization screen. Both paths end in end(), which
 * clears isTotalizing and the controller's isFastTotalizing and finishes or cancels the process.
 * The field tendered links askTendered to onTotalFinished, so the cash callback depends on the
 * input step having run first.
 */
package icg.android.sale.process.total;

import android.app.Activity;
import android.content.Intent;

import icg.android.cashdroPayment.CashdroPayment;
import icg.android.database.models.document.TotalizeListener;
import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.utilities.LargeIntentData;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Totalizes the sale in one touch with the payment mean of fast total 1 or 2 of the POS type: in
 * cash the seller types what the customer hands over (the sale's amount by default) and the
 * change is shown; any other payment mean goes to the totalization screen with that mean fixed.
 */
public class FastTotalProcess extends BaseSaleProcess implements TotalizeListener {

	public static final FastTotalProcess INSTANCE = new FastTotalProcess();
	/**
	 * Only a configured payment mean equal to this id takes the tendered path; any other id opens
	 * the totalization screen.
	 */
	private static final int CASH = 1;
	/**
	 * Request code for the totalization screen; its answer reaches the listener placed in
	 * SaleActivityResultHandler by showTotalization.
	 */
	private static final int REQUEST_TOTALIZATION = 201;

	/** A fast total is running. */
	public boolean isTotalizing = false;
	/**
	 * Set only once the typed amount passes both checks in askTendered, and read in
	 * onTotalFinished to work out the change.
	 */
	private BigDecimal tendered;

	public void execute(SaleActivity activity, int fastTotalNumber) {
		// A second touch while a fast total runs is ignored without finishing or cancelling
		// anything, and super.execute is skipped, so the running process keeps its activity.
		if (isTotalizing)
			return;
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		if (CashdroPayment.INSTANCE.isInPayment()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("YouHaveToFinalizeCashdroSale"));
			cancelProcess();
			return;
		}
		if (document == null || document.getLines().isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
			cancelProcess();
			return;
		}
		if (!document.getHeader().hasCustomer() && activity.controller.cashRequiresCustomer()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IsMandatoryToAssignCustomer"));
			cancelProcess();
			return;
		}
		// A fastTotalNumber of 1 picks the first configured mean; any other value picks the
		// second.
		int paymentMeanId = fastTotalNumber == 1 ? activity.configuration.getPosTypeConfiguration().fastTotalPaymentMean
				: activity.configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean;
		if (activity.controller.isExternalReturnOnlyCash() && paymentMeanId != CASH) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PaymentMustBeInCash"));
			cancelProcess();
			return;
		}
		// The flags are set only after every check has passed, so each early return above leaves
		// them false.
		isTotalizing = true;
		activity.controller.isFastTotalizing = true;
		activity.globalAuditManager.audit("SALE - FAST TOTAL", String.valueOf(paymentMeanId), document);
		if (paymentMeanId == CASH)
			askTendered(document);
		else
			showTotalization(document, paymentMeanId);
	}

	private void askTendered(Document document) {
		BigDecimal net = document.getHeader().getNetAmount();
		// The input starts at the net amount, so accepting it unchanged means exact payment;
		// dismissing the input cancels through end(false).
		SaleInput.askNumber(activity, MsgCloud.getMessage("Tendered"), net.doubleValue(), value -> {
			BigDecimal amount = BigDecimal.valueOf(value);
			// An amount below the net is rejected, for example 10 typed for a sale of 12.50.
			if (amount.compareTo(net) < 0) {
				activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InsufficientAmount"));
				end(false);
				return;
			}
			if (!activity.checkCustomerBeforeTotal()) {
				end(false);
				return;
			}
			tendered = amount;
			activity.showProgressDialog("");
			// The listener is registered before totalizeCash so that its answer reaches
			// onTotalFinished.
			activity.controller.totalizeListener = this;
			activity.controller.assignCashPaymentMean();
			activity.controller.totalizeCash(amount);
		}, () -> end(false));
	}

	@Override
	public void onTotalFinished(boolean success, int result, String errorMessage) {
		// The listener is dropped first so that later totalizations do not call back here; the
		// result itself is handled on the UI thread.
		activity.controller.totalizeListener = null;
		activity.runOnUiThread(() -> {
			activity.hideProgressDialog();
			if (success) {
				Document document = activity.controller.getCurrentDocument();
				// For example, tendered 20.00 on a net of 12.50 gives a change of 7.50, which the
				// popup shows.
				BigDecimal change = tendered.subtract(document.getHeader().getNetAmount());
				activity.getFrame().getFastTotalCashPopup().show(tendered, change, document.getHeader().getCurrency());
				FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL, FinishSaleProcess.TargetProcess.DEFAULT, document.getPaymentMeans());
				end(true);
			} else {
				activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage == null || errorMessage.isEmpty() ? MsgCloud.getMessage("UnknownError") : errorMessage);
				// After a failure the assigned cash payment means are removed, so a retry starts
				// without them.
				activity.controller.clearPaymentMeans();
				end(false);
			}
		});
	}

	private void showTotalization(Document document, int paymentMeanId) {
		// The listener occupies a single static slot and is cleared on its first call, so a later
		// activity result is not handled here.
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK) {
				// On success the copy made before the screen opened is no longer needed; on
				// cancel, DocumentRestoreProcess brings that copy back.
				activity.controller.getSaleEditor().clearDocumentCopy();
				DocumentPaymentMeans paymentMeans = null;
				if (data != null && data.hasExtra("paymentMeans"))
					paymentMeans = new DocumentPaymentMeans((ArrayList) data.getSerializableExtra("paymentMeans"));
				FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL, FinishSaleProcess.TargetProcess.DEFAULT, paymentMeans);
				end(true);
			} else {
				activity.globalAuditManager.audit("SALE - FAST TOTAL CANCELED", "Fast Totalization canceled", activity.controller.getCurrentDocument());
				DocumentRestoreProcess.INSTANCE.execute(activity);
				activity.onDocumentLoaded(activity.controller.getCurrentDocument());
				end(false);
			}
		};
		// The copy is taken before fixedPaymentMeanId is written, so a cancelled total restores
		// the header without it.
		activity.controller.copyDocument();
		activity.controller.setSaleToKitchen(false);
		// the totalization screen charges only the payment mean fixed in the header
		document.getHeader().fixedPaymentMeanId = paymentMeanId;
		// The document travels through LargeIntentData instead of as an intent extra.
		LargeIntentData.setLargeData(document);
		Intent intent = new Intent(activity, TotalizationActivity.class);
		intent.putExtra("isBrokenSale", false);
		intent.putExtra("isOnlyCash", activity.controller.isExternalReturnOnlyCash());
		activity.startActivityForResult(intent, REQUEST_TOTALIZATION);
	}

	/**
	 * Every path of the process ends here, so both busy flags are cleared whether the total
	 * succeeded or not.
	 */
	private void end(boolean success) {
		isTotalizing = false;
		activity.controller.isFastTotalizing = false;
		if (success)
			finishProcess();
		else
			cancelProcess();
	}
}
