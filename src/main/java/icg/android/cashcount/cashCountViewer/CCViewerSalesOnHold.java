/*
 * Shows the sales left on hold on screen. setData sets the height to two rows, the count and the
 * net amount, when the list has items, and to zero otherwise. onDraw skips a null or empty list,
 * reads both values from the first entry and chains the y each row returns.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashCountSalesOnHold;
import icg.tpv.entities.currency.Currency;

import java.util.List;

/** Sales left on hold at the count: how many and their net amount. An empty list hides it. */
public class CCViewerSalesOnHold extends CCViewerBasePart {

	private Currency currency;
	private List<CashCountSalesOnHold> data;

	public CCViewerSalesOnHold(Context context) {
		super(context);
	}

	public void setData(Currency currency, List<CashCountSalesOnHold> data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && !data.isEmpty() ? getRowsHeight(2) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.isEmpty())
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("SalesOnHoldSummary"));
		// The count is drawn as plain text, without currency formatting.
		y = drawValueRow(canvas, MsgCloud.getMessage("NumberOfSales"), String.valueOf(data.get(0).numberOfSales), y);
		drawAmountRow(canvas, MsgCloud.getMessage("NetAmount"), data.get(0).getNetAmount(), currency, y, false);
	}
}
