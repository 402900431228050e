/*
 * In execute, the line prices are prorated, the subtotal editor is wired to the controller and to
 * this listener, and doSubTotal runs, after mix and match promotions on a background thread when
 * they are in use and the cloud is online. The editor answers through onSubTotalMustBeFiscalized,
 * which hands the document to the fiscal printer, and onSubTotalFinalized. Success leads to print,
 * which prints on another thread and then puts the sale on hold. isSubTotalizing here and on the
 * controller stay set from execute until end() runs.
 */
package icg.android.sale.process.total;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.print.PrintManagement;
import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.Document;

/**
 * The subtotal of the sale (the bill the customer checks before paying): it is numbered, printed
 * and the sale goes on hold. A fiscal printer that registers subtotals gets it first.
 */
public class SubTotalProcess extends BaseSaleProcess implements SubTotalEditorListener {

	public static final SubTotalProcess INSTANCE = new SubTotalProcess();

	/** A subtotal is running. */
	public boolean isSubTotalizing = false;

	@Override
	public void execute(SaleActivity activity) {
		// A subtotal already running makes a new call a no-op, and the activity is left as it was.
		if (isSubTotalizing)
			return;
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		if (document == null || document.isEmpty()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentWithoutLines"));
			cancelProcess();
			return;
		}
		isSubTotalizing = true;
		activity.controller.isSubTotalizing = true;
		activity.globalAuditManager.audit("SALE - SUBTOTAL", "", document);
		// Every line gets its prorated prices before the editor computes the subtotal.
		for (icg.tpv.entities.document.DocumentLine line : document.getLines())
			activity.controller.getSaleEditor().calculateProRatedPrices(line);
		activity.subTotalEditor.setDocumentController(activity.controller);
		activity.subTotalEditor.setListener(this);
		boolean registerInFiscalPrinter = activity.fiscalPrinter != null && activity.fiscalPrinter.behavior.canRegisterSubTotal;
		// Promotions are applied away from the UI thread behind a progress dialog, and doSubTotal
		// then runs back on the UI thread.
		if (activity.configuration.getPosTypeConfiguration().useMixAndMatch && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			activity.showProgressDialog(MsgCloud.getMessage("SearchingForPromotions"));
			new Thread(() -> {
				activity.mixAndMatchERP.applyPromotionsSynch(document);
				activity.runOnUiThread(() -> {
					activity.hideProgressDialog();
					activity.subTotalEditor.doSubTotal(registerInFiscalPrinter);
				});
			}).start();
		} else
			activity.subTotalEditor.doSubTotal(registerInFiscalPrinter);
	}

	@Override
	public void onSubTotalMustBeFiscalized(Document document, String previousSignature) {
		activity.runOnUiThread(() -> {
			activity.globalAuditManager.audit("SUBTOTAL - FISCAL MODULE > SubTotal", "Previous signature: " + previousSignature);
			activity.fiscalPrinter.subTotal(activity, activity, document, previousSignature);
		});
	}

	@Override
	public void onSubTotalFinalized(boolean subTotalized, boolean isModuleProcessing, String errorMessage) {
		if (subTotalized) {
			print();
			return;
		}
		// While a module is still processing, neither are the flags cleared nor is the process
		// ended here.
		if (!isModuleProcessing) {
			end();
			activity.showMessage(MsgCloud.getMessage("Warning"), errorMessage);
			// The process is cancelled on the UI thread because this callback may run elsewhere.
			activity.runOnUiThread(this::cancelProcess);
		}
	}

	private void print() {
		Document document = activity.controller.getCurrentDocument();
		activity.runOnUiThread(() -> activity.showProgressDialog(MsgCloud.getMessage("Printing") + "..."));
		new Thread(() -> {
			// These marks exist only for printing; isPrintedSubtotal and the loyalty card are
			// reset after printDocument returns, while copyToPrint stays at 1.
			document.getHeader().isPrintedSubtotal = true;
			document.copyToPrint = 1;
			if (activity.controller.getLoyaltyCard() != null)
				document.loyaltyCard = activity.controller.getLoyaltyCard();
			if (document.getMixMatchCoupons() != null)
				document.getMixMatchCoupons().clear();
			PrintResult result = PrintManagement.printDocument(() -> activity, document, activity.configuration, false);
			document.loyaltyCard = null;
			document.getHeader().isPrintedSubtotal = false;
			// The flags are cleared on the print thread, before the UI step puts the sale on hold.
			end();
			activity.runOnUiThread(() -> {
				activity.hideProgressDialog();
				// A null result counts as printed; only a failed job is audited and shown.
				if (result != null && !result.isPrintJobOK()) {
					activity.globalAuditManager.audit("SALE - PROBLEM PRINTING SUBTOTAL", "Subtotal not printed", document);
					activity.showMessage(MsgCloud.getMessage("Warning"), result.getErrorMessage());
				}
				// The sale goes on hold whether or not the print succeeded.
				FinishSaleProcess.setOnHoldAndFinish(activity, false);
				finishProcess();
			});
		}).start();
	}

	private void end() {
		isSubTotalizing = false;
		activity.controller.isSubTotalizing = false;
	}
}
