package icg.android.customerScreen.controls;

/**
 * The look of the customer screen: the margins of its parts and the colours of its theme (301 is
 * the dark theme, anything else the light one).
 */
public class DocViewStyle {

    public static final int DARK_THEME = 301;

    public static final int MARGIN_VIEW = ScreenHelperSecondScreen.getScaled(40);
    public static final int TOP_LINE_MARGIN = ScreenHelperSecondScreen.getScaled(10);

    private final boolean isDark;

    public DocViewStyle(int colorTheme) {
        this.isDark = colorTheme == DARK_THEME;
    }

    public int getBackGroundColor() {
        return isDark ? 0xFF1E1E1E : 0xFFF4F4F4;
    }

    public int getPanelColor() {
        return isDark ? 0xFF2C2C2C : 0xFFFFFFFF;
    }

    public int getTextColor() {
        return isDark ? 0xFFF0F0F0 : 0xFF323232;
    }

    public int getSecondaryTextColor() {
        return isDark ? 0xFFAAAAAA : 0xFF777777;
    }

    public int getLineColor() {
        return isDark ? 0xFF444444 : 0xFFDDDDDD;
    }

    public int getAccentColor() {
        return isDark ? 0xFF9ABF58 : 0xFF7FA047;
    }
}
