/*
 * Lists sales per shop, or returns when the returns filter is active, with document count, amount,
 * average amount per document and a comparative bar. initializeLayout builds the columns and
 * installs the row and footer renderers. setDataSource retitles the toolbar from the incoming
 * filters before handing the data to the base class. getCurrentRecordAsFilter turns the selected
 * row into a ShopFilter. Each renderer's drawColumn runs once per column, pins fixed columns, and
 * shifts the rest by the horizontal scroll offset.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.data.ShopDocumentData;
import icg.tpv.entities.statistics.filters.ShopFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentShopSales extends FragmentReportBase{
	
	@Override
	protected void initializeLayout() {
    	// This title is set again in setDataSource whenever data arrives, and there it becomes the
    	// returns caption if the returns filter is active.
    	toolBar.setTitle(MsgCloud.getMessage("SalesByShop").toUpperCase());
	    report.addColumn(100, MsgCloud.getMessage("Shop"), 300, 0, true, false, true);
	    report.addColumn(103, MsgCloud.getMessage("Documents"), 100, 2, false, false, true);
	    report.addColumn(102, MsgCloud.getMessage("Amount"), 170, 2, false, false, true);
	    report.addColumn(110, MsgCloud.getMessage("Average2"), 170, 2, false, false, true);
	    report.addColumn(6, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);
	    report.setMaxScrollX();
	    
	    report.setRender(new RenderShopSales(getActivity()));
	    report.setFooterRender(new RenderShopSalesFooter(getActivity()));
	    report.initializePopup(4, 
	    					5, 
	    					7, 
	    					6,
	    					9);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);		
    }
	
	@Override
	public void setDataSource(ReportContainer dataContainer) {
		// The caption key depends only on the returns filter: active gives ReturnsByShop,
		// otherwise SalesByShop. It is localised and upper-cased the same way as in
		// initializeLayout. When toolBar is null the retitle is skipped, but the base
		// setDataSource still runs.
		String caption = "SalesByShop";
		if (dataContainer.getFilters().getReturnsFilter().active)
			caption = "ReturnsByShop";
		if (toolBar != null)
			toolBar.setTitle(MsgCloud.getMessage(caption).toUpperCase());
		super.setDataSource(dataContainer);
	}
	
	@Override
	protected int getReportId() {
		return 16;
	} 	
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// A filter is always returned. With no selected row it is a fresh ShopFilter whose shop
		// fields are never assigned.
		ShopFilter filter = new ShopFilter();
		ShopDocumentData shop = (ShopDocumentData) report.getAdapter().getSelectedDataContext();
		if (shop != null){
			filter.shopId = shop.shopId;
			filter.setShopName(shop.getShopName());
		}
		
		return filter;
	}	

	private class RenderShopSales extends ReportRowRender{
		/**
		 * Built from the first column drawn. Later calls overwrite only left and right, so top and
		 * bottom stay as they were on that first call.
		 */
		private Rect boundsToDraw = null;
		
		public RenderShopSales(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			
			// Fixed columns stay put and the rest shift left by the scroll. For example, left 500
			// with xPosition 200 is drawn at 300.
			if (column.isFixed)
				xPosition = 0;
			
			boundsToDraw.left = column.rowBounds.left - xPosition;
			boundsToDraw.right = column.rowBounds.right - xPosition;
			
			ShopDocumentData d = (ShopDocumentData) rowDataContext;
			
			// The bar column draws only the bar, sized by the row data against the column's
			// visible width, with no background or text.
			if (column.isBar){
				drawGraphicBar(canvas, boundsToDraw, d.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
			}else{
				if (!isRowSelected){
					if (column.isFixed)
						backgroundPaint.setColor(-4340252);
					else
						backgroundPaint.setColor(-1381654);
				}
				else 
					backgroundPaint.setColor(1785768293);
				
				canvas.drawRect(boundsToDraw, backgroundPaint);
				
				// Column 110 shows the per-document average from getAmountByDocument, formatted
				// with the same decimal count as the amount column.
				switch (column.id){
					case 100:
						drawText(canvas, d.getShopName(), boundsToDraw, column.alignment, fixedTextPaint);
						break;
					case 103:
						textPaint.setColor(-11184811);
						drawText(canvas, DecimalUtils.getNumberAsString(d.documentCount), boundsToDraw, column.alignment, textPaint);
						break;
					case 102:
						textPaint.setColor(-11184811);
						drawText(canvas, DecimalUtils.getAmountAsString(d.getAmount(), FragmentShopSales.this.decimalCount), boundsToDraw, column.alignment, textPaint);
						break;
					case 110:
						textPaint.setColor(-11184811);
						drawText(canvas, DecimalUtils.getAmountAsString(d.getAmountByDocument(), FragmentShopSales.this.decimalCount), boundsToDraw, column.alignment, textPaint);
						break;
				}				
				
			}
		}
	}

	private class RenderShopSalesFooter extends ReportRowRender{
		private Rect boundsToDraw = null;
		
		public RenderShopSalesFooter(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			// A null total leaves every footer cell undrawn. The background colour set just below
			// is then unused for this call.
			DocumentReportTotal t = (DocumentReportTotal) rowDataContext;
			
			backgroundPaint.setColor(-3158065);
			
			// The footer cell is offset 10 scaled pixels downward. A fresh Rect keeps
			// column.rowBounds unmodified.
			Rect rowBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
					column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));
			
			if (boundsToDraw == null)
				boundsToDraw = new Rect(rowBounds);
			
			if (column.isFixed)
				xPosition = 0;
			
			boundsToDraw.left = rowBounds.left - xPosition;
			boundsToDraw.right = rowBounds.right - xPosition;

			if (t != null){
				if (column.isBar){
					backgroundPaint.setColor(-2105377);
					canvas.drawRect(boundsToDraw, backgroundPaint);
				}else{
					// The average cell (110) shows the total's own getAmountByDocument rather than
					// an average of the drawn rows.
					switch (column.id){
						case 103:
							backgroundPaint.setColor(-3158065);
							canvas.drawRect(boundsToDraw, backgroundPaint);
							
							textPaint.setColor(-11184811);
							drawText(canvas, DecimalUtils.getNumberAsString(t.documentCount), boundsToDraw, column.alignment, textPaint);
							break;
							
						case 102:
							backgroundPaint.setColor(-3158065);
							canvas.drawRect(boundsToDraw, backgroundPaint);
							
							textPaint.setColor(-11184811);
							drawText(canvas, DecimalUtils.getAmountAsString(t.getTotalAmount(), FragmentShopSales.this.decimalCount), boundsToDraw, column.alignment, textPaint);
							break;
							
						case 110:
							backgroundPaint.setColor(-3158065);
							canvas.drawRect(boundsToDraw, backgroundPaint);
							
							textPaint.setColor(-11184811);
							drawText(canvas, DecimalUtils.getAmountAsString(t.getAmountByDocument(), FragmentShopSales.this.decimalCount), boundsToDraw, column.alignment, textPaint);
							break;							
							
						// The fixed shop column and any unlisted id get only a plain fill, with no
						// text.
						default:
							backgroundPaint.setColor(-2105377);
							canvas.drawRect(boundsToDraw, backgroundPaint);					
					}
				}
			}
		}
	}	
	
}
