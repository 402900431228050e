package icg.android.document.print.document;

/**
 * Scales the receipt layout to the printer's paper. Every generator is designed for a paper of
 * {@link #BASE_DOTS} dots (80 mm paper at 203 dpi, as sent by most printers); the print code calls
 * {@link #setHorizontalDots(int)} with the printer's dot width before it builds a generator, and
 * the generators scale their coordinates with {@link #getScaled(int)}.
 * <p>
 * The state is static and shared by every generator in the process: a printer with 380 dots
 * gives a scale of 380 / 512, so a coordinate of 100 becomes 74.
 */
public final class DocumentGeneratorHelper {

    /** Paper width, in dots, that the generators' coordinates are written for. */
    public static final int BASE_DOTS = 512;

    /** Papers narrower than this count as small (58 mm paper). */
    private static final int SMALL_PAPER_DOTS = 450;

    private static int horizontalDots = BASE_DOTS;
    private static float scale = 1f;

    private DocumentGeneratorHelper() {
    }

    /**
     * Sets the dot width of the paper. Zero or a negative width falls back to BASE_DOTS, so scale
     * is then 1.
     */
    public static synchronized void setHorizontalDots(int dots) {
        horizontalDots = dots > 0 ? dots : BASE_DOTS;
        scale = horizontalDots / (float) BASE_DOTS;
    }

    public static int getHorizontalDots() {
        return horizontalDots;
    }

    /** Paper width / BASE_DOTS; 1 for the base paper. */
    public static float getScale() {
        return scale;
    }

    /** Scales a coordinate or size written for the base paper, rounding to the nearest dot. */
    public static int getScaled(int value) {
        if (scale == 1f)
            return value;
        return Math.round(value * scale);
    }

    /**
     * Scales a text size like the layout, so a text keeps fitting the column the generators clip
     * it to (the products count left of the total, for example).
     */
    public static int getAdjustedScaled(int textSize) {
        return Math.round(textSize * scale);
    }

    /** True for narrow (58 mm) papers. */
    public static boolean isSmallPaper() {
        return horizontalDots < SMALL_PAPER_DOTS;
    }
}
