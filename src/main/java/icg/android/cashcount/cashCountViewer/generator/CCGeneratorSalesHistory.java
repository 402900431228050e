/*
 * Draws the history block from the first entry of the list stored by setData, with all three
 * amounts in that currency. The net total row is the only one passed true as the last argument.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** The shop's accumulated history (Swedish reports): total sales, total returns and the net total. */
public class CCGeneratorSalesHistory extends CCGeneratorBase implements CCGeneratorPart {
	private Currency currency;
	private List<CashCountSalesHistory> data;

	public void setData(Currency currency, List<CashCountSalesHistory> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// Only data.get(0) is read; later entries are ignored, and a null or empty list draws
		// nothing.
		CashCountSalesHistory history = data.get(0);
		y = drawTitle(canvas, MsgCloud.getMessage("SalesHistory"), y) - LINE_HEIGHT;
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalSales"), history.getSalesAmount(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalReturns"), history.getReturnsAmount(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetTotal"), history.getTotalAmount(), currency, y, true);
		return endSection(y);
	}
}
