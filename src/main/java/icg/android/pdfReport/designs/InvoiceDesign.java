/*
 * Provides ready-made sections for invoice designs, each sized from a content width in millimetres
 * that mm() converts to whole points. Top bands carry the parties, the title and the line
 * captions; a CENTER band of document lines flows across pages; a bottom band shows the running
 * amount on every page but the last; and bottom bands for payments, taxes and the total appear on
 * the last page. Values come from the DocumentPDFDataProvider field numbers set on each section.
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
import icg.android.pdfReport.dataProvider.DocumentPDFDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.invoice.printer.InvoicePrinterMeasures;

/**
 * Sections shared by the invoice designs made for particular customers (Tous, La Boscana): issuer
 * and customer blocks, document title, the lines, the tax breakdown and the total, laid out for a
 * content width given in millimetres. The field numbers are those of DocumentPDFDataProvider.
 */
abstract class InvoiceDesign extends PDFReportBuilder {

    /**
     * Every style uses the same custom typeface in black; only size and weight differ.
     */
    protected final TextStyle smallFont = new TextStyle(CustomTypeFace.getSegoeTypeface(), 9, Color.BLACK, false, false);
    protected final TextStyle normalFont = new TextStyle(CustomTypeFace.getSegoeTypeface(), 10, Color.BLACK, false, false);
    protected final TextStyle boldFont = new TextStyle(CustomTypeFace.getSegoeTypeface(), 10, Color.BLACK, true, false);
    protected final TextStyle titleFont = new TextStyle(CustomTypeFace.getSegoeTypeface(), 14, Color.BLACK, true, false);

    /**
     * Converts millimetres through InvoicePrinterMeasures and truncates to whole points, so each
     * converted width or height is rounded down.
     */
    protected static int mm(double millimetres) {
        return (int) InvoicePrinterMeasures.convertMMToPostscript(millimetres);
    }

    /** Issuer at the left, customer at the right, five rows each. */
    protected class PartiesSection extends PDFReportSection {
        /**
         * The two outer columns take 45% of the width each and the middle column the 10% left
         * between them, e.g. 180 mm gives 81, 18 and 81 mm; the five 5 mm rows fill 25 mm of the
         * fixed 30 mm.
         */
        PartiesSection(double contentWidthMM) {
            alignment = SectionAlignment.TOP;
            instantation = SectionInstantation.EVERY_PAGE;
            hasFixedHeight = true;
            sectionHeight = mm(30);
            hasFixedRows = true;
            setFixedRowsCount(5);
            setRowHeight(mm(5));
            double side = contentWidthMM * 0.45;
            addColumn(mm(side), TextAlignment.LEFT, smallFont);
            addColumn(mm(contentWidthMM - 2 * side), TextAlignment.LEFT, smallFont);
            addColumn(mm(side), TextAlignment.LEFT, smallFont);
            addTextField(0, 0, 100, "");
            addTextField(0, 1, 101, "");
            addTextField(0, 2, 102, "");
            // The {0} in the format is replaced by the value, so the phone prints after its
            // caption.
            addTextField(0, 3, 104, MsgCloud.getMessage("Phone") + ": {0}");
            addTextField(0, 4, 105, MsgCloud.getMessage("FiscalId") + ": {0}");
            addTextField(2, 0, 150, "");
            addTextField(2, 1, 151, "");
            addTextField(2, 2, 152, "");
            addTextField(2, 3, 153, "");
            addTextField(2, 4, 155, MsgCloud.getMessage("FiscalId") + ": {0}");
        }
    }

    /** Title with the number, the date and the page. */
    protected class TitleSection extends PDFReportSection {
        /**
         * Three equal columns: title and number at the left, the date centred, and field 1001 at
         * the right.
         */
        TitleSection(double contentWidthMM, String title) {
            alignment = SectionAlignment.TOP;
            instantation = SectionInstantation.EVERY_PAGE;
            hasFixedHeight = true;
            sectionHeight = mm(12);
            hasFixedRows = true;
            setFixedRowsCount(1);
            setRowHeight(mm(8));
            double third = contentWidthMM / 3;
            addColumn(mm(third), TextAlignment.LEFT, titleFont);
            addColumn(mm(third), TextAlignment.CENTER, normalFont);
            addColumn(mm(third), TextAlignment.RIGHT, normalFont);
            addTextField(0, 0, 200, title + " {0}");
            // A date pattern, so the header date prints as day/month/year.
            addTextField(1, 0, 201, "dd/MM/yyyy");
            addTextField(2, 0, 1001, "");
        }
    }

    /** Column captions of the lines. */
    protected class LinesHeaderSection extends PDFReportSection {
        /**
         * The three arrays are parallel and must be at least as long as widthsMM; each column gets
         * a bold, upper-cased caption.
         */
        LinesHeaderSection(double[] widthsMM, String[] captions, TextAlignment[] alignments) {
            alignment = SectionAlignment.TOP;
            instantation = SectionInstantation.EVERY_PAGE;
            hasFixedHeight = true;
            sectionHeight = mm(7);
            hasFixedRows = true;
            setFixedRowsCount(1);
            setRowHeight(mm(6));
            for (int i = 0; i < widthsMM.length; i++) {
                addColumn(mm(widthsMM[i]), alignments[i], boldFont);
                addLabel(i, 0, captions[i].toUpperCase());
            }
        }
    }

