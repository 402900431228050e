package icg.android.bakery.print.model;

/**
 * Text sizes a report line or cell can ask for. Each renderer maps them to its own scale.
 */
public enum TextSize {
    NORMAL,
    BIG,
    EXTRA_BIG
}
