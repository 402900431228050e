/*
 * Reserves a title plus four rows (one column header and three data rows) and draws the data rows
 * through the private drawRow helper. drawRow steps y by one row and writes the name, count and
 * amount at fixed columns. Emptiness is judged by the summary's own isEmpty, and setData must run
 * before drawing.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/** Loyalty card movements: number and amount of sales, balance loads and outlets. Empty summaries hide it. */
public class CCViewerLoyaltySummary extends CCViewerBasePart {

	private Currency currency;
	private CashCountLoyaltySummary data;

	public CCViewerLoyaltySummary(Context context) {
		super(context);
	}

	public void setData(Currency currency, CashCountLoyaltySummary data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(4) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("LoyaltySummary"));
		// The column header takes one of the four reserved rows, and drawRow adds one ROW_HEIGHT
		// before each of its three rows.
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawRightText(canvas, MsgCloud.getMessage("NumberOperations"), COL_2, y);
		drawRightText(canvas, MsgCloud.getMessage("Amount"), COL_0, y);
		y = drawRow(canvas, MsgCloud.getMessage("Sales"), data.numberOfSales, data.getSalesAmount(), y);
		y = drawRow(canvas, MsgCloud.getMessage("BalanceLoads"), data.numberOfBalanceAdds, data.getAddBalanceAmount(), y);
		drawRow(canvas, MsgCloud.getMessage("Outlets"), data.numberOfBalanceReturns, data.getReturnsAmount(), y);
	}

	/**
	 * Returns the y it drew at so calls can chain. The int count is turned into a BigDecimal for
	 * drawCount, and names get a width ending 70 scaled pixels before the count column.
	 */
	private int drawRow(Canvas canvas, String name, int count, BigDecimal amount, int y) {
		y += ScreenHelper.getScaled(ROW_HEIGHT);
		drawName(canvas, name, y, COL_2 - ScreenHelper.getScaled(70));
		drawCount(canvas, COL_2, y, BigDecimal.valueOf(count), false);
		drawAmount(canvas, COL_0, y, amount, currency, false, true);
		return y;
	}
}
