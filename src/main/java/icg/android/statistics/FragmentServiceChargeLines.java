/*
 * Lists individual document lines with their service charge in a scrolling grid, plus a totals
 * footer. initializeLayout registers the columns and installs a row renderer for
 * ServiceChargeLineData and a footer renderer for DocumentReportTotal. Both renderers switch on
 * the ids passed to addColumn, so an id needs a case in each to show a value in that row.
 * setDataSource only resets the fixed title before passing the container to the base class.
 * getCurrentRecordAsFilter gives no filter for a selected line.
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
import icg.tpv.entities.statistics.data.ServiceChargeLineData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentServiceChargeLines extends FragmentReportBase {

	@Override
	protected void initializeLayout() {
		
		toolBar.setTitle(MsgCloud.getMessage("SaleLines").toUpperCase());

		// Only the series width depends on orientation (95 in landscape, 100 in portrait); the
		// other widths are fixed.
		report.addColumn(101, MsgCloud.getMessage("Series"), ScreenHelper.isHorizontal?95:100, 1, true, false, true);
		report.addColumn(103, MsgCloud.getMessage("Number"), 95, 1, true, false, false);
		report.addColumn(112, MsgCloud.getMessage("Line"), 95, 2, false, false, true);
		report.addColumn(100, MsgCloud.getMessage("Product"), 215, 0, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("BaseAmount"), 120, 2, false, false, false);
		report.addColumn(121, MsgCloud.getMessage("Discount"), 110, 2, false, false, false);
		// This header alone is looked up through getLocalizedMessage with the country ISO code, so
		// its wording can vary by country.
		report.addColumn(111, MsgCloud.getLocalizedMessage("ServiceChargeAmount", getCountryISOCode()), 120, 2, false, false, true);
		report.addColumn(122, MsgCloud.getMessage("Total"), 110, 2, false, false, false);

		report.setMaxScrollX();

		report.setRender(new RenderServiceChargeLines(getActivity()));
		report.setFooterRender(new RenderServiceChargeLinesFooter(getActivity()));
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}

	@Override
	public void setDataSource(ReportContainer reportContainer){
		// toolBar may be null here; the title is then left unchanged, but the container is still
		// passed on.
		if (toolBar != null)
			toolBar.setTitle(MsgCloud.getMessage("SaleLines").toUpperCase());
		super.setDataSource(reportContainer);
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		return null;
	}

	@Override
	protected int getReportId() {
		return 18;
	}

	/**
	 * Paints one data-row cell per call; it has no bar branch, so every column gets a background.
	 */
	private class RenderServiceChargeLines extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderServiceChargeLines(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column,
				Object recordToDraw, boolean isPair, int scrollX) {

			// The single Rect keeps the top and bottom of the first column drawn; later calls
			// update only left and right.
			if (boundsToDraw==null)
				boundsToDraw = new Rect(column.rowBounds);

			if (column.isFixed)
				scrollX = 0;

			// Scrolling columns move left by scrollX; for example, rowBounds 120..335 with scrollX
			// 100 draws at 20..235, while fixed columns use 0.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;
			ServiceChargeLineData data = (ServiceChargeLineData) recordToDraw;

			// Unpaired rows color fixed and scrolling cells differently, while paired rows share
			// one translucent color.
			if (!isPair){

				if (column.isFixed)
					backgroundPaint.setColor(0xFFBDC5E4);
				else
					backgroundPaint.setColor(0xFFEAEAEA);

			}else{
				backgroundPaint.setColor(0x6A70A965);
			}

			canvas.drawRect(boundsToDraw, backgroundPaint);

			switch (column.id){

				// Series and number draw with fixedTextPaint, whose color is not set here; every
				// other case resets the shared textPaint color before drawing.
				case 101:
					drawText(canvas, data.serie, boundsToDraw, 1, fixedTextPaint);
					break;

				case 100:
					textPaint.setColor(0xFF555555);
					drawText(canvas, data.productName, boundsToDraw, 0, textPaint);
					break;

				// The document number goes through getNumberAsString, as do the line number below
				// and the document counts in the other reports.
				case 103:
					drawText(canvas, DecimalUtils.getNumberAsString(data.number), boundsToDraw, 1, fixedTextPaint);
					break;

				case 111:
					textPaint.setColor(0xFF555555);
					drawText(canvas, DecimalUtils.getAmountAsString(data.serviceChargeAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;

				case 112:
					textPaint.setColor(0xFF555555);
					drawText(canvas, DecimalUtils.getNumberAsString(data.lineNumber), boundsToDraw, 2, textPaint);
					break;

				case 102:
					textPaint.setColor(0xFF555555);
					drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
					break;

				case 121:
					textPaint.setColor(0xFF555555);
					drawText(canvas, DecimalUtils.getAmountAsString(data.aggregateDiscount, decimalCount), boundsToDraw, 2, textPaint);
					break;

				case 122:
					textPaint.setColor(0xFF555555);
					drawText(canvas, DecimalUtils.getAmountAsString(data.totalAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;
			}
		}
	}



	/**
	 * Paints the totals row from a DocumentReportTotal and draws nothing when the total is null.
	 */
	private class RenderServiceChargeLinesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderServiceChargeLinesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {

			DocumentReportTotal reportTotal = (DocumentReportTotal) recordToDraw;

			// This color is set again on every call because the default branch switches it to a
			// lighter grey that would otherwise carry over to the next cell.
			backgroundPaint.setColor(0xFFCFCFCF);
			// A new Rect is built each call, with top and bottom both pushed down by the scaled
			// offset of 10, which keeps the height.
			Rect bounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw==null)
				boundsToDraw = new Rect(bounds);

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = bounds.left - scrollX;
			boundsToDraw.right = bounds.right - scrollX;

			// There is no bar check here; each column either has one of the four amount cases or
			// falls to the grey default.
			if (reportTotal!=null){

				switch (column.id) {

					case 111:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getServiceChargeAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 102:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 121:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getTotalDiscountAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 122:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getTotalBaseAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					// Series, number, line and product have no total, so they are only filled with
					// the lighter grey.
					default:
						backgroundPaint.setColor(0xFFDFDFDF);
						canvas.drawRect(boundsToDraw, backgroundPaint);
				}
			}
		}
	}

}
