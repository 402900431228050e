/*
 * Lays out and draws the shop's cash box report. initializeLayout registers five columns, a popup
 * and a RenderCashBox, and the render paints each cell by switching on the same column ids.
 * getCurrentRecordAsFilter turns the selected row into a key filter of type CASHBOX_FILTER_TYPE
 * carrying the box's id and name. The render reads cashBoxName as it stands, so names set by
 * changeCentralAndSmallCashBoxNames only show if it runs on the lines before they are drawn.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.data.CashBoxData;
import icg.tpv.entities.statistics.filters.KeyFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * The cash boxes of the shop (report 312): for each one its initial balance, inputs, outputs and
 * final balance in the period. The popup of a row opens its movements (CASHBOX_DETAIL_REPORT).
 */
public class FragmentCashBox extends FragmentReportBase {

	/** Filter type of the cash box a detail report is opened for. */
	public static final int CASHBOX_FILTER_TYPE = 32;

	@Override
	protected void initializeLayout() {
		toolBar.setTitle(MsgCloud.getMessage("CashBox").toUpperCase());
		toolBar.setTaxesIncludedCheckVisible(false);

		// Ids 100 to 104 must match the cases in RenderCashBox; a column whose id had no case
		// would get only its background. The name column is 330 wide in landscape and 200 in
		// portrait.
		report.addColumn(100, MsgCloud.getMessage("CashBox"), ScreenHelper.isHorizontal ? 330 : 200, 0, true, false, true);
		report.addColumn(101, MsgCloud.getMessage("Initial"), 160, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("Inputs"), 160, 2, false, false, true);
		report.addColumn(103, MsgCloud.getMessage("Outputs"), 160, 2, false, false, true);
		report.addColumn(104, MsgCloud.getMessage("Balance"), 160, 2, false, false, true);

		// Called once every column is added, so the scroll range covers all five widths.
		report.setMaxScrollX();
		report.initializePopup(9);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
		report.setRender(new RenderCashBox(getActivity()));
	}

	/**
	 * The shop's central and small cash boxes are named as such, whatever name the report gives
	 * them.
	 */
	public void changeCentralAndSmallCashBoxNames(IConfiguration configuration, List<Object> lines) {
		// Returns without change when the list, the configuration or its shop is missing; the
		// configuration is checked before getShop is called on it.
		if (lines == null || configuration == null || configuration.getShop() == null)
			return;
		Shop shop = configuration.getShop();
		for (Object line : lines) {
			// Lines of any other type are left alone rather than cast.
			if (!(line instanceof CashBoxData))
				continue;
			CashBoxData data = (CashBoxData) line;
			// An id of 0 means the shop has no such cash box, so a line with cashBoxId 0 is never
			// renamed. With centralCashBoxId 5 and smallCashBoxId 0, only the line with id 5 is
			// renamed. The central test runs first, so if both shop ids were equal the line would
			// be named central.
			if (shop.centralCashBoxId != 0 && data.cashBoxId == shop.centralCashBoxId)
				data.cashBoxName = MsgCloud.getMessage("CentralCashBox");
			else if (shop.smallCashBoxId != 0 && data.cashBoxId == shop.smallCashBoxId)
				data.cashBoxName = MsgCloud.getMessage("SmallCashBox");
		}
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// With no selected row the filter carries only its type and is still returned, never null.
		KeyFilter filter = new KeyFilter(CASHBOX_FILTER_TYPE);
		CashBoxData currentRecord = (CashBoxData) report.getAdapter().getSelectedDataContext();
		if (currentRecord != null)
			filter.set(currentRecord.cashBoxId, currentRecord.cashBoxName);
		return filter;
	}

	@Override
	protected int getReportId() {
		return StatisticsActivity.CASHBOX_REPORT;
	}

	/**
	 * Formats an amount with the given number of decimals, drawing a null value as zero.
	 */
	private static String amount(BigDecimal value, int decimalCount) {
		return DecimalUtils.getAmountAsString(value == null ? BigDecimal.ZERO : value, decimalCount);
	}

	private static class RenderCashBox extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderCashBox(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object recordToDraw, boolean isPair, int scrollX) {
			// One Rect is built from the first cell's bounds and reused; only left and right are
			// reset per cell, so top and bottom keep the first cell's values.
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);
			if (column.isFixed)
				scrollX = 0;
			// Scrolling columns move left by scrollX: a column starting at 500 with scrollX 150 is
			// drawn from 350.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			CashBoxData data = (CashBoxData) recordToDraw;

			// Rows that are not pair get plain grey, or blue-grey in a fixed column; pair rows get
			// a green with alpha 0x6A that lets what lies beneath show through.
			if (!isPair)
				backgroundPaint.setColor(column.isFixed ? 0xFFBDC5E4 : 0xFFEAEAEA);
			else
				backgroundPaint.setColor(0x6A70A965);
			canvas.drawRect(boundsToDraw, backgroundPaint);

			// The shared textPaint is reset for every cell; the name column draws with
			// fixedTextPaint instead.
			textPaint.setColor(0xFF555555);
			switch (column.id) {
				case 100:
					// A null name draws as an empty cell.
					drawText(canvas, data.cashBoxName == null ? "" : data.cashBoxName, boundsToDraw, 0, fixedTextPaint);
					break;
				case 101:
					drawText(canvas, amount(data.initialAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;
				case 102:
					drawText(canvas, amount(data.inputsAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;
				case 103:
					drawText(canvas, amount(data.outputsAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;
				case 104:
					drawText(canvas, amount(data.finalAmount, decimalCount), boundsToDraw, 2, textPaint);
					break;
			}
		}
	}
}
