package icg.android.pdfReport;

/**
 * The values a PDF report prints. Fields are identified by number; a field of a section with a
 * row source is asked for each row of that source (rowIndex), the others with rowIndex -1.
 */
public interface IPDFDataProvider {

    /** Number of rows of a row source (the document lines, its taxes ...). */
    int getRowCount(int rowSourceId);

    /**
     * The value of a field: a String, a Number, a Date or a Bitmap (for image fields); null when
     * it has none.
     */
    Object getValue(int fieldId, int rowSourceId, int rowIndex);

    /** The running total of a summary field over the first rowCount rows of a row source. */
    Object getSummaryValue(int fieldId, int rowSourceId, int rowCount);
}
