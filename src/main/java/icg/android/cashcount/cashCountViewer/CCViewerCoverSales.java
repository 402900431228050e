/*
 * setData records the currency, the sales summary and the symbol flag, then reserves a title and
 * two rows only when the cover count is positive. onDraw repeats that test, so a zero or negative
 * count draws nothing and takes no space.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.currency.Currency;

/** Number of covers and the average per cover; shown only when covers were recorded. */
public class CCViewerCoverSales extends CCViewerBasePart {

	private Currency currency;
	private ZSalesSummary data;

	public CCViewerCoverSales(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZSalesSummary data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null && data.coverCount > 0 ? getRowsHeight(2) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.coverCount <= 0)
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("SalesByCover"));
		y = drawValueRow(canvas, MsgCloud.getMessage("CoverNumber"), String.valueOf(data.coverCount), y);
		// The average comes ready from the summary; this view does no division of its own.
		drawAmountRow(canvas, MsgCloud.getMessage("AveragePerCover"), data.getAverageByCover(), currency, y, false);
	}
}
