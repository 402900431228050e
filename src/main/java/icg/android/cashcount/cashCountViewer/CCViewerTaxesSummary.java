/*
 * Draws a tax summary table: an underlined title, headers for base, quote and total, one row per
 * tax entry, then a totals row. setData stores the currency, the list and the inherited
 * currency-symbol flag, sets the height from the entry count and requests a redraw. In Honduras
 * mode the title is a fixed Spanish string and "ISV " is removed from tax names. Every column x
 * moves 15 scaled units left when the screen is not horizontal.
 */
package icg.android.cashcount.cashCountViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZTaxesSummary;
import icg.tpv.entities.cashCount.ZTaxesSummaryList;
import icg.tpv.entities.currency.Currency;

public class CCViewerTaxesSummary extends CCViewerBasePart {

	private ZTaxesSummaryList data;
	private boolean isHonduras = false;
	private Currency currency;
	
	public CCViewerTaxesSummary(Context context) {
		super(context);
	}

	public void setData(Currency currency, ZTaxesSummaryList data, boolean showCurrencySymbol, boolean isHonduras){
		this.currency = currency;
		this.data = data;
		this.showCurrencySymbol = showCurrencySymbol;
		this.isHonduras = isHonduras;
		
		// The height comes from the entry count, so it must be set after data is assigned.
		getLayoutParams().height = getTotalHeight();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A null or empty list draws nothing, which matches the zero height that getTotalHeight
		// returns for the same case.
		if (data != null && !data.isEmpty()){
			int y;
			
			//title
			titleTextPaint.setTextAlign(Paint.Align.LEFT);
			titleTextPaint.setTextSize(ScreenHelper.getScaled(22));
			titleTextPaint.setColor(0xff555555);

			y = ScreenHelper.getScaled(25);

			canvas.drawText((isHonduras ? "Resumen de impuestos ISV" : MsgCloud.getMessage("TaxSummary")).toUpperCase(), ScreenHelper.getScaled(10), y, titleTextPaint);
			y += ScreenHelper.getScaled(10);
			canvas.drawLine(ScreenHelper.getScaled(10), y, getWidth() - RIGHT_MARGIN, y, linePaint);
			
			//column headers
			y += ScreenHelper.getScaled(35);
			
			regularTextPaint.setTextAlign(Paint.Align.RIGHT);
			// With right alignment these x values mark each column's right edge, and the row
			// amounts use the same x values.
			canvas.drawText(MsgCloud.getMessage("BaseAmount"), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 240 : 225), y, regularTextPaint);
			canvas.drawText(MsgCloud.getMessage("Quote"), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 350 : 335), y, regularTextPaint);
			canvas.drawText(MsgCloud.getMessage("Total"), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 465 : 450), y, regularTextPaint);
			
			y += ScreenHelper.getScaled(7);
			canvas.drawLine(ScreenHelper.getScaled(135), y, getWidth() - RIGHT_MARGIN, y, linePaint);
			
			//totals
			for (ZTaxesSummary summary : data){
				y += ScreenHelper.getScaled(28);
				
				regularTextPaint.setTextAlign(Paint.Align.LEFT);
				// The regex removes every "ISV" followed by one whitespace character, so "ISV 15%"
				// becomes "15%".
				canvas.drawText(isHonduras ? summary.getTaxName().replaceAll("ISV\\s", "") : summary.getTaxName(), ScreenHelper.getScaled(10), y, regularTextPaint);
				
				drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 240 : 225), y, summary.getBaseAmount(), currency, false, true);
				drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 350 : 335), y, summary.getQuoteAmount(), currency, false, true);
				// The row total is computed here as quote plus base, while the totals row below
				// takes its values from the list itself.
				drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 465 : 450), y, summary.getQuoteAmount().add(summary.getBaseAmount()), currency, false, true);
			}
			
			y += ScreenHelper.getScaled(12);
			canvas.drawLine(ScreenHelper.getScaled(135), y, getWidth() - RIGHT_MARGIN, y, linePaint);
			y += ScreenHelper.getScaled(28);
			
			regularTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(MsgCloud.getMessage("Total").toUpperCase(), ScreenHelper.getScaled(10), y, regularTextPaint);
			
			drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 240 : 225), y, data.getTotalBaseAmount(), currency, true, true);
			drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 350 : 335), y, data.getTotalQuoteAmount(), currency, true, true);
			drawAmount(canvas, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 465 : 450), y, data.getTotalAmount(), currency, true, true);
		}		
    }
	
	/**
	 * Returns the scaled pixel height that onDraw needs for the current list, or 0 when there is
	 * nothing to draw.
	 */
	private int getTotalHeight(){
		if (data == null || data.isEmpty())
			return 0;
		
		// Before the rows, onDraw moves 25+10+35+7 = 77 units, then 28 per row, then 12+28 = 40
		// for the totals row. That puts the last baseline at 117 + 28n, and the fixed 130 leaves
		// 13 units below it. For example, 3 entries give a height of 214 before scaling.
		return ScreenHelper.getScaled(160 - 30 + data.size() *  28);
	}	
}
