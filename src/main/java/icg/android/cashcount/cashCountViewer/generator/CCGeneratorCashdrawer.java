/*
 * Prints the cash drawer opening counts from the first list entry only, as two value rows under a
 * title, and returns the y after the section's closing gap. A null or empty list returns y
 * unchanged.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountCashdrawer;

import java.util.List;

/** Cash drawer control (Swedish reports): how often the drawer opened after a sale and by hand. */
public class CCGeneratorCashdrawer extends CCGeneratorBase implements CCGeneratorPart {
	private List<CashCountCashdrawer> data;

	public void setData(List<CashCountCashdrawer> data) {
		this.data = data;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		CashCountCashdrawer cashdrawer = data.get(0);
		// Subtracting LINE_HEIGHT cancels the step that drawValueRow adds, so the first row sits
		// at the y that drawTitle returned.
		y = drawTitle(canvas, MsgCloud.getMessage("CashdrawerControl"), y) - LINE_HEIGHT;
		y = drawValueRow(canvas, MsgCloud.getMessage("OpenedAfterSale"), String.valueOf(cashdrawer.openByTransactionCount), y);
		y = drawValueRow(canvas, MsgCloud.getMessage("OpenedManually"), String.valueOf(cashdrawer.openManuallyCount), y);
		return endSection(y);
	}
}
