package icg.android.purchase;

import icg.cloud.messages.MsgCloud;

/**
 * Totalizes the purchase on screen: a purchase with a product that uses batches but has no batch
 * number yet is not closed; otherwise it is finalized, its lines without units are dropped, and
 * its ticket is printed when asked. The result arrives in onDocumentFinalized.
 */
public enum PurchaseTotalProcess {
	INSTANCE;

	public void execute(PurchaseActivity activity, boolean printTicket) {
		if (activity.controller.getDocument() == null)
			return;
		if (activity.controller.existsLinesWithoutBatchNumber()) {
			activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BatchNumbers"));
			return;
		}
		boolean hasLinesWithoutUnits = activity.controller.existsLinesWithoutUnits();
		activity.showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		activity.controller.finalizePurchase(printTicket, hasLinesWithoutUnits);
	}
}
