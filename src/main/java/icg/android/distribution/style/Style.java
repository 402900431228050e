package icg.android.distribution.style;

import icg.android.controls.ScreenHelper;

/**
 * Sizes of the distribution (portrait) screens, given in reference units.
 */
public class Style {

    /** A font size in reference units, in pixels of this screen. */
    public static int getFontSize(int size) {
        return ScreenHelper.getScaled(size);
    }
}
