package icg.android.distribution.controls.baseView;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * The look of a BaseView: its background colours and corner radii, the margin between the view
 * edge and the rounded background (backgroundMargin) and the margin between that background and
 * the content (innerMargin). Every BaseView has its own instance, so a view may change it freely.
 */
public class BaseViewStyle {

    public int BACKGROUND_COLOR = 0xFFEFEFEF;
    public int BACKGROUND_ROUNDED_COLOR = Color.WHITE;
    public boolean SHOW_BACKGROUD = true;
    public int RADIUS_BACKGROUND = ScreenHelper.getScaled(10);
    public int RADIUS_BUTTON = ScreenHelper.getScaled(8);
    public int DROP_DOWN_LAST_ITEM_EXTRA_HEIGHT = ScreenHelper.getScaled(10);

    public final Margin backgroundMargin = new Margin(ScreenHelper.getScaled(5));
    public final Margin innerMargin = new Margin(0);

    /** Space from the top edge of the view to the content. */
    public int getTopMargin() {
        return backgroundMargin.TOP + innerMargin.TOP;
    }

    /** Space from the left edge of the view to the content. */
    public int getLeftMargin() {
        return backgroundMargin.LEFT + innerMargin.LEFT;
    }

    /** Space from the content to the bottom edge of the view. */
    public int getBottomMargin() {
        return backgroundMargin.BOTTOM + innerMargin.BOTTOM;
    }

    public static class Margin {
        public int LEFT;
        public int TOP;
        public int RIGHT;
        public int BOTTOM;

        public Margin(int value) {
            LEFT = value;
            TOP = value;
            RIGHT = value;
            BOTTOM = value;
        }
    }

    /**
     * Font, size and colours of a text; colorPressed is used while its button is pressed.
     */
    public static class TextStyle {
        public Typeface typeface;
        public int fontSize;
        public int color;
        public int colorPressed;
        public Paint.Align align = Paint.Align.CENTER;
        public boolean isCursive = false;
        public boolean isUnderlined = false;
        /** Distance from the button top to the underline. */
        public int topUnderLineMargin = 0;
        /** Extra space between the lines of a memo. */
        public float memoSpacingAdd = 0;

        public TextStyle(Typeface typeface, int fontSize, int color, int colorPressed) {
            this.typeface = typeface;
            this.fontSize = fontSize;
            this.color = color;
            this.colorPressed = colorPressed;
        }
    }

    /**
     * Size, text position and colours of a button (or a dropdown and its options). A null text
     * style gets the default regular font, dark grey, white when pressed.
     */
    public static class ButtonStyle {
        public int width;
        public int height;
        /** Space above and below the image; the image is as high as the rest. */
        public int image_top_margin;
        public int text_left_position;
        public int text_top_position;
        public int color;
        public int pressedColor;
        public int disabledColor;
        public TextStyle textStyle;
        public int corner_radius = ScreenHelper.getScaled(8);
        /** Space between the image and the button side; 0 takes the default. */
        public int lateralMargin = 0;
        /** The image of a horizontal image-and-text button goes to the right. */
        public boolean rightImage = true;
        /** Width of the image of a vertical or area button; 0 takes a third of the height. */
        public int imageWidth = 0;

        public ButtonStyle(int width, int height, int image_top_margin, int text_left_position, int text_top_position,
                           int color, int pressedColor, int disabledColor, TextStyle textStyle) {
            this.width = width;
            this.height = height;
            this.image_top_margin = image_top_margin;
            this.text_left_position = text_left_position;
            this.text_top_position = text_top_position;
            this.color = color;
            this.pressedColor = pressedColor;
            this.disabledColor = disabledColor;
            this.textStyle = textStyle != null ? textStyle
                    : new TextStyle(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(18), 0xFF585858, Color.WHITE);
        }
    }
}
