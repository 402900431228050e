/*
 * Static helpers shared by the kiosk dialogs and panels. Each call builds a new view, sizes it
 * through ScreenHelper.getScaled so dimensions follow the screen, and styles it from the fixed
 * colours here or from ShopTheme. button() starts from text() and then overrides its colour,
 * background and padding.
 */
package icg.android.selfQuiosk.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.styles.ShopTheme;

/**
 * The pieces the kiosk dialogs are built with: texts and rounded buttons in the shop's theme.
 */
public final class KioskDialogViews {

    /**
     * Colours are ARGB with a full alpha byte, so all three are opaque.
     */
    public static final int BACKGROUND_COLOR = 0xFFFFFFFF;
    public static final int TEXT_COLOR = 0xFF323232;
    public static final int SECONDARY_COLOR = 0xFFE6E6E6;

    private KioskDialogViews() {
    }

    public static GradientDrawable roundedBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // A new drawable on each call, so views never share one background's state.
        background.setCornerRadius(ScreenHelper.getScaled(16));
        return background;
    }

    public static TextView text(Context context, String text, int size, boolean bold) {
        TextView view = new TextView(context);
        // A null text shows as empty rather than reaching setText.
        view.setText(text == null ? "" : text);
        view.setTextColor(TEXT_COLOR);
        // Bold texts use the Poppins medium face and all others the Segoe face.
        view.setTypeface(bold ? CustomTypeFace.getPoppinsMediumTypeFace() : CustomTypeFace.getSegoeTypeface());
        // getScaled already returns pixels, so the size is set in px; sp units would scale it a
        // second time by the font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A button; primary ones take the shop's colour, the others a light grey. */
    public static TextView button(Context context, String caption, boolean primary) {
        // Starts from a bold 26-size text, so captions keep text()'s centring and typeface.
        TextView button = text(context, caption, 26, true);
        button.setTextColor(primary ? ShopTheme.getOnPrimary() : TEXT_COLOR);
        GradientDrawable background = new GradientDrawable();
        background.setColor(primary ? ShopTheme.getPrimary() : SECONDARY_COLOR);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        button.setBackground(background);
        int padding = ScreenHelper.getScaled(18);
        button.setPadding(padding, padding, padding, padding);
        // Makes the view take touches even before a click listener is attached.
        button.setClickable(true);
        return button;
    }
}
