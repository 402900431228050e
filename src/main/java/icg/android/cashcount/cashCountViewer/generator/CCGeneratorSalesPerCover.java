/*
 * Draws the cover block from the sales summary and currency stored by setData. The average comes
 * from the summary's getAverageByCover and is not computed here.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.currency.Currency;

/** Number of covers and the average per cover; drawn only when covers were recorded. */
public class CCGeneratorSalesPerCover extends CCGeneratorBase implements CCGeneratorPart {
	private ZSalesSummary data;
	private Currency currency;

	public void setData(ZSalesSummary data, Currency currency, boolean showCurrencySymbol) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		// A zero or negative coverCount skips the whole block, so no average is shown without
		// covers.
		if (data == null || data.coverCount <= 0)
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		y = drawTitle(canvas, MsgCloud.getMessage("SalesByCover"), y) - LINE_HEIGHT;
		y = drawValueRow(canvas, MsgCloud.getMessage("CoverNumber"), String.valueOf(data.coverCount), y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("AveragePerCover"), data.getAverageByCover(), currency, y, false);
		return endSection(y);
	}
}
