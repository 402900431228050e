/*
 * Draws the tax summary section of a cash count report on a canvas and returns the y where the
 * next section starts. Each tax gets one row, then a rule and a totals row whose figures come from
 * the list's own totals rather than from a sum made here. Column positions come from the shared
 * base class, and Honduran reports leave out the total column.
 */
package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZTaxesSummary;
import icg.tpv.entities.cashCount.ZTaxesSummaryList;
import icg.tpv.entities.currency.Currency;

/**
 * Tax table: base, quote and total of each tax, then the totals. Honduran reports title it as the
 * ISV summary, drop "ISV " from the tax names and leave out the total column.
 */
public class CCGeneratorTaxesSummary extends CCGeneratorBase implements CCGeneratorPart {
	private ZTaxesSummaryList data;
	private Currency currency;
	private boolean isHonduras;

	public void setData(ZTaxesSummaryList data, Currency currency, boolean showCurrencySymbol, boolean isHonduras) {
		this.data = data;
		this.currency = currency;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isHonduras = isHonduras;
	}

	@Override
	public int draw(Canvas canvas, int y) {
		if (data == null || data.isEmpty())
			return y;

		// The paint is shared with the base class drawing helpers, so this setting stays in force
		// for every text drawn afterwards until it is changed again.
		regularTextPaint.setFakeBoldText(isSmallCanvas(canvas));
		// without the total column, base and quote move one column to the right
		int first = isHonduras ? 1 : 2;
		y = drawTitle(canvas, isHonduras ? "Resumen de impuestos ISV" : MsgCloud.getMessage("TaxSummary"), y);
		drawHeader(canvas, MsgCloud.getMessage("BaseAmount"), getColumnX(canvas, first), y);
		drawHeader(canvas, MsgCloud.getMessage("Quote"), getColumnX(canvas, first - 1), y);
		if (!isHonduras)
			drawHeader(canvas, MsgCloud.getMessage("Total"), getColumnX(canvas, 0), y);
		y += CCGeneratorHelper.getScaled(7);
		drawColumnsRule(canvas, NAME_COL, y);

		for (ZTaxesSummary tax : data) {
			y += LINE_HEIGHT;
			// replaceAll removes every "ISV" followed by a whitespace character anywhere in the
			// name, so "ISV 15%" becomes "15%"; names without it pass unchanged.
			drawName(canvas, isHonduras ? tax.getTaxName().replaceAll("ISV\\s", "") : tax.getTaxName(), y, NAME_COL);
			drawAmount(canvas, getColumnX(canvas, first), y, tax.getBaseAmount(), currency, false, false);
			drawAmount(canvas, getColumnX(canvas, first - 1), y, tax.getQuoteAmount(), currency, false, false);
			// The row total is base plus quote, so a base of 100.00 with a quote of 15.00 prints
			// 115.00.
			if (!isHonduras)
				drawAmount(canvas, getColumnX(canvas, 0), y, tax.getBaseAmount().add(tax.getQuoteAmount()), currency, false, false);
		}

		y += CCGeneratorHelper.getScaled(12);
		drawColumnsRule(canvas, NAME_COL, y);
		y += LINE_HEIGHT;
		drawName(canvas, MsgCloud.getMessage("Total").toUpperCase(), y, NAME_COL);
		drawAmount(canvas, getColumnX(canvas, first), y, data.getTotalBaseAmount(), currency, true, false);
		drawAmount(canvas, getColumnX(canvas, first - 1), y, data.getTotalQuoteAmount(), currency, true, false);
		if (!isHonduras)
			drawAmount(canvas, getColumnX(canvas, 0), y, data.getTotalAmount(), currency, true, false);
		return endSection(y);
	}
}