    /** One row per document line. */
    protected class LinesSection extends PDFReportSection {
        /**
         * Without hasFixedRows the section has one row per document line, and its CENTER alignment
         * lets those rows flow onto further pages; the arrays are parallel as in the header.
         */
        LinesSection(double[] widthsMM, int[] fieldIds, String[] formats, TextAlignment[] alignments) {
            alignment = SectionAlignment.CENTER;
            instantation = SectionInstantation.EVERY_PAGE;
            rowSourceId = DocumentPDFDataProvider.LINES;
            setRowHeight(mm(6));
            for (int i = 0; i < widthsMM.length; i++) {
                addColumn(mm(widthsMM[i]), alignments[i], normalFont);
                addTextField(i, 0, fieldIds[i], formats[i]);
            }
        }
    }

    /** "Continues" with the amount so far, on every page but the last. */
    protected class ContinuesSection extends PDFReportSection {
        /**
         * The amount column is 35 mm and the caption takes the rest of the content width.
         */
        ContinuesSection(double contentWidthMM) {
            alignment = SectionAlignment.BOTTOM;
            instantation = SectionInstantation.EVERY_PAGE_EXCEPT_LAST_ONE;
            hasFixedHeight = true;
            sectionHeight = mm(10);
            hasFixedRows = true;
            setFixedRowsCount(1);
            setRowHeight(mm(8));
            // LINES is the source getSummaryValue totals, so field 1000 shows the amount of the
            // lines printed up to this page.
            rowSourceId = DocumentPDFDataProvider.LINES;
            addColumn(mm(contentWidthMM - 35), TextAlignment.RIGHT, boldFont);
            addColumn(mm(35), TextAlignment.RIGHT, boldFont);
            addLabel(0, 0, MsgCloud.getMessage("AddAndContinue").toUpperCase());
            addSummaryField(1, 0, 1000, "0.00");
        }
    }

    /** Payment means (left) beside the tax breakdown and total (right), on the last page. */
    protected class TotalsSection extends PDFReportSection {
        /**
         * Shows one fixed row per tax, row i reading tax i through the TAXES source, with the
         * caption at the left and the amount at the right.
         */
        TotalsSection(double contentWidthMM, int taxCount) {
            alignment = SectionAlignment.BOTTOM;
            instantation = SectionInstantation.LAST_PAGE;
            hasFixedHeight = true;
            setRowHeight(mm(6));
            hasFixedRows = true;
            rowSourceId = DocumentPDFDataProvider.TAXES;
            setFixedRowsCount(taxCount);
            // Height is one 6 mm row per tax plus 4 mm, counting at least one row: two taxes give
            // mm(6) * 2 + mm(4). Multiplying the truncated mm(6) keeps the rows an exact multiple
            // of the row height.
            sectionHeight = mm(6) * Math.max(1, taxCount) + mm(4);
            addColumn(mm(contentWidthMM - 35), TextAlignment.RIGHT, normalFont);
            addColumn(mm(35), TextAlignment.RIGHT, normalFont);
            addTextField(0, 0, 404, "");
            addTextField(1, 0, 402, "0.00");
        }
    }

    protected class PaymentMeansSection extends PDFReportSection {
        /**
         * Sized like the tax rows without the extra 4 mm, so the payment list fits the height of
         * the tax breakdown.
         */
        PaymentMeansSection(int taxCount) {
            alignment = SectionAlignment.BOTTOM;
            instantation = SectionInstantation.LAST_PAGE;
            hasFixedHeight = true;
            // doNotIncrementY makes the next section start at this same position instead of below,
            // so the two sit side by side.
            doNotIncrementY = true;
            sectionHeight = mm(6) * Math.max(1, taxCount);
            hasFixedRows = true;
            setFixedRowsCount(1);
            // A single row as tall as the section, so the multi-line texts of fields 405 and 406
            // get the full height.
            setRowHeight(sectionHeight);
            addColumn(mm(45), TextAlignment.LEFT, smallFont);
            addColumn(mm(20), TextAlignment.RIGHT, smallFont);
            addTextField(0, 0, 405, "");
            addTextField(1, 0, 406, "");
        }
    }

    protected class TotalSection extends PDFReportSection {
        /**
         * The document total in the larger bold title font, in the same 35 mm right column as the
         * tax amounts.
         */
        TotalSection(double contentWidthMM) {
            alignment = SectionAlignment.BOTTOM;
            instantation = SectionInstantation.LAST_PAGE;
            hasFixedHeight = true;
            sectionHeight = mm(12);
            hasFixedRows = true;
            setFixedRowsCount(1);
            setRowHeight(mm(9));
            addColumn(mm(contentWidthMM - 35), TextAlignment.RIGHT, titleFont);
            addColumn(mm(35), TextAlignment.RIGHT, titleFont);
            addLabel(0, 0, MsgCloud.getMessage("Total"));
            addTextField(1, 0, 204, "0.00");
        }
    }
}
