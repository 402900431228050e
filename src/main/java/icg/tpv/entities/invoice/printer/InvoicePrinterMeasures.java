package icg.tpv.entities.invoice.printer;

/**
 * Page sizes and unit conversion for invoices printed as PostScript, whose unit is the point
 * (1/72 inch).
 */
public final class InvoicePrinterMeasures {

    private static final double POINTS_PER_INCH = 72.0;
    private static final double MM_PER_INCH = 25.4;

    private InvoicePrinterMeasures() {
    }

    /** Page sizes in points. */
    public enum PostscriptPageMeasure {
        A4_MEASURE(595.28, 841.89),
        A5_MEASURE(419.53, 595.28),
        LETTER_MEASURE(612, 792);

        public final double width;
        public final double height;

        PostscriptPageMeasure(double width, double height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Millimetres in points: 15 mm are about 42.52 points. */
    public static double convertMMToPostscript(double millimetres) {
        return millimetres * POINTS_PER_INCH / MM_PER_INCH;
    }
}
