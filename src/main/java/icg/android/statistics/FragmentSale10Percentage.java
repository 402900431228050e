/*
 * Shows a per-seller service-charge report with one row per seller and a totals footer.
 * initializeLayout defines the columns and installs two renderers: one paints each
 * ServiceChargeDocumentData row, the other paints the DocumentReportTotal footer. A click on a
 * column header re-sorts the rows, and lastOrderedId makes repeated clicks on the same header
 * alternate between ascending and descending. The selected row becomes a SellerFilter through
 * getCurrentRecordAsFilter.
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
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FragmentSale10Percentage extends FragmentReportBase{

	/**
	 * Holds the id of the column last sorted ascending, or -1 after a descending sort, so the next
	 * click on that column sorts ascending again.
	 */
	private int lastOrderedId;	
	/**
	 * These column ids are shared by addColumn, onColumnOrder and the switch on column.id in both
	 * renderers, so a new column must be handled in all three places.
	 */
	private static final int NAME=1;
	private static final int AMOUNT=2;
	private static final int AMOUNT_BY_DOC=3;
	private static final int SERVICE_CHARGE_AMOUNT=4;
	private static final int DOC_NUMBER=5;


	@Override
	protected void initializeLayout() {

		toolBar.setTitle(MsgCloud.getMessage("TenServiceByLine").toUpperCase());
		toolBar.setTaxesIncludedCheckVisible(false);

		// The name column widens from 190 to 320 when the screen is horizontal.
		int maxWidth=190;
		if (ScreenHelper.isHorizontal)
			maxWidth=320;

		report.addColumn(NAME, MsgCloud.getMessage("Name"), maxWidth, 0, true, false, true);
		report.addColumn(DOC_NUMBER, MsgCloud.getMessage("DocumentLines"), ScreenHelper.isHorizontal ? 120 : 100, 2, false, false, true);
		report.addColumn(AMOUNT, MsgCloud.getMessage("BaseAmount"), 150, 2, false, false, true);
		report.addColumn(SERVICE_CHARGE_AMOUNT, MsgCloud.getLocalizedMessage("Service10", getCountryISOCode()), 150, 2, false, false, true);
		report.addColumn(AMOUNT_BY_DOC, MsgCloud.getMessage("Average2"), 150, 2, false, false, true);

		// Id 7 matches no constant, so neither renderer's switch draws text for it, and
		// onColumnOrder ignores it.
		report.addColumn(7, MsgCloud.getMessage("Comparative"), 100, 0, false, true, false);

		report.setMaxScrollX();
		report.initializePopup(19);
		report.setPopupMargins(ScreenHelper.screenWidth - 350, true);
		report.setRender(new RenderSales10Percentage(this.getActivity()));
		report.setFooterRender(new RenderSales10PercentageFooter(this.getActivity()));
	}
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		
		SellerFilter filter=new SellerFilter();
		
		// When no row is selected the item is null, and an empty SellerFilter is returned.
		ServiceChargeDocumentData item = (ServiceChargeDocumentData) report.getAdapter().getSelectedDataContext();
		if (item != null) {
			filter.sellerId = item.getSellerId();
			filter.setSellerName(item.getSellerName());
		}
		
		return filter;
	}	

	@Override
	public void onColumnOrder(int columnId) {
		
		Comparator<ServiceChargeDocumentData> comparator=null;
		
		List<ServiceChargeDocumentData> currentList=new ArrayList<>();
		
		// Only ServiceChargeDocumentData items are copied; any other object in the data source is
		// left out of the sorted list.
		for (Object item : report.getAdapter().getDataSource()) {
			if (item instanceof ServiceChargeDocumentData)
				currentList.add((ServiceChargeDocumentData)item);
		}			
		
		switch (columnId) {
			case AMOUNT:
				comparator = Comparator.nullsFirst(Comparator.comparingDouble(i -> i.getAmount().doubleValue()));
				break;
			case AMOUNT_BY_DOC:
				comparator = Comparator.nullsFirst(Comparator.comparingDouble(i -> i.getAmountByDocument().doubleValue()));
				break;
			case SERVICE_CHARGE_AMOUNT:
				comparator = Comparator.nullsFirst(Comparator.comparingDouble(i -> i.getServiceChargeAmount().doubleValue()));
				break;
			case DOC_NUMBER:
				comparator = Comparator.nullsFirst(Comparator.comparingInt(i -> i.documentCount));
				break;
			default:
				break;
		}
		
		// NAME, column 7 and unknown ids leave the rows unsorted and keep lastOrderedId unchanged.
		if (comparator==null)
			return;
		
		// Example: clicking AMOUNT sorts ascending and stores 2; clicking it again sorts
		// descending and stores -1; a third click sorts ascending again. Clicking another column
		// in between always starts ascending.
		if (this.lastOrderedId == columnId) {
			currentList.sort(comparator.reversed());
			this.lastOrderedId = -1;
		}
		else {
			currentList.sort(comparator);
			this.lastOrderedId = columnId;
		}

		// The report receives a fresh list built from the sorted copy.
		report.setDataSource(new ArrayList<>(currentList));
	}	
	
	private class RenderSales10Percentage extends ReportRowRender {
		private Rect boundsToDraw=null;
		
		public RenderSales10Percentage(Context context) {
			super(context);		
		}		
		
		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object item, boolean isSelected, int scrollX) {
			
			if (item==null)
				return;
			
			// The Rect is created once from the first column drawn and then reused; only left and
			// right are updated per column, so top and bottom keep the values from that first
			// call.
			if (boundsToDraw==null)
				boundsToDraw=new Rect(column.rowBounds);
			
			// Fixed columns ignore horizontal scrolling and stay in place.
			if (column.isFixed)
				scrollX=0;
			
			boundsToDraw.left=column.rowBounds.left-scrollX;
			boundsToDraw.right=column.rowBounds.right-scrollX;

			ServiceChargeDocumentData data = (ServiceChargeDocumentData) item;
			
			if (column.isBar) {
				// The row data scales its own bar width against the pixel width available in this
				// column.
				int barWidth = data.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left);
				drawGraphicBar(canvas, boundsToDraw, barWidth);					
			}
			else {
			
				//clear the drawing area
				if (isSelected)
					backgroundPaint.setColor(0x6A70A965);
				else
					if (column.isFixed)
						backgroundPaint.setColor(0xFFBDC5E4);
					else
						backgroundPaint.setColor(0xFFEAEAEA);
				
				// The background is painted before the text so that each redraw overwrites the
				// previous contents; the selection colour takes precedence over the fixed-column
				// colour.
				canvas.drawRect(boundsToDraw, backgroundPaint);

				switch (column.id) {
					case NAME:
						drawText(canvas, data.getSellerName(), boundsToDraw, 0, fixedTextPaint);
						break;
					case AMOUNT:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case AMOUNT_BY_DOC:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case SERVICE_CHARGE_AMOUNT:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(data.getServiceChargeAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case DOC_NUMBER:
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getNumberAsString(data.documentCount), boundsToDraw, 2, textPaint);
						break;
				}
			}			
		}
	}

	private class RenderSales10PercentageFooter extends ReportRowRender {

		private Rect boundsToDraw=null;

		public RenderSales10PercentageFooter(Context context) {
			super(context);
		}

		@Override
		public void drawColumn(Canvas canvas, ReportColumn column, Object item, boolean isSelected, int scrollX) {
			DocumentReportTotal total = (DocumentReportTotal)item;

			backgroundPaint.setColor(0xFFCFCFCF);

			// The footer cell sits 10 scaled pixels below the row bounds the column reports.
			Rect footerBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
					column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw==null)
				boundsToDraw=new Rect(footerBounds);

			// As in the row renderer, fixed columns ignore the scroll offset.
			if (column.isFixed)
				scrollX=0;

			boundsToDraw.left=footerBounds.left-scrollX;
			boundsToDraw.right=footerBounds.right-scrollX;

			// With no total, the bounds are still updated but nothing is painted.
			if (total == null)
				return;

			// In the footer, the bar column gets only a lighter background and no bar.
			if (column.isBar) {
				backgroundPaint.setColor(0xFFDFDFDF);
				canvas.drawRect(boundsToDraw, backgroundPaint);
			}
			else {
				switch (column.id) {
					case AMOUNT:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(total.getTotalAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case AMOUNT_BY_DOC:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(total.getAmountByDocument(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case SERVICE_CHARGE_AMOUNT:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getAmountAsString(total.getServiceChargeAmount(), decimalCount), boundsToDraw, 2, textPaint);
						break;
					case DOC_NUMBER:
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						textPaint.setColor(0xFF555555);
						drawText(canvas, DecimalUtils.getNumberAsString(total.documentCount), boundsToDraw, 2, textPaint);
						break;
					// NAME and column 7 fall through to the default case, which paints only a
					// lighter background.
					default:
						backgroundPaint.setColor(0xFFDFDFDF);
						canvas.drawRect(boundsToDraw, backgroundPaint);
						break;
				}
			}
		}
	}


	@Override
	protected int getReportId() {
		// Identifies this report to FragmentReportBase.
		return 48;
	}	
}
