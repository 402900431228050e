package icg.android.reports.comprobanteDiario.generator;

/**
 * Sizes of the daily voucher image for the paper of the printer: values are designed for 512 dots
 * (80 mm paper) and scaled to the dots the printer has across.
 */
public class CDiarioGeneratorHelper {

	public static final int BASE_DOTS = 512;

	private static int horizontalDots = BASE_DOTS;

	public static synchronized void setHorizontalDots(int dots) {
		horizontalDots = dots > 0 ? dots : BASE_DOTS;
	}

	public static synchronized int getHorizontalDots() {
		return horizontalDots;
	}

	public static int getScaled(int value) {
		return Math.round(value * (getHorizontalDots() / (float) BASE_DOTS));
	}
}
