/*
 * Configures a purchases-per-product report and draws its rows and totals through two inner
 * renderers. Its columns are reference, barcode, name, units, amount, percentage of total and a
 * comparative bar. initializeLayout colours the toolbar, sets the caption and registers the
 * columns, renderers and popup. Rows reach drawColumn as ProductDocumentData and the footer as a
 * DocumentReportTotal, while getCurrentRecordAsFilter turns the selected row into a ProductFilter.
 * Unlike the sales fragments, there is no setDataSource override, so the caption is neither
 * switched for returns nor upper-cased.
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
import icg.tpv.entities.utilities.DecimalUtils;

import java.text.DecimalFormat;

public class FragmentProductPurchases extends FragmentReportBase {
	@Override
	protected void initializeLayout() {
		toolBar.setTitleOrange();
		toolBar.setTitle(MsgCloud.getMessage("PurchasesByProduct"));

		// Reference and barcode use ids 120 and 115 here, and drawColumn switches on the same ids.
		// The two must change together, or those cells get only a background.
		report.addColumn(120, MsgCloud.getMessage("Reference"), 200, 0, true, false, true);
		report.addColumn(115, MsgCloud.getMessage("Barcode"), 200, 0, true, false, true);
		report.addColumn(100, MsgCloud.getMessage("Name"), 250, 0, true, false, true);
		report.addColumn(104, MsgCloud.getMessage("Units"), 110, 2, false, false, true);
		report.addColumn(102, MsgCloud.getMessage("Amount"), 150, 2, false, false, true);
		report.addColumn(5, "% " + MsgCloud.getMessage("Total"), 100, 0, false, false, false);
		report.addColumn(6, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);


		report.setMaxScrollX();
		report.setRender(new RenderProductPurchases(getActivity()));
		report.setFooterRender(new RenderProductPurchasesFooter(getActivity()));
		report.initializePopup(8,2);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
	}

	@Override
	protected StatisticsFilter getCurrentRecordAsFilter(){
		// When no row is selected, the returned ProductFilter keeps its default id and name.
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
		return 21;
	}

	/**
	 * Draws one data row cell. It fills a background picked by the selection and fixed state, then
	 * writes the field chosen by column id.
	 */
	private class RenderProductPurchases extends ReportRowRender {

		/**
		 * Copied once from the first column drawn. Later calls rewrite only left and right, so top
		 * and bottom stay as first copied.
		 */
		private Rect boundsToDraw = null;

		public RenderProductPurchases(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
			if (boundsToDraw == null) {
				boundsToDraw = new Rect(column.rowBounds);
			}

			// Fixed columns stay pinned while the others move left by scrollX. For example, a
			// right edge at 600 with scrollX 100 is drawn at 500.
			if (column.isFixed) {
				scrollX = 0;
			}

			boundsToDraw.left = column.rowBounds.left - scrollX;
			boundsToDraw.right = column.rowBounds.right - scrollX;

			ProductDocumentData data = (ProductDocumentData) rowData;

			if (column.isBar) {
				// The bar length is scaled with getBarWidthOverTotal, where both sales fragments
				// use getBarWidthOverMax.
				drawGraphicBar(canvas, boundsToDraw, data.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
			}
			else {
				// Selection wins over the fixed state. The shared paint's colour is set on each
				// call so no earlier cell's colour leaks in.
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

				canvas.drawRect(boundsToDraw, backgroundPaint);

				switch (column.id) {
					case 115: //barcode:
						drawText(canvas, data.getBarCode(), boundsToDraw, 0, fixedTextPaint);
						break;
					case 120: //reference:
						drawText(canvas, data.getReference(), boundsToDraw, 0, fixedTextPaint);
						break;
					case 100: //name:
						drawText(canvas, data.getProductName(), boundsToDraw, 0, fixedTextPaint);
						break;
					// Shows one decimal place: 45.67 becomes "45.7 %".
					case 5: //PERCENTAGE OVER TOTAL:
						textPaint.setColor(-11184811);
						DecimalFormat df = new DecimalFormat("0.0");
						drawText(canvas, df.format(data.percentageOverTotal) + " %", boundsToDraw, 2, textPaint);
						break;

					case 104://UNITS
						textPaint.setColor(-11184811);
						drawText(canvas, DecimalUtils.getDoubleAsString(data.units, 2, false), boundsToDraw, 2, textPaint);
						break;

					// Amounts use the renderer's decimalCount instead of the fixed 2 passed for
					// units.
					case 102://Amount
						textPaint.setColor(-11184811);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;
				}
			}
		}
	}

	/**
	 * Draws the totals row, placed 10 scaled pixels below the row bounds. Only the amount and
	 * units columns carry text.
	 */
	private class RenderProductPurchasesFooter extends ReportRowRender {

		private Rect boundsToDraw = null;

		public RenderProductPurchasesFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean activeRow, int scrollX) {
			DocumentReportTotal data = (DocumentReportTotal) rowData;

			// Set on every call because the bar and default branches overwrite this shared paint.
			backgroundPaint.setColor(-3158065);
			Rect footerRect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw == null) {
				boundsToDraw = new Rect(footerRect);
			}

			// Same pinning rule as the data rows, so footer cells line up with their columns.
			if (column.isFixed) {
				scrollX = 0;
			}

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
