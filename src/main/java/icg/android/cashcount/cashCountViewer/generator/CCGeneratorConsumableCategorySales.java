package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

/**
 * Sales per consumable category: units and amount of each category. Unlike families and products
 * its total is the plain sum of its rows, so the sales summary is not needed to reconcile it.
 */
public class CCGeneratorConsumableCategorySales extends CCGeneratorBase implements CCGeneratorPart {
	private ZSummaryList data;
	private Currency currency;

	public void setData(ZSummaryList data, ZSalesSummary salesSummary, Currency currency, boolean showCurrencySymbol) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		return drawZSummary(canvas, y, MsgCloud.getMessage("ConsumableCategorySales"), MsgCloud.getMessage("Units"), data, currency, false);
	}
}
