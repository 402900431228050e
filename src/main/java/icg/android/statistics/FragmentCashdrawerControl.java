/*
 * Shows a report of cash-drawer control entries, one row per seller with the entry's opening time,
 * and offers no drill-down. initializeLayout sets the toolbar and two columns, then installs a row
 * renderer that the report calls once per cell. The renderer shifts non-fixed columns by the
 * horizontal scroll, paints a background based on the selected and fixed states, and draws either
 * the seller name or the formatted opening time.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.CashdrawerControlData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;

public class FragmentCashdrawerControl extends FragmentReportBase  {

	@Override
	protected void initializeLayout() {	
		toolBar.setTitleBlue();
		toolBar.setTitle(MsgCloud.getMessage("CashdrawerControl").toUpperCase());
		
		toolBar.setTaxesIncludedCheckVisible(false);
		
		// Column ids 100 and 105 are the keys that drawColumn switches on, so the two must change
		// together.
		report.addColumn(100, MsgCloud.getMessage("Seller"), 350, 0, true, false, true);
		report.addColumn(105, MsgCloud.getMessage("Hour"), 250, 1, false, false, true);

		report.setMaxScrollX();
		report.setRender(new RenderCashdrawerControl(getActivity()));			
	}

	@Override
	protected int getReportId() {
		return 37;
	}
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		//this report does not have a detail. It is just information.
		return null;
	}
	
	//Renders

	private static class RenderCashdrawerControl extends ReportRowRender{
		/**
		 * Created from the first cell's rowBounds and then reused, so its top and bottom come from
		 * that first call; only left and right are reset for each cell.
		 */
		private Rect boundsToDraw = null;
		
		public RenderCashdrawerControl(Context context) {
			super(context);
		}
	
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object data, boolean isRowSelected, int scrollX) {

			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			
			// Fixed columns ignore the scroll offset, so the seller column stays pinned while the
			// others slide.
			if (column.isFixed)
				scrollX = 0;
			
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			CashdrawerControlData cashdrawerControl = (CashdrawerControlData)data;

			if (!isRowSelected) {
				if (column.isFixed)
					backgroundPaint.setColor(-4340252);
				else
					backgroundPaint.setColor(-1381654);
			}
			else
				backgroundPaint.setColor(1785768293);

			canvas.drawRect(boundsToDraw, backgroundPaint);
			
			SimpleDateFormat dateFormat;
			// Each call builds a new formatter and picks the 12-hour or 24-hour pattern from
			// DateUtils at draw time.
			if (DateUtils.isFormat12h())
				dateFormat = new SimpleDateFormat("MMM d yyyy   hh:mm:ss a");
			else	    		
				dateFormat = new SimpleDateFormat("d MMM yyyy   HH:mm:ss");
			
			textPaint.setColor(-11184811);
			
			// A column id other than 100 or 105 gets only the background.
			switch (column.id){
				case 100:
					this.drawText(canvas, cashdrawerControl.sellerName, boundsToDraw, column.alignment, fixedTextPaint);   				
					break;
										
				case 105:
					this.drawText(canvas, dateFormat.format(cashdrawerControl.getOpeningTime()), boundsToDraw, column.alignment, textPaint);   				
					break;
			}				
		}		
	}
}
