/*
 * Holds the drawer-open counters passed to setData, reserves a title plus two rows, and paints
 * those two counters in onDraw. Height and drawing use the same null-or-empty test, so an absent
 * list leaves no gap.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountCashdrawer;

import java.util.List;

/** Cash drawer control: how often the drawer opened after a sale and by hand. An empty list hides it. */
public class CCViewerCashdrawer extends CCViewerBasePart {

	private List<CashCountCashdrawer> data;

	public CCViewerCashdrawer(Context context) {
		super(context);
	}

	public void setData(List<CashCountCashdrawer> data) {
		this.data = data;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(2) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("CashdrawerControl"));
		// Only the first entry of the list is read; any further entries are not shown.
		y = drawValueRow(canvas, MsgCloud.getMessage("OpenedAfterSale"), String.valueOf(data.get(0).openByTransactionCount), y);
		drawValueRow(canvas, MsgCloud.getMessage("OpenedManually"), String.valueOf(data.get(0).openManuallyCount), y);
	}
}
