/*
 * Shows the first and last document number of each serie on screen. setData sets the height to one
 * row per serie plus one row for the captions, so two series take three rows. A null or empty list
 * gives zero height and draws nothing.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;

/** Counters per serie: the first and last document number of each serie. */
public class CCViewerSeriesNumbers extends CCViewerBasePart {

	private ZSummaryList data;

	public CCViewerSeriesNumbers(Context context) {
		super(context);
	}

	public void setData(ZSummaryList data) {
		this.data = data;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(data.size() + 1) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("CountersBySerie"));
		// The caption row holds only Initial and Final, in the same columns as each serie's
		// minimum and maximum.
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawRightText(canvas, MsgCloud.getMessage("Initial"), COL_1, y);
		drawRightText(canvas, MsgCloud.getMessage("Final"), COL_0, y);
		for (ZSummary serie : data) {
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			drawName(canvas, serie.getName(), y, COL_2);
			drawRightText(canvas, String.valueOf(serie.minimum), COL_1, y);
			drawRightText(canvas, String.valueOf(serie.maximum), COL_0, y);
		}
	}
}
