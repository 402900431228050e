/*
 * generatePDF works in two passes. paginate turns the CENTER sections into body units (one per
 * source row, or one per fixed section), deals them onto pages and records on each page how many
 * rows of each source have been printed so far. drawPage then draws each page's TOP band, its
 * units and its BOTTOM band. Since pagination finishes first, the page count is known while
 * drawing. paginate and drawPage both measure bands with bandHeight and the same first/last flags,
 * so the space reserved for a band matches where it is drawn.
 */
package icg.android.pdfReport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.text.TextPaint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Renders a PDFReportBuilder design as a PDF (android.graphics.pdf.PdfDocument, sizes in points).
 * <p>
 * On each page the TOP sections are stacked from the top margin and the BOTTOM sections against
 * the bottom margin, each only on the pages its instantation says; the CENTER sections (the body:
 * one row per row of their row source, or a fixed block) fill the space between them, page after
 * page. The last page is the first one where the rest of the body fits above the last page's
 * bottom sections (which are usually taller: the totals); the pages before it carry the
 * not-last-page bottom sections instead ("continues...").
 * <p>
 * Field {@value #PAGE_NUMBER_FIELD} prints "page/pages"; summary fields print the data provider's
 * running total over the rows printed up to the page.
 */
public class PDFReport {

    /**
     * drawRow tests this id after LABEL and before SUMMARY, so any non-label field with it prints
     * the page number and the provider is not asked.
     */
    public static final int PAGE_NUMBER_FIELD = 1001;

    private PDFReportBuilder builder;

    public void setBuilder(PDFReportBuilder builder) {
        this.builder = builder;
    }

    /** A body unit placed on a page: a row of a row source, or a whole fixed section. */
    private static class BodyUnit {
        final PDFReportSection section;
        final int rowIndex;
        /**
         * For a row unit, the section's row height; for a fixed unit, the whole section height
         * with all its rows.
         */
        final int height;

        BodyUnit(PDFReportSection section, int rowIndex, int height) {
            this.section = section;
            this.rowIndex = rowIndex;
            this.height = height;
        }
    }

    private static class Page {
        boolean isLast;
        final List<BodyUnit> units = new ArrayList<>();
        /**
         * Snapshot of the running row counts per source as of the last unit placed on this page;
         * summary fields read it.
         */
        final Map<Integer, Integer> rowsPrintedBySource = new HashMap<>();
    }

    public PDFReportDocument generatePDF() throws Exception {
        PDFReportDocument result = new PDFReportDocument();
        // Without a builder an empty result returns, with data and pageCount left as the result
        // starts.
        if (builder == null)
            return result;

        IPDFDataProvider provider = builder.getDataProvider();
        List<Page> pages = paginate(provider);

        PdfDocument pdf = new PdfDocument();
        try {
            for (int i = 0; i < pages.size(); i++) {
                PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(builder.getPageWidth(), builder.getPageHeight(), i + 1).create();
                PdfDocument.Page page = pdf.startPage(info);
                drawPage(page.getCanvas(), provider, pages.get(i), i, pages.size());
                pdf.finishPage(page);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pdf.writeTo(out);
            result.data = out.toByteArray();
            result.pageCount = pages.size();
        } finally {
            pdf.close();
        }
        return result;
    }

    private int contentHeight() {
        // E.g. a page 842 high with top and bottom margins of 36 leaves 770 for bands and body.
        return builder.getPageHeight() - builder.getMarginTop() - builder.getMarginBottom();
    }

    private int bandHeight(IPDFDataProvider provider, SectionAlignment alignment, boolean first, boolean last) {
        // Sections with doNotIncrementY overlap the next section, so they add no height to their
        // band.
        int height = 0;
        for (PDFReportSection section : builder.getSections())
            if (section.alignment == alignment && section.isOnPage(first, last) && !section.doNotIncrementY)
                height += fixedSectionHeight(provider, section);
        return height;
    }

    private int fixedSectionHeight(IPDFDataProvider provider, PDFReportSection section) {
        // Fixed rows take precedence over the row source; with no row source, or no provider, the
        // section counts one row.
        int rows = section.hasFixedRows ? section.getFixedRowsCount()
                : (section.rowSourceId > 0 && provider != null ? provider.getRowCount(section.rowSourceId) : 1);
        return section.getHeight(rows);
    }

    private List<Page> paginate(IPDFDataProvider provider) {
        // Rows of a row-sourced CENTER section become separate units so a page can break between
        // them; fixed-row sections and sections without a source stay whole.
        List<BodyUnit> body = new ArrayList<>();
        for (PDFReportSection section : builder.getSections()) {
            if (section.alignment != SectionAlignment.CENTER)
                continue;
            if (!section.hasFixedRows && section.rowSourceId > 0 && provider != null) {
                int rows = provider.getRowCount(section.rowSourceId);
                for (int r = 0; r < rows; r++)
                    body.add(new BodyUnit(section, r, section.getRowHeight()));
            } else
                body.add(new BodyUnit(section, -1, fixedSectionHeight(provider, section)));
        }

        List<Page> pages = new ArrayList<>();
        Map<Integer, Integer> printed = new HashMap<>();
        // Index of the first body unit not yet placed on a page.
        int next = 0;
        while (true) {
            boolean first = pages.isEmpty();
            Page page = new Page();
            int remaining = 0;
            for (int u = next; u < body.size(); u++)
                remaining += body.get(u).height;
            // First checks whether all the remaining body fits beside the last-page bands; e.g.
            // content 770 with last-page TOP 100 and BOTTOM 250 leaves 420, so a remaining 400
            // goes on this page and ends the report.
            int lastSpace = contentHeight() - bandHeight(provider, SectionAlignment.TOP, first, true) - bandHeight(provider, SectionAlignment.BOTTOM, first, true);
            // Once more than 500 pages exist, the next page takes everything left and becomes the
            // last, which bounds the loop.
            if (remaining <= lastSpace || pages.size() > 500) {
                page.isLast = true;
                for (int u = next; u < body.size(); u++)
                    place(page, body.get(u), printed);
                pages.add(page);
                return pages;
            }
            // Otherwise the page is filled against the not-last-page bands, which leave more room
            // when the last page's totals are taller.
            int space = contentHeight() - bandHeight(provider, SectionAlignment.TOP, first, false) - bandHeight(provider, SectionAlignment.BOTTOM, first, false);
            int used = 0;
            // A page always takes at least one unit, even one taller than the space, so an
            // oversized unit cannot stall pagination.
            while (next < body.size() && (used + body.get(next).height <= space || page.units.isEmpty())) {
                used += body.get(next).height;
                place(page, body.get(next), printed);
                next++;
            }
            pages.add(page);
        }
    }

    /**
     * Counts a row unit against its source in the map shared across pages and copies the map into
     * the page, so counts are cumulative; e.g. 30 rows then 12 rows of source 2 give pages 30 and
     * 42. Fixed units count nothing.
     */
    private static void place(Page page, BodyUnit unit, Map<Integer, Integer> printed) {
        page.units.add(unit);
        if (unit.rowIndex >= 0) {
            int source = unit.section.rowSourceId;
            Integer count = printed.get(source);
            printed.put(source, count == null ? 1 : count + 1);
        }
        page.rowsPrintedBySource.clear();
        page.rowsPrintedBySource.putAll(printed);
    }

    private void drawPage(Canvas canvas, IPDFDataProvider provider, Page page, int pageIndex, int pageCount) {
        boolean first = pageIndex == 0;
        int left = builder.getMarginLeft();

        // TOP sections stack down from the top margin; drawFixedSection returns where the next one
        // starts.
        int y = builder.getMarginTop();
        for (PDFReportSection section : builder.getSections())
            if (section.alignment == SectionAlignment.TOP && section.isOnPage(first, page.isLast))
                y = drawFixedSection(canvas, provider, section, left, y, page, pageIndex, pageCount);

        for (BodyUnit unit : page.units) {
            if (unit.rowIndex >= 0) {
                // A row gets its section's row height as available height; y then advances by the
                // unit's height, which is that same value.
                drawRow(canvas, provider, unit.section, left, y, unit.rowIndex, unit.section.getRowHeight(), page, pageIndex, pageCount);
                y += unit.height;
            } else
                y = drawFixedSection(canvas, provider, unit.section, left, y, page, pageIndex, pageCount);
        }

        // The BOTTOM band starts its own total height above the bottom margin, measured with the
        // same flags as in pagination.
        y = builder.getPageHeight() - builder.getMarginBottom() - bandHeight(provider, SectionAlignment.BOTTOM, first, page.isLast);
        for (PDFReportSection section : builder.getSections())
            if (section.alignment == SectionAlignment.BOTTOM && section.isOnPage(first, page.isLast))
                y = drawFixedSection(canvas, provider, section, left, y, page, pageIndex, pageCount);
    }

    /** Draws a whole section from top; returns where the next one starts. */
    private int drawFixedSection(Canvas canvas, IPDFDataProvider provider, PDFReportSection section, int left, int top,
                                 Page page, int pageIndex, int pageCount) {
        int height = fixedSectionHeight(provider, section);
        if (section.rowSourceId > 0 && provider != null) {
            int rows = section.hasFixedRows ? section.getFixedRowsCount() : provider.getRowCount(section.rowSourceId);
            for (int r = 0; r < rows; r++) {
                // Row r starts at top + r * rowHeight and may use the space down to the section's
                // end; e.g. height 60 with rows of 20 gives rows 0, 1, 2 space of 60, 40 and 20.
                int rowTop = top + r * section.getRowHeight();
                drawRow(canvas, provider, section, left, rowTop, r, top + height - rowTop, page, pageIndex, pageCount);
            }
        } else
            drawRow(canvas, provider, section, left, top, -1, height, page, pageIndex, pageCount);
        // A doNotIncrementY section returns its own top, so the next section draws over it.
        return section.doNotIncrementY ? top : top + height;
    }

    /**
     * Draws the fields of a section for one source row (rowIndex, -1 for none) with the row's top
     * at top; fields sit at top + field.row * rowHeight. Images fill availableHeight from top.
     */
    private void drawRow(Canvas canvas, IPDFDataProvider provider, PDFReportSection section, int left, int top, int rowIndex,
                         int availableHeight, Page page, int pageIndex, int pageCount) {
        List<PDFReportSection.Column> columns = section.getColumns();
        for (PDFReportSection.Field field : section.getFields()) {
            // A field naming a column the section does not have is skipped.
            if (field.column < 0 || field.column >= columns.size())
                continue;
            // x is the left margin plus the widths of the earlier columns; e.g. widths 100 and 80
            // put column 2 at left + 180.
            int x = left;
            for (int c = 0; c < field.column; c++)
                x += columns.get(c).width;
            PDFReportSection.Column column = columns.get(field.column);
            int rowTop = top + field.row * section.getRowHeight();

            if (field.type == PDFReportSection.FieldType.IMAGE) {
                Object value = provider == null ? null : provider.getValue(field.fieldId, section.rowSourceId, rowIndex);
                if (value instanceof Bitmap)
                    drawImage(canvas, (Bitmap) value, new RectF(x, rowTop, x + column.width, top + Math.max(availableHeight, section.getRowHeight())), column.alignment);
                continue;
            }

            String text;
            if (field.type == PDFReportSection.FieldType.LABEL)
                text = field.format;
            else if (field.fieldId == PAGE_NUMBER_FIELD)
                text = (pageIndex + 1) + "/" + pageCount;
            else if (field.type == PDFReportSection.FieldType.SUMMARY) {
                Integer printed = page.rowsPrintedBySource.get(section.rowSourceId);
                // Summary totals cover the rows of this section's source printed up to and
                // including this page; with none recorded, the provider is asked for 0 rows.
                Object value = provider == null ? null : provider.getSummaryValue(field.fieldId, section.rowSourceId, printed == null ? 0 : printed);
                text = format(value, field.format);
            } else {
                Object value = provider == null ? null : provider.getValue(field.fieldId, section.rowSourceId, rowIndex);
                text = format(value, field.format);
            }
            drawText(canvas, text, column, x, rowTop);
        }
    }

    private static void drawText(Canvas canvas, String text, PDFReportSection.Column column, int x, int top) {
        if (text == null || text.isEmpty())
            return;
        Paint.Align align = column.alignment == TextAlignment.RIGHT ? Paint.Align.RIGHT
                : column.alignment == TextAlignment.CENTER ? Paint.Align.CENTER : Paint.Align.LEFT;
        // Columns without a style fall back to a TextStyle of size 10.
        TextPaint paint = column.style != null ? column.style.createPaint(align) : new TextStyle(null, 10, 0xFF000000, false, false).createPaint(align);
        // The text anchor is the column's right edge for RIGHT, its middle for CENTER, and its
        // left edge otherwise.
        float drawX = align == Paint.Align.RIGHT ? x + column.width : align == Paint.Align.CENTER ? x + column.width / 2f : x;
        float lineHeight = paint.getTextSize() * 1.2f;
        float baseline = top + paint.getTextSize();
        for (String line : text.split("\n")) {
            // Each line is cut to the column width with an ellipsis at the end; lines are not
            // wrapped onto the next line.
            String fitted = TextUtils.ellipsize(line, paint, column.width, TextUtils.TruncateAt.END).toString();
            canvas.drawText(fitted, drawX, baseline, paint);
            baseline += lineHeight;
        }
    }

    private static void drawImage(Canvas canvas, Bitmap image, RectF area, TextAlignment alignment) {
        if (image.getWidth() <= 0 || image.getHeight() <= 0 || area.width() <= 0 || area.height() <= 0)
            return;
        // Keeps the aspect ratio and fits inside the area; e.g. a 200x100 image in a 100x100 area
        // scales by 0.5 to 100x50, drawn from the area's top.
        float scale = Math.min(area.width() / image.getWidth(), area.height() / image.getHeight());
        float width = image.getWidth() * scale, height = image.getHeight() * scale;
        float x = alignment == TextAlignment.RIGHT ? area.right - width
                : alignment == TextAlignment.CENTER ? area.centerX() - width / 2 : area.left;
        canvas.drawBitmap(image, null, new RectF(x, area.top, x + width, area.top + height), null);
    }

    /**
     * Numbers take a DecimalFormat pattern ("0.00"), dates a SimpleDateFormat one ("dd/MM/yyyy");
     * a format with {0} puts the value in its place (an empty value prints nothing).
     */
    static String format(Object value, String format) {
        if (value == null)
            return "";
        String text;
        // A format with {0} is a template, never a number or date pattern: the value is written in
        // its default way and put in place; e.g. 5 with "x {0}" gives "x 5".
        boolean isTemplate = format != null && format.contains("{0}");
        // BigDecimal keeps its exact value, other numbers go through double; e.g. 3.456 with
        // "0.00" gives "3.46". A date without a pattern uses the default short date.
        if (value instanceof Number && format != null && !format.isEmpty() && !isTemplate)
            text = new DecimalFormat(format).format(value instanceof BigDecimal ? value : ((Number) value).doubleValue());
        else if (value instanceof Date)
            text = format != null && !format.isEmpty() && !isTemplate
                    ? new SimpleDateFormat(format, Locale.getDefault()).format((Date) value)
                    : DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value);
        else
            text = value.toString();
        // An empty value text drops the whole template, so no bare surrounding text is printed.
        if (isTemplate)
            return text.isEmpty() ? "" : format.replace("{0}", text);
        return text;
    }
}
