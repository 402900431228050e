/*
 * A TextView styled as a large kiosk button. The constructor fixes gravity, white text, a scaled
 * font size, all caps and a rounded GradientDrawable background. After that, refreshColor repaints
 * the single shared drawable whenever the base colour or the enabled state changes, so the fill
 * always matches isEnabled().
 */
package icg.android.kiosk.customerActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * One of the big buttons at the bottom of the kiosk customer screens (back and accept): a
 * rounded coloured box with its caption centred. A disabled button is drawn grey.
 */
public class KioskBottomButton extends TextView {

    public static final int COLOR_ACCEPT = 0xFF70A965;
    public static final int COLOR_BACK = 0xFF8A8A8A;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    private int buttonColor = COLOR_ACCEPT;
    /**
     * One drawable is recoloured in place rather than replaced, so the corner radius set in the
     * constructor survives every colour change.
     */
    private final GradientDrawable background = new GradientDrawable();

    public KioskBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(CustomTypeFace.getSegoeTypeface());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        setAllCaps(true);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        setBackground(background);
        setClickable(true);
        // Paints the initial accept colour; without this call the drawable has no fill until
        // setButtonColor or setEnabled is called.
        refreshColor();
    }

    public void setCaption(String caption) {
        setText(caption == null ? "" : caption);
    }

    public void setButtonColor(int color) {
        this.buttonColor = color;
        refreshColor();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so that isEnabled() inside refreshColor already reports the new state.
        super.setEnabled(enabled);
        refreshColor();
    }

    private void refreshColor() {
        background.setColor(isEnabled() ? buttonColor : COLOR_DISABLED);
        invalidate();
    }
}
