/*
 * Carries one option's fixed id, caption and style, together with bounds and a pressed flag that
 * can change after creation.
 */
package icg.android.distribution.controls.baseView;

import android.graphics.Rect;

/**
 * One option of a DropDown: its id (the value sent when it is chosen), caption and style.
 */
public class DropDownOption {

    private final int id;
    private final String caption;
    BaseViewStyle.ButtonStyle optionStyle;
    private Rect bounds;
    private boolean isPressed = false;

    /**
     * The bounds start at (0, 0) with the style's size, e.g. a 180x50 style gives Rect(0, 0, 180,
     * 50); a null style throws here.
     */
    public DropDownOption(int id, String caption, BaseViewStyle.ButtonStyle optionStyle) {
        this.id = id;
        this.caption = caption;
        this.optionStyle = optionStyle;
        this.bounds = new Rect(0, 0, optionStyle.width, optionStyle.height);
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public BaseViewStyle.ButtonStyle getOptionStyle() {
        return optionStyle;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Keeps the given Rect itself, not a copy.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setPressed(boolean pressed) {
        this.isPressed = pressed;
    }
}
