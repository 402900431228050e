package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.currency.Currency;

/** Sales of product deposits (returnable containers): units and amount of each deposit. A null or empty list hides the section. */
public class CCViewerProductDepositSales extends CCViewerBasePart {

	private Currency currency;
	private ZSummaryList data;

	public CCViewerProductDepositSales(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZSummaryList data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		setHeight(data != null ? getZSummaryHeight(data.size()) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data != null && !data.isEmpty())
			drawZSummary(canvas, MsgCloud.getMessage("SalesByProductDeposit"), MsgCloud.getMessage("Units"), data, currency, false);
	}
}
