/*
 * Holds a report's layout for a renderer to read: subclasses fix the page size, margins, data
 * provider and ordered sections through the protected setters, and the public getters expose them.
 */
package icg.android.pdfReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The design of a PDF report: the page size and margins (in points) and its sections in order,
 * with the data provider that fills them. PDFReport renders it.
 */
public abstract class PDFReportBuilder {

    /**
     * Defaults are 595 by 842 points, the A4 size; the margins default to zero.
     */
    private int pageWidth = 595;
    private int pageHeight = 842;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private final List<PDFReportSection> sections = new ArrayList<>();
    private IPDFDataProvider dataProvider;

    /**
     * Replaces all six values together, so a caller changing only the margins must pass the
     * current width and height again.
     */
    protected void setPageInfo(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.pageWidth = width;
        this.pageHeight = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    protected void addSection(PDFReportSection section) {
        sections.add(section);
    }

    protected void setDataProvider(IPDFDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Returns the live list itself, in addSection order, so changes made through it alter the
     * design.
     */
    public List<PDFReportSection> getSections() {
        return sections;
    }

    public IPDFDataProvider getDataProvider() {
        return dataProvider;
    }
}
