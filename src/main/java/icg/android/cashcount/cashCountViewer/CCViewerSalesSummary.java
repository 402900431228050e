/*
 * Shows the sales summary on screen, ending with a bold total. setData keeps the summary and both
 * country flags and sets the height to the number of rows drawn plus the 12-unit gap before the
 * total. A null summary gives zero height and draws nothing. onDraw chains the y each row returns,
 * and getLabel adjusts labels for Honduras.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.currency.Currency;

/**
 * Sales summary: produced amount, discounts (document and line), charges and returns, then the
 * total sales amount. US shops also see the charges and discounts of the payment means; Honduran
 * shops drop the first "de " of the labels.
 */
public class CCViewerSalesSummary extends CCViewerBasePart {

	private Currency currency;
	private ZSalesSummary data;
	private boolean isHonduras;
	private boolean isUsa;

	public CCViewerSalesSummary(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZSalesSummary data, boolean showCurrencySymbol, boolean isHonduras, boolean isUsa) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isHonduras = isHonduras;
		this.isUsa = isUsa;
		// Row counts match onDraw: sales, discounts, charges, returns and total make five, and the
		// two payment mean rows raise it to seven.
		setHeight(data != null ? getRowsHeight(isUsa ? 7 : 5) + ScreenHelper.getScaled(12) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("SalesSummary"));
		y = drawAmountRow(canvas, getLabel("SalesAmount"), data.getProducedAmount(), currency, y, false);
		y = drawAmountRow(canvas, getLabel("DiscountAmount"), data.getDiscountAmount().add(data.getLineDiscountAmount()), currency, y, false);
		y = drawAmountRow(canvas, getLabel("ChargeAmount"), data.getChargeAmount(), currency, y, false);
		if (isUsa) {
			y = drawAmountRow(canvas, MsgCloud.getMessage("PaymentMeanDiscount"), data.getPaymentMeanDiscountAmount(), currency, y, false);
			y = drawAmountRow(canvas, MsgCloud.getMessage("PaymentMeanCharge"), data.getPaymentMeanChargeAmount(), currency, y, false);
		}
		y = drawAmountRow(canvas, getLabel("ReturnedAmount"), data.getReturnAmount(), currency, y, false);
		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, COL_1, y);
		// The total comes from the summary's sales amount, not from adding the rows above.
		drawAmountRow(canvas, MsgCloud.getMessage("Total").toUpperCase(), data.getSalesAmount(), currency, y, true);
	}

	private String getLabel(String key) {
		String label = MsgCloud.getMessage(key);
		// replaceFirst removes only the first match, and it matches "de " anywhere in the label,
		// including at the end of a longer word.
		return isHonduras ? label.replaceFirst("de ", "") : label;
	}
}
