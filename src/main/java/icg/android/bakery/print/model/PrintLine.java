package icg.android.bakery.print.model;

/**
 * A horizontal separator across the whole width.
 */
public class PrintLine {
}
