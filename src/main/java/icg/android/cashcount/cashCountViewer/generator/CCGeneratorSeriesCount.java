/*
 * Draws a two-column table from the stored list: one row per serie, with its minimum under Initial
 * and its maximum under Final. It uses the same header and rule helpers as the amount sections but
 * no currency.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

/** Counters per serie: the first and the last document number of each serie in the count. */
public class CCGeneratorSeriesCount extends CCGeneratorBase implements CCGeneratorPart {
	private ZSummaryList data;

	public void setData(ZSummaryList data, Currency currency, boolean showCurrencySymbol) {
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		// A list whose total count is zero counts as empty and draws nothing, even if it holds
		// series.
		if (data == null || data.isEmpty() || data.getTotalCount().intValue() == 0)
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		y = drawTitle(canvas, MsgCloud.getMessage("CountersBySerie"), y);
		drawHeader(canvas, MsgCloud.getMessage("Initial"), getColumnX(canvas, 1), y);
		drawHeader(canvas, MsgCloud.getMessage("Final"), getColumnX(canvas, 0), y);
		y += CCGeneratorHelper.getScaled(7);
		drawColumnsRule(canvas, NAME_COL, y);

		for (ZSummary serie : data) {
			y += LINE_HEIGHT;
			drawName(canvas, serie.getName(), y, NAME_COL);
			// The numbers are passed to drawHeader as strings, so they skip the amount formatting
			// that drawAmount applies.
			drawHeader(canvas, String.valueOf(serie.minimum), getColumnX(canvas, 1), y);
			drawHeader(canvas, String.valueOf(serie.maximum), getColumnX(canvas, 0), y);
		}
		return endSection(y);
	}
}
