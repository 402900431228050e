/*
 * Keeps what a BaseView needs for one dropdown: a fixed command id, caption and images, plus an
 * option list, bounds and the enabled, visible, pressed and expanded flags, all of which can
 * change after creation.
 */
package icg.android.distribution.controls.baseView;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A dropdown drawn by a BaseView: a header with a caption and an image, and the options listed
 * under it while it is expanded. Choosing an option sends idCommand with the option id.
 */
public class DropDown {

    private final int idCommand;
    private final String caption;
    private final Bitmap image;
    private final Bitmap pressedImage;
    private final Bitmap disabledImage;
    private List<DropDownOption> options;
    /**
     * Package-private and not final; the initial bounds take their width and height from it.
     */
    BaseViewStyle.ButtonStyle buttonStyle;
    private Rect bounds;
    private boolean isEnabled = true;
    private boolean isVisible = true;
    private boolean isPressed = false;
    private boolean isExpanded = false;

    public DropDown(int idCommand, String caption, Bitmap image, Bitmap pressedImage, Bitmap disabledImage,
                    List<DropDownOption> options, BaseViewStyle.ButtonStyle buttonStyle) {
        this.idCommand = idCommand;
        this.caption = caption;
        this.image = image;
        this.pressedImage = pressedImage;
        this.disabledImage = disabledImage;
        // A null list becomes an empty one, so getOptions returns no null at first; setOptions
        // below stores whatever it is given, null included.
        this.options = options != null ? options : new ArrayList<>();
        this.buttonStyle = buttonStyle;
        // Starts at the origin with the style's size, e.g. a 200x60 style gives Rect(0, 0, 200,
        // 60) until setBounds places it; a null style throws here.
        this.bounds = new Rect(0, 0, buttonStyle.width, buttonStyle.height);
    }

    public int getIdCommand() {
        return idCommand;
    }

    public String getCaption() {
        return caption;
    }

    public Bitmap getImage() {
        return image;
    }

    public Bitmap getPressedImage() {
        return pressedImage;
    }

    public Bitmap getDisabledImage() {
        return disabledImage;
    }

    /**
     * Returns the list itself, so changes made through it change this dropdown's options.
     */
    public List<DropDownOption> getOptions() {
        return options;
    }

    public void setOptions(List<DropDownOption> options) {
        this.options = options;
    }

    public BaseViewStyle.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Stores the given Rect itself, not a copy, so later changes to that Rect move the dropdown.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    public boolean isPressed() {
        return isPressed;
    }

    public void setPressed(boolean pressed) {
        this.isPressed = pressed;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Only records the flag; this class neither draws nor resizes anything from it.
     */
    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }
}
