/*
 * Stores a currency and a category summary list, sizes the view from the list's length through
 * getZSummaryHeight, and leaves all painting to the shared drawZSummary routine with a units
 * column header. setData must run before drawing so that height and content agree.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

/** Sales per consumable category: units and amount of each category. A null or empty list hides the section. */
public class CCViewerConsumableCategorySales extends CCViewerBasePart {

	private Currency currency;
	private ZSummaryList data;

	public CCViewerConsumableCategorySales(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZSummaryList data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		// Zero height for a null or empty list, which matches the skip in onDraw.
		setHeight(data != null && !data.isEmpty() ? getZSummaryHeight(data.size()) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data != null && !data.isEmpty())
			drawZSummary(canvas, MsgCloud.getMessage("ConsumableCategorySales"), MsgCloud.getMessage("Units"), data, currency, false);
	}
}
