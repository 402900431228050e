/*
 * Holds what a BaseView needs for one button: the fixed command id, type and three images, plus a
 * caption, bounds and the enabled, visible, pressed and selected flags, which can change after
 * creation. The bounds come from the position given to the constructor and the size of the style.
 */
package icg.android.distribution.controls.baseView;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A button drawn by a BaseView (it is no View of its own): its command, caption, images for the
 * normal, pressed and disabled states, bounds and style, and its pressed / selected state while
 * the BaseView handles the touch.
 */
public class VirtualButton {

    private final int commandId;
    private final ButtonType buttonType;
    private String caption;
    private final Bitmap image;
    private final Bitmap pressedImage;
    private final Bitmap disabledImage;
    private Rect bounds;
    /**
     * Protected, so subclasses reach the style directly; this class has no setter for it.
     */
    protected BaseViewStyle.ButtonStyle buttonStyle;
    /**
     * Unlike the other flags, enabled has no default and comes from the constructor.
     */
    private boolean isEnabled;
    private boolean isVisible = true;
    private boolean isPressed = false;
    /**
     * Selected is kept apart from pressed; this class does not tie the two together.
     */
    private boolean isSelected = false;

    public VirtualButton(int commandId, ButtonType buttonType, String caption, Bitmap image, Bitmap pressedImage, Bitmap disabledImage,
                         int px, int py, boolean enabled, BaseViewStyle.ButtonStyle buttonStyle) {
        this.commandId = commandId;
        this.buttonType = buttonType;
        this.caption = caption;
        this.image = image;
        this.pressedImage = pressedImage;
        this.disabledImage = disabledImage;
        this.isEnabled = enabled;
        this.buttonStyle = buttonStyle;
        // The bounds span the style's size from (px, py), e.g. px 20, py 10 and a 50x50 style give
        // Rect(20, 10, 70, 60); a null style throws here.
        this.bounds = new Rect(px, py, px + buttonStyle.width, py + buttonStyle.height);
    }

    public int getCommandId() {
        return commandId;
    }

    public ButtonType getButtonType() {
        return buttonType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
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

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Keeps the given Rect itself; its size is not checked against the style's width and height.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public BaseViewStyle.ButtonStyle getButtonStyle() {
        return buttonStyle;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
