/*
 * Configures a sales-per-product report with reference, barcode, name, units, amount, percentage
 * of total and a comparative bar. Two column widths depend on screen orientation. initializeLayout
 * registers the columns, renderers and popup. Rows reach drawColumn as ProductDocumentData and the
 * footer as a DocumentReportTotal. setDataSource switches the caption between sales and returns
 * before passing the data on, and getCurrentRecordAsFilter turns the selected row into a
 * ProductFilter. The row renderer also gives a label to nameless rows whose product id is -1, -2
 * or -3.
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
import icg.tpv.entities.statistics.data.ProductDocumentData;
import icg.tpv.entities.statistics.filters.ProductFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class FragmentProductSales extends FragmentReportBase {
	@Override
	protected void initializeLayout() {
		toolBar.setTitle(MsgCloud.getMessage("SalesByProduct").toUpperCase());
		report.addColumn(1, MsgCloud.getMessage("Reference"), 130, 0, true, false, false);
		// Barcode is 140 wide on a horizontal screen and 185 otherwise. Units on the next column
		// goes the other way, 90 against 80.
		report.addColumn(2, MsgCloud.getMessage("Barcode"), ScreenHelper.isHorizontal ? 140 : 185, 0, true, false, false);
		report.addColumn(100, MsgCloud.getMessage("Name"), 270, 0, true, false, true);
		report.addColumn(104, MsgCloud.getMessage("Units"), ScreenHelper.isHorizontal ? 90 : 80, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("Amount"), 130, 2, false, false, true);
		report.addColumn(6, "% " + MsgCloud.getMessage("Total"), 100, 0, false, false, false);
		report.addColumn(7, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);

		report.setMaxScrollX();
		report.setRender(new RenderProductSales(getActivity()));
		report.setFooterRender(new RenderProductSalesFooter(getActivity()));
		report.initializePopup(6,7, 2,9);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}

	@Override
	public void setDataSource(ReportContainer reportData) {

		String title;

		// An active returns filter gives the returns caption and an inactive one the sales
		// caption, both upper-cased.
		if (!reportData.getFilters().getReturnsFilter().active) {
			title = MsgCloud.getMessage("SalesByProduct");
		}
		else {
			title = MsgCloud.getMessage("ReturnsByProduct");
		}
		// A missing toolbar only skips the caption; the data still reaches the base class.
		if (toolBar != null)
			toolBar.setTitle(title.toUpperCase());

		super.setDataSource(reportData);
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter(){
		// When nothing is selected, the ProductFilter keeps its default id and name.
		StatisticsFilter filter = new ProductFilter();

		ProductDocumentData data = (ProductDocumentData) report.getAdapter().getSelectedDataContext();
		if (data != null) {
			((ProductFilter) filter).productId = data.productId;
			((ProductFilter) filter).setProductName(data.getProductName());
		}
		return filter;
	}

	@Override
	protected int getReportId() {
		// Identifier this fragment gives the base class for its report.
		return 12;
	}

	/**
	 * Draws one data row cell: a background picked by the selection and fixed state, then the
	 * field chosen by column id.
	 */
	private class RenderProductSales extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderProductSales(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
			ProductDocumentData data = (ProductDocumentData) rowData;

			// The bar is drawn in column.rowBounds directly, with no scroll offset, while the
			// other cells below are shifted by scrollX.
			if (column.isBar) {
				drawGraphicBar(canvas, column.rowBounds, data.getBarWidthOverMax(column.rowBounds.right - column.rowBounds.left));
			}
			else {

				if (!activeRow) {
					if (column.isFixed) {
						backgroundPaint.setColor(-4340252);
					}
					else {
						backgroundPaint.setColor(-1381654);
					}
				}
				else {
					backgroundPaint.setColor(1785768293);
				}

				// Created on the first non-bar cell. Afterwards only left and right change, so top
				// and bottom keep that first copy.
				if (boundsToDraw == null) {
					boundsToDraw = new Rect(column.rowBounds);
				}

				// Fixed columns ignore scrolling. For example, a column spanning 500..630 with
				// scrollX 200 lands at 300..430.
				if (column.isFixed)
					scrollX = 0;

				boundsToDraw.left = column.rowBounds.left - scrollX;
				boundsToDraw.right = column.rowBounds.right - scrollX;

				canvas.drawRect(boundsToDraw, backgroundPaint);

				switch (column.id) {
					case 2: //barcode:
						drawText(canvas, data.getBarCode(), boundsToDraw, 0, fixedTextPaint);
						break;
					case 1: //reference:
						drawText(canvas, data.getReference(), boundsToDraw, 0, fixedTextPaint);
						break;
					case 100: //name:
						String productName = data.getProductName();

						// Concept rows without a name get a label from their special product id
						if (productName == null || productName.isEmpty()) {
							// For example, an empty-named row with productId -2 shows the
							// ConvenienceFee message. An empty or null name with any other id is
							// passed to drawText unchanged.
							if (data.productId == -1) {
								productName = MsgCloud.getMessage("ChargesAndDiscounts");
							}
							else if (data.productId == -2) {
								productName = MsgCloud.getMessage("ConvenienceFee");
							}
							else if (data.productId == -3) {
								productName = MsgCloud.getMessage("ProductDeposits");
							}
						}

						drawText(canvas, productName, boundsToDraw, 0, fixedTextPaint);
						break;
					case 6: //PERCENTAGE OVER TOTAL:
						textPaint.setColor(-11184811);
						// Shows one decimal place: 3.14 becomes "3.1 %".
						DecimalFormat df = new DecimalFormat("0.0");
						drawText(canvas, df.format(data.percentageOverTotal) + " %", boundsToDraw, 2, textPaint);
						break;

					case 104://UNITS
						textPaint.setColor(-11184811);

						drawText(canvas, DecimalUtils.getDoubleAsString(data.units, 2, false), boundsToDraw, 2, textPaint);
						break;

					case 102://Amount
						textPaint.setColor(-11184811);

						// Amounts use the renderer's decimalCount instead of the fixed 2 passed
						// for units.
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;

				}
			}
		}
	}

	/**
	 * Draws the totals row, placed 10 scaled pixels below the row bounds. Only amount and units
	 * get text.
	 */
	private class RenderProductSalesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderProductSalesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
			DocumentReportTotal data = (DocumentReportTotal) rowData;

			// Reset on every call because the bar and default branches overwrite this shared
			// paint.
			backgroundPaint.setColor(-3158065);
			Rect footerRect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw == null) {
				boundsToDraw = new Rect(footerRect);
			}

			if (column.isFixed)
				scrollX = 0;

			boundsToDraw.left = footerRect.left - scrollX;
			boundsToDraw.right = footerRect.right - scrollX;

			// A null totals object leaves the cell undrawn.
			if (data != null) {
				if (column.isBar) {
					backgroundPaint.setColor(-2105377);
					canvas.drawRect(boundsToDraw, backgroundPaint);
				} else {
					switch (column.id) {
						case 102: //amount
							canvas.drawRect(boundsToDraw, backgroundPaint);
							textPaint.setColor(-11184811);
							drawText(canvas, DecimalUtils.getAmountAsString(data.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
							break;
						case 104: //UNITS
							canvas.drawRect(boundsToDraw, backgroundPaint);
							textPaint.setColor(-11184811);
							drawText(canvas, DecimalUtils.getDoubleAsString(data.units, 2, false), boundsToDraw, 2, textPaint);
							break;

						default: // for other fields put empty background
							backgroundPaint.setColor(-2105377);
							canvas.drawRect(boundsToDraw, backgroundPaint);
							break;
					}
				}
			}
		}
	}
}
