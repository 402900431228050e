/*
 * Draws the net sales and gross cash block from the ZNetSalesGrossCash and currency stored by
 * setData. draw is a fixed sequence of amount rows, and each helper returns the y below its row,
 * so the order of the calls is the printed order. drawGroupRule separates the groups.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZNetSalesGrossCash;
import icg.tpv.entities.currency.Currency;

/**
 * Net sales and gross cash (US reports), in four groups: base, discounts, net sales and taxes; the
 * total sales; paid outs and ins, card fees and refunds; gross cash, cash paid outs, tip fees, tips
 * and gratuity; and last the net cash.
 */
public class CCGeneratorNetSalesGrossCash extends CCGeneratorBase implements CCGeneratorPart {
	private ZNetSalesGrossCash data;
	private Currency currency;

	public void setData(ZNetSalesGrossCash data, Currency currency, boolean showCurrencySymbol) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null)
			return y;

		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// Unlike the sections with column headers, the row helpers here start from a y one
		// LINE_HEIGHT above what drawTitle returns.
		y = drawTitle(canvas, MsgCloud.getMessage("NetSalesGrossCash"), y) - LINE_HEIGHT;
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalBaseAmount"), data.getBaseAmount(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalDiscounts"), data.getTotalDiscounts(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetSales"), data.getNetSales(), currency, y, false);
		y = drawAmountRow(canvas, MsgCloud.getMessage("TotalTaxes"), data.getTotalTaxes(), currency, y, false);
		y = drawGroupRule(canvas, y);
		// The last argument is true only for the two totals, TotalSales and NetCash.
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
		y = drawAmountRow(canvas, MsgCloud.getMessage("NetCash"), data.getNetCash(), currency, y, true);
		return endSection(y);
	}

	/**
	 * Leaves a scaled gap of 12 (9 on a 384-dot printer) and then draws a rule that starts at
	 * MARGIN, not at NAME_COL. It returns the rule's y, so the next row starts below the rule.
	 */
	private int drawGroupRule(Canvas canvas, int y) {
		y += CCGeneratorHelper.getScaled(12);
		drawColumnsRule(canvas, MARGIN, y);
		return y;
	}
}
