/*
 * execute checks that the sale can be split and, outside reopening mode, consults
 * finalizeOrderTicket. It then registers a one-shot result listener and opens the split screen
 * with the document and split ids as text. The listener uses the documentId and splitId extras to
 * decide whether the sale ends or another document is loaded and the table locked. Any other
 * result reloads the current sale and cancels the process.
 */
package icg.android.sale.process;

import android.app.Activity;
import android.content.Intent;

import icg.android.sale.SaleActivity;
import icg.android.sale.SaleActivityResultHandler;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.workflow.FinishSaleProcess;
import icg.android.split.SplitActivity;
import icg.cloud.messages.MsgCloud;

import java.util.UUID;

/**
 * Splits the sale among several bills in the split screen. When the split screen comes back with
 * documents left, the one it names is loaded; with none left (every part was totalized) the sale
 * ends.
 */
public class SplitProcess extends BaseSaleProcess {

	public static final SplitProcess INSTANCE = new SplitProcess();
	private static final int REQUEST_SPLIT = 9109;

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		if (activity.controller.getCurrentDocument() == null || !activity.controller.canSplitCurrentDocument()) {
			activity.showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotSplitSale"));
			cancelProcess();
			return;
		}
		// order tickets that must be printed first stop the split
		if (!activity.controller.isReopeningMode && activity.controller.finalizeOrderTicket(152, false)) {
			cancelProcess();
			return;
		}
		activity.globalAuditManager.audit("SALE - OPEN SPLIT SCREEN", "", activity.controller.getCurrentDocument());
		UUID documentId = activity.controller.getCurrentDocument().getHeader().getDocumentId();
		UUID splitId = activity.controller.getCurrentDocument().getHeader().splitId;
		Intent intent = new Intent(activity, SplitActivity.class);
		// A missing id is sent as a null extra.
		intent.putExtra("documentId", documentId != null ? documentId.toString() : null);
		intent.putExtra("splitId", splitId != null ? splitId.toString() : null);
		intent.putExtra("loadFromLocal", true);

		SaleActivityResultHandler.listener = (requestCode, resultCode, data) -> {
			SaleActivityResultHandler.listener = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				String documentText = data.getStringExtra("documentId");
				String splitText = data.getStringExtra("splitId");
				// When both extras are null no document is left, so the splits are cleared before
				// the sale finishes as a total.
				if (documentText == null && splitText == null) {
					activity.controller.clearAllSplits();
					FinishSaleProcess.finishSale(activity, FinishSaleProcess.SourceProcess.TOTAL);
				} else {
					// Either id may be null on its own and is passed on as null; text that is not
					// null must be a valid UUID for UUID.fromString.
					activity.controller.loadDocumentFromLocal(documentText == null ? null : UUID.fromString(documentText),
							splitText == null ? null : UUID.fromString(splitText));
					activity.controller.lockTable();
				}
				finishProcess();
			} else {
				// The current sale is read again before the cancel.
				activity.controller.reloadDocument();
				cancelProcess();
			}
		};
		activity.startActivityForResult(intent, REQUEST_SPLIT);
	}
}
