/*
 * Lays out a two-column table of tips and spare per payment mean: a header line, a rule, one row
 * per list entry, a second rule and a total row taken from the list's own totals. Height comes
 * from getZSummaryHeight with the list size. The same null-or-empty test guards setData and
 * onDraw, so an empty list neither takes space nor draws.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZOverPaymentsSummary;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;

/**
 * What was paid over the amount due in one currency: tips and spare per payment mean and their
 * totals. A null or empty list hides the section.
 */
public class CCViewerOverPaymentsSummary extends CCViewerBasePart {

	private ZOverPaymentsSummaryList data;

	public CCViewerOverPaymentsSummary(Context context) {
		super(context);
	}

	public void setData(ZOverPaymentsSummaryList data, boolean showCurrencySymbol) {
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getZSummaryHeight(data.size()) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		// The currency name is added to the title only when the list carries a currency, and that
		// same field formats every amount below.
		int y = drawTitle(canvas, MsgCloud.getMessage("OverPayments") + (data.currency != null ? " (" + data.currency.getName() + ")" : ""));
		y += ScreenHelper.getScaled(35);
		drawRightText(canvas, MsgCloud.getMessage("Tips"), COL_1, y);
		drawRightText(canvas, MsgCloud.getMessage("Spare"), COL_0, y);
		y += ScreenHelper.getScaled(7);
		int ruleX = ScreenHelper.getScaled(135);
		drawColumnsRule(canvas, ruleX, y);

		for (ZOverPaymentsSummary summary : data) {
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			// Names get a width ending 120 scaled pixels before the tips column, leaving room for
			// the tips amount drawn at COL_1.
			drawName(canvas, summary.getPaymentMeanName(), y, COL_1 - ScreenHelper.getScaled(120));
			drawAmount(canvas, COL_1, y, summary.getTipsAmount(), data.currency, false, true);
			drawAmount(canvas, COL_0, y, summary.getSpareAmount(), data.currency, false, true);
		}

		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, ruleX, y);
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		// The total label may run up to the rule, which is wider than the entry names allow.
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, ruleX);
		drawAmount(canvas, COL_1, y, data.getTotalTipsAmount(), data.currency, true, true);
		drawAmount(canvas, COL_0, y, data.getTotalSpareAmount(), data.currency, true, true);
	}
}
