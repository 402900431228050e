/*
 * Lists each seller's sales, cash tips and card tips in a grid of four columns. initializeLayout
 * builds the columns and the popup, and RenderTips draws each cell from a TipsData row. The
 * selected row becomes a PrintTipsPaymentFilter. The base class uses that filter to open
 * documents, and this class sends it to the activity's seller tips payment print.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.TipsData;
import icg.tpv.entities.statistics.filters.PrintTipsPaymentFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Tips by seller (report 307): the seller's sales, the tips in cash and the tips paid by card. The
 * popup of a row opens its documents or pays the seller's tips (option 20), which prints the tip
 * receipt and takes the net tips out of the cash drawer.
 */
public class FragmentTips extends FragmentReportBase {

	/**
	 * The popup option that this class handles itself; every other option is passed to the base
	 * class.
	 */
	private static final int OPTION_PAY_TIPS = 20;

	@Override
	protected void initializeLayout() {
		toolBar.setTitle(MsgCloud.getMessage("TipsBySeller").toUpperCase());
		toolBar.setTaxesIncludedCheckVisible(false);

		// The column ids 100, 102, 103 and 104 are the ones RenderTips switches on to choose the
		// value it draws.
		report.addColumn(100, MsgCloud.getMessage("Seller"), ScreenHelper.isHorizontal ? 360 : 220, 0, true, false, true);
		report.addColumn(102, MsgCloud.getMessage("Sales"), 180, 2, false, false, true);
		report.addColumn(103, MsgCloud.getMessage("Tips"), 160, 2, false, false, true);
		report.addColumn(104, MsgCloud.getMessage("CardTips"), 160, 2, false, false, true);

		report.setMaxScrollX();
		// The popup offers option 9, whose screen the base class resolves, and the tips payment
		// option.
		report.initializePopup(9, OPTION_PAY_TIPS);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
		report.setRender(new RenderTips(getActivity()));
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		PrintTipsPaymentFilter filter = new PrintTipsPaymentFilter();
		// With no row selected, the filter is returned without a seller or amounts.
		TipsData currentRecord = (TipsData) report.getAdapter().getSelectedDataContext();
		if (currentRecord != null) {
			filter.set(currentRecord.sellerId, currentRecord.sellerName);
			// Null amounts become zero, so the filter always carries three numbers.
			filter.salesAmount = zeroIfNull(currentRecord.salesAmount);
			filter.tipsAmount = zeroIfNull(currentRecord.tipsAmount);
			filter.cardTipsAmount = zeroIfNull(currentRecord.cardTipsAmount);
		}
		return filter;
	}

	@Override
	public void onPopupOptionSelected(int option) {
		if (option != OPTION_PAY_TIPS) {
			super.onPopupOptionSelected(option);
			return;
		}
		// Printing needs both the host StatisticsActivity and a selected row; otherwise the option
		// does nothing.
		if (getActivity() instanceof StatisticsActivity && report.getAdapter().getSelectedDataContext() != null)
			((StatisticsActivity) getActivity()).printReport(StatisticsActivity.PRINT_SELLER_TIPS_PAYMENT_REPORT, getCurrentRecordAsFilter());
	}

	@Override
	protected int getReportId() {
		return StatisticsActivity.TIPS_REPORT;
	}

	private static BigDecimal zeroIfNull(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	private static class RenderTips extends ReportRowRender {

		/**
		 * A single Rect is reused for every cell, and only its left and right edges are reset for
		 * each column.
		 */
		private Rect boundsToDraw = null;

		public RenderTips(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			// Fixed columns ignore horizontal scrolling.
			if (column.isFixed)
				scrollX = 0;
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			TipsData data = (TipsData) recordToDraw;

			// The background alternates with isPair, and the fixed column gets its own color on
			// the rows that are not pairs.
			if (!isPair)
				backgroundPaint.setColor(column.isFixed ? 0xFFBDC5E4 : 0xFFEAEAEA);
			else
				backgroundPaint.setColor(0x6A70A965);
			canvas.drawRect(boundsToDraw, backgroundPaint);

			textPaint.setColor(0xFF555555);
			switch (column.id) {
				case 100:
					// A null seller name is drawn as empty, using the paint for fixed columns.
					drawText(canvas, data.sellerName == null ? "" : data.sellerName, boundsToDraw, 0, fixedTextPaint);
					break;
				case 102:
					drawText(canvas, DecimalUtils.getAmountAsString(zeroIfNull(data.salesAmount), decimalCount), boundsToDraw, 2, textPaint);
					break;
				case 103:
					drawText(canvas, DecimalUtils.getAmountAsString(zeroIfNull(data.tipsAmount), decimalCount), boundsToDraw, 2, textPaint);
					break;
				case 104:
					drawText(canvas, DecimalUtils.getAmountAsString(zeroIfNull(data.cardTipsAmount), decimalCount), boundsToDraw, 2, textPaint);
					break;
			}
		}
	}
}
