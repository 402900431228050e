package icg.android.pdfReport;

/** On which pages of a PDF report a section is printed. */
public enum SectionInstantation {
    EVERY_PAGE,
    FIRST_PAGE,
    LAST_PAGE,
    EVERY_PAGE_EXCEPT_LAST_ONE
}
