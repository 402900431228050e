/*
 * Shows sales per seller with base amount, service charge and average per document, plus a
 * comparison bar and a totals footer. initializeLayout defines the columns and the popup and
 * installs the renderers. setDataSource resets the title and forwards the container. The row
 * renderer paints each ServiceChargeDocumentData cell by column id, and the footer renderer paints
 * the DocumentReportTotal, so both must handle the same ids for values to appear in both rows.
 * getCurrentRecordAsFilter turns the selected row into a SellerFilter.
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
import icg.tpv.entities.statistics.data.ServiceChargeDocumentData;
import icg.tpv.entities.statistics.filters.SellerFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentServiceChargeSales extends FragmentReportBase {

	@Override
	protected void initializeLayout() {

		toolBar.setTitle(MsgCloud.getMessage("SalesBySeller").toUpperCase());

		// The name column is 320 wide in landscape and 190 in portrait; the amount columns keep
		// 150 in both orientations.
		report.addColumn(100, MsgCloud.getMessage("Name"), ScreenHelper.isHorizontal?320:190, 0, true, false, true);
		report.addColumn(103, MsgCloud.getMessage("DocumentLines"), ScreenHelper.isHorizontal?120:100, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("BaseAmount"), 150, 2, false, false, true);
		// The service charge header is localized by the country ISO code rather than looked up
		// through the plain message key.
		report.addColumn(111, MsgCloud.getLocalizedMessage("ServiceChargeAmount", getCountryISOCode()), 150, 2, false, false, true);
		report.addColumn(110, MsgCloud.getMessage("Average2"), 150, 2, false, false, true);
		report.addColumn(7, MsgCloud.getMessage("Comparative"), 100,  0, false, true, false);

		report.setMaxScrollX();
		report.initializePopup(19);

		report.setRender(new RenderServiceChargeSales(getActivity()));
		report.setFooterRender(new RenderServiceChargeSalesFooter(getActivity()));
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}

	@Override
	public void setDataSource(ReportContainer reportContainer){
		// When toolBar is null the title is skipped, but the container still reaches the base
		// class.
		if (toolBar != null)
			toolBar.setTitle(MsgCloud.getMessage("SalesBySeller").toUpperCase());
		super.setDataSource(reportContainer);
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		SellerFilter filter = new SellerFilter();
		// Reads the adapter's selected row through accessor methods; with no selection the filter
		// is returned with no seller set.
		ServiceChargeDocumentData currentRecord = (ServiceChargeDocumentData) report.getAdapter().getSelectedDataContext();

		if (currentRecord!=null){
			filter.sellerId = currentRecord.getSellerId();
			filter.setSellerName(currentRecord.getSellerName());
		}

		return filter;
	}

	@Override
	protected int getReportId() {
		return 17;
	}

	/**
	 * Paints one data-row cell per call and reuses a single Rect across calls.
	 */
	private class RenderServiceChargeSales extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderServiceChargeSales(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column,
				Object recordToDraw, boolean isPair, int scrollX) {

			// The Rect keeps the top and bottom of the first column drawn; only left and right are
			// refreshed on each call.
			if (boundsToDraw==null)
				boundsToDraw = new Rect(column.rowBounds);

			if (column.isFixed)
				scrollX = 0;

			// Scrolling columns shift left by scrollX; for example, 470..620 with scrollX 200
			// becomes 270..420, while fixed columns use 0 and stay in place.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;
			ServiceChargeDocumentData data = (ServiceChargeDocumentData) recordToDraw;

			// The bar column gets no background; the record converts the column's current pixel
			// width into the bar length.
			if (column.isBar){
				drawGraphicBar(canvas, boundsToDraw, data.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));

			}else {
				// Unpaired rows color fixed and scrolling cells differently, while paired rows use
				// one translucent color for all cells.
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
						// The name uses fixedTextPaint; the numeric cases below reset the shared
						// textPaint color before each draw.
						drawText(canvas, data.getSellerName(), boundsToDraw, 0, fixedTextPaint);
						break;

					case 103:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getNumberAsString(data.documentCount), boundsToDraw, 2, textPaint);
						break;

					case 102:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 111:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getServiceChargeAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

					case 110:
						textPaint.setColor(0xFF555555);
						// The average per document comes ready from the record and is not computed
						// from the neighbouring cells.
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
						break;
				}
			}
		}
	}



	/**
	 * Paints the totals row from a DocumentReportTotal and draws nothing when the total is null.
	 */
	private class RenderServiceChargeSalesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderServiceChargeSalesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {

			DocumentReportTotal reportTotal = (DocumentReportTotal) recordToDraw;

			// This color is reset each call because the bar and default branches change it to a
			// lighter grey.
			backgroundPaint.setColor(0xFFCFCFCF);
			// A new Rect is built each call, with top and bottom both moved down by the scaled
			// offset of 10, so the height is kept.
			Rect bounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw==null)
				boundsToDraw = new Rect(bounds);

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = bounds.left - scrollX;
			boundsToDraw.right = bounds.right - scrollX;

			if (reportTotal!=null){
				// The bar column is filled with the lighter grey and shows no total.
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

					case 111:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getServiceChargeAmount(), decimalCount), boundsToDraw, 2, textPaint);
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

					// Only the name column reaches this branch, and it is filled with the lighter
					// grey without text.
					default:
						backgroundPaint.setColor(0xFFDFDFDF);
						canvas.drawRect(boundsToDraw, backgroundPaint);
				}
			}
		}
	}
}
