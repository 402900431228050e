/*
 * Builds the sales-by-customer report, or returns-by-customer when the returns filter is active,
 * and draws its cells. initializeLayout sets the columns and installs a row renderer that reads
 * ContactDocumentData and a footer renderer that reads DocumentReportTotal. setDataSource retitles
 * the toolbar on each new container before passing it to the base class. getCurrentRecordAsFilter
 * builds a CustomerFilter from the selected row.
 */
package icg.android.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.statistics.report.ReportColumn;
import icg.android.statistics.report.ReportRowRender;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.statistics.data.ContactDocumentData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.filters.CustomerFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DecimalUtils;

public class FragmentCustomerSales extends FragmentReportBase {
	
	@Override
    protected void initializeLayout() {
        toolBar.setTitle(MsgCloud.getMessage("SalesByCustomer").toUpperCase());
		
        // Widths depend on orientation; for example, the name column is 300 wide when
        // ScreenHelper.isHorizontal and 245 otherwise.
        report.addColumn(100, MsgCloud.getMessage("Name"), ScreenHelper.isHorizontal ? 300 : 245, 0, true, false, true);
        report.addColumn(103, MsgCloud.getMessage("Documents"), ScreenHelper.isHorizontal ? 120 : 110, 2, false, false, true);
        report.addColumn(102, MsgCloud.getMessage("Amount"), 150, 2, false, false, true);
        report.addColumn(110, MsgCloud.getMessage("Average2"), 150, 2, false, false, true);
        report.addColumn(6, MsgCloud.getMessage("Comparative"), ScreenHelper.isHorizontal ? 100 : 80, 0, false, true, false);
        
        report.setMaxScrollX();
        report.setRender(new RenderCustomerSales(getActivity()));
        report.setFooterRender(new RenderCustomerSalesFooter(getActivity()));
        
	    report.initializePopup(
			4,
			5,
			7,
			9,
			2
		);
		
        report.setPopupMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), true);
    }
	
	@Override
    public void setDataSource(ReportContainer container) {
        // The title follows the container's returns filter on every data source, replacing the
        // fixed sales title set in initializeLayout.
        boolean isReturns = container.getFilters().getReturnsFilter().active;
		String messageCode = isReturns? "ReturnsByCustomer" : "SalesByCustomer";

        // The title changes only if the toolbar exists. The container reaches super.setDataSource
        // in either case.
        if (toolBar != null)
            toolBar.setTitle(MsgCloud.getMessage(messageCode).toUpperCase());
		
		super.setDataSource(container);
    }
	
    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        CustomerFilter customerFilter = new CustomerFilter();

        ContactDocumentData customerData = (ContactDocumentData) report.getAdapter().getSelectedDataContext();

        // With no selection, an empty filter is returned. Otherwise the id is copied as is, and a
        // contactId of exactly 0 takes the CustomersDivers message as its name instead of
        // contactName.
        if (customerData != null) {
            customerFilter.customerId = customerData.contactId;
            customerFilter.setCustomerName(customerData.contactId == 0 ? 
            		MsgCloud.getMessage("CustomersDivers") : customerData.contactName);
        }

        return customerFilter;
    }
    
    @Override
    protected int getReportId() {
    	return 13;
    }

    private class RenderCustomerSales extends ReportRowRender {
    	
        /**
         * This rect is reused for every cell. Its top and bottom come from the first column drawn
         * and are never updated; only left and right follow each call.
         */
        private Rect boundsToDraw = null;

        public RenderCustomerSales(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Fixed columns ignore the scroll offset. Example: scrollTop 80 moves a column
            // spanning 300..450 to 220..370, while the fixed name column stays put.
            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = column.rowBounds.left - scrollTop;
            boundsToDraw.right = column.rowBounds.right - scrollTop;

            ContactDocumentData dateDocumentData = (ContactDocumentData) row;

            // Bar columns draw only the bar, sized to the cell width, and get no background or
            // text.
            if (column.isBar) {
                drawGraphicBar(canvas, boundsToDraw, dateDocumentData.getBarWidthOverTotal(boundsToDraw.right - boundsToDraw.left));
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
                    	String name = dateDocumentData.contactName;
						// In the row drawing, any contactId of zero or below shows the
						// CustomersDivers message, which also covers negative ids.
						if (dateDocumentData.contactId <= 0)
							name = MsgCloud.getMessage("CustomersDivers");
						
						drawText(canvas, name, boundsToDraw, 0, fixedTextPaint);
                        break;
                    case 102:
                        textPaint.setColor(0XFF555555);
                        // This renderer passes a literal alignment rather than column.alignment,
                        // so changing the alignment argument in addColumn does not move these
                        // cells.
                        drawText(canvas, DecimalUtils.getAmountAsString(dateDocumentData.getAmount(), FragmentCustomerSales.this.decimalCount), boundsToDraw, 2, textPaint);
                        break;
                    case 110:
                        textPaint.setColor(0XFF555555);
                        // The Average2 column shows the row's getAmountByDocument, formatted with
                        // the fragment's decimalCount like the amount.
                        drawText(canvas, DecimalUtils.getAmountAsString(dateDocumentData.getAmountByDocument(), FragmentCustomerSales.this.decimalCount), boundsToDraw, 2, textPaint);
                        break;
                    case 103:
                        textPaint.setColor(0XFF555555);
                        drawText(canvas, DecimalUtils.getNumberAsString(dateDocumentData.documentCount), boundsToDraw, 2, textPaint);
                    break;
                }
            }
        }
    }

    private class RenderCustomerSalesFooter extends ReportRowRender {

        private Rect boundsToDraw = null;

        public RenderCustomerSalesFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object row, boolean selected, int scrollTop) {

            DocumentReportTotal documentReportTotal = (DocumentReportTotal) row;

            // This darker shade is kept by the three text cases. The bar branch and the default
            // case replace it with the lighter fill.
            backgroundPaint.setColor(0xFFCFCFCF);
            // The footer cell is the row bounds moved down 10 scaled pixels at top and bottom, so
            // its height is unchanged.
            final Rect rect = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(rect);//Create a clone because use always the same rect in this render

            if (column.isFixed)
                scrollTop = 0;

            //The rectangle is changed depending on the scroll position
            boundsToDraw.left = rect.left - scrollTop;
            boundsToDraw.right = rect.right - scrollTop;

            // With a null total, no footer column is drawn.
            if (documentReportTotal != null) {
                if (column.isBar) {
                    backgroundPaint.setColor(0XFFDFDFDF);
                    canvas.drawRect(boundsToDraw, backgroundPaint);
                } else {
                    // Amount, average and document count get text on the darker shade. Any other
                    // column, such as the name, falls to the default lighter fill with no text.
                    switch (column.id) {
                        case 102:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0XFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentReportTotal.getTotalAmount(), FragmentCustomerSales.this.decimalCount), boundsToDraw, 2, textPaint);
                            break;
                        case 110:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0XFF555555);
                            drawText(canvas, DecimalUtils.getAmountAsString(documentReportTotal.getAmountByDocument(), FragmentCustomerSales.this.decimalCount), boundsToDraw, 2, textPaint);
                            break;
                        case 103:
                            canvas.drawRect(boundsToDraw, backgroundPaint);
                            textPaint.setColor(0XFF555555);
                            drawText(canvas, DecimalUtils.getNumberAsString(documentReportTotal.documentCount), boundsToDraw, 2, textPaint);
                        	break;
                        default:
                            backgroundPaint.setColor(0XFFDFDFDF);
                            canvas.drawRect(boundsToDraw, backgroundPaint);
	                }
				}
			}
        }
    }
}
