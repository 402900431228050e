/*
 * Shows a report of customer advance payments, with amount, share of the total and a comparative
 * bar per customer, and lets the selected row drill down to that customer. initializeLayout
 * defines the columns and installs a row renderer and a footer renderer. Both renderers are inner
 * classes that format amounts with the enclosing fragment's decimalCount. getCurrentRecordAsFilter
 * turns the selected row into a CustomerFilter for the detail report.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.CustomerAdvancedPaymentData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.CustomerFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class FragmentCustomerAdvancedPayments extends FragmentReportBase  {
   
	@Override
	protected void initializeLayout() {
		toolBar.setTitleBlue();
		toolBar.setTitle(MsgCloud.getMessage("AdvancedPaymentsByCustomer").toUpperCase());
		
		toolBar.setTaxesIncludedCheckVisible(false);
		toolBar.setDateSelectorVisible(false);
				
		// Ids 100, 102, 3 and 4 are the keys the row and footer renderers switch on, so a renamed
		// id must be changed in both.
		report.addColumn(100, MsgCloud.getMessage("Customer"), 330, 0, true, false, true);
		report.addColumn(102, MsgCloud.getMessage("Amount"), 130, 2, false, false, true);
		report.addColumn(3, "% " + MsgCloud.getMessage("Total"), 90, 2, false, false, false);
		report.addColumn(4, MsgCloud.getMessage("Comparative"), 110, 2, false, true, false);

		report.setMaxScrollX();
		report.setRender(new RenderCustomerAdvancedPayment(getActivity()));
		report.setFooterRender(new RenderCustomerAdvancedPaymentFooter(getActivity()));
		// Places the popup 350 scaled units in from the screen's right edge.
		report.setPopupMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), true);
	}
	
	@Override
	protected int getReportId() {
		return 50;
	}
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// A filter is returned even when no row is selected; the customer id and name then keep
		// CustomerFilter's defaults.
		CustomerFilter customerFilter = new CustomerFilter();
		
		CustomerAdvancedPaymentData customerGroup = (CustomerAdvancedPaymentData)(report.getAdapter().getSelectedDataContext());

		if (customerGroup != null) {
			customerFilter.customerId = customerGroup.customerId; 			
			customerFilter.setCustomerName(customerGroup.customerName);
		}	
		
		return customerFilter;
	}

	/**
	 * Non-static, so it can read the enclosing fragment's decimalCount.
	 */
	private class RenderCustomerAdvancedPayment extends ReportRowRender {

		private Rect boundsToDraw = null;
	
		public RenderCustomerAdvancedPayment(Context context) {
			super(context);
		}
	
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object data, boolean isRowSelected, int scrollX) {
			
			// Its top and bottom are fixed from the first cell drawn, and only the horizontal
			// edges follow each column and the scroll.
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			
			if (column.isFixed)
				scrollX = 0;
			
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			CustomerAdvancedPaymentData customerAdvancedPayment = (CustomerAdvancedPaymentData)data;
			
			if (column.isBar) {
				// Passes the cell's visible pixel width so that the data object can scale its bar
				// to it.
				drawGraphicBar(canvas, boundsToDraw, customerAdvancedPayment.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
			}
			else {
				if (!isRowSelected) {
					if (column.isFixed)
						backgroundPaint.setColor(-4340252);
					else 
						backgroundPaint.setColor(-1381654);
				} 
				else
					backgroundPaint.setColor(1785768293);
				
				canvas.drawRect(boundsToDraw, backgroundPaint);
				
				switch (column.id) {
					case 100:
						this.drawText(canvas, customerAdvancedPayment.customerName, boundsToDraw, column.alignment, fixedTextPaint);   				
						break;
						
					case 102:
						textPaint.setColor(-11184811);
						this.drawText(canvas, DecimalUtils.getAmountAsString(customerAdvancedPayment.getAmount(), FragmentCustomerAdvancedPayments.this.decimalCount), boundsToDraw, column.alignment, textPaint);
						break;
						
					case 3:
						textPaint.setColor(-11184811);
						// The pattern gives one decimal, so 12.34 is drawn as "12.3 %".
						this.drawText(canvas, new DecimalFormat( "0.0" ).format(customerAdvancedPayment.percentageOverTotal) + " %", boundsToDraw, column.alignment, textPaint);
						break;
						
				}
			}
		}		
	}
	
	private class RenderCustomerAdvancedPaymentFooter extends ReportRowRender {

		private Rect boundsToDraw = null;
		
		public RenderCustomerAdvancedPaymentFooter(Context context) {
			super(context);
		}
	
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object data, boolean isRowSelected, int scrollX) {
			DocumentReportTotal documentReportTotal = (DocumentReportTotal) data;
			
			backgroundPaint.setColor(-3158065);
			
			// Footer cells are shifted 10 scaled units below the row bounds. A new Rect is built
			// on each call, while boundsToDraw is created only once.
			Rect cellBounds = new Rect( column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
					column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));
					
			if (boundsToDraw == null)
				boundsToDraw = new Rect(cellBounds);

			if (column.isFixed)
				scrollX = 0;
			
			boundsToDraw.left = cellBounds.left - scrollX;
			boundsToDraw.right = cellBounds.right - scrollX;

			// With no total, the footer cell is left undrawn, background included.
			if (documentReportTotal != null) {
				if (column.isBar) {
					backgroundPaint.setColor(-2105377);
					canvas.drawRect(boundsToDraw, backgroundPaint);
				}
				else {
					switch (column.id) {
						
						case 102:
							// The amount cell keeps the background colour set at the top of the
							// method, while bar and other cells switch to a second colour.
							canvas.drawRect(boundsToDraw, backgroundPaint);
							textPaint.setColor(-11184811);
							this.drawText(canvas, DecimalUtils.getAmountAsString(documentReportTotal.getTotalAmount(), FragmentCustomerAdvancedPayments.this.decimalCount), boundsToDraw, column.alignment, textPaint);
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
