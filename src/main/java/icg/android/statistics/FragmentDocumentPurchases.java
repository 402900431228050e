/*
 * Lists purchase documents, one row per document with series, number, date, provider, base, taxes
 * and total, plus a footer with the base, tax and total sums. initializeLayout sets an orange
 * title, hides the taxes check, adds seven columns and installs RenderDocumentPurchases for rows
 * and RenderDocumentPurchasesFooter for totals. The report calls each renderer's drawColumn once
 * per cell. Both renderers draw amounts below zero in a separate text color. No filter is built
 * from the selected row.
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
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Purchases by document
 */
public class FragmentDocumentPurchases extends FragmentReportBase {

    @Override
    protected void initializeLayout() {
        toolBar.setTitleOrange();
        // The title is used as MsgCloud returns it, without the toUpperCase applied on the other
        // statistics screens.
        toolBar.setTitle(MsgCloud.getMessage("PurchasesByDocument"));
        toolBar.setTaxesIncludedCheckVisible(false);

        //columns
        report.addColumn(101, MsgCloud.getMessage("Series"), ScreenHelper.isHorizontal ? 95 : 105, 1, true, false, true);
        report.addColumn(2, MsgCloud.getMessage("Number"),                    95, 1, true, false, false);
        // The date column is 120 wide when ScreenHelper.isHorizontal is set and 140 otherwise,
        // just as the series width above switches between 95 and 105. The other widths are fixed.
        // The ids are the keys matched by both renderers' switch statements.
        report.addColumn(105, MsgCloud.getMessage("Date"),                      ScreenHelper.isHorizontal ? 120 : 140, 1, false, false, true);

        report.addColumn(4, MsgCloud.getMessage("Provider"),                 220, 0, false, false, true);
        report.addColumn(5, MsgCloud.getMessage("Base"),       120, 2, false, false, false);
        report.addColumn(6, MsgCloud.getMessage("Taxes"),                120, 2, false, false, false);
        report.addColumn(102, MsgCloud.getMessage("Total"),                      120, 2, false, false, true);

        report.setMaxScrollX();

        report.setRender(new RenderDocumentPurchases(getActivity()));
        report.setFooterRender(new RenderDocumentPurchasesFooter(getActivity()));
    }

    @Override
    protected StatisticsFilter getCurrentRecordAsFilter() {
        return null;
    }

    @Override
    protected int getReportId() {
        return 24;
    }

    //renders the rows
    private class RenderDocumentPurchases extends ReportRowRender {
        /**
         * One Rect serves every cell. It is created from the first column's rowBounds, then only
         * left and right are rewritten, so top and bottom keep their first values.
         */
        private Rect boundsToDraw = null;

        public RenderDocumentPurchases(Context context) {
            super(context);
        }

        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            if (boundsToDraw == null)
                boundsToDraw = new Rect(column.rowBounds);

            // Non-fixed columns move left by the scroll offset: with deltaX 80, a column at
            // 400..520 is drawn at 320..440. Fixed columns use 0 and stay put.
            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = column.rowBounds.left - deltaX;
            boundsToDraw.right = column.rowBounds.right - deltaX;

            DocumentDetailData documentData = (DocumentDetailData) rowData;

            //background
            if (!selected) {
                // Unselected fixed and scrolling columns get different background colors, and a
                // selected row gets a third color in every column.
                if (column.isFixed)
                    backgroundPaint.setColor(-4340252);
                else
                    backgroundPaint.setColor(-1381654);
            }
            else
                backgroundPaint.setColor(1785768293);

            canvas.drawRect(boundsToDraw, backgroundPaint);

