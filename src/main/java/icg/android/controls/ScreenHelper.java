package icg.android.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import icg.android.database.models.configuration.IConfiguration;

/**
 * Screen metrics shared by every view. Layouts are written for a reference screen of 1280x800 in
 * landscape and 1080x1920 in portrait; getScaled turns those reference units into pixels of the
 * real screen. Initialize must run once the activity is attached, before any view is sized.
 */
public class ScreenHelper {

	/**
	 * The shape of the screen. Initialize gives one of the three ratios; RES_TABLET7 (the small
	 * tablets some layouts name) is never detected, so those layouts use their ratio cases. Screens
	 * that pick their columns by ordinal take 0 for 16:9 and 1 for 4:3.
	 */
	public enum ScreenResolution { RES16_9, RES4_3, RES3_2, RES_TABLET7 }

	private static final int REFERENCE_LANDSCAPE_WIDTH = 1280;
	private static final int REFERENCE_LANDSCAPE_HEIGHT = 800;
	private static final int REFERENCE_PORTRAIT_WIDTH = 1080;
	private static final int REFERENCE_PORTRAIT_HEIGHT = 1920;

	/** Usable width in pixels. */
	public static int screenWidth = REFERENCE_LANDSCAPE_WIDTH;
	/** Usable height in pixels, the status bar taken off. */
	public static int screenHeight = REFERENCE_LANDSCAPE_HEIGHT;
	/** Height of the status bar in pixels. */
	public static int barHeight = 0;

	public static boolean isHorizontal = true;
	/** Long side at least 1.9 times the short side (18:9 and longer phones). */
	public static boolean isExtraPanoramic = false;
	/** Smallest side under 600 dp: a phone. */
	public static boolean isMobileScreen = false;

	public static double scale = 1.0;
	public static ScreenResolution screenResolution = ScreenResolution.RES16_9;

	private static float density = 1.0f;

	public static void Initialize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getRealMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		density = metrics.density;

		barHeight = getStatusBarHeight(activity.getResources());
		screenWidth = width;
		screenHeight = height - barHeight;
		isHorizontal = width > height;

		double longSide = Math.max(width, height);
		double shortSide = Math.min(width, height);
		double ratio = longSide / shortSide;
		if (ratio < 1.42)
			screenResolution = ScreenResolution.RES4_3;
		else if (ratio < 1.55)
			screenResolution = ScreenResolution.RES3_2;
		else
			screenResolution = ScreenResolution.RES16_9;
		isExtraPanoramic = ratio >= 1.9;

		isMobileScreen = (shortSide / density) < 600;

		if (isHorizontal)
			scale = Math.min(width / (double) REFERENCE_LANDSCAPE_WIDTH, height / (double) REFERENCE_LANDSCAPE_HEIGHT);
		else
			scale = Math.min(width / (double) REFERENCE_PORTRAIT_WIDTH, height / (double) REFERENCE_PORTRAIT_HEIGHT);

	}

	private static int getStatusBarHeight(Resources resources) {
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	private static double computeInches(DisplayMetrics metrics) {
		double xdpi = metrics.xdpi > 0 ? metrics.xdpi : metrics.densityDpi;
		double ydpi = metrics.ydpi > 0 ? metrics.ydpi : metrics.densityDpi;
		double x = metrics.widthPixels / xdpi;
		double y = metrics.heightPixels / ydpi;
		return Math.sqrt(x * x + y * y);
	}

	public static double getScale() {
		return scale;
	}

	public static float getDensity() {
		return density;
	}

	/** Reference units to pixels. */
	public static int getScaled(int value) {
		return (int) Math.round(value * scale);
	}

	public static float getScaled(float value) {
		return (float) (value * scale);
	}

	public static int scale(int value) {
		return getScaled(value);
	}

	/** The first value on tablets, the second on phones. */
	public static int scale(int tabletValue, int mobileValue) {
		return getScaled(isMobileScreen ? mobileValue : tabletValue);
	}

	/** Screen width in reference units. */
	public static int getRawScreenWidth() {
		return (int) (screenWidth / scale);
	}

	/** Screen height in reference units. */
	public static int getRawScreenHeight() {
		return (int) (screenHeight / scale);
	}

	public static boolean is4_3() {
		return screenResolution == ScreenResolution.RES4_3;
	}

	public static boolean isMobileScreen() {
		return isMobileScreen;
	}

	/** A handheld licence running on a phone-sized screen. */
	public static boolean isTrueHandheld(IConfiguration configuration) {
		return configuration != null && configuration.isHandheldDevice() && isMobileScreen;
	}

	/** A phone-sized portrait screen that is not a handheld licence. */
	public static boolean isSmallVertical(IConfiguration configuration) {
		return !isHorizontal && isMobileScreen && (configuration == null || !configuration.isHandheldDevice());
	}

	public static double getScreenInches(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (context instanceof Activity) {
			metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		}
		return computeInches(metrics);
	}

	public static boolean hasMoreThan8Inches(Context context) {
		return getScreenInches(context) > 8.0;
	}

	public static boolean hasMoreThan10Inches(Context context) {
		return getScreenInches(context) > 10.0;
	}
}
