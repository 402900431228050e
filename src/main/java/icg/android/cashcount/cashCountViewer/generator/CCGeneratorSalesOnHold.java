/*
 * Draws the on-hold block from the first entry of the list stored by setData. The number of sales
 * goes through drawValueRow as text, and the net amount through drawAmountRow with the currency.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** Sales left on hold at the count: how many and their net amount. */
public class CCGeneratorSalesOnHold extends CCGeneratorBase implements CCGeneratorPart {
	private Currency currency;
	private List<CashCountSalesOnHold> data;

	public void setData(Currency currency, List<CashCountSalesOnHold> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// Later entries are ignored, and a null or empty list returns y unchanged.
		CashCountSalesOnHold onHold = data.get(0);
		y = drawTitle(canvas, MsgCloud.getMessage("SalesOnHoldSummary"), y) - LINE_HEIGHT;
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfSales"), String.valueOf(onHold.numberOfSales), y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetAmount"), onHold.getNetAmount(), currency, y, false);
		return endSection(y);
	}
}
