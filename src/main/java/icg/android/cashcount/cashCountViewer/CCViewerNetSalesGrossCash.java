/*
 * Draws fifteen amount rows in a fixed order, split by four ruled gaps. No row is ever hidden, so
 * any non-null summary gets the same height. The height in setData must stay in step with the
 * drawAmountRow and drawGroupRule calls in onDraw: adding or removing a row or a rule means
 * changing both numbers.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZNetSalesGrossCash;
import icg.tpv.entities.currency.Currency;

/**
 * Net sales and gross cash (US shops), in groups: base, discounts, net sales and taxes; the total
 * sales; paid outs and ins, card fees and refunds; gross cash, cash paid outs, tip fees, tips and
 * gratuity; and the net cash.
 */
public class CCViewerNetSalesGrossCash extends CCViewerBasePart {

	private Currency currency;
	private ZNetSalesGrossCash data;

	public CCViewerNetSalesGrossCash(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZNetSalesGrossCash data, boolean showCurrencySymbol) {
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		// 15 = 4 + 1 + 4 + 5 + 1 rows across the five groups, and 4 * 12 covers the gaps of the
		// four drawGroupRule calls.
		setHeight(data != null ? getRowsHeight(15) + ScreenHelper.getScaled(4 * 12) : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null)
			return;

		int y = drawTitle(canvas, MsgCloud.getMessage("NetSalesGrossCash"));
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalBaseAmount"), data.getBaseAmount(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalDiscounts"), data.getTotalDiscounts(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetSales"), data.getNetSales(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalTaxes"), data.getTotalTaxes(), currency, y, false);
		y = drawGroupRule(canvas, y);
		// Total sales and net cash are the only rows here drawn with the last flag set.
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalSales"), data.getTotalSales(), currency, y, true);
		y = drawGroupRule(canvas, y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CashOuts"), data.getPaidOuts(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CashIns"), data.getPaidIns(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("PaymentMeanCharge"), data.getCashDiscountCardFee(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("Refunds"), data.getRefunds(), currency, y, false);
		y = drawGroupRule(canvas, y);
		y = drawAmountRow(canvas, MsgCloud.getMessage("GrossCash"), data.getGrossCash(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CashOutsCash"), data.getCashPaidOuts(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("CCTipFee"), data.getCcTipFee(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TipsAmount"), data.getTotalTips(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("Gratuity"), data.getGratuity(), currency, y, false);
		y = drawGroupRule(canvas, y);
		drawAmountRow(canvas, MsgCloud.getMessage("NetCash"), data.getNetCash(), currency, y, true);
	}

	/**
	 * Adds a 12-pixel scaled gap, draws a rule starting at scaled x 10 and returns the shifted y
	 * for the next row to build on.
	 */
	private int drawGroupRule(Canvas canvas, int y) {
		y += ScreenHelper.getScaled(12);
		drawColumnsRule(canvas, ScreenHelper.getScaled(10), y);
		return y;
	}
}
