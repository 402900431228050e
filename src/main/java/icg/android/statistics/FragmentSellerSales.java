/*
 * Shows sales or returns per seller as a scrolling report grid with a comparison bar and a totals
 * footer. initializeLayout defines the columns and installs two renderers. setDataSource retitles
 * the toolbar from the returns filter and hands the data to the base class. The row renderer
 * paints each SellerDocumentData cell and the footer renderer paints the DocumentReportTotal. Both
 * renderers switch on the numeric ids passed to addColumn, so a column added here shows no value
 * unless its id also has a case below; getCurrentRecordAsFilter turns the selected row into a
 * SellerFilter.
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
import icg.tpv.entities.statistics.data.SellerDocumentData;
import icg.tpv.entities.statistics.filters.SellerFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentSellerSales extends FragmentReportBase {

	@Override
	protected void initializeLayout() {

		toolBar.setTitle(MsgCloud.getMessage("SalesByCashier").toUpperCase());

		// Widths depend on ScreenHelper.isHorizontal; for example, the name column is 360 wide in
		// landscape and 200 in portrait.
		report.addColumn(100, MsgCloud.getMessage("Name"), ScreenHelper.isHorizontal?360:200, 0, true, false, true);
		report.addColumn(103, MsgCloud.getMessage("Documents"), ScreenHelper.isHorizontal?130:110, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("Amount"), ScreenHelper.isHorizontal?180:160, 2, false, false, true);
		report.addColumn(110, MsgCloud.getMessage("Average2"), ScreenHelper.isHorizontal?180:160, 2, false, false, true);
		report.addColumn(7, MsgCloud.getMessage("Comparative"), 100,  0, false, true, false);

		report.setMaxScrollX();
		report.initializePopup(4, 5, 6, 9, 2);

		// Both renderers take the hosting activity as context; the row renderer casts each record
		// to SellerDocumentData and the footer renderer casts it to DocumentReportTotal.
		report.setRender(new RenderSellerSales(getActivity()));
		report.setFooterRender(new RenderSellerSalesFooter(getActivity()));

		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}

	@Override
	public void setDataSource(ReportContainer reportContainer){

		String reportTitle;
		// The title switches to the returns wording only when the container's returns filter is
		// active.
		boolean areReturns = reportContainer.getFilters().getReturnsFilter().active;

		if (!areReturns)
			reportTitle = MsgCloud.getMessage("SalesByCashier");
		else
			reportTitle = MsgCloud.getMessage("ReturnsByCashier");

		// toolBar can be null here, so the title update is skipped, but the data still reaches the
		// base class.
		if (toolBar != null)
			toolBar.setTitle(reportTitle.toUpperCase());

		super.setDataSource(reportContainer);
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		SellerFilter filter = new SellerFilter();
		// Reads the row the adapter marks as selected; with no selection the filter comes back
		// with no seller id or name set.
		SellerDocumentData currentRecord = (SellerDocumentData) report.getAdapter().getSelectedDataContext();

		if (currentRecord!=null){
			filter.sellerId = currentRecord.sellerId;
			filter.setSellerName(currentRecord.sellerName);
		}

		return filter;
	}

	@Override
	protected int getReportId() {
		return 10;
	}

	/**
	 * Paints one cell of a data row per call and reuses a single Rect across calls.
	 */
	private class RenderSellerSales extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderSellerSales(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column,
				Object recordToDraw, boolean isPair, int scrollX) {

			// The Rect is copied from the first column drawn and then kept, so its top and bottom
			// stay those of that first call; only left and right are reset below.
			if (boundsToDraw==null)
				boundsToDraw = new Rect(column.rowBounds);

			if (column.isFixed)
				scrollX = 0;

			// Scrolling columns shift left by scrollX; for example, rowBounds 400..580 with
			// scrollX 150 draws at 250..430, while fixed columns use 0 and stay put.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;
			SellerDocumentData data = (SellerDocumentData) recordToDraw;

			// The bar column gets no background; the record turns the column's current pixel width
			// into the bar length.
			if (column.isBar){
				drawGraphicBar(canvas, boundsToDraw, data.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));

			}else {
				// Unpaired rows give fixed and scrolling cells different colors, while paired rows
				// use one translucent color for every cell.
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

					case 100:
						drawText(canvas, data.sellerName, boundsToDraw, 0, fixedTextPaint);
						break;

					case 103:
						// textPaint is shared across cells, so each numeric case resets its color;
						// the name column uses fixedTextPaint instead.
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getNumberAsString(data.documentCount), boundsToDraw, 2, textPaint);
						break;

					case 102:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 110:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
						break;
				}
			}
		}
	}



	/**
	 * Paints the totals row from a DocumentReportTotal and draws nothing when the total is null.
	 */
	private class RenderSellerSalesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderSellerSalesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {

			DocumentReportTotal reportTotal = (DocumentReportTotal) recordToDraw;

			// This color is reset on every call because the bar and default branches switch it to
			// a lighter grey that would otherwise carry into the next cell.
			backgroundPaint.setColor(0xFFCFCFCF);
			// A new Rect is built on each call, with top and bottom both moved down by the scaled
			// offset of 10, so the cell keeps its height but sits lower than rowBounds.
			Rect bounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			// As in the row renderer, top and bottom come from the first call; only left and right
			// follow scrolling.
			if (boundsToDraw==null)
				boundsToDraw = new Rect(bounds);

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = bounds.left - scrollX;
			boundsToDraw.right = bounds.right - scrollX;

			if (reportTotal!=null){
				// The bar column is filled with the lighter grey and has no total text.
				if (column.isBar){
					backgroundPaint.setColor(0xFFDFDFDF);
					canvas.drawRect(boundsToDraw, backgroundPaint);
					return;
				}

				switch (column.id) {

					case 102:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 103:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getNumberAsString(reportTotal.documentCount), boundsToDraw, 2, textPaint);
						break;

					case 110:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					// Only the name column reaches this branch; it is filled with the lighter grey
					// and gets no text.
					default:
						backgroundPaint.setColor(0xFFDFDFDF);
						canvas.drawRect(boundsToDraw, backgroundPaint);
				}
			}
		}
	}
}
