/*
 * Lays out and draws the movements of one cash box. initializeLayout registers four columns and a
 * RenderCashBoxDetail, and the render fills each cell by switching on the same column ids. No
 * popup is initialized here, and getCurrentRecordAsFilter returns null, so a selected row yields
 * no filter.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.CashBoxDetailData;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * The movements of a cash box (report 313): date and time, concept, seller and amount (negative
 * for outputs). Read only: it has no detail.
 */
public class FragmentCashBoxDetail extends FragmentReportBase {

	@Override
	protected void initializeLayout() {
		toolBar.setTitleBlue();
		toolBar.setTitle(MsgCloud.getMessage("CashBoxMovements").toUpperCase());
		toolBar.setTaxesIncludedCheckVisible(false);

		// Ids 100 to 103 must match the cases in RenderCashBoxDetail. The concept column grows
		// from 220 to 360 in landscape.
		report.addColumn(100, MsgCloud.getMessage("Date"), 200, 0, true, false, true);
		report.addColumn(101, MsgCloud.getMessage("Concept"), ScreenHelper.isHorizontal ? 360 : 220, 0, false, false, false);
		report.addColumn(102, MsgCloud.getMessage("Seller"), 220, 0, false, false, true);
		report.addColumn(103, MsgCloud.getMessage("Amount"), 160, 2, false, false, true);

		// Called after all four columns are added, so the scroll range covers their widths.
		report.setMaxScrollX();
		report.setRender(new RenderCashBoxDetail(getActivity()));
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// Null rather than an empty filter: a selected movement is never turned into a filter.
		return null;
	}

	@Override
	protected int getReportId() {
		return StatisticsActivity.CASHBOX_DETAIL_REPORT;
	}

	private static class RenderCashBoxDetail extends ReportRowRender {

		/**
		 * Two-digit day and month, four-digit year, then 24-hour hours and minutes, formatted in
		 * the device's default locale and time zone.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		private Rect boundsToDraw = null;

		public RenderCashBoxDetail(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {
			// The Rect is created from the first cell's bounds; later cells change only left and
			// right, so top and bottom stay those of the first cell.
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			if (column.isFixed)
				scrollX = 0;
			// Fixed columns ignore the scroll; the others move left by scrollX, so a left of 400
			// with scrollX 100 draws at 300.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			CashBoxDetailData data = (CashBoxDetailData) recordToDraw;

			// Pair rows get a translucent green with alpha 0x6A; the other rows get grey, or
			// blue-grey in a fixed column.
			if (!isPair)
				backgroundPaint.setColor(column.isFixed ? 0xFFBDC5E4 : 0xFFEAEAEA);
			else
				backgroundPaint.setColor(0x6A70A965);
			canvas.drawRect(boundsToDraw, backgroundPaint);

			textPaint.setColor(0xFF555555);
			switch (column.id) {
				case 100:
					// A missing date leaves the cell empty instead of being formatted.
					drawText(canvas, data.date == null ? "" : dateFormat.format(data.date), boundsToDraw, 0, fixedTextPaint);
					break;
				case 101:
					drawText(canvas, data.concept == null ? "" : data.concept, boundsToDraw, 0, textPaint);
					break;
				case 102:
					drawText(canvas, data.sellerName == null ? "" : data.sellerName, boundsToDraw, 0, textPaint);
					break;
				case 103:
					// A null amount draws as zero with the render's decimal count.
					drawText(canvas, DecimalUtils.getAmountAsString(data.amount == null ? BigDecimal.ZERO : data.amount, decimalCount), boundsToDraw, 2, textPaint);
					break;
			}
		}
	}
}
