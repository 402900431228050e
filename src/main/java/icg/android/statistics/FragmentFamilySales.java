/*
 * Defines the family sales report: initializeLayout sets up its columns and its row and footer
 * renderers, with the subfamily column at width zero. Each new data set passes through
 * setDataSource, which widens that column only when some line has a subfamily and sets the title
 * before handing the data to the base class. The row renderer draws each cell from a
 * FamilyDocumentData line, the footer renderer draws the totals from a DocumentReportTotal, and
 * getCurrentRecordAsFilter turns the selected line into a FamilyFilter.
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
import icg.tpv.entities.statistics.data.FamilyDocumentData;
import icg.tpv.entities.statistics.filters.FamilyFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Sales per family, with a subfamily column shown only when some family has subfamilies. The
 * title switches to returns when the returns filter is active.
 */
public class FragmentFamilySales extends FragmentReportBase {

	@Override
	protected int getReportId() {
		return 11;
	}

	@Override
	protected void initializeLayout() {
		toolBar.setTitle(MsgCloud.getMessage("SalesByFamily").toUpperCase());
		report.addColumn(100, MsgCloud.getMessage("Family"), 250, 0, true, false, true);
		report.addColumn(116, MsgCloud.getMessage("SubFamily"), 250, 0, true, false, true);
		report.addColumn(104, MsgCloud.getMessage("Units"), 140, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("Amount"), 170, 2, false, false, true);
		report.addColumn(5, MsgCloud.getMessage("Comparative"), 120, 0, false, true, false);

		report.setRender(new RenderFamilySales(getActivity()));
		report.setFooterRender(new RenderFamilySalesFooter(getActivity()));

		report.initializePopup(5, 7, 6, 9, 2);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
		// The subfamily column starts hidden; setDataSource gives it width 250 once data with a
		// subfamily arrives, and its cell renderer skips the text while the width is 0.
		report.setColumnWidth(116, 0);
	}

	@Override
	public void setDataSource(ReportContainer reportContainer) {
		// Before initializeLayout has run there is no report to adjust, so the data goes straight
		// to the base class.
		if (report == null) {
			super.setDataSource(reportContainer);
			return;
		}
		boolean showSubfamilyColumn = false;

		if (reportContainer.getLines() != null) {
			// Stops at the first line with a non-empty subfamily; a null or empty line list leaves
			// the column hidden. Every line must be a FamilyDocumentData.
			for (int i = 0; i < reportContainer.getLines().size(); i++) {
				FamilyDocumentData data = (FamilyDocumentData) reportContainer.getLines().get(i);

				if (data.subfamily != null && !data.subfamily.isEmpty()) {
					showSubfamilyColumn = true;
					break;
				}
			}
		}

		// The title follows the returns filter, as in the other sales reports.
		boolean areReturns = reportContainer.getFilters() != null && reportContainer.getFilters().getReturnsFilter().active;
		toolBar.setTitle(MsgCloud.getMessage(areReturns ? "ReturnsByFamily" : "SalesByFamily").toUpperCase());

		if (showSubfamilyColumn)
			report.setColumnWidth(116, 250);
		else
			report.setColumnWidth(116, 0);

		// Comes after the column width is set, so it works from the final widths.
		report.setMaxScrollX();
		super.setDataSource(reportContainer);
	}

	private class RenderFamilySales extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderFamilySales(Context context) {
			super(context);
		}

		public void drawColumn(Canvas canvas, ReportColumn column, Object dataContext, boolean selected, int scrollX) {
			// One Rect is reused for every cell: it takes its top and bottom from the first column
			// drawn, and only left and right are rewritten on each call.
			if (boundsToDraw == null)
				boundsToDraw = new Rect(column.rowBounds);

			if (column.isFixed)
				scrollX = 0;

			// Scrolled columns shift left by scrollX; with rowBounds.left 400 and scrollX 150 the
			// cell is drawn from 250, while a fixed column stays at 400.
			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			FamilyDocumentData familyDocument = (FamilyDocumentData) dataContext;

			if (column.isBar) {
				Rect barBounds = boundsToDraw;
				int totalWidth = boundsToDraw.right - boundsToDraw.left;
				drawGraphicBar(canvas, barBounds, familyDocument.getBarWidthOverTotal(totalWidth));
			} else {
				if (!selected) {
					if (column.isFixed)
						backgroundPaint.setColor(0xFFBDC5E4);
					else
						backgroundPaint.setColor(0xFFEAEAEA);
				} else
					backgroundPaint.setColor(0x6A70A965);

				canvas.drawRect(boundsToDraw, backgroundPaint);

				switch (column.id) {
					case 100:
						drawText(canvas, familyDocument.family, boundsToDraw, column.alignment, fixedTextPaint);
						break;

					case 116:
						// A hidden subfamily column draws nothing over its background; a null
						// subfamily prints as an empty string, aligned with 0 rather than the
						// column alignment.
						if (column.width > 0) { //subfamily
							String subfamilyStr = familyDocument.subfamily == null ? "" : familyDocument.subfamily;
							drawText(canvas, subfamilyStr, boundsToDraw, 0, fixedTextPaint);
						}
						break;

					case 104:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getDoubleAsString(familyDocument.units, 2, false), boundsToDraw, column.alignment, textPaint);
						break;

					case 102:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(familyDocument.getAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
						break;
				}
			}
		}
	}

	private class RenderFamilySalesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderFamilySalesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object dataContext, boolean selected, int scrollX) {
			DocumentReportTotal reportTotal = (DocumentReportTotal) dataContext;
			backgroundPaint.setColor(0xFFCFCFCF);

			// The footer cells sit 10 scaled pixels lower than the row bounds; both top and bottom
			// move, so the height is unchanged.
			Rect adjustedColumnBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw == null)
				boundsToDraw = new Rect(adjustedColumnBounds);

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = adjustedColumnBounds.left - scrollX;
			boundsToDraw.right = adjustedColumnBounds.right - scrollX;

			// With no totals nothing is drawn; units and amount get the darker background with
			// their totals, and every other column, bar included, only the lighter fill.
			if (reportTotal != null) {
				if (column.isBar) {
					backgroundPaint.setColor(0xFFDFDFDF);
					canvas.drawRect(boundsToDraw, backgroundPaint);
				} else {
					switch (column.id) {
						case 104:
							canvas.drawRect(boundsToDraw, backgroundPaint);
							textPaint.setColor(0xFF555555);
							drawText(canvas, DecimalUtils.getDoubleAsString(reportTotal.units, 2, false), boundsToDraw, column.alignment, textPaint);
							break;

						case 102:
							canvas.drawRect(boundsToDraw, backgroundPaint);
							textPaint.setColor(0xFF555555);
							drawText(canvas, DecimalUtils.getAmountAsString(reportTotal.getTotalAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
							break;

						default:
							backgroundPaint.setColor(0xFFDFDFDF);
							canvas.drawRect(boundsToDraw, backgroundPaint);
							break;
					}
				}
			}
		}
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		FamilyFilter familyFilter = new FamilyFilter();
		FamilyDocumentData selectedData = (FamilyDocumentData) report.getAdapter().getSelectedDataContext();

		// With no row selected the filter is returned empty; otherwise it targets the selected
		// family alone, never its subfamilies.
		if (selectedData != null) {
			familyFilter.familyId = selectedData.familyId;
			familyFilter.familyContainsSubfamilies = false;
			familyFilter.setFamilyName(selectedData.familyName);
		}

		return familyFilter;
	}
}
