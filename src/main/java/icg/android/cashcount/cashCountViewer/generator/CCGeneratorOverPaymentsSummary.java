/*
 * Draws over-payment blocks from the per-currency lists stored by setData. draw walks the lists in
 * order; each non-empty list gets a title, a two-column header, one row per payment mean and a
 * total row, then endSection, so the next currency starts below it.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZOverPaymentsSummary;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;

import java.util.List;

/**
 * One block per currency with what was paid over the amount due: tips and spare per payment mean,
 * then their totals.
 */
public class CCGeneratorOverPaymentsSummary extends CCGeneratorBase implements CCGeneratorPart {
	private List<ZOverPaymentsSummaryList> data;

	public void setData(List<ZOverPaymentsSummaryList> data, boolean showCurrencySymbol) {
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		for (ZOverPaymentsSummaryList list : data) {
			// An empty currency list is skipped entirely and gets no title. If every list is
			// empty, y comes back unchanged.
			if (list.isEmpty())
				continue;
			// The currency name is appended only when the list has a currency. That same currency,
			// even if null, is passed to every amount in the block.
			String title = MsgCloud.getMessage("OverPayments") + (list.currency != null ? " (" + list.currency.getName() + ")" : "");
			y = drawTitle(canvas, title, y);
			drawHeader(canvas, MsgCloud.getMessage("Tips"), getColumnX(canvas, 1), y);
			drawHeader(canvas, MsgCloud.getMessage("Spare"), getColumnX(canvas, 0), y);
			y += CCGeneratorHelper.getScaled(7);
			drawColumnsRule(canvas, NAME_COL, y);

			for (ZOverPaymentsSummary summary : list) {
				y += LINE_HEIGHT;
				drawName(canvas, summary.getPaymentMeanName(), y, NAME_COL);
				drawAmount(canvas, getColumnX(canvas, 1), y, summary.getTipsAmount(), list.currency, false, false);
				drawAmount(canvas, getColumnX(canvas, 0), y, summary.getSpareAmount(), list.currency, false, false);
			}

			// The totals come from the list's own getters and are not summed here from the drawn
			// rows.
			y += CCGeneratorHelper.getScaled(12);
			drawColumnsRule(canvas, NAME_COL, y);
			y += LINE_HEIGHT;
			drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, NAME_COL);
			drawAmount(canvas, getColumnX(canvas, 1), y, list.getTotalTipsAmount(), list.currency, true, false);
			drawAmount(canvas, getColumnX(canvas, 0), y, list.getTotalSpareAmount(), list.currency, true, false);
			y = endSection(y);
		}
		return y;
	}
}
