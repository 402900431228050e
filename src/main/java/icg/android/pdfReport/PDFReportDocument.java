package icg.android.pdfReport;

/** A rendered PDF report: the PDF bytes and its number of pages (-1 when not known). */
public class PDFReportDocument {
    public byte[] data = new byte[0];
    public int pageCount;
}
