/*
 * Builds a one-page A4 printer test as a PDF report with 15 mm margins on every side. Three
 * sections are added in order: a band with corner captions, a block of sample labels, and a second
 * band with corner captions. Each section fixes its own height, row count, row height and column
 * widths, so the layout never depends on data. The mm helper converts millimetres to PostScript
 * units for all of these sizes.
 */
package icg.android.pdfReport.designs;

import android.graphics.Color;

import icg.android.fonts.CustomTypeFace;
import icg.android.pdfReport.PDFReportBuilder;
import icg.android.pdfReport.PDFReportSection;
import icg.android.pdfReport.SectionAlignment;
import icg.android.pdfReport.SectionInstantation;
import icg.android.pdfReport.TextAlignment;
import icg.android.pdfReport.TextStyle;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.invoice.printer.InvoicePrinterMeasures;

/**
 * The invoice printer's test page (hardware configuration): an A4 page with a title, the page
 * margins marked by texts at the four corners of the printable area, and sample lines in the
 * three alignments, to check the printer takes the PDFs and respects the margins.
 */
public class TestInvoice extends PDFReportBuilder {

    /**
     * An A4 page is 210 mm wide, so 15 mm on each side leaves 180 mm. Both Corners columns (2 ×
     * 90) and Samples columns (3 × 60) fill exactly that width.
     */
    private static final double MARGIN_MM = 15;

    public TestInvoice() {
        setPageInfo((int) InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.width,
                (int) InvoicePrinterMeasures.PostscriptPageMeasure.A4_MEASURE.height,
                mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM), mm(MARGIN_MM));
        // The TOP and BOTTOM bands are repeated on every page, so the corner captions mark the
        // printable area's edges wherever the page breaks.
        addSection(new Corners(SectionAlignment.TOP, "TOP"));
        addSection(new Samples());
        addSection(new Corners(SectionAlignment.BOTTOM, "BOTTOM"));
    }

    /**
     * The cast truncates toward zero, so any fractional PostScript unit is dropped.
     */
    private static int mm(double millimetres) {
        return (int) InvoicePrinterMeasures.convertMMToPostscript(millimetres);
    }

    private static TextStyle style(int size, boolean bold) {
        return new TextStyle(CustomTypeFace.getSegoeTypeface(), size, Color.BLACK, bold, false);
    }

    private static class Corners extends PDFReportSection {
        Corners(SectionAlignment where, String caption) {
            alignment = where;
            instantation = SectionInstantation.EVERY_PAGE;
            hasFixedHeight = true;
            sectionHeight = mm(8);
            hasFixedRows = true;
            setFixedRowsCount(1);
            setRowHeight(mm(8));
            // The LEFT column's text sits against the left margin and the RIGHT column's text
            // against the right one, which is what makes the corners visible.
            addColumn(mm(90), TextAlignment.LEFT, style(10, true));
            addColumn(mm(90), TextAlignment.RIGHT, style(10, true));
            // Labels are placed as (column, row); this section has only row 0.
            addLabel(0, 0, caption + " LEFT");
            addLabel(1, 0, caption + " RIGHT");
        }
    }

    private static class Samples extends PDFReportSection {
        Samples() {
            alignment = SectionAlignment.CENTER;
            instantation = SectionInstantation.EVERY_PAGE;
            hasFixedHeight = true;
            // Five 10 mm rows take 50 mm of the fixed 60 mm height.
            sectionHeight = mm(60);
            hasFixedRows = true;
            setFixedRowsCount(5);
            setRowHeight(mm(10));
            addColumn(mm(60), TextAlignment.LEFT, style(14, true));
            addColumn(mm(60), TextAlignment.CENTER, style(12, false));
            addColumn(mm(60), TextAlignment.RIGHT, style(10, false));
            // Row 0 holds the title in the centre column, rows 1 and 3 stay empty as spacing, row
            // 2 shows one sample per alignment, and row 4 pairs a left caption with a
            // right-aligned amount.
            addLabel(1, 0, MsgCloud.getMessage("PrintTest"));
            addLabel(0, 2, "ABCDEFGHIJ");
            addLabel(1, 2, "abcdefghij");
            addLabel(2, 2, "0123456789");
            addLabel(0, 4, MsgCloud.getMessage("Invoice"));
            addLabel(2, 4, "0.00");
        }
    }
}
