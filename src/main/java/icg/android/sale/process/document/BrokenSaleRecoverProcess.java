package icg.android.sale.process.document;

import android.app.Activity;
import android.content.Intent;

import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.sale.process.workflow.SaleParameters;
import icg.android.totalization.TotalizationActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.BrokenSale;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.ArrayList;

/**
 * A sale whose payment was interrupted (the app stopped while a card terminal or a CashDro was
 * charging it): the sale is loaded again and the totalization screen resumes the payment, with
 * the CashDro transaction or the card payment mean that was running.
 */
public class BrokenSaleRecoverProcess extends BaseSaleProcess {

	public static final BrokenSaleRecoverProcess INSTANCE = new BrokenSaleRecoverProcess();
	private static final int REQUEST_TOTALIZATION = 9107;

	private BrokenSale brokenSale;

	public void execute(SaleActivity activity, BrokenSale brokenSale, SaleParameters parameters) {
		super.execute(activity);
		this.brokenSale = brokenSale;
		activity.globalAuditManager.audit("SALE - RECOVER BROKEN SALE", "Recovery from possible system crash");
		activity.controller.loadDocumentFromLocal(brokenSale.documentId, brokenSale.splitId);
	}

	/** True while a broken sale waits for its document to be loaded. */
	public boolean isRecovering() {
		return brokenSale != null;
	}

	/** The document of the broken sale is loaded: its payment is resumed. */
	public void onDocumentLoaded(SaleActivity activity, Document document) {
		BrokenSale sale = brokenSale;
		brokenSale = null;
		if (sale == null || document == null) {
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - TOTALIZE BROKEN DOCUMENT ", "Recovery from possible system crash", document);
		Intent intent = new Intent(activity, TotalizationActivity.class);
		LargeIntentData.setLargeData(document);
		intent.putExtra("documentType", -1);
		intent.putExtra("isBrokenSale", true);
		if (sale.cashdroId == 0 && sale.transactionId == 0) {
			for (DocumentPaymentMean paymentMean : document.getPaymentMeans()) {
				if (paymentMean.type == 0 && activity.paymentGatewayUtils.canExecutePaymentGateway(paymentMean) && !paymentMean.isLocked) {
					intent.putExtra("paymentGatewayPaymentMeanId", paymentMean.paymentMeanId);
					break;
				}
			}
		} else {
			intent.putExtra("cashdroId", sale.cashdroId);
			intent.putExtra("transactionId", sale.transactionId);
		}
		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK) {
				DocumentPaymentMeans paymentMeans = null;
				if (data != null && data.hasExtra("paymentMeans"))
					paymentMeans = new DocumentPaymentMeans((ArrayList) data.getSerializableExtra("paymentMeans"));
				FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL, FinishSaleProcess.TargetProcess.DEFAULT, paymentMeans);
				finishProcess();
			} else {
				activity.controller.reloadDocument();
				cancelProcess();
			}
		};
		activity.startActivityForResult(intent, REQUEST_TOTALIZATION);
	}
}
