/*
 * Builds the sales-by-document statistics report. initializeLayout defines the columns, choosing
 * widths and an optional last column from the configured country, and installs two renderers that
 * the report calls once per cell. RenderDocumentSales paints each data row from a
 * DocumentDetailData, and RenderDocumentSaleFooter paints the totals row from a
 * DocumentDetailReportTotal; each picks what to draw by column id. setDataSource retitles the
 * toolbar for sales or returns before handing the data to the base fragment. The column ids
 * registered in initializeLayout must match the switch cases in both renderers, which share the
 * base class paints and decimalCount.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentDetailData;
import icg.tpv.entities.statistics.data.DocumentDetailReportTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FragmentDocumentSales extends FragmentReportBase {

	/**
	 * Used only when the configuration is Honduras, and pads document numbers to at least eight
	 * digits, e.g. 123 becomes 00000123.
	 */
	private final NumberFormat hondurasNumberFormatter = new DecimalFormat("00000000");
	/**
	 * Parses the stored time string as HH:mm; sdf12H then reformats it with the mask DateUtils
	 * builds from HH:mm.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private final SimpleDateFormat sdf12H = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm"));

	@Override
	protected int getReportId() {
		return 15;
	}

	@Override
	protected void initializeLayout() {
		// Honduras gets 115 for the series and number columns whatever the orientation; otherwise
		// the width depends on whether the screen is horizontal.
		int columnWidth;
		if (configuration.isHonduras())//este reporte necesita mas ancho 
			columnWidth = 115;
		else {
			if (ScreenHelper.isHorizontal)
				columnWidth = 95;
			else
				columnWidth = 100;
		}

		toolBar.setTitle(MsgCloud.getMessage("SalesByDocument").toUpperCase());

		toolBar.setTaxesIncludedCheckVisible(false);
		report.addColumn(101, MsgCloud.getMessage("Series"), columnWidth, 1, true, false, true);
		report.addColumn(2, MsgCloud.getMessage("Number"), columnWidth, 1, true, false, false);
		// The date column width also depends on orientation: 120 when horizontal, 140 otherwise.
		report.addColumn(105, MsgCloud.getMessage("Date"), ScreenHelper.isHorizontal ? 120 : 140, 1, false, false, true);
		report.addColumn(3, MsgCloud.getMessage("Time"), 110, 1, false, false, false);
		report.addColumn(4, MsgCloud.getMessage("Customer"), 220, 0, false, false, true);
		int amountColumnWidth;

		if (configuration.isHonduras())
			amountColumnWidth = 90;
		else
			amountColumnWidth = 120;

		report.addColumn(5, MsgCloud.getMessage("GrossAmount"), amountColumnWidth, 2, false, false, false);
		report.addColumn(6, MsgCloud.getMessage("Taxes"), amountColumnWidth, 2, false, false, false);
		report.addColumn(102, MsgCloud.getMessage("Total"), amountColumnWidth, 2, false, false, true);

		// Column id 8 is added only for these countries, and the row renderer's case 8 reads a
		// different field for each of them.
		if (configuration.isHonduras())
			report.addColumn(8, "Num CAI", 300, 0, true, false, true);
		else if (configuration.isColombia() || configuration.isParaguay()) {
			report.addColumn(8, "Serial", 200, 0, true, false, true);
		}
		// Runs after the last addColumn so it sees the complete column set.
		report.setMaxScrollX();
		report.setRender(new RenderDocumentSales(getActivity()));
		report.setFooterRender(new RenderDocumentSaleFooter(getActivity()));
	}
	
	@Override
	public void setDataSource(ReportContainer reportContainer) {

		String title;
		// When the returns filter is active, the same layout is shown with a returns title; only
		// the message key changes.
		if (!reportContainer.getFilters().getReturnsFilter().active)
			title = "SalesByDocument";
		else
			title = "ReturnsByDocument";

		// toolBar can still be null here, and then only the data is passed on.
		if (toolBar != null)
			toolBar.setTitle(MsgCloud.getMessage(title).toUpperCase());

		super.setDataSource(reportContainer);
	}

	private class RenderDocumentSales extends ReportRowRender {

		/**
		 * Created from the first drawn cell's row bounds and then reused; each call rewrites only
		 * left and right, so top and bottom keep the first values.
		 */
		private Rect boundsToDraw = null;

		public RenderDocumentSales(Context context) {
			super(context);
		}

		public void drawColumn(Canvas canvas, ReportColumn column, Object dataContext, boolean selected, int scrollX) {
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);

			// Fixed columns ignore horizontal scroll so they stay in place; the others shift left,
			// e.g. rowBounds.left 300 with scrollX 120 is drawn at 180.
			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			DocumentDetailData documentSale = (DocumentDetailData) dataContext;

			boolean isHondurasChecked = configuration.isHonduras();
			boolean isColombiaChecked = configuration.isColombia();
			boolean isParaguayChecked = configuration.isParaguay();

			// Selected rows use one background color for every column; unselected rows use
			// different colors for fixed and scrolling columns.
			if (!selected) {
				if (column.isFixed)
					backgroundPaint.setColor(0xFFBDC5E4);
				else
					backgroundPaint.setColor(0xFFEAEAEA);
			} else
				backgroundPaint.setColor(0x6A70A965);

			canvas.drawRect(boundsToDraw, backgroundPaint);

			switch (column.id) {
				case 101:
					textPaint.setColor(0xFF555555);
					// Series and number are drawn with fixedTextPaint, so the textPaint color set
					// here does not affect them but carries over to later cells that use
					// textPaint.
					drawText(canvas, documentSale.getSerie(), boundsToDraw, column.alignment, fixedTextPaint);
					break;
				case 2:
					if (isHondurasChecked) {
						String number = hondurasNumberFormatter.format(documentSale.number);
						textPaint.setColor(0xFF555555);
						drawText(canvas, number, boundsToDraw, column.alignment, fixedTextPaint);
					} else {
						String number = String.valueOf(documentSale.number);
						textPaint.setColor(0xFF555555);
						drawText(canvas, number, boundsToDraw, column.alignment, fixedTextPaint);
					}
					break;
				case 105:
					String dateNoTimeStr;
					// A null date leaves the cell blank instead of being formatted.
					if (documentSale.getDate() != null) {
						dateNoTimeStr = DateUtils.getDateAsString12h(documentSale.getDate(), "d MMM yyyy");
					} else
						dateNoTimeStr = "";

					drawText(canvas, dateNoTimeStr, boundsToDraw, column.alignment, textPaint);
					break;
				case 3:
					String timeStr;
					try {
						if (documentSale.time != null) {
							// A ParseException from a malformed time skips drawText, leaving only
							// the background in this cell.
							timeStr = sdf12H.format(sdf.parse(documentSale.time));
						} else
							timeStr = "";

						drawText(canvas, timeStr, boundsToDraw, column.alignment, textPaint);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;

				case 4:
					// A null or empty customer name is shown as the generic customers message.
					String name = documentSale.name;
					if (name == null || name.isEmpty())
						name = MsgCloud.getMessage("CustomersDivers");

					drawText(canvas, name, boundsToDraw, column.alignment, textPaint);
					break;

				case 5:
					String baseAmount = DecimalUtils.getAmountAsString(documentSale.getGrossAmount(), decimalCount);
					// Negative amounts switch textPaint to a distinct color, while zero and
					// positive amounts use the normal one; taxes and total follow the same rule.
					if (documentSale.getGrossAmount().compareTo(BigDecimal.ZERO) < 0)
						textPaint.setColor(0xFFB54B4B);
					else
						textPaint.setColor(0xFF555555);
					drawText(canvas, baseAmount, boundsToDraw, column.alignment, textPaint);
					break;

				case 6:
					String taxesAmount = DecimalUtils.getAmountAsString(documentSale.getTaxesAmount(), decimalCount);
					if (documentSale.getTaxesAmount().compareTo(BigDecimal.ZERO) < 0)
						textPaint.setColor(0xFFB54B4B);
					else
						textPaint.setColor(0xFF555555);
					drawText(canvas, taxesAmount, boundsToDraw, column.alignment, textPaint);
					break;

				case 102:
					String netAmount = DecimalUtils.getAmountAsString(documentSale.getNetAmount(), decimalCount);
					if (documentSale.getNetAmount().compareTo(BigDecimal.ZERO) < 0)
						textPaint.setColor(0xFFB54B4B);
					else
						textPaint.setColor(0xFF555555);
					drawText(canvas, netAmount, boundsToDraw, column.alignment, textPaint);
					break;

				case 8:
					// Honduras shows the resolution number, and Colombia or Paraguay the POS
					// serial number; a null value leaves only the background.
					if (isHondurasChecked) {
						String resolutionNumber = documentSale.resolutionNumber;
						textPaint.setColor(0xFF555555);

						if (resolutionNumber != null)
							drawText(canvas, resolutionNumber, boundsToDraw, column.alignment, textPaint);
					} else if (isColombiaChecked || isParaguayChecked) {
						String posSerialNumber = documentSale.posSerialNumber;
						textPaint.setColor(0xFF555555);
						if (posSerialNumber != null)
							drawText(canvas, posSerialNumber, boundsToDraw, column.alignment, textPaint);
					}
					break;
			}
		}
	}

	private class RenderDocumentSaleFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderDocumentSaleFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object dataContext, boolean selected, int scrollX) {
			// The totals row has no selection styling, and a null total draws nothing, not even
			// backgrounds.
			DocumentDetailReportTotal reportTotal = (DocumentDetailReportTotal) dataContext;
			backgroundPaint.setColor(0xFFCFCFCF);

			// A new rectangle is built on each call, with top and bottom moved down by the scaled
			// value of 10 so footer cells sit offset from the row bounds.
			Rect adjustedColumnBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw == null)
				boundsToDraw = new Rect(adjustedColumnBounds);

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = adjustedColumnBounds.left - scrollX;
			boundsToDraw.right = adjustedColumnBounds.right - scrollX;

			if (reportTotal != null) {
				// Only the customer, gross, taxes and total columns are painted. Customer gets a
				// lighter background with no text, and the others get the footer background plus
				// their amount.
				switch (column.id) {

					case 4:
						backgroundPaint.setColor(0xFFDFDFDF);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						break;

					case 5:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						String baseTotal = DecimalUtils.getAmountAsString(reportTotal.getGrossAmount(), decimalCount);

						if (reportTotal.getGrossAmount().compareTo(BigDecimal.ZERO) < 0)
							textPaint.setColor(0xFFB54B4B);
						else
							textPaint.setColor(0xFF555555);

						drawText(canvas, baseTotal, boundsToDraw, column.alignment, textPaint);
						break;

					case 6:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						String taxesTotal = DecimalUtils.getAmountAsString(reportTotal.getTaxesAmount(), decimalCount);

						if (reportTotal.getTaxesAmount().compareTo(BigDecimal.ZERO) < 0)
							textPaint.setColor(0xFFB54B4B);
						else
							textPaint.setColor(0xFF555555);

						drawText(canvas, taxesTotal, boundsToDraw, column.alignment, textPaint);
						break;

					case 102:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						String netTotal = DecimalUtils.getAmountAsString(reportTotal.getNetAmount(), decimalCount);

						if (reportTotal.getNetAmount().compareTo(BigDecimal.ZERO) < 0)
							textPaint.setColor(0xFFB54B4B);
						else
							textPaint.setColor(0xFF555555);

						drawText(canvas, netTotal, boundsToDraw, column.alignment, textPaint);
						break;
				}
			}
		}
	}

	/**
	 * Returns null, so this report builds no filter from the selected record.
	 */
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		return null;
	}
}