            switch (column.id) {
                case 101:
                    textPaint.setColor(-11184811);
                    drawText(canvas, documentData.getSerie(), boundsToDraw, column.alignment, textPaint);
                    break;

                case 2:
                    textPaint.setColor(-11184811);
                    drawText(canvas, String.valueOf(documentData.number), boundsToDraw, column.alignment, textPaint);
                    break;

                case 105:
                    drawText(canvas, DateUtils.getDateAsString12h(documentData.getDate(), null), boundsToDraw, column.alignment, textPaint);
                    break;

                case 4:
                    String name = documentData.name;

                    // A provider name that is null or empty is replaced by the localized
                    // "WithoutProvider" text, so this cell never draws blank.
                    if (name == null || name.isEmpty())
                        name = MsgCloud.getMessage("WithoutProvider");

                    drawText(canvas, name, boundsToDraw, column.alignment, textPaint);
                    break;

                case 5:
                    // The text is formatted first, then the sign picks the color. compareTo
                    // against BigDecimal.ZERO is negative only below zero: -12.50 gives -1 and
                    // selects the negative color, while zero and positive amounts use the normal
                    // color.
                    String amountAsString = DecimalUtils.getAmountAsString(documentData.getGrossAmount(), decimalCount);
                    if (documentData.getGrossAmount().compareTo(BigDecimal.ZERO) < 0)
                        textPaint.setColor(-4895925);
                    else
                        textPaint.setColor(-11184811);
                    drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                    break;

                case 6:
                    // amountAsString was declared under case 5. All cases of a switch share one
                    // scope, so cases 6 and 102 assign to it without redeclaring.
                    amountAsString = DecimalUtils.getAmountAsString(documentData.getTaxesAmount(), decimalCount);
                    if (documentData.getTaxesAmount().compareTo(BigDecimal.ZERO) < 0)
                        textPaint.setColor(-4895925);
                    else
                        textPaint.setColor(-11184811);
                    drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                    break;

                case 102:
                    amountAsString = DecimalUtils.getAmountAsString(documentData.getNetAmount(), decimalCount);

                    if (documentData.getNetAmount().compareTo(BigDecimal.ZERO) < 0)
                        textPaint.setColor(-4895925);
                    else
                        textPaint.setColor(-11184811);

                    drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                    break;
            }
        }
    }

    //render the footer
    private class RenderDocumentPurchasesFooter extends ReportRowRender {
        /**
         * Reused across footer cells. It is created from the first call's shifted bounds, and then
         * only its left and right follow the scroll.
         */
        private Rect boundsToDraw = null;

        public RenderDocumentPurchasesFooter(Context context) {
            super(context);
        }

        @Override
        public void drawColumn(Canvas canvas, ReportColumn column, Object rowData, boolean selected, int deltaX) {
            DocumentDetailReportTotal totalData = (DocumentDetailReportTotal) rowData;

            backgroundPaint.setColor(-3158065);
            // Footer cells are drawn ScreenHelper.getScaled(10) below the column's row bounds.
            Rect newBounds = new Rect(column.rowBounds.left, column.rowBounds.top + ScreenHelper.getScaled(10), column.rowBounds.right, column.rowBounds.bottom + ScreenHelper.getScaled(10));

            if (boundsToDraw == null)
                boundsToDraw = new Rect(newBounds);

            if (column.isFixed)
                deltaX = 0;

            boundsToDraw.left = newBounds.left - deltaX;
            boundsToDraw.right = newBounds.right - deltaX;

            // Without a totals object nothing is drawn for this cell.
            if (totalData == null) {
                //nothing to draw without totals
            } else {
                // Cells are chosen by column id only. Ids 4 and 3 get a filler fill in a second
                // color, ids 102, 5 and 6 get their background plus a total, and any other id,
                // such as series, number or date, draws nothing.
                String amountAsString;

                switch (column.id) {

                    case 4:
                        backgroundPaint.setColor(-2105377);
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        break;

                    case 3:
                        backgroundPaint.setColor(-2105377);
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        break;

                    case 102:
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        amountAsString = DecimalUtils.getAmountAsString(totalData.getNetAmount(), decimalCount);

                        // The same sign rule as the rows applies: a negative net total switches
                        // the text to the negative color.
                        if (totalData.getNetAmount().compareTo(BigDecimal.ZERO) < 0)
                            textPaint.setColor(-4895925);
                        else
                            textPaint.setColor(-11184811);

                        drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                        break;

                    case 5:
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        amountAsString = DecimalUtils.getAmountAsString(totalData.getGrossAmount(), decimalCount);

                        if (totalData.getGrossAmount().compareTo(BigDecimal.ZERO) < 0)
                            textPaint.setColor(-4895925);
                        else
                            textPaint.setColor(-11184811);

                        drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                        break;

                    case 6:
                        canvas.drawRect(boundsToDraw, backgroundPaint);
                        amountAsString = DecimalUtils.getAmountAsString(totalData.getTaxesAmount(), decimalCount);

                        if (totalData.getTaxesAmount().compareTo(BigDecimal.ZERO) < 0)
                            textPaint.setColor(-4895925);
                        else
                            textPaint.setColor(-11184811);

                        drawText(canvas, amountAsString, boundsToDraw, column.alignment, textPaint);
                        break;
                }
            }
        }
    }
}
