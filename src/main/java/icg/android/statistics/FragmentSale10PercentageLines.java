/*
 * Lists individual document lines with their base amount, taxes, 10% service and total, plus a
 * footer of summed amounts. initializeLayout defines nine columns and installs a row renderer for
 * DocumentLineData and a footer renderer for DocumentLineReportTotal. Both renderers use
 * column.alignment as it was given to addColumn. No drill-down filter is offered from a line.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.DocumentLineData;
import icg.tpv.entities.statistics.data.DocumentLineReportTotal;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FragmentSale10PercentageLines extends FragmentReportBase {
	
	/**
	 * Column ids used by addColumn and matched against column.id in both renderers.
	 */
	public static final int SERIE			=	1;
	public static final int DATE		   	=	2;
	public static final int SELLER_NAME	=	3;
	public static final int PRODUCT_NAME	=	4;
	public static final int BASE_AMOUNT	=	5;
	public static final int TAXES		   	=	6;
	public static final int TAXES_AMOUNT		   	=	7;
	public static final int SERVICE_10		   	=	8;
	public static final int TOTAL_AMOUNT	=	9;

	/**
	 * sdf reads the line's time as 24-hour "HH:mm", and sdf12H writes it back using the mask from
	 * DateUtils.get12HTimeMask; both are built once in the constructor and reused on every draw.
	 */
	private final SimpleDateFormat sdf;
	private final SimpleDateFormat sdf12H;


	public FragmentSale10PercentageLines() {
		sdf = new SimpleDateFormat("HH:mm");
		sdf12H = new SimpleDateFormat(DateUtils.get12HTimeMask("HH:mm"));
	}


	@Override
	protected void initializeLayout() {

		toolBar.setTitle(MsgCloud.getMessage("TenServiceByLine").toUpperCase());
		toolBar.setTaxesIncludedCheckVisible(false);
		
		report.addColumn(SERIE, MsgCloud.getMessage("Series"), 120, 1, true, false, true);
		report.addColumn(DATE, MsgCloud.getMessage("Date"), 160, 1, false, false, true);
		report.addColumn(SELLER_NAME, MsgCloud.getMessage("Seller"), 160, 0, false, false, true);
		report.addColumn(PRODUCT_NAME, MsgCloud.getMessage("Product"), 160, 0, false, false, true);
		report.addColumn(BASE_AMOUNT, MsgCloud.getMessage("AmountBase"), 150, 2, false, false, false);
		report.addColumn(TAXES, "%"+MsgCloud.getMessage("Taxes"), 150, 2, false, false, false);
		report.addColumn(TAXES_AMOUNT, MsgCloud.getMessage("Taxes")+" "+MsgCloud.getMessage("VAT"), 150, 2, false, false, false);
		report.addColumn(SERVICE_10, MsgCloud.getMessage("Service10"), 150, 2, false, false, false);
		report.addColumn(TOTAL_AMOUNT, MsgCloud.getMessage("AmountTotal"), 150, 2, false, false, false);

		report.setMaxScrollX();
		report.setRender(new RenderSales10Percentage(this.getActivity()));
		report.setFooterRender(new RenderSales10PercentageFooter(this.getActivity()));
	}
	
	@Override
	protected StatisticsFilter getCurrentRecordAsFilter() {
		// Returning null means a selected line yields no filter for another report.
		return null;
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
			
			// The Rect is allocated on the first draw and reused; only its horizontal edges follow
			// each column and the scroll offset.
			if (boundsToDraw==null)
				boundsToDraw=new Rect(column.rowBounds);
			
			if (column.isFixed)
				scrollX=0;
			
			boundsToDraw.left=column.rowBounds.left-scrollX;
			boundsToDraw.right=column.rowBounds.right-scrollX;

			DocumentLineData data = (DocumentLineData)item;
			//clear the drawing area
			if (!isSelected) {
				if (column.isFixed)
					backgroundPaint.setColor(0xFFBDC5E4);
				else
					backgroundPaint.setColor(0xFFEAEAEA);
			}
			else
				backgroundPaint.setColor(0x6A70A965);

			canvas.drawRect(boundsToDraw, backgroundPaint);
			
			switch (column.id) {
				case SERIE:
					// Series and number are joined with a slash, for example series "A" and number
					// 15 give "A / 15".
					String serieNumber = data.getSerie()+" / "+data.getNumber();
					textPaint.setColor(0xFF555555);
					drawText(canvas, serieNumber, boundsToDraw, column.alignment, fixedTextPaint);
					break;
				case DATE:
					String date = "";
					String time="";

					// A null date or time leaves that part empty, and the cell still shows the
					// joining space.
					if (data.getDate() != null)
						date = DateUtils.getDateAsString12h(data.getDate(), "d MMM yyyy");

					// The stored 24-hour time is parsed and re-formatted, for example "14:05"
					// becomes the 12-hour form when the mask asks for it. A ParseException leaves
					// the time empty instead of stopping the draw.
					if (data.getTime() != null) {
						try {
							time = sdf12H.format(Objects.requireNonNull(sdf.parse(data.getTime())));
						}
						catch (ParseException ignored) {
						}
					}
					drawText(canvas, String.format("%s %s", date, time), boundsToDraw, column.alignment, textPaint);
					break;
				case SELLER_NAME:
					drawText(canvas, data.getSellerName(), boundsToDraw, column.alignment, textPaint);
					break;
				case PRODUCT_NAME:
					drawText(canvas, data.getProductName(), boundsToDraw, column.alignment, textPaint);
					break;
				case BASE_AMOUNT:
					drawText(canvas, DecimalUtils.getAmountAsString(data.getBaseAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case TAXES:
					drawText(canvas, data.getTaxPercentages(), boundsToDraw, column.alignment, textPaint);
					break;
				case TAXES_AMOUNT:
					BigDecimal taxAmount = data.getTaxAmount();
					// A null tax amount, or any amount whose absolute value is below 0.01 (for
					// example 0.004 or -0.003), is shown as zero.
					if (taxAmount == null || taxAmount.abs().compareTo(BigDecimal.valueOf(0.01)) < 0) {
						taxAmount = BigDecimal.ZERO;
					}
					drawText(canvas, DecimalUtils.getAmountAsString(taxAmount, decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case SERVICE_10:
					drawText(canvas, DecimalUtils.getAmountAsString(data.getService10Percentage(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case TOTAL_AMOUNT:
					drawText(canvas, DecimalUtils.getAmountAsString(data.getTotalAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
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
			// Without a total there is nothing to paint, so the footer stays blank.
			if (item==null)
				return;

			DocumentLineReportTotal total = (DocumentLineReportTotal)item;

			backgroundPaint.setColor(0xFFCFCFCF);

			// The footer cell is placed 10 scaled pixels below the column's row bounds.
			Rect footerBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10),
					column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

			if (boundsToDraw==null)
				boundsToDraw=new Rect(footerBounds);

			if (column.isFixed)
				scrollX=0;

			boundsToDraw.left=footerBounds.left-scrollX;
			boundsToDraw.right=footerBounds.right-scrollX;

			// Only the four amount columns get a footer cell; every other column draws nothing
			// here, not even a background.
			switch (column.id) {
				case BASE_AMOUNT:
					canvas.drawRect(boundsToDraw, backgroundPaint);
					drawText(canvas, DecimalUtils.getAmountAsString(total.getBaseAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case TAXES_AMOUNT:
					canvas.drawRect(boundsToDraw, backgroundPaint);
					drawText(canvas, DecimalUtils.getAmountAsString(total.getTaxesAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case SERVICE_10:
					canvas.drawRect(boundsToDraw, backgroundPaint);
					drawText(canvas, DecimalUtils.getAmountAsString(total.getService10Amount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
				case TOTAL_AMOUNT:
					canvas.drawRect(boundsToDraw, backgroundPaint);
					drawText(canvas, DecimalUtils.getAmountAsString(total.getTotalAmount(), decimalCount), boundsToDraw, column.alignment, textPaint);
					break;
			}
		}
	}

	@Override
	protected int getReportId() {
		// Identifies this report to FragmentReportBase.
		return 49;
	}	
}
