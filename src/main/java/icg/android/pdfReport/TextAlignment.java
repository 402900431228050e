package icg.android.pdfReport;

/** Horizontal alignment of a text inside its column. */
public enum TextAlignment {
    LEFT,
    CENTER,
    RIGHT
}
