/*
 * Shows purchase totals per shop as a horizontally scrollable report. initializeLayout titles the
 * toolbar, defines the shop, document-count, amount and comparative-bar columns, and installs one
 * renderer for rows and one for the footer. The report calls each renderer's drawColumn once per
 * column: rows receive a ShopDocumentData and the footer receives a DocumentReportTotal. Both
 * renderers pin fixed columns and shift the others by the scroll offset. Amounts use the enclosing
 * fragment's decimalCount.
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
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentShopPurchases extends FragmentReportBase {
	
	@Override
	protected void initializeLayout() {
    	toolBar.setTitleOrange();
    	toolBar.setTitle(MsgCloud.getMessage("PurchasesByShop"));

	    report.addColumn(100, MsgCloud.getMessage("Shop"), 300, 0, true, false, true);
	    report.addColumn(103, MsgCloud.getMessage("Documents"), 100, 2, false, false, true);
	    report.addColumn(102, MsgCloud.getMessage("Amount"), 170, 2, false, false, true);
	    report.addColumn(5, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);
	    report.setMaxScrollX();
	    
	    report.setRender(new RenderShopPurchases(getActivity()));
	    report.setFooterRender(new RenderShopPurchasesFooter(getActivity()));
	    report.initializePopup(4, 5, 8, 9);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}    
    
	@Override
	protected int getReportId() {
		return 25;
	}
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		return null; //not implemented
	}
	
	private class RenderShopPurchases extends ReportRowRender{
		/**
		 * Reused across calls. It is created from the first column's bounds, and afterwards only
		 * left and right are rewritten for each column, so top and bottom keep the values from
		 * that first call.
		 */
		private Rect boundsToDraw = null;
		
		public RenderShopPurchases(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			
			// Fixed columns ignore the horizontal scroll and stay in place. Other columns move
			// left by the offset: for example, rowBounds.left 400 with xPosition 150 is drawn from
			// 250.
			if (column.isFixed)
				xPosition = 0;
			
			boundsToDraw.left = column.rowBounds.left - xPosition;
			boundsToDraw.right = column.rowBounds.right - xPosition;
			
			ShopDocumentData d = (ShopDocumentData) rowDataContext;
			
			if (column.isBar){
				// The bar column paints no background or text. It draws only the graphic bar,
				// whose width the row data computes from the column's current pixel width.
				drawGraphicBar(canvas, boundsToDraw, d.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
			}else{
				// A selected row uses one background for every non-bar column, while an unselected
				// row colours fixed and scrolling columns differently.
				if (!isRowSelected){
					if (column.isFixed)
						backgroundPaint.setColor(-4340252);
					else
						backgroundPaint.setColor(-1381654);
				}
				else 
					backgroundPaint.setColor(1785768293);
				
				canvas.drawRect(boundsToDraw, backgroundPaint);
				
				// These ids match the ones passed to addColumn in initializeLayout. A non-bar
				// column with any other id gets only its background.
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
						drawText(canvas, DecimalUtils.getAmountAsString(d.getAmount(), FragmentShopPurchases.this.decimalCount), boundsToDraw, column.alignment, textPaint);
						break;
				}				
				
			}
		}
	}

	private class RenderShopPurchasesFooter extends ReportRowRender{
		private Rect boundsToDraw = null;
		
		public RenderShopPurchasesFooter(Context context) {
			super(context);
		}
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowDataContext, boolean isRowSelected, int xPosition) {
			// When the total is null, nothing is drawn for any footer column.
			DocumentReportTotal t = (DocumentReportTotal) rowDataContext;
			
			backgroundPaint.setColor(-3158065);
			
			// Footer cells sit 10 scaled pixels below the column's row bounds. A new Rect is built
			// on each call, so column.rowBounds itself is left unchanged.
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
					// Only the document-count and amount cells get text. The fixed shop column
					// falls to the default branch and receives the plain fill.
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
							drawText(canvas, DecimalUtils.getAmountAsString(t.getTotalAmount(), FragmentShopPurchases.this.decimalCount), boundsToDraw, column.alignment, textPaint);
							break;
							
						default:
							backgroundPaint.setColor(-2105377);
							canvas.drawRect(boundsToDraw, backgroundPaint);					
					}
				}
			}
		}
	}	
}
