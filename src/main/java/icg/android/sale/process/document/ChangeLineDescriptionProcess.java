/*
 * Replaces the description of the first selected line with a text typed on the keyboard input
 * screen, which opens showing the current description; the lines are unselected whichever way the
 * answer goes.
 */
package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

/** Changes the description of the selected line; an empty text keeps it. */
public class ChangeLineDescriptionProcess extends BaseSaleProcess {

	public static final ChangeLineDescriptionProcess INSTANCE = new ChangeLineDescriptionProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		DocumentLine line = activity.controller.getFirstSelectedLine();
		if (line == null) {
			cancelProcess();
			return;
		}
		// The current description is the default value, so accepting it unchanged still calls
		// changeDescription with the same trimmed text and writes an audit entry.
		SaleInput.askText(activity, MsgCloud.getMessage("ChangeDescription"), line.getDescription(), false, text -> {
			if (!text.trim().isEmpty()) {
				activity.controller.changeDescription(text.trim(), line);
				activity.globalAuditManager.audit("SALE - CHANGE LINE DESCRIPTION", text.trim(), activity.controller.getCurrentDocument());
			}
			activity.controller.unselectAllLines();
			finishProcess();
		}, () -> {
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}
}
