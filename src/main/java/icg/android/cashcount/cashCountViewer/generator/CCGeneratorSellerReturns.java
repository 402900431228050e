/*
 * Draws the returns per cashier through the shared drawZSummary, with the Return column label. The
 * final true goes with amounts shown negative; the sales-per-cashier and sales-per-serie sections
 * pass false.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

/** Returns per cashier: number of returns and their amount, shown negative. */
public class CCGeneratorSellerReturns extends CCGeneratorBase implements CCGeneratorPart {
	private ZSummaryList data;
	private Currency currency;

	public void setData(ZSummaryList data, Currency currency, boolean showCurrencySymbol) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		return drawZSummary(canvas, y, MsgCloud.getMessage("ReturnsByCashier"), MsgCloud.getMessage("Return"), data, currency, true);
	}
}
