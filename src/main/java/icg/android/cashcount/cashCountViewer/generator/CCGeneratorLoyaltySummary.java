/*
 * Draws the loyalty block from the summary and currency that setData stores. draw lays out a
 * title, a header row over columns 2 and 0, and three rows through drawRow; each row moves y down
 * by one LINE_HEIGHT before it is drawn.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountLoyaltySummary;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;

/**
 * Loyalty card movements: number and amount of sales, balance loads and balance outlets. Swedish
 * reports always show it; elsewhere it is drawn only when it has movements.
 */
public class CCGeneratorLoyaltySummary extends CCGeneratorBase implements CCGeneratorPart {
	private CashCountLoyaltySummary data;
	private Currency currency;
	/**
	 * Set from isSweden. When true, the block is drawn even if data.isEmpty() reports no
	 * movements, but never when data is null.
	 */
	private boolean alwaysShown;

	public void setData(CashCountLoyaltySummary data, Currency currency, boolean showCurrencySymbol, boolean isSweden) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
		this.alwaysShown = isSweden;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || (data.isEmpty() && !alwaysShown))
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		y = drawTitle(canvas, MsgCloud.getMessage("LoyaltySummary"), y);
		drawHeader(canvas, MsgCloud.getMessage("NumberOperations"), getColumnX(canvas, 2), y);
		drawHeader(canvas, MsgCloud.getMessage("Amount"), getColumnX(canvas, 0), y);
		y += CCGeneratorHelper.getScaled(7);
		drawColumnsRule(canvas, NAME_COL, y);
		y = drawRow(canvas, MsgCloud.getMessage("Sales"), data.numberOfSales, data.getSalesAmount(), y);
		y = drawRow(canvas, MsgCloud.getMessage("BalanceLoads"), data.numberOfBalanceAdds, data.getAddBalanceAmount(), y);
		y = drawRow(canvas, MsgCloud.getMessage("Outlets"), data.numberOfBalanceReturns, data.getReturnsAmount(), y);
		return endSection(y);
	}

	/**
	 * Returns the y of the row it has just drawn, so the next call starts one LINE_HEIGHT lower.
	 */
	private int drawRow(Canvas canvas, String name, int count, BigDecimal amount, int y) {
		y += LINE_HEIGHT;
		drawName(canvas, name, y, NAME_COL);
		// The count is passed through BigDecimal.valueOf so that the drawAmount overload without a
		// currency can print it in column 2.
		drawAmount(canvas, getColumnX(canvas, 2), y, BigDecimal.valueOf(count), false);
		drawAmount(canvas, getColumnX(canvas, 0), y, amount, currency, false, true);
		return y;
	}
}
