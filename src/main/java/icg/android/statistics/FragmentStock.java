/*
 * Shows per-product stock movements: start stock, purchases, sales, entries, outlets, adjustments,
 * resulting stock and monetary value, with a barcode column under retail or Honduras
 * configurations. initializeLayout chooses column widths from orientation, screen resolution and
 * license, then installs the renderers. RenderStock draws each StockData row and colours movement
 * figures by sign through getTextByValue. RenderFooterStock draws the StockTotal using the default
 * currency's decimals. showDateSelection asks for a date range, and getCurrentRecordAsFilter maps
 * the selected row to a ProductFilter.
 */
package icg.android.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.StockData;
import icg.tpv.entities.statistics.data.StockTotal;
import icg.tpv.entities.statistics.filters.ProductFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class FragmentStock extends FragmentReportBase {

	@Override
	protected void initializeLayout() {
    	toolBar.setTitleBlue();
    	toolBar.setTitle(MsgCloud.getMessage("Stocks").toUpperCase());
    	toolBar.setTaxesIncludedCheckVisible(false);
    	toolBar.setWeekButtonVisible(true);
    	toolBar.setMonthButtonVisible(true);
    	
    	// Both flags drive the width choice below and decide whether the barcode column is added.
    	boolean isRetail = configuration.isRetailLicense();
    	boolean isHonduras = configuration.isHonduras();
    	
    	// firstColumnWidth is used only outside the 4:3 branch.
    	int firstColumnWidth;
    	if (ScreenHelper.isHorizontal)
    		firstColumnWidth = 250;
    	else
    		firstColumnWidth = 300;
    	
    	int productWidth;
    	int firstNumericColumnsWidth;
    	int valueColumnWidth;
    	int barcodeWidth;
    	
    	// For example, 4:3 with retail or Honduras gives numeric columns 90, product 205, value
    	// 105 and barcode 130. 4:3 with neither gives 100, 250, 140 and 130.
    	if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3){
    		firstNumericColumnsWidth = (isRetail || isHonduras)? 90 : 100;
    		productWidth = (isRetail || isHonduras)? 205 : 250;
    		valueColumnWidth = 140;
    		
    		if (isRetail || isHonduras)
    			valueColumnWidth = 105;
    		
    		barcodeWidth = 130;
    	}else{
	    	// Product takes firstColumnWidth: 250 when horizontal, 300 otherwise.
	    	productWidth = firstColumnWidth;
	    	firstNumericColumnsWidth = 110;
	    	valueColumnWidth = 140;
	    	barcodeWidth = 185;
    	}
    	
	    // Added before Product so that the barcode is the first column.
	    if(isRetail || isHonduras){
	    	report.addColumn(115, MsgCloud.getMessage("Barcode"), barcodeWidth, 0, true, false, true);
	    }
	    
    	// The fifth argument, true for the barcode column, is false here only under a retail
    	// license.
    	report.addColumn(100, MsgCloud.getMessage("Product"), productWidth, 0, !isRetail, false, true);
	    report.addColumn(2, MsgCloud.getMessage("StartStock"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(3, MsgCloud.getMessage("Purchases"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(4, MsgCloud.getMessage("Sales"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(5, MsgCloud.getMessage("Entries"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(6, MsgCloud.getMessage("Outlets"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(7, MsgCloud.getMessage("Adjustments"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(8, MsgCloud.getMessage("Stock"), firstNumericColumnsWidth, 2, false, false);
	    report.addColumn(9, MsgCloud.getMessage("MonetaryValue"), valueColumnWidth, 2, false, false);
	    report.setMaxScrollX();
	    
	    report.setRender(new RenderStock(getActivity()));
	    report.setFooterRender(new RenderFooterStock(getActivity()));
	    
	    report.initializePopup(9);
    }
	
	@Override
	public void showDateSelection(){
		// Opens the date picker in range mode with the horizontal flag. Its result comes back
		// through the fragment's onActivityResult under request code 30.
		Intent intent = new Intent(getActivity(), DateSelectionActivity.class);
		intent.putExtra("rangeMode", true);
		intent.putExtra("isHorizontal", true);

		startActivityForResult(intent, 30);
	}
	
	@Override
	protected int getReportId() {
		return 32;
	}	

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// A filter is always returned, and it stays empty when no row is selected.
		ProductFilter filter = new ProductFilter();
		StockData product = (StockData) report.getAdapter().getSelectedDataContext();
		if (product != null){
			filter.productId = product.id;
			filter.setProductName(product.getName());
		}
		
		return filter;
	}	
	
	private class RenderStock extends ReportRowRender{
		private Rect boundsToDraw = null;
		
		public RenderStock(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			// Created once from the first column's bounds, then only its horizontal edges are
			// updated on later calls.
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			
			if (column.isFixed)
				xPosition = 0;
			
			boundsToDraw.left = column.rowBounds.left - xPosition;
			boundsToDraw.right = column.rowBounds.right - xPosition;
			
			StockData d = (StockData) rowDataContext;
			
			// This report has no bar column, so every column paints its background before any
			// text.
			if (!isRowSelected){
				if (column.isFixed)
					backgroundPaint.setColor(-4340252);
				else
					backgroundPaint.setColor(-1381654);
			}
			else 
				backgroundPaint.setColor(1785768293);
			
			canvas.drawRect(boundsToDraw, backgroundPaint);
			
			switch (column.id){
				case 100:
					textPaint.setColor(-11184811);
					drawText(canvas, d.getName(), boundsToDraw, column.alignment, fixedTextPaint);
					break;
					
				case 115:
					// The barcode is drawn only under a retail license. A Honduras configuration
					// without one adds the column but paints only its background.
					if(FragmentStock.this.configuration.isRetailLicense()){
						textPaint.setColor(-11184811);
						drawText(canvas, d.getBarcode(), boundsToDraw, column.alignment, fixedTextPaint);
					}
					break;
					
				case 2:
					textPaint.setColor(-11184811);
					// Start stock, stock and value use a fixed colour with no sign prefix. Columns
					// 3 to 7 go through getTextByValue, which sets textPaint's colour before
					// drawText reads it.
					drawText(canvas, DecimalUtils.getAmountAsString(d.getStartStock(), 2, false), boundsToDraw, column.alignment, textPaint);					
					break;

				case 3:
					drawText(canvas, getTextByValue(d.getPurchaseCount(), false), boundsToDraw, column.alignment, textPaint);
					break;
					
				case 4:
					drawText(canvas, getTextByValue(d.getSaleCount(), false), boundsToDraw, column.alignment, textPaint);
					break;
					
				case 5:
					drawText(canvas, getTextByValue(d.getEntries(), false), boundsToDraw, column.alignment, textPaint);
					break;

				case 6:
					// Passing outlets > 0 as usePositiveValue sends positive outlets to the last
					// branch of getTextByValue. They get no "+" and take the same colour as
					// negatives.
					drawText(canvas, getTextByValue(d.getOutlets(), d.getOutlets().floatValue() > 0f), boundsToDraw, column.alignment, textPaint);
					break;

				case 7:
					drawText(canvas, getTextByValue(d.getLeakCount(), false), boundsToDraw, column.alignment, textPaint);
					break;

				case 8:
					String sValue = DecimalUtils.getAmountAsString(d.getStock(), 2, false);
					textPaint.setColor(-11184811);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;

				case 9:					
					String value = DecimalUtils.getAmountAsString(d.getCost(), 2, false);
					textPaint.setColor(-11184811);
					drawText(canvas, value, boundsToDraw, column.alignment, textPaint);
					break;
			}
		}

		/**
		 * Formats the value with 2 decimals and, as a side effect, sets textPaint's colour.
		 * Tracing the branches: 5 with false gives the first colour and a "+" prefix. 0 with false
		 * gives the second colour. -5 with false, or any value with true, gives the third colour
		 * with no prefix added.
		 */
		private String getTextByValue(BigDecimal value, boolean usePositiveValue){
			String result = DecimalUtils.getAmountAsString(value, 2, false);

			if (value.compareTo(BigDecimal.ZERO) > 0 && !usePositiveValue){
				textPaint.setColor(-9393819);
				result = "+" + result;
			} else if (value.compareTo(BigDecimal.ZERO) >= 0 && !usePositiveValue) {
				textPaint.setColor(-4473925);
			} else
				textPaint.setColor(-4895925);

			return result;
		}
	}
	
	private class RenderFooterStock extends ReportRowRender{
		private Rect boundsToDraw = null;
		
		public RenderFooterStock(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			// A null total returns before anything is painted, background included.
			if (rowDataContext == null)
				return;
			
			// Footer cells are offset 10 scaled pixels down. A fresh Rect leaves column.rowBounds
			// untouched.
			Rect rowBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
					column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));
			
			if (boundsToDraw == null)
				boundsToDraw = new Rect(rowBounds);
			
			if (column.isFixed)
				xPosition = 0;
			
			boundsToDraw.left = rowBounds.left - xPosition;
			boundsToDraw.right = rowBounds.right - xPosition;
			
			StockTotal t = (StockTotal) rowDataContext;
			
			backgroundPaint.setColor(-3158065);
			canvas.drawRect(boundsToDraw, backgroundPaint);
			
			BigDecimal value;
			String sValue;

			// Every footer column uses the default currency's decimal count, quantity columns
			// included, while rows always format with 2 decimals.
			int decimalCount = FragmentStock.this.configuration.getDefaultCurrency().decimalCount;
			switch (column.id){
			
				case 2:
					value = t.getTotalStartStock();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					// The colour follows the sign of the total via setAmountTextColor.
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;
					
				case 3:
					value = t.getTotalPurchaseCount();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;
					
				case 4:
					value = t.getTotalSaleCount();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;
					
				case 5:
					value = t.getTotalEntries();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;
					
				case 6:
					value = t.getTotalOutlets();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;

				case 7:
					value = t.getTotalLeakCount();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;

				case 8:
					value = t.getTotalStock();
					sValue = DecimalUtils.getAmountAsString(value, decimalCount);
					setAmountTextColor(value, textPaint);
					drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
					break;
					
				case 9:
		    		// The cost total always uses the default text colour, whatever its sign.
		    		value = t.getTotalCost();
		    		sValue = DecimalUtils.getAmountAsString(value, decimalCount);
		    		textPaint.setColor(-11184811);
		    		drawText(canvas, sValue, boundsToDraw, column.alignment, textPaint);
		    		break;
			}
		}
		
		/**
		 * A null or non-negative value gets the default text colour. A negative value gets the
		 * colour that getTextByValue uses in its last branch.
		 */
		private void setAmountTextColor(BigDecimal value, TextPaint textPaint){
			if(value == null || value.compareTo(BigDecimal.ZERO) >= 0)
				textPaint.setColor(-11184811);
			else
				textPaint.setColor(-4895925);
		}
	}	
	
}
