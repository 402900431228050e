/*
 * Adds a comment to the first selected line from a text asked on the keyboard input screen; it
 * cancels when no line is selected or no text comes back, and the lines are unselected on either
 * answer.
 */
package icg.android.sale.process.document;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.android.sale.process.common.SaleInput;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;

/** Adds a free comment to the selected line (the kitchen reads it); an empty text adds nothing. */
public class AddLineCommentProcess extends BaseSaleProcess {

	public static final AddLineCommentProcess INSTANCE = new AddLineCommentProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		DocumentLine line = activity.controller.getFirstSelectedLine();
		if (line == null) {
			cancelProcess();
			return;
		}
		SaleInput.askText(activity, MsgCloud.getMessage("Comment"), "", false, text -> {
			// The text is trimmed before the test, so an answer of only spaces adds no comment but
			// still ends as a finish.
			if (!text.trim().isEmpty())
				activity.controller.addComment(text.trim(), line);
			activity.controller.unselectAllLines();
			finishProcess();
		}, () -> {
			activity.controller.unselectAllLines();
			cancelProcess();
		});
	}
}
