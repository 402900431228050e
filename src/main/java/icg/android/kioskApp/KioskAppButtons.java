package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.ISceneButtonTemplate;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.templates.BorderButtonTemplate;

/**
 * Builds the buttons of the kiosk screens, all in the kiosk's button font and 60 px high. The
 * style of a button is its weight: 250 or less is an accepting button (green), up to 400 a
 * cancelling one (grey) and more a neutral one (white); a template replaces the style.
 */
public class KioskAppButtons {

    /** Widths in reference pixels. */
    public static final int BIG_BUTTON_WIDTH = 330;
    public static final int MEDIUM_BUTTON_WIDTH = 250;
    public static final int BUTTON_HEIGHT = 60;

    public static final int ACCEPT_STYLE = 250;
    public static final int CANCEL_STYLE = 400;
    public static final int NEUTRAL_STYLE = 500;

    /** The font of the kiosk buttons; its colour follows the kiosk type (black on RKiosks). */
    public static class TextFont {
        public static final SceneTextFont buttonFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(22), Color.WHITE, Layout.Alignment.ALIGN_CENTER, false);

        public static void setButtonFontColor(int color) {
            buttonFont.setTextColor(color);
        }
    }

    /** The text colours of the kiosk buttons. */
    public static class TextColor {
        public static final int whiteNormal = 0xFFFFFFFF;
        public static final int whiteSelected = 0xFFE0E0E0;
        public static final int darkNormal = 0xFF323232;
        public static final int darkSelected = 0xFF000000;
    }

    private final Context context;

    public KioskAppButtons(Context context) {
        this.context = context;
    }

    /** A button of the width (reference pixels) in the style (ACCEPT_STYLE, CANCEL_STYLE or NEUTRAL_STYLE). */
    public SceneButton buildButton(String caption, int width, int style) {
        SceneButton button = newButton(caption, width);
        if (style <= ACCEPT_STYLE) {
            button.setBackgroundColor(0xFF7FA047);
            button.setSelectedBackgroundColor(0xFF9ABF58);
            button.setTextColor(TextColor.whiteNormal);
            button.setSelectedTextColor(TextColor.whiteSelected);
        } else if (style <= CANCEL_STYLE) {
            button.setBackgroundColor(0xFFB4B4B4);
            button.setSelectedBackgroundColor(0xFFC8C8C8);
            button.setTextColor(TextColor.whiteNormal);
            button.setSelectedTextColor(TextColor.whiteSelected);
        } else {
            button.setBackgroundColor(0xFFFFFFFF);
            button.setSelectedBackgroundColor(0xFFEEEEEE);
            button.setTextColor(TextColor.darkNormal);
            button.setSelectedTextColor(TextColor.darkSelected);
        }
        button.setTemplate(new BorderButtonTemplate());
        return button;
    }

    /** A button of the width (reference pixels) drawn by the template. */
    public SceneButton buildButtonWithTemplate(String caption, int width, ISceneButtonTemplate template) {
        SceneButton button = newButton(caption, width);
        button.setBackgroundColor(0xFF7FA047);
        button.setSelectedBackgroundColor(0xFF9ABF58);
        button.setTextColor(TextColor.whiteNormal);
        button.setSelectedTextColor(TextColor.whiteSelected);
        button.setTemplate(template);
        return button;
    }

    private SceneButton newButton(String caption, int width) {
        SceneButton button = new SceneButton(context);
        button.setSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(BUTTON_HEIGHT));
        button.setFont(TextFont.buttonFont);
        button.setCaption(caption);
        return button;
    }
}
