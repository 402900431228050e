package icg.android.customerScreen.controls;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * The measures of the customer's screen (the second display): its size in pixels and the scale
 * of its reference units, which are those of a 1920 x 1080 screen.
 */
public class ScreenHelperSecondScreen {

    private static final int REFERENCE_WIDTH = 1920;
    private static final int REFERENCE_HEIGHT = 1080;

    public static int screenWidth = REFERENCE_WIDTH;
    public static int screenHeight = REFERENCE_HEIGHT;
    private static double scale = 1.0;

    /** Takes the size of the display the customer screen is shown on. */
    public static void initialize(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = Math.min((double) screenWidth / REFERENCE_WIDTH, (double) screenHeight / REFERENCE_HEIGHT);
    }

    public static int getScaled(int value) {
        return (int) Math.round(value * scale);
    }
}
