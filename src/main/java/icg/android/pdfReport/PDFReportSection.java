package icg.android.pdfReport;

import java.util.ArrayList;
import java.util.List;

/**
 * A band of a PDF report: columns (widths in points), rows of rowHeight, and fields placed on a
 * (column, row) cell. With hasFixedRows the section has fixedRowsCount rows; otherwise it has one
 * row per row of its row source, and, as the body (CENTER), flows from page to page.
 * A section with hasFixedHeight takes sectionHeight points whatever its rows; doNotIncrementY
 * makes the next section start at the same place (side-by-side bands).
 * When the section has a row source, fixed row i shows row i of that source.
 */
public abstract class PDFReportSection {

    public enum FieldType { TEXT, LABEL, SUMMARY, IMAGE }

    public static class Column {
        public final int width;
        public final TextAlignment alignment;
        public final TextStyle style;

        Column(int width, TextAlignment alignment, TextStyle style) {
            this.width = width;
            this.alignment = alignment;
            this.style = style;
        }
    }

    public static class Field {
        public final int column;
        public final int row;
        public final int fieldId;
        public final String format;
        public final FieldType type;

        Field(int column, int row, int fieldId, String format, FieldType type) {
            this.column = column;
            this.row = row;
            this.fieldId = fieldId;
            this.format = format == null ? "" : format;
            this.type = type;
        }
    }

    public SectionAlignment alignment = SectionAlignment.TOP;
    public SectionInstantation instantation = SectionInstantation.EVERY_PAGE;
    public boolean hasFixedHeight;
    public int sectionHeight;
    public boolean doNotIncrementY;
    public boolean hasFixedRows;
    /** 0 when the section has no row source. */
    public int rowSourceId;

    private final List<Column> columns = new ArrayList<>();
    private final List<Field> fields = new ArrayList<>();
    private int fixedRowsCount = 1;
    private int rowHeight = 14;

    protected void addColumn(int width, TextAlignment alignment, TextStyle style) {
        columns.add(new Column(width, alignment, style));
    }

    protected void setFixedRowsCount(int count) {
        fixedRowsCount = Math.max(0, count);
    }

    protected void setRowHeight(int height) {
        rowHeight = Math.max(1, height);
    }

    /** A field whose value comes from the data provider; format is a number or date pattern, or a text with {0}. */
    protected void addTextField(int column, int row, int fieldId, String format) {
        fields.add(new Field(column, row, fieldId, format, FieldType.TEXT));
    }

    protected void addLabel(int column, int row, String text) {
        fields.add(new Field(column, row, 0, text, FieldType.LABEL));
    }

    /** The running total of a field over the rows printed up to this page. */
    protected void addSummaryField(int column, int row, int fieldId, String format) {
        fields.add(new Field(column, row, fieldId, format, FieldType.SUMMARY));
    }

    protected void addImageField(int column, int row, int fieldId, String format) {
        fields.add(new Field(column, row, fieldId, format, FieldType.IMAGE));
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<Field> getFields() {
        return fields;
    }

    public int getFixedRowsCount() {
        return fixedRowsCount;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /** Whether the section is printed on this page. */
    public boolean isOnPage(boolean isFirstPage, boolean isLastPage) {
        switch (instantation) {
            case FIRST_PAGE:
                return isFirstPage;
            case LAST_PAGE:
                return isLastPage;
            case EVERY_PAGE_EXCEPT_LAST_ONE:
                return !isLastPage;
            default:
                return true;
        }
    }

    /** Height of the section when it has a fixed number of rows. */
    public int getHeight(int rowCount) {
        if (hasFixedHeight)
            return sectionHeight;
        return rowCount * rowHeight;
    }
}
