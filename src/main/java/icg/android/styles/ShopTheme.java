package icg.android.styles;

import android.graphics.Color;

import icg.tpv.entities.shop.ShopConfiguration;

/**
 * The shop's colours: the primary colour of buttons and panels, and the colour of the text drawn
 * on it. They come from the shop configuration as "#RRGGBB" strings. Until the theme is
 * initialized both colours are 0, and callers then fall back to their own colours.
 */
public class ShopTheme {

    /** Default colours, the same ones ShopConfiguration gives when the shop has none. */
    private static final int DEFAULT_PRIMARY = 0xFF88AA22;
    private static final int DEFAULT_ON_PRIMARY = 0xFFFFFFFF;

    /** The colours in use. */
    public static class Theme {
        private final int primary;
        private final int onPrimary;

        Theme(int primary, int onPrimary) {
            this.primary = primary;
            this.onPrimary = onPrimary;
        }

        public int getPrimary() {
            return primary;
        }

        public int getOnPrimary() {
            return onPrimary;
        }
    }

    private static Theme theme = new Theme(0, 0);

    /** Sets the theme from the shop configuration; without one the default colours are used. */
    public static void initialize(ShopConfiguration shopConfiguration) {
        if (shopConfiguration == null)
            theme = new Theme(DEFAULT_PRIMARY, DEFAULT_ON_PRIMARY);
        else
            updateTheme(shopConfiguration);
    }

    /** Takes the colours again after the shop configuration was edited. */
    public static void updateTheme(ShopConfiguration shopConfiguration) {
        theme = new Theme(parseColor(shopConfiguration.getShopPrimaryColor(), DEFAULT_PRIMARY),
                parseColor(shopConfiguration.getShopOnPrimaryColor(), DEFAULT_ON_PRIMARY));
    }

    public static Theme getTheme() {
        return theme;
    }

    /** The primary colour, or the default one while the theme has none. */
    public static int getPrimary() {
        return theme.getPrimary() != 0 ? theme.getPrimary() : DEFAULT_PRIMARY;
    }

    /** The text colour over the primary one, or the default one while the theme has none. */
    public static int getOnPrimary() {
        return theme.getOnPrimary() != 0 ? theme.getOnPrimary() : DEFAULT_ON_PRIMARY;
    }

    public static int getDefaultPrimary() {
        return DEFAULT_PRIMARY;
    }

    public static int getDefaultOnPrimary() {
        return DEFAULT_ON_PRIMARY;
    }

    private static int parseColor(String value, int defaultColor) {
        if (value == null || value.trim().isEmpty())
            return defaultColor;
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
