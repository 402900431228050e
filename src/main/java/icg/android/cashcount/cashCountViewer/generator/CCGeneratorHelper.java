package icg.android.cashcount.cashCountViewer.generator;

/**
 * Scales the cash count report to the printer's paper. The sections are laid out for a paper of
 * {@link #BASE_DOTS} dots (80 mm at 203 dpi); the print code calls {@link #setHorizontalDots(int)}
 * with the printer's dot width before it builds a generator, and the sections scale their
 * coordinates and text sizes with {@link #getScaled(int)}.
 * <p>
 * The state is static: a printer with 384 dots gives a scale of 384 / 512, so 100 becomes 75.
 */
public final class CCGeneratorHelper {

	/** Paper width, in dots, that the sections' coordinates are written for. */
	public static final int BASE_DOTS = 512;

	private static int horizontalDots = BASE_DOTS;
	private static float scale = 1f;

	private CCGeneratorHelper() {
	}

	/** Zero or a negative width falls back to BASE_DOTS, so the scale is then 1. */
	public static synchronized void setHorizontalDots(int dots) {
		horizontalDots = dots > 0 ? dots : BASE_DOTS;
		scale = horizontalDots / (float) BASE_DOTS;
	}

	public static int getHorizontalDots() {
		return horizontalDots;
	}

	/** Scales a coordinate or size written for the base paper, rounding to the nearest dot. */
	public static int getScaled(int value) {
		if (scale == 1f)
			return value;
		return Math.round(value * scale);
	}
}
