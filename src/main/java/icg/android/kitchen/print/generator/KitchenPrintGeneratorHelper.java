package icg.android.kitchen.print.generator;

/**
 * Scales the kitchen ticket to the printer's paper. The kitchen sections are designed for a paper
 * of BASE_DOTS dots (80 mm paper at 203 dpi); the print code calls setHorizontalDots with the
 * printer's dot width before it builds a generator, and the sections scale their coordinates with
 * getScaled. The state is static and shared by every kitchen generator in the process.
 */
public final class KitchenPrintGeneratorHelper {

	private static final int BASE_DOTS = 512;

	private static float scale = 1f;

	private KitchenPrintGeneratorHelper() {
	}

	/** Zero or a negative width falls back to BASE_DOTS, so scale is then 1. */
	public static synchronized void setHorizontalDots(int dots) {
		int horizontalDots = dots > 0 ? dots : BASE_DOTS;
		scale = horizontalDots / (float) BASE_DOTS;
	}

	/** Scales a coordinate or size written for the base paper, rounding to the nearest dot. */
	public static int getScaled(int value) {
		if (scale == 1f)
			return value;
		return Math.round(value * scale);
	}
}
