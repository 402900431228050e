/*
 * Shows the accumulated sales history on screen. setData keeps the list and sets the height to
 * three rows when the list has items, or to zero otherwise. onDraw draws sales, returns and net
 * total from the first entry alone, and places each row at the y the previous row returned.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountSalesHistory;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** The shop's accumulated history: total sales, total returns and the net total. An empty list hides it. */
public class CCViewerSalesHistory extends CCViewerBasePart {

	private Currency currency;
	private List<CashCountSalesHistory> data;

	public CCViewerSalesHistory(Context context) {
		super(context);
	}

	public void setData(Currency currency, List<CashCountSalesHistory> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(3) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		CashCountSalesHistory history = data.get(0);
		int y = drawTitle(canvas, MsgCloud.getMessage("SalesHistory"));
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalSales"), history.getSalesAmount(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalReturns"), history.getReturnsAmount(), currency, y, false);
		// The net total is drawn bold and comes from the entry's own total, not from subtracting
		// the two rows above.
		drawAmountRow(canvas, MsgCloud.getMessage("NetTotal"), history.getTotalAmount(), currency, y, true);
	}
}
