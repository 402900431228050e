package icg.android.pdfReport;

/**
 * Where a section of a PDF report goes on the page: stacked from the top, stacked against the
 * bottom, or in the space between them (the body, which flows over as many pages as it needs).
 */
public enum SectionAlignment {
    TOP,
    CENTER,
    BOTTOM
}
