/*
 * Draws one currency's payment means as a table: a header line, a rule, one row per list entry, a
 * second rule and a total row. setData fixes the column layout once by folding cash type and
 * declaration flag into withDeclaration. onDraw then picks between three right-aligned columns at
 * COL_2, COL_1 and COL_0 or a single column at COL_0, for the header, every entry and the total
 * alike.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;

/**
 * The payment means of one currency with their calculated amounts and total. A Z count (cash type
 * 6) with a declaration adds the posted and discrepancy columns. A null or empty list hides the
 * section.
 */
public class CCViewerCurrencySummary extends CCViewerBasePart {

	private ZCurrencySummaryList data;
	private boolean withDeclaration;

	public CCViewerCurrencySummary(Context context) {
		super(context);
	}

	public void setData(ZCurrencySummaryList data, int cashType, boolean hasDeclaration, boolean showCurrencySymbol) {
		this.data = data;
		// For example, type 6 with a declaration gives three columns, while type 6 without one, or
		// any other type, gives the single calculated column.
		this.withDeclaration = cashType == 6 && hasDeclaration;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getZSummaryHeight(data.size()) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		String title = MsgCloud.getMessage("CurrencySummary") + (data.currency != null ? " (" + data.currency.getName() + ")" : "");
		int y = drawTitle(canvas, title);
		y += ScreenHelper.getScaled(35);
		if (withDeclaration) {
			drawRightText(canvas, MsgCloud.getMessage("Calculated"), COL_2, y);
			drawRightText(canvas, MsgCloud.getMessage("Posted"), COL_1, y);
			drawRightText(canvas, MsgCloud.getMessage("Discrepancy"), COL_0, y);
		} else
			drawRightText(canvas, MsgCloud.getMessage("Calculated"), COL_0, y);
		y += ScreenHelper.getScaled(7);
		// One x position serves both rules and bounds the name column, so entry names end 15
		// scaled pixels before the rule.
		int ruleX = ScreenHelper.getScaled(135);
		drawColumnsRule(canvas, ruleX, y);

		for (ZCurrencySummary summary : data) {
			y += ScreenHelper.getScaled(ROW_HEIGHT);
			drawName(canvas, summary.getPaymentMeanName(), y, ruleX - ScreenHelper.getScaled(15));
			if (withDeclaration) {
				drawAmount(canvas, COL_2, y, summary.getCalculatedAmount(), data.currency, false, false);
				drawAmount(canvas, COL_1, y, summary.getDeclaredAmount(), data.currency, false, false);
				// A null spare amount leaves that row's discrepancy cell blank, while the total
				// row below always draws the list's spare total.
				if (summary.getSpareAmount() != null)
					drawAmount(canvas, COL_0, y, summary.getSpareAmount(), data.currency, false, false);
			} else
				drawAmount(canvas, COL_0, y, summary.getCalculatedAmount(), data.currency, false, true);
		}

		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, ruleX, y);
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		// The total label may run up to the rule itself, 15 scaled pixels wider than the entry
		// names.
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, ruleX);
		if (withDeclaration) {
			drawAmount(canvas, COL_2, y, data.getTotalCalculatedAmount(), data.currency, true, false);
			drawAmount(canvas, COL_1, y, data.getTotalDeclaredAmount(), data.currency, true, false);
			drawAmount(canvas, COL_0, y, data.getTotalSpareAmount(), data.currency, true, false);
		} else
			drawAmount(canvas, COL_0, y, data.getTotalCalculatedAmount(), data.currency, true, true);
	}
}
